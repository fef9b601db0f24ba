package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Tag action for inserting special elements that occupy one position.
 */
public class SpecialElementTagAction extends HTMLDocument.HTMLReader.TagAction {
    private final EditorHtmlReader reader;

    /**
     * Creates special element tag action for given HTML reader.
     *
     * @param reader owning HTML reader
     */
    public SpecialElementTagAction(EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
    }

    /**
     * Handles opening of special element tag.
     *
     * @param tag   opening tag
     * @param attrs element attributes
     */
    public void start(HTML.Tag tag, MutableAttributeSet attrs) {
        reader.addSpecialElement(tag, attrs);
    }

    /**
     * Adds an end-tag special element unless the tag is reported as handled.
     *
     * @param tag closing tag
     */
    public void end(HTML.Tag tag) {
        if (!isTagHandled(tag)) {
            MutableAttributeSet attrs = new SimpleAttributeSet();

            attrs.addAttribute(HTML.Attribute.ENDTAG, decodeLiteral(""));
            reader.addSpecialElement(tag, attrs);
        }
    }

    /**
     * Returns true if no end-tag special element should be added; always false here.
     */
    boolean isTagHandled(HTML.Tag tag) {
        return false;
    }

    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String decodeLiteral(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 118;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars);
    }
}
