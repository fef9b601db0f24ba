/*
 * Sends the closing event of an ImagePropertiesDialog2 window, with the dialog given at
 * construction, to ImagePropertiesDialog2.handleWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImagePropertiesDialog2CloseAdapter extends WindowAdapter {
    private final ImagePropertiesDialog2 owner;

    ImagePropertiesDialog2CloseAdapter(ImagePropertiesDialog2 dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        ImagePropertiesDialog2.handleWindowClosing(owner, e);
    }
}
