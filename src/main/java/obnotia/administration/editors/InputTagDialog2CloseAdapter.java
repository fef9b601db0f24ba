/*
 * Relays the closing event of an InputTagDialog2 window to InputTagDialog2.relayWindowClosing with
 * the dialog kept since construction; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputTagDialog2CloseAdapter extends WindowAdapter {
    private final InputTagDialog2 owner;

    InputTagDialog2CloseAdapter(InputTagDialog2 inputTagDialog) {
        owner = inputTagDialog;
    }

    public void windowClosing(WindowEvent e) {
        InputTagDialog2.relayWindowClosing(owner, e);
    }
}
