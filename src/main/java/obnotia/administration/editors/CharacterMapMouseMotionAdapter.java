/*
 * Sends both drag and move events to CharacterMapDialog.forwardMouseMoved with the stored dialog,
 * so dragging over the map is handled exactly like plain moving.
 */
package obnotia.administration.editors;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class CharacterMapMouseMotionAdapter extends MouseMotionAdapter {
    private final CharacterMapDialog owner;

    CharacterMapMouseMotionAdapter(CharacterMapDialog dialogRef) {
        owner = dialogRef;
    }

    public void mouseDragged(MouseEvent e) {
        CharacterMapDialog.forwardMouseMoved(owner, e);
    }
	
	public void mouseMoved(MouseEvent e) {
        CharacterMapDialog.forwardMouseMoved(owner, e);
    }
 }
