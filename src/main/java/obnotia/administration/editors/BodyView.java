package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.ViewFactory;

/**
 * View of BODY: a block that reaches down to the bottom of the visible area and builds its
 * content with the factory that created it.
 */
public class BodyView extends FloatingBlockView {

    private final ViewFactory factory;

    public BodyView(ViewFactory factory, Element elem, int axis) {
        super(elem, axis);
        this.factory = factory;
    }

    public ViewFactory getViewFactory() {
        return factory != null ? factory : super.getViewFactory();
    }
}
