/*
 * Action listener that passes each action event and its ColorChooserDialog to the dialog's static
 * cancel forwarder.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorCancelListener implements ActionListener {
    private final ColorChooserDialog dialog;

    ColorCancelListener(ColorChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        ColorChooserDialog.forwardCancel(dialog, event);
    }
}
