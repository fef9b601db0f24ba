/*
 * Action listener that passes each action event, with the InputTagDialog given at construction, to
 * the dialog's static OK forwarder.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {
    private final InputTagDialog dialog;

    OkButtonListener(InputTagDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputTagDialog.forwardOk(dialog, event);
    }
}
