package obnotia.administration.editors;

import java.io.Writer;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

/**
 * Base of the editor's HTML writers.
 */
public class HtmlWriterBase extends HTMLWriter {
    /** Line separators are written between the tags. */
    boolean lineSeparatorEnabled = true;

    public HtmlWriterBase(Writer writer, HTMLDocument document, int pos, int len) {
        super(writer, document, pos, len);
    }

    /**
     * Tells whether the output keeps its lines as they are (no line wrapping).
     */
    public boolean isPreformatted() {
        return false;
    }

    protected boolean getCanWrapLines() {
        return !isPreformatted() && super.getCanWrapLines();
    }
}
