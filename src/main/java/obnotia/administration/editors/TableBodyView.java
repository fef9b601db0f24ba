package obnotia.administration.editors;

import java.awt.Rectangle;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * A row (TR) of an EditorTableView: its cells are placed in the table's columns and are as high
 * as the highest of them.
 */
public class TableBodyView extends FloatingBlockView {

    /** The bounds of this row in its table, set by the table's layout. */
    Rectangle allocation2 = new Rectangle();

    public TableBodyView(Element elem) {
        super(elem, X_AXIS);
    }

    private EditorTableView getTable() {
        return getParent() instanceof EditorTableView ? (EditorTableView) getParent() : null;
    }

    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        return calculateRequirements(axis, r);
    }

    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        return calculateRequirements(axis, r);
    }

    /** Across: the widths of the cells; down: the height of the highest cell. */
    private SizeRequirements calculateRequirements(int axis, SizeRequirements r) {
        if (r == null)
            r = new SizeRequirements();
        int span = 0;
        for (int i = 0; i < getViewCount(); i++)
            span = axis == X_AXIS ? span + (int) getView(i).getPreferredSpan(X_AXIS)
                    : Math.max(span, (int) getView(i).getPreferredSpan(Y_AXIS));
        r.minimum = r.preferred = r.maximum = span;
        r.alignment = 0;
        return r;
    }

    protected void layout(int width, int height) {
        EditorTableView table = getTable();
        int n = getViewCount();
        childX = new int[n];
        childY = new int[n];
        childWidth = new int[n];
        childHeight = new int[n];
        for (int i = 0, x = 0; i < n; i++) {
            boolean column = table != null && i < table.columnSpans.length;
            childX[i] = column ? table.columnOffsets[i] : x;
            childWidth[i] = column ? table.columnSpans[i] : (int) getView(i).getPreferredSpan(X_AXIS);
            childHeight[i] = height;
            x = childX[i] + childWidth[i];
            getView(i).setSize(childWidth[i], height);
        }
    }
}
