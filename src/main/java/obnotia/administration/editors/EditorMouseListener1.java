/*
 * Forwards clicks, presses, releases and exits to CharacterMapDialog's static handlers, passing
 * the dialog it was built for. Other mouse events keep MouseAdapter's empty methods.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorMouseListener1 extends MouseAdapter {
    private final CharacterMapDialog owner;

    EditorMouseListener1(CharacterMapDialog dialogRef) {
        owner = dialogRef;
    }

    public void mouseClicked(MouseEvent e) {
        CharacterMapDialog.forwardMouseClicked(owner, e);
    }

    public void mousePressed(MouseEvent e) {
        CharacterMapDialog.forwardMousePressed(owner, e);
    }

    public void mouseReleased(MouseEvent e) {
        CharacterMapDialog.forwardMouseReleased(owner, e);
    }

    public void mouseExited(MouseEvent e) {
        CharacterMapDialog.forwardMouseExited(owner, e);
    }
}
