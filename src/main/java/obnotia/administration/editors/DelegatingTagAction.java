package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Tag action that delegates the handling of its tag to the underlying reader.
 */
public class DelegatingTagAction extends HTMLDocument.HTMLReader.TagAction {
    private final EditorHtmlReader reader;

    /**
     * Creates delegating tag action for given reader.
     *
     * @param reader owning HTML reader
     */
    public DelegatingTagAction(EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
    }

    /**
     * Delegates the opening tag and its attributes to the reader.
     *
     * @param tag   opening tag
     * @param attrs element attributes
     */
    public void start(HTML.Tag tag, MutableAttributeSet attrs) {
        reader.addEmptyElement(tag, attrs);
    }

    /**
     * Delegates the closing tag to the reader.
     *
     * @param tag closing tag
     */
    public void end(HTML.Tag tag) {
        reader.addBlockBreak(tag);
    }
}
