package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.InlineView;

/**
 * View of BR: an inline view that forces a line break.
 */
public class LineBreakView extends InlineView {

    public LineBreakView(Element elem) {
        super(elem);
    }

    public int getBreakWeight(int axis, float pos, float len) {
        return axis == X_AXIS ? ForcedBreakWeight : super.getBreakWeight(axis, pos, len);
    }
}
