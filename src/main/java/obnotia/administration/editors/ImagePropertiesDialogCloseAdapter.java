/*
 * Forwards the window-closing event and the ImagePropertiesDialog captured by the constructor to
 * the static ImagePropertiesDialog.handleWindowClosing; other window events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImagePropertiesDialogCloseAdapter extends WindowAdapter {
    private final ImagePropertiesDialog owner;

    ImagePropertiesDialogCloseAdapter(ImagePropertiesDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        ImagePropertiesDialog.handleWindowClosing(owner, e);
    }
}
