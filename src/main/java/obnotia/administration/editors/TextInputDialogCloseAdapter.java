/*
 * On window closing, calls TextInputDialog.handleWindowClosing with the dialog stored at
 * construction and the event; other window callbacks stay empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TextInputDialogCloseAdapter extends WindowAdapter {
    private final TextInputDialog owner;

    TextInputDialogCloseAdapter(TextInputDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        TextInputDialog.handleWindowClosing(owner, e);
    }
}
