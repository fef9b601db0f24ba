package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Tag action that handles italic formatting.
 */
class ItalicTagAction extends HTMLDocument.HTMLReader.TagAction {
    private final EditorHtmlReader reader;

    /**
     * Creates italic tag action for given reader.
     *
     * @param reader owning HTML reader
     */
    ItalicTagAction(EditorHtmlReader reader) {
        reader.super();
        this.reader = reader;
    }

    /**
     * Handles opening of italic tag.
     *
     * @param tag   opening tag
     * @param attrs element attributes
     */
    public void start(HTML.Tag tag, MutableAttributeSet attrs) {
        int flag = EditorUtils.flag;
        Object key = HTML.Attribute.ENDTAG;
        if (flag == 0) {
            if (attrs.getAttribute(key) != null) {
                // ignore attributes
                EditorHtmlReader.closeItalic(reader);

                return;
            }

            EditorHtmlReader.openItalic(reader);

            // give the element the next index
            EditorHtmlReader.getDocument(reader).indexCounter++;
            attrs.addAttribute(EditorDocument.INDEX_ATTRIBUTE, new Integer(EditorHtmlReader.getDocument(reader).indexCounter));
            key = HTMLEditorKit.ParserCallback.IMPLIED;
        }
        boolean omit = attrs.isDefined(key);
        if (flag == 0) {
            if (omit) {
                attrs.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
            }
            omit = HTMLEditor.omitFormattingTags;
        }
        if (!omit) {
            EditorHtmlReader.getItalicAttrs(reader).addAttribute(tag, attrs.copyAttributes());
        }
        if (tag == HTML.Tag.I && decodeLiteral("").length() > 0) { // an unknown style would set "normal" over the i rule
            EditorHtmlReader.getDocument(reader).getStyleSheet().addCSSAttribute(EditorHtmlReader.getItalicStyleTarget(reader)
                    , CSS.Attribute.FONT_STYLE,
                    decodeLiteral(""));
        }
    }

    /**
     * Handles closing of italic tag.
     *
     * @param tag closing tag
     */
    public void end(HTML.Tag tag) {
        EditorHtmlReader.endItalic(reader);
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
                    mask = 42;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars);
    }
}
