package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.BlockView;

/**
 * View of a custom XML tag shown as a plain block.
 */
public class SimpleTagView extends BlockView {

    public SimpleTagView(Element elem, int axis) {
        super(elem, axis);
    }
}
