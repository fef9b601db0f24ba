package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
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

    /**
     * Writes the attributes, without the editor's own keys (HtmlKeys, kept for the views)
     * and without attributes that have no name.
     */
    protected void writeAttributes(AttributeSet attr) throws IOException {
        SimpleAttributeSet written = new SimpleAttributeSet();
        for (Enumeration names = attr.getAttributeNames(); names.hasMoreElements();) {
            Object name = names.nextElement();
            if (!(name instanceof HtmlKeys) && name.toString().length() > 0) {
                written.addAttribute(name, attr.getAttribute(name));
            }
        }
        super.writeAttributes(written);
    }
}
