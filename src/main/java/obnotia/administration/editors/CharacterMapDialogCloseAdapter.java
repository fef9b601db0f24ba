/*
 * When the window is closing, calls CharacterMapDialog.forwardWindowClosing with the dialog
 * captured by the constructor and the event; other window events are left as no-ops.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CharacterMapDialogCloseAdapter extends WindowAdapter {
    private final CharacterMapDialog owner;

    CharacterMapDialogCloseAdapter(CharacterMapDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        CharacterMapDialog.forwardWindowClosing(owner, e);
    }
}
