/*
 * Turns opening font tags read from HTML into indexed attribute sets and stylesheet rules, and
 * passes closing tags back to the owning reader. start reads the shared EditorUtils.flag once and,
 * under flag 0, routes an ENDTAG-marked call to closeFont; otherwise it calls openFont and then
 * indexes the element. FACE, SIZE and COLOR become CSS rules on the reader's targets. When an
 * enclosing font is already recorded, the new attributes are merged into a block-level set;
 * otherwise they are stored inline. Each opening under flag 0 advances the document's indexCounter
 * twice.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Tag action that handles font formatting.
 */
class FontTagAction extends HTMLDocument.HTMLReader.TagAction {
    private final EditorHtmlReader reader;

    /**
     * Creates font tag action for given reader.
     *
     * @param reader owning HTML reader
     */
    FontTagAction(EditorHtmlReader reader) {
        // TagAction is an inner class of HTMLReader, so this binds the action to this reader as
        // its enclosing instance.
        reader.super();
        this.reader = reader;
    }

    /**
     * Handles opening of font tag.
     *
     * @param tag   opening tag
     * @param attrs element attributes
     */
    public void start(HTML.Tag tag, MutableAttributeSet attrs) {
        MutableAttributeSet atts;

        // Read once so every branch below sees the same value.
        int flag = EditorUtils.flag;
        Object key = HTML.Attribute.ENDTAG;
        if (flag == 0) {
            // An end tag reported through the ENDTAG attribute closes the font and returns before
            // any index is assigned.
            if (attrs.getAttribute(key) != null) {
                // ignore attributes
                EditorHtmlReader.closeFont(reader);

                return;
            }

            EditorHtmlReader.openFont(reader);

            // give the element the next index
            EditorHtmlReader.getDocument(reader).indexCounter++;
            attrs.addAttribute(EditorDocument.INDEX_ATTRIBUTE, new Integer(EditorHtmlReader.getDocument(reader).indexCounter));
            // Switching the key to IMPLIED makes the check below strip the parser's implied marker
            // before the copy is taken.
            key = HTMLEditorKit.ParserCallback.IMPLIED;
        }
        // remove implied if necessary
        if (attrs.isDefined(key)) {
            attrs.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
        }
        // Copied after the index was set and IMPLIED was removed, so atts carries the index but
        // not the marker.
        atts = (MutableAttributeSet) attrs.copyAttributes();

        // Under flag 0 the reader's fontAttrs are attached as STYLE only when non-null.
        if (flag != 0 ? true : reader.fontAttrs != null) {
            EditorHtmlReader.getFontStyleAttrs(reader).addAttribute(HTML.Attribute.STYLE, reader.fontAttrs);
        }
        Object value = tag;
        if (flag == 0) {
            if (tag == HTML.Tag.FONT) {
                if (attrs.getAttribute(HTML.Attribute.FACE) != null) {
                    // Each of FACE, SIZE and COLOR becomes its own CSS rule; an absent attribute
                    // adds no rule.
                    EditorHtmlReader.getDocument(reader).getStyleSheet().addCSSAttribute(EditorHtmlReader.getFontFamilyTarget(reader)
                            , CSS.Attribute.FONT_FAMILY, attrs.getAttribute(HTML.Attribute.FACE).toString());
                }

                if (attrs.getAttribute(HTML.Attribute.SIZE) != null) {
                    // The HTML size goes through getPointSize, and the suffix from decodeLiteral
                    // is appended before the value is added as a CSS rule.
                    EditorHtmlReader.getDocument(reader).getStyleSheet().addCSSAttribute(EditorHtmlReader.getFontSizeTarget(reader)
                            , CSS.Attribute.FONT_SIZE, new StringBuffer().
                            append(EditorHtmlReader.getDocument(reader).getStyleSheet().getPointSize(attrs.
                                    getAttribute(HTML.Attribute.SIZE).
                                    toString())).append(decodeLiteral("")).
                            toString());
                }

                if (attrs.getAttribute(HTML.Attribute.COLOR) != null) {
                    EditorHtmlReader.getDocument(reader).getStyleSheet().addCSSAttribute(EditorHtmlReader.getFontColorTarget(reader)
                            , CSS.Attribute.COLOR, attrs.getAttribute(HTML.Attribute.COLOR).toString());
                }
            }
            // A non-null value means an enclosing font is already recorded.
            value = EditorHtmlReader.getFontContainer(reader).getAttribute(HTML.Tag.FONT);
        }

        // a font is already open: merge its attributes with the new ones
        if (value != null) {
            // The enclosing set is copied and the new attributes are added over it, so inner
            // values win on shared keys. With indexCounter at 5, attrs gets 6, merged keeps 6 and
            // atts then gets 7.
            MutableAttributeSet merged = (MutableAttributeSet) ((MutableAttributeSet) EditorHtmlReader.getEnclosingFontAttrs(reader)
                    .getAttribute(HTML.Tag.FONT)).copyAttributes();
            merged.addAttributes(atts);
            EditorHtmlReader.getDocument(reader).indexCounter++;
            atts.addAttribute(EditorDocument.INDEX_ATTRIBUTE, new Integer(EditorHtmlReader.getDocument(reader).indexCounter));
            EditorHtmlReader.getFontBlockAttrs(reader).addAttribute(HTML.Tag.FONT, merged);
            if (flag == 0) {
                // Under flag 0 a merged font is not also stored inline.
                return;
            }
        }
        // Without an enclosing font, a counter at 5 gives attrs 6 and atts 7.
        EditorHtmlReader.getDocument(reader).indexCounter++;
        atts.addAttribute(EditorDocument.INDEX_ATTRIBUTE, new Integer(EditorHtmlReader.getDocument(reader).indexCounter));
        EditorHtmlReader.getFontInlineAttrs(reader).addAttribute(HTML.Tag.FONT, atts);
    }

    /**
     * Handles closing of font tag.
     *
     * @param tag closing tag
     */
    public void end(HTML.Tag tag) {
        EditorHtmlReader.endFont(reader);
    }

    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String decodeLiteral(String encoded) {
        // XORs each char with one of five key values chosen by position modulo 5; an empty input
        // returns an empty string.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 20;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars);
    }
}
