package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Static helpers shared by the editor's views, readers and dialogs.
 */
public class EditorUtils {
    /**
     * Shared state flag; the regular code paths run while it is zero
     */
    public static int flag;

    /**
     * Scale of the dialogs' sizes (1 = unscaled)
     */
    public static float scaleFactor = 1f;

    /** Parses CSS colour names and values. */
    private static StyleSheet colorSheet;

    // numbers and CSS lengths

    /**
     * Converts a CSS length to pixels. Absolute units are converted (px, pt, pc, in, cm, mm,
     * or a bare number); em and ex count <code>em</code> and half of it; the border keywords
     * thin, medium and thick count 1, 3 and 5.
     * @return the length in pixels, or <code>none</code> when the text is no such length
     */
    private static float length(String text, float em, float none) {
        if (text == null)
            return none;
        String s = text.trim().toLowerCase();
        int space = s.indexOf(' ');
        if (space > 0)
            s = s.substring(0, space);
        if (s.equals("thin"))
            return 1;
        if (s.equals("medium"))
            return 3;
        if (s.equals("thick"))
            return 5;
        int end = 0;
        while (end < s.length() && ("+-.0123456789".indexOf(s.charAt(end)) >= 0))
            end++;
        if (end == 0)
            return none;
        float value;
        try {
            value = Float.parseFloat(s.substring(0, end));
        } catch (NumberFormatException e) {
            return none;
        }
        String unit = s.substring(end).trim();
        if (unit.length() == 0 || unit.equals("px"))
            return value;
        if (unit.equals("pt"))
            return value * 4f / 3f;
        if (unit.equals("pc"))
            return value * 16f;
        if (unit.equals("in"))
            return value * 96f;
        if (unit.equals("cm"))
            return value * 96f / 2.54f;
        if (unit.equals("mm"))
            return value * 96f / 25.4f;
        if (em > 0 && unit.equals("em"))
            return value * em;
        if (em > 0 && unit.equals("ex"))
            return value * em / 2;
        return none;
    }

    /**
     * CSS length (absolute units only) to pixels; -1 for relative values (%, em, ex), auto
     * and text that is no length.
     */
    public static float parseLength(String text) {
        return length(text, 0, -1);
    }

    /** Same as {@link #parseLength(String)}. */
    public static float parseSize(String text) {
        return parseLength(text);
    }

    /** Same as {@link #parseLength(String)}. */
    public static float parseCssLength(String text) {
        return parseLength(text);
    }

    /** Same as {@link #parseLength(String)}: a HEIGHT value, -1 when it cannot be parsed. */
    public static float parseFloat(String text) {
        return parseLength(text);
    }

    /** CSS margin or padding value to pixels (1em = 16px); 0 when it cannot be parsed. */
    public static float toPixels(String text) {
        return length(text, 16, 0);
    }

    /** CSS length or number token (shadow offsets, radii, positions) to pixels; 0 if none. */
    public static float toFloat(String text) {
        return toPixels(text);
    }

    /** Border width text ("2px", "thin", ...) to pixels; -1 if none. */
    public static float parseNumber(String text) {
        return length(text, 16, -1);
    }

    /**
     * The number in front of a relative size ("50%" gives 50, "1.5em" gives 1.5);
     * -1 when the text does not start with a number.
     */
    public static float getFloatFromString(String text) {
        if (text == null)
            return -1;
        String s = text.trim();
        int end = 0;
        while (end < s.length() && ("+-.0123456789".indexOf(s.charAt(end)) >= 0))
            end++;
        try {
            return Float.parseFloat(s.substring(0, end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Same as {@link #getFloatFromString(String)}. */
    public static float parseRelativeSize(String text) {
        return getFloatFromString(text);
    }

    // strings

    /**
     * Replaces every occurrence of <code>from</code> (as plain text) in <code>text</code>.
     */
    public static String replace(String text, String from, String to) {
        if (text == null || from == null || from.length() == 0)
            return text;
        StringBuilder sb = new StringBuilder(text.length());
        int start = 0;
        int found;
        while ((found = text.indexOf(from, start)) != -1) {
            sb.append(text, start, found).append(to);
            start = found + from.length();
        }
        return sb.append(text.substring(start)).toString();
    }

    /** Same as {@link #replace(String, String, String)}. */
    public static String replaceAll(String text, String from, String to) {
        return replace(text, from, to);
    }

    /**
     * Replaces <code>from</code> (ignoring case) by <code>to</code> where it is followed by one of
     * the suffixes; everywhere when there are none.
     */
    public static String replaceWithSuffixes(String text, String from, String to, String[] suffixes) {
        if (text == null || from == null || from.length() == 0)
            return text;
        String lower = text.toLowerCase();
        String lowerFrom = from.toLowerCase();
        StringBuilder sb = new StringBuilder(text.length());
        int start = 0;
        int found;
        while ((found = lower.indexOf(lowerFrom, start)) != -1) {
            int after = found + from.length();
            boolean matches = suffixes == null || suffixes.length == 0;
            for (int i = 0; !matches && i < suffixes.length; i++)
                matches = lower.startsWith(suffixes[i].toLowerCase(), after);
            sb.append(text, start, found).append(matches ? to : text.substring(found, after));
            start = after;
        }
        return sb.append(text.substring(start)).toString();
    }

    /**
     * Replaces each of the search strings where it is followed by <code>suffix</code>
     * (everywhere when the suffix is empty).
     */
    public static StringBuffer replaceEach(StringBuffer text, String[] search, String to, String suffix) {
        String[] suffixes = (suffix == null || suffix.length() == 0) ? null : new String[] {suffix};
        String s = text.toString();
        for (int i = 0; i < search.length; i++)
            s = replaceWithSuffixes(s, search[i], to, suffixes);
        return new StringBuffer(s);
    }

    /** Replaces the line breaks, tabs and form feeds of a rule by <code>with</code>. */
    public static String normalize(String text, String with) {
        if (text == null)
            return null;
        return text.replaceAll("[\\r\\n\\t\\f]", java.util.regex.Matcher.quoteReplacement(with));
    }

    /** Colour as CSS text <code>#rrggbb</code>; null for null. */
    public static String colorToString(Color c) {
        if (c == null)
            return null;
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /** The text inside <code>url(...)</code> and quotes of a CSS value. */
    public static String unquote(String value) {
        if (value == null)
            return null;
        String s = value.trim();
        int open = s.toLowerCase().indexOf("url(");
        if (open != -1) {
            int close = s.indexOf(')', open);
            s = s.substring(open + 4, close == -1 ? s.length() : close).trim();
        }
        if (s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0))
            s = s.substring(1, s.length() - 1);
        return s;
    }

    /** A list-style-image or URL value without url(), quotes and CSS backslash escapes. */
    public static String unescape(String value) {
        String s = unquote(value);
        return s == null ? null : s.replaceAll("\\\\(.)", "$1");
    }

    /** A background image source without url() and quotes, with '/' as path separator. */
    public static String cleanUrl(String value) {
        String s = unquote(value);
        return s == null ? null : s.replace('\\', '/');
    }

    // attributes and tags

    /** The value of a CSS attribute of an element: its own attributes, then the stylesheet rule. */
    public static Object getCssAttribute(Element e, CSS.Attribute key) {
        if (e == null)
            return null;
        Object o = e.getAttributes().getAttribute(key);
        if (o == null && e.getDocument() instanceof HTMLDocument) {
            Object name = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (name instanceof HTML.Tag) {
                AttributeSet rule = ((HTMLDocument) e.getDocument()).getStyleSheet().getRule((HTML.Tag) name, e);
                o = rule == null ? null : rule.getAttribute(key);
            }
        }
        return o;
    }

    /** The value of a CSS attribute in an attribute set, else in the stylesheet's rule for its tag. */
    public static Object getCssAttribute(StyleSheet ss, AttributeSet a, CSS.Attribute key) {
        if (a == null)
            return null;
        Object o = a.getAttribute(key);
        Object name = a.getAttribute(StyleConstants.NameAttribute);
        if (o == null && ss != null && name instanceof HTML.Tag) {
            AttributeSet rule = ss.getRule(name.toString());
            o = rule == null ? null : rule.getAttribute(key);
        }
        return o;
    }

    /** The attribute set is for the tag, or holds the tag as a character attribute. */
    public static boolean hasTag(AttributeSet a, HTML.Tag tag) {
        return a != null && (a.getAttribute(StyleConstants.NameAttribute) == tag || a.isDefined(tag));
    }

    /** The element is for the tag. */
    public static boolean hasTag(Element e, HTML.Tag tag) {
        return e != null && e.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag;
    }

    /** Same as {@link #hasTag(Element, HTML.Tag)}. */
    public static boolean isTag(Element e, HTML.Tag tag) {
        return hasTag(e, tag);
    }

    /** The value of the attribute whose name is <code>name</code> (ignoring case); null if none. */
    public static Object findAttribute(String name, AttributeSet a) {
        for (AttributeSet set = a; set != null; set = set.getResolveParent()) {
            for (Enumeration en = set.getAttributeNames(); en.hasMoreElements();) {
                Object key = en.nextElement();
                if (key != null && key.toString().equalsIgnoreCase(name))
                    return set.getAttribute(key);
            }
        }
        return null;
    }

    /** The text of a CSS attribute or of a plain attribute name, lower case; null if none. */
    private static String css(AttributeSet a, Object key) {
        Object o = a == null ? null : a.getAttribute(key);
        return o == null ? null : o.toString().trim().toLowerCase();
    }

    /** The CSS value of a view, from its attributes or those of its element. */
    private static String css(View v, Object key) {
        if (v == null)
            return null;
        String s = css(v.getAttributes(), key);
        return s != null ? s : own(v.getElement(), key);
    }

    /**
     * The text of an attribute the element itself holds (an element's attribute set resolves
     * the names it lacks through its parent elements); null if none.
     */
    private static String own(Element e, Object key) {
        return e != null && e.getAttributes().isDefined(key) ? css(e.getAttributes(), key) : null;
    }

    // CSS predicates

    /** float: left (attributes, or the view's). */
    public static boolean isFloatLeft(AttributeSet a, StyleSheet ss) {
        return "left".equals(css(a, CSS.Attribute.FLOAT));
    }

    /** float: right. */
    public static boolean isFloatRight(AttributeSet a, StyleSheet ss) {
        return "right".equals(css(a, CSS.Attribute.FLOAT));
    }

    public static boolean isFloatLeft(View v, StyleSheet ss) {
        return "left".equals(css(v, CSS.Attribute.FLOAT));
    }

    public static boolean isFloatRight(View v, StyleSheet ss) {
        return "right".equals(css(v, CSS.Attribute.FLOAT));
    }

    public static boolean isLeftFloat(View v, StyleSheet ss) {
        return isFloatLeft(v, ss);
    }

    public static boolean isRightFloat(View v, StyleSheet ss) {
        return isFloatRight(v, ss);
    }

    public static boolean isLeftFloat(View v) {
        return isFloatLeft(v, null);
    }

    public static boolean isRightFloat(View v) {
        return isFloatRight(v, null);
    }

    /** float: left or right. */
    public static boolean isFloatingBlock(View v, StyleSheet ss) {
        return isFloatLeft(v, ss) || isFloatRight(v, ss);
    }

    /** clear: both. */
    public static boolean clearsBoth(AttributeSet a, StyleSheet ss) {
        return "both".equals(css(a, CSS.Attribute.CLEAR));
    }

    /** clear: left. */
    public static boolean clearsLeft(AttributeSet a, StyleSheet ss) {
        return "left".equals(css(a, CSS.Attribute.CLEAR));
    }

    /** clear: right. */
    public static boolean clearsRight(AttributeSet a, StyleSheet ss) {
        return "right".equals(css(a, CSS.Attribute.CLEAR));
    }

    public static boolean isClearBoth(AttributeSet a, StyleSheet ss) {
        return clearsBoth(a, ss);
    }

    public static boolean isClearLeft(AttributeSet a, StyleSheet ss) {
        return clearsLeft(a, ss);
    }

    public static boolean isClearRight(AttributeSet a, StyleSheet ss) {
        return clearsRight(a, ss);
    }

    /** Any clear other than none. */
    public static boolean hasClear(View v, StyleSheet ss) {
        String c = css(v, CSS.Attribute.CLEAR);
        return c != null && !c.equals("none");
    }

    /** position: absolute. */
    public static boolean isAbsolutePosition(View v) {
        return "absolute".equals(css(v, "position"));
    }

    /** position: fixed. */
    public static boolean isFixedPosition(View v) {
        return "fixed".equals(css(v, "position"));
    }

    public static boolean isAbsolute(View v) {
        return isAbsolutePosition(v);
    }

    public static boolean isPositionAbsolute(View v, StyleSheet ss) {
        return isAbsolutePosition(v);
    }

    public static boolean isPositionFixed(View v, StyleSheet ss) {
        return isFixedPosition(v);
    }

    /** The vertical shift of a position: relative view (top, else minus bottom); 0 otherwise. */
    public static int getRelativeOffset(View v) {
        if (!"relative".equals(css(v, "position")))
            return 0;
        float top = toPixels(css(v, "top"));
        return (int) (top != 0 ? top : -toPixels(css(v, "bottom")));
    }

    /** display: none, or a hidden form field. */
    public static boolean isHiddenView(View v, StyleSheet ss) {
        return v != null && ("none".equals(css(v, CSS.Attribute.DISPLAY))
                || (hasTag(v.getElement(), HTML.Tag.INPUT) && "hidden".equals(css(v.getElement().getAttributes(), HTML.Attribute.TYPE))));
    }

    /** Same as {@link #isHiddenView(View, StyleSheet)}. */
    public static boolean isNotDisplayed(View v, StyleSheet ss) {
        return isHiddenView(v, ss);
    }

    /** The view is not displayed at all. */
    public static boolean isHidden(View v) {
        return isHiddenView(v, null);
    }

    /** The element is not displayed at all (display: none), so it needs no view. */
    public static boolean isHidden(Element e) {
        return e != null && "none".equals(own(e, CSS.Attribute.DISPLAY));
    }

    /** The child is a collapsed section. */
    public static boolean isCollapsed(View v, StyleSheet ss) {
        return v instanceof CssBoxView && ((CssBoxView) v).isCollapsed();
    }

    /** display: inline-block. */
    public static boolean isInlineBlock(View v, StyleSheet ss) {
        return "inline-block".equals(css(v, CSS.Attribute.DISPLAY));
    }

    /** The display value for a tag's attributes, from them or from the stylesheet rule of the tag. */
    // CSS display of a tag's attributes: from its style attribute, else from the sheet's rules
    private static String display(AttributeSet a, StyleSheet ss) {
        Object d = a.getAttribute(CSS.Attribute.DISPLAY);
        Object name = a.getAttribute(StyleConstants.NameAttribute);
        Object cls = a.getAttribute(HTML.Attribute.CLASS);
        if (d == null && ss != null && (name != null || cls != null))
            d = ss.getRule((name == null ? "" : name.toString()) + (cls == null ? "" : "." + cls)).getAttribute(CSS.Attribute.DISPLAY);
        return d == null ? null : d.toString().trim().toLowerCase();
    }

    /** The tag is styled as inline content. */
    public static boolean isInlineStyle(AttributeSet a, StyleSheet ss) {
        return "inline".equals(display(a, ss));
    }

    /** The tag is styled as a block. */
    public static boolean hasBlockStyle(javax.swing.text.MutableAttributeSet a, StyleSheet ss) {
        return "block".equals(display(a, ss));
    }

    /** The box contains the floats of its children (body, table cells, positioned boxes). */
    public static boolean isFloatContainer(View v, StyleSheet ss) {
        Element e = v.getElement();
        return hasTag(e, HTML.Tag.BODY) || hasTag(e, HTML.Tag.HTML) || hasTag(e, HTML.Tag.TD) || hasTag(e, HTML.Tag.TH)
                || isAbsolutePosition(v) || isFixedPosition(v);
    }

    /** Widths given in percent include the paddings (box-sizing: border-box). */
    public static boolean isFlaw(View v) {
        return "border-box".equals(css(v, "box-sizing"));
    }

    /** The attributes are those of an image or object. */
    public static boolean isFigure(AttributeSet a, StyleSheet ss) {
        return hasTag(a, HTML.Tag.IMG) || hasTag(a, HTML.Tag.OBJECT);
    }

    /** The attributes are those of a table. */
    public static boolean isTable(AttributeSet a, StyleSheet ss) {
        return a != null && a.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TABLE;
    }

    public static boolean isFigureView(View v, StyleSheet ss) {
        return v != null && isFigure(v.getElement().getAttributes(), ss);
    }

    public static boolean isTableView(View v, StyleSheet ss) {
        return v != null && isTable(v.getElement().getAttributes(), ss);
    }

    /** The box is aligned to the left (align attribute, else text-align). */
    public static boolean isLeftAligned(View v, StyleSheet ss) {
        String a = css(v.getElement().getAttributes(), HTML.Attribute.ALIGN);
        return "left".equals(a != null ? a : css(v, CSS.Attribute.TEXT_ALIGN));
    }

    public static boolean isRightAligned(View v, StyleSheet ss) {
        String a = css(v.getElement().getAttributes(), HTML.Attribute.ALIGN);
        return "right".equals(a != null ? a : css(v, CSS.Attribute.TEXT_ALIGN));
    }

    /** The view has an explicit width or height, from CSS or from its element's attributes. */
    public static boolean needsRefresh(View v, StyleSheet ss) {
        return css(v, CSS.Attribute.WIDTH) != null || css(v, CSS.Attribute.HEIGHT) != null
                || own(v.getElement(), HTML.Attribute.WIDTH) != null
                || own(v.getElement(), HTML.Attribute.HEIGHT) != null;
    }

    private static boolean isSized(View v) {
        return v != null && (css(v, CSS.Attribute.WIDTH) != null || own(v.getElement(), HTML.Attribute.WIDTH) != null);
    }

    /** The first child of the view's first child has an explicit size. */
    public static boolean hasSizedFirstInnerView(View v) {
        return v.getViewCount() > 0 && v.getView(0).getViewCount() > 0 && isSized(v.getView(0).getView(0));
    }

    /** The second child of the view's first child has an explicit size. */
    public static boolean hasSizedSecondInnerView(View v) {
        return v.getViewCount() > 0 && v.getView(0).getViewCount() > 1 && isSized(v.getView(0).getView(1));
    }

    /** Debug switch, off: outline the boxes. */
    public static boolean showBounds(AttributeSet a, StyleSheet ss) {
        return false;
    }

    /** Debug switch, off: outline the margins. */
    public static boolean showMargins(AttributeSet a, StyleSheet ss) {
        return false;
    }

    /** Debug switch, off: highlight the box. */
    public static boolean isHighlighted(AttributeSet a, StyleSheet ss) {
        return false;
    }

    // borders, paddings, margins

    private static float px(AttributeSet a, Element e, CSS.Attribute key) {
        // the editor's style sheet keeps margins and paddings under its own keys (StyleKeys)
        Object own = boxKey(key);
        String s = own(e, key);
        if (s == null && e != null && own != null)
            s = own(e, own);
        if (s == null && own != null)
            s = css(a, own);
        if (s == null)
            s = css(a, key);
        if (s == null && key == CSS.Attribute.MARGIN_LEFT)
            s = css(a, MARGIN_LEFT_LTR); // the JDK's default rules indent lists and dd this way
        return toPixels(s);
    }

    private static final CSS.Attribute MARGIN_LEFT_LTR = CSS.getAttribute("margin-left-ltr");

    /** The key under which HtmlCssStyleSheet keeps a margin or padding side; null for other attributes. */
    private static Object boxKey(CSS.Attribute key) {
        if (key == CSS.Attribute.MARGIN_TOP)
            return StyleKeys.ATTR_MARGIN_TOP;
        if (key == CSS.Attribute.MARGIN_RIGHT)
            return StyleKeys.ATTR_MARGIN_RIGHT;
        if (key == CSS.Attribute.MARGIN_BOTTOM)
            return StyleKeys.ATTR_MARGIN_BOTTOM;
        if (key == CSS.Attribute.MARGIN_LEFT)
            return StyleKeys.ATTR_MARGIN_LEFT;
        if (key == CSS.Attribute.PADDING_TOP)
            return StyleKeys.ATTR_PADDING_TOP;
        if (key == CSS.Attribute.PADDING_RIGHT)
            return StyleKeys.ATTR_PADDING_RIGHT;
        if (key == CSS.Attribute.PADDING_BOTTOM)
            return StyleKeys.ATTR_PADDING_BOTTOM;
        if (key == CSS.Attribute.PADDING_LEFT)
            return StyleKeys.ATTR_PADDING_LEFT;
        return null;
    }

    public static int topMarginOf(AttributeSet a, Element e) {
        return (int) px(a, e, CSS.Attribute.MARGIN_TOP);
    }

    public static int bottomMarginOf(AttributeSet a, Element e) {
        return (int) px(a, e, CSS.Attribute.MARGIN_BOTTOM);
    }

    public static int leftMarginOf(AttributeSet a, Element e) {
        return (int) px(a, e, CSS.Attribute.MARGIN_LEFT);
    }

    public static int rightMarginOf(AttributeSet a, Element e) {
        return (int) px(a, e, CSS.Attribute.MARGIN_RIGHT);
    }

    public static int leftMargin(AttributeSet a, Element e) {
        return leftMarginOf(a, e);
    }

    public static int rightMargin(AttributeSet a, Element e) {
        return rightMarginOf(a, e);
    }

    public static int computeTopMargin(View v) {
        return topMarginOf(v.getAttributes(), v.getElement());
    }

    public static int computeBottomMargin(View v) {
        return bottomMarginOf(v.getAttributes(), v.getElement());
    }

    public static int computeLeftMargin(View v) {
        return leftMarginOf(v.getAttributes(), v.getElement());
    }

    public static int computeRightMargin(View v) {
        return rightMarginOf(v.getAttributes(), v.getElement());
    }

    private static boolean leftToRight(View v) {
        Component c = v.getContainer();
        return c == null || c.getComponentOrientation().isLeftToRight();
    }

    /** The margin at the start of the line (left, or right for right-to-left text). */
    public static int computeMarginStart(View v) {
        return leftToRight(v) ? computeLeftMargin(v) : computeRightMargin(v);
    }

    public static int computeMarginEnd(View v) {
        return leftToRight(v) ? computeRightMargin(v) : computeLeftMargin(v);
    }

    public static int topPaddingOf(View v) {
        return (int) px(v.getAttributes(), v.getElement(), CSS.Attribute.PADDING_TOP);
    }

    public static int bottomPaddingOf(View v) {
        return (int) px(v.getAttributes(), v.getElement(), CSS.Attribute.PADDING_BOTTOM);
    }

    public static int leftPaddingOf(View v) {
        return (int) px(v.getAttributes(), v.getElement(), CSS.Attribute.PADDING_LEFT);
    }

    public static int rightPaddingOf(View v) {
        return (int) px(v.getAttributes(), v.getElement(), CSS.Attribute.PADDING_RIGHT);
    }

    /** The padding part of a form control's border. */
    public static int computeTopBorderBase(View v) {
        return topPaddingOf(v);
    }

    public static int computeBottomBorderBase(View v) {
        return bottomPaddingOf(v);
    }

    public static int computeLeftBorderBase(View v) {
        return leftPaddingOf(v);
    }

    public static int computeRightBorderBase(View v) {
        return rightPaddingOf(v);
    }

    /** The border and padding of a box, i.e. its inset inside the margin. */
    public static int topBorderOf(View v) {
        return getTopBorderWidth(v.getAttributes(), v.getElement()) + topPaddingOf(v);
    }

    public static int bottomBorderOf(View v) {
        return getBottomBorderWidth(v.getAttributes(), v.getElement()) + bottomPaddingOf(v);
    }

    public static int leftBorderOf(View v) {
        return getLeftBorderWidth(v.getAttributes(), v.getElement()) + leftPaddingOf(v);
    }

    public static int rightBorderOf(View v) {
        return getRightBorderWidth(v.getAttributes(), v.getElement()) + rightPaddingOf(v);
    }

    /** The whole left inset (margin, border, padding) of a view. */
    public static int getLeftInset(View v) {
        if (v == null || !(v.getDocument() instanceof HTMLDocument))
            return 0;
        return (int) ((HTMLDocument) v.getDocument()).getStyleSheet().getBoxPainter(v.getAttributes()).getInset(View.LEFT, v);
    }

    public static int getLeftOffset(View v) {
        return getLeftInset(v);
    }

    /** The border style of a side ("solid", "dashed", ...); null if none is set. */
    private static String borderStyle(AttributeSet a, CSS.Attribute side) {
        String s = css(a, side);
        if (s == null)
            s = css(a, CSS.Attribute.BORDER_STYLE);
        if (s != null && s.indexOf(' ') > 0)
            s = s.substring(0, s.indexOf(' '));
        return s;
    }

    public static String getTopBorderStyle(AttributeSet a) {
        return borderStyle(a, CSS.Attribute.BORDER_TOP_STYLE);
    }

    public static String getRightBorderStyle(AttributeSet a) {
        return borderStyle(a, CSS.Attribute.BORDER_RIGHT_STYLE);
    }

    public static String getBottomBorderStyle(AttributeSet a) {
        return borderStyle(a, CSS.Attribute.BORDER_BOTTOM_STYLE);
    }

    public static String getLeftBorderStyle(AttributeSet a) {
        return borderStyle(a, CSS.Attribute.BORDER_LEFT_STYLE);
    }

    /**
     * The border width of a side: none when the style is none or hidden, else the side's width
     * (medium when not set); without a style, the element's border attribute (tables).
     */
    private static int borderWidth(AttributeSet a, Element e, CSS.Attribute style, CSS.Attribute width) {
        String s = borderStyle(a, style);
        if (s == null) {
            String b = own(e, HTML.Attribute.BORDER);
            return b == null ? 0 : (b.length() == 0 ? 1 : (int) toPixels(b));
        }
        if (s.equals("none") || s.equals("hidden"))
            return 0;
        String w = css(a, width);
        if (w == null)
            w = css(a, CSS.Attribute.BORDER_WIDTH);
        return w == null ? 3 : (int) toPixels(w);
    }

    public static int getTopBorderWidth(AttributeSet a, Element e) {
        return borderWidth(a, e, CSS.Attribute.BORDER_TOP_STYLE, CSS.Attribute.BORDER_TOP_WIDTH);
    }

    public static int getRightBorderWidth(AttributeSet a, Element e) {
        return borderWidth(a, e, CSS.Attribute.BORDER_RIGHT_STYLE, CSS.Attribute.BORDER_RIGHT_WIDTH);
    }

    public static int getBottomBorderWidth(AttributeSet a, Element e) {
        return borderWidth(a, e, CSS.Attribute.BORDER_BOTTOM_STYLE, CSS.Attribute.BORDER_BOTTOM_WIDTH);
    }

    public static int getLeftBorderWidth(AttributeSet a, Element e) {
        return borderWidth(a, e, CSS.Attribute.BORDER_LEFT_STYLE, CSS.Attribute.BORDER_LEFT_WIDTH);
    }

    public static int topBorderWidth(AttributeSet a, Element e) {
        return getTopBorderWidth(a, e);
    }

    public static int bottomBorderWidth(AttributeSet a, Element e) {
        return getBottomBorderWidth(a, e);
    }

    public static int leftBorderWidth(AttributeSet a, Element e) {
        return getLeftBorderWidth(a, e);
    }

    public static int rightBorderWidth(AttributeSet a, Element e) {
        return getRightBorderWidth(a, e);
    }

    /** The width of a border attribute (a side, or BORDER for the whole box). */
    public static int getBorderWidth(AttributeSet a, CSS.Attribute key, Element e) {
        String s = css(a, key);
        if (s != null)
            return (int) toPixels(s);
        return getTopBorderWidth(a, e);
    }

    /** The index of the first space outside parentheses; -1 if none. */
    private static int firstSpace(String s) {
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == ' ' && depth == 0)
                return i;
        }
        return -1;
    }

    private static Color color(Element e, AttributeSet a, CSS.Attribute key) {
        String s = css(a, key);
        if (s == null)
            s = css(a, CSS.Attribute.BORDER_COLOR);
        if (s != null && firstSpace(s) > 0)
            s = s.substring(0, firstSpace(s));
        if (s == null)
            s = css(a, CSS.Attribute.COLOR);
        synchronized (EditorUtils.class) {
            if (colorSheet == null)
                colorSheet = new StyleSheet();
        }
        Color c = s == null ? null : colorSheet.stringToColor(s);
        return c != null ? c : Color.gray;
    }

    /** The border colour of a side; the colour of the text (else gray) when none is set. */
    public static Color getTopBorderColor(Element e, AttributeSet a) {
        return color(e, a, CSS.Attribute.BORDER_TOP_COLOR);
    }

    public static Color getRightBorderColor(Element e, AttributeSet a) {
        return color(e, a, CSS.Attribute.BORDER_RIGHT_COLOR);
    }

    public static Color getBottomBorderColor(Element e, AttributeSet a) {
        return color(e, a, CSS.Attribute.BORDER_BOTTOM_COLOR);
    }

    public static Color getLeftBorderColor(Element e, AttributeSet a) {
        return color(e, a, CSS.Attribute.BORDER_LEFT_COLOR);
    }

    public static Color getBorderColor(Element e, AttributeSet a) {
        return color(e, a, CSS.Attribute.BORDER_TOP_COLOR);
    }

    /** A stroke of the given width for a border style (dotted and dashed are dashed). */
    public static Stroke createBorderStroke(Stroke base, int width, String style) {
        int cap = BasicStroke.CAP_BUTT;
        int join = BasicStroke.JOIN_MITER;
        if (base instanceof BasicStroke) {
            cap = ((BasicStroke) base).getEndCap();
            join = ((BasicStroke) base).getLineJoin();
        }
        float w = Math.max(1, width);
        if ("dotted".equalsIgnoreCase(style))
            return new BasicStroke(w, cap, join, 10f, new float[] {w, w}, 0f);
        if ("dashed".equalsIgnoreCase(style))
            return new BasicStroke(w, cap, join, 10f, new float[] {3 * w, 3 * w}, 0f);
        return new BasicStroke(w, cap, join);
    }

    /** The explicit CSS width of a view (or its width attribute) in pixels; -1 if none. */
    public static float getFixedWidth(StyleSheet ss, View v) {
        float w = parseLength(css(v, CSS.Attribute.WIDTH));
        return w != -1 ? w : parseLength(own(v.getElement(), HTML.Attribute.WIDTH));
    }

    public static float cssWidthOf(StyleSheet ss, View v) {
        return getFixedWidth(ss, v);
    }

    /** The explicit CSS height of a view (or its height attribute) in pixels; -1 if none. */
    public static float cssHeightOf(StyleSheet ss, View v) {
        float h = parseLength(css(v, CSS.Attribute.HEIGHT));
        return h != -1 ? h : parseLength(own(v.getElement(), HTML.Attribute.HEIGHT));
    }

    // view tree and editor

    /** The index of a view in its parent; -1 if it has none. */
    public static int getViewIndex(View v) {
        View p = v == null ? null : v.getParent();
        for (int i = 0, n = p == null ? 0 : p.getViewCount(); i < n; i++)
            if (p.getView(i) == v)
                return i;
        return -1;
    }

    public static int indexOf(View v) {
        return getViewIndex(v);
    }

    public static int indexInParent(View v) {
        return getViewIndex(v);
    }

    public static int indexOfView(View v) {
        return getViewIndex(v);
    }

    /** The child at the index; null when the index is out of range. */
    public static View viewAt(int index, View parent) {
        return index >= 0 && index < parent.getViewCount() ? parent.getView(index) : null;
    }

    public static View getFirstChildView(View v) {
        return v != null && v.getViewCount() > 0 ? v.getView(0) : null;
    }

    /** The nearest enclosing block (vertical box) of a view. */
    public static View getOuterView(View v) {
        for (View p = v.getParent(); p != null; p = p.getParent())
            if (p instanceof BoxView && ((BoxView) p).getAxis() == View.Y_AXIS)
                return p;
        return v.getParent();
    }

    public static View getTargetView(View v) {
        return getOuterView(v);
    }

    /** The ancestor of a view whose parent is a block (a FloatingBlockView: the row holding it). */
    public static View getEnclosingRow(View v) {
        for (View p = v; p != null && p.getParent() != null; p = p.getParent())
            if (p.getParent() instanceof javax.swing.text.html.BlockView)
                return p;
        return null;
    }

    /** The nearest earlier sibling that floats; null if none. */
    public static View findPreviousFloat(View v) {
        View p = v.getParent();
        for (int i = getViewIndex(v) - 1; p != null && i >= 0; i--)
            if (isFloatingBlock(p.getView(i), null))
                return p.getView(i);
        return null;
    }

    /** The nearest earlier sibling that is a displayed block in the flow; null if none. */
    public static View findPrecedingBlock(View v) {
        View p = v.getParent();
        for (int i = getViewIndex(v) - 1; p != null && i >= 0; i--) {
            View s = p.getView(i);
            if (!isFloatingBlock(s, null) && !isHiddenView(s, null) && !isAbsolutePosition(s) && !isFixedPosition(s))
                return s;
        }
        return null;
    }

    /** The nearest child before the index that is visible; null if none. */
    public static View findPreviousVisible(int index, View parent) {
        for (int i = Math.min(index, parent.getViewCount()) - 1; i >= 0; i--) {
            View s = parent.getView(i);
            if (s.isVisible() && !isHiddenView(s, null))
                return s;
        }
        return null;
    }

    /** The width left for the child at the index beside the floats that follow the child at <code>from</code>. */
    public static float getAvailableSpan(int index, int from, View parent) {
        float span = parent instanceof BoxView ? ((BoxView) parent).getWidth() : parent.getPreferredSpan(View.X_AXIS);
        Rectangle box = new Rectangle(0, 0, (int) span, Short.MAX_VALUE);
        for (int i = Math.max(from + 1, 0); i < index && i < parent.getViewCount(); i++) {
            Shape s = isFloatingBlock(parent.getView(i), null) ? parent.getChildAllocation(i, box) : null;
            span -= s != null ? s.getBounds().width : 0;
        }
        return span;
    }

    /** The view of an element in the pane's view tree; null if it has none. */
    public static View findView(Element e, JEditorPane pane) {
        View v = pane.getUI().getRootView(pane);
        while (v != null && v.getElement() != e) {
            int i = v.getViewIndex(e.getStartOffset(), Position.Bias.Forward);
            View next = i < 0 ? null : v.getView(i);
            for (int k = 0; next != null && next.getElement() != e && k < v.getViewCount(); k++)
                if (v.getView(k).getElement() == e)
                    next = v.getView(k);
            v = next;
        }
        return v;
    }

    public static View getViewForElement(Element e, JEditorPane pane) {
        return findView(e, pane);
    }

    /**
     * The ChildView (border and selection overlay) of a table's view: the last child that has
     * the table's own element; null if none.
     */
    public static View findChildView(Element e, JEditorPane pane) {
        View v = e == null ? null : findView(e, pane);
        for (int i = v == null ? -1 : v.getViewCount() - 1; i >= 0; i--)
            if (v.getView(i).getElement() == e)
                return v.getView(i);
        return null;
    }

    /**
     * The HTMLEditor class of this package; it is looked up by name, so that these helpers
     * build before and without the editor. Null when it is not there.
     */
    private static Class editorClass() {
        try {
            return Class.forName(EditorUtils.class.getPackage().getName() + ".HTMLEditor");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The HTMLEditor whose pane shows the view; null if none. */
    public static <E extends Component> E getEditor(View v) {
        return v == null ? null : getEditor(v.getContainer());
    }

    /** The HTMLEditor that holds the component; null if none. */
    @SuppressWarnings("unchecked")
    public static <E extends Component> E getEditor(Component c) {
        Class k = editorClass();
        return c == null || k == null ? null : (E) SwingUtilities.getAncestorOfClass(k, c);
    }

    public static <E extends Component> E getEditor(JTextComponent c) {
        return getEditor((Component) c);
    }

    public static <E extends Component> E editorOf(View v) {
        return getEditor(v);
    }

    public static <E extends Component> E findEditor(View v) {
        return getEditor(v);
    }

    /** 0 on the fragment of a view where its element starts (a prefix may be drawn there), else 1. */
    public static int getPrefixState(View v) {
        return v.getStartOffset() == v.getElement().getStartOffset() ? 0 : 1;
    }

    // product, debug, images

    /** The product version from the package manifest ("" when not packaged). */
    public static String getVersionString() {
        Package p = EditorUtils.class.getPackage();
        String v = p == null ? null : p.getImplementationVersion();
        return v == null ? "" : v;
    }

    public static String describe() {
        return getVersionString();
    }

    public static String getEdition() {
        return getVersionString();
    }

    public static String getMode() {
        return getVersionString();
    }

    /** Outlines a box when the bounds debug switch is on. */
    public static void drawDebugBox(View v, Rectangle r, Graphics g) {
        if (showBounds(v.getAttributes(), null)) {
            g.setColor(Color.magenta);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        }
    }

    /** Marks a selected form control with a dashed frame. */
    public static void paintFormControl(View v, Rectangle r, Graphics g) {
        if (v instanceof FloatContainer && ((FloatContainer) v).isSelected()) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(Color.blue);
            g2.setStroke(createBorderStroke(g2.getStroke(), 1, "dashed"));
            g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            g2.dispose();
        }
        drawDebugBox(v, r, g);
    }

    /** The image as a BufferedImage (drawn into a new ARGB image unless it is one). */
    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage)
            return (BufferedImage) image;
        BufferedImage b = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
        Graphics g = b.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return b;
    }
}
