/*
 * Sends the closing event of an ImagePropertiesDialog3 window, with the dialog given at
 * construction, to ImagePropertiesDialog3.handleWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImagePropertiesDialog3CloseAdapter extends WindowAdapter {
    private final ImagePropertiesDialog3 owner;

    ImagePropertiesDialog3CloseAdapter(ImagePropertiesDialog3 dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        ImagePropertiesDialog3.handleWindowClosing(owner, e);
    }
}
