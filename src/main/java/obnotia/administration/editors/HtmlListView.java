/*
 * Paints list markers for an editor's HTML list block: squares, discs, circles, bullets, image
 * markers, and decimal, letter, roman or fixed-string numerals beside each item view. paint reads
 * the START attribute, settles the text direction from the container and the document, and
 * refreshes the bullet icon and list painter before handing painting to the superclass. When
 * paintChild runs for an item, it chooses a marker painter from the element's TYPE or name, the
 * CSS list style, display and DIR attributes, then paints the item content unless inChildPaint is
 * set. The marker methods read the leftToRight, startNumber, bulletIcon and listPainter fields, so
 * they depend on paint having run first.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class HtmlListView extends FloatingBlockView {
    /**
     * Recomputed on every paint; when false, each marker method moves its x position past the
     * item's right edge instead of drawing left of the item.
     */
    boolean leftToRight = true;

    /**
     * True only while paintChildSafely runs; paintChild checks it after drawing the marker and
     * skips super.paintChild, so that call draws markers alone.
     */
    boolean inChildPaint = false;
    /**
     * Number given to the first list item, 1 unless readStartAttribute parses a START value;
     * paintNumberMarker adds it to the view index and getItemNumber adds it to its item count.
     */
    int startNumber = 1;
    /**
     * Reused by paintListItem as the allocation passed to getChildAllocation for every item,
     * instead of a new Rectangle on each call.
     */
    Rectangle markerBounds = new Rectangle();

    /**
     * Roman digit table read by toRomanDigits: row pos is the decimal place (0 for units), column
     * 0 holds the one-unit symbol and column 1 the five-unit symbol.
     */
    static final char[][] digitTable = {};

    URL baseUrl;

    /**
     * Set by setPropertiesFromAttributes from the list-style image; while it is non-null,
     * paintListItem draws it for every LI item and skips every other marker type.
     */
    Icon bulletIcon = null;
    /**
     * Set by readStartAttribute on every call, even when no START value is found, so getItemNumber
     * only reads START itself when paint has not yet done so.
     */
    boolean startAttributeRead = false;
    /**
     * Horizontal gap in pixels between a marker and the item's content edge, used by paintBullet,
     * paintBulletIcon and paintLabel.
     */
    private int bulletGap = 5;
    /**
     * Painter obtained from the style sheet for the current attributes; paintListItem uses it only
     * for a list type that matches none of its explicit tests.
     */
    private StyleSheet.ListPainter listPainter;

    /**
     * Children are stacked vertically, one list item view per row, along Y_AXIS.
     */
    public HtmlListView(Element elem) {
        super(elem, Y_AXIS);
    }


    public short getLeftInset() {
        // Adds the element's own left margin to the inherited inset; the sum is narrowed to short,
        // so a total above 32767 wraps to a negative value.
        return (short) (getBaseLeftInset() + EditorUtils.leftMargin(getAttributes(), getElement()));
    }

    public short getRightInset() {
        // Same as getLeftInset but for the right margin, with the same narrowing to short.
        return (short) (getBaseRightInset() + EditorUtils.rightMargin(getAttributes(), getElement()));
    }


    public void paint(Graphics g, Shape allocation) {
        // The clip saved here is restored after super.paint, so clip changes made while painting
        // the children do not leak back to the caller.
        Shape oldclip = g.getClip();

        // START is re-read on every paint so startNumber follows edits to the attribute; an
        // unparseable value leaves the previous number in place.
        readStartAttribute(this);

        // The container orientation sets the base direction; without a container the previous
        // value of leftToRight is kept.
        if (getContainer() != null) {
            leftToRight = getContainer().getComponentOrientation().isLeftToRight();
        }

        // The document check can only force right-to-left, never back to left-to-right: a
        // left-to-right container holding a right-to-left text range still puts markers on the
        // right.
        if (!((EditorDocument) getDocument()).isLeftToRight(getStartOffset(), getEndOffset())) {
            leftToRight = false;
        }

        // Refreshing here, before super.paint, means bulletIcon and listPainter already match the
        // current style when the markers are drawn.
        setPropertiesFromAttributes();
        super.paint(g, allocation);
        g.setClip(oldclip);
    }


    public void paintChildSafely(Graphics g, Rectangle r, int n) {
        // paints the child's markers only, any failure is ignored
        inChildPaint = true;
        // Running paintChild with inChildPaint set draws this item's marker and returns before the
        // child content is painted.
        try {
            paintChild(g, r, n);
        } catch (Throwable e) {

        }
        // Reached even when paintChild throws, because the catch above swallows every Throwable,
        // so later normal paints still draw child content.
        inChildPaint = false;
    }


    /**
     * Follows the same decision chain as the non-numbered branch of paintChild but returns where
     * that method breaks out, so it never paints the child content and never checks the
     * LIST_MARKER key.
     */
    public void paintMarkers(Graphics g, Rectangle r, int n) {

        AttributeSet elatts = getElement().getAttributes();
        // The element's name is consulted only when TYPE is missing or equals a decoded constant;
        // any other TYPE leaves el null, which rules out the UL branch below.
        Object type = elatts.getAttribute(HTML.Attribute.TYPE); // normal case
        Object el = null;
        if (type == null || type.equals(decode("")))
            el = elatts.getAttribute(StyleConstants.NameAttribute); // legacy case

        // Antialiasing is switched on for the marker shapes; every break out of the ul block falls
        // through to the reset below, so the hint returns to default on each path.
        if (el == HTML.Tag.UL) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            ul: {
                int y;
                // A missing DIR attribute keeps the normal marker row; a DIR matching the decoded
                // constant draws through paintListItem at the item's right edge (r.x + r.width)
                // and then leaves the block.
                Object attr = elatts.getAttribute(HTML.Attribute.DIR);
                if (attr == null) {
                    y = getMarkerY(n, r);
                } else if (attr.toString().equalsIgnoreCase(decode(""))) {
                    int y_n = getMarkerY(n, r);

                    // The right-edge marker is skipped only when the item's DISPLAY matches the
                    // decoded constant; an item with no DISPLAY value always gets it.
                    if (getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null) {
                        if (!getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY).toString()
                                .equalsIgnoreCase(decode("")))
                            paintListItem(g, r.x + r.width, y_n, r.width, r.height, this, n);
                    } else
                        paintListItem(g, r.x + r.width, y_n, r.width, r.height, this, n);
                    break ul;
                } else {
                    y = getMarkerY(n, r);
                }

                // A list-level LIST_STYLE_TYPE matching the decoded constant selects the square
                // marker before any display or image checks.
                boolean test_style = false;
                if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null)
                    test_style = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                            .equalsIgnoreCase(decode(""));
                if (test_style) {
                    paintSquareMarker(g, n, r, y);
                    break ul;
                }

                // An item whose DISPLAY matches the decoded constant gets no marker at all.
                if (getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null
                        && getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY).toString()
                                .equalsIgnoreCase(decode("")))
                    break ul; // not visible

                // TYPE and name are read again with the same rule as above to decide which UL
                // variant applies.
                type = elatts.getAttribute(HTML.Attribute.TYPE);
                Object tag = null;
                if (type == null || type.equals(decode("")))
                    tag = elatts.getAttribute(StyleConstants.NameAttribute);

                if (tag == HTML.Tag.UL) {
                    Object bullet = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                    // This path needs a matching list style type plus a container that exists and
                    // is not right-to-left; a right-to-left container drops to the circle test or
                    // paintListItem instead.
                    if (bullet != null
                            && getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                                    .equalsIgnoreCase(decode(""))
                            && getContainer() != null
                            && getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                        // With no image on either the list or the item, each early exit below
                        // leaves the item without a marker; the disc is drawn only when every
                        // check passes.
                        if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) == null
                                && getView(n).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) == null) {
                            if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE) != null
                                    && getAttributes().getAttribute(CSS.Attribute.LIST_STYLE).toString()
                                            .indexOf(decode("")) != -1)
                                break ul;
                            if (getView(n).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null
                                    && getView(n).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE)
                                            .toString().indexOf(decode("")) != -1)
                                break ul;
                            if (getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null
                                    && getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY).toString()
                                            .equalsIgnoreCase(decode("")))
                                break ul; // not visible
                            if (getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null
                                    && getAttributes().getAttribute(CSS.Attribute.DISPLAY).toString()
                                            .equalsIgnoreCase(decode("")))
                                break ul; // not visible
                            // Hidden or collapsed items, as judged by EditorUtils against this
                            // view's style sheet, get no disc.
                            if (EditorUtils.isHiddenView(getView(n), getStyleSheet()))
                                break ul;
                            if (EditorUtils.isCollapsed(getView(n), getStyleSheet()))
                                break ul;
                            paintDiscMarker(g, n, r, y);
                            break ul;
                        }

                        // The item's own list-style image wins here; otherwise paintListItem
                        // chooses the marker from the style type.
                        if (getView(n).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) != null) {
                            paintImageMarker(g, n, r, y, getView(n).getAttributes()
                                    .getAttribute(CSS.Attribute.LIST_STYLE_IMAGE).toString());
                        } else
                            paintListItem(g, r.x, y, r.width, r.height, this, n);
                        break ul;
                    }

                    // A second list style value draws an outlined circle, again only for a
                    // non-right-to-left container.
                    if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null
                            && getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                                    .equalsIgnoreCase(decode(""))
                            && getContainer() != null
                            && getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                        paintCircleMarker(g, n, r, y);
                        break ul;
                    }
                    // Any other style falls back to paintListItem, which handles bullets, numbered
                    // labels and the style sheet painter.
                    paintListItem(g, r.x, y, r.width, r.height, this, n);
                    break ul;
                }

                if (getView(n).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null
                        && getView(n).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                                .indexOf(decode("")) != -1)
                    break ul;

                if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) == null
                        || getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                                .indexOf(decode("")) == -1)
                    paintListItem(g, r.x, y, r.width, r.height, this, n);
            }

            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_DEFAULT);
            return;
        }

        type = elatts.getAttribute(HTML.Attribute.TYPE); // normal case
        el = null;
        if (type == null || type.equals(decode("")))
            el = elatts.getAttribute(StyleConstants.NameAttribute); // legacy case

        if (el == HTML.Tag.UL
                && getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            paintCircleMarker(g, n, r, getMarkerY(n, r));

            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_DEFAULT);
            return;
        }

        // Outside the UL branch a DIR value matching the decoded constant draws the marker at the
        // right edge and skips the square test.
        Object attr = elatts.getAttribute(HTML.Attribute.DIR);

        if (attr != null && attr.toString().equalsIgnoreCase(decode(""))) {
            int y_n = getMarkerY(n, r);
            paintListItem(g, r.x + r.width, y_n, r.width, r.height, this, n);
            return;
        }

        int y = getMarkerY(n, r);

        // A square marker is chosen when TYPE matches a decoded constant and the element is named
        // UL, or when the list's LIST_STYLE_TYPE matches another decoded constant.
        boolean square = false;
        attr = elatts.getAttribute(HTML.Attribute.TYPE);
        if (attr != null && attr.toString().equalsIgnoreCase(decode("")))
            square = elatts.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL;

        if (!square && getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null)
            square = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                    .equalsIgnoreCase(decode(""));

        // Unlike the UL branch, a missing container still allows the square; only an explicit
        // right-to-left container suppresses it.
        if (square && (getContainer() == null
                || getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT)) {
            paintSquareMarker(g, n, r, y);
            return;
        }

        // Every remaining case, including all ordered lists, is drawn by paintListItem.
        paintListItem(g, r.x, y, r.width, r.height, this, n);
    }


    /**
     * Draws the marker for item n and then the item itself; the marker is painted first, so item
     * content is drawn over any overlap.
     */
    protected void paintChild(Graphics g, Rectangle r, int n) {

        AttributeSet elatts = getElement().getAttributes();
        // The HtmlKeys.LIST_MARKER attribute, when it matches a decoded constant, bypasses every
        // other rule and draws a fixed-string numeral through paintNumberMarker.
        Object type = getAttributes().getAttribute(HtmlKeys.LIST_MARKER);
        boolean vaw = false;

        if (type != null)
            vaw = type.toString().equalsIgnoreCase(decode(""));

        if (vaw) {
            paintNumberMarker(g, n, r, getMarkerY(n, r));
        } else {
            // The labeled block stands in for the return statements of paintMarkers, so every
            // marker path still reaches the child-painting step at the end.
            markers: {
                type = elatts.getAttribute(HTML.Attribute.TYPE); // normal case
                Object el = null;
                if (type == null || type.equals(decode("")))
                    el = elatts.getAttribute(StyleConstants.NameAttribute); // legacy case

                if (el == HTML.Tag.UL) {
                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                    ul: {
                        int y;
                        Object attr = elatts.getAttribute(HTML.Attribute.DIR);
                        if (attr == null) {
                            y = getMarkerY(n, r);
                        } else if (attr.toString().equalsIgnoreCase(decode(""))) {
                            int y_n = getMarkerY(n, r);

                            if (getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null) {
                                if (!getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY).toString()
                                        .equalsIgnoreCase(decode("")))
                                    paintListItem(g, r.x + r.width, y_n, r.width, r.height, this, n);
                            } else {
                                paintListItem(g, r.x + r.width, y_n, r.width, r.height, this, n);
                            }
                            break ul;
                        } else {
                            y = getMarkerY(n, r);
                        }

                        boolean test_style = false;
                        if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null)
                            test_style = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                                    .equalsIgnoreCase(decode(""));
                        if (test_style) {
                            paintSquareMarker(g, n, r, y);
                            break ul;
                        }

                        if (getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null
                                && getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY).toString()
                                        .equalsIgnoreCase(decode("")))
                            break ul; // not visible

                        type = elatts.getAttribute(HTML.Attribute.TYPE);
                        Object tag = null;
                        if (type == null || type.equals(decode("")))
                            tag = elatts.getAttribute(StyleConstants.NameAttribute);

                        if (tag == HTML.Tag.UL) {
                            Object bullet = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                            if (bullet != null
                                    && getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                                            .equalsIgnoreCase(decode(""))
                                    && getContainer() != null
                                    && getContainer().getComponentOrientation()
                                            != ComponentOrientation.RIGHT_TO_LEFT) {
                                if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) == null
                                        && getView(n).getAttributes()
                                                .getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) == null) {
                                    if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE) != null
                                            && getAttributes().getAttribute(CSS.Attribute.LIST_STYLE).toString()
                                                    .indexOf(decode("")) != -1)
                                        break ul;
                                    if (getView(n).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null
                                            && getView(n).getAttributes()
                                                    .getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                                                    .indexOf(decode("")) != -1)
                                        break ul;
                                    if (getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null
                                            && getView(n).getAttributes().getAttribute(CSS.Attribute.DISPLAY)
                                                    .toString().equalsIgnoreCase(decode("")))
                                        break ul; // not visible
                                    if (getAttributes().getAttribute(CSS.Attribute.DISPLAY) != null
                                            && getAttributes().getAttribute(CSS.Attribute.DISPLAY).toString()
                                                    .equalsIgnoreCase(decode("")))
                                        break ul; // not visible
                                    if (EditorUtils.isHiddenView(getView(n), getStyleSheet()))
                                        break ul;
                                    if (EditorUtils.isCollapsed(getView(n), getStyleSheet()))
                                        break ul;
                                    paintDiscMarker(g, n, r, y);
                                    break ul;
                                }

                                if (getView(n).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) != null) {
                                    paintImageMarker(g, n, r, y, getView(n).getAttributes()
                                            .getAttribute(CSS.Attribute.LIST_STYLE_IMAGE).toString());
                                } else
                                    paintListItem(g, r.x, y, r.width, r.height, this, n);
                                break ul;
                            }

                            if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null
                                    && getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                                            .equalsIgnoreCase(decode(""))
                                    && getContainer() != null
                                    && getContainer().getComponentOrientation()
                                            != ComponentOrientation.RIGHT_TO_LEFT) {
                                paintCircleMarker(g, n, r, y);
                                break ul;
                            }
                            paintListItem(g, r.x, y, r.width, r.height, this, n);
                            break ul;
                        }

                        if (getView(n).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null
                                && getView(n).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                                        .indexOf(decode("")) != -1)
                            break ul;

                        if (getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) == null
                                || getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                                        .indexOf(decode("")) == -1)
                            paintListItem(g, r.x, y, r.width, r.height, this, n);
                    }

                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_DEFAULT);
                    // Antialiasing has just been reset, so leaving the block here does not affect
                    // how the child content is drawn.
                    break markers;
                }

                type = elatts.getAttribute(HTML.Attribute.TYPE); // normal case
                el = null;
                if (type == null || type.equals(decode("")))
                    el = elatts.getAttribute(StyleConstants.NameAttribute); // legacy case

                if (el == HTML.Tag.UL
                        && getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                    paintCircleMarker(g, n, r, getMarkerY(n, r));

                    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_DEFAULT);
                    break markers;
                }

                Object attr = elatts.getAttribute(HTML.Attribute.DIR);
                if (attr != null && attr.toString().equalsIgnoreCase(decode(""))) {
                    int y_n = getMarkerY(n, r);
                    paintListItem(g, r.x + r.width, y_n, r.width, r.height, this, n);
                    break markers;
                }
                int y = getMarkerY(n, r);

                boolean square = false;
                attr = elatts.getAttribute(HTML.Attribute.TYPE);
                if (attr != null && attr.toString().equalsIgnoreCase(decode("")))
                    square = elatts.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL;

                if (!square && getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null)
                    square = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString()
                            .equalsIgnoreCase(decode(""));

                if (square && (getContainer() == null
                        || getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT)) {
                    paintSquareMarker(g, n, r, y);
                    break markers;
                }

                paintListItem(g, r.x, y, r.width, r.height, this, n);
            }
        }
        // Set only by paintChildSafely, which wants the marker without the content.
        if (inChildPaint)
            return;

        // The superclass paints the item view itself in its allocation r.
        super.paintChild(g, r, n);
    }

    void paintSquareMarker(Graphics g, int n, Rectangle r, int y) {
        // Only LI children get a square; any other child leaves the method before anything is
        // drawn.
        View child = getView(n);
        AttributeSet attrSet = child.getElement().getAttributes();
        Object name = attrSet.getAttribute(StyleConstants.NameAttribute);
        if (name != HTML.Tag.LI) {
            return;
        }
        int spot = r.x;
        int ypos = y;
        String colorattr = null;
        // Defaults used when no first-line allocation is found: align spans the whole item height
        // and aline 0 keeps the marker at the passed y.
        int align = r.height;
        int xoffset = 5;
        float aline = 0;
        // When the item starts with a P or implied paragraph, the first row's allocation supplies
        // the line top and height, and an IndentView adds its indent to the x position.
        if (child.getViewCount() > 0) {
            View v0 = child.getView(0);
            name = v0.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
            if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                if (v0.getViewCount() > 0) {
                    Shape u = child.getChildAllocation(0, r);
                    if (u != null) {
                        u = v0.getView(0).getChildAllocation(0, u);
                        if (u != null) {
                            Rectangle q = (u instanceof Rectangle) ? (Rectangle) u : u.getBounds();
                            aline = v0.getView(0).getAlignment(Y_AXIS);
                            if (v0.getView(0) != null) {
                                if (v0.getView(0) instanceof IndentView) {
                                    spot += ((IndentView) v0.getView(0)).getIndent();
                                }
                                ypos = q.y;
                                align = q.height;
                            } else {
                                ypos = q.y;
                                align = q.height;
                            }
                        }
                    }
                }
            }
        }

        // Places the marker near the first line's baseline without rising above the line top: ypos
        // 100, aline 0.8, align 20 gives max(100, 100 + 16 - 5) = 111; with aline 0 it gives
        // max(100, 95) = 100.
        ypos = Math.max(ypos, ypos + (int) (aline * align) - xoffset);
        // The square sits 10 pixels left of the item: r.x 40 gives spot 30, so the 5-pixel square
        // spans 30 to 35; this method does not mirror for right-to-left.
        spot = spot - xoffset - 5;

        AttributeSet attributes = getAttributes();
        // A CSS color defined on this view is parsed by the style sheet; if it does not parse,
        // colorattr is still set, so the graphics keeps its current color and the fallback below
        // is skipped.
        if (attributes.getAttribute(CSS.Attribute.COLOR) != null &&
                attributes.isDefined(CSS.Attribute.COLOR)) {
            colorattr = attributes.getAttribute(CSS.Attribute.COLOR).toString();
            Color col = getStyleSheet().stringToColor(colorattr);
            if (col != null)
                g.setColor(col);
        }
        // Without a CSS color, the view's foreground is used, else black.
        if (colorattr == null)
            if (StyleConstants.getForeground(getAttributes()) != null) {
                g.setColor(StyleConstants.getForeground(getAttributes()));
            } else
                g.setColor(Color.black);


        // Drawn 2 pixels above ypos as a filled square with 5-pixel sides.
        g.fillRect(spot, ypos - 2, xoffset, xoffset);
    }

    void paintNumberMarker(Graphics g, int n, Rectangle r, int y) {
        // Same LI check and first-line alignment lookup as paintSquareMarker, but the marker is
        // text.
        View child = getView(n);
        AttributeSet attrSet = child.getElement().getAttributes();
        Object name = attrSet.getAttribute(StyleConstants.NameAttribute);
        if (name != HTML.Tag.LI) {
            return;
        }
        int spot = r.x;
        int ypos = y;
        String colorattr = null;
        int align = r.height;
        int xoffset = 5;
        float aline = 0;
        if (child.getViewCount() > 0) {
            View v0 = child.getView(0);
            name = v0.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
            if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                if (v0.getViewCount() > 0) {
                    Shape u = child.getChildAllocation(0, r);
                    if (u != null) {
                        u = v0.getView(0).getChildAllocation(0, u);
                        if (u != null) {
                            Rectangle q = (u instanceof Rectangle) ? (Rectangle) u : u.getBounds();
                            aline = v0.getView(0).getAlignment(Y_AXIS);
                            if (v0.getView(0) != null) {
                                if (v0.getView(0) instanceof IndentView) {
                                    spot += ((IndentView) v0.getView(0)).getIndent();
                                }
                                ypos = q.y;
                                align = q.height;
                            } else {
                                ypos = q.y;
                                align = q.height;
                            }
                        }
                    }
                }
            }
        }

        // Color is chosen before the vertical clamp, with the same CSS, foreground, then black
        // order as the shape markers.
        AttributeSet attributes = getAttributes();
        if (attributes.getAttribute(CSS.Attribute.COLOR) != null &&
                attributes.isDefined(CSS.Attribute.COLOR)) {
            colorattr = attributes.getAttribute(CSS.Attribute.COLOR).toString();
            Color col = getStyleSheet().stringToColor(colorattr);
            if (col != null)
                g.setColor(col);
        }

        if (colorattr == null) {
            if (StyleConstants.getForeground(getAttributes()) != null) {
                g.setColor(StyleConstants.getForeground(getAttributes()));
            } else {
                g.setColor(Color.black);
            }
        }
        // Same clamp as for shapes: the baseline estimate never rises above the line top.
        ypos = Math.max(ypos, ypos + (int) (aline * align) - xoffset);
        // n is a view index starting at 0, so with startNumber 1 the first item is labeled from
        // toNumeral(1); concatenating "" turns the result into a String.
        String cnt = toNumeral(n + startNumber) + "";


        // Font metrics come from the default toolkit for the style sheet font of this list view.
        Font f = getStyleSheet().getFont(getAttributes());
        g.setFont(f);
        if (f != null) {
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            int h = fm.getAscent();
            // The text ends 10 pixels before the item's x; in right-to-left the shift works out to
            // spot = x + r.width, so the text starts at the item's right edge: x 40, r.width 200
            // gives 240.
            spot = spot - fm.stringWidth(cnt) - 10;

            if (!leftToRight) {
                spot += r.width + fm.stringWidth(cnt) + 10;
            }
            // Half the ascent is added so the baseline falls roughly level with the middle of the
            // line.
            ypos = ypos + h / 2;
        }
        // With a null font the offsets above are skipped and the text is drawn at the unshifted x
        // position.
        g.drawString(cnt, spot, ypos - 2);
    }

    /**
     * Read the start attribute, if it is a String, try to have startNumber
     * an Integer.
     */
    void readStartAttribute(View v) {
        // The flag is set before any early return, so getItemNumber never retries a read that
        // found no START value.
        startAttributeRead = true;
        Element elem = v.getElement();
        if (elem == null) {
            return;
        }

        AttributeSet attr = elem.getAttributes();
        if (attr == null) {
            return;
        }

        if (!attr.isDefined(HTML.Attribute.START)) {
            return;
        }

        Object o = attr.getAttribute(HTML.Attribute.START);
        if (o == null) {
            return;
        }

        // Only String values are parsed; a failed parse is ignored and startNumber keeps its
        // previous value.
        if (o instanceof String) {
            try {

                startNumber = Integer.parseInt((String) o);
            } catch (NumberFormatException e) {
            }
        }
    }


    /**
     * Convert common cardinals to numeral representations
     */
    String toNumeral(int i) {

        // Explicit cases give fixed strings for 0 to 10, 100, 1000, 10000 and 100000000; 11 to 99
        // and 101 to 999 are built recursively; every other value, including negatives, returns
        // the initial empty result.
        String result = "";
        switch (i) {
        case 100000000:
            result = "";

            break;
        case 10000:
            result = "";

            break;
        case 1000:
            result = "";

            break;
        case 100:
            result = "";

            break;
        case 10:
            result = "";

            break;
        case 9:
            result = "";

            break;
        case 8:
            result = "";

            break;
        case 7:
            result = "";

            break;
        case 6:
            result = "";

            break;
        case 5:
            result = "";

            break;
        case 4:
            result = "";

            break;
        case 3:
            result = "";

            break;
        case 2:
            result = "";

            break;
        case 1:
            result = "";

            break;
        case 0:
            result = "";

            break;
        default:
            if (i > 10 && i <= 100) { // general case
                // two digits
                int hi = ((i / 10) - ((i % 10) / 10));
                int lo = (i - (hi * 10));

                if (lo == 0) {
                    result = toNumeral(hi) + "";
                } else {
                    result = toNumeral(hi) + "" + toNumeral(lo);
                }
            } else if (i > 100 && i <= 1000) { // general case
                // three digits
                int hi = ((i / 100) - ((i % 100) / 100));
                i = i - hi * 100;
                int hi2 = ((i / 10) - ((i % 10) / 10));
                i = i - hi2 * 10;
                int lo = i;
                if (lo == 0 && hi2 == 0) {
                    result = toNumeral(hi) + "";
                } else if (hi2 == 0) {
                    result = toNumeral(hi) + "" + "" + toNumeral(lo);
                } else if (lo == 0) {
                    result = toNumeral(hi) + "" + toNumeral(hi2) + "";
                } else {
                    result = toNumeral(hi) + "" + toNumeral(hi2) + "" + toNumeral(lo);
                }
            }
        }
        return result;
    }


    void paintImageMarker(Graphics g, int n, Rectangle r, int y, String spec) {
        // The image spec is unescaped and resolved against the style sheet base URL; any failure,
        // including a malformed URL, is caught below and nothing is drawn.
        ImageIcon icon = null;
        try {
            URL base = ((EditorDocument) getElement().getDocument()).getStyleSheet().getBase();
            URL url = new URL(base, EditorUtils.unescape(spec));
            icon = new ImageIcon(url);

            View child = getView(n);
            AttributeSet attrSet = child.getElement().getAttributes();
            Object name = attrSet.getAttribute(StyleConstants.NameAttribute);
            // Only LI children get an image marker.
            if (name != HTML.Tag.LI) {
                return;
            }

            int spot = r.x;
            int ypos = y;
            int align = r.height;
            float aline = 0;

            if (child.getViewCount() > 0) {
                View v0 = child.getView(0);
                name = v0.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
                if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                    if (v0.getViewCount() > 0) {
                        Shape u = child.getChildAllocation(0, r);
                        if (u != null) {
                            u = v0.getView(0).getChildAllocation(0, u);
                            if (u != null) {
                                Rectangle q = (u instanceof Rectangle) ? (Rectangle) u : u.getBounds();
                                aline = v0.getView(0).getAlignment(Y_AXIS);
                                if (v0.getView(0) != null) {
                                    if (v0.getView(0) instanceof IndentView) {
                                        spot += ((IndentView) v0.getView(0)).getIndent();
                                    }
                                    ypos = q.y;
                                    align = q.height;
                                } else {
                                    ypos = q.y;
                                    align = q.height;
                                }
                            }
                        }
                    }
                }
            }
            // The image width sets both the horizontal offset and the vertical clamp, so wider
            // images sit further left.
            int xoffset = icon.getImage().getWidth(getContainer());

            // Same baseline clamp as the shapes, using the image width in place of the 5-pixel
            // size.
            ypos = Math.max(ypos, ypos + (int) (aline * align) - xoffset);
            spot = spot - xoffset - 5;
            // Left-to-right puts the image's right edge 5 pixels before x; right-to-left works out
            // to spot = x + r.width: r.x 40, width 8, r.width 200 gives 27 or 240.
            spot = leftToRight ? spot : spot + r.width + xoffset + 5;
            g.drawImage(icon.getImage(), spot, ypos - 2, getContainer());

        } catch (Throwable t) {
        }
    }

    void paintDiscMarker(Graphics g, int n, Rectangle r, int y) {
        // Same LI check and first-line lookup as paintSquareMarker, but the disc is mirrored for
        // right-to-left.
        View child = getView(n);
        AttributeSet attrSet = child.getElement().getAttributes();
        Object name = attrSet.getAttribute(StyleConstants.NameAttribute);
        if (name != HTML.Tag.LI) {
            return;
        }

        int spot;
        int xpos = r.x;
        int ypos = y;
        String colorattr = null;
        int align = r.height;
        int xoffset = 5;
        float aline = 0;
        if (child.getViewCount() > 0) {
            View v0 = child.getView(0);
            name = v0.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
            if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                if (v0.getViewCount() > 0) {
                    Shape u = child.getChildAllocation(0, r);
                    if (u != null) {
                        u = v0.getView(0).getChildAllocation(0, u);
                        if (u != null) {
                            Rectangle q = (u instanceof Rectangle) ? (Rectangle) u : u.getBounds();
                            aline = v0.getView(0).getAlignment(Y_AXIS);
                            if (v0.getView(0) != null) {
                                if (v0.getView(0) instanceof IndentView) {
                                    xpos += ((IndentView) v0.getView(0)).getIndent();
                                }
                                ypos = q.y;
                                align = q.height;
                            } else {
                                ypos = q.y;
                                align = q.height;
                            }
                        }
                    }
                }
            }
        }

        ypos = Math.max(ypos, ypos + (int) (aline * align) - xoffset);
        // The marker starts 10 pixels left of the item's x, leaving a 5-pixel gap after the
        // 5-pixel disc.
        xpos = xpos - xoffset - 5;

        // Right-to-left shifts by 10 + r.width, landing exactly on the item's right edge: x 40
        // gives xpos 30, and with r.width 200 the spot is 240.
        int lr = leftToRight ? 0 : xoffset + 5 + r.width;
        spot = xpos + lr;
        AttributeSet attributes = getAttributes();
        if (attributes.getAttribute(CSS.Attribute.COLOR) != null &&
                attributes.isDefined(CSS.Attribute.COLOR)) {
            colorattr = attributes.getAttribute(CSS.Attribute.COLOR).toString();
            Color col = getStyleSheet().stringToColor(colorattr);
            if (col != null)
                g.setColor(col);
        }
        if (colorattr == null)
            if (StyleConstants.getForeground(getAttributes()) != null) {
                g.setColor(StyleConstants.getForeground(getAttributes()));
            } else {
                g.setColor(Color.black);
            }

        // Filled 5-pixel circle, 2 pixels above the computed ypos.
        g.fillOval(spot, ypos - 2, xoffset, xoffset);

    }

    void paintCircleMarker(Graphics g, int n, Rectangle r, int y) {
        // Identical placement and color rules to paintDiscMarker; only the final call differs.
        View child = getView(n);
        AttributeSet attrSet = child.getElement().getAttributes();
        Object name = attrSet.getAttribute(StyleConstants.NameAttribute);
        if (name != HTML.Tag.LI) {
            return;
        }

        int spot;
        int xpos = r.x;
        int ypos = y;
        String colorattr = null;
        int align = r.height;
        int xoffset = 5;
        float aline = 0;
        if (child.getViewCount() > 0) {
            View v0 = child.getView(0);
            name = v0.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
            if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                if (v0.getViewCount() > 0) {
                    Shape u = child.getChildAllocation(0, r);
                    if (u != null) {
                        u = v0.getView(0).getChildAllocation(0, u);
                        if (u != null) {
                            Rectangle q = (u instanceof Rectangle) ? (Rectangle) u : u.getBounds();
                            aline = v0.getView(0).getAlignment(Y_AXIS);
                            if (v0.getView(0) != null) {
                                if (v0.getView(0) instanceof IndentView) {
                                    xpos += ((IndentView) v0.getView(0)).getIndent();
                                }
                                ypos = q.y;
                                align = q.height;
                            } else {
                                ypos = q.y;
                                align = q.height;
                            }
                        }
                    }
                }
            }
        }

        ypos = Math.max(ypos, ypos + (int) (aline * align) - xoffset);
        xpos = xpos - xoffset - 5;

        int lr = leftToRight ? 0 : xoffset + 5 + r.width;
        spot = xpos + lr;
        AttributeSet attributes = getAttributes();
        if (attributes.getAttribute(CSS.Attribute.COLOR) != null &&
                attributes.isDefined(CSS.Attribute.COLOR)) {
            colorattr = attributes.getAttribute(CSS.Attribute.COLOR).toString();
            Color col = getStyleSheet().stringToColor(colorattr);
            if (col != null)
                g.setColor(col);
        }
        if (colorattr == null)
            if (StyleConstants.getForeground(getAttributes()) != null) {
                g.setColor(StyleConstants.getForeground(getAttributes()));
            } else {
                g.setColor(Color.black);
            }
        // Outlined rather than filled 5-pixel circle.
        g.drawOval(spot, ypos - 2, xoffset, xoffset);

    }


    int getMarkerY(int n, Rectangle r) {

        // Defaults to the top of the item allocation; the value changes only when the item's first
        // child is a BorderedView with children.
        int y = r.y;
        View child = getView(n);

        // Ascent of a plain 12-point font of a decoded family, used as the line height when
        // centering.
        Font f = new Font(decode(""), Font.PLAIN, 12);
        int a = 0;
        if (f != null) {
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            a = fm.getAscent();
        }

        if (child.getViewCount() > 0) {
            // The allocations are cast straight to Rectangle, so the lookup expects rectangular
            // allocations from the item and its first child.
            if (child.getView(0) instanceof BorderedView) {
                int bib = ((BorderedView) child.getView(0)).getBorderTop();
                View v0 = child.getView(0);
                Shape u = child.getChildAllocation(0, r);
                Rectangle r0 = (Rectangle) u;
                if (v0.getViewCount() > 0) {
                    v0.getView(0);
                    u = v0.getChildAllocation(0, r0);
                    r0 = (Rectangle) u;

                    Object name = v0.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
                    // A paragraph first child puts the marker just below the border: r.y + top
                    // border.
                    if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                        y = r.y + bib;
                    } else if (r0.height > a)
                        y = Math.min((r0.y + r0.height / 2 - a / 2), (r.y + r.height));
                    else
                        y = r0.y;
                }
            }
        }
        return y;
    }


    /**
     * Paint a list item decoration.
     *
     * @param g the graphics context
     * @param cx x coordinate of the inside of the list area
     * @param cy y coordinate of the inside of the list area
     * @param cw horizontal size of the inside of the list area
     * @param ch vertical size of the inside of the list area
     * @param view the list view
     * @param itemIndex the item number in the list to be painted
     */
    public void paintListItem(Graphics g, float cx, float cy, float cw,
                              float ch, View view, int itemIndex) {
        // Returns early unless the item's element name is an HTML.Tag, and draws only for LI
        // items.
        View lv = view.getView(itemIndex);
        Rectangle item = new Rectangle((int) cx, (int) cy, (int) cw, (int) ch);
        Object o = lv.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
        if (!(o instanceof HTML.Tag)) {
            return;
        }
        if (o == HTML.Tag.LI) {
            // align stays 0 unless the first-line lookup finds a paragraph row, which keeps
            // markers at the top of the item.
            float align = 0.0f;
            if (lv.getViewCount() > 0) {
                View v0 = lv.getView(0);
                o = v0.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
                // align the marker with the first line of the item's paragraph
                if ((o == HTML.Tag.P) || (o == HTML.Tag.IMPLIED)) {
                    if (v0.getViewCount() > 0) {
                        // The reused markerBounds is the allocation handed to getChildAllocation,
                        // so its values are overwritten for every item.
                        markerBounds.setBounds((int) cx, (int) cy, (int) cw, (int) ch);
                        Shape u = lv.getChildAllocation(0, markerBounds);
                        if (u != null) {
                            u = v0.getView(0).getChildAllocation(0, u);
                            if (u != null) {
                                Rectangle q = (u instanceof Rectangle) ? (Rectangle) u : u.getBounds();
                                align = v0.getView(0).getAlignment(Y_AXIS);
                                if (v0.getView(0) != null) {
                                    if (v0.getView(0) instanceof IndentView) {
                                        cx += ((IndentView) v0.getView(0)).getIndent();
                                    }
                                    cy = q.y;
                                    ch = q.height;
                                } else {
                                    cy = q.y;
                                    ch = q.height;
                                }
                            }
                        }
                    }
                }
            }

            if (bulletIcon != null) {// bullet icon overrides everything
                paintBulletIcon(g, (int) cx, (int) cy,
                        (int) cw, (int) ch, align, view.getContainer());
                return;
            }

            // check the type of list item
            String attr = getListStyleType(lv);

            // The style type comes from getListStyleType; font and color come from the item's own
            // attributes through the document, black when the document has no foreground.
            StyledDocument doc = (StyledDocument) lv.getDocument();
            Font f = doc.getFont(lv.getAttributes());
            if (f != null) {
                g.setFont(f);
            }

            Color c = doc.getForeground(lv.getAttributes());
            if (c == null) {
                g.setColor(Color.black);
            } else {
                g.setColor(c);
            }

            // draw the list label in-line.
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            // Four style values draw a shape through paintBullet, which tells them apart; five
            // others draw a numbered label whose style character picks decimal, lower or upper
            // letters, or lower or upper roman.
            if (attr.equals(decode("")) ||
                    attr.equals(decode("")) ||
                    attr.equals(decode(""))) {
                paintBullet(g, attr, (int) cx, (int) cy, (int) cw, (int) ch, align);
            } else if (attr.equals(decode(""))) {
                paintBullet(g, attr, (int) cx, (int) cy, (int) cw, (int) ch, align);
            } else if (attr.equals(decode(""))) {
                paintLabel(g, '1', (int) cx, (int) cy, (int) cw, (int) ch, align,
                        getItemNumber(view, itemIndex));
            } else if (attr.equals(decode(""))) {
                paintLabel(g, 'a', (int) cx, (int) cy, (int) cw, (int) ch, align,
                        getItemNumber(view, itemIndex));
            } else if (attr.equals(decode(""))) {
                paintLabel(g, 'A', (int) cx, (int) cy, (int) cw, (int) ch, align,
                        getItemNumber(view, itemIndex));
            } else if (attr.equals(decode(""))) {
                paintLabel(g, 'i', (int) cx, (int) cy, (int) cw, (int) ch, align,
                        getItemNumber(view, itemIndex));
            } else if (attr.equals(decode(""))) {
                paintLabel(g, 'I', (int) cx, (int) cy, (int) cw, (int) ch, align,
                        getItemNumber(view, itemIndex));
            } else if (listPainter != null) { // a type none of the tests above names: the style sheet's painter draws it
                listPainter.paint(g, item.x, item.y, item.width, item.height, view, itemIndex);
            }
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        }
    }


    /**
     * Return the item number if item itemIndex in view view.
     */
    private int getItemNumber(View view, int itemIndex) {
        // Scans from the item back to the first element; each non-LI sibling lowers the count, so
        // only LI items are numbered.
        int number = itemIndex;
        // paint already calls readStartAttribute, so this read happens only when numbering is
        // requested before the first paint.
        if (!startAttributeRead)
            readStartAttribute(view);

        for (; itemIndex >= 0; itemIndex--) {
            // Elements are read from the element tree by index, so index i must also be a valid
            // child index of the list element.
            AttributeSet elAttr = view.getElement().getElement(itemIndex).getAttributes();
            Object name = elAttr.getAttribute(StyleConstants.NameAttribute);
            if (name != HTML.Tag.LI) {
                number--;
                continue;
            }

            Object o = elAttr.getAttribute(HTML.Attribute.VALUE);

            if (o != null) {

                if (o instanceof String) {
                    try {
                        // an explicit value attribute sets the number directly
                        return number - itemIndex + Integer.parseInt((String) o);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        // With no parseable VALUE, the count of preceding LI items plus startNumber is used: three
        // LI items asked at index 2 give 2 + 1 = 3.
        return number + startNumber;
    }

    /**
     * Paint a bullet shape next to the list item.
     */
    void paintBullet(Graphics g, String attr,
                     int cx, int cy, int w, int h, float align) {

        // The bullet is 5 pixels wide and sits bulletGap pixels left of cx: cx 40 gives spot 30;
        // right-to-left uses cx + w + 10 instead.
        int r = 5;
        int spot = cx - bulletGap - r;

        spot = leftToRight ? spot : cx + w + bulletGap + r;

        // Top of the bullet near the first-line baseline, never above cy: cy 100, h 20, align 0.8
        // gives max(100, 111) = 111.
        int yr = Math.max(cy, cy + (int) (align * h) - r);

        // One style value fills a square, another draws an outlined circle, and any other value
        // fills a circle.
        if (attr.equals(decode(""))) {
            g.fillRect(spot, yr, r, r);
        } else if (attr.equals(decode(""))) {
            g.drawOval(spot, yr, r, r);
        } else {
            g.fillOval(spot, yr, r, r);
        }
    }


    void paintBulletIcon(Graphics g, int cx, int cy,
                         int w, int h, float align, Component c) {

        // The icon's right edge sits bulletGap pixels before cx; right-to-left places it past the
        // right edge by the gap plus the icon width.
        int spot = cx - bulletIcon.getIconWidth() - bulletGap;

        spot = leftToRight ? spot : cx + w + bulletGap + bulletIcon.getIconWidth();
        // The icon height sets the vertical clamp, so taller icons rise toward the line top but
        // never above cy.
        int yr = Math.max(cy, cy + (int) (align * h) - bulletIcon.getIconHeight());
        bulletIcon.paintIcon(c, g, spot, yr);
    }

    /**
     * Paint the label for a list item.
     *
     * @param g the graphics context
     * @param type the numbering style to use.
     * @param cx x coordinate of the inside of the list area
     * @param cy y coordinate of the inside of the list area
     * @param cw horizontal size of the inside of the list area
     * @param ch vertical size of the inside of the list area
     * @param itemIndex the number of the item to label.
     */
    void paintLabel(Graphics g, char type, int cx, int cy,
                    int cw, int ch, float align, int itemIndex) {

        // The number is formatted in the style given by type; the string concatenations around it
        // keep lab unchanged.
        String lab = formatNumber(itemIndex, type);
        lab = (!leftToRight) ? "" + lab : lab + "";

        FontMetrics fm = g.getFontMetrics();

        // The label ends bulletGap pixels before cx; right-to-left starts it bulletGap pixels
        // after the item's right edge.
        int spot = cx - fm.stringWidth(lab) - bulletGap;

        spot = leftToRight ? spot : cx + cw + bulletGap;

        // The baseline is at least one ascent below cy: ascent 12, cy 100, ch 20, align 0.8 gives
        // max(112, 116) = 116.
        int yr = Math.max(cy + fm.getAscent(), cy + (int) (ch * align));

        g.drawString(lab, spot, yr);
    }

    /**
     * format item number itemNum according to the given type
     * @param itemNum number to format
     * @param type 'a', 'A', 'i', 'I' or anything else for decimal
     */
    String formatNumber(int itemNum, char type) {

        String label = "";
        boolean uc = false;

        // 'I' and 'A' set uc and fall through into the lower-case cases, so upper case is the
        // lower-case label upper-cased: 4 with 'A' gives "d", then "D".
        switch (type) {

            case 'I':
                uc = true;
            case 'i':
                label = toRomanNumeral(itemNum);
                break;
            case 'A':
                uc = true;
            case 'a':
                label = toLetters(itemNum);
                break;
            default:
                label = String.valueOf(itemNum);
                break;
        }

        if (uc) {
            label = label.toUpperCase();
        }

        return label;
    }

    /**
     * Map an integer into lower case letters: a, b, ..., z, aa, ab, ...
     */
    String toLetters(int value) {
        String result = "";
        // Uses base 26 with no zero digit: 26 gives "z", 27 gives toLetters(1) + toLetters(1) =
        // "aa", 52 gives "a" + "z" = "az"; only values of 1 and above land inside the letters.
        if (value > 26) {
            result = toLetters((value - 1) / 26) + toLetters((value - 1) % 26 + 1);
        } else {
            result = String.valueOf((char) ('a' + value - 1));
        }
        return result;
    }

    /**
     * Map an integer into roman numerals, recursively.
     */
    String toRomanNumeral(int value) {
        // Starts at place 0, the units row of digitTable.
        return toRomanNumeralAt(0, value);
    }

    /**
     * Map an integer into roman digits, recursively.
     */
    String toRomanNumeralAt(int place, int val) {
        // Peels off the last decimal digit and recurses on the rest at the next place, so digits
        // come out highest place first: 1994 is built from 1 at place 3, 9 at place 2, 9 at place
        // 1 and 4 at place 0.
        if (val < 10) {
            return toRomanDigits(place, val);
        } else {
            return toRomanNumeralAt(place + 1, val / 10) + toRomanDigits(place, val % 10);
        }
    }

    /**
     * Map an integer into a roman digit at position "place".
     */
    String toRomanDigits(int pos, int val) {
        String result = "";
        // A 9 is one unit of this place followed by one unit of the next place up, which is why
        // the table needs a row above the highest place used.
        if (val == 9) {
            result += digitTable[pos][0];
            result += digitTable[pos + 1][0];
            return result;
        } else if (val == 4) {
            result += digitTable[pos][0];
            result += digitTable[pos][1];
            return result;
        }
        // Other digits use an optional five-unit symbol and then repeated units: 7 gives the five
        // symbol plus two units, 3 gives three units.
        if (val >= 5) {
            result += digitTable[pos][1];
            val -= 5;
        }
        for (int i = 0; i < val; ++i) {
            result += digitTable[pos][0];
        }
        return result;
    }

    /**
     * Returns the list style type of the view or of its parent, or a
     * default chosen by the parent's element name.
     */
    public String getListStyleType(View view) {

        // The item's own LIST_STYLE_TYPE wins; otherwise its parent's is used, and the parent must
        // not be null.
        if (view.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null)
            return view.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString();

        view = view.getParent();
        if (view.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE) != null)
            return view.getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE).toString();

        HTMLDocument doc = (HTMLDocument) view.getDocument();

        // Without any style type, the default depends only on whether the parent element's name
        // matches a decoded constant.
        String name = view.getElement().getName();

        if (name.equals(decode("")))
            return decode("");
        else
            return decode("");
    }

    protected void setPropertiesFromAttributes() {
        // The inherited properties are set first so the style sheet and attributes read below are
        // current.
        super.setPropertiesFromAttributes();

        // The list-style image is cast to String; a null attribute leaves bulletIcon as it was.
        String i = (String) getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE);
        if (i != null) {
            if (!(i.equals(decode("")))) {
                String u = null;
                try {
                    // The value is split on decoded delimiter characters and the second token is
                    // used when there is one, else the first: with three tokens, the second is
                    // used.
                    StringTokenizer s = new StringTokenizer(i, decode(""));
                    if (s.hasMoreTokens())
                        u = s.nextToken();
                    if (s.hasMoreTokens())
                        u = s.nextToken();
                    // The token is tried first as an absolute URL; on failure it is resolved
                    // against the style sheet base, and bulletIcon becomes null when that also
                    // fails or there is no base.
                    URL url = new URL(u);
                    bulletIcon = new ImageIcon(url);
                } catch (MalformedURLException m) {
                    if (u != null && getStyleSheet() != null && getStyleSheet().getBase() != null) {
                        try {
                            URL url = new URL(getStyleSheet().getBase(), u);
                            bulletIcon = new ImageIcon(url);
                        } catch (MalformedURLException n) {
                            bulletIcon = null;
                        }
                    } else {
                        bulletIcon = null;
                    }
                }
            }
        }

        // The painter is fetched again only when none exists yet or the inherited
        // propertiesChanged flag is set.
        if (listPainter != null && !propertiesChanged)
            return;
        listPainter = getStyleSheet().getListPainter(getAttributes());
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String in) {

        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // indices 0, 5, 10 share a key; XOR with the same key undoes itself, so applying the
        // method twice returns the input.
        char[] c = in.toCharArray();
        final int len = c.length;
        int pos = 0;

        while (pos < len) {
            char val = c[pos];
            switch (pos % 5) {
            case 0:
                val ^= '`';
                break;
            case 1:
                val ^= 0x17;
                break;
            case 2:
                val ^= 7;
                break;
            case 3:
                val ^= '3';
                break;
            default:
                val ^= 50;
                break;
            }
            c[pos] = val;
            pos++;
        }
        return new String(c);
    }


}
