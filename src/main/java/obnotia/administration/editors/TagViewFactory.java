/*
 * Chooses the Swing view for each element of an HTML document. Image elements always get
 * EditorImageView. For other tags, two system properties, read again on each call, select between
 * a set built on BorderedView, BodyView and FloatingBlockView and a set that replaces paragraph
 * views with PlainParagraphView. Any tag the chosen set does not cover, and every tag when either
 * property is missing, falls back to the standard HTMLFactory view.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class TagViewFactory extends HTMLEditorKit.HTMLFactory {

    @Override
    public View create(Element element) {
        // Elements whose name attribute is not an HTML.Tag skip all special cases and go straight
        // to the default view.
        Object name = element.getAttributes().getAttribute(StyleConstants.NameAttribute);
        String prop1 = null, prop2 = null;
        // Any failure while reading the properties, including a Throwable, is swallowed and leaves
        // the affected value null, which later selects the default views.
        try {
            prop1 = System.getProperty(unmaskString(""));
            prop2 = System.getProperty(unmaskString(""));
        } catch (Throwable e) {
        }

        // the property values decide which set of paragraph and block views is used
        if (name instanceof HTML.Tag) {
            HTML.Tag tag = (HTML.Tag) name;
            // Tested before the properties, so images get EditorImageView however the properties
            // are set.
            if (tag == HTML.Tag.IMG) {
                return new EditorImageView(element);
            } else if ((prop1 != null) && (prop2 != null) && !prop1.startsWith(unmaskString(""))) {
                if (tag == HTML.Tag.IMPLIED) {
                    String ws = (String) element.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
                    // Implied paragraphs whose white-space matches the given value keep the
                    // standard view; all others are bordered.
                    return (ws != null && ws.equals(unmaskString(""))) ? super.create(element) : new BorderedView(element);
                } else if ((tag == HTML.Tag.P) || (tag == HTML.Tag.H1) || (tag == HTML.Tag.H2) || (tag == HTML.Tag.H3) || (tag == HTML.Tag.H4) || (tag == HTML.Tag.H5) || (tag == HTML.Tag.H6) || (tag == HTML.Tag.DT)) {
                    return new BorderedView(element);
                } else if (tag == HTML.Tag.BODY) {
                    // The body view receives this factory, so its children are built by the same
                    // rules.
                    return new BodyView(this, element, View.Y_AXIS);
                } else if (tag == HTML.Tag.HTML) {
                    return new FloatingBlockView(element, View.Y_AXIS);
                } else if ((tag == HTML.Tag.LI) || (tag == HTML.Tag.CENTER) || (tag == HTML.Tag.DL) || (tag == HTML.Tag.DD) || (tag == HTML.Tag.DIV) || (tag == HTML.Tag.BLOCKQUOTE) || (tag == HTML.Tag.PRE) || (tag == HTML.Tag.FORM)) {
                    // Tags not listed in this branch, such as tables, fall out of the chain to the
                    // default view.
                    return new FloatingBlockView(element, View.Y_AXIS);

                }
            } else if ((prop1 != null) && (prop2 != null) && (prop1.startsWith(unmaskString("")))) {
                if (tag == HTML.Tag.IMPLIED) {
                    String ws = (String) element.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
                    // Same white-space test as the other branch, but other implied paragraphs get
                    // PlainParagraphView instead of a bordered view.
                    return (ws != null && ws.equals(unmaskString(""))) ? super.create(element) : new PlainParagraphView(element);
                } else if ((tag == HTML.Tag.P) || (tag == HTML.Tag.H1) || (tag == HTML.Tag.H2) || (tag == HTML.Tag.H3) || (tag == HTML.Tag.H4) || (tag == HTML.Tag.H5) || (tag == HTML.Tag.H6) || (tag == HTML.Tag.DT)) {
                    return new PlainParagraphView(element);
                }
            }
        }
        return super.create(element);
    }

    // each character is XORed with a key that repeats every five characters
    private static String unmaskString(String masked) {
        char[] chars = masked.toCharArray();
        int len = chars.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i = i + 1;
        }
        return new String(chars);
    }
}
