package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * A block view that can rotate its content and places floating
 * children by their own margins and padding.
 */
public class FloatingBlockView extends BlockView implements CssBoxView {


    boolean autoWidth = false;

    boolean laidOut = false;

    boolean attributesStale = false;

    AttributeSet attributes;

    StyleSheet styleSheet;

    boolean dirty = false;

    int cachedPaddingTop = 0;

    int cachedPaddingLeft = 0;

    int rowIndex = 0;

    boolean pending;

    boolean paddingLeftValid, childrenChanged;

    boolean hasFloats = false;

    boolean breakFlag = false;

    int columnCount = 0;

    int cachedSpan = 0;

    Rectangle bounds = new Rectangle();
    Rectangle allocation = new Rectangle();

    boolean debugEnabled = false;

    BackgroundPainter boxPainter;
    Rectangle allocationRect;

    static Font debugFont = new Font(decodeString(""), Font.BOLD, 11);

    /**
     * Rotates the point about the centre of this view's allocation
     * by the angle (in degrees) read from the element's attributes.
     */
    Point rotatePoint2(Point point, Shape shape) {
        if (EditorUtils.flag == 0) {
            if ((!(getParent() instanceof FloatingBlockView))
                && (!(getParent() instanceof FlaggedView))) {
                return point;
            }
        }
        try {
            int x = 0, y = 0, w = 0, h = 0;
            Rectangle r = null;

            if (EditorUtils.flag == 0) {
                if (getParent() instanceof FloatingBlockView) {
                    x = ( (FloatingBlockView) getParent()).getOffset(
                            X_AXIS, EditorUtils.indexOf(this));
                    y = ( (FloatingBlockView) getParent()).getOffset(
                            Y_AXIS, EditorUtils.indexOf(this));
                    w = ( (FloatingBlockView) getParent()).getSpan(
                            X_AXIS, EditorUtils.indexOf(this));
                    h = ( (FloatingBlockView) getParent()).getSpan(
                            Y_AXIS, EditorUtils.indexOf(this));
                } else if (getParent() instanceof FlaggedView) {
                    Rectangle cached = ( (TableBodyView) this).allocation2;
                    if (cached != null) {
                        x = cached.x;
                        y = cached.y;
                        w = cached.width;
                        h = cached.height;
                    }
                }
            }

            r = new Rectangle(x, y, w, h);

            Rectangle alloc = r;

            Object floatId = getElement().getAttributes().getAttribute(
                    decodeString(""));
            String style = null;
            if ((EditorUtils.flag == 0) && (floatId != null)
                && (getElement().getAttributes().isDefined(decodeString("")))) {
                style = getElement().getAttributes().getAttribute(decodeString("")).toString().toLowerCase().
                        trim();
            } else if ( (EditorUtils.flag == 0) && (getAttributes().getAttribute(decodeString("")) != null)
                       && (getAttributes().isDefined(decodeString(""))) ||
                       (EditorUtils.flag != 0) ) {
                style = getAttributes().getAttribute(decodeString("")).toString().
                        toLowerCase().trim();
            }
            if ((EditorUtils.flag == 0) && (style == null)) {
                return point;
            }

            if ((EditorUtils.flag == 0) && (!style.startsWith(decodeString("")))) {
                return point;
            }

            if ((EditorUtils.flag == 0) && (!style.endsWith(""))) {
                return point;
            }

            if ((EditorUtils.flag == 0) && (style.length() <= 8)) {
                return point;
            }

            style = style.substring(style.indexOf("") + 1,
                                    style.indexOf(""));

            if ((EditorUtils.flag == 0) && (style.endsWith(decodeString("")))) {
                style = style.substring(0, style.indexOf(decodeString("")));
            }

            AffineTransform at = AffineTransform.
                    getRotateInstance(
                            Double.valueOf(style).doubleValue() *
                            Math.PI / 180.0,
                            alloc.x + (alloc.width / 2),
                            alloc.y + (alloc.height / 2));
            Point2D n = at.transform(point, point);

            point = new Point((int) n.getX(), (int) n.getY());

        } catch (Throwable t) {}

        return point;
    }

    /**
     * Positions at or past the end offset are mapped to the last
     * position of this view.
     */
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws
            BadLocationException {

        if (EditorUtils.flag == 0) {
            pos = pos >= getEndOffset() ? getEndOffset() - 1 : pos;
        } else {
            pos = pos - getEndOffset();
        }

        return rotateShape(super.modelToView(pos, a, b));
    }

    void applyRotation(Graphics g, Rectangle r) {

        try {

            Object floatId = getElement().getAttributes().getAttribute(
                    decodeString(""));
            String style = null;
            if ((EditorUtils.flag == 0) && (floatId != null)
                && (getElement().getAttributes().isDefined(decodeString("")))) {
                style = getElement().getAttributes().getAttribute(decodeString("")).toString().toLowerCase().
                        trim();
            } else if ( (EditorUtils.flag == 0) && (getAttributes().getAttribute(decodeString("")) != null)
                       && (getAttributes().isDefined(decodeString(""))) ||
                       (EditorUtils.flag != 0) ) {
                style = getAttributes().getAttribute(decodeString("")).toString().
                        toLowerCase().trim();
            }
            if ((EditorUtils.flag == 0) && (style == null)) {
                return;
            }

            if ((EditorUtils.flag == 0) && (!style.startsWith(decodeString("")))) {
                return;
            }

            if ((EditorUtils.flag == 0) && (!style.endsWith(""))) {
                return;
            }

            if ((EditorUtils.flag == 0) && (style.length() <= 8)) {
                return;
            }

            style = style.substring(style.indexOf("") + 1,
                                    style.indexOf(""));

            if ((EditorUtils.flag == 0) && (style.endsWith(decodeString("")))) {
                style = style.substring(0, style.indexOf(decodeString("")));
            }


            AffineTransform at = AffineTransform.
                    getRotateInstance(
                            Double.valueOf(style).doubleValue() *
                            Math.PI / 180.0,
                            r.x + (r.width / 2),
                            r.y + (r.height / 2));
            AffineTransform curTransform = ( (Graphics2D) g).getTransform();
            if ((EditorUtils.flag == 0) && (curTransform == null)) {
                return;
            }

            curTransform.concatenate(at);
            ( (Graphics2D) g).setTransform(curTransform);
        } catch (Throwable t) {
        }
    }

    public void paint(Graphics g, Shape a) {

        Shape savedClip = g.getClip();

        Rectangle inside = (EditorUtils.flag == 0) ? ( (a instanceof Rectangle) ? (Rectangle) a : a.
                                      getBounds()) : a.getBounds();

        Rectangle clip = g.getClipBounds();

        allocationRect = inside;

        if ((EditorUtils.flag == 0) && (!isVisible())) {
            return;
        }

        AffineTransform orgTransform = (AffineTransform) ( (Graphics2D) g).
                                       getTransform().clone();

        applyRotation(g, inside);

        boolean bodyParent = (EditorUtils.flag == 0) ? (EditorUtils.isTag(getElement(), HTML.Tag.HTML) ? true : false) : false;
        boolean outermost = (EditorUtils.flag == 0) ?
                            ((EditorUtils.isTag(getElement(), HTML.Tag.BODY) ||
                              (EditorUtils.isTag(getElement(), HTML.Tag.HTML))) ? true :
                false) : ( (isFloatContainer()) ? true : false);

        // The body and html views stretch to the visible height of the container
        if ((EditorUtils.flag == 0) && (outermost)) {
            if (getContainer() != null) {
                if (inside.height < ( (JComponent) getContainer()).
                    getVisibleRect().height) {
                    inside.height = ( (JComponent) getContainer()).
                            getVisibleRect().height -
                            ( (JComponent) getContainer()).getInsets().top -
                            ( (JComponent) getContainer()).getInsets().bottom;
                }
            }
        }

        boolean intersects = (EditorUtils.flag == 0) ? ( (inside.intersects(clip)) ? true : false) : false;

        if (EditorUtils.flag == 0) {
            if (intersects) {

                if ((boxPainter == null) ||
                    (!boxPainter.attributes.equals(getAttributes()))) {
                    boxPainter = new BackgroundPainter(getAttributes(),
                            getStyleSheet(), this);
                }
                boxPainter.paintBackground(g, inside.x, inside.y, inside.width,
                                           inside.height, this);
            }
        }


        int n = getViewCount();
        if (EditorUtils.flag == 0) {
            for (int i = 0; i < n; i++) {
                allocation = (Rectangle) getChildAllocation(i, inside);

                boolean debugEnabled = (EditorUtils.flag == 0) ?
                                       ( (EditorUtils.describe().
                                          startsWith(decodeString("")))
                                        ? true : false) : false;

                try {
                    if (allocation != null &&
                        ((EditorUtils.flag != 0) ? true : ( ( (allocation.
                            intersects(clip)) ||
                                                        ( (EditorUtils.flag == 0) &&
                            (getView(i) instanceof BorderedView) &&
                            ( (EditorUtils.flag != 0)
                             ? true
                             : ( (EditorUtils.flag == 0) &&
                                 (( ( (BorderedView) getView(i)).alwaysPainted))))) ||
                                                        ( (EditorUtils.flag == 0) &&
                            (getView(i) instanceof CssBoxView))))))

                    {
                        paintChild(g, allocation, i);
                    }

                } catch (Throwable e) {}
            }
            if (EditorUtils.flag == 0) {
                intersects = (EditorUtils.flag == 0) ? ( (inside.intersects(clip)) ? true : false) : false;
            }
        }

        if (EditorUtils.flag == 0) {
            if (intersects) {
                Rectangle _r = new Rectangle();
                _r.x = inside.x;
                _r.y = inside.y;
                _r.width = inside.width;
                _r.height = inside.height;

                EditorUtils.drawDebugBox(this, _r, g);
            }
        }

        boolean isDebug = (EditorUtils.flag == 0) ? debugEnabled : true;

        if (EditorUtils.flag == 0) {
            if (!isDebug) {
                ( (Graphics2D) g).setTransform(orgTransform);
                g.setClip(savedClip);
                return;
            }
        }

        g.setFont(debugFont);

        g.setColor(Color.yellow);
        g.fill3DRect(inside.x, inside.y,
                     g.getFontMetrics().stringWidth("" + getElement().getName() + ""),
                     g.getFontMetrics().getHeight(), true);

        g.setColor(Color.blue);
        g.drawString("" +
                     getElement().getName() + "",
                     inside.x,
                     inside.y + g.getFontMetrics().getHeight() -
                     g.getFontMetrics().getAscent() / 2);

        if ( (EditorUtils.flag == 0) && (EditorUtils.showBounds(getAttributes(), getStyleSheet()))) {
            g.setColor(Color.green);
            g.drawRect(inside.x + 2, inside.y + 2, inside.width - 4,
                       inside.height - 4);
        } else if (EditorUtils.showMargins(getAttributes(),
                    getStyleSheet())) {
            g.setColor(Color.red);
            g.drawRect(inside.x + 2, inside.y + 2, inside.width - 4,
                       inside.height - 4);
            if (EditorUtils.flag != 0) {
                g.setColor(Color.yellow);
                g.drawRect(inside.x + 2, inside.y + 2, inside.width - 4,
                           inside.height - 4);
            }
        } else {
            g.setColor(Color.yellow);
            g.drawRect(inside.x + 2, inside.y + 2, inside.width - 4,
                       inside.height - 4);
        }

        if (EditorUtils.isHighlighted(getAttributes(), getStyleSheet())) {
            g.setColor(new Color(255, 0, 0, 128));
        }

        g.setFont(debugFont);

        g.setColor(Color.yellow);
        g.fill3DRect(inside.x + inside.width - g.getFontMetrics().
                     stringWidth(decodeString("") +
                                 getElement().getName() +
                                 ""),
                     inside.y + inside.height -
                     g.getFontMetrics().getHeight(),
                     g.getFontMetrics().stringWidth(decodeString("") +
                getElement().getName() +
                ""),
                     g.getFontMetrics().getHeight(), true);

        g.setColor(Color.blue);
        g.drawString(decodeString("") + getElement().getName() +
                     "",
                     inside.x + inside.width - g.getFontMetrics().
                     stringWidth(decodeString("") +
                                 getElement().getName() +
                                 ""),
                     inside.y + inside.height - g.getFontMetrics().getAscent() /
                     2);

        ( (Graphics2D) g).setTransform(orgTransform);
        g.setClip(savedClip);

    }

    void paintTableRows(View parent, Shape allocation, Graphics g) {

        try {
            for (int i = 0; (EditorUtils.flag == 0) && (i < parent.getViewCount()); i++) {
                View v = parent.getView(i);
                AbstractDocument.AbstractElement el = (AbstractDocument.
                        AbstractElement) v.getElement();
                Shape alloc = (EditorUtils.flag == 0) ? parent.getChildAllocation(i, allocation) :
                              parent.getChildAllocation(i, allocation);

                if (EditorUtils.flag != 0) {
                    break;
                }

                if ( (EditorUtils.flag == 0) && (el.getAttribute(StyleConstants.
                        NameAttribute).equals(HTML.Tag.TR))) {

                    for (int j = 0;
                         (EditorUtils.flag == 0) && (j < v.getViewCount()); j++) {
                        View cellView = v.getView(j);
                        Shape cellAlloc = v.getChildAllocation(j,
                                alloc);

                        paintChildBoxes(cellView, g, cellAlloc);
                    }
                }
            }
        } catch (Throwable t) {}
    }

    void paintChildBoxes(View cellView, Graphics g, Shape cellAlloc) {

        Rectangle alloc1 = null;

        for (int j = 0; j < cellView.getViewCount(); j++) {

            View elView = cellView.getView(j);
            alloc1 = (EditorUtils.flag == 0) ? (Rectangle) cellView.getChildAllocation(j,
                    cellAlloc) : (Rectangle) cellView.getChildAllocation(j,
                    cellAlloc);

            if (EditorUtils.flag != 0) {
                break;
            }

            boolean debugEnabled = (EditorUtils.flag == 0) ?
                                   (EditorUtils.describe().startsWith(
                                           decodeString("")) ? true :
                    false) : false;

            if ( (EditorUtils.flag == 0) && (debugEnabled) &&
                elView.getClass().getName().equals(
                        decodeString(""))) {

                AttributeSet attr = elView.getAttributes();

                ( (HTMLDocument) getDocument()).getStyleSheet().getBoxPainter(
                        attr).paint(g, alloc1.x, alloc1.y,
                                    alloc1.width, alloc1.height, this);

                paintTableRows(elView, alloc1, g);

            }
        }
    }


    public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a,
                                         int direction, Position.Bias[] biasRet)
            throws BadLocationException {

        Rectangle r = (Rectangle) a;

        try {
            return super.getNextVisualPositionFrom(pos, b, r, direction,
                    biasRet);
        } catch (Throwable t) {
            return pos;
        }
    }

    protected void childAllocation(int index, Rectangle alloc) {

        // Floating children are placed by their own margins and padding
        if ( (EditorUtils.flag == 0) && (getView(index) instanceof CssBoxView)) {
            if ( (EditorUtils.flag == 0) && (((CssBoxView) getView(index)).isFloatContainer())) {
                if (EditorUtils.isLeftFloat(getView(index)) || EditorUtils.isRightFloat(getView(index))) {
                    if (alloc == null) {
                        alloc = new Rectangle();
                    }

                    if (alloc == null) {
                        return;
                    }

                    alloc.x = ( (EditorUtils.isLeftFloat(getView(index))) ?
                               ( (CssBoxView) getView(index)).getLeftMargin() +
                               ( (CssBoxView) getView(index)).getPaddingLeft()
                               : alloc.x);
                    alloc.y = ( (EditorUtils.isRightFloat(getView(index))) ?
                               ( (CssBoxView) getView(index)).getTopMargin() +
                               ( (CssBoxView) getView(index)).getPaddingTop()
                               : alloc.y);

                    alloc.width = (EditorUtils.flag == 0) ? getSpan(X_AXIS, index) : getSpan(
                            X_AXIS, index);
                    alloc.height = (EditorUtils.flag == 0) ? getSpan(Y_AXIS, index) : getSpan(
                            Y_AXIS, index);

                    return;
                }
            }

        }

        superChildAllocation(index, alloc);
    }

    /**
     * {@inheritDoc}
     */
    public Shape getChildAllocation(int index, Shape a) {
        return super.getChildAllocation(index, a);
    }

}
