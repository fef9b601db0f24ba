/*
 * Action listener that forwards every action event, with its FormFieldDialog, to the dialog's
 * static OK dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderF implements ActionListener {
    private final FormFieldDialog holder;

    ActionForwarderF(FormFieldDialog holder) {
        this.holder = holder;
    }

    public void actionPerformed(ActionEvent event) {
        FormFieldDialog.dispatchOk(holder, event);
    }
}
