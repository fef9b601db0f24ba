package obnotia.a.a;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

/**
 * An element of a document.
 */
public class a {
    /** The form controls (input, select, textarea) inside the element, in document order. */
    public a[] br;

    private static final String[] CONTROLS = {"input", "select", "textarea"};

    private final Element element;

    a(Element element) {
        this.element = element;
        Vector controls = new Vector();
        for (int i = 0; i < element.getElementCount(); i++) {
            d.collect(element.getElement(i), CONTROLS, null, controls);
        }
        br = new a[controls.size()];
        controls.copyInto(br);
    }

    /** The document element. */
    public Element element() {
        return element;
    }

    /** The element as a start tag with its attributes. */
    public String toString() {
        AttributeSet attributes = element.getAttributes();
        StringBuffer text = new StringBuffer("<").append(attributes.getAttribute(StyleConstants.NameAttribute));
        for (Enumeration names = attributes.getAttributeNames(); names.hasMoreElements();) {
            Object name = names.nextElement();
            if (!(name instanceof StyleConstants) && !(attributes.getAttribute(name) instanceof AttributeSet)) {
                text.append(' ').append(name).append("=\"").append(attributes.getAttribute(name)).append('"');
            }
        }
        return text.append('>').toString();
    }
}
