/*
 * Draws a ruler strip along one edge of an HTML editing pane and lets the user drag paragraph
 * indent markers on it. paintComponent turns the scale fields set by updateScale into ticks and
 * labels, scaled by the pane's zoomFactor when it exceeds 1, and paints four marker blocks on the
 * horizontal ruler. mousePressed chooses which marker a drag controls, mouseDragged moves that
 * marker and shows a guide line through the editor, and mouseReleased turns the total movement
 * into an indent change on the editor. Between a press and its release, the dragging flags, pressX
 * and minimumSpan carry the drag state.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.border.BevelBorder;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

/**
 * Scaleable Ruler Component
 */
public class HtmlRuler extends JComponent implements ComponentListener,
        MouseMotionListener, MouseListener {
    /**
     * The screen DPI is read once, when the class loads, and every scale calculation in
     * updateScale uses only the horizontal value.
     */
    public static final int horizontalDpi = Toolkit.getDefaultToolkit()
            .getScreenResolution();
    public static final int verticalDpi = Toolkit.getDefaultToolkit()
            .getScreenResolution();
    /**
     * Orientation codes: 0 draws ticks along the bottom edge and 1 along the right edge;
     * RULER_THICKNESS is the ruler's fixed height or width in pixels.
     */
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int RULER_THICKNESS = 20;
    public int orientation; // Orientation flag
    public boolean metric; // Metric units
    public boolean imperial; // Imperial units
    private int tickSpacing; // Tick sizes
    private int pixelsPerUnit; // Pixels in one unit
    HTMLEditor editor;
    /**
     * X coordinate of the last mouse press; mouseReleased subtracts it from the release position
     * to get the drag distance.
     */
    int pressX = -1;
    /**
     * Drag distance from the last release, divided back to unzoomed pixels before the editor
     * receives it.
     */
    int dragDelta = -1;
    /**
     * X positions, in ruler pixels, of the four painted markers; each hit test in mouseMoved and
     * mousePressed uses a window around one of them.
     */
    int markerOffset = 0;
    int leftMarker = 0;
    /**
     * At most one of these flags is true after mousePressed, and it picks the branch taken in
     * mouseDragged and mouseReleased.
     */
    boolean draggingLeftEdge = false;
    boolean draggingRightEdge = false;
    boolean draggingCenterEdge = false;
    int rightEdge = 0;
    int firstLineIndent = 0;
    /**
     * Smallest width the current paragraph's view allows, refreshed on each release and used to
     * clamp how close the markers may come to each other.
     */
    int minimumSpan = 0;
    int dragOffset = 0;
    boolean draggingMarker = false;

    /**
     * Constructor
     */
    public HtmlRuler(int the_orientation, boolean the_imperial) {
        orientation = the_orientation;
        imperial = the_imperial;
        // Both unit flags start from the arguments here, so a ruler built with imperial false gets
        // the else-branch scale of updateScale.
        updateScale();
        setBorder(new BevelBorder(BevelBorder.LOWERED, Color.lightGray,
                Color.gray));
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    /**
     * Switches metrics
     *
     * @param the_metric
     *            The metric to set.
     */
    public void setMetric(boolean the_metric) {
        metric = the_metric;
        imperial = !metric;
        updateScale();
        repaint();
    }

    /**
     * Switches metrics
     *
     * @param the_imperial
     *            The imperial to set.
     */
    public void setImperial(boolean the_imperial) {
        imperial = the_imperial;
        metric = !imperial;
        updateScale();
        repaint();
    }

    /**
     * Updates scale
     *
     */
    private void updateScale() {
        // Picks pixels per unit and tick spacing. A tick is drawn only where the position is a
        // whole multiple of pixelsPerUnit.
        if (metric) {
            // At 96 DPI this gives (int)(96 / 2.54) = 37 pixels per centimetre, and every 37-pixel
            // tick is a whole unit, so each one is labelled.
            pixelsPerUnit = (int) ((double) horizontalDpi / 2.54);
            tickSpacing = pixelsPerUnit;
        } else if (imperial) {
            // The DPI divided by itself gives 1 pixel per unit, so each 50-pixel tick is labelled
            // with its pixel position.
            pixelsPerUnit = (int) ((double) horizontalDpi / horizontalDpi);
            tickSpacing = 50;
        } else {
            // At 96 DPI the spacing is 48, so the tick at 48 fails i % 96 == 0 and is skipped, and
            // the tick at 96 is drawn with the label 1.
            pixelsPerUnit = horizontalDpi;
            tickSpacing = pixelsPerUnit / 2;
        }
    }

    /**
     * Checks if current mode is metric
     */
    public boolean getMetric() {
        return metric;
    }

    /**
     * Checks if current mode is imperial
     */
    public boolean getImperial() {
        return imperial;
    }

    /**
     * Checks tick spacing
     */
    public int getTickSpacing() {
        return tickSpacing;
    }

    /**
     * Only the preferred size changes; the layout that holds the ruler decides whether the new
     * size takes effect.
     */
    public void setVerticalSize(int height) {
        // Set preferred size
        setPreferredSize(new Dimension(RULER_THICKNESS, height));
    }

    public void setHorizontalSize(int width) {
        // Set preferred size
        setPreferredSize(new Dimension(width, RULER_THICKNESS));
    }

    /**
     * Paints component
     *
     */
    protected void paintComponent(Graphics g) {
        // Rectangle to draw
        Rectangle rect1;
        // Painting only the clip area keeps repaints cheap. The component bounds are the fallback
        // when no clip is set.
        rect1 = g.getClipBounds();
        if (rect1 == null) {
            rect1 = getBounds();
        }
        // Paint background
        g.setColor(new Color(220, 220, 220));
        g.fillRect(rect1.x, rect1.y, rect1.width, rect1.height);
        // Ruler font
        g.setFont(new Font(unscramble(""), Font.PLAIN, 9));
        // Foreground
        g.setColor(Color.black);
        int start = 0;
        int end = 0;
        int tickLength = 0;
        String text = null;

        // Use clipping rectangle to calculate min and max units
        if (orientation == ORIENTATION_HORIZONTAL) {
            // Integer division rounds down to a whole tick
            start = (rect1.x / tickSpacing) * tickSpacing;
            // Start rounds down to a tick and end rounds up one tick past the clip. With x 130,
            // width 200 and spacing 48, the loop runs from 96 up to 336.
            end = ((rect1.x + rect1.width) / tickSpacing + 1) * tickSpacing;
        } else {
            start = (rect1.y / tickSpacing) * tickSpacing;
            end = ((rect1.y + rect1.height) / tickSpacing + 1) * tickSpacing;
        }
        // Label the origin
        int margins = 0;
        // The origin is labelled with 0 plus a unit suffix, and the loop then starts one spacing
        // later so that 0 is not drawn twice.
        if (start == 0) {
            String text2 = Integer.toString(0)
                    + (metric ? unscramble("") : unscramble(""));
            if (imperial) {
                text2 = Integer.toString(0) + unscramble("");
            }
            margins = g.getFontMetrics().stringWidth(text2);
            tickLength = 5;
            if (orientation == ORIENTATION_HORIZONTAL) {
                g.drawLine(0, RULER_THICKNESS - 1, 0, RULER_THICKNESS
                        - tickLength - 1);
                g.drawString(text2, 2, RULER_THICKNESS - tickLength - 3);
            } else {
                g.drawLine(RULER_THICKNESS - 1, 0, RULER_THICKNESS - tickLength
                        - 1, 0);
                g.drawString(text2, RULER_THICKNESS - tickLength - margins - 1,
                        10);
            }
            // The loop below draws only these tick-aligned positions, and whole-unit positions get
            // a 5-pixel tick and their unit count as text.
            start = tickSpacing;
        }
        // Draw ruler; only whole units get a tick
        for (int i = start; i < end; i += tickSpacing) {
            // For example, with 37 pixels per unit, i = 74 gives the label "2" at 74 pixels.
            if (i % pixelsPerUnit == 0) {
                tickLength = 5;
                text = Integer.toString(i / pixelsPerUnit);
                margins = g.getFontMetrics().stringWidth(text);
            } else {
                tickLength = 0;
                text = null;
            }
            if (text != null) {
                margins = g.getFontMetrics().stringWidth(text);
            }
            if (tickLength != 0) {
                // The loop bounds come from the unzoomed clip, but each drawn position is
                // multiplied by zoomFactor when it exceeds 1, so at 1.5 the tick for 96 lands at
                // 144.
                if (orientation == ORIENTATION_HORIZONTAL) {
                    int pos0 = i;
                    if (editor != null) {
                        if (((EditableContainer) editor
                                .getInternalJEditorPane()).zoomFactor > 1f)
                            pos0 = (int) (pos0 * ((EditableContainer) editor
                                    .getInternalJEditorPane()).zoomFactor);
                    }
                    g.drawLine(pos0, RULER_THICKNESS - 1, pos0,
                            RULER_THICKNESS - tickLength - 1);
                    if (text != null) {
                        g.drawString(text, pos0 - margins / 2,
                                RULER_THICKNESS - tickLength - 3);
                    }
                } else {
                    int pos = i;
                    if (editor != null) {
                        if (((EditableContainer) editor
                                .getInternalJEditorPane()).zoomFactor > 1f)
                            pos = (int) (pos * ((EditableContainer) editor
                                    .getInternalJEditorPane()).zoomFactor);
                    }
                    g.drawLine(RULER_THICKNESS - 1, pos, RULER_THICKNESS
                            - tickLength - 1, pos);
                    // Vertical labels use the current font rotated -90 degrees, and the unrotated
                    // font is put back after each label so the next width measurement is not
                    // affected.
                    Font defaultFont = g.getFont();
                    Graphics2D g2d = (Graphics2D) g;
                    AffineTransform at = AffineTransform
                            .getRotateInstance(Math.toRadians(-90));
                    Font rotatedFont = g2d.getFont().deriveFont(at);
                    if (text != null) {
                        g.setFont(rotatedFont);
                        g.drawString(text, RULER_THICKNESS - tickLength - 3, pos
                                + margins / 2);
                        g.setFont(defaultFont);
                    }
                }
            }
        }
        // The marker blocks are painted last, on top of the ticks, and only on the horizontal
        // ruler. The markerOffset block spans markerOffset-15 to markerOffset-5.
        if (orientation == ORIENTATION_HORIZONTAL) {
            g.setColor(new Color(150, 150, 150));
            g.fill3DRect(markerOffset - 15, 0, 10, RULER_THICKNESS - 4, true);
        }
        if (orientation == ORIENTATION_HORIZONTAL) {
            g.setColor(new Color(250, 250, 250));
            // The leftMarker block fills the lower half and the firstLineIndent block the upper
            // half, which matches the upper or lower test on Y in the mouse hit tests.
            g.fill3DRect(leftMarker - 5, RULER_THICKNESS / 2 + 1, 10,
                    RULER_THICKNESS / 2, true);
        }
        if (orientation == ORIENTATION_HORIZONTAL) {
            g.setColor(new Color(250, 250, 250));
            g.fill3DRect(firstLineIndent - 5, 0, 10,
                    (RULER_THICKNESS / 2) - 1, true);
        }
        if (orientation == ORIENTATION_HORIZONTAL) {
            g.setColor(new Color(250, 250, 250));
            // The rightEdge block is full height, so its hit test in the mouse handlers checks
            // only X.
            g.fill3DRect(rightEdge - 5, 0, 10, RULER_THICKNESS - 4, true);
        }
    }

    /**
     * The event source is the component whose size changed, and the ruler takes its width or
     * height from it. A horizontal ruler first asks the editor to recompute its margins from the
     * pane's document.
     */
    public void componentResized(ComponentEvent e) {
        Component c = (Component) e.getSource();
        if (orientation == ORIENTATION_HORIZONTAL) {
            editor.updateRulerMargins((EditorDocument) editor
                    .getInternalJEditorPane().getDocument());
            setHorizontalSize(c.getWidth());
        } else {
            setVerticalSize(c.getHeight());
        }
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Each branch moves only the ruler's own marker field, for visual feedback; the editor's
     * indents change only on release. minimumSpan here is the value fetched at the previous
     * release.
     */
    public void mouseDragged(MouseEvent e) {
        // draggingLeftEdge is set by a press on rightEdge, so this branch moves rightEdge. It
        // holds the edge at least minimumSpan right of leftMarker, and moves beyond that limit are
        // ignored.
        if (editor != null && isEnabled() && draggingLeftEdge) {
            if (e.getX() >= (leftMarker + minimumSpan)) {
                editor.showRulerGuide(e.getX());
                setRightEdge(e.getX());
                repaint();
            }
            return;
        } else if (editor != null && isEnabled() && draggingRightEdge) {
            // This moves leftMarker, between 1 and rightEdge - minimumSpan, and setLeftMarker
            // carries firstLineIndent along with it.
            if (e.getX() <= rightEdge - minimumSpan) {
                if (e.getX() > 0) {
                    editor.showRulerGuide(e.getX());
                    setLeftMarker(e.getX());
                    repaint();
                }
            }
        }
        // The guide for the markerOffset block is drawn half a ruler thickness (10 pixels) left of
        // the pointer.
        if (editor != null && isEnabled() && draggingMarker) {
            if (e.getX() <= rightEdge - minimumSpan) {
                if (e.getX() > 0) {
                    editor.showRulerGuide(e.getX() - RULER_THICKNESS / 2);
                    setMarkerOffset(e.getX());
                    repaint();
                }
            }
        }
        if (editor == null) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        // The firstLineIndent marker must also stay at or right of leftMarker while dragging; the
        // release handler does not check this bound.
        if (!draggingCenterEdge) {
            return;
        }
        if (e.getX() <= rightEdge - minimumSpan) {
            if (e.getX() > 0) {
                if (e.getX() >= leftMarker) {
                    editor.showRulerGuide(e.getX());
                    setFirstLineIndent(e.getX());
                    repaint();
                }
            }
        }
    }

    /**
     * Tooltips use the same hit windows as mousePressed and are tested in the same order, so
     * rightEdge wins where windows overlap. The texts come from editor.getTranslatedString, so
     * editor must be set before the mouse moves over the ruler.
     */
    public void mouseMoved(MouseEvent e) {
        if ((rightEdge - 5 < e.getX()) && (e.getX() < rightEdge + 5)) {
            setToolTipText(editor
                    .getTranslatedString(unscramble("")));
            return;
        }
        if ((leftMarker - 5 < e.getX())
                && (e.getX() < leftMarker + 5)
                && (e.getY() > (getBounds().y + RULER_THICKNESS / 2))) {
            setToolTipText(editor
                    .getTranslatedString(unscramble("")));
            return;
        }
        if ((firstLineIndent - 5 < e.getX())
                && (e.getX() < firstLineIndent + 5)
                && (e.getY() < (getBounds().y + RULER_THICKNESS / 2))) {
            setToolTipText(editor
                    .getTranslatedString(unscramble("")));
            return;
        }
        // Unlike mousePressed, the tooltip for the markerOffset block also requires the pointer to
        // be in the upper half.
        if ((markerOffset - 15 < e.getX())
                && (e.getX() < markerOffset)
                && (e.getY() < getBounds().y + RULER_THICKNESS / 2)) {
            setToolTipText(editor
                    .getTranslatedString(unscramble("")));
            return;
        }
        // Clearing the tooltip outside every marker stops a stale hint from showing.
        setToolTipText(null);
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Each press chooses at most one drag target from a ±5 pixel window (−15 to 0 for
     * markerOffset), checking rightEdge first, then leftMarker in the lower half, then
     * firstLineIndent in the upper half. A press that hits none clears every flag, so a later drag
     * or release does nothing.
     */
    public void mousePressed(MouseEvent e) {
        pressX = e.getX();
        dragOffset = firstLineIndent - leftMarker;
        if ((rightEdge - 5 < e.getX()) && (e.getX() < rightEdge + 5)) {
            draggingLeftEdge = true;
            draggingRightEdge = false;
            draggingCenterEdge = false;
            draggingMarker = false;
            return;
        }
        if ((leftMarker - 5 < e.getX())
                && (e.getX() < leftMarker + 5)
                && (e.getY() > (getBounds().y + RULER_THICKNESS / 2))) {
            draggingRightEdge = true;
            draggingLeftEdge = false;
            draggingCenterEdge = false;
            draggingMarker = false;
            return;
        }
        if ((firstLineIndent - 5 < e.getX())
                && (e.getX() < firstLineIndent + 5)
                && (e.getY() < (getBounds().y + RULER_THICKNESS / 2))) {
            draggingCenterEdge = true;
            draggingLeftEdge = false;
            draggingRightEdge = false;
            draggingMarker = false;
            return;
        }
        if ((markerOffset - 15 < e.getX())
                && (e.getX() < markerOffset)) {
            draggingMarker = true;
            draggingCenterEdge = false;
            draggingLeftEdge = false;
            draggingRightEdge = false;
            return;
        }
        draggingRightEdge = false;
        draggingLeftEdge = false;
        draggingCenterEdge = false;
        draggingMarker = false;
    }

    /**
     * minimumSpan is refreshed from the caret's paragraph before the clamps below use it.
     */
    public void mouseReleased(MouseEvent e) {
        refreshMinimumSpan();
        // Ending a rightEdge drag adjusts the right indent by the negated delta, so moving the
        // edge left by 30 pixels widens the right indent by 30.
        if (editor != null && isEnabled() && draggingLeftEdge) {
            if (e.getX() >= (leftMarker + minimumSpan)) {
                dragDelta = e.getX() - pressX;
                // The pixel delta is divided by zoomFactor when it exceeds 1, so the editor gets
                // unzoomed units; at zoom 1.5 a 60-pixel move becomes 40.
                if (editor != null) {
                    if (((EditableContainer) editor.getInternalJEditorPane()).zoomFactor > 1f)
                        dragDelta = (int) (dragDelta / ((EditableContainer) editor
                                .getInternalJEditorPane()).zoomFactor);
                }
                editor.adjustRightIndent(-dragDelta);
                editor.applyRulerChanges();
            } else {
                // A release past the limit is clamped to one pixel beyond leftMarker +
                // minimumSpan. With pressX 400, leftMarker 50 and span 100 the delta is −249, so
                // the right indent grows by 249.
                dragDelta = (leftMarker + minimumSpan) - pressX + 1;
                if (editor != null) {
                    if (((EditableContainer) editor.getInternalJEditorPane()).zoomFactor > 1f)
                        dragDelta = (int) (dragDelta / ((EditableContainer) editor
                                .getInternalJEditorPane()).zoomFactor);
                }
                editor.adjustRightIndent(-dragDelta);
                editor.applyRulerChanges();
            }
            return;
        } else if (editor != null && isEnabled() && draggingRightEdge) {
            // Ending a leftMarker drag moves the left indent by the delta. If the release passes
            // rightEdge - minimumSpan, it is clamped one pixel short of that limit.
            if (e.getX() <= rightEdge - minimumSpan) {
                dragDelta = e.getX() - pressX;
                if (editor != null) {
                    if (((EditableContainer) editor.getInternalJEditorPane()).zoomFactor > 1f)
                        dragDelta = (int) (dragDelta / ((EditableContainer) editor
                                .getInternalJEditorPane()).zoomFactor);
                }
                editor.adjustLeftIndent(dragDelta);
                editor.applyRulerChanges();
            } else {
                dragDelta = (rightEdge - minimumSpan) - pressX - 1;
                if (editor != null) {
                    if (((EditableContainer) editor.getInternalJEditorPane()).zoomFactor > 1f)
                        dragDelta = (int) (dragDelta / ((EditableContainer) editor
                                .getInternalJEditorPane()).zoomFactor);
                }
                editor.adjustLeftIndent(dragDelta);
                editor.applyRulerChanges();
            }
        }
        // The markerOffset block uses the same clamp as leftMarker and sends the delta to
        // adjustMarker.
        if (editor != null && isEnabled() && draggingMarker) {
            if (e.getX() <= rightEdge - minimumSpan) {
                dragDelta = e.getX() - pressX;
                if (editor != null) {
                    if (((EditableContainer) editor.getInternalJEditorPane()).zoomFactor > 1f)
                        dragDelta = (int) (dragDelta / ((EditableContainer) editor
                                .getInternalJEditorPane()).zoomFactor);
                }
                editor.adjustMarker(dragDelta);
                editor.applyRulerChanges();
            } else {
                dragDelta = (rightEdge - minimumSpan) - pressX - 1;
                if (editor != null) {
                    if (((EditableContainer) editor.getInternalJEditorPane()).zoomFactor > 1f)
                        dragDelta = (int) (dragDelta / ((EditableContainer) editor
                                .getInternalJEditorPane()).zoomFactor);
                }
                editor.adjustMarker(dragDelta);
                editor.applyRulerChanges();
            }
        }
        // The firstLineIndent branch is last, and it uses the same clamp and zoom handling before
        // calling adjustFirstLineIndent.
        if (editor == null) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        if (!draggingCenterEdge) {
            return;
        }
        if (e.getX() <= rightEdge - minimumSpan) {
            dragDelta = e.getX() - pressX;
            if (editor != null) {
                if (((EditableContainer) editor.getInternalJEditorPane()).zoomFactor > 1f)
                    dragDelta = (int) (dragDelta / ((EditableContainer) editor
                            .getInternalJEditorPane()).zoomFactor);
            }
            editor.adjustFirstLineIndent(dragDelta);
            editor.applyRulerChanges();
        } else {
            dragDelta = (rightEdge - minimumSpan) - pressX - 1;
            if (editor != null) {
                if (((EditableContainer) editor.getInternalJEditorPane()).zoomFactor > 1f)
                    dragDelta = (int) (dragDelta / ((EditableContainer) editor
                            .getInternalJEditorPane()).zoomFactor);
            }
            editor.adjustFirstLineIndent(dragDelta);
            editor.applyRulerChanges();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void setMarkerOffset(int offset) {
        markerOffset = offset;
    }

    /**
     * Moving leftMarker shifts firstLineIndent by the same amount, which keeps the hanging
     * distance. With indent 80, left 50 and a new left of 70, the indent becomes 100.
     */
    public void setLeftMarker(int offset) {
        int firstLineDelta = firstLineIndent - leftMarker;
        leftMarker = offset;
        setFirstLineIndent(leftMarker + firstLineDelta);
    }

    public void setFirstLineIndent(int offset) {
        firstLineIndent = offset;
    }

    public void setRightEdge(int offset) {
        rightEdge = offset;
    }

    /**
     * Finds the minimum span by going from the caret position to its character element, then to
     * that element's parent, then to the view EditorUtils returns for it. getMinimumSpan(0) is the
     * view's minimum span along the X axis.
     */
    public void refreshMinimumSpan() {
        JEditorPane pane = editor
                .getInternalJEditorPane();
        int position = pane.getCaretPosition();
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        Element element = doc.getCharacterElement(position).getParentElement();
        View view = EditorUtils
                .getViewForElement(element, pane);
        setMinimumSpan((int) view.getMinimumSpan(0));
    }

    public void setMinimumSpan(int minimumSpan) {
        this.minimumSpan = minimumSpan;
    }

    /**
     * Decodes an obfuscated string literal; each character is XOR-ed with
     * a five-value key.
     */
    private static String unscramble(String strKey) {
        int keyIdx = 0;
        char[] key = strKey.toCharArray();
        int length = key.length;
        while (keyIdx < length) {
            // Each character is XOR-ed with one of five key values, chosen by its index modulo 5,
            // so the key repeats every five characters. Empty input returns an empty string.
            key[keyIdx] ^= (keyIdx % 5 == 0 ? 19 : (keyIdx % 5 == 1 ? 89
                    : (keyIdx % 5 == 2 ? 87 : (keyIdx % 5 == 3 ? 20 : 88))));
            keyIdx++;
        }
        return new String(key);
    }
}
