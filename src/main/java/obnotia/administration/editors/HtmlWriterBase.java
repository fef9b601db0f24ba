package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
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
     * and without attributes that have no name. The CSS of an element goes into its style
     * attribute (the HTML 3.2 conversion of HTMLWriter drops the colour and font of a block),
     * with the margins and paddings the style sheet keeps under the editor's own keys; its
     * text-align stays an align attribute.
     */
    protected void writeAttributes(AttributeSet attr) throws IOException {
        SimpleAttributeSet written = new SimpleAttributeSet();
        boolean element = attr instanceof Element;
        String style = "";
        for (Enumeration names = attr.getAttributeNames(); names.hasMoreElements();) {
            Object name = names.nextElement();
            Object css = element ? cssKey(name) : null;
            if (css != null && !attr.isDefined(css)) {
                style += (style.length() > 0 ? "; " : "") + css + ": " + attr.getAttribute(name);
            } else if (element && name instanceof CSS.Attribute && name != CSS.Attribute.TEXT_ALIGN) {
                style += (style.length() > 0 ? "; " : "") + name + ": " + attr.getAttribute(name);
            } else if (!(name instanceof HtmlKeys) && name.toString().length() > 0) {
                written.addAttribute(name, attr.getAttribute(name));
            }
        }
        if (style.length() > 0) {
            written.addAttribute(HTML.Attribute.STYLE, style);
        }
        super.writeAttributes(written);
        // an empty custom tag is closed in itself
        Object name = attr.getAttribute(StyleConstants.NameAttribute);
        if (name instanceof HTML.UnknownTag && attr.getAttribute(HTML.Attribute.ENDTAG) == null
                && CustomXMLTagsGrammarSpecification.isTagEmpty(name.toString())) {
            write('/');
        }
    }

    /** The CSS property an editor key of HtmlCssStyleSheet stands for; null for the others. */
    private static CSS.Attribute cssKey(Object key) {
        Object[][] keys = {{HtmlKeys.ATTR_MARGIN, CSS.Attribute.MARGIN}, {HtmlKeys.ATTR_MARGIN_TOP, CSS.Attribute.MARGIN_TOP},
                {HtmlKeys.ATTR_MARGIN_RIGHT, CSS.Attribute.MARGIN_RIGHT}, {HtmlKeys.ATTR_MARGIN_BOTTOM, CSS.Attribute.MARGIN_BOTTOM},
                {HtmlKeys.ATTR_MARGIN_LEFT, CSS.Attribute.MARGIN_LEFT}, {HtmlKeys.ATTR_PADDING_TOP, CSS.Attribute.PADDING_TOP},
                {HtmlKeys.ATTR_PADDING_RIGHT, CSS.Attribute.PADDING_RIGHT}, {HtmlKeys.ATTR_PADDING_BOTTOM, CSS.Attribute.PADDING_BOTTOM},
                {HtmlKeys.ATTR_PADDING_LEFT, CSS.Attribute.PADDING_LEFT}, {HtmlKeys.ATTR_PIXEL_WIDTH, CSS.Attribute.WIDTH},
                {HtmlKeys.ATTR_PIXEL_HEIGHT, CSS.Attribute.HEIGHT}, {HtmlKeys.ATTR_BACKGROUND_IMAGE, CSS.Attribute.BACKGROUND_IMAGE}};
        for (int i = 0; i < keys.length; i++) {
            if (keys[i][0] == key) {
                return (CSS.Attribute) keys[i][1];
            }
        }
        return null;
    }
}
