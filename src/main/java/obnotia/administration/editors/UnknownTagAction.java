package obnotia.administration.editors;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Tag action that stores elements for unknown tags.
 */
class UnknownTagAction extends HTMLDocument.HTMLReader.TagAction {
    /**
     * Number of blocks opened for unknown tags that are not yet closed.
     */
    int blockDepth;

    private final EditorHtmlReader reader;

    /**
     * Creates unknown tag action for given reader.
     *
     * @param reader owning HTML reader
     */
    UnknownTagAction(EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
        blockDepth = 0;
    }

    /**
     * Handles opening of unknown tags.
     *
     * @param tag   opening tag
     * @param attrs element attributes
     */
    public void start(HTML.Tag tag, MutableAttributeSet attrs) {
        int flag = EditorUtils.flag;
        MutableAttributeSet target = attrs;
        if (flag == 0) {
            if (attrs.getAttribute(HTML.Attribute.ENDTAG) == null) {
                SimpleAttributeSet elementAttrs = new SimpleAttributeSet();
                elementAttrs.addAttribute(StyleConstants.NameAttribute, new HTML.UnknownTag(decodeLiteral("")));
                elementAttrs.addAttributes(attrs);
                MutableAttributeSet insideAttrs = (MutableAttributeSet) attrs.copyAttributes();
                insideAttrs.addAttribute(StyleConstants.NameAttribute, tag);
                if (!EditorUtils.isInlineStyle(insideAttrs, EditorHtmlReader.getDocument(reader).getStyleSheet())) {
                    reader.blockOpen(tag, attrs);
                    blockDepth++;
                    ((MutableAttributeSet) attrs.copyAttributes()).addAttribute(decodeLiteral(""), decodeLiteral(""));

                    return;
                }
                // inline tag: record the unknown tag as content
                DefaultStyledDocument.ElementSpec spec = new DefaultStyledDocument.ElementSpec(elementAttrs
                        , DefaultStyledDocument.ElementSpec.ContentType);
                EditorHtmlReader.getElementBuffer(reader).addElement(spec);
                ((MutableAttributeSet) attrs.copyAttributes()).addAttribute(decodeLiteral(""), decodeLiteral(""));

                return;
            }
            // closing attribute encountered
            EditorHtmlReader.flushPending(reader);
            target = EditorHtmlReader.getTagAttrs(reader);
        }
        target.removeAttribute(tag);
    }

    /**
     * Handles closing of unknown tags.
     *
     * @param tag closing tag
     */
    public void end(HTML.Tag tag) {
        if (EditorUtils.flag == 0) {
            if (blockDepth > 0) {
                // a block was opened for this tag, close it
                reader.blockClose(tag);
                blockDepth--;

                return;
            }
        } else {
            blockDepth--;
        }
        MutableAttributeSet attrs;

        // inline unknown tag
        attrs = new SimpleAttributeSet();
        attrs.addAttribute(StyleConstants.NameAttribute, new HTML.UnknownTag(decodeLiteral("")));
        attrs.addAttribute(HTML.Attribute.ENDTAG, decodeLiteral(""));
        // record the unknown end tag
        DefaultStyledDocument.ElementSpec spec = new DefaultStyledDocument.ElementSpec(attrs.copyAttributes(),
                DefaultStyledDocument.ElementSpec.ContentType);
        EditorHtmlReader.getEndBuffer(reader).addElement(spec);
        reader.insertSpace();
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
                    mask = 76;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars);
    }
}
