/*
 * Writes a range of an HTMLDocument through HtmlWriterBase while holding an HTMLEditor, and
 * reports every piece of its output as preformatted.
 */
package obnotia.administration.editors;

import java.io.Writer;

import javax.swing.text.html.HTMLDocument;

class EditorHtmlWriter extends HtmlWriterBase {

    private final HTMLEditor editor;

    EditorHtmlWriter(HTMLEditor editor, Writer writer, HTMLDocument document, int i, int j) {
        super(writer, document, i, j);
        this.editor = editor;
    }

    @Override
    public boolean isPreformatted() {
        return true;
    }
}
