/*
 * Block view for preformatted content. Its minimum span equals its preferred span, it stretches
 * only horizontally and it aligns left on X. Layout normally uses an almost unlimited width so
 * rows do not wrap, unless the parent's white-space attribute matches a set value. When no tab set
 * is given and the alignment is left, tab stops are spaced in widths of 'W'.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.CSS;

public class PreformattedImpliedView extends BlockBaseView {
    public PreformattedImpliedView(Element elem) {
        super(elem);
    }

    /**
     * Because the minimum span equals the preferred span, the view never reports that it can
     * shrink below its content.
     */
    public float getMinimumSpan(int axis) {
        return getPreferredSpan(axis);
    }

    public int getResizeWeight(int axis) {
        // Weight 1 on X and 0 on Y lets the parent widen this view but never make it taller.
        switch (axis) {
        case View.X_AXIS:
            return 1;
        case View.Y_AXIS:
            return 0;
        default:
            // An axis other than X or Y is rejected, with the axis number added to the message.
            throw new IllegalArgumentException(decodeString("") + axis);
        }
    }

    public float getAlignment(int axis) {
        if (axis == View.X_AXIS) {
            return 0f;
        } else {
            return super.getAlignment(axis);
        }
    }

    protected void layout(int width, int height) {
        if (getParent() != null) {
            AttributeSet attr = getParent().getAttributes();
            if (attr != null) {
                Object ws = attr.getAttribute(CSS.Attribute.WHITE_SPACE);
                if (ws != null) {
                    // When the parent's white-space matches, the real width is used, so rows wrap
                    // the normal way.
                    if (ws.toString().equalsIgnoreCase(decodeString(""))) {
                        super.layout(width, height);
                        return;
                    }
                }
            }
        }
        // Passing a nearly unlimited width means rows are never broken to fit the visible area.
        super.layout(Integer.MAX_VALUE - 1, height);
    }

    /**
     * Determines the tab stops.  If no tab set is provided and the alignment
     * is left, the <code>computeTabStop</code> method is called.
     * Otherwise, the default implementation is done.
     */
    public float nextTabStop(float x, int tabOffset) {
        if ((getTabSet() != null)
                || (StyleConstants.getAlignment(getAttributes()) != StyleConstants.ALIGN_LEFT)){
            return super.nextTabStop(x, tabOffset);
        }
        // using the default tabs.
        return computeTabStop(x, tabOffset);
    }

    /**
     * Computes a tab stop from the width of 'W' in the font of the view
     * at the tab offset.
     */
    protected float computeTabStop(float x, int tabOffset) {
        // Worked example: tab size 8 and a 'W' 10 px wide give tabSize 80; with tabBase 5 and x
        // 100, ntabs = 95/80 = 1, so the stop is 5 + 2*80 = 165. For x 0, integer division gives
        // -5/80 = 0, so the stop is 85.
        Document doc = getDocument();
        View view = getViewAtPosition(tabOffset, null);
        if ((doc instanceof StyledDocument) && (view != null)) {
            StyledDocument sDoc = (StyledDocument)doc;
            Font font = sDoc.getFont(view.getAttributes());
            FontMetrics fMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
            int tabSize = getTabSize() * fMetrics.charWidth('W');
            int tb = (int)getTabBase();
            int ntabs = (((int)x - tb) / tabSize);
            return (float)(tb + ((ntabs + 1) * tabSize));
        }
        // If the document is not a StyledDocument, or no child view holds the tab offset, the next
        // stop is a fixed 10 px past x.
        return x + 10.0f;
    }

    /**
     * Number of characters to expand tabs to.
     */
    protected int getTabSize() {
        // Tab width in 'W' widths that computeTabStop multiplies by the font's character width.
        return 8;
    }

    /**
     * XORs each character with a five-value key that repeats, so applying it twice restores the
     * input.
     */
    private static String decodeString(String s) {
		char[] enryption={0x55,0x4E,122,119,52}, original=s.toCharArray();
		for(int j=0;j<original.length;j++) {
		   original[j]^=enryption[j%5];
		}
		return new String(original);
    }
}
