/*
 * Forwards the window-closing event to ColorChooserDialog.forwardWindowClosing along with the
 * dialog held since construction; no other window event is handled.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ColorChooserDialogCloseAdapter extends WindowAdapter {
    private final ColorChooserDialog owner;

    ColorChooserDialogCloseAdapter(ColorChooserDialog dlg) {
        owner = dlg;
    }

    public void windowClosing(WindowEvent e) {
        ColorChooserDialog.forwardWindowClosing(owner, e);
    }
}
