/*
 * Action listener that hands each action event and its FormFieldDialog to the dialog's static
 * cancel dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderE implements ActionListener {
    private final FormFieldDialog holder;

    ActionForwarderE(FormFieldDialog holder) {
        this.holder = holder;
    }

    public void actionPerformed(ActionEvent event) {
        FormFieldDialog.dispatchCancel(holder, event);
    }
}
