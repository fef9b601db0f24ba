/*
 * Action listener that passes each action event, with the FormFieldDialog given at construction,
 * to the dialog's static apply dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderD implements ActionListener {
    private final FormFieldDialog holder;

    ActionForwarderD(FormFieldDialog holder) {
        this.holder = holder;
    }

    public void actionPerformed(ActionEvent event) {
        FormFieldDialog.dispatchApply(holder, event);
    }
}
