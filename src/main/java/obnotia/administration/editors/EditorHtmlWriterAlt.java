/*
 * Pairs an HTMLEditor with an HtmlWriterBase over a range of an HTMLDocument; isPreformatted
 * returns true unconditionally, so all of its output counts as preformatted.
 */
package obnotia.administration.editors;

import java.io.Writer;

import javax.swing.text.html.HTMLDocument;

/**
 * Alternative to <code>EditorHtmlWriter</code>.
 */
class EditorHtmlWriterAlt extends HtmlWriterBase {

    private final HTMLEditor editor;

    EditorHtmlWriterAlt(HTMLEditor editor, Writer writer, HTMLDocument document, int i, int j) {
        super(writer, document, i, j);
        this.editor = editor;
    }

    @Override
    public boolean isPreformatted() {
        return true;
    }
}
