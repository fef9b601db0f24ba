package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Tag action for handling line breaks.
 */
public class LineBreakTagAction extends HTMLDocument.HTMLReader.TagAction {
    /**
     * Flag that indicates that end tag was already encountered.
     */
    boolean endTagSeen = false;

    private final EditorHtmlReader reader;

    /**
     * Creates an instance of the line break tag action for the given reader.
     *
     * @param reader owning HTML reader
     */
    public LineBreakTagAction(EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
    }

    /**
     * Handles opening of the line break tag.
     *
     * @param tag   opening tag
     * @param attrs element attributes
     */
    public void start(HTML.Tag tag, MutableAttributeSet attrs) {
        int flag = EditorUtils.flag;
        Object endTag = attrs.getAttribute(HTML.Attribute.ENDTAG);
        if (flag == 0) {
            if (endTag == null) {
                reader.lastTextLength = 0;
            }
            EditorHtmlReader.getDocument(reader).indexCounter++;
            attrs.addAttribute(EditorDocument.INDEX_ATTRIBUTE, new Integer(EditorHtmlReader.getDocument(reader).indexCounter));
            endTag = attrs.getAttribute(HTML.Attribute.ENDTAG);
        }
        if (endTag != null) {
            endTagSeen = true;
            EditorHtmlReader.getPendingAttrs(reader).removeAttribute(tag);
            EditorHtmlReader.flushBreak(reader);

            return;
        }

        EditorHtmlReader.prepareBreak(reader);

        EditorHtmlReader.getBreakAttrs(reader).addAttribute(tag, attrs.copyAttributes());
    }

    /**
     * Handles closing of the line break tag.
     *
     * @param tag closing tag
     */
    public void end(HTML.Tag tag) {
        if (reader.lastTextLength == 0 && endTagSeen) {
            char[] space = new char[1];
            space[0] = ' ';
        }
        // reset line length counter
        reader.lastTextLength = 0;
    }
}
