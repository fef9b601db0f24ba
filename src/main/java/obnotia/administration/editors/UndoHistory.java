package obnotia.administration.editors;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo manager of the editor that lets the actions look at the next edit to undo or redo.
 */
public class UndoHistory extends UndoManager {
    public UndoableEdit editToBeUndone() {
        return super.editToBeUndone();
    }

    public UndoableEdit editToBeRedone() {
        return super.editToBeRedone();
    }
}
