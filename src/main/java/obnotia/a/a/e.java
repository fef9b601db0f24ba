package obnotia.a.a;

import javax.swing.text.html.HTMLDocument;

import obnotia.administration.editors.HTMLEditor;

/**
 * Gives direct access to the elements of an editor's document.
 */
public class e {
    private final HTMLEditor editor;

    public e(HTMLEditor editor) {
        this.editor = editor;
    }

    /** The elements of the document the editor shows now. */
    public d a() {
        return new d((HTMLDocument) editor.getInternalJEditorPane().getDocument());
    }
}
