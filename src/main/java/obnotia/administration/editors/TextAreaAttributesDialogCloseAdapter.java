/*
 * Passes the window-closing event of a TextAreaAttributesDialog, with the dialog fixed at
 * construction, to the static TextAreaAttributesDialog.dispatchWindowClosing; other window events
 * are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TextAreaAttributesDialogCloseAdapter extends WindowAdapter {
    private final TextAreaAttributesDialog owner;

    TextAreaAttributesDialogCloseAdapter(TextAreaAttributesDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        TextAreaAttributesDialog.dispatchWindowClosing(owner, e);
    }
}
