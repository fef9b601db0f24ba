/*
 * On window closing, calls InputTagDialog.forwardWindowClosing with the dialog stored at
 * construction and the event; the other window callbacks stay empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputTagDialogCloseAdapter extends WindowAdapter {
    private final InputTagDialog owner;

    InputTagDialogCloseAdapter(InputTagDialog inputTagDialog) {
        owner = inputTagDialog;
    }

    public void windowClosing(WindowEvent e) {
        InputTagDialog.forwardWindowClosing(owner, e);
    }
}
