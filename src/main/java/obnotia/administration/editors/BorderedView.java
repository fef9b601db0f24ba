package obnotia.administration.editors;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Paragraph view (P, H1-H6, DT and implied paragraphs) whose rows are IndentViews; it records
 * the floating views of its rows so that the following blocks can be placed beside them.
 */
public class BorderedView extends BlockBaseView {

    /** Bounds of the left and right floats in the rows, relative to the paragraph. */
    Vector leftFloats = new Vector();
    Vector rightFloats = new Vector();
    float leftFloatWidth;
    float rightFloatWidth;

    /** Shift and overflow applied by the enclosing block to make room for earlier floats. */
    int floatShift;
    int floatOverflow;

    /** Painted even outside the clip (it holds floats that may reach beyond it). */
    boolean alwaysPainted;

    public BorderedView(Element elem) {
        super(elem);
    }

    protected View createRow() {
        return new IndentView(getElement());
    }

    /** A row wraps within the span less its first-line indent, which its left inset adds. */
    public int getFlowSpan(int index) {
        View row = getView(index);
        int span = super.getFlowSpan(index);
        return row instanceof IndentView && span != Integer.MAX_VALUE ? span - ((IndentView) row).getIndent() : span;
    }

    /** Public: the floating block view reads the offsets of this paragraph's rows. */
    public int getOffset(int axis, int childIndex) {
        return super.getOffset(axis, childIndex);
    }

    /** The vertical offset of this paragraph in its block. */
    public int getTopOffset() {
        View p = getParent();
        return p instanceof FloatingBlockView ? ((FloatingBlockView) p).getOffset(Y_AXIS, EditorUtils.getViewIndex(this)) : 0;
    }

    public int getBorderTop() {
        return EditorUtils.getTopBorderWidth(getAttributes(), getElement());
    }

    public int getBorderHeight() {
        return getBorderTop() + EditorUtils.getBottomBorderWidth(getAttributes(), getElement());
    }

    protected void layout(int width, int height) {
        super.layout(width, height);
        leftFloats.removeAllElements();
        rightFloats.removeAllElements();
        leftFloatWidth = rightFloatWidth = 0;
        Rectangle box = new Rectangle(0, 0, width, height);
        for (int i = 0; i < getViewCount(); i++) {
            View row = getView(i);
            Shape rowBox = getChildAllocation(i, box);
            for (int j = 0; rowBox != null && j < row.getViewCount(); j++) {
                boolean left = EditorUtils.isFloatLeft(row.getView(j), null);
                if (left || EditorUtils.isFloatRight(row.getView(j), null)) {
                    Shape s = row.getChildAllocation(j, rowBox);
                    Rectangle r = s == null ? new Rectangle() : s.getBounds();
                    (left ? leftFloats : rightFloats).addElement(r);
                    if (left)
                        leftFloatWidth = Math.max(leftFloatWidth, r.x + r.width);
                    else
                        rightFloatWidth = Math.max(rightFloatWidth, width - r.x);
                }
            }
        }
        alwaysPainted = !leftFloats.isEmpty() || !rightFloats.isEmpty();
    }
}
