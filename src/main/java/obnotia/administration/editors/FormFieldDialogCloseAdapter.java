/*
 * Forwards a closing window event to FormFieldDialog.dispatchWindowClosing, passing the dialog
 * kept since construction; other window events have no effect here.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FormFieldDialogCloseAdapter extends WindowAdapter {
    private final FormFieldDialog owner;

    FormFieldDialogCloseAdapter(FormFieldDialog fieldDlg) {
        owner = fieldDlg;
    }

    public void windowClosing(WindowEvent e) {
        FormFieldDialog.dispatchWindowClosing(owner, e);
    }
}
