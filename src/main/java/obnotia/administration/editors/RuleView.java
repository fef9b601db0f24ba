/*
 * Paints and measures a horizontal rule. Its thickness comes from the element's size attribute,
 * and its width, alignment and margins come from the style sheet's view attributes. Along x it
 * prefers a span of 1 but stretches with the line, and it asks for a forced break. It maps the
 * caret to its left or right edge.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * View of HR: a horizontal rule (shaded, or solid with noshade), with its size, width, alignment
 * and margins taken from the attributes.
 */
public class RuleView extends View {
    /**
     * Gap in pixels kept above the rule; it is counted twice in the preferred height.
     */
    private static final int SPACE = 3;

    public RuleView(Element elem) {
        super(elem);
    }

    public AttributeSet getAttributes() {
        return ((HTMLDocument) getDocument()).getStyleSheet().getViewAttributes(this);
    }

    private int size() {
        try {
            // A missing size turns into the text "null", which fails to parse and gives 2; any
            // value below 2 becomes 2, so size 5 stays 5 and size 1 gives 2.
            return Math.max(2, Integer.parseInt(String.valueOf(getElement().getAttributes().getAttribute(HTML.Attribute.SIZE)).trim()));
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    public void paint(Graphics g, Shape a) {
        Rectangle alloc = a.getBounds();
        AttributeSet attr = getAttributes();
        int left = EditorUtils.leftMarginOf(attr, getElement());
        int right = EditorUtils.rightMarginOf(attr, getElement());
        int width = alloc.width - left - right;
        Object w = attr.getAttribute(CSS.Attribute.WIDTH);
        if (w != null) {
            String s = w.toString().trim();
            float pct = EditorUtils.getFloatFromString(s);
            // A percentage is taken of the space between the margins, so 50% of 400 gives 200; any
            // other value is converted to pixels, with at least 1.
            width = s.endsWith("%") && pct >= 0 ? (int) (width * pct / 100) : (int) Math.max(1, EditorUtils.toPixels(s));
        }
        int x = alloc.x + left;
        // With no alignment attribute the rule is centered.
        int align = attr.getAttribute(StyleConstants.Alignment) == null ? StyleConstants.ALIGN_CENTER : StyleConstants.getAlignment(attr);
        if (align == StyleConstants.ALIGN_CENTER)
            x = alloc.x + left + (alloc.width - left - right - width) / 2;
        else if (align == StyleConstants.ALIGN_RIGHT)
            x = alloc.x + alloc.width - right - width;
        int y = alloc.y + SPACE + EditorUtils.topMarginOf(attr, getElement());
        int height = size();
        // Noshade draws a solid black bar and skips the shaded edges.
        if (getElement().getAttributes().isDefined(HTML.Attribute.NOSHADE)) {
            g.setColor(Color.black);
            g.fillRect(x, y, width, height);
            return;
        }
        Color bg = getContainer() == null ? null : getContainer().getBackground();
        // The bottom and right edges are light and the top and left edges dark gray, which gives
        // the sunken look. The light colour is light gray on a white or missing background, and
        // white otherwise.
        g.setColor(bg == null || bg.equals(Color.white) ? Color.lightGray : Color.white);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.setColor(Color.darkGray);
        g.drawLine(x, y, x + width - 1, y);
        g.drawLine(x, y, x, y + height - 1);
    }

    public float getPreferredSpan(int axis) {
        // A width of 1 plus a resize weight of 1 lets the box stretch the rule to the line's
        // width.
        if (axis == X_AXIS)
            return 1;
        AttributeSet attr = getAttributes();
        // With size 2 and no margins, the height is 2 + 2 * 3 = 8.
        return size() + 2 * SPACE + EditorUtils.topMarginOf(attr, getElement()) + EditorUtils.bottomMarginOf(attr, getElement());
    }

    /** The rule is as wide as its line. */
    public int getResizeWeight(int axis) {
        return axis == X_AXIS ? 1 : 0;
    }

    public int getBreakWeight(int axis, float pos, float len) {
        // Along x the rule demands a break, so it ends its line; along y it cannot be broken.
        return axis == X_AXIS ? ForcedBreakWeight : BadBreakWeight;
    }

    public View breakView(int axis, int offset, float pos, float len) {
        return null;
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) {
        Rectangle r = a.getBounds();
        // The caret is a zero-width box at the left edge, or at the right edge for the end offset.
        if (pos == getEndOffset())
            r.x += r.width;
        r.width = 0;
        return r;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        Rectangle alloc = a.getBounds();
        // A click in the left half maps to the start offset with forward bias, and a click in the
        // right half to the end offset with backward bias.
        if (x < alloc.x + alloc.width / 2) {
            bias[0] = Position.Bias.Forward;
            return getStartOffset();
        }
        bias[0] = Position.Bias.Backward;
        return getEndOffset();
    }
}
