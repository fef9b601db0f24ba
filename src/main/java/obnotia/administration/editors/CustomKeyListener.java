/*
 * Sends key presses and key releases to two static CharacterMapDialog hooks, each with the dialog
 * given at construction. Key-typed events fall to KeyAdapter's empty default.
 */
package obnotia.administration.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CustomKeyListener extends KeyAdapter {
    private final CharacterMapDialog owner;

    CustomKeyListener(CharacterMapDialog dialogRef) {
        owner = dialogRef;
    }

    public void keyPressed(KeyEvent e) {
        CharacterMapDialog.forwardHidePopupOnEscape(owner, e);
    }

    public void keyReleased(KeyEvent e) {
        CharacterMapDialog.forwardKeyReleased(owner, e);
    }
}
