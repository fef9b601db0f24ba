/*
 * Passes window-closing events to InputAttributesDialog.dispatchWindowClosing together with the
 * dialog held since construction; every other window event is left empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputAttributesDialogCloseAdapter extends WindowAdapter {
    private final InputAttributesDialog owner;

    InputAttributesDialogCloseAdapter(InputAttributesDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        InputAttributesDialog.dispatchWindowClosing(owner, e);
    }
}
