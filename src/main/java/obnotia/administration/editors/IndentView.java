/*
 * Lays out one row of a paragraph's flow as a horizontal box whose children are handed to it, not
 * built from the element. It borrows its parent's attributes for horizontal alignment and for the
 * first-line indent. Its model range runs from the smallest start to the largest end among its
 * children. Children sit on a shared baseline vertically, and the caret fills the row's height.
 */
package obnotia.administration.editors;

import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A row of a BorderedView: the views of one line, aligned on their baseline; the first row is
 * indented by the first-line indent of the paragraph.
 */
public class IndentView extends BoxView {

    public IndentView(Element elem) {
        super(elem, X_AXIS);
    }

    /** The children are given by the paragraph's flow, not loaded from the element. */
    protected void loadChildren(ViewFactory f) {
    }

    public AttributeSet getAttributes() {
        // With no parent there are no attributes, so each reader below checks for null first.
        View p = getParent();
        return p != null ? p.getAttributes() : null;
    }

    /** The first-line indent (text-indent) on the first row; 0 on the others. */
    public int getIndent() {
        View p = getParent();
        // Only the view at index 0 of its parent is indented; with a text-indent of 20, the first
        // row's left inset grows by 20 and the other rows get 0.
        return p != null && p.getViewCount() > 0 && p.getView(0) == this && getAttributes() != null
                ? (int) StyleConstants.getFirstLineIndent(getAttributes()) : 0;
    }

    protected short getLeftInset() {
        // The indent is added to the box's own inset, which shifts every child of the first row to
        // the right.
        return (short) (super.getLeftInset() + getIndent());
    }

    public float getAlignment(int axis) {
        if (axis == X_AXIS && getAttributes() != null) {
            // Right gives 1 and center gives 0.5; left, justified or any other value gives 0.
            switch (StyleConstants.getAlignment(getAttributes())) {
            case StyleConstants.ALIGN_RIGHT:
                return 1;
            case StyleConstants.ALIGN_CENTER:
                return 0.5f;
            default:
                return 0;
            }
        }
        return super.getAlignment(axis);
    }

    public int getStartOffset() {
        // An empty row keeps Integer.MAX_VALUE here, while getEndOffset returns 0 for it.
        int offs = Integer.MAX_VALUE;
        for (int i = 0; i < getViewCount(); i++)
            offs = Math.min(offs, getView(i).getStartOffset());
        return offs;
    }

    public int getEndOffset() {
        int offs = 0;
        for (int i = 0; i < getViewCount(); i++)
            offs = Math.max(offs, getView(i).getEndOffset());
        return offs;
    }

    protected int getViewIndexAtPosition(int pos) {
        // Positions outside the row give -1. The scan runs from the last child, so if two children
        // cover pos, the later one wins.
        if (pos < getStartOffset() || pos >= getEndOffset())
            return -1;
        for (int i = getViewCount() - 1; i >= 0; i--)
            if (pos >= getView(i).getStartOffset() && pos < getView(i).getEndOffset())
                return i;
        return -1;
    }

    /** The caret is as high as the row. */
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        Rectangle r = a.getBounds();
        Shape loc = super.modelToView(pos, a, b);
        View v = getViewAtPosition(pos, a.getBounds());
        // Only leaf views get the full-row caret; otherwise the box's own shape is kept.
        if (v == null || !v.getElement().isLeaf())
            return loc;
        Rectangle bounds = loc.getBounds();
        // Keeps the child's x and width but takes y and height from the row's allocation.
        bounds.y = r.y;
        bounds.height = r.height;
        return bounds;
    }

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        // Vertical placement follows the children's baselines, not their top edges.
        baselineLayout(targetSpan, axis, offsets, spans);
    }

    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        return baselineRequirements(axis, r);
    }
}
