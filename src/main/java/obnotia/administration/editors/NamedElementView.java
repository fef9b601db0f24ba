package obnotia.administration.editors;

import javax.swing.text.Element;

/**
 * View of an OBJECT or APPLET selected by one of its attributes.
 */
public class NamedElementView extends EmbeddedObjectView {

    public NamedElementView(Element elem) {
        super(elem);
    }
}
