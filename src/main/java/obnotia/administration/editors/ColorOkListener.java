/*
 * Action listener that passes each action event and its ColorChooserDialog to the dialog's static
 * OK forwarder.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorOkListener implements ActionListener {
    private final ColorChooserDialog dialog;

    ColorOkListener(ColorChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        ColorChooserDialog.forwardOk(dialog, event);
    }
}
