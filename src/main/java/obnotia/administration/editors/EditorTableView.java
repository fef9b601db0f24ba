/*
 * Lays out an HTML table as a vertical box. TR children become TableBodyView rows, and other
 * children come from the view factory. Each column's width is drawn from the widest minimum and
 * widest preferred width of its cells, with cell spacing around every column and row. The
 * requirement methods report these sums, and layout() splits the given width into columnOffsets
 * and columnSpans before the box places its children. Border and padding become insets once the
 * view has a parent.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * View of TABLE: its rows (TableBodyViews) are stacked, and the cells of every row are placed
 * in shared columns. The column widths lie between the cells' minimum and preferred widths;
 * a width attribute (pixels or percent) widens the columns to fill it.
 */
public class EditorTableView extends BoxView implements CssBoxView {

    /** Passed on to the rows (FloatingBlockView.setParent): when set they skip their own layout. */
    boolean autoWidth2;

    /**
     * Both arrays are rebuilt by every layout() and stay empty until the first one.
     */
    int[] columnOffsets = new int[0];
    int[] columnSpans = new int[0];

    private AttributeSet attributes;
    private StyleSheet.BoxPainter painter;

    public EditorTableView(Element elem) {
        this(elem, false);
    }

    public EditorTableView(Element elem, boolean autoWidth) {
        super(elem, Y_AXIS);
        autoWidth2 = autoWidth;
    }

    /** The CSS attributes of the table (inherited by its rows and cells). */
    public AttributeSet getAttributes() {
        // Cached until setParent clears it, because view attributes resolve through the parent.
        if (attributes == null)
            attributes = ((HTMLDocument) getDocument()).getStyleSheet().getViewAttributes(this);
        return attributes;
    }

    /** Takes the border and padding of the table as insets. */
    public void setParent(View parent) {
        super.setParent(parent);
        if (parent != null) {
            attributes = null;
            painter = ((HTMLDocument) getDocument()).getStyleSheet().getBoxPainter(getAttributes());
            // The insets are the painter's border plus padding per side, cut to short.
            setInsets((short) painter.getInset(TOP, this), (short) painter.getInset(LEFT, this),
                    (short) painter.getInset(BOTTOM, this), (short) painter.getInset(RIGHT, this));
        }
    }

    /** Paints the background and border of the table, then the rows. */
    public void paint(Graphics g, Shape allocation) {
        Rectangle a = allocation.getBounds();
        // The painter is null until the view has been given a parent, so an unparented table
        // paints only its rows.
        if (painter != null)
            painter.paint(g, a.x, a.y, a.width, a.height, this);
        super.paint(g, allocation);
    }

    protected void loadChildren(ViewFactory f) {
        if (f == null)
            return;
        Element e = getElement();
        View[] rows = new View[e.getElementCount()];
        for (int i = 0; i < rows.length; i++) {
            Element child = e.getElement(i);
            // Only TableBodyView children count as rows in the column and spacing sums.
            rows[i] = EditorUtils.hasTag(child, HTML.Tag.TR) ? new TableBodyView(child) : f.create(child);
        }
        replace(0, getViewCount(), rows);
    }

    int getCellSpacing() {
        Object o = getElement().getAttributes().getAttribute(HTML.Attribute.CELLSPACING);
        // The default spacing is 2 when the attribute is missing; text that cannot be parsed gives
        // 0.
        return o == null ? 2 : (int) EditorUtils.toPixels(o.toString());
    }

    private int columnCount() {
        // The column count is the largest cell count of any row.
        int n = 0;
        for (int i = 0; i < getViewCount(); i++)
            if (getView(i) instanceof TableBodyView)
                n = Math.max(n, getView(i).getViewCount());
        return n;
    }

    /** The minimum (axis 0) or preferred (axis 1) width of every column. */
    private int[] columnRequirements(boolean preferred) {
        int[] w = new int[columnCount()];
        for (int i = 0; i < getViewCount(); i++) {
            View row = getView(i);
            for (int c = 0; row instanceof TableBodyView && c < row.getViewCount(); c++) {
                View cell = row.getView(c);
                // A cell's absolute width (CSS or attribute) overrides both its minimum and its
                // preferred width. Example: cells of 40 and 60 in column 0 give w[0] = 60.
                float fixed = EditorUtils.cssWidthOf(null, cell);
                float span = fixed > 0 ? fixed : preferred ? cell.getPreferredSpan(X_AXIS) : cell.getMinimumSpan(X_AXIS);
                w[c] = Math.max(w[c], (int) span);
            }
        }
        return w;
    }

    private int sum(int[] w) {
        // Spacing sits before, between and after the columns. Example: widths 50, 30 and 20 with
        // spacing 2 give 100 + 2 * 4 = 108.
        int s = getCellSpacing() * (w.length + 1);
        for (int i = 0; i < w.length; i++)
            s += w[i];
        return s;
    }

    /** The width the table asks for: its width attribute when it has one in pixels. */
    private int fixedWidth() {
        Object o = getElement().getAttributes().getAttribute(HTML.Attribute.WIDTH);
        // A percent width gives -1. Unparseable text gives 0, which callers also treat as no fixed
        // width.
        return o == null || o.toString().endsWith("%") ? -1 : (int) EditorUtils.toPixels(o.toString());
    }

    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        if (r == null)
            r = new SizeRequirements();
        int min = sum(columnRequirements(false));
        int pref = Math.max(min, sum(columnRequirements(true)));
        int fixed = fixedWidth();
        r.minimum = min;
        // A pixel width below the columns' minimum yields the minimum.
        r.preferred = fixed > 0 ? Math.max(min, fixed) : pref;
        // A percent or unparseable width lets the table stretch without limit; otherwise it never
        // grows past its preferred width.
        r.maximum = getElement().getAttributes().getAttribute(HTML.Attribute.WIDTH) != null && fixed <= 0 ? Integer.MAX_VALUE : r.preferred;
        r.alignment = 0;
        return r;
    }

    /** Down: the rows, with the cell spacing above, between and below them. */
    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        r = super.calculateMajorAxisRequirements(axis, r);
        int rows = 0;
        for (int i = 0; i < getViewCount(); i++)
            if (getView(i) instanceof TableBodyView)
                rows++;
        // Example: 3 rows with spacing 2 add 8.
        int spacing = getCellSpacing() * (rows + 1);
        r.minimum += spacing;
        r.preferred += spacing;
        r.maximum += spacing;
        return r;
    }

    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        int spacing = getCellSpacing();
        // Replaces the superclass offsets: the first child starts at the spacing, and only rows
        // add spacing after them. Example: spacing 2 and rows 20 and 30 high give offsets 2 and
        // 24.
        for (int i = 0, y = spacing; i < offsets.length; i++) {
            offsets[i] = y;
            y += spans[i] + (getView(i) instanceof TableBodyView ? spacing : 0);
        }
    }

    /** Computes the columns for the width, then lays out the rows. */
    protected void layout(int width, int height) {
        int[] min = columnRequirements(false);
        int[] pref = columnRequirements(true);
        Object w = getElement().getAttributes().getAttribute(HTML.Attribute.WIDTH);
        // A percent width takes that share of the given width (50% of 600 is 300). Without a width
        // the table shrinks to its preferred sum. A pixel width uses the whole given width.
        int target = width;
        if (w != null && w.toString().endsWith("%"))
            target = (int) (width * EditorUtils.getFloatFromString(w.toString()) / 100);
        else if (w == null)
            target = Math.min(width, sum(pref));
        int spacing = getCellSpacing();
        // All three sums exclude the spacing.
        int avail = target - spacing * (min.length + 1);
        int sumMin = sum(min) - spacing * (min.length + 1);
        int sumPref = sum(pref) - spacing * (min.length + 1);
        columnSpans = new int[min.length];
        columnOffsets = new int[min.length];
        for (int c = 0, x = spacing; c < min.length; c++) {
            if (avail >= sumPref)
                columnSpans[c] = pref[c] + (sumPref > 0 ? (avail - sumPref) * pref[c] / sumPref : (avail - sumPref) / min.length);
            else if (avail <= sumMin)
                columnSpans[c] = min[c];
            else
                columnSpans[c] = min[c] + (int) ((long) (pref[c] - min[c]) * (avail - sumMin) / Math.max(1, sumPref - sumMin));
            columnOffsets[c] = x;
            x += columnSpans[c] + spacing;
        }
        // The columns are settled before the box lays out its children.
        super.layout(width, height);
        // Each row stores its rectangle, measured from the table's area inside the insets.
        for (int i = 0; i < getViewCount(); i++)
            if (getView(i) instanceof TableBodyView)
                ((TableBodyView) getView(i)).allocation2.setBounds(getOffset(X_AXIS, i), getOffset(Y_AXIS, i), getSpan(X_AXIS, i), getSpan(Y_AXIS, i));
    }
}
