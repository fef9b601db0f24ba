/*
 * Hands window-closing events to FormAttributesDialog.dispatchWindowClosing with the dialog fixed
 * at construction; opening, activation and other window events are left empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FormAttributesDialogCloseAdapter extends WindowAdapter {
    private final FormAttributesDialog owner;

    FormAttributesDialogCloseAdapter(FormAttributesDialog attrsDialog) {
        owner = attrsDialog;
    }

    public void windowClosing(WindowEvent e) {
        FormAttributesDialog.dispatchWindowClosing(owner, e);
    }
}
