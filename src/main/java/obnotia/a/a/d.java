package obnotia.a.a;

import java.util.Vector;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * The elements of a document: its forms, and look-ups by id and by tag name.
 */
public class d {
    /** The forms of the document, in document order (null when it has none). */
    public a[] P;

    private final Element root;

    d(HTMLDocument document) {
        root = document.getDefaultRootElement();
        a[] forms = e("form");
        P = forms.length == 0 ? null : forms;
    }

    /** The first element whose id is the given one (null when there is none). */
    public a c(String id) {
        Vector found = new Vector();
        collect(root, null, id, found);
        return found.isEmpty() ? null : (a) found.elementAt(0);
    }

    /** The elements with the given tag name, in document order. */
    public a[] e(String tag) {
        Vector found = new Vector();
        collect(root, new String[] {tag}, null, found);
        a[] result = new a[found.size()];
        found.copyInto(result);
        return result;
    }

    /** Collects the element and those below it that have one of the tag names, or the id. */
    static void collect(Element element, String[] tags, String id, Vector found) {
        String name = element.getName();
        boolean matches = tags == null && id.equals(element.getAttributes().getAttribute(HTML.Attribute.ID));
        for (int i = 0; tags != null && i < tags.length; i++) {
            matches |= tags[i].equalsIgnoreCase(name);
        }
        if (matches) {
            found.addElement(new a(element));
        }
        for (int i = 0; i < element.getElementCount(); i++) {
            collect(element.getElement(i), tags, id, found);
        }
    }
}
