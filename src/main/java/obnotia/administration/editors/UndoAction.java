/*
 * Undoes the last edit of the undo history that fits the selected editor component, refreshes the
 * editor, then recomputes whether the undo and redo actions are enabled.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

public class UndoAction extends AbstractAction {
	public UndoAction(HTMLEditor editor) {
		super(editor.getTranslatedString("Undo"));
		this.editor = editor;
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// The source history is used while the component HTMLEditor.code returns is selected,
			// otherwise the main one; updateUndoState chooses the same way.
			UndoHistory undoable = (this.editor.getSelectedEditorComponent() == HTMLEditor
					.code(this.editor) ? this.editor.sourceUndoManager
					: this.editor.undoManager);
			if (EditorUtils.flag != 0 || undoable.canUndo()) {
				undoable.undo();
				this.editor.refreshEditorState();
			}
		} catch (CannotUndoException e1) {
			// nothing left to undo
		}
		// Runs even after a caught CannotUndoException, so both actions match the history's
		// current state.
		this.editor.undoAction.updateUndoState();
		this.editor.redoAction.updateRedoState();
	}

	protected void updateUndoState() {
		UndoHistory undoable = (this.editor.getSelectedEditorComponent() == HTMLEditor
				.code(this.editor) ? this.editor.sourceUndoManager
				: this.editor.undoManager);
		if (EditorUtils.flag != 0 || undoable.canUndo())
			setEnabled(true);
		else
			setEnabled(false);
	}

	private final HTMLEditor editor;
}
