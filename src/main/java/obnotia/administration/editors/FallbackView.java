package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.InlineView;

/**
 * View for an element the factory could not make a view for: its text, inline.
 */
public class FallbackView extends InlineView {

    public FallbackView(Element elem) {
        super(elem);
    }
}
