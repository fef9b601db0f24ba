/*
 * A ClipboardOwner for an EditorCaret's selection. When another owner takes the clipboard, it
 * clears the caret's selection flag. It then hides the selection unless the caret's component has
 * focus. When no selection was flagged, or there is no component, it returns early and leaves
 * visibility unchanged.
 */
package obnotia.administration.editors;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

import javax.swing.text.JTextComponent;

class SelectionClipboardOwner implements ClipboardOwner {
    private final EditorCaret owner;

    SelectionClipboardOwner(EditorCaret owner) {
        this.owner = owner;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        int flag = EditorUtils.flag;
        // With EditorUtils.flag at 0, nothing happens unless the caret had flagged a selection;
        // the flag is then cleared before the component is examined.
        boolean hasSelection = EditorCaret.hasSelectionFlag(owner);
        if (flag == 0) {
            if (!hasSelection) {
                return;
            }

            EditorCaret.setSelectionFlag(owner, false);
        }

        JTextComponent component = owner.component;
        if (flag == 0) {
            // A caret with no component keeps its cleared flag but skips the visibility change.
            if (component == null) {
                return;
            }

            EditorCaret caret = owner;
            if (flag != 0) {
                caret.setSelectionVisible(false);
                return;
            }

            component = caret.component;
        }

        // A focused component keeps its selection shown; only an unfocused one has it hidden.
        if (component.hasFocus()) {
            return;
        }

        EditorCaret caret = owner;
        caret.setSelectionVisible(false);
    }
}
