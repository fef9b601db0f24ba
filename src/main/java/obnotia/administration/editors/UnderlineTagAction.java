/*
 * Treats its tag as the bold action it extends does, then adds a text decoration to the reader;
 * the one-argument constructor uses "underline".
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;

/**
 * Tag action for underlined text: handled as bold is, with an underline decoration.
 */
class UnderlineTagAction extends BoldTagAction {
    private final EditorHtmlReader reader;
    private final String decoration;

    UnderlineTagAction(EditorHtmlReader reader) {
        this(reader, "underline");
    }

    UnderlineTagAction(EditorHtmlReader reader, String decoration) {
        super(reader);
        this.reader = reader;
        this.decoration = decoration;
    }

    public void start(HTML.Tag tag, MutableAttributeSet attrs) {
        super.start(tag, attrs);
        // Only an opening tag adds the decoration, since Swing marks end tags with the ENDTAG
        // attribute.
        if (attrs.getAttribute(HTML.Attribute.ENDTAG) == null) {
            EditorHtmlReader.addTextDecoration(reader, decoration);
        }
    }
}
