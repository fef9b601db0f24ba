package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Tag action for introducing block boundaries and storing their attributes.
 */
class BlockTagAction extends HTMLDocument.HTMLReader.TagAction {
    /**
     * Flag that indicates whether the current block requires closing.
     */
    boolean blockOpened = false;

    private final EditorHtmlReader reader;

    /**
     * Creates block tag action for given reader.
     *
     * @param reader owning HTML reader
     */
    BlockTagAction(EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
    }

    /**
     * Handles opening of block-level or inline tag.
     *
     * @param tag   opening tag
     * @param attrs element attributes
     */
    public void start(HTML.Tag tag, MutableAttributeSet attrs) {
        int flag = EditorUtils.flag;
        EditorHtmlReader.getDocument(reader).indexCounter++;
        attrs.addAttribute(EditorDocument.INDEX_ATTRIBUTE, new Integer(EditorHtmlReader.getDocument(reader).indexCounter));
        reader.contentEmitted = true;
        MutableAttributeSet target = attrs;
        if (flag == 0) {
            if (target.getAttribute(HTML.Attribute.ENDTAG) != null) {
                // ignore any attributes
                EditorHtmlReader.handleEndTag(reader);

                return;
            }

            EditorHtmlReader.beginTag(reader);

            target = (MutableAttributeSet) attrs.copyAttributes();
        }
        target.addAttribute(StyleConstants.NameAttribute, tag);
        if (flag == 0) {
            if (EditorUtils.hasBlockStyle(target, EditorHtmlReader.getDocument(reader).getStyleSheet())) {
                MutableAttributeSet insideAttrs;

                reader.blockOpen(tag, attrs);
                blockOpened = true;

                insideAttrs = (MutableAttributeSet) attrs.copyAttributes();
                insideAttrs.addAttribute(decodeLiteral(""), decodeLiteral(""));
                EditorHtmlReader.getBlockAttrs(reader).addAttribute(tag, insideAttrs);

                return;
            }
            target = EditorHtmlReader.getInlineAttrs(reader);
        }
        // not a block: keep a copy of the attributes under the anchor tag key
        target.addAttribute(HTML.Tag.A, attrs.copyAttributes());
    }

    /**
     * Handles closing of current inline/block tag.
     *
     * @param tag closing tag
     */
    public void end(HTML.Tag tag) {
        int flag = EditorUtils.flag;
        boolean closeBlock = reader.contentEmitted;
        if (flag == 0) {
            if (closeBlock) {
                reader.insertSpace();
            }
            EditorHtmlReader.finishTag(reader);
            closeBlock = blockOpened;
        }
        if (!closeBlock) {
            return;
        }
        reader.blockClose(tag);
        blockOpened = false;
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
                    mask = 67;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 5;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars);
    }
}
