/*
 * Measures, paints and hit-tests the text of a Swing glyph view in a way that treats tabs, and
 * some spaces, as jumps in position rather than as glyphs. Each public entry point first refreshes
 * the cached font metrics, then fetches the view's text with getSegment, which may put an
 * attribute-supplied prefix in front of the element's first run. measureWidth, drawSegment and
 * findOffset walk that segment with the same break rules, so width, drawing and hit-testing agree.
 * Because a prefix is shown but not stored, viewToModel and getBoundedPosition subtract its length
 * to map back to document offsets. The graphics field is the context used for string measurement,
 * so setGraphics or paint should run before measuring.
 */
package obnotia.administration.editors;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.GlyphView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.View;

/**
 * Each tab, and each space the tab-stop data marks as breaking, advances x by a tab stop or a
 * fixed width. Any other run of characters is measured with the font metrics as one string.
 */
class TabbedGlyphPainter extends GlyphView.GlyphPainter {

    /**
     * Measuring context for getStringBounds, set by setGraphics or replaced by each paint call, so
     * measurements follow the last graphics painted on.
     */
    Graphics2D graphics;
    /**
     * Cached metrics for the view's font, replaced only when the font changes; see
     * updateFontMetrics.
     */
    FontMetrics fontMetrics;

    /**
     * One-character array measured to get the advance used for a tab with no expander and for a
     * breaking space.
     */
    static char[] SPACE = {' '};

    public void setGraphics(Graphics2D g) {
        // Fractional metrics make getStringBounds return sub-pixel widths, so run widths summed in
        // measureWidth match what drawSegment draws.
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        graphics = g;
    }

    @Override
    public float getSpan(GlyphView view, int p0, int p1, TabExpander e, float x) {
        updateFontMetrics(view);
        Segment segment = getSegment(view, p0, p1);
        // The tab-stop data is passed through to measureWidth; when it is null, only tab
        // characters act as breaks.
        int[] tabStops = getTabStops(view);
        return measureWidth(view, segment, fontMetrics, x, e, p0, tabStops);
    }

    @Override
    public float getHeight(GlyphView view) {
        updateFontMetrics(view);
        return fontMetrics.getHeight();
    }

    @Override
    public float getAscent(GlyphView view) {
        updateFontMetrics(view);
        return fontMetrics.getAscent();
    }

    @Override
    public float getDescent(GlyphView view) {
        updateFontMetrics(view);
        return fontMetrics.getDescent();
    }

    @Override
    public void paint(GlyphView view, Graphics graphics, Shape shape, int p0, int p1) {
        this.graphics = (Graphics2D) graphics;
        updateFontMetrics(view);
        TabExpander expander = view.getTabExpander();

        Rectangle rectangle;
        if (shape instanceof Rectangle) {
            rectangle = (Rectangle) shape;
        } else {
            rectangle = shape.getBounds();
        }

        // The view is cast to ContentWrapperView, so this painter only works for views of that
        // type; its margin shifts the whole line right.
        int x = rectangle.x + ((ContentWrapperView) view).getMargin();
        int startOffset = view.getStartOffset();
        int[] tabStops = getTabStops(view);
        int y = rectangle.y;
        // When painting starts mid-view, the text from the view start up to p0 is measured, so the
        // drawn part lands where it would if the whole view were drawn.
        if (startOffset != p0) {
            Segment segment = getSegment(view, startOffset, p0);
            x = (int) (x + measureWidth(view, segment, fontMetrics, x, expander, startOffset, tabStops));
        }
        
        // Baseline is top plus height minus descent, for example top 20, height 16, descent 4
        // gives a baseline at 32.
        y += fontMetrics.getHeight();
        y -= fontMetrics.getDescent();
        Segment segment = getSegment(view, p0, p1);
        graphics.setFont(fontMetrics.getFont());
        drawSegment(view, segment, x, y, graphics, expander, p0, tabStops);
    }

    @Override
    public Shape modelToView(GlyphView view, int pos, Position.Bias bias, Shape shape) throws BadLocationException {
        updateFontMetrics(view);
        Rectangle rectangle;
        if (shape instanceof Rectangle) {
            rectangle = (Rectangle) shape;
        } else {
            rectangle = shape.getBounds();
        }
        
        int startOffset = view.getStartOffset();
        int endOffset = view.getEndOffset();
        TabExpander expander = view.getTabExpander();
        // The end offset maps to a zero-width caret at the right edge of the allocation, without
        // measuring any text.
        if (pos == endOffset) {
            return new Rectangle(rectangle.x + rectangle.width, rectangle.y, 0, fontMetrics.getHeight());
        }
        if (pos >= startOffset && pos <= endOffset) {
            Segment segment = getSegment(view, startOffset, pos);
            int[] tabStops = getTabStops(view);
            // The text from the view start up to pos is measured, so a prefix in front of the
            // first run also moves the caret right.
            int x = rectangle.x + (int) measureWidth(view, segment, fontMetrics, rectangle.x, expander, startOffset, tabStops);
            return new Rectangle(x, rectangle.y, 0, fontMetrics.getHeight());
        }
        throw new BadLocationException(decodeString(""), endOffset);
    }

    @Override
    public int viewToModel(GlyphView v, float x, float y, Shape a, Position.Bias[] biasReturn) {
        updateFontMetrics(v);
        Rectangle alloc;
        if (a instanceof Rectangle) {
            alloc = (Rectangle) a;
        } else {
            alloc = a.getBounds();
        }
        int startOffset = v.getStartOffset();
        int endOffset = v.getEndOffset();
        TabExpander expander = v.getTabExpander();
        Segment segment = getSegment(v, startOffset, endOffset);
        int[] tabStops = getTabStops(v);
        // the segment may start with a prefix that is shown but is not in the document
        int prefixLength = segment.count - (endOffset - startOffset);
        int offset = startOffset
                + Math.max(0, findOffset(v, segment, fontMetrics, alloc.x, (int) x,
                        expander, startOffset, true, tabStops) - prefixLength);
        // A hit at or past the last character is pulled back one, so the returned offset stays
        // inside the view.
        if (offset == endOffset) {
            offset--;
        }
        biasReturn[0] = Position.Bias.Forward;
        return offset;
    }

    @Override
    public int getBoundedPosition(GlyphView v, int p0, float x, float len) {
        updateFontMetrics(v);
        TabExpander expander = v.getTabExpander();
        Segment segment = getSegment(v, p0, v.getEndOffset());
        int[] tabStops = getTabStops(v);
        // As in viewToModel, the prefix length is removed so the result is a document offset
        // starting at p0.
        int prefixLength = segment.count - (v.getEndOffset() - p0);
        // With round false, findOffset returns the character under x + len, not the nearer edge,
        // so only characters that fit wholly are counted.
        int offset = p0 + Math.max(0, findOffset(v, segment, fontMetrics, (int) x,
                (int) (x + len),
                expander, p0, false, tabStops) - prefixLength);
        return offset;
    }

    /**
     * Fetches metrics only when none are cached or the view's font differs; a view with no
     * container falls back to the default toolkit metrics.
     */
    void updateFontMetrics(GlyphView view) {
        Font font = view.getFont();
        if (fontMetrics == null
                || !font.equals(fontMetrics.getFont())) {
            Container container = view.getContainer();
            if (container == null) {
                fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
            } else {
                fontMetrics = container.getFontMetrics(font);
            }
        }
    }

    private int[] getTabStops(GlyphView view) {

        return null;

    }

    /**
     * Returns the text of the given range; at the start of the element a
     * prefix taken from the attributes may be put in front of it.
     */
    static Segment getSegment(View view, int p0, int p1) {
        Segment segment = new Segment();
        try {
            Document document = view.getDocument();            
            // The document text is copied into a fresh array starting at index 0, which the
            // measuring loops rely on when they index runs from zero.
            segment.array = document.getText(p0, p1 - p0).toCharArray();
            AttributeSet attributes = view.getAttributes();
            // A prefix is added only when the prefix state is 0 and the range starts at the start
            // of the view's element, so later runs of the same element get none.
            if (EditorUtils.getPrefixState(view) == 0 && p0 == view.getElement().getStartOffset()) {
                if (attributes != null) {
                    Object message = attributes.getAttribute(decodeString(""));
                    if (message != null && attributes.containsAttribute(decodeString(""), attributes.getAttribute(decodeString("")))) {
                        String prefix = attributes.getAttribute(decodeString("")).toString();
                        // Example: prefix "ab" and text "xyz" for p0 5, p1 8 give the array
                        // "abxyz" with count 5.
                        char[] newArray = new char[prefix.length() + segment.array.length];
                        for (int i = 0; i < prefix.length(); i++) {
                            newArray[i] = prefix.charAt(i);
                        }
                        for (int i = prefix.length(); i < newArray.length; i++) {
                            newArray[i] = segment.array[i - prefix.length()];
                        }
                        segment.array = newArray;
                        segment.offset = 0;
                        segment.count = p1 - p0 + prefix.length();
                        return segment;
                    }
                }
            }
            segment.offset = 0;
            segment.count = p1 - p0;
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
        return segment;
    }

    float measureWidth(View view, Segment segment, FontMetrics fontMetrics,
            float x, TabExpander e, int startOffset, int[] tabStops) {
        // n0 counts the ordinary characters since the last break; each break or newline measures
        // that pending run as one string, then restarts the count.
        float startX = x;
        int nbreak = 0;
        int n0 = 0;
        String text = new String(segment.array);
        int n = segment.offset;
        int n2 = segment.offset + segment.count;

        int nTabBreak = -1, nTabSpaceBefore = 0, nTabSpaceAfter = 0;
        // The tab-stop array holds four values: extra width per breaking space, then three
        // positions relative to the parent view's start, which adjust turns into segment indices.
        if (tabStops != null) {
            int adjust = -startOffset + segment.offset;
            if (view != null && view.getParent() != null) {
                adjust += view.getParent().getStartOffset();
            }
            nbreak = tabStops[0];
            nTabBreak = adjust + tabStops[1];
            nTabSpaceBefore = adjust + tabStops[2];
            nTabSpaceAfter = adjust + tabStops[3];
        }
        for (int i = n; i < n2; i++) {
            // With no tab-stop data, nbreak is 0 and nTabBreak is -1, so the space test always
            // fails and only tabs break a run.
            if (segment.array[i] == '\t'
                    || (segment.array[i] == ' ' && (nbreak != 0 || i <= nTabBreak)
                            && nTabSpaceBefore <= i && i <= nTabSpaceAfter)) {
                x += fontMetrics.getStringBounds(text, i - n0, i, graphics).getWidth();
                n0 = 0;
                if (segment.array[i] == '\t') {
                    if (e != null) {
                        // The expander gets the document offset of the tab so it can pick the next
                        // stop from the current x.
                        x = e.nextTabStop(x, startOffset + i - n);
                    } else {
                        x += fontMetrics.getStringBounds(SPACE, 0, 1, graphics).getWidth();
                        // Without an expander a tab is one space wide, and x is truncated to a
                        // whole pixel.
                        x = (int) x;
                    }
                } else {
                    x += fontMetrics.getStringBounds(SPACE, 0, 1, graphics).getWidth() + nbreak;
                    x = (int) x;
                    // Spaces at or before the tab-break index get one extra pixel.
                    if (i <= nTabBreak) x++;
                }
            } else if (segment.array[i] == '\n') {
                x += fontMetrics.getStringBounds(text, i - n0, i, graphics).getWidth();
                n0 = 0;
            } else {
                n0++;
            }
        }
        // Adds the last pending run. Example: "ab\tc" at x 10 with 7-pixel glyphs and no expander:
        // "ab" gives 24, the tab 31, "c" 38, so the result is 28.
        x += fontMetrics.getStringBounds(text, n2 - n0, n2, graphics).getWidth();
        return x - startX;
    }

    /**
     * Draws each run of ordinary characters at the baseline y with one drawString call and
     * advances x by the run's measured width. It returns the x after the last run.
     */
    float drawSegment(View view, Segment segment, float x, float y,
            Graphics graphics, TabExpander e,
            int startOffset, int[] tabStops) {
        int nbreak = 0;
        String text = new String(segment.array);
        int n = segment.offset;
        int n0 = segment.offset;
        int nTabBreak = -1, nTabSpaceBefore = 0, nTabSpaceAfter = 0;
        if (tabStops != null) {
            int adjust = -startOffset + segment.offset;
            if (view != null && view.getParent() != null) {
                adjust += view.getParent().getStartOffset();
            }
            nbreak = tabStops[0];
            nTabBreak = adjust + tabStops[1];
            nTabSpaceBefore = adjust + tabStops[2];
            nTabSpaceAfter = adjust + tabStops[3];
        }

        // nBreak is the length of the pending run starting at n; it is flushed before each break
        // so text is never drawn across a tab.
        int nBreak = 0;
        int n2 = segment.offset + segment.count;
        for (int i = n; i < n2; i++) {
            if (segment.array[i] == '\t'
                    || (segment.array[i] == ' ' && (nbreak != 0 || i <= nTabBreak)
                            && nTabSpaceBefore <= i && i <= nTabSpaceAfter)) {
                if (nBreak > 0) {
                    ((Graphics2D) graphics).drawString(text.substring(n, n + nBreak),
                            x, y);
                    // Width is measured with the field context while drawing goes to the
                    // parameter; paint sets both to the same object.
                    x += fontMetrics.getStringBounds(text, n, n + nBreak, this.graphics).getWidth();
                    nBreak = 0;
                }
                n = i + 1;
                if (segment.array[i] == '\t') {
                    if (e != null) {
                        x = e.nextTabStop(x, startOffset + i - n0);
                    } else {
                        x = (int) (x + (float) fontMetrics.getStringBounds(SPACE, 0, 1, this.graphics).getWidth());
                    }
                } else {
                    x += (float) fontMetrics.getStringBounds(SPACE, 0, 1, this.graphics).getWidth() + nbreak;
                    if (i <= nTabBreak) x++;
                }
            } else if (segment.array[i] == '\n'
                    || segment.array[i] == '\r') {
                if (nBreak > 0) {
                    ((Graphics2D) graphics).drawString(text.substring(n, n + nBreak),
                            x, y);
                    x += fontMetrics.getStringBounds(text, n, n + nBreak, this.graphics).getWidth();
                    nBreak = 0;
                }
                n = i + 1;
            } else {
                nBreak++;
            }
        }
        if (nBreak > 0) {
            ((Graphics2D) graphics).drawString(text.substring(n, n + nBreak),
                    x, y);
            x += fontMetrics.getStringBounds(text, n, n + nBreak, this.graphics).getWidth();
        }
        return x;

    }

    /**
     * Returns the index, counted from the segment start, of the character whose span holds x,
     * starting from x0. It returns 0 when x is at or before x0 and segment.count when x lies past
     * the last character.
     */
    int findOffset(View view, Segment segment, FontMetrics fontMetrics,
            int x0, int x, TabExpander e, int startOffset, boolean round, int[] tabStops) {
        if (x0 >= x) {
            return 0;
        }
        float currentSize = x0;
        float nextSize;
        char[] chars = segment.array;
        int n = segment.offset;

        int nbreak = 0;
        int nTabBreak = -1, nTabSpaceBefore = 0, nTabSpaceAfter = 0;
        if (tabStops != null) {
            int adjust = -startOffset + segment.offset;
            if (view != null && view.getParent() != null) {
                adjust += view.getParent().getStartOffset();
            }
            nbreak = tabStops[0];
            nTabBreak = adjust + tabStops[1];
            nTabSpaceBefore = adjust + tabStops[2];
            nTabSpaceAfter = adjust + tabStops[3];
        }

        for (int i = segment.offset; i < segment.offset + segment.count; i++) {
            nextSize = currentSize;
            if (chars[i] == '\t'
                    || (chars[i] == ' ' && (nbreak != 0 || i <= nTabBreak)
                            && nTabSpaceBefore <= i && i <= nTabSpaceAfter)) {
                if ((chars[i] == '\t')) {
                    if (e != null) {
                        // Tab stops are truncated to whole pixels here, as in measureWidth.
                        nextSize = (int) e.nextTabStop(nextSize, startOffset + i - n);
                    } else {
                        nextSize += fontMetrics.getStringBounds(SPACE, 0, 1, graphics).getWidth();
                    }
                } else {
                    nextSize += fontMetrics.getStringBounds(SPACE, 0, 1, graphics).getWidth() + nbreak;
                    nextSize = (int) nextSize;
                    if (i <= nTabBreak) nextSize += 1;
                }
            } else {
                // Ordinary characters are measured one at a time, so each span is that glyph's own
                // width.
                nextSize += fontMetrics.getStringBounds(chars, i, i + 1, graphics).getWidth();
            }
            if (x >= currentSize && x < nextSize) {
                if (round) {
                    // With round true the nearer edge wins. Example: 7-pixel glyphs from x0 0 and
                    // x 12 give span 7 to 14, and 5 is not under 2, so the result is 2; without
                    // rounding it is 1.
                    return x - currentSize < nextSize - x ? i - n : i + 1 - n;
                } else {
                    return i - n;
                }
            }
            currentSize = nextSize;
        }
        return segment.count;

    }

    /**
     * Transforms each character once by its value and its index modulo 5, then returns a new
     * string of the same length. The ready flag alternates between checking for the end and
     * transforming the next character.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int index = 0, length = chars.length;
        int ready;
        // A one-character input starts directly in the transform branch.
        if (length != 1) {
            ready = 1;
        } else {
            ready = 0;
        }
        while (true) {
            if (ready != 0) {

                if (index >= length) {
                    return new String(chars);
                }
                ready = 0;
            } else {
                char ch = chars[index];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 91;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[index] = (char) (ch ^ key);
                index++;
                // For an empty input the loop first takes the end check and returns at once.
                if (length != 0) {
                    ready = 1;
                }
            }
        }
    }
    
}
