/*
 * Hands window-closing events to TableEditorDialog.handleWindowClosing with the dialog captured at
 * construction; every other window event keeps its empty default.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TableEditorDialogCloseAdapter extends WindowAdapter {
    private final TableEditorDialog owner;

    TableEditorDialogCloseAdapter(TableEditorDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        TableEditorDialog.handleWindowClosing(owner, e);
    }
}
