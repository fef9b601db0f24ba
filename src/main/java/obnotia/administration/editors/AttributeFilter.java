package obnotia.administration.editors;

import javax.swing.text.html.CSS;

/**
 * Tells which attribute keys, besides {@link CSS.Attribute} and {@link HtmlKeys}, hold a style
 * property: the plain text keys that name a CSS property (as the editor's style sheet adds them
 * next to the parsed values).
 */
class AttributeFilter {

    private AttributeFilter() {
    }

    /** True for a text key that is the name of a CSS property. */
    static boolean isStyleAttribute(Object name) {
        if (!(name instanceof String)) {
            return false;
        }
        String property = ((String) name).trim();
        return property.length() > 0 && CSS.getAttribute(property.toLowerCase()) != null;
    }
}
