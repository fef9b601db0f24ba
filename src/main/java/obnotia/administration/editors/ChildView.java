/*
 * Records where each cell of an HTML table sits on screen and draws the table's outer border,
 * inside a Swing text view that wraps a BoxView of rows. Each paint pass walks every TR row and
 * its TD or TH cells and stores each cell's rectangle twice, once keyed by view and once by
 * element. It also tracks how far the rows have moved between passes in scrollOffset. Border
 * widths, styles and colors come from CSS attributes through fallbacks that run from side-specific
 * properties to the border shorthand, and paintTableBorder turns them into Swing borders or
 * stroked lines. paintTableBorder reads borderAttr, which only paint sets, so a paint pass has to
 * come first for it to see the current table attribute. Sizing is answered with zero and
 * model/view mapping goes to the wrapped box.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class ChildView extends View {
    /**
     * The table's box view; every row lookup, child allocation and model/view mapping goes through
     * it. The constructor's cast requires the view passed in to be a BoxView.
     */
    BoxView rootBox;

    /**
     * The system text-highlight color at alpha 125 of 255, roughly half transparent, which paint
     * sets on the Graphics for selected cells.
     */
    Color highlightColor;

    /**
     * Y of the first row, taken on the last pass where the row count had not changed; partial
     * passes measure the row shift from here.
     */
    int rowTop = 0;

    /**
     * Starts at -1 as a not-yet-painted marker; the first Graphics2D paint pass sets it to the
     * current row count.
     */
    int firstRowIndex = -1;

    /**
     * Row count seen on the current pass; a value different from firstRowIndex marks the pass as
     * partial.
     */
    int lastRowIndex = -1;

    /**
     * Running vertical shift subtracted from every stored cell rectangle, from tableBounds and
     * from the border lines in paintTableBorder; it only grows by the row movement measured on
     * partial passes.
     */
    int scrollOffset = 0;

    int reserved = 0;

    boolean enabled = true;

    boolean borderCollapse;

    static float dashPattern[] = { 2.0f };

    /**
     * One-pixel butt-capped stroke whose one-element pattern gives 2-unit dashes separated by
     * 2-unit gaps.
     */
    static BasicStroke dashedStroke = new BasicStroke(
            1.0f,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            1.0f,
            dashPattern,
            0.0f);

    boolean pending = false;

    /**
     * Reused on every pass: paint overwrites x, y and width from the given bounds and height from
     * rootBox, then moves y by scrollOffset.
     */
    java.awt.Rectangle tableBounds = new java.awt.Rectangle(0, 0, 0, 0);

    /**
     * Table border attribute parsed as an integer in paint; it keeps its previous value when the
     * attribute is missing or does not parse. A value above zero sends paintTableBorder down the
     * Swing-border path.
     */
    int borderAttr = 0;

    /**
     * Cell view to its rectangle from the latest paint pass; cleared at the start of each pass
     * that gets past the null checks.
     */
    Hashtable viewBounds = new Hashtable();

    /**
     * The same rectangles as viewBounds, keyed by the TD or TH element instead, each stored as its
     * own clone.
     */
    Hashtable elementBounds = new Hashtable();

    /**
     * One-element dash arrays for createBorderStroke, so dash and gap are equal: 2 units here, 7
     * units in dashDashes.
     */
    float dotDashes[] = { 2.0f };

    float dashDashes[] = { 7.0f };

    /**
     * Builds highlightColor once from the system highlight color's red, green and blue, so this
     * view keeps that color fixed for its lifetime.
     */
    public ChildView(Element elem, View rootView, boolean borderCollapse) {
        super(elem);
        this.rootBox = (BoxView) rootView;
        int r = SystemColor.textHighlight.getRed();
        int g = SystemColor.textHighlight.getGreen();
        int b = SystemColor.textHighlight.getBlue();
        highlightColor = new Color(r, g, b, 125);
        this.borderCollapse = borderCollapse;
    }

    public View getBox() {
        return rootBox;
    }

    /**
     * Builds the cell map rather than painting cell content. After clearing both maps it walks
     * each TR row and each TD or TH cell in it. It takes the cell's allocation within the row,
     * shifts it by the table's top and left margins and by scrollOffset, and stores clones. Any
     * Throwable is caught and its stack trace printed, so a pass that fails part way leaves the
     * maps partly filled.
     */
    public void paint(Graphics g, Shape bounds) {
        try {
            // These returns come before the maps are cleared, so a null shape or Graphics keeps
            // the previous pass's rectangles.
            if (bounds == null)
                return;
            if (g == null)
                return;
            AbstractDocument.AbstractElement me = (AbstractDocument.AbstractElement) getElement();
            AttributeSet att = me.getAttributes();
            HTML.Attribute borderHTML = HTML.Attribute.BORDER;
            me.getAttribute(borderHTML);
            Object borderObj = me.getAttribute(ChildView.decode(""));
            viewBounds.clear();
            elementBounds.clear();
            // Assumes the shape is a Rectangle; any other shape throws ClassCastException, which
            // the outer catch prints.
            java.awt.Rectangle b = (java.awt.Rectangle) ((java.awt.Rectangle) bounds)
                    .clone();
            tableBounds.x = b.x;
            tableBounds.y = b.y;
            tableBounds.width = b.width;
            // Height is the box's current laid-out height, not the height of the given shape.
            tableBounds.height = rootBox.getHeight();
            //Now we've got the tableBounds
            Rectangle r = tableBounds;
            boolean partial = false;

            //Add the check to see if we have border property
            //BorderAttr > 0 if there is a bdr attrib
            if (borderObj != null) {
                try {
                    // Only a String value that holds an integer parses; anything else falls into
                    // the empty catch and borderAttr keeps its old value.
                    borderAttr = Integer.parseInt((String) borderObj);
                    if (borderAttr > 0) {
                        Vector vSelCells = ((EditorDocument) getDocument()).selectedCells;
                        vSelCells.size();
                    }
                } catch (Exception ex) {
                }
            }
            // Margin reading and cell recording run only for a Graphics2D; for other Graphics the
            // maps stay empty for this pass.
            if (g instanceof Graphics2D) {
                ((Graphics2D) g).getStroke();
                double leftmargin = 0.0;
                double top = 0.0;
                double left = 0.0;
                double right = 0.0;
                try {
                    // The top margin is converted through EditorUtils.toPixels and cut to whole
                    // pixels; any failure leaves top at 0.
                    if (rootBox.getAttributes().getAttribute(
                            CSS.Attribute.MARGIN_TOP) != null) {
                        if (rootBox.getAttributes().isDefined(
                                CSS.Attribute.MARGIN_TOP)) {
                            top = (int) EditorUtils.toPixels(rootBox
                                    .getAttributes().getAttribute(
                                    CSS.Attribute.MARGIN_TOP).toString());
                        }
                    }
                } catch (Throwable t) {
                }
                try {
                    ((HTMLDocument) getElement().getDocument())
                            .getStyleSheet().getBoxPainter(att).getInset(
                                    View.BOTTOM, getBox());
                } catch (Throwable t) {
                }
                try {
                    // The left margin is read the same way; left stays 0 when it is undefined or
                    // fails to convert.
                    if (rootBox.getAttributes().getAttribute(
                            CSS.Attribute.MARGIN_LEFT) != null) {
                        if (rootBox.getAttributes().isDefined(
                                CSS.Attribute.MARGIN_LEFT)) {
                            left = (int) EditorUtils.toPixels(rootBox
                                    .getAttributes().getAttribute(
                                    CSS.Attribute.MARGIN_LEFT)
                                    .toString());
                        }
                    }
                } catch (Throwable t) {
                }
                try {
                    ((HTMLDocument) getElement().getDocument())
                            .getStyleSheet().getBoxPainter(att).getInset(
                                    View.RIGHT, getBox());
                } catch (Throwable t) {
                }

                // The first pass seeds firstRowIndex with the current row count, so that pass
                // compares equal and counts as full.
                if (firstRowIndex == -1)
                    firstRowIndex = rootBox.getViewCount();
                // If the row count differs from firstRowIndex, the pass is treated as partial.
                lastRowIndex = rootBox.getViewCount();

                if (firstRowIndex == lastRowIndex) {
                    firstRowIndex = lastRowIndex;
                } else {
                    partial = true;
                }
                // Children that are not TR are skipped. Every child must carry a NameAttribute,
                // because equals is called on it directly.
                for (int i = 0; i < rootBox.getViewCount(); i++) {
                    View rowt = rootBox.getView(i);
                    AbstractDocument.AbstractElement rowEl = (AbstractDocument.AbstractElement) rowt.getElement();

                    if (rowEl
                            .getAttribute(StyleConstants.NameAttribute)
                            .equals(HTML.Tag.TR)) {
                        Rectangle rb = (java.awt.Rectangle) rootBox
                                .getChildAllocation(i, r);
                        // On a partial pass, the first row's movement away from rowTop is added to
                        // scrollOffset. firstRowIndex then takes the new count, so the next pass
                        // with that count is full again. Example: rowTop 40 and a first row now at
                        // 65 add 25 to scrollOffset. Both branches act only when the row at index
                        // 0 is a TR.
                        if (partial) {
                            if (i == 0) {
                                scrollOffset += rb.y - rowTop;
                                firstRowIndex = lastRowIndex;
                            }
                        } else {
                            // On a full pass, remember where the first row starts as the base for
                            // the next partial pass.
                            if (i == 0) {
                                rowTop = rb.y;
                            }
                        }

                        for (int j = 0; j < rowt
                                .getViewCount(); j++) {
                            boolean stdRect = false;
                            View cell = rowt.getView(j);

                            AbstractDocument.AbstractElement tdEle = (AbstractDocument.AbstractElement) cell
                                    .getElement();
                            // Only TD and TH children get rectangles; any other child of the row
                            // is ignored.
                            if (tdEle.getAttribute(StyleConstants.NameAttribute)
                                    .equals(HTML.Tag.TD))
                                stdRect = true;
                            else if (tdEle.getAttribute(StyleConstants.NameAttribute)
                                    .equals(HTML.Tag.TH))
                                stdRect = true;
                            if (stdRect)
                            {
                                // The cell's allocation within the row's allocation rb, then moved
                                // up and left by the table margins read above.
                                Rectangle r2 = (java.awt.Rectangle) rowt
                                        .getChildAllocation(j, rb);

                                r2.x -= (int) left;
                                r2.y -= (int) top;
                                // Default color for g; a side with a positive width below replaces
                                // it with that side's color.
                                g.setColor(Color.lightGray); // Border Color

                                // Each side's width and color are looked up in bottom, top, right,
                                // left order. The stroke is put back right after it is set, so g
                                // ends with its original stroke and the color of the last positive
                                // side.
                                int leftBorder = getBottomBorderWidth(tdEle.getAttributes(), cell.getElement());

                                if(leftBorder > 0)
                                {
                                    Stroke bakStroke = ((Graphics2D)g).getStroke();
                                    Color c = getBottomBorderColor(cell.getAttributes());
                                    g.setColor(c);
                                    ((Graphics2D)g).setStroke(new BasicStroke(leftBorder));
                                    ((Graphics2D)g).setStroke(bakStroke);
                                }

                                leftBorder = getTopBorderWidth(cell.getAttributes(), cell.getElement());
                                if(leftBorder > 0)
                                {
                                    Stroke bakStroke = ((Graphics2D)g).getStroke();
                                    Color c = getTopBorderColor(cell.getAttributes());
                                    g.setColor(c);
                                    ((Graphics2D)g).setStroke(new BasicStroke(leftBorder));
                                    ((Graphics2D)g).setStroke(bakStroke);
                                }

                                leftBorder = getRightBorderWidth(cell.getAttributes(), cell.getElement());
                                if(leftBorder > 0)
                                {
                                    Stroke bakStroke = ((Graphics2D)g).getStroke();
                                    Color c = getRightBorderColor(cell.getAttributes());
                                    g.setColor(c);
                                    ((Graphics2D)g).setStroke(new BasicStroke(leftBorder));
                                    ((Graphics2D)g).setStroke(bakStroke);
                                }

                                leftBorder = getLeftBorderWidth(cell.getAttributes(), cell.getElement());
                                if(leftBorder > 0)
                                {
                                    Stroke bakStroke = ((Graphics2D)g).getStroke();
                                    Color c = getLeftBorderColor(cell.getAttributes());
                                    g.setColor(c);
                                    ((Graphics2D)g).setStroke(new BasicStroke(leftBorder));
                                    ((Graphics2D)g).setStroke(bakStroke);
                                }

                                // A cell counts as selected when its element is in the document's
                                // selectedCells vector; this requires the document to be an
                                // EditorDocument.
                                Vector vSelCells = ((EditorDocument) getDocument()).selectedCells;
                                boolean cellSelected = vSelCells.contains(tdEle);

                                // A selected cell leaves g set to the translucent highlight in
                                // paint mode for whatever draws next.
                                if (cellSelected)
                                {
                                    g.setColor(highlightColor);
                                    g.setPaintMode();
                                }
                                // scrollOffset is taken off after the margins. A cell at y 100
                                // with a top margin of 10 and a scrollOffset of 25 is stored at y
                                // 65.
                                r2.y -= scrollOffset;
                                // Each map gets its own clone, so later changes to r2 or to one
                                // map's entry do not reach the other.
                                viewBounds.put(cell, r2.clone());
                                elementBounds.put(tdEle, r2.clone());
                            }
                        }
                    }
                } // row loop
            }
            // Runs on every pass that gets this far, including passes where g is not a Graphics2D.
            r.y -= scrollOffset;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the TR children of view and hands paintCells each cell view with its allocation, which
     * is computed inside the row's allocation. Any Throwable ends the walk silently, so rows after
     * a failure are not painted.
     */
    void paintRows(View view, Shape bounds, Graphics g) {
        try {
            for (int j = 0; j < view.getViewCount(); j++) {
                View row = view.getView(j);
                AbstractDocument.AbstractElement rowEl = (AbstractDocument.AbstractElement) row.getElement();
                Shape rb = view.getChildAllocation(j, bounds);

                if (rowEl.getAttribute(StyleConstants.NameAttribute).equals(
                        HTML.Tag.TR)) {
                    for (int i = 0; i < row.getViewCount(); i++) {
                        paintCells(row.getView(i), g, row.getChildAllocation(
                                i, rb));
                    }
                }
            }
        } catch (Throwable t) {
        }

    } // paintRows()

    /**
     * Goes through the children of the given cell view. A child is painted only when the editor
     * type and the child's class name both match fixed strings: first its background box through
     * the style sheet's box painter, then the child itself. Allocations must be Rectangles.
     */
    void paintCells(View view, Graphics g, Shape bounds) {

        for (int part = 0; part < view.getViewCount(); part++) {
            View cell = view.getView(part);
            Rectangle cb = (java.awt.Rectangle) view.getChildAllocation(part,
                    bounds);
            if (HTMLEditor.editorType.startsWith(ChildView.decode("")))
                if (cell
                        .getClass()
                        .getName()
                        .equals(ChildView.decode(""))) {
                    ((HTMLDocument) getDocument()).getStyleSheet()
                            .getBoxPainter(cell.getAttributes())
                            .paint(g, cb.x, cb.y, cb.width, cb.height, this);
                    cell.paint(g, cb);
                }
        }
    } // paintCells()

    /**
     * Paints the table's outer border into area after resizing area in place by paddings and
     * margins, so the caller's rectangle is changed. With borderAttr above zero, one Swing border
     * chosen by tabquery is painted and the method returns. Otherwise each side with a positive
     * CSS width is drawn as a line moved up by scrollOffset, in that side's resolved color and
     * style.
     */
    public void paintTableBorder(View view, Rectangle area, Graphics g) {
        Border border = null;
        int borderWidth = borderAttr;
        String tabquery = "";
        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;
        if (rootBox.getAttributes().getAttribute(
                CSS.Attribute.BORDER_STYLE) != null) {
            rootBox.getAttributes().getAttribute(
                    CSS.Attribute.BORDER_STYLE).toString();
        }
        tabquery = ChildView.decode("");
        // Width starts from the box's laid-out width and replaces whatever width area came in
        // with.
        area.width = ((BoxView) view).getWidth();
        if (view.getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT) != null) {
            if (view.getAttributes().isDefined(CSS.Attribute.PADDING_LEFT)) {
                // Each horizontal padding adds its pixel value plus 1: a 200-pixel box with a
                // 4-pixel left padding becomes 205 wide.
                area.width += (int) EditorUtils.toPixels(view.getAttributes()
                        .getAttribute((CSS.Attribute.PADDING_LEFT)).toString()) + 1;
            }
        }
        if (view.getAttributes().getAttribute((CSS.Attribute.PADDING_RIGHT)) != null) {
            if (view.getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT)) {
                area.width += (int) EditorUtils.toPixels(view.getAttributes()
                        .getAttribute((CSS.Attribute.PADDING_RIGHT)).toString()) + 1;
            }
        }
        if (view.getAttributes().getAttribute(CSS.Attribute.PADDING_TOP) != null) {
            if (view.getAttributes().isDefined(CSS.Attribute.PADDING_TOP)) {
                EditorUtils.toPixels(view.getAttributes()
                        .getAttribute(CSS.Attribute.PADDING_TOP).toString());
            }
        }
        if (view.getAttributes().getAttribute(
                (CSS.Attribute.PADDING_BOTTOM)) != null) {
            if (view.getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM)) {
                EditorUtils.toPixels(view.getAttributes()
                        .getAttribute(CSS.Attribute.PADDING_BOTTOM).toString());
            }
        }
        if (view.getAttributes().getAttribute(
                (CSS.Attribute.MARGIN_BOTTOM)) != null) {
            if (view.getAttributes().isDefined(CSS.Attribute.MARGIN_BOTTOM)) {
                // The bottom margin grows the height by its value plus 1. The top margin then
                // takes its value off and adds 1 back. A height of 100 with margins of 5 and 3
                // gives 100 + 6 - 3 + 1 = 104.
                area.height += (int) EditorUtils.toPixels((view.getAttributes()
                        .getAttribute((CSS.Attribute.MARGIN_BOTTOM)))
                        .toString()) + 1;
            }
        }
        if (view.getAttributes().getAttribute((CSS.Attribute.MARGIN_TOP)) != null) {
            if (view.getAttributes().isDefined(CSS.Attribute.MARGIN_TOP)) {
                area.height = area.height - (int) EditorUtils.toPixels((view.getAttributes()
                        .getAttribute((CSS.Attribute.MARGIN_TOP))).toString())
                    + 1;
            }
        }
        if (view.getAttributes().getAttribute((CSS.Attribute.MARGIN_LEFT)) != null) {
            if (view.getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT)) {
                // The left margin takes its value off the width and adds 1 back: 205 with a
                // 10-pixel margin gives 196.
                area.width = area.width - (int) EditorUtils.toPixels((view.getAttributes()
                        .getAttribute((CSS.Attribute.MARGIN_LEFT))).toString())
                    + 1;
            }
        }
        // The etched borders use the border color's brighter and darker shades for highlight and
        // shadow. Each Swing border is drawn one pixel taller than area.
        if (borderWidth > 0) {
            if (tabquery.equals(ChildView.decode(""))) {
                Color c = EditorUtils.getBorderColor(rootBox.getElement(), rootBox.getAttributes());
                // The lowered etched border takes its color from EditorUtils; the raised and line
                // borders use this class's getBorderColor.
                border = new EtchedBorder(EtchedBorder.LOWERED, c.brighter(), c.darker());
                border.paintBorder(null, g, area.x, area.y, area.width, area.height + 1);
                return;
            }
            if (tabquery.equals(ChildView.decode(""))) {
                Color c = getBorderColor(rootBox.getAttributes());
                border = new EtchedBorder(EtchedBorder.RAISED, c.brighter(), c.darker());
                border.paintBorder(null, g, area.x, area.y, area.width, area.height + 1);
                return;
            }
            if (tabquery.equals(ChildView.decode(""))) {
                Color c = getBorderColor(rootBox.getAttributes());
                border = new LineBorder(c);
            }
            border.paintBorder(null, g, area.x, area.y, area.width, area.height + 1);
            return;
        }

        bottom = (int) ((HTMLDocument) getElement().getDocument())
                .getStyleSheet().getBoxPainter(
                        rootBox.getElement().getAttributes()).getInset(
                        View.BOTTOM, getBox());
        left = 0;
        top = (int) ((HTMLDocument) getElement().getDocument())
                .getStyleSheet().getBoxPainter(
                        rootBox.getElement().getAttributes()).getInset(
                        View.TOP, getBox());

        // Each side below saves the current stroke, draws with a stroke built by
        // createBorderStroke from that side's width and style, and then restores the saved stroke.
        bottom = getBottomBorderWidth(view.getAttributes(), view.getElement());
        if(bottom > 0)
        {
            Stroke bakStroke = ((Graphics2D)g).getStroke();
            Color c = EditorUtils.getBottomBorderColor(view.getElement(), view.getAttributes());
            g.setColor(c);
            String bottomStyle = getBottomBorderStyle(view.getAttributes());
            Stroke dashed = createBorderStroke(bakStroke, bottom, bottomStyle);
            ((Graphics2D)g).setStroke(dashed);
            // The bottom line sits at the lower edge less scrollOffset and runs past both corners
            // by the width: x 10, width 100 and bottom 2 draw from x 8 to x 112.
            g.drawLine(area.x-bottom, area.y - scrollOffset + area.height, area.x + area.width + bottom, area.y - scrollOffset + area.height);
            // For one style value, a second line is drawn 2 × width further out, without the
            // corner overhang.
            if(bottomStyle.equals(ChildView.decode("")))
                g.drawLine(area.x, area.y - scrollOffset + area.height + 2 * bottom, area.x + area.width, area.y - scrollOffset + area.height + 2 * bottom);
            ((Graphics2D)g).setStroke(bakStroke);
        }

        top = getTopBorderWidth(view.getAttributes(), view.getElement());
        if(top > 0)
        {
            Stroke bakStroke = ((Graphics2D)g).getStroke();
            Color c = EditorUtils.getTopBorderColor(view.getElement(), view.getAttributes());
            g.setColor(c);
            String topStyle = getTopBorderStyle(view.getAttributes());
            Stroke dashed = createBorderStroke(bakStroke, top, topStyle);
            ((Graphics2D)g).setStroke(dashed);
            // The top line sits at the upper edge less scrollOffset; its second line, for the
            // matching style, is 2 × width above it.
            g.drawLine(area.x - top, area.y - scrollOffset , area.x + area.width + top, area.y - scrollOffset);
            if(topStyle.equals(ChildView.decode("")))
                g.drawLine(area.x, area.y - scrollOffset - 2 * top, area.x + area.width, area.y - scrollOffset - 2 * top);
            ((Graphics2D)g).setStroke(bakStroke);
        }

        right = getRightBorderWidth(view.getAttributes(), view.getElement());
        if(right > 0)
        {
            Stroke bakStroke = ((Graphics2D)g).getStroke();
            Color c = EditorUtils.getRightBorderColor(view.getElement(), view.getAttributes());
            g.setColor(c);
            String rightStyle = getRightBorderStyle(view.getAttributes());
            Stroke dashed = createBorderStroke(bakStroke, right, rightStyle);
            ((Graphics2D)g).setStroke(dashed);
            g.drawLine(area.x + area.width + right, area.y - scrollOffset, area.x + area.width + right, area.y - scrollOffset + area.height);
            if(rightStyle.equals(ChildView.decode("")))
                g.drawLine(area.x + area.width + 2 * right, area.y - scrollOffset, area.x + area.width + 2 * right, area.y - scrollOffset + area.height);
            ((Graphics2D)g).setStroke(bakStroke);
        }

        left = getLeftBorderWidth(view.getAttributes(), view.getElement());
        if(left > 0)
        {
            String leftStyle = getLeftBorderStyle(view.getAttributes());
            Stroke bakStroke = ((Graphics2D)g).getStroke();
            Color c = EditorUtils.getLeftBorderColor(view.getElement(), view.getAttributes());
            g.setColor(c);
            Stroke dashed = createBorderStroke(bakStroke, left, leftStyle);
            ((Graphics2D)g).setStroke(dashed);
            // The left line is the side's width left of the edge, and the second line twice that.
            g.drawLine(area.x - left, area.y - scrollOffset, area.x - left, area.y - scrollOffset + area.height);
            if(leftStyle.equals(ChildView.decode("")))
                g.drawLine(area.x - 2 * left, area.y - scrollOffset, area.x - 2 * left, area.y - scrollOffset + area.height);
            ((Graphics2D)g).setStroke(bakStroke);
        }
    } // paintTableBorder()

    /**
     * Maps a style string to a stroke of the given width. Two style values get butt-capped dashes
     * of 7 and of 2 units; any other value gets a solid stroke. style must not be null.
     */
    public Stroke createBorderStroke(Stroke bakStroke, int width, String style)
    {
        if(style.equals(ChildView.decode("")))
            return new BasicStroke(width, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 1.0f, dashDashes, 0.0f);
        else if(style.equals(ChildView.decode("")))
        {
            return new BasicStroke(width, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 1.0f, dotDashes, 0.0f);
        }
        else // solid
            return new BasicStroke(width);
    }

    /**
     * Resolves the table-wide border color. Without BORDER_COLOR it comes from the BORDER
     * shorthand. A BORDER_COLOR equal, ignoring case, to one fixed value also falls back to
     * BORDER; any other BORDER_COLOR is parsed directly. The result is Color.gray whenever the
     * chosen property is absent or matches nothing.
     */
    public Color getBorderColor(AttributeSet att) {
        Color bColor = Color.gray;
        Object color = att.getAttribute(CSS.Attribute.BORDER_COLOR);
        Object border = null;
        if (color == null)
        {
            bColor = getColorForProperty(att, CSS.Attribute.BORDER);
        } else {
            String sColor = (att.getAttribute(CSS.Attribute.BORDER_COLOR))
                    .toString();
            if (sColor.equalsIgnoreCase(ChildView.decode(""))) {
                border = att.getAttribute(CSS.Attribute.BORDER);
                bColor = getColorForProperty(att,
                        (border != null) ? CSS.Attribute.BORDER
                                : CSS.Attribute.BORDER);
            } else
                bColor = getColorForProperty(att, CSS.Attribute.BORDER_COLOR);
        }
        return bColor;
    }

    /**
     * Tries the BORDER_TOP shorthand first and returns its color unless it is the Color.gray
     * constant that getColorForProperty gives for a miss. The test is by identity, so only that
     * constant counts as a miss. After that it falls back the same way getBorderColor does.
     */
    public Color getTopBorderColor(AttributeSet att) {
        Color tbColor = Color.gray;
        Object top = att.getAttribute(CSS.Attribute.BORDER_TOP);
        Object color = null;
        Object border = null;
        if (top != null) {
            tbColor = getColorForProperty(att, CSS.Attribute.BORDER_TOP);
            if (tbColor != Color.gray)
                return tbColor;
            else
                color = att.getAttribute(CSS.Attribute.BORDER_COLOR);
        } else
            color = att.getAttribute(CSS.Attribute.BORDER_COLOR);

        if (color == null)
        {
            tbColor = getColorForProperty(att, CSS.Attribute.BORDER);
        } else {
            String sColor = (att.getAttribute(CSS.Attribute.BORDER_COLOR))
                    .toString();
            if (sColor.equalsIgnoreCase(ChildView.decode(""))) {
                border = att.getAttribute(CSS.Attribute.BORDER);
                tbColor = getColorForProperty(att,
                        (border != null) ? CSS.Attribute.BORDER
                                : CSS.Attribute.BORDER);
            } else
                tbColor = getColorForProperty(att, CSS.Attribute.BORDER_COLOR);
        }
        return tbColor;
    }

    /**
     * The same fallback chain as getTopBorderColor, starting from BORDER_BOTTOM.
     */
    public Color getBottomBorderColor(AttributeSet att) {
        Color bbColor = Color.gray;
        Object bottom = att.getAttribute(CSS.Attribute.BORDER_BOTTOM);
        Object color = null;
        Object border = null;
        if (bottom != null) {
            bbColor = getColorForProperty(att, CSS.Attribute.BORDER_BOTTOM);
            if (bbColor != Color.gray)
                return bbColor;
            else
                color = att.getAttribute(CSS.Attribute.BORDER_COLOR);
        } else
            color = att.getAttribute(CSS.Attribute.BORDER_COLOR);

        if (color == null)
        {
            bbColor = getColorForProperty(att, CSS.Attribute.BORDER);
        } else {
            String sColor = (att.getAttribute(CSS.Attribute.BORDER_COLOR))
                    .toString();
            if (sColor.equalsIgnoreCase(ChildView.decode(""))) {
                border = att.getAttribute(CSS.Attribute.BORDER);
                bbColor = getColorForProperty(att,
                        (border != null) ? CSS.Attribute.BORDER
                                : CSS.Attribute.BORDER);
            } else
                bbColor = getColorForProperty(att, CSS.Attribute.BORDER_COLOR);
        }
        return bbColor;
    }

    /**
     * The same fallback chain as getTopBorderColor, starting from BORDER_RIGHT.
     */
    public Color getRightBorderColor(AttributeSet att) {
        Color rbColor = Color.gray;
        Object right = att.getAttribute(CSS.Attribute.BORDER_RIGHT);
        Object color = null;
        Object border = null;
        if (right != null) {
            rbColor = getColorForProperty(att, CSS.Attribute.BORDER_RIGHT);
            if (rbColor != Color.gray)
                return rbColor;
            else
                color = att.getAttribute(CSS.Attribute.BORDER_COLOR);
        } else
            color = att.getAttribute(CSS.Attribute.BORDER_COLOR);

        if (color == null)
        {
            rbColor = getColorForProperty(att, CSS.Attribute.BORDER);
        } else {
            String sColor = (att.getAttribute(CSS.Attribute.BORDER_COLOR))
                    .toString();
            if (sColor.equalsIgnoreCase(ChildView.decode(""))) {
                border = att.getAttribute(CSS.Attribute.BORDER);
                rbColor = getColorForProperty(att,
                        (border != null) ? CSS.Attribute.BORDER
                                : CSS.Attribute.BORDER);
            } else
                rbColor = getColorForProperty(att, CSS.Attribute.BORDER_COLOR);
        }
        return rbColor;
    }

    /**
     * The same fallback chain as getTopBorderColor, starting from BORDER_LEFT.
     */
    public Color getLeftBorderColor(AttributeSet att) {
        Color lbColor = Color.gray;
        Object left = att.getAttribute(CSS.Attribute.BORDER_LEFT);
        Object color = null;
        Object border = null;
        if (left != null) {
            lbColor = getColorForProperty(att, CSS.Attribute.BORDER_LEFT);
            if (lbColor != Color.gray)
                return lbColor;
            else
                color = att.getAttribute(CSS.Attribute.BORDER_COLOR);
        } else
            color = att.getAttribute(CSS.Attribute.BORDER_COLOR);

        if (color == null)
        {
            lbColor = getColorForProperty(att, CSS.Attribute.BORDER);
        } else {
            String sColor = (att.getAttribute(CSS.Attribute.BORDER_COLOR))
                    .toString();
            if (sColor.equalsIgnoreCase(ChildView.decode(""))) {
                border = att.getAttribute(CSS.Attribute.BORDER);
                lbColor = getColorForProperty(att,
                        (border != null) ? CSS.Attribute.BORDER
                                : CSS.Attribute.BORDER);
            } else
                lbColor = getColorForProperty(att, CSS.Attribute.BORDER_COLOR);
        }
        return lbColor;
    }

    /**
     * Turns a color or border property into a Color through the document's style sheet.
     * BORDER_COLOR is converted whole. Any other property is read as a shorthand: when a fixed
     * marker is absent, the value is split into tokens and the first recognized token decides the
     * color. When the marker is present, the text from it onward is converted. A missing property
     * gives Color.gray.
     */
    public Color getColorForProperty(AttributeSet att, Object property) {
        String value = null;
        Object color = att.getAttribute(property);
        if (color == null)
            return Color.gray;
        else
            value = (att.getAttribute(property)).toString();
        if (property == CSS.Attribute.BORDER_COLOR) // return color directly
        {
            return ((HTMLDocument) rootBox.getElement().getDocument())
                    .getStyleSheet().stringToColor(value);
        } else // border shorthand
        {
            int indx = value.indexOf(ChildView.decode(""));
            if (indx == -1)
            {
                // Tokens are compared in order, ignoring case, and the first match returns at
                // once, so later tokens are never examined.
                StringTokenizer st = new StringTokenizer(value,
                        ChildView.decode(""));
                while (st.hasMoreTokens())
                {
                    String t = st.nextToken();
                    if (t.startsWith(""))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(t);
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                    else if (t.equalsIgnoreCase(ChildView.decode("")))
                        return ((HTMLDocument) rootBox.getElement()
                                .getDocument()).getStyleSheet()
                                .stringToColor(ChildView.decode(""));
                }
                // No token was recognized, so the shorthand gives the same default as a missing
                // property.
                return Color.gray;
            }
            // Marker present: the color text is cut out of the value starting at the marker.
            indx = value.indexOf(ChildView.decode(""));
            int end = value.indexOf("", indx);
            return ((HTMLDocument) rootBox.getElement().getDocument())
                    .getStyleSheet().stringToColor(value.substring(indx, end + 1));
        }
    }

    /**
     * Prefers the attribute under a fixed key, then BORDER_TOP, then BORDER, and reads the style
     * keyword from the first one that is set.
     */
    public String getTopBorderStyle(AttributeSet att) {
        Object top = att.getAttribute(ChildView.decode(""));
        if (top != null) {
            return getStyleForProperty(att,
                    ChildView.decode(""));
        } else {
            top = att.getAttribute(CSS.Attribute.BORDER_TOP);
            return getStyleForProperty(att,
                    ((top != null) ? CSS.Attribute.BORDER_TOP
                            : CSS.Attribute.BORDER));
        }
    }

    /**
     * The same preference order as getTopBorderStyle, with BORDER_BOTTOM as the side shorthand.
     */
    public String getBottomBorderStyle(AttributeSet att) {
        Object bottom = att.getAttribute(ChildView.decode(""));
        if (bottom != null) {
            return getStyleForProperty(att,
                    ChildView.decode(""));
        } else {
            bottom = att.getAttribute(CSS.Attribute.BORDER_BOTTOM);
            return getStyleForProperty(att,
                    ((bottom != null) ? CSS.Attribute.BORDER_BOTTOM
                            : CSS.Attribute.BORDER));
        }
    }

    /**
     * The same preference order as getTopBorderStyle, with BORDER_LEFT as the side shorthand.
     */
    public String getLeftBorderStyle(AttributeSet att) {
        Object left = att.getAttribute(ChildView.decode(""));
        if (left != null) {
            return getStyleForProperty(att,
                    ChildView.decode(""));
        } else {
            left = att.getAttribute(CSS.Attribute.BORDER_LEFT);
            return getStyleForProperty(att,
                    ((left != null) ? CSS.Attribute.BORDER_LEFT
                            : CSS.Attribute.BORDER));
        }
    }

    /**
     * The same preference order as getTopBorderStyle, with BORDER_RIGHT as the side shorthand.
     */
    public String getRightBorderStyle(AttributeSet att) {
        Object right = att.getAttribute(ChildView.decode(""));
        if (right != null) {
            return getStyleForProperty(att,
                    ChildView.decode(""));
        } else {
            right = att.getAttribute(CSS.Attribute.BORDER_RIGHT);
            return getStyleForProperty(att,
                    ((right != null) ? CSS.Attribute.BORDER_RIGHT
                            : CSS.Attribute.BORDER));
        }
    }

    /**
     * Searches the value for style keywords in a fixed order and returns a style name for the
     * first one found. A value holding two keywords gets the one checked earlier, and a keyword
     * inside a longer word also matches. A missing property or no keyword gives a default name.
     */
    public String getStyleForProperty(AttributeSet att, Object prop) {
        String value = null;
        Object style = att.getAttribute(prop);
        if (style == null)
            return ChildView.decode("");
        else
            value = (att.getAttribute(prop)).toString();
        int indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return ChildView.decode("");
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return ChildView.decode("");
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return ChildView.decode("");
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return ChildView.decode("");
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return ChildView.decode("");
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return ChildView.decode("");
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return ChildView.decode("");
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return ChildView.decode("");
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return ChildView.decode("");
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return ChildView.decode("");
        return ChildView.decode("");
    }

    /**
     * Looks for the top width property first, then the BORDER_TOP shorthand, and finally picks
     * BORDER_WIDTH or BORDER from a third lookup. Every lookup reads the element through
     * EditorUtils.getCssAttribute.
     */
    public int getTopBorderWidth(AttributeSet att, Element el) {
        Object top = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_TOP_WIDTH);
        if (top != null) {
            return getWidthForProperty(att, CSS.Attribute.BORDER_TOP_WIDTH,
                    el);
        } else {
            top = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_TOP);
            if (top != null) {
                return getWidthForProperty(att, CSS.Attribute.BORDER_TOP, el);
            } else {
                top = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_RIGHT_WIDTH);
                return getWidthForProperty(att,
                        ((top != null) ? CSS.Attribute.BORDER_WIDTH
                                : CSS.Attribute.BORDER), el);
            }
        }
    }

    /**
     * The right side's chain: BORDER_RIGHT_WIDTH, then BORDER_RIGHT, then BORDER_WIDTH if it is
     * set, otherwise BORDER.
     */
    public int getRightBorderWidth(AttributeSet att, Element el) {
        Object right = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_RIGHT_WIDTH);
        if (right != null) {
            return getWidthForProperty(att, CSS.Attribute.BORDER_RIGHT_WIDTH,
                    el);
        } else {
            right = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_RIGHT);
            if (right != null) {
                return getWidthForProperty(att, CSS.Attribute.BORDER_RIGHT, el);
            } else {
                right = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_WIDTH);
                return getWidthForProperty(att,
                        ((right != null) ? CSS.Attribute.BORDER_WIDTH
                                : CSS.Attribute.BORDER), el);
            }
        }
    }

    /**
     * The left side's chain: BORDER_LEFT_WIDTH, then BORDER_LEFT, then BORDER_WIDTH if it is set,
     * otherwise BORDER.
     */
    public int getLeftBorderWidth(AttributeSet att, Element el) {
        Object left = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_LEFT_WIDTH);
        if (left != null) {
            return getWidthForProperty(att, CSS.Attribute.BORDER_LEFT_WIDTH,
                    el);
        } else {
            left = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_LEFT);
            if (left != null) {
                return getWidthForProperty(att, CSS.Attribute.BORDER_LEFT, el);
            } else {
                left = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_WIDTH);
                return getWidthForProperty(att,
                        ((left != null) ? CSS.Attribute.BORDER_WIDTH
                                : CSS.Attribute.BORDER), el);
            }
        }
    }

    /**
     * Turns a CSS width into whole pixels. Two unit markers are tried in turn; for each, the last
     * space-separated token before the marker is parsed, so text x 3 ahead of the marker gives 3.
     * Four keywords give the fixed widths 2, 5, 10 and 4. Anything else must be a plain integer. A
     * missing value or a failed parse gives 0.
     */
    public int getWidthForProperty(AttributeSet att, Object property, Element el) {
        String value = null;
        Object width = EditorUtils.getCssAttribute(el, (CSS.Attribute) property);
        if (width == null)
            return 0;
        else
            value = width.toString();
        // A decimal such as 1.5 before the unit fails parseInt, so the width becomes 0 rather than
        // being rounded.
        int indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
        {
            // keep the last number before the unit
            value = value.substring(0, value.indexOf(ChildView.decode(""))).trim();
            indx = value.indexOf(" ");
            if (indx != -1)
                value = value.substring(value.lastIndexOf(" ")).trim();
            try {
                return Integer.parseInt(value);
            } catch (Throwable t) {
                return 0;
            }
        }
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
        {
            value = value.substring(0, value.indexOf(ChildView.decode(""))).trim();
            indx = value.indexOf(" ");
            if (indx != -1)
                value = value.substring(value.lastIndexOf(" ")).trim();
            try {
                return Integer.parseInt(value);
            } catch (Throwable t) {
                return 0;
            }
        }
        // The keyword checks are substring searches that run only when neither unit marker was
        // found.
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return 2;
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return 5;
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return 10;
        indx = value.indexOf(ChildView.decode(""));
        if (indx != -1)
            return 4;
        // Last resort: the whole value as an integer, so a bare 3 gives 3 and any other text gives
        // 0.
        try {
            return Integer.parseInt(value);
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * The bottom side's chain: BORDER_BOTTOM_WIDTH, then BORDER_BOTTOM, then BORDER_WIDTH if it is
     * set, otherwise BORDER.
     */
    public int getBottomBorderWidth(AttributeSet att, Element el) {
        Object bottom = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_BOTTOM_WIDTH);
        if (bottom != null) {
            return getWidthForProperty(att, CSS.Attribute.BORDER_BOTTOM_WIDTH,
                    el);
        } else {
            bottom = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_BOTTOM);
            if (bottom != null) {
                return getWidthForProperty(att, CSS.Attribute.BORDER_BOTTOM, el);
            } else {
                bottom = EditorUtils.getCssAttribute(el, CSS.Attribute.BORDER_WIDTH);
                return getWidthForProperty(att,
                        ((bottom != null) ? CSS.Attribute.BORDER_WIDTH
                                : CSS.Attribute.BORDER), el);
            }
        }
    }

    /**
     * This view reports zero insets and zero spans on every axis; the wrapped box does the real
     * layout.
     */
    public int getLeftInset() {
        return 0;
    }

    public int getRightInset() {
        return 0;
    }

    public float getMaximumSpan(int axis) {
        return 0.0f;
    }

    public float getMinimumSpan(int axis) {
        return 0.0f;
    }

    public float getPreferredSpan(int axis) {
        return 0.0f;
    }

    /**
     * Delegates to the box with the caller's shape, so positions map through the table's own
     * layout.
     */
    public Shape modelToView(int pos, Shape a, Position.Bias b)
            throws BadLocationException {
        return rootBox.modelToView(pos, a, b);
    }

    public float getAlignment(int axis) {
        return 0.0f;
    }

    /**
     * Forwards to the box's second-to-last child with the caller's shape. This needs at least two
     * child views; with fewer, the index is negative and getView throws.
     */
    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        int index = rootBox.getViewCount() - 2;
        View v = rootBox.getView(index);
        rootBox.getChildAllocation(index, a);
        return v.viewToModel(x, y, a, bias);
    }

    /**
     * XORs each character with a key that cycles through five values by position (index mod 5).
     * The length never changes, and applying it twice gives back the input.
     */
    private static String decode(String s) {
        char ac[] = s.toCharArray();
        int size = ac.length;
        int i = 0;
        while (i < size) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 90;
                    break;
            }
            ac[i] ^= key;
            i++;
        }
        return new String(ac);
    }
}
