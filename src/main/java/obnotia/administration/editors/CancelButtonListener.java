/*
 * Action listener that passes each action event, with the InputTagDialog given at construction, to
 * the dialog's static cancel forwarder.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
    private final InputTagDialog dialog;

    CancelButtonListener(InputTagDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputTagDialog.forwardCancel(dialog, event);
    }
}
