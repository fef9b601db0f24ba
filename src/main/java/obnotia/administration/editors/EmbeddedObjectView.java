package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.ObjectView;

/**
 * View of OBJECT and APPLET: the component named by the classid attribute.
 */
public class EmbeddedObjectView extends ObjectView {

    public EmbeddedObjectView(Element elem) {
        super(elem);
    }
}
