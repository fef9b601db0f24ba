/*
 * Hands the window-closing event to ListStyleDialog.windowClosingAction along with the dialog
 * given at construction; no other window event is handled here.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ListStyleDialogCloseAdapter extends WindowAdapter {
    private final ListStyleDialog owner;

    ListStyleDialogCloseAdapter(ListStyleDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        ListStyleDialog.windowClosingAction(owner, e);
    }
}
