package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

/**
 * A client-side image map (<code>&lt;map&gt;</code>) and its areas, as read.
 */
public class ImageMap {
    final EditorDocument document;
    final String name;
    final Vector areas = new Vector();

    public ImageMap(EditorDocument document, AttributeSet attrs) {
        this.document = document;
        Object n = attrs.getAttribute(HTML.Attribute.NAME);
        this.name = n == null ? null : n.toString();
    }

    /**
     * Adds the attributes of an <code>&lt;area&gt;</code>.
     */
    public void addArea(AttributeSet area) {
        areas.addElement(area);
    }
}
