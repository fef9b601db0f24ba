/*
 * Action listener that forwards each action event, with the ColorChooserDialog given at
 * construction, to the dialog's static auto-colour forwarder.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorAutoListener implements ActionListener {
    private final ColorChooserDialog dialog;

    ColorAutoListener(ColorChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        ColorChooserDialog.forwardAuto(dialog, event);
    }
}
