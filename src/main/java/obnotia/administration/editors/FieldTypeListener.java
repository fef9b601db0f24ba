/*
 * Action listener that hands each action event, with its InputTagDialog, to the dialog's static
 * field-type forwarder.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldTypeListener implements ActionListener {
    private final InputTagDialog dialog;

    FieldTypeListener(InputTagDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputTagDialog.forwardFieldTypeAction(dialog, event);
    }
}
