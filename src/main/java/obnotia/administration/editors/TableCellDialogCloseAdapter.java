/*
 * Forwards a closing window event to TableCellDialog.relayWindowClosing along with the dialog
 * given to the constructor; other window events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TableCellDialogCloseAdapter extends WindowAdapter {
    private final TableCellDialog owner;

    TableCellDialogCloseAdapter(TableCellDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        TableCellDialog.relayWindowClosing(owner, e);
    }
}
