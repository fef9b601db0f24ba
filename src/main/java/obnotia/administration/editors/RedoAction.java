/*
 * Swing action that redoes the last undone edit in the undo history that matches the active editor
 * view, then refreshes the enabled state of both the redo and undo actions. It starts disabled
 * until updateRedoState finds an edit to redo.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoableEdit;

public class RedoAction extends AbstractAction {
	public RedoAction(HTMLEditor editor) {
		super(decodeString(""));
		this.editor = editor;
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// Uses the source-view history when the selected component is the one HTMLEditor.code
			// returns, and the editor's main undoManager otherwise.
			UndoHistory undoable = (this.editor.getSelectedEditorComponent() == HTMLEditor
					.code(this.editor) ? this.editor.sourceUndoManager
					: this.editor.undoManager);
			// The pending edit is read before redo, so its description can decide afterwards
			// whether the editor state needs refreshing.
			UndoableEdit item = undoable.editToBeRedone();
			if (EditorUtils.flag != 0 || undoable.canRedo()) {
				undoable.redo();
				if (EditorUtils.flag != 0
						|| item.toString()
								.indexOf(decodeString("")) != -1)
					this.editor.refreshEditorState();
			}
		} catch (CannotRedoException e1) {
			// nothing left to redo
		}
		// Both actions are updated because a redo changes what can be undone. This also runs after
		// a CannotRedoException.
		this.editor.redoAction.updateRedoState();
		this.editor.undoAction.updateUndoState();
	}

	protected void updateRedoState() {
		UndoHistory undoable = (this.editor.getSelectedEditorComponent() == HTMLEditor
				.code(this.editor) ? this.editor.sourceUndoManager
				: this.editor.undoManager);
		if (EditorUtils.flag != 0 || undoable.canRedo())
			setEnabled(true);
		else
			setEnabled(false);
	}

	private final HTMLEditor editor;

	// reverses the XOR masking of the string constants
	private static String decodeString(String s) {
		char[] cs = s.toCharArray();
		int i = cs.length;
		int position = 0;
		for (int checkEnd = (1 != i ? 1 : 0);;) {
			if (checkEnd != 0) {
				if (position < i) {
					checkEnd = 0;
					continue;
				}
				break;
			}
			char[] target = cs;
			int index = position;
			for (;;) {
				int character = target[index];
				int key;
				switch (position % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 19;
					break;
				}
				target[index] = (char) (character ^ key);
				position++;
				if (i != 0) {
					checkEnd = 1;
					break;
				}
				target = cs;
				index = i;
			}
		}
		return String.valueOf(cs);
	}
}
