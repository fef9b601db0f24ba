/*
 * Lays out and paints an HTML block element in an editor pane, with CSS margins, borders,
 * paddings, explicit widths and heights, and left and right floats. The layout passes fill four
 * shared child arrays: layoutMinorAxis sets childX and childWidth and rebuilds the float index
 * lists, and layoutMajorAxis sets childY and childHeight and the content extent maxExtent.
 * getOffset, getSpan, hit testing, painting and the float helpers all read these arrays. setSize
 * marks both passes to run again inside layout(), minor pass before major pass, so vertical
 * stacking sees the float lists of the same width. Inset, padding and CSS size values are cached
 * behind boolean flags, which document updates and layout clear so the next read computes them
 * again. Rotation read from the element's attributes is applied to painting, to model-to-view
 * shapes and to view-to-model points.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.SizeRequirements;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;


/**
 * A BlockView that caches its insets and paddings and places
 * floating child views so that they do not overlap earlier children.
 *
 * @see BlockView
 */
public class FloatingBlockView extends BlockView implements CssBoxView, IBlockView
{
    /**
     * Copied from the document's autoWidthEnabled in the constructor; while it is true,
     * loadChildren does not load children at once but posts a SetViewFactoryTask to the event
     * dispatch thread.
     */
    boolean autoWidth = false;
    boolean laidOut = false;
    
    /**
     * Set when the attributes have to be fetched again on the next
     * call of <code>getAttributes</code>.
     */ 
    boolean attributesStale = false;
    
    /**
     * Holds the attribute set, use <code>getAttributes</code> 
     * to access it.
     */
    AttributeSet attributes;
    
    /**
     * The stylesheet. 
     */ 
    StyleSheet styleSheet;
        
    boolean dirty = false;
    
    /**
     * Result of EditorUtils.topPaddingOf, valid while topPaddingValid is true; changedUpdate
     * clears that flag so the next getTopPadding reads the padding again.
     */
    int cachedPaddingTop = 0;
    
    /**
     * Cached by getLeftPadding behind paddingLeftValid, which changedUpdate clears.
     */
    int cachedPaddingLeft = 0;
    
    /**
     * Cached by getRightPadding; the flag that guards it is childrenChanged, which changedUpdate
     * clears.
     */
    int cachedPaddingRight = 0;
    
    /**
     * Cached by getBottomPadding; the flag that guards it is initialized, which changedUpdate
     * clears.
     */
    int cachedPaddingBottom = 0;
    
    /**
     * Right border plus right margin, guarded by clearPending; layoutMajorAxis also clears
     * clearPending, so each major layout pass recomputes the right inset.
     */
    int cachedRightInset = 0;
    
    /**
     * Holds the cached left inset (left border plus left margin) for computeLeftInset, guarded by
     * leftFloatOpen.
     */
    int bottomSpan = 0;
    
    /**
     * Top border plus top margin, cached by computeTopInset while pending is true.
     */
    int cachedTopInset = 0;
    
    /**
     * Bottom border plus bottom margin, cached by computeBottomInset while bottomInsetValid is
     * true.
     */
    int cachedBottomInset = 0;
    
    boolean leftFloatOpen;
    
    boolean pending;
    
    boolean clearPending;
    
    boolean bottomInsetValid = false;
    
    boolean paddingLeftValid;
    
    boolean childrenChanged;
    
    boolean autoWidth2;
    
    boolean initialized = false;
    
    boolean hasFloats = false;
    
    // set once a size has been resolved from an em/ex relative value
    boolean breakFlag = false;
        
    int columnCount = 0;
    
    int cachedSpan = 0;
    
    int floatOffset = 0;
    
    int bottomOffset = 0;

    int pendingCount = 0;
    
    boolean layoutEnabled;
    
    /**
     * Scratch rectangle returned by getInsideAllocation; every call overwrites it, so a caller
     * that keeps the returned rectangle sees it change on the next call.
     */
    Rectangle boundsCache = new Rectangle();
    
    Vector floatedViews = new Vector<>();
    
    Vector leftFloatIndices = new Vector<>();
    
    int lastFloatIndex = -1;
    
    /** child x locations. */
    int[] childX = new int[0];

    /** child y locations. */
    int[] childY = new int[0];
    
    /** child widths. */
    int[] childWidth = new int[0];
    
    /** child heights. */
    int[] childHeight = new int[0];

    /**
     * Width passed to the last layout(); layoutMajorAxis and placeFloatAt compare the combined
     * width of two children with it to decide whether they share a line.
     */
    int availableSpan = 0;
        
    int rowEnd = 0;
    
    /**
     * Scratch box of the child being placed, shared by layoutFloatsDown, layoutFloatsUp,
     * stackFloatsBelow and clipFloatsBeside; these helpers overwrite it on every call.
     */
    Rectangle bounds = new Rectangle();

    /**
     * Scratch box of the other child being tested in the same helpers; placeFloatAt declares a
     * local of the same name and does not touch this field.
     */
    Rectangle floatBounds = new Rectangle();
    
    boolean needsReflow = false;
    
    float floatRatio = 0.0F;
    
    /**
     * Result of computeCssWidth, where -1 means no width; valid while childrenPending is true,
     * which layout, loadChildren and the document update methods clear.
     */
    float cachedCssWidth = -1.0F;
    
    /**
     * Result of computeCssHeight, where -1 means no height; valid while forced is true, which the
     * same methods clear.
     */
    float cachedCssHeight = -1.0F;
    
    boolean childrenPending;
    
    boolean forced = false;
    
    int lastOffsetX = 0;
    
    int lastOffsetY = 0;
    
    int alignOffset = 0;
    
    /**
     * Scratch allocation for paintChildren; paint replaces it with the rectangle
     * getChildAllocation returns for each child.
     */
    Rectangle allocation = new Rectangle();
      
    boolean debugEnabled = false;
    
    /**
     * Background painter reused by paint and built again whenever its attributes no longer equal
     * getAttributes().
     */
    BackgroundPainter boxPainter;
        
    /**
     * Allocation of the last paint call; isVisible tests it against the component's clip and
     * treats null (never painted) as visible.
     */
    Rectangle allocationRect;
    
    /**
     * Font of the element name labels drawn by paint when debug output is on.
     */
    static Font debugFont 
        = new Font(decodeString(""), Font.BOLD, 11);      
    
    /**
     * Set by removeUpdate so that the next layout() runs to its end; layout clears it there.
     */
    boolean relayoutRequested = false;
    
    /**
     * Set by setSize; layout() then runs layoutMinorAxis again with the cached child arrays and
     * clears the flag. finished does the same for layoutMajorAxis.
     */
    boolean deferred = false;
    
    boolean finished = false;
    
    /**
     * Width and height from the previous setSize; setSize compares the new size with them to
     * decide whether to call preferenceChanged.
     */
    float lastSpanStart = 0.0F;
    
    float lastHeight = 0.0F;
    
    /**
     * maxExtent recorded by calculateMajorAxisRequirements; layout() calls preferenceChanged when
     * a new pass leaves maxExtent at a different value.
     */
    float cachedMajorSpan = -1.0F;
    
    SizeRequirements majorRequirements;

    boolean majorRequirementsCached = false;

    /**
     * Last minor-axis requirements stored by calculateMinorAxisRequirements, together with
     * heightRequested.
     */
    SizeRequirements heightRequirements;

    boolean heightRequested = false;
    
    /**
     * Preferred minor span of the last calculateMinorAxisRequirements, -1 until that method first
     * runs.
     */
    int cachedPreferredMinor;
    
    /**
     * The CSS WIDTH attribute read in setPropertiesFromAttributes; when it is non-null,
     * applyExplicitSize fixes the X requirements to getCssWidth.
     */
    Object lastSource;

    /**
     * The CSS HEIGHT attribute read in setPropertiesFromAttributes; when it is non-null,
     * applyExplicitSize fixes the Y requirements to getCssHeight.
     */
    Object heightAttribute;

    /**
     * Constructor.
     * @param elem The element to create a view for.
     * @param axis The layout axis.
     */
    public FloatingBlockView (Element elem, int axis) 
    {
        // The document must be an EditorDocument: the cast below throws ClassCastException for any
        // other document.
        super(elem, axis);
        // Stays -1 until the first minor-axis requirements are computed.
        cachedPreferredMinor = -1;
        if (((EditorDocument)elem.getDocument()).autoWidthEnabled)
            autoWidth = true;
    }

    /**
     * Drops this element's style sheet caches and every inset, padding and CSS size cache flag
     * before the superclass handles the change, so sizes asked for during or after the update are
     * computed from the new attributes.
     */
    public void changedUpdate (DocumentEvent changes, Shape alloc, ViewFactory f)
    {
        // The document's style sheet must be a CachedStyleSheet; the three caches below are read
        // from it.
        CachedStyleSheet styleSheet = (CachedStyleSheet) ((EditorDocument) getDocument()).getStyleSheet();

        HashMap styleCache = styleSheet.styleCache;
        HashMap ruleCache = styleSheet.ruleCache;

        ((CachedStyleSheet) ((EditorDocument) getDocument()).getStyleSheet()).attributeCache.remove(getElement().hashCode() + ""/*NOI18N*/);
        ruleCache.remove(getElement().hashCode() + ""/*NOI18N*/);
        styleCache.remove (getElement().hashCode() + ""/*NOI18N*/);

        // Each of these flags guards one cached inset, padding, CSS size or requirement; clearing
        // them makes the next getter compute its value again.
        bottomInsetValid = false; clearPending = false;
        pending = false; leftFloatOpen = false;
        initialized = false; autoWidth2 = false; topPaddingValid = false;
        childrenChanged = false; paddingLeftValid = false;
        forced = false; childrenPending = false;
        heightRequested = false; majorRequirementsCached = false;
        super.changedUpdate(changes, alloc, f);

        // Set after the superclass update, so the attributes are fetched again at the first
        // getAttributes call after this update returns; propertiesChanged lets subclasses rebuild
        // their painters.
        attributesStale = true;
        propertiesChanged = true;
    }

    protected void forwardUpdate (DocumentEvent.ElementChange ec, 
				  DocumentEvent e,
				  Shape a, 
				  ViewFactory f)
    {
        super.forwardUpdate(ec, e, a, f);
    }
    
    /**
     * Fetches the attributes to use when rendering. The attributes are
     * cached; when they are stale they are fetched again from the
     * stylesheet, unless the element is the HTML element.
     */
    public AttributeSet getAttributes() 
    {
        // The style sheet is fetched again on every call and kept in the field for later use.
        this.styleSheet = this.getStyleSheet();
        // The first call always fetches the view attributes, whatever attributesStale says.
        if (attributes == null) { attributes = styleSheet.getViewAttributes(this); }

        // When the attributes are stale they are fetched again, except for the HTML element, which
        // keeps its earlier set; the flag is cleared in both cases.
        if (attributesStale) 
        {
            if (!EditorUtils.isTag(this.getElement(), HTML.Tag.HTML))
            {
                attributes = styleSheet.getViewAttributes(this);
            }
            attributesStale = false;
        }
        return attributes;
    }    
    
    public StyleSheet getStyleSheet()
    {
        return super.getStyleSheet();
    }

    /**
     * Fetches the child view at the given index.
     *
     * @param n the index
     * @return the child view at <code>index</code>, or null if the
     *   index is negative
     */
    public View getView (int n)
    {
        // A negative index gives null instead of an exception, so code that looks at index last -
        // 1 or i - 1 gets null for a missing child.
        if (n < 0) return null;
        return super.getView(n);
    }
    
    /**
     * Fetches the offset of the given child view, using the cached
     * child locations when they hold the index.
     *
     * @param axis  either X_AXIS or Y_AXIS
     * @param n the index of the child
     * @return the offset of the given child view, or 0 if the index
     *   is negative or the offset cannot be determined
     */
    public int getOffset (int axis, int n)
    {
        // Reads the arrays the last layout passes filled before asking BoxView, so the float
        // placements made here are what callers see.
        if ((axis == X_AXIS) && (childX != null))
        {
            if (n < childX.length && n >= 0)
            {
                return childX[n];
            }
        }
        if (childY != null)
        {
            if (n < childY.length && n >= 0)
            {
                return childY[n];
            }
        }
        // A negative index gives 0 without calling the superclass.
        if (n < 0) {
            return 0;
        }
        // Any failure of the superclass lookup, such as an index past its arrays, yields offset 0
        // instead of an exception.
        try
        {
            return super.getOffset(axis, n);
        }
        catch (Throwable e) 
        {
            return 0;
        }
    }
    
    /**
     * Fetches the span of the given child view along 
     * the given axis, using the cached child sizes when
     * they hold the index.
     *
     * @param axis  either X_AXIS or Y_AXIS
     * @param n the index of the child
     * @return the span of the given child view, or 0 
     *    if the index is negative
     */
    public int getSpan (int axis, int n)
    {
        // Reads the cached width and height arrays first, so spans narrowed by the float passes
        // win over BoxView's own spans.
        if ((axis == X_AXIS) && (childWidth != null))
        {
            if (n < childWidth.length && n >= 0)
            {
                return childWidth[n];
            }
        }
        if ((axis == Y_AXIS) && (childHeight != null))
        {
            if (n < childHeight.length && n >= 0)
            {
                return childHeight[n];
            }
        }
        if (n < 0) {
            return 0;
        }
        // Indices past the cached arrays, for example all of them before the first layout when the
        // arrays are still empty, fall back to BoxView.
        return super.getSpan(axis, n);
    }
        
    /**
     * Computed once by EditorUtils.topPaddingOf and returned from the cache until changedUpdate
     * clears topPaddingValid.
     */
    public int getTopPadding() 
    {
        if (!topPaddingValid) 
        {
            cachedPaddingTop = EditorUtils.topPaddingOf(this);
            topPaddingValid = true; 
        }
        return cachedPaddingTop; 
    };
    public int getLeftPadding() 
    {
        if (!paddingLeftValid) 
        {
            cachedPaddingLeft = EditorUtils.leftPaddingOf(this);
            paddingLeftValid = true; 
        }
        return cachedPaddingLeft; 
    };
    /**
     * Computed once and cached; childrenChanged is the flag that marks the value as valid.
     */
    public int getRightPadding() 
    {
        if (!childrenChanged) 
        {
            cachedPaddingRight = EditorUtils.rightPaddingOf(this);
            childrenChanged = true; 
        }
        return cachedPaddingRight; 
    };
    /**
     * Computed once and cached; initialized is the flag that marks the value as valid.
     */
    public int getBottomPadding() 
    {
        if (!initialized) 
        {
            cachedPaddingBottom = EditorUtils.bottomPaddingOf(this);
            initialized = true; 
        }
        return cachedPaddingBottom; 
    };


    /**
     * Right border plus right margin, cached under clearPending. For the element whose name
     * matches the decoded name, shown in an EditableContainer whose editor shows page margins and
     * uses the page format, the page's right margin is added on every call without caching.
     */
    public int computeRightInset()
    {
        if (!clearPending) 
        {
            cachedRightInset 
                = EditorUtils.rightBorderOf(this) + EditorUtils.rightMarginOf(getAttributes(), getElement());
            clearPending = true; 
        }

        // The name is compared on each call, so a page margin added for one element never leaks
        // into the cached value of another.
        boolean nameMatches = getElement().getName().equals(decodeString(""));
        if (nameMatches && getContainer() != null && getContainer() instanceof  EditableContainer)
        {
            HTMLEditor editor = EditorUtils.editorOf(this);
            if (editor != null && !editor.pageMarginsHidden && !editor.pageFormatIgnored) 
            {
                PageFormat pageFormat = ((EditableContainer) getContainer()).getPageFormat();
                if (pageFormat != null) 
                {
                    // Right page margin is page width minus imageable width minus imageable x; for
                    // a page 612 wide with imageable x 72 and width 468 that is 612 - 468 - 72 =
                    // 72. The number is turned into a string with the decoded suffix and parsed
                    // back by EditorUtils.parseLength, and the cast truncates it.
                    float pageRightMarginSize = EditorUtils.parseLength((pageFormat.getWidth()
                                                                                                        - pageFormat.getImageableWidth()) - pageFormat.getImageableX() + decodeString(""));

                    return cachedRightInset + ((int) pageRightMarginSize);
                }
            }
        }

        return cachedRightInset; 
    };
/**
 * Left border plus left margin cached in bottomSpan, plus the imageable x of the page format for
 * the matching element under the same editor conditions as computeRightInset.
 */
public int computeLeftInset() 
{
    if (!leftFloatOpen) 
    {
        bottomSpan 
            = EditorUtils.leftBorderOf(this) + EditorUtils.leftMarginOf(getAttributes(), getElement());
        leftFloatOpen = true; 
    }

    boolean nameMatches = getElement().getName().equals(decodeString(""));
    if (nameMatches && getContainer() != null && getContainer() instanceof  EditableContainer)
    {
        HTMLEditor editor = EditorUtils.editorOf(this);
        if (editor != null && !editor.pageMarginsHidden && !editor.pageFormatIgnored) 
        {
            PageFormat pageFormat = ((EditableContainer) getContainer()).getPageFormat();
            if (pageFormat != null) 
            {
                // The left page margin is the imageable x; with 72 the result is the cached inset
                // plus the parsed 72, truncated to int.
                float pageLeftMarginSize = EditorUtils.parseLength(pageFormat.getImageableX() + decodeString(""));
                return bottomSpan + ((int) pageLeftMarginSize);
            }
        }
    }

    return bottomSpan;
};

/**
 * Top border plus top margin cached under pending, plus the imageable y of the page format for the
 * matching element when page margins are shown.
 */
public int computeTopInset()
{
    if (!pending) 
    {
        cachedTopInset 
            = EditorUtils.topBorderOf(this) + EditorUtils.topMarginOf(getAttributes(), getElement());
        pending = true;
    }

    boolean nameMatches = getElement().getName().equals(decodeString(""));
    if (nameMatches && getContainer() != null && getContainer() instanceof  EditableContainer)
    {
        HTMLEditor editor = EditorUtils.editorOf(this);
        if (editor != null && !editor.pageMarginsHidden && !editor.pageFormatIgnored) 
        {
            PageFormat pageFormat = ((EditableContainer) getContainer()).getPageFormat();
            if (pageFormat != null) 
            {
                // The top page margin is the imageable y of the page format, parsed as a length
                // and truncated.
                float pageTopMarginSize = EditorUtils.parseLength(pageFormat.getImageableY() + decodeString(""));

                return cachedTopInset + ((int) pageTopMarginSize);
            }
        }
    }

    return cachedTopInset;
};

/**
 * Bottom border plus bottom margin cached under bottomInsetValid, plus the page's bottom margin
 * for the matching element when page margins are shown.
 */
public int computeBottomInset() 
{
    if (!bottomInsetValid) 
    {
        cachedBottomInset 
            = EditorUtils.bottomBorderOf(this) + EditorUtils.bottomMarginOf(getAttributes(), getElement());
        bottomInsetValid = true; 
    }

    boolean nameMatches = getElement().getName().equals(decodeString(""));
    if (nameMatches && getContainer() != null && getContainer() instanceof  EditableContainer)
    {
        HTMLEditor editor = EditorUtils.editorOf(this);
        if (editor != null && !editor.pageMarginsHidden && !editor.pageFormatIgnored) 
        {
            PageFormat pageFormat = ((EditableContainer) getContainer()).getPageFormat();
            if (pageFormat != null) 
            {
                // Bottom page margin is page height minus imageable height minus imageable y; for
                // 792 - 648 - 72 that gives 72.
                float pageBottomSize = EditorUtils.parseLength((pageFormat.getHeight() 
                                                                        - pageFormat.getImageableHeight()) - pageFormat.getImageableY() + decodeString(""));

                return cachedBottomInset + ((int) pageBottomSize);
            }
        }
    }

    return cachedBottomInset;
};
    /**
     * Read from the attributes on every call with no caching; getVerticalMargins below works the
     * same way for top and bottom.
     */
    public int getHorizontalMargins()
    {
        AttributeSet attrs = getAttributes();
        return EditorUtils.leftMarginOf(attrs, getElement()) + EditorUtils.rightMarginOf(attrs, getElement());
    };
    public int getVerticalMargins()
    {
        AttributeSet attrs = getAttributes();
        return EditorUtils.topMarginOf(attrs, getElement()) + EditorUtils.bottomMarginOf(attrs, getElement());
    };
    /**
     * These four getters override BoxView's, so BoxView's layout and allocation use the CSS inset
     * values (border, margin and any page margin) narrowed to short; a value above 32767 wraps to
     * a negative one.
     */
    public short getLeftInset()
    {
        return (short)computeLeftInset();
    }
    public short getRightInset()
    {
        return (short)computeRightInset();
    }

    public short getTopInset()
    {
        return (short)computeTopInset();
    }

    public short getBottomInset()
    {
        return (short)computeBottomInset();
    }

    /**
     * The values stored here by BoxView are not what getTopInset and the other inset getters
     * return, since those compute the insets from CSS.
     */
    public void setInsets(short top, short left, short bottom, short right)
    {
        super.setInsets(top, left, bottom, right);
    }
    
    /**
     * Returns the index of this view in its parent.
     * @return index of this view in its parent or -1.
     */    
    public int getIndexInParent()
    {
        // Identity search among the parent's children, -1 when this view is not among them; a view
        // without a parent throws NullPointerException here.
        View v = getParent();
        for (int i = 0, cnt = v.getViewCount(); i < cnt; i++)
        {
            if (v.getView(i) == this)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Places the child at index <code>top</code> so that it does not
     * overlap any of the children before it. Right floated views are
     * moved leftwards from the right edge, all others rightwards from
     * the left edge; a view that does not fit is moved down a line.
     *
     * @param targetSpan  the span available for the children
     * @param v  the view being placed
     * @param top  index of the child being placed
     */    
    void placeFloatingView(int targetSpan, View v, int top) 
    {        
        // The first child keeps its location.
        if (top == 0) 
        {
            return;
        }

        // Starts from the child's bounds of the last layout; only x and y are changed below, width
        // and height stay as they are.
        Rectangle viewBounds = new Rectangle();

        viewBounds.x = childX[top];
        viewBounds.y = childY[top];
        viewBounds.width = childWidth[top];
        viewBounds.height = childHeight[top];
        
        if (v instanceof CssBoxView) 
        { 
            CssBoxView cssView = (CssBoxView)v; 
            if (!cssView.isFloating()) 
            { 
            }
        }
        // Right floats start against the right edge and move leftwards past each prior child they
        // overlap.
        if (EditorUtils.isFloatRight(v, getStyleSheet())) 
        {
            // start at right side of view and look for places to stop
            viewBounds.x = targetSpan - (viewBounds.width);
            // After each move the scan starts again at the first prior child, and the loop ends
            // after a full pass that finds no overlap.
            boolean moved = true;
            while (moved) 
            {
                moved = false;
                // for each prior view...
                for (int i = 0; i < top; i++) 
                {
                    getView(i);
                    Rectangle childBounds 
                        = new Rectangle(childX[i], childY[i], childWidth[i], childHeight[i]);
                    if (childBounds.intersects(viewBounds) 
                            || viewBounds.contains(childBounds) 
                            || childBounds.contains(viewBounds)) 
                    {
                        // With targetSpan 500 and a view 100 wide, x starts at 400; an overlapping
                        // prior child 150 wide moves it to 250. When the step would reach 0 or
                        // less, the view drops by that child's height and returns to the right
                        // edge.
                        if (viewBounds.x - childBounds.width > 0) 
                        {
                            viewBounds.x = viewBounds.x - childBounds.width;
                        } 
                        else 
                        {
                            // place current view down a line
                            viewBounds.y = viewBounds.y + childBounds.height;
                            viewBounds.x = (targetSpan - (viewBounds.width));
                        }
                        moved = true;
                        break;
                    }
                }
            }

            // Only the location arrays are written; the view's width and height keep their
            // laid-out values.
            childX[top] = viewBounds.x;
            childY[top] = viewBounds.y;
            return;
        } 

        // Every other child starts at the left edge and moves right past the prior children it
        // overlaps.
        viewBounds.x = 0;
        
        // loop until current floating view placed correctly
        boolean moved = true;
        while (moved) 
        {
            moved = false;
            // for each prior view...
            for (int i = 0; i < top; i++) 
            {
                getView(i);
                Rectangle childBounds 
                    = new Rectangle(childX[i], childY[i], childWidth[i], childHeight[i]);
                if (childBounds.intersects(viewBounds) 
                        || viewBounds.contains(childBounds) 
                        || childBounds.contains(viewBounds)) 
                {
                    // A prior child at x 0 and 200 wide, and a view 150 wide in a span of 500,
                    // gives 0 + 150 + 200 = 350, which fits, so the view moves to x 200; when the
                    // sum passes the span it drops below that child at x 0.
                    if (childBounds.x + viewBounds.width + childBounds.width <= targetSpan) 
                    {
                        viewBounds.x = childBounds.x + childBounds.width;
                    } 
                    else 
                    {
                        // place current view down a line
                        viewBounds.y = viewBounds.y + childBounds.height;
                        viewBounds.x = 0;
                    }
                    moved = true;
                    break;
                }
            }
        }
        
        childX[top] = viewBounds.x;
        childY[top] = viewBounds.y;
    }



	/**
	 * Places every child after the first: right floats move leftwards from the right edge past the
	 * earlier right floats they overlap, and all other children move rightwards from x 0 past the
	 * earlier left floats they overlap. Each move restarts the scan; the new x and y go into
	 * childX and childY.
	 */
	void arrangeFloats(int width) {
		Rectangle floatChildRectangle = new Rectangle();

		// Index 0 is never moved; it keeps the location the layout gave it.
		for(int childIndex = 1; childIndex < getViewCount(); childIndex++) {
			View childView = getView(childIndex);

			floatChildRectangle.x = childX[childIndex];
			floatChildRectangle.y = childY[childIndex];
			floatChildRectangle.width = childWidth[childIndex];
			floatChildRectangle.height = childHeight[childIndex];

			if(childView instanceof CssBoxView) {
				((CssBoxView) childView).isReady();
			}

			// Only earlier right floats block a right float, and only earlier left floats block
			// the other children, so a left float and a right float may overlap.
			if(EditorUtils.isRightFloat(childView, getStyleSheet())) {
				floatChildRectangle.x = width - floatChildRectangle.width;

				// Move left, or down past the blocking view, until no earlier right float overlaps
				boolean moved = true;
				while(moved) {
					moved = false;
					for(int previousIndex = 0; previousIndex < childIndex; previousIndex++) {
						View previousView = getView(previousIndex);
						Rectangle previousChildRectangle = new Rectangle(childX[previousIndex], childY[previousIndex], childWidth[previousIndex], childHeight[previousIndex]);

						// A right float 100 wide at x 400 that overlaps an earlier right float 150
						// wide moves to 250; if 400 - 150 were 0 or less it would drop by that
						// float's height and return to width - 100.
						if(EditorUtils.isRightFloat(previousView, getStyleSheet()) && (previousChildRectangle.intersects(floatChildRectangle) || floatChildRectangle.contains(previousChildRectangle) || previousChildRectangle.contains(floatChildRectangle))) {
							if(floatChildRectangle.x - previousChildRectangle.width > 0) {
								floatChildRectangle.x -= previousChildRectangle.width;
							} else {
								floatChildRectangle.y += previousChildRectangle.height;
								floatChildRectangle.x = width - floatChildRectangle.width;
							}
							moved = true;
							break;
						}
					}
				}
			} else {
				floatChildRectangle.x = 0;

				// Move right, or down past the blocking view, until no earlier left float overlaps
				boolean moved = true;
				while(moved) {
					moved = false;
					for(int previousIndex = 0; previousIndex < childIndex; previousIndex++) {
						View previousView = getView(previousIndex);
						Rectangle previousChildRectangle = new Rectangle(childX[previousIndex], childY[previousIndex], childWidth[previousIndex], childHeight[previousIndex]);

						if(EditorUtils.isLeftFloat(previousView, getStyleSheet()) && (previousChildRectangle.intersects(floatChildRectangle) || floatChildRectangle.contains(previousChildRectangle) || previousChildRectangle.contains(floatChildRectangle))) {
							// Drops below the blocking float when its right edge plus this child's
							// width passes the width; for example a float at 0 width 300 and a
							// child 250 wide in 500 gives 550, so the child goes down a row at x
							// 0.
							if(previousChildRectangle.x + floatChildRectangle.width + previousChildRectangle.width > width) {
								floatChildRectangle.y += previousChildRectangle.height;
								floatChildRectangle.x = 0;
							} else {
								floatChildRectangle.x = previousChildRectangle.x + previousChildRectangle.width;
							}
							moved = true;
							break;
						}
					}
				}
			}

			childX[childIndex] = floatChildRectangle.x;
			childY[childIndex] = floatChildRectangle.y;
		}
	}

	/**
	 * Marks both axes as changed, so the parent asks for new requirements along X and Y.
	 */
	private void relayout() {
		preferenceChanged(null, true, true);
	}

	/**
	 * On the event dispatch thread only the height is marked as changed, at once; from any other
	 * thread the change is posted as a RelayoutTask to run there later.
	 */
	private void refreshLayout() {
		if(SwingUtilities.isEventDispatchThread()) {
			preferenceChanged(null, false, true);
			return;
		}
		// Swing views may only be changed on the event dispatch thread, so the request is handed
		// over to it.
		SwingUtilities.invokeLater(new RelayoutTask(this));
	}

	/**
	 * Creates one view per child element and passes each one to insertChildViews on its own, at
	 * the element's index with nothing replaced; a null factory or an element with no children
	 * creates nothing.
	 */
	protected void createChildViews(ViewFactory f) {
		if(f == null) {
			return;
		}

		Element elem = getElement();

		int n = elem.getElementCount();

		if(n <= 0) {
			return;
		}

		for(int i = 0; i < n; i++) {
			Element childElement = elem.getElement(i);
			View view = f.create(childElement);
			View[] views = new View[1];
			views[0] = view;
			// Each view is wrapped in a one-element array because insertChildViews posts every
			// insertion as its own task.
			insertChildViews(i, 0, views);
		}
	}

	/**
	 * Posted tasks run in the order they are posted, so the views from createChildViews arrive in
	 * element order; until the tasks run, the view count is unchanged.
	 */
	protected void insertChildViews(final int viewIndex, final int viewCount, final View[] views) {
		// The views are inserted later on the event dispatch thread
		SwingUtilities.invokeLater(new ReplaceViewsTask(this, viewIndex, viewCount, views));
	}

	/**
	 * Clears the CSS width and height caches before loading, so the new children are measured
	 * against freshly computed sizes.
	 */
	protected void loadChildren(ViewFactory f) {
		forced = false;
		childrenPending = false;

		// With autoWidth the loading is posted as a SetViewFactoryTask, which later calls
		// setViewFactory and so superLoadChildren; until then this view has no children.
		if(autoWidth) {
			SwingUtilities.invokeLater(new SetViewFactoryTask(this, f));
		} else {
			super.loadChildren(f);
		}
	}

	/**
	 * Returns the allocation reduced by the computed insets, or null for a null shape. An
	 * allocation (0, 0, 400, 300) with left 10, right 20, top 5 and bottom 5 gives (10, 5, 370,
	 * 290).
	 */
	protected Rectangle getInsideAllocation(Shape a) {
		if(a == null) {
			return null;
		}
		Rectangle alloc;
		if(a instanceof Rectangle) {
			alloc = (Rectangle) a;
		} else {
			alloc = a.getBounds();
		}

		// The result is written into the shared boundsCache, not a new rectangle, and the caller's
		// shape is not changed.
		boundsCache.setBounds(alloc);
		boundsCache.x += getLeftInset();
		boundsCache.y += getTopInset();
		boundsCache.width -= getLeftInset() + getRightInset();
		boundsCache.height -= getTopInset() + getBottomInset();

		return boundsCache;
	}

	/**
	 * Walks backwards from index; at each right float it subtracts that float's height from
	 * startY, and it stops once startY plus the height of child index falls below minY. With y
	 * 100, height[index] 20 and minY 50, one right float 40 high gives 60; at the next right float
	 * 60 + 20 = 80 is not below 50, so its height is subtracted too.
	 */
	int findFloatStart(int index, int y, int minY, int[] height) {
		int startIndex;
		startIndex = index;
		int startY = y;
		while(startIndex >= 0) {
			View child = EditorUtils.viewAt(startIndex, this);
			if(child != null && EditorUtils.isRightFloat(child, getStyleSheet())) {
				// The test comes before the subtraction, so the float that finds the start already
				// above minY is not subtracted.
				if(startY + height[index] < minY) {
					break;
				}
				startY -= height[EditorUtils.indexOf(child)];
			}
			startIndex--;
		}

		return startY;
	}

    /*
     * Implementation of View class to provide rendering for block elemnts
     * with styles float:left, float:right.
     */
	boolean layoutInvalid = false;
	boolean heightCached = false;
	boolean floatsPending;
	boolean visibilityChecked = false;
	int floatCount = 0;
	/**
	 * placeFloatsInRow returns at once while this is false.
	 */
	boolean floatLayoutEnabled;

	/**
	 * Lays out the left and right float contents for every bordered child view.
	 */
	protected void layoutFloatRows(int from, int x[], int span[]) {
		// Runs placeFloatsInRow for each BorderedView child, with the child's index as the row to
		// adjust; other children are not touched.
		BorderedView blkView = null;
		for (int i = 0; i < getViewCount(); i++) {
			if (getView(i) instanceof BorderedView) {
				blkView = (BorderedView) getView(i);
				placeFloatsInRow(this, i, from, x, span, blkView);
			}
		}
	}

	/**
	 *  Use this method to layout left or right float contents (within a row)
	 */
	protected void placeFloatsInRow(View p, int last, int from, int[] x, int[] span, View bv) {
		// Nothing to do for the first child or while float layout is off; x and span stay as they
		// are.
		if (!floatLayoutEnabled || last == 0) {
			return;
		}
		try {
			Vector leftRes = new Vector();
			Vector rightRes = new Vector();
			p.getViewCount();
			// The row's minimum width: a gap narrower than this beside a float cannot hold the
			// child, so such floats are ignored below.
			float m = bv.getMinimumSpan(X_AXIS);

			// collect left floated rects and right floated rects of the preceding children
			for (int i = 0; i < last; i++) {
				View currentView = p.getView(i);
				if (currentView instanceof BorderedView) {
					BorderedView blk = (BorderedView) currentView;
					int top = blk.getTopOffset();
					for (int j = 0; j < blk.leftFloats.size(); j++) {
						Rectangle rect = (Rectangle) blk.leftFloats.elementAt(j);
						Rectangle rect2 = new Rectangle(rect.x, rect.y, rect.width, rect.height);
						rect2.y += top;
						leftRes.addElement(rect2);
					}
					for (int j = 0; j < blk.rightFloats.size(); j++) {
						Rectangle rect = (Rectangle) blk.rightFloats.elementAt(j);
						Rectangle rect2 = new Rectangle(rect.x, rect.y, rect.width, rect.height);
						rect2.y += top;
						rightRes.addElement(rect2);
					}
				}
			}

			// Undoes the shift of the last run before working it out again: x goes back by
			// floatShift, or to 0 if it is smaller, and the span grows by the same amount. With x
			// 120 and shift 100 that gives x 20 and a span 100 wider.
			if (bv instanceof BorderedView) {
				// release the shift applied by the previous layout
				if (x[last] > ((BorderedView) bv).floatShift) {
					x[last] -= ((BorderedView) bv).floatShift;
				} else {
					x[last] = 0;
				}
				span[last] += ((BorderedView) bv).floatShift;
				((BorderedView) bv).floatShift = 0;
				((BorderedView) bv).floatOverflow = 0;
			}

			// handle left spans
			for (int i = 0; i < leftRes.size(); i++) {
				// The child's top; floats whose bottom lies above it have no effect on this row.
				int off = bv instanceof BorderedView ? ((BorderedView) bv).getTopOffset() : getOffset(Y_AXIS, last);
				Rectangle rect = (Rectangle) leftRes.elementAt(i);
				if (rect.x + rect.width >= from) {
					continue;
				}
				// The gap between a float's right edge and from; floats already reaching from are
				// skipped above, and a gap narrower than the minimum span is skipped here.
				float diff = from - (rect.x + rect.width);
				if (diff < m) {
					continue;
				}
				if (rect.y + rect.height < off) {
					continue;
				}
				// When the previous child is bordered, a child that floats left or clears is left
				// alone; any other child starts after the previous child's left float width.
				if (p.getView(last - 1) instanceof BorderedView) {
					if (EditorUtils.isFloatLeft(getView(last), getStyleSheet())
							|| EditorUtils.hasClear(getView(last), getStyleSheet())) {
						continue;
					}
					// handle prev child's position
					int ps = (int) ((BorderedView) p.getView(last - 1)).leftFloatWidth;
					if (bv instanceof BorderedView) {
						((BorderedView) bv).floatShift = x[last - 1] + ps;
					}
					// With x[last - 1] 10 and a left float width of 80 the child starts at 90; a
					// span of 400 against from 300 overflows by 400 - (300 - 90) = 190 and is cut
					// to 210.
					x[last] = x[last - 1] + ps;
					if (x[last] + span[last] > from) {
						if (bv instanceof BorderedView) {
							((BorderedView) bv).floatOverflow = span[last] - (from - x[last]);
						}
						span[last] = from - x[last];
					}
				} else if (!EditorUtils.isFloatLeft(getView(last), getStyleSheet())
						&& !EditorUtils.hasClear(getView(last), getStyleSheet())) {
					// After an unbordered previous child the child takes its x and is cut off at
					// from.
					x[last] = x[last - 1];
					if (x[last] + span[last] > from) {
						span[last] = from - x[last];
					}
				}
			}

			// handle right spans
			for (int i = 0; i < rightRes.size(); i++) {
				int off = bv instanceof BorderedView ? ((BorderedView) bv).getTopOffset() : getOffset(Y_AXIS, last);
				// Same filters as for the left floats; only the span changes, the x stays.
				Rectangle rect = (Rectangle) rightRes.elementAt(i);
				if (rect.x + rect.width >= from) {
					continue;
				}
				float diff = from - (rect.x + rect.width);
				if (diff < m) {
					continue;
				}
				if (rect.y + rect.height < off) {
					continue;
				}
				if (p.getView(last - 1) instanceof BorderedView) {
					if (EditorUtils.isFloatRight(getView(last), getStyleSheet())
							|| EditorUtils.hasClear(getView(last), getStyleSheet())) {
						continue;
					}
					// handle prev child's position
					int ps = (int) ((BorderedView) p.getView(last - 1)).rightFloatWidth;
					// With a right float width the child's right edge is held at from minus that
					// width; otherwise it may reach no further than the previous child's right
					// edge.
					if (ps > 0 && x[last] + span[last] > from - ps) {
						span[last] = from - ps - x[last];
					} else if (x[last] + span[last] > x[last - 1] + span[last - 1]) {
						span[last] -= x[last] + span[last] - (x[last - 1] + span[last - 1]);
					}
				} else if (!EditorUtils.isFloatRight(getView(last), getStyleSheet())
						&& !EditorUtils.hasClear(getView(last), getStyleSheet())) {
					// After an unbordered previous child the child takes the previous child's
					// span.
					span[last] = span[last - 1];
				}
			}

			if (bv instanceof BorderedView && childHeight.length > last) {
				EditorUtils.getEdition().startsWith(decodeString(""));
			}
		} catch (Exception ex) {
			// Errors are printed and the x and span changes made so far stay in the arrays.
			ex.printStackTrace();
		}
	}

	/**
	 * Gives 0 when rowIndex is past x, and treats -1 as row 0; the result is 0 when the sum plus
	 * last passes matchOffset, otherwise the sum.
	 */
	int findOffset(int rowIndex, int off, int x[], int span[], int last, int matchOffset) {
		if (rowIndex >= x.length) {
			return 0;
		}
		if (rowIndex == -1) {
			rowIndex = 0;
		}
		int sum = 0;
		int end = 0;
		for (int i = rowIndex; i < end; i++) {
			if (i > x.length || i > span.length) {
				break;
			}
			sum += x[i];
		}
		// end is fixed at 0, so only row 0 takes its own x as the sum.
		if (rowIndex == end) {
			sum = x[rowIndex];
		}
		if (sum + last == matchOffset) {
			return sum;
		}
		if (sum + last > matchOffset) {
			return 0;
		}
		return sum;
	}

	public int getResizeWeight(int axis) {
		return super.getResizeWeight(axis);
	}

	public float getAlignment(int axis) {
		return super.getAlignment(axis);
	}

	/**
	 * Returns the bottom of the last child in [fromIndex, toIndex) that takes part
	 * in the height, plus the insets; a larger css height wins.
	 */
	int calculateFloatsHeight(int fromIndex, int toIndex, int off[], int span[]) {
		if (fromIndex >= off.length) {
			return 0;
		}
		if (toIndex > off.length) {
			return 0;
		}
		if (fromIndex == -1) {
			fromIndex = 0;
		}
		int height = 0;
		// Each counted child overwrites height, so the last counted child decides, not the lowest
		// one.
		for (int i = fromIndex; i < toIndex; i++) {
			if (i > off.length || i > span.length) {
				break;
			}
			View view = getView(i);
			// floated divs only count when one of the clear styles applies
			if (EditorUtils.hasTag(view.getElement(), HTML.Tag.DIV)
					&& (EditorUtils.isFloatLeft(view.getAttributes(), getStyleSheet())
							|| EditorUtils.isFloatRight(view.getAttributes(), getStyleSheet()))
					&& !EditorUtils.isClearBoth(view.getAttributes(), getStyleSheet())
					&& !EditorUtils.isClearLeft(view.getAttributes(), getStyleSheet())
					&& !EditorUtils.isClearRight(view.getAttributes(), getStyleSheet())) {
				continue;
			}
			// A floated DIV with no clear style is skipped, so it never sets the bottom.
			height = off[i] + span[i];
		}
		// Top and bottom insets come from the CSS border and margin getters.
		height = height + getBottomInset() + getTopInset();
		float cssHeight = getCssHeight();
		// -1 means no CSS height, and then the computed height stays.
		if (cssHeight != -1.0F && cssHeight > height) {
			return (int) cssHeight;
		}
		return height;
	}

	/**
	 * Returns the height of the children in [fromIndex, toIndex), collapsing the
	 * margins of adjacent boxes, plus the paddings; a larger css height wins.
	 */
	int calculateBlockHeight(int fromIndex, int toIndex, int off[], int span[]) {
		if (fromIndex >= off.length) {
			return 0;
		}
		if (toIndex > off.length) {
			return 0;
		}
		if (fromIndex == -1) {
			fromIndex = 0;
		}
		int height = 0;
		for (int i = fromIndex; i < toIndex; i++) {
			View view = getView(i);
			if (i >= off.length || i >= span.length) {
				break;
			}
			if (!view.isVisible()) {
				continue;
			}
			// In-flow children add their offset; out-of-flow CssBoxViews are skipped unless this
			// element's name matches the decoded name.
			if (!EditorUtils.isPositionAbsolute(view, getStyleSheet())
					&& !EditorUtils.isPositionFixed(view, getStyleSheet())) {
				if (view instanceof CssBoxView && ((CssBoxView) view).isOutOfFlow()
						&& !getElement().getName().equals(decodeString(""))) {
					continue;
				}
				height += off[i];
				if (!(view instanceof CssBoxView)) {
					continue;
				}
				// The first child adds its top margin; between two CssBoxViews the larger of the
				// previous bottom margin and this top margin is added, so margins of 20 and 12 add
				// 20, not 32.
				if (i == 0) {
					height += ((CssBoxView) view).getTopMargin();
				}
				// Only the larger margin counts between neighbours, as in CSS margin collapsing.
				if (i > 0 && getView(i - 1) instanceof CssBoxView) {
					int bottom = ((CssBoxView) getView(i - 1)).getBottomMargin();
					int top = ((CssBoxView) view).getTopMargin();
					height += bottom > top ? bottom : top;
				}
				if (i == toIndex - 1) {
					height += ((CssBoxView) view).getBottomMargin();
				}
			} else if (off[i] + span[i] > height) {
				if (view instanceof CssBoxView && ((CssBoxView) view).isOutOfFlow()
						&& !getElement().getName().equals(decodeString(""))) {
					continue;
				}
				height = off[i] + span[i];
				if (view instanceof CssBoxView) {
					height = height + ((CssBoxView) view).getTopMargin() + ((CssBoxView) view).getBottomMargin();
				}
			}
		}
		// For the element whose name matches the decoded name, its own top and bottom margins are
		// added too.
		height = height + getBottomPadding() + getTopPadding();
		if (getElement().getName().equals(decodeString(""))) {
			height = height + getBottomMargin() + getTopMargin();
		}
		// getCssHeight is -1 when no height is set, so the sum here is only the CSS height plus
		// the paddings when one is set.
		float cssHeight = getCssHeight() + getBottomPadding() + getTopPadding();
		if (cssHeight != -1.0F && cssHeight > height) {
			return (int) cssHeight;
		}
		return height;
	}

    /**
     * targetSpan is used as the start index and axis as the end index. Returns the lowest bottom
     * (offset in hsp plus span in vsp) of the children in that range, plus the paddings, or the
     * CSS height plus paddings when that is larger; 0 when the range lies past hsp.
     */
    int computeSpanEnd(int targetSpan, int axis, int[] hsp, int[] vsp) {
        int startIdx = 0;
        int span = targetSpan;
        // A start at or past hsp, or an end past it, gives 0.
        if (span < hsp.length) {
            span = axis;
            if (span <= hsp.length) {
                int result = 0;
                startIdx = targetSpan;
                if (startIdx == -1) {
                    startIdx = 0;
                }

                int max = 0;

                span = startIdx;

                // hsp {0, 50} with vsp {40, 30} gives bottoms 40 and 80, so max is 80; paddings of
                // 5 and 5 make 90, and a CSS height of 100 gives 110, which wins.
                while (span < axis) {

                    View v = getView(span);

                    // stop as soon as the index runs past either span array
                    if (span > hsp.length || span > vsp.length) {
                        break;
                    }
                    int size = hsp[span] + vsp[span];
                    if (size > max) {
                        // Out-of-flow CssBoxViews only count for the element whose name matches
                        // the decoded name; every other child counts.
                        int offset = v instanceof CssBoxView ? 1 : 0;
                        if (offset != 0) {
                            offset = ((CssBoxView) v).isOutOfFlow() ? 1 : 0;
                            if (offset != 0) {
                                offset = getElement().getName().equals(decodeString("")) ? 1 : 0;
                                if (offset != 0) {
                                    max = hsp[span] + vsp[span];
                                }
                            } else {
                                max = hsp[span] + vsp[span];
                            }
                        } else {
                            max = hsp[span] + vsp[span];
                        }
                    }
                    span++;
                }

                // Paddings go on after the maximum, so they are counted once for the whole block.
                max = max + getTopPadding() + getBottomPadding();
                float specified = getCssHeight() + getTopPadding() + getBottomPadding();
                // A three-way compare: 0 only when the specified value is exactly -1 (no CSS
                // height), in which case the content height is used.
                int offset = (specified > -1.0f) ? 1 : ((specified == -1.0f) ? 0 : -1);
                if (offset != 0) {
                    offset = (specified > (float) max) ? 1 : ((specified == (float) max) ? 0 : -1);
                    if (offset > 0) {
                        result = (int) specified;
                    } else {
                        result = max;
                    }
                } else {
                    result = max;

                }

                return result;
            }
        }
        return 0;
    }

    /**
     * Largest hsp value in [offset, endIdx), with -1 read as 0; an empty range gives 0.
     */
    int maxSpan(int offset, int endIdx, int[] hsp) {
        int span = offset;
        if (span == -1) {
            span = 0;
        }

        int max = 0;

        while (span < endIdx) {
            if (hsp[span] > max) {
                if (hsp[span] > max) {
                    max = hsp[span];
                }

            }
            span++;
        }

        return max;

    }

    /**
     * Largest hsp plus vsp in [i, endIdx), never less than the starting value v; an empty range
     * returns v.
     */
    int maxSpanSum(int i, int endIdx, int[] vsp, int[] hsp, int v) {
        int span = i;
        if (span == -1) {
            span = 0;
        }

        int max = v;

        while (span < endIdx) {
            if (hsp[span] + vsp[span] > max) {
                if (hsp[span] + vsp[span] > max) {
                    max = vsp[span] + hsp[span];
                }
            }
            span++;
        }

        return max;


    }

    /**
     * Narrows child v from the left past each earlier child from index i that overlaps its
     * original bounds, for example x 0 and width 300 past a child 100 wide becomes x 100 and width
     * 200. It returns childY[v] when the child cannot narrow further, otherwise 0.
     */
    int placeFloatAt(int i, int v) {
        Rectangle floatBounds = new Rectangle(childX[v], childY[v], childWidth[v], childHeight[v]);
        int span = i;
        while (span < v) {
            View floatView = getView(span);
            int x = childX[span];
            int y = childY[span];
            int width = childWidth[span];
            boolean specificWidth = false;
            int height = childHeight[span];

            // A float whose first or second inner view has its own size is measured by that inner
            // view's preferred size, not by the child's laid-out box.
            specificWidth = EditorUtils.hasSizedFirstInnerView(floatView);
            if (specificWidth) {
                width = (int) floatView.getView(0).getView(0).getPreferredSpan(0);
                height = (int) floatView.getView(0).getView(0).getPreferredSpan(1);
            } else {
                specificWidth = EditorUtils.hasSizedSecondInnerView(floatView);
                if (specificWidth) {
                    width = (int) floatView.getView(0).getView(1).getPreferredSpan(0);
                    height = (int) floatView.getView(0).getView(1).getPreferredSpan(1);
                }
            }

            Rectangle boundingBox = new Rectangle(x, y, width, height);
            // Overlap is tested against the bounds captured at the start, so each later child is
            // compared with v's original box even after v has moved.
            if (boundingBox.intersects(floatBounds)) {
                if ((float) (childWidth[v] - width) < floatView.getMinimumSpan(View.X_AXIS)) {
                    return childY[v];
                }

                // Stops when the narrowed child would end past availableSpan, that is when
                // childX[v] + childWidth[v] is past it.
                if (childX[v] + width + childWidth[v] - width > availableSpan) {
                    return childY[v];
                }

                // The left edge moves right by the blocking child's width and the width shrinks by
                // the same amount, so the right edge stays where it was.
                childX[v] = childX[v] + width;
                childWidth[v] = childWidth[v] - width;
            }
            span++;
        }
        return 0;
    }

    /**
     * The CSS height when one is set; otherwise the bottom (offset plus span on Y) of the last
     * child that floats neither left nor right, or 0 when there is none. Children at 0 and 40 high
     * and at 40 and 60 high give 100.
     */
    float getAdjustedPreferredSpan() {


        float span = getCssHeight();
        if (span != -1.0f) {
            return span;
        }
        span = 0.0f;
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            boolean specificWidth = false;

            // Left and right floats are skipped, so they never set the height.
            specificWidth = EditorUtils.isLeftFloat(v, getStyleSheet());

            if (!specificWidth) {
                specificWidth = EditorUtils.isRightFloat(v, getStyleSheet());
                if (!specificWidth) {
                    span = getSpan(1, i) + getOffset(1, i);
                }
            }
        }

        return span;
    }

    /**
     * Returns the lowest bottom among the in-flow children in [v, span) that overlap the box of
     * child span at depY by more than 10 pixels across; depInitialY is returned when none does.
     * The box does not move as depY grows.
     */
    int layoutFloatsDown(int v, int span, int[] x, int[] y, int depInitialY) {
        int depY = depInitialY;
        if (v == -1) {
            v = 0;
        }

        bounds.setLocation(childX[span], depY);
        bounds.setSize(childWidth[span], childHeight[span]);

        for (int i = v; i < span; i++) {
            boolean isFloat = false;
            isFloat = getView(i) instanceof CssBoxView;
            if (isFloat) {
                if (((CssBoxView) getView(i)).isOutOfFlow()) {
                    continue;
                }
            }
            floatBounds.setLocation(childX[i], childY[i]);
            floatBounds.setSize(childWidth[i], childHeight[i]);
            if (floatBounds.height != 0) {
                if (floatBounds.width != 0) {
                    if (bounds.width != 0) {

                        if (bounds.height != 0) {
                            Rectangle intersection = floatBounds.intersection(bounds);
                            // Children that share less than 11 pixels of width with the box do not
                            // push it down.
                            if (intersection.width > 10) {
                                if (floatBounds.y + floatBounds.height >= depY) {
                                    depY = floatBounds.y + floatBounds.height;
                                }
                            }
                        }
                    }
                }
            }
        }


        return depY;
    }

    /**
     * For the first child returns its own offset. Otherwise it scans backwards from i - 1: the
     * first child that overlaps the box at y 0 sets the result to its bottom (plus its bottom
     * margin and child i's top margin) and stops; a child that does not overlap sets the result to
     * its top.
     */
    int layoutFloatsUp(int i, int[] x, int[] y) {
        if (i == 0) {
            return y[0];
        }
        int depY = 0;
        bounds.setLocation(childX[i], depY);
        bounds.setSize(childWidth[i], childHeight[i]);
        // j never equals i here, so the else branch is never taken.
        for (int j = i - 1; j >= 0; j--) {
            if (j != i) {
                boolean isFloat = false;
                isFloat = getView(j) instanceof CssBoxView;
                if (isFloat) {
                    if (((CssBoxView) getView(j)).isOutOfFlow()) {
                        continue;
                    }
                }

                floatBounds.setLocation(childX[j], childY[j]);
                // Both child j and child i must be CssBoxViews, or the casts throw; the height
                // grows by the gap the two margins need.
                floatBounds.setSize(childWidth[j], childHeight[j] + ((CssBoxView) getView(j)).getBottomMargin() + ((CssBoxView) getView(i)).getTopMargin());
                if (floatBounds.height != 0) {
                    if (floatBounds.width != 0) {
                        if (bounds.width != 0) {
                            if (bounds.height != 0) {
                                Rectangle intersection = floatBounds.intersection(bounds);
                                // A float 60 high at y 0 with bottom margin 10 and child top
                                // margin 5 becomes 75 high; if it overlaps, the result is 75.
                                if (!intersection.isEmpty()) {
                                    if (floatBounds.y + floatBounds.height >= depY) {

                                        depY = floatBounds.y + floatBounds.height;
                                        bounds.y = depY;
                                        break;

                                    }

                                } else {
                                    // A child that does not overlap pulls the result up to its
                                    // top, and the scan continues with the child before it.
                                    depY = floatBounds.y;
                                }
                            }
                        }
                    }
                }
            } else {
                break;
            }
        }
        return depY;
    }

    /**
     * Moves child i down below each listed float (an Integer index list from layoutMinorAxis) that
     * its box overlaps at the current depY, and returns the new top. The box follows each move, so
     * later floats are tested at the new position. Child i and every listed float must be
     * CssBoxViews because of the margin casts.
     */
    int stackFloatsBelow(Vector floats, int i, int[] x, int[] y, int depInitialY) {
        int depY = depInitialY;

        bounds.setLocation(childX[i], depY);
        bounds.setSize(childWidth[i], childHeight[i]);

        for (int j = 0; j < floats.size(); j++) {

            int span = (Integer) floats.elementAt(j);
            if (span == i) {
                continue;
            }
            boolean isFloat = false;
            isFloat = getView(span) instanceof CssBoxView;
            // Out-of-flow floats that are fixed or absolutely positioned never push the child
            // down.
            if (isFloat) {
                if (((CssBoxView) getView(span)).isOutOfFlow()) {
                    isFloat = EditorUtils.isFixedPosition(getView(span));
                    if (isFloat) {
                        continue;
                    }
                    isFloat = EditorUtils.isAbsolutePosition(getView(span));
                    if (isFloat) {
                        continue;
                    }
                }
            }

            floatBounds.setLocation(childX[span], childY[span]);
            // The float's box grows by its own bottom margin and the child's top margin, so the
            // child ends at least that far below the float.
            floatBounds.setSize(childWidth[span], childHeight[span] + ((CssBoxView) getView(span)).getBottomMargin() + ((CssBoxView) getView(i)).getTopMargin());
            if (floatBounds.height != 0) {
                if (floatBounds.width != 0) {
                    if (bounds.width != 0) {
                        if (bounds.height != 0) {
                            Rectangle intersection = floatBounds.intersection(bounds);
                            if (!intersection.isEmpty()) {
                                // A child at y 50 and 30 high against a float at y 0 and 60 high,
                                // with bottom margin 10 and top margin 5, overlaps the 75 high box
                                // and moves to 75.
                                if (floatBounds.y + floatBounds.height >= depY) {

                                    depY = floatBounds.y + floatBounds.height;
                                    bounds.y = depY;

                                }

                            }
                        }
                    }
                }
            }
        }


        return depY;
    }

    /**
     * Narrows child i beside each listed float its box overlaps; it changes childX and childWidth
     * and returns depInitialY unchanged.
     */
    int clipFloatsBeside(Vector floats, int i, int[] x, int[] y, int depInitialY, boolean ltr) {
        int depY = depInitialY;

        bounds.setLocation(childX[i], depY);
        bounds.setSize(childWidth[i], childHeight[i]);

        for (int j = 0; j < floats.size(); j++) {

            int span = (Integer) floats.elementAt(j);
            if (span == i) {
                continue;
            }
            boolean isFloat = false;
            isFloat = getView(span) instanceof CssBoxView;
            if (isFloat) {
                if (((CssBoxView) getView(span)).isOutOfFlow()) {
                    isFloat = EditorUtils.isFixedPosition(getView(span));
                    if (isFloat) {
                        continue;
                    }
                    isFloat = EditorUtils.isAbsolutePosition(getView(span));
                    if (isFloat) {
                        continue;
                    }
                }
            }

            floatBounds.setLocation(childX[span], childY[span]);
            floatBounds.setSize(childWidth[span], childHeight[span]);
            if (floatBounds.height != 0) {
                if (floatBounds.width != 0) {
                    if (bounds.width != 0) {
                        if (bounds.height != 0) {
                            Rectangle intersection = floatBounds.intersection(bounds);
                            if (!intersection.isEmpty()) {
                                // Left to right, the child's left edge moves to the float's right
                                // edge and the width shrinks by the same amount: a child at x 0
                                // and 400 wide beside a float at x 0 and 120 wide becomes x 120
                                // and 280 wide.
                                if (ltr) {
                                    childWidth[i] -= (
                                            (floatBounds.x + floatBounds.width) -
                                                    childX[i]);
                                    childX[i] = floatBounds.x + floatBounds.width;
                                } else {
                                    // Right to left, only the float's width is taken off, so the
                                    // left edge stays.
                                    childWidth[i] -= floatBounds.width;
                                }
                            }
                        }
                    }
                }
            }
        }

        return depY;

    }

    /**
     * Lowest bottom among the absolutely positioned out-of-flow CssBoxView children, measured as
     * getContentEnd plus the child's Y span; 0 when there are none. A child with content end 100
     * and span 50 gives 150.
     */
    int getFloatsMaxSpan() {
        int maxSpan = 0;
        for (int i = 0; i < getViewCount(); i++) {
            View floatView = getView(i);

            boolean isFloat = false;

            isFloat = floatView instanceof CssBoxView;
            if (isFloat) {

                isFloat = ((CssBoxView) floatView).isOutOfFlow();
                if (!isFloat) {
                    continue;
                } else {
                    isFloat = EditorUtils.isAbsolutePosition(floatView);
                    if (!isFloat) {
                        continue;
                    }
                    // getContentEnd gives the child's top from its position attributes, not its
                    // laid-out offset.
                    int offset = ((CssBoxView) floatView).getContentEnd();
                    int span = getSpan(1, i);
                    if (offset + span > maxSpan) {
                        maxSpan = offset + span;
                    }
                }
            }
        }
        return maxSpan;

    }

    /**
     * Sets the child's span to its preferred span on the axis, truncated to int, and its offset to
     * childOffset.
     */
    protected void setSpanAt(int index, int axis, int[] offsets, int[] spans, int childIndex, View childView, int childOffset) {
        spans[childIndex] = (int) childView.getPreferredSpan(axis);
        offsets[childIndex] = childOffset;
    }



    // Block view that lays out its children along the major axis with CSS floats, clearing and collapsing margins.
	boolean layoutDone = false;
	int topSpacing = 0;
	int bottomSpacing = 0;
	int leftSpacing = 0;
	int rightSpacing = 0;
	int topBorderWidth = 0;
	int bottomBorderWidth = 0;
	int rowIndex = 0;
	// Floats that right floating or right clearing children are placed below
	Vector rightFloats = new Vector<>();
	// Floats that left floating or left clearing children are placed below
	Vector leftFloats = new Vector<>();
	// Bottom edge of the lowest child, including its bottom margin
	float maxExtent = 0.0F;
	boolean hasRightFloat;
	boolean hasLeftFloat = false;
	int leftFloatCount = 0;
	int rightFloatCount = 0;
	/**
	 * Lowest flow top reached by a child after floats; layoutMajorAxis raises it and takes off the
	 * height of a right float that a child shares a line with.
	 */
	int floatBottom = 0;
	boolean firstPass = false;
	boolean floatsMoved = false;

	/**
	 * Places the children top to bottom: each starts at the previous bottom with its preferred
	 * height, margins collapse between neighbours, and after the first float children stack below
	 * the floats they overlap. Out-of-flow children take their own position. Then float runs are
	 * aligned and maxExtent gets its final value including the insets.
	 */
	protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		maxExtent = 0.0F;
		hasLeftFloat = false;
		hasRightFloat = false;
		leftFloatCount = 0;
		rightFloatCount = 0;
		floatBottom = 0;
		floatsMoved = false;
		// clearPending is reset too, so computeRightInset recomputes the right inset in this pass.
		firstPass = true;
		clearPending = false;
		int previousBottom = 0;
		// Stays set once a floating child has been met
		boolean hasFloatC = false;

		// offsets and spans are the arrays being laid out; they become childY and childHeight
		// below, so the helpers that read those fields see this pass's values.
		for (int i = 0; i < offsets.length; i++) {
			View v = getView(i);
			if (EditorUtils.isHidden(v)) {
				offsets[i] = 0;
				spans[i] = 0;
				continue;
			}
			// The nearest float before this child, or null; its side and index decide whether this
			// child can share its line.
			View o = EditorUtils.findPreviousFloat(v);
			boolean prevFloatLeft = false;
			boolean prevFloatRight = false;
			int prevIndex = 0;
			// The child starts at the previous child's bottom with its preferred height; a
			// previous child ending at 120 puts this one at 120.
			setSpanAt(targetSpan, axis, offsets, spans, i, v, previousBottom);
			boolean bft = EditorUtils.isFloatLeft(v, getStyleSheet());
			boolean bfb = EditorUtils.isFloatRight(v, getStyleSheet());
			boolean bcc = EditorUtils.isFloatContainer(v, getStyleSheet());
			if (bft || bfb) {
				hasFloatC = true;
			}

			// A BodyView child gets offset 0 and the full target span, is stretched to the visible
			// height when shorter, and ends the pass: later children keep their arrays, and
			// placeFloatRuns and the final inset step do not run.
			if (v instanceof BodyView) {
				// Stretches over the rest of the visible area and ends the layout
				offsets[i] = 0;
				maxExtent = spans[i] + computeTopInset() + computeBottomInset(); // asks for the body's own height
				spans[i] = targetSpan;
				Container c = getContainer();
				if (c == null) {
					return;
				}
				JComponent container = (JComponent) getContainer();
				// If the target span already reaches the visible height, the body keeps it.
				if (spans[i] >= container.getVisibleRect().height) {
					return;
				}
				// Otherwise the span becomes the visible height less the container's insets, this
				// view's top margin and the computed insets as subtracted here.
				spans[i] = container.getVisibleRect().height
						- container.getInsets().top - container.getInsets().bottom
						- getTopMargin() - computeBottomInset() - computeTopInset() - computeBottomInset();
				return;
			}
			// A child that is not displayed takes no room.
			if (EditorUtils.isNotDisplayed(v, getStyleSheet())) { // The view does not need to be visualized
				offsets[i] = 0;
				spans[i] = 0;
				continue;
			}
			// Positioned children skip the flow and do not raise maxExtent; an absolute one is
			// placed at its content end plus its top margin.
			if (v instanceof CssBoxView && ((CssBoxView) v).isPositioned()) {
				if (EditorUtils.isAbsolute(v)) {
					offsets[i] = ((CssBoxView) v).getContentEnd() + ((CssBoxView) v).getTopMargin();
				}
				continue;
			}
			// A body element that is a FloatingBlockView starts at its own top margin; the steps
			// below may still move it.
			if (EditorUtils.hasTag(v.getElement(), HTML.Tag.BODY)) {
				if (v instanceof FloatingBlockView) {
					offsets[i] = ((FloatingBlockView) v).getTopMargin();
				}
			}

			AttributeSet va = v.getAttributes();
			AttributeSet ev = v.getElement().getAttributes();
			// Once a float has been met, every later child takes the float-aware path; children
			// before the first float use plain margin collapsing.
			if (hasFloatC) {
				if (o != null) {
					prevFloatLeft = EditorUtils.isFloatLeft(o, getStyleSheet());
					prevFloatRight = EditorUtils.isFloatRight(o, getStyleSheet());
					prevIndex = EditorUtils.getViewIndex(o);
				}
				if (i > 0 && o != null) {
					// Shares the line of the previous right float when it lies wholly left of it
					// and their widths together fit in availableSpan; the float's height then no
					// longer counts toward floatBottom.
					if (prevFloatRight) {
						// Stays on the line of the previous right float if both fit
						if (childX[i] + childWidth[i] <= childX[prevIndex]
								&& childWidth[i] + childWidth[prevIndex] <= availableSpan) {
							offsets[i] = offsets[prevIndex];
							floatBottom -= spans[prevIndex];
						}
					} else if (prevFloatLeft) {
						// Stays on the line of the previous left float if both fit
						if (!EditorUtils.clearsBoth(o.getAttributes(), getStyleSheet())
								&& childX[i] >= childX[prevIndex] + childWidth[prevIndex]
								&& childWidth[i] + childWidth[prevIndex] <= availableSpan
								&& o != null) {
							// Shares the line of the previous left float when that float does not
							// clear both sides, this child lies to its right, and both widths fit
							// in availableSpan.
							offsets[i] = offsets[prevIndex];
						}
					} else {
						// Without a previous float on either side, a preceding block wider than
						// the room left for it pushes a child that is neither left nor right
						// aligned below the previous float.
						View p = EditorUtils.findPrecedingBlock(v);
						if (p != null) {
							int pOffset = EditorUtils.getViewIndex(p);
							float ppSpan = p.getPreferredSpan(1);
							float preAvailableSpan = EditorUtils.getAvailableSpan(i, pOffset, this);
							if (ppSpan > preAvailableSpan) {
								if (!EditorUtils.isLeftAligned(v, getStyleSheet())
										&& !EditorUtils.isRightAligned(v, getStyleSheet())) {
									offsets[i] = offsets[prevIndex] + spans[prevIndex];
								}
								int top = offsets[pOffset] + spans[pOffset];
								if (top > offsets[i]) {
								}
							}
						}
					}
				}
			}
			// Points the fields at the arrays of this pass, so the float helpers see the offsets
			// set so far.
			childHeight = spans;
			childY = offsets;

			// Top of the child in the flow before any float pushes it down; it feeds floatBottom.
			int flowTop = offsets[i];
			if (hasFloatC && i > 0) {
				// A right float stacks below the right floats it overlaps.
				if (bfb) {
					offsets[i] = stackFloatsBelow(rightFloats, i, spans, offsets, offsets[i]);
					childY[i] = offsets[i];
				} else if (bft) {
					// A left float that is a float container, after an element whose name matches
					// the decoded name, is placed at that element's offset plus the offset of its
					// last child; o must be an IBlockView.
					if (bcc && o != null && o.getElement().getName().equals(decodeString(""))) {
						int vCount = o.getViewCount();
						if (vCount > 0) {
							int lastOffset = ((IBlockView) o).getOffset(1, vCount - 1);
							((IBlockView) o).getSpan(1, vCount - 1);
							offsets[i] = offsets[prevIndex] + lastOffset;
						}
					} else {
						// Any other left float stacks below the left floats it overlaps and adds
						// its own top margin when no float precedes it.
						offsets[i] = stackFloatsBelow(leftFloats, i, spans, offsets, offsets[i]);
						if (!prevFloatLeft && !prevFloatRight) {
							offsets[i] += ((CssBoxView) v).getTopMargin();
						} else if (o == null) {
							offsets[i] += ((CssBoxView) v).getTopMargin();
						}
					}
					childY[i] = offsets[i];
				} else {
					if (v instanceof CssBoxView) ((CssBoxView) v).getTopMargin();
					// A clearing child goes below the floats on the side or sides it clears;
					// clearing both sides tests the right floats first, then the left ones.
					if (EditorUtils.clearsBoth(v.getAttributes(), getStyleSheet())) {
						offsets[i] = stackFloatsBelow(rightFloats, i, spans, offsets, offsets[i]);
						offsets[i] = stackFloatsBelow(leftFloats, i, spans, offsets, offsets[i]);
					} else if (EditorUtils.clearsRight(v.getAttributes(), getStyleSheet())) {
						offsets[i] = stackFloatsBelow(rightFloats, i, spans, offsets, offsets[i]);
					} else if (EditorUtils.clearsLeft(v.getAttributes(), getStyleSheet())) {
						offsets[i] = stackFloatsBelow(leftFloats, i, spans, offsets, offsets[i]);
					} else {
						// A child in the flow starts below the previous visible child, with the
						// margins collapsed, and then goes below any floats it overlaps.
						View nv = EditorUtils.findPreviousVisible(i, this);
						if (nv != null && nv.isVisible()) {
							// Collapses the margins of the previous visible view and this one
							int im2 = EditorUtils.getViewIndex(nv);
							float pd1 = 0f;
							float pd2 = 0f;
							if (nv instanceof CssBoxView) {
								pd1 = ((CssBoxView) nv).getBottomMargin();
							}
							if (v instanceof CssBoxView) {
								pd2 = ((CssBoxView) v).getBottomMargin();
							}
							// pd1 is the previous bottom margin and pd2 this child's bottom
							// margin: one of them negative with the other 0 adds the negative one,
							// both non-negative adds the larger (10 and 16 after a bottom at 200
							// give 216), and both negative keeps the current offset.
							if (pd1 == 0 && pd2 < 0) {
								flowTop = offsets[im2] + spans[im2] + (int) pd2;
							} else if (pd1 < 0 && pd2 == 0) {
								flowTop = offsets[im2] + spans[im2] + (int) pd1;
							} else if (pd1 >= 0 && pd2 >= 0) {
								flowTop = offsets[im2] + spans[im2] + (int) (pd1 > pd2 ? pd1 : pd2);
							}
							offsets[i] = flowTop;
							// Right floats are tested first, then left floats, each from the
							// position the other left.
							offsets[i] = stackFloatsBelow(rightFloats, i, spans, offsets, offsets[i]);
							offsets[i] = stackFloatsBelow(leftFloats, i, spans, offsets, offsets[i]);
						} else {
							// With no previous visible child, layoutFloatsUp finds the top and the
							// child's top margin goes on; v must be a CssBoxView here.
							float marginTop = ((CssBoxView) v).getTopMargin();
							offsets[i] = layoutFloatsUp(i, spans, offsets);
							offsets[i] = (int) (offsets[i] + marginTop);
						}
					}
				}
				childHeight = spans;
				childY = offsets;
				// floatBottom keeps the lowest flow top seen since the first float.
				if (flowTop > floatBottom) {
					floatBottom = flowTop;
				}
			} else if (i > 0) {
				View nv = EditorUtils.findPreviousVisible(i, this);
				if (nv != null && nv.isVisible()) {
					// Collapses the margins of the previous visible view and this one
					int im2 = EditorUtils.getViewIndex(nv);
					float pd1 = 0f;
					float pd2 = 0f;
					if (nv instanceof CssBoxView) {
						pd1 = ((CssBoxView) nv).getBottomMargin();
					}
					if (v instanceof CssBoxView) {
						pd2 = ((CssBoxView) v).getBottomMargin();
					}
					// Equal margins add once, also when both are negative: two margins of -4 add
					// -4; otherwise the rules match the float path above.
					if (pd2 == pd1) {
						flowTop = offsets[im2] + spans[im2] + (int) pd1;
					} else if (pd1 == 0 && pd2 < 0) {
						flowTop = offsets[im2] + spans[im2] + (int) pd2;
					} else if (pd1 < 0 && pd2 == 0) {
						flowTop = offsets[im2] + spans[im2] + (int) pd1;
					} else if (pd1 >= 0 && pd2 >= 0) {
						flowTop = offsets[im2] + spans[im2] + (int) (pd1 > pd2 ? pd1 : pd2);
					}
					offsets[i] = flowTop;
					offsets[i] = stackFloatsBelow(rightFloats, i, spans, offsets, offsets[i]);
					offsets[i] = stackFloatsBelow(leftFloats, i, spans, offsets, offsets[i]);
				} else if (v instanceof CssBoxView) {
					offsets[i] = (int) ((float) offsets[i] + ((CssBoxView) v).getTopMargin());
				}
			} else if (v instanceof CssBoxView) {
				offsets[i] += ((CssBoxView) v).getTopMargin();
			}
			childHeight = spans;
			childY = offsets;

			if (v == null) {
				if (i > 0 && !bft && !bfb && o != null && !prevFloatLeft && !prevFloatRight) {
					try {
						int marginTop = 0;
						int prevMargin = 0;
						if (getView(i) instanceof CssBoxView) {
							marginTop = ((CssBoxView) getView(i)).getTopMargin();
						}
						if (i > 0) {
							if (o instanceof CssBoxView) {
								prevMargin = ((CssBoxView) o).getBottomMargin();
							}
						}
						if (prevMargin >= marginTop) {
							if (i > 0) {
								offsets[i] += prevMargin;
							}
						} else if (i > 0) {
							offsets[i] += marginTop;
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else if (i == 0) {
					try {
						int marginTop = 0;
						if (getView(i) instanceof FloatingBlockView) {
							marginTop = ((FloatingBlockView) getView(i)).getTopMargin();
						} else if (getView(i) instanceof IBlockView) {
							marginTop = ((IBlockView) getView(i)).getTopMargin();
						}
						offsets[i] += marginTop;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}

			// A relatively positioned child is shifted last, after all flow and float placement,
			// so its shift does not move the children after it.
			if (v instanceof CssBoxView) {
				if (((CssBoxView) v).isRelative()) {
					offsets[i] += EditorUtils.getRelativeOffset(v);
				}
			}
			// The next child starts at this bottom, before its own margins are taken into account.
			previousBottom = offsets[i] + spans[i];
			// The extent grows only when the child reaches below it, and then includes the child's
			// bottom margin: a child at 300 and 80 high with margin 20 gives 400.
			if (offsets[i] + spans[i] > maxExtent) {
				maxExtent = offsets[i] + spans[i];
				if (v instanceof CssBoxView) {
					maxExtent += (float) ((CssBoxView) v).getBottomMargin();
				}
			}
		}

		// placeFloatRuns moves float runs and the children after them, and computes maxExtent
		// again from scratch.
		if (hasFloatC)
			placeFloatRuns(offsets, spans);
		// The insets go on last: an extent of 400 with insets 10 and 12 gives 422;
		// calculateMajorAxisRequirements takes them off again.
		maxExtent += (float) (computeBottomInset() + computeTopInset());
		childHeight = spans;
		childY = offsets;
		// Read by isReady; it stays set for the rest of this view's life.
		layoutDone = true;
	}


	boolean childrenDirty = false;

	int layoutState = 0;

	int oldWidth = 0;

	boolean firstLayoutPending;

	boolean sizeDirty = false;

	boolean spanDirty = false;

	// Resolves the width: fixed value first, then em/ex relative sizes, then a percentage of the parent.
	public float computeCssWidth() {
		// A fixed width from EditorUtils wins; -1 means there is none and the lookups below
		// decide.
		float cssWidth = EditorUtils.getFixedWidth(getStyleSheet(), this);

		if (cssWidth != -1)
			return cssWidth;

		String width = null;
		AttributeSet a = getAttributes();

		AttributeSet a2 = getElement().getAttributes();

		// The width text is looked up on the element, then in the view attributes under the
		// decoded key, then under HtmlKeys.WIDTH on the element and in the view attributes.
		width = (String) a2.getAttribute(decodeString(""));

		if (width == null)
			width = (String) a.getAttribute(decodeString(""));

		if (width == null)
			width = (String) a2.getAttribute(HtmlKeys.WIDTH);
		
		if (width == null)
			width = (String) a.getAttribute(HtmlKeys.WIDTH);

		// The value is only used when one of the looked-up keys is defined in one of the two sets.
		if ((width != null)
				&& ((a2.isDefined(decodeString("")))
						|| (a.isDefined(decodeString("")))
						|| (a.isDefined(HtmlKeys.WIDTH)) || (a2
						.isDefined(HtmlKeys.WIDTH)))) {

			// The first relative unit scales the number by this view's font size: 2 with a 12
			// point font gives 24. breakFlag records that a relative size was used, and the result
			// is truncated.
			if (width!= null && (width.indexOf(decodeString("")) != -1) && (width.indexOf(decodeString("")) == -1)) {

		        float relativeSize = EditorUtils.getFloatFromString(width);
			
				if (relativeSize != -1.0f) {

					cssWidth = relativeSize
							* getStyleSheet().getFont(getAttributes())
									.getSize2D();

					breakFlag = true;
					return (int) cssWidth;
				}
				// A relative value whose number cannot be read gives -1.
				return -1.0f;
			}

			// The second relative unit scales by the font of the pane's root view; it needs a
			// container, which must be a JEditorPane, and gives -1 without one.
			if (width != null && (width.indexOf(decodeString("")) != -1)) {

				float relativeSize = EditorUtils.getFloatFromString(width);

				if (relativeSize != -1.0f) {
					Container c = getContainer();

					View view;

					if (c != null){

						c = getContainer();

						// The root view comes from the pane's UI, so the size follows the
						// document's base font rather than this element's.
						view = ((JEditorPane) c)
								.getUI().getRootView(
										(JEditorPane) getContainer());

						cssWidth = relativeSize
								* getStyleSheet().getFont(view.getAttributes())
										.getSize2D();

						breakFlag = true;
						return (int) cssWidth;
					}

				}
				return -1.0f;
			}

			if (width == null)
				return -1.0f;

			
			// The percentage branch reads the number before the marker; a text without the marker
			// gives -1.
			if (width.indexOf("") == -1)
				return -1.0f;

			try {

				float percent = Float.parseFloat(width.substring(0,width.indexOf("")));

				if (percent == -1)
					return -1.0f;

				// Under a FloatingBlockView the percentage is taken of the parent's CSS width: 50
				// percent of 600 gives 300.
				if (getParent() instanceof FloatingBlockView) {
					int width1 = (int) (((((FloatingBlockView) getParent()).getCssWidth()) * percent) / 100);

					// When EditorUtils.isFlaw holds for this view, its left and right paddings
					// come off a positive result: 300 with paddings 10 and 10 gives 280.
					if (width1 > 0) {
						if (EditorUtils.isFlaw(this))
							width1 = width1 - (getLeftPadding())
									- (getRightPadding());
					}

					// When isFlaw holds for the parent, the parent's left and right paddings come
					// off too.
					if (EditorUtils.isFlaw(getParent()))
						width1 = (width1) - ((FloatingBlockView) getParent())
								.getLeftPadding()
								- ((FloatingBlockView) getParent())
										.getRightPadding();

					// A result below -1 is reported as -1 (no width).
					if (width1 < -1)
						return -1.0f;

					return width1;
				}

				// Any other BoxView parent gives the percentage of its current width, truncated;
				// other parents give -1.
				if (!(getParent() instanceof BoxView))
					return -1.0f;

				// Parse errors in the percentage, like any other failure in this block, fall
				// through to -1.
				return (int) (((BoxView) getParent()).getWidth() * percent / 100);
			} catch (Throwable e) {
				// unparsable percentage: no width
			}
		}

		return -1.0f;
	}

	public int getWidth() {
		return super.getWidth();	
	}
	
	/**
	 * Computed once and cached until childrenPending is cleared by layout, loadChildren or a
	 * document update.
	 */
	public float getCssWidth() {
		if (!childrenPending) {
			cachedCssWidth = computeCssWidth();
			childrenPending = true;
		}

		return cachedCssWidth;
	}

	/**
	 * Computed once and cached until forced is cleared by layout, loadChildren or a document
	 * update.
	 */
	public float getCssHeight() {

		if (!forced) {
			cachedCssHeight = computeCssHeight();
			forced = true;
		}
		return cachedCssHeight;
	}

	/**
	 * Resolves the height: the CSS HEIGHT length first, then the relative units, then a percentage
	 * of the parent's height; -1 means no height.
	 */
	public float computeCssHeight() {

		float fixedHeight = -1;
		// A CSS HEIGHT that parseLength can read wins; -1 from the parser falls through to the
		// lookups below.
		if (EditorUtils.getCssAttribute(getStyleSheet(), getAttributes(),CSS.Attribute.HEIGHT) != null) {
			fixedHeight = EditorUtils.parseLength(EditorUtils.getCssAttribute(
					getStyleSheet(), getAttributes(),
					CSS.Attribute.HEIGHT).toString());

			if (fixedHeight != -1)
				return fixedHeight;
		}

		String height = null;
		AttributeSet a;
		AttributeSet a2 = getElement().getAttributes();

		height = (String) a2
				.getAttribute(decodeString(""));

		a = getAttributes();
		
		if (height == null)
			height = (String) a.getAttribute(decodeString(""));

		if (height == null)
			height = (String) a2.getAttribute(HtmlKeys.HEIGHT);

		if (height == null)
			height = (String) a.getAttribute(HtmlKeys.HEIGHT);

		if ((height != null)
				&& ((a2.isDefined(decodeString("")))
						|| (a.isDefined(HtmlKeys.HEIGHT)) || (a2
						.isDefined(HtmlKeys.HEIGHT)))) {

			// The relative branches match those of computeCssWidth but use the integer font size,
			// so a 12.5 point font counts as 12.
			if (height != null  && (height.indexOf(decodeString("")) != -1) && (height.indexOf(decodeString("")) == -1)) {

		        float relativeSize = EditorUtils.getFloatFromString(height);

				if (relativeSize != -1.0f) {
					// A number of 1.5 with a 12 point font gives 18, truncated to int.
					fixedHeight = relativeSize
							* getStyleSheet().getFont(getAttributes()).getSize();
					breakFlag = true;
					return (int) fixedHeight;
				}
				return -1.0f;
			}

			if (height != null && (height.indexOf(decodeString("")) != -1)) {

				float relativeSize = EditorUtils.getFloatFromString(height);

				if (relativeSize != -1.0f) {
					Container c = getContainer();

					View view;

					if (c != null){

						c = getContainer();

						view = ((JEditorPane) c)
								.getUI().getRootView(
										(JEditorPane) getContainer());

						fixedHeight = relativeSize
								* getStyleSheet().getFont(view.getAttributes())
										.getSize();
						breakFlag = true;
						return (int) fixedHeight;
					}

				}
				return -1.0f;
			}

			if (height == null)
				return -1.0f;

			// The percentage branch reads the number before the marker, as in computeCssWidth.
			if (height.indexOf("") == -1)
				return -1.0f;

			int height1 = 0;
			try {
				float percent = Float.parseFloat(height.substring(0,
						height.indexOf("")));

				if (percent == -1)
					return -1.0f;

				// A percentage only applies under a BoxView parent; any other parent gives -1.
				if (!(getParent()instanceof BoxView))
					return -1.0f;

				a = getParent().getAttributes();

				// a floating parent must have a resolvable height of its own
				if (getParent()instanceof FloatingBlockView) {
					// A FloatingBlockView parent without its own CSS height gives -1, since its
					// height still depends on this child's.
					if (((FloatingBlockView) getParent()).getCssHeight() == -1)
						return -1.0f;
				}

				// 25 percent of a parent 400 high gives 100.
				height1 = (int) (((BoxView) getParent()).getHeight()
						* percent / 100);

				return height1;
			} catch (Throwable e) {
				// unparsable percentage: no height
			}
		}

		return -1;
	}
	
	/**
	 * Resolves a width like computeCssWidth, but tries a parsed length first and, for a
	 * percentage, always takes off both its own and the parent's left and right paddings.
	 */
	public float getRelativeWidth() {

		float fixedWidth = -1;

		String width = null;
		AttributeSet a;

		AttributeSet a2 = getElement().getAttributes();
		
		// The element's value is taken only when the element both defines the key and holds that
		// same value for it.
		if (a2.isDefined(decodeString("")) && (a2.containsAttribute(decodeString(""), a2.getAttribute(decodeString("")))))
			width = (String) a2.getAttribute(decodeString(""));
			
		a = getAttributes();
		
		if (width == null)
			width = (String) a.getAttribute(decodeString(""));

		// A value parseLength can read gives the width at once.
		if (width != null)
			fixedWidth = EditorUtils.parseLength(width
					.toString());

		if (fixedWidth != -1) {
			return fixedWidth;
		}

		boolean isDefinedInAttributes = width != null;
		boolean isDefined = a2.isDefined(decodeString("")) || (a
				.isDefined(decodeString("")) ? true : false);

		// The non-short-circuit & evaluates both sides; the value counts only when it exists and
		// one of the two attribute sets defines it.
		boolean paddingDefined = isDefinedInAttributes & isDefined;

		if (paddingDefined) {

			if (width != null && (width.indexOf(decodeString("")) != -1) && (width.indexOf(decodeString("")) == -1)) {

		        float relativeSize = EditorUtils.getFloatFromString(width);

				if (relativeSize != -1.0f) {

					fixedWidth = relativeSize
							* getStyleSheet().getFont(getAttributes())
									.getSize();

					breakFlag = true;
					return (int) fixedWidth;
				}
				return -1f;
			}

			if (width != null && (width.indexOf(decodeString("")) != -1)) {

				float relativeSize = EditorUtils.getFloatFromString(width);

				if (relativeSize != -1.0f) {
					Container c = getContainer();

					View view;

					if (c != null){

						c = getContainer();

						view = ((JEditorPane) c)
								.getUI().getRootView(
										(JEditorPane) getContainer());

						fixedWidth = relativeSize
								* getStyleSheet().getFont(view.getAttributes())
										.getSize();

						breakFlag = true;
						return (int) fixedWidth;
					}

				}
				return -1f;
			}

			if (width == null)
				return -1f;

			if (width.indexOf("") == -1)
				return -1f;

			int width1 = 0;
			try {
				float percent = Float.parseFloat(width.substring(0,width.indexOf("")));

				if (percent == -1)
					return -1f;

				// A percentage needs a FloatingBlockView parent with a CSS width; otherwise the
				// result is -1.
				if (!(getParent() instanceof FloatingBlockView))
					return -1f;

				fixedWidth = ((FloatingBlockView) getParent())
						.getCssWidth();

				if (fixedWidth == -1)
					return -1f;

				width1 = (int) ((fixedWidth * percent) / 100);

				// 50 percent of 600 is 300; paddings of 10 and 10 here and 20 and 20 on the parent
				// leave 240.
				width1 = width1 - getLeftPadding()
						- getRightPadding();

				width1 = width1 - ((FloatingBlockView) getParent())
						.getLeftPadding()
						- ((FloatingBlockView) getParent()).getRightPadding();

				return width1;
			} catch (Throwable e) {
				// unparsable percentage: no width
			}
		}

		return -1f;
	}
	
	/**
	 * Same lookups as getRelativeWidth; a percentage under a FloatingBlockView parent takes off
	 * both sets of paddings in one expression, and under any other BoxView parent it is a share of
	 * that parent's width.
	 */
	public float getRelativeWidthSimple() {

		float fixedWidth = -1;

		String width = null;
		AttributeSet a;

		AttributeSet a2 = getElement().getAttributes();
		
		if (a2.isDefined(decodeString("")) && (a2.containsAttribute(decodeString(""), a2.getAttribute(decodeString("")))))
			width = (String) a2.getAttribute(decodeString(""));
			
		a = getAttributes();
		
		if (width == null)
			width = (String) a.getAttribute(decodeString(""));

		if (width != null)
			fixedWidth = EditorUtils.parseLength(width
					.toString());

		if (fixedWidth != -1) {
			return fixedWidth;
		}

		boolean isDefinedInAttributes = width != null;
		boolean isDefined = a2.isDefined(decodeString("")) || (a
				.isDefined(decodeString("")) ? true : false);

		boolean paddingDefined = isDefinedInAttributes & isDefined;

		if (paddingDefined) {

			if (width != null && (width.indexOf(decodeString("")) != -1) && (width.indexOf(decodeString("")) == -1)) {

		        float relativeSize = EditorUtils.getFloatFromString(width);

				if (relativeSize != -1.0f) {

					fixedWidth = relativeSize
							* getStyleSheet().getFont(getAttributes())
									.getSize();

					breakFlag = true;
					return (int) fixedWidth;
				}
				return -1f;
			}

			if (width != null && (width.indexOf(decodeString("")) != -1)) {

				float relativeSize = EditorUtils.getFloatFromString(width);

				if (relativeSize != -1.0f) {
					Container c = getContainer();

					View view;

					if (c != null){

						c = getContainer();

						view = ((JEditorPane) c)
								.getUI().getRootView(
										(JEditorPane) getContainer());

						fixedWidth = relativeSize
								* getStyleSheet().getFont(view.getAttributes())
										.getSize();

						breakFlag = true;
						return (int) fixedWidth;
					}

				}
				return -1f;
			}

			if (width == null)
				return -1f;

			if (width.indexOf("") == -1)
				return -1f;

			try {
				float percent = Float.parseFloat(width.substring(0,width.indexOf("")));

				if (percent == -1)
					return -1f;

				// Here the CSS width of the parent is not checked for -1 before it is scaled.
				if (getParent() instanceof FloatingBlockView)
					return 
						(int) (((((FloatingBlockView) getParent()).getCssWidth()) * percent) / 100) 
							- getLeftPadding()
							- getRightPadding() - ((FloatingBlockView) getParent())
							.getLeftPadding()
							- ((FloatingBlockView) getParent()).getRightPadding();
				else if (getParent() instanceof BoxView)
					return (int) (((BoxView) getParent()).getWidth() * percent / 100);
			} catch (Throwable e) {
				// unparsable percentage: no width
			}
		}

		return -1f;
	}

    /*
    BlockView that keeps the bounds of its children for hit testing
    and measures children placed side by side.
     */
int floatWidth = 0;
    
/**
  Sums the spans of the children that are laid out side by side.
  Returns -1 when such a child must not share the line.
*/
public
float computeFloatSpan(int axis) {
// Starts from the superclass maximum, which a positive CSS width replaces.
float span = 0f, pref, max = super.getMaximumSpan(axis);
float declaredWidth = getCssWidth();
AttributeSet atts;

    // A width of 0 or -1 leaves the superclass maximum as the limit.
    if (declaredWidth > 0) {
        max = declaredWidth;
    }
    for (int i = 0; i < getViewCount(); i++) {
        View v = getView(i);
        atts = v.getAttributes();
        boolean isFigure = EditorUtils.isFigure(atts, getStyleSheet()), isTable = isFigure;
        if (!isTable) {
            isTable = EditorUtils.isTable(atts, getStyleSheet());
        }
        // A figure or table child that clears either side makes the whole result -1, since it
        // cannot share the line.
        if (isTable) {
            pref = v.getPreferredSpan(axis);
            // The clear test comes after the preferred span is read, and returns before the child
            // adds anything.
            if (EditorUtils.clearsBoth(atts, getStyleSheet())
             || EditorUtils.clearsLeft(atts, getStyleSheet())
             || EditorUtils.clearsRight(atts, getStyleSheet())) {
                return -1;
            }
            // children that do not fit are left out of the sum
            if (span + pref <= max) {
                span += pref;
                // Margins are added after the limit test, so the sum can exceed max: with a limit
                // of 500, tables of 200, 250 and 100 add 450, and the 100 is left out because 550
                // would pass it.
                if (v instanceof FloatingBlockView) {
                    span += ((FloatingBlockView)v).getLeftMargin() + ((FloatingBlockView)v).getRightMargin();
                }
            }
        } else {
            // A child whose first child is a figure or table adds its span unless it clears, with
            // no limit test.
            View subView = EditorUtils.getFirstChildView(v);
            if (subView != null
             && (EditorUtils.isFigureView(subView, getStyleSheet())
               || EditorUtils.isTableView(subView, getStyleSheet()))) {
                pref = v.getPreferredSpan(axis);
                if (!EditorUtils.clearsBoth(atts, getStyleSheet())
                 && !EditorUtils.clearsLeft(atts, getStyleSheet())
                 && !EditorUtils.clearsRight(atts, getStyleSheet())) {
                    span += pref;
                    if (v instanceof FloatingBlockView) {
                        span += ((FloatingBlockView)v).getLeftMargin() + ((FloatingBlockView)v).getRightMargin();
                    }
                }
            }
        }
    }
    return span;
}

/**
  Finds the child under the point using the stored child bounds.
*/
            protected
View getViewAtPoint(int x, int y, Rectangle alloc) {
// Finds the child whose cached box strictly contains the point; a point on a box edge falls
// through to BoxView. Returns null before the first layout, when the arrays are empty.
Point p;

    p = new Point(x, y);
    // The arrays must hold an entry for every child; layout() sizes them to the view count.
    if (childWidth.length == 0 || childHeight.length == 0) {
        return null;
    }
    for (int i = 0; i < getViewCount(); i++) {
        int w = childWidth[i];
        int h = childHeight[i];
        int x_ = childX[i];
        int y_ = childY[i];
        
        // Boxes are relative to the allocation, so its origin is added to both edges.
        if (x > alloc.x + x_ && x < alloc.x + x_ + w
         && y > alloc.y + y_ && y < alloc.y + y_ + h) {
            // childAllocation writes the child's box into alloc, so the caller gets the child's
            // allocation with the child.
            childAllocation(i, alloc);
            return getView(i);
        }
        // the x position may also be given without the allocation's origin
        if (x > x_ && x < x_ + w
         && y > alloc.y + y_ && y < alloc.y + y_ + h) {
            childAllocation(i, alloc);
            return getView(i);
        }
    }
    return super.getViewAtPoint(x, y, alloc);
}

/**
  Vertical offset of this view inside its parent.
*/
 public
int getParentOffset() {
// Vertical offset of this view in its parent. Under a BorderedView or FloatingBlockView parent it
// is the parent's Y offset for this index; otherwise it is the sum of the preferred heights of the
// siblings before it, starting from -1.
int poffset = -1;
View v = getParent();

    // Bordered and floating parents answer from their cached child offsets.
    if (v instanceof BorderedView) {
        poffset = ((BorderedView)v).getOffset(Y_AXIS, getIndexInParent());
    } else if (v instanceof FloatingBlockView) {
        poffset = ((FloatingBlockView)v).getOffset(Y_AXIS, getIndexInParent());
    } else {
      // For other parents the sum starts at -1, so two earlier siblings 20 and 30 high give 49.
      int views = v.getViewCount();
        for (int i = 0; i < views; i++) {
        View sibling = v.getView(i);
        
            if (sibling == this) {
                break;
            }
            poffset += sibling.getPreferredSpan(Y_AXIS);
        }
    }
    return poffset;
}

 public
boolean isFloatLeft() {
// True when one of four lookups finds the decoded float value, trimmed: the element attributes and
// then the style-sheet view attributes under one key, then the same two sets under a second key.
AttributeSet bvatts, elemAtts;

    bvatts = getElement().getAttributes();
    elemAtts = getAttributes();
    // The element's own attribute is checked before the style sheet's, so a value on the element
    // wins.
    Object o = bvatts.getAttribute(decodeString(""));
    if (o != null && bvatts.isDefined(decodeString(""))
     && bvatts.getAttribute(decodeString("")).toString().trim().equals(decodeString(""))) {
        return true;
    }
    o = elemAtts.getAttribute(decodeString(""));
    if (o != null && elemAtts.isDefined(decodeString(""))
     && elemAtts.getAttribute(decodeString("")).toString().trim().equals(decodeString(""))) {
        return true;
    }
    // The second key is tried only after the first gave no match in either set.
    o = bvatts.getAttribute(decodeString(""));
    if (o != null && bvatts.isDefined(decodeString(""))) {
        if (bvatts.getAttribute(decodeString("")).toString().trim().equals(decodeString(""))) {
            return true;
        }
    }
    o = elemAtts.getAttribute(decodeString(""));
    if (o == null) {
        return false;
    }
    if (elemAtts.isDefined(decodeString(""))
     && elemAtts.getAttribute(decodeString("")).toString().trim().equals(decodeString(""))) {
        return true;
    }
    return false;
}

 public
boolean isFloatRight() {
// Like isFloatLeft, with one key checked on the element and then on the view attributes.
AttributeSet bvatts, elemAtts;

    bvatts = getElement().getAttributes();
    elemAtts = getAttributes();
    Object o = bvatts.getAttribute(decodeString(""));
    if (o != null && bvatts.isDefined(decodeString(""))) {
        if (bvatts.getAttribute(decodeString("")).toString().trim().equals(decodeString(""))) {
            return true;
        }
    }
    o = elemAtts.getAttribute(decodeString(""));
    if (o == null) {
        return false;
    }
    if (elemAtts.isDefined(decodeString(""))
     && elemAtts.getAttribute(decodeString("")).toString().trim().equals(decodeString(""))) {
        return true;
    }
    return false;
}

 public
int getLeftMargin() {
    return EditorUtils.computeLeftMargin(this);
}

/**
  Horizontal position of this view taken from its margin attributes;
  0 when none applies or on any error.
*/
 public
int getLeftPosition() {
    // Horizontal position from the position attributes, relative to the outer view. The first key
    // measures from the left edge; the second measures from the right edge as w minus this view's
    // span minus the value. Any failure, such as a parent that is not a FloatingBlockView, gives
    // 0.
    try {
        View pView = EditorUtils.getOuterView(this);
        int x = 0, w = 0;
        
        // Only a left float gets a reference width w; for other views w stays 0.
        if (isFloatLeft()) {
            if (!pView.getElement().getName().equalsIgnoreCase(decodeString(""))) {
                View parent = pView.getParent();
                if (parent instanceof FloatingBlockView) {
                    x -= EditorUtils.getLeftInset(this);
                    w = ((FloatingBlockView)parent).getSpan(X_AXIS, EditorUtils.indexInParent(pView));
                }
            } else if (pView.getContainer() != null) {
                w = ((JEditorPane)pView.getContainer()).getVisibleRect().width;
            }
        }
        // Values on the element win over those of the style sheet.
        if (getElement().getAttributes().getAttribute(decodeString("")) != null
         && getElement().getAttributes().isDefined(decodeString(""))) {
            return x + (int)EditorUtils.parseLength((String)getElement().getAttributes().getAttribute(decodeString("")));
        }
        // Right-anchored: with w 800, a span of 200 and a value of 50 the result is 550.
        if (getElement().getAttributes().getAttribute(decodeString("")) != null
         && getElement().getAttributes().isDefined(decodeString(""))) {
            return x + w
                - ((FloatingBlockView)getParent()).getSpan(X_AXIS, EditorUtils.indexInParent(this))
                - (int)EditorUtils.parseLength((String)getElement().getAttributes().getAttribute(decodeString("")));
        }
        if (getAttributes().getAttribute(decodeString("")) != null
         && getAttributes().isDefined(decodeString(""))) {
            return x + (int)EditorUtils.parseLength((String)getAttributes().getAttribute(decodeString("")));
        }
        if (getAttributes().getAttribute(decodeString("")) == null
         || !getAttributes().isDefined(decodeString(""))) {
            return 0;
        }
        return x + w
            - ((FloatingBlockView)getParent()).getSpan(X_AXIS, EditorUtils.indexInParent(this))
            - (int)EditorUtils.parseLength((String)getAttributes().getAttribute(decodeString("")));
    } catch(Throwable t) {
        // Any failure, such as a missing parent or an unreadable length, places the view at 0.
        return 0;
    }
}

 public
int getRightMargin() {
    return EditorUtils.computeRightMargin(this);
}

    
    /**
     * Vertical position from the position attributes, built like getLeftPosition: the first key is
     * measured from the top and the second from the bottom, and values are parsed by
     * EditorUtils.parseSize.
     */
    public int getContentEnd() {


        View p0 = EditorUtils.getTargetView(this);

        int result = 0;

        int size = 0;

        // For a left float the reference height is the parent's Y span of the target view, or the
        // pane's visible height when the target's element matches the decoded name.
        if (this.isFloatLeft()){

            if (!p0.getElement().getName().equalsIgnoreCase(decodeString(""))){

                 View vp = p0.getParent();
                 if(vp != null && vp instanceof FloatingBlockView){

                     result -= EditorUtils.getLeftOffset(this);

                     size = ((FloatingBlockView)p0.getParent()).getSpan(View.Y_AXIS, EditorUtils.getViewIndex(p0));

                 }

            }  else {

                // In that case the parent's left offset and, under a FloatingBlockView parent, its
                // top inset are taken off the result.
                if (p0.getContainer() != null) size = ((JEditorPane)p0.getContainer()).getVisibleRect().height;
                result -= EditorUtils.getLeftOffset(getParent());

                Object p = this.getParent();

                if (p instanceof FloatingBlockView){
                    result -= ((FloatingBlockView)this.getParent()).computeTopInset();
                } 
            }
        }
       
        // Failures in the element lookups are ignored and the style-sheet lookups below are tried.
        try{
            if (this.getElement().getAttributes().getAttribute(decodeString("")) != null){
                if (this.getElement().getAttributes().isDefined(decodeString("")))
                    return result + (int)EditorUtils.parseSize((String)this.getElement().getAttributes().getAttribute(decodeString("")));
            }
            // Bottom-anchored: with a size of 600, this view's height of 100 and a value of 20 the
            // result is 480.
            if (this.getElement().getAttributes().getAttribute(decodeString("")) != null
                    && this.getElement().getAttributes().isDefined(decodeString(""))){
                int parentSpan = ((FloatingBlockView)getParent()).getSpan(View.Y_AXIS, EditorUtils.getViewIndex(this));
                return result + size - parentSpan
                        - (int)EditorUtils.parseSize((String)this.getElement().getAttributes().getAttribute(decodeString("")));
            }
        } catch (Throwable th){

        }
        

        // The same two keys in the style-sheet attributes; when neither is defined the base result
        // is returned, and any failure also returns it.
        try{

            Object attribute = this.getAttributes().getAttribute(decodeString(""));
            if (attribute != null){
                if (this.getAttributes().isDefined(decodeString("")))
                    return result + (int)EditorUtils.parseSize((String)this.getAttributes().getAttribute(decodeString("")));
            }

            // Without the second key the result is just the base offset.
            attribute = this.getAttributes().getAttribute(decodeString(""));
            if (attribute == null || !this.getAttributes().isDefined(decodeString("")))
                return result;

            int parentSpan = ((FloatingBlockView)getParent()).getSpan(View.Y_AXIS, EditorUtils.getViewIndex(this));
            return result + size - parentSpan - (int)EditorUtils.parseSize((String)this.getAttributes().getAttribute(decodeString("")));
        } catch (Throwable th){
            return result;
        }

    }

    /**
     * Paints the box of this view, moved right by the left inset, then the boxes of some children;
     * it does not paint the child views themselves.
     */
    public void paintChildren(Graphics g,Shape a) {

        Rectangle r;

        if (a instanceof Rectangle){
             r = (Rectangle)a;
        } else {
            r = a.getBounds();
        }

        // The box painter comes from the style sheet for this view's attributes; only the width is
        // narrowed by the left inset.
        getStyleSheet().getBoxPainter(getAttributes()).paint(
                g,r.x + getLeftInset(),r.y ,
                r.width -getLeftInset(),r.height,this);

        // paint children
        boolean isFloatLeft = isFloatLeft();
        int n = getViewCount();
        int x = r.x + getLeftInset();
        int y = r.y + getTopInset();
        Rectangle clip = g.getClipBounds();

        for (int i = 0; i < n; i++) {
            allocation.x = x + getOffset(View.X_AXIS, i);
            allocation.y = y + getOffset(View.Y_AXIS, i);

            // In a left float the left margin is the base of both coordinates instead of the
            // allocation's origin.
            if (isFloatLeft){
                allocation.x = getLeftMargin() + getOffset(View.X_AXIS, i);
                allocation.y = getLeftMargin() + getOffset(View.Y_AXIS, i);
            }

            allocation.width = getSpan(View.X_AXIS, i);
            allocation.height = getSpan(View.Y_AXIS, i);

            Rectangle allocation2 = new Rectangle(allocation);

            // extra height so children just below the clip are still painted
            allocation2.height += 600;

            if (allocation2.intersects(clip)) 
            {

                boolean shouldPaint;

                // A child's box is painted only when the mode starts with the decoded prefix and
                // the child's class name matches the decoded name.
                if (EditorUtils.getMode().startsWith(decodeString(""))){

                    shouldPaint = (this.getView(i).getClass().getName().equals(decodeString("")));

                } else {

                    shouldPaint = false;

                }
                
                // Tables nested in the child are painted through paintTableRows with the same
                // allocation.
                if (shouldPaint){

                    getStyleSheet().getBoxPainter(getView(i).getAttributes()).paint(
                    g,allocation.x,allocation.y ,
                    allocation.width ,allocation.height,this);

                    paintTableRows(getView(i), allocation, g);
                }
                
            }
            
        }
    }

    /**
     * Rotates a shape about the centre of this view's box in its parent by the angle in the
     * rotation attribute, in degrees. The box comes from the parent's cached offsets and spans, or
     * from allocation2 when the parent is an EditorTableView. Any failure or missing attribute
     * returns the shape unchanged.
     */
    Shape rotateShape(Shape shape){

        try{

            // Only children of a FloatingBlockView or an EditorTableView can be rotated.
            if (!(getParent() instanceof FloatingBlockView) && !(getParent() instanceof EditorTableView))
                return shape;

            int x = 0;
            int y = 0;
            int width = 0;
            int height = 0;

            boolean parentAvailable = (getParent() instanceof FloatingBlockView);

            // Offsets and spans come from the parent's cached arrays, so the centre is where the
            // last layout put this view.
            if (parentAvailable){

                FloatingBlockView parent = (FloatingBlockView)(getParent());
                x = parent.getOffset(View.X_AXIS, EditorUtils.getViewIndex(this));
                y = parent.getOffset(View.Y_AXIS, EditorUtils.getViewIndex(this));

                width = parent.getSpan(View.X_AXIS, EditorUtils.getViewIndex(this));
                height = parent.getSpan(View.Y_AXIS, EditorUtils.getViewIndex(this));
            
            } else {

                // Under an EditorTableView this view must be a TableBodyView; the cast throws
                // otherwise, and the catch returns the shape unchanged.
                TableBodyView fbv = null;

                if (getParent() instanceof EditorTableView) 
                    fbv = (TableBodyView)this;

                if(fbv != null) {

                    Rectangle newRect = fbv.allocation2;

                    if (newRect != null) {

                        x = fbv.allocation2.x;
                        y = fbv.allocation2.y;
                        width = fbv.allocation2.width;
                        height = fbv.allocation2.height;

                    }
                }
            }

            Rectangle rect = new Rectangle(x,y,width,height);

            // Element attributes win over the style sheet's; the text is lower-cased and trimmed
            // before the checks.
            String rotation = null;

            if (getElement().getAttributes().getAttribute(decodeString("")) != null
                    && getElement().getAttributes().isDefined(decodeString(""))){
                rotation = getElement().getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
            } else {
                if (getAttributes().getAttribute(decodeString("")) != null){
                    if (getAttributes().isDefined(decodeString("")))
                        rotation = getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
                }
            }

            if (rotation == null)
                return shape;

            // The text must start with the decoded prefix, end with the closing marker and be
            // longer than 8 characters; the angle is the text between the markers, with the
            // decoded suffix removed.
            boolean shouldRotate = rotation.startsWith(decodeString(""));

            if (shouldRotate && rotation.endsWith("") && rotation.length() > 8){
                rotation = rotation.substring(rotation.indexOf("") + 1, rotation.indexOf(""));
            } else {
                return shape;
            }

            if (rotation.endsWith(decodeString(""))){
                rotation = rotation.substring(0, rotation.indexOf(decodeString("")));
            }

            // A value of 90 rotates by a quarter turn, pi / 2, about the centre; for a box (0, 0,
            // 100, 40) that is (50, 20), using integer halves.
            AffineTransform a = AffineTransform.getRotateInstance(Double.valueOf(rotation) * Math.PI / 180,
                    rect.x + rect.width / 2, rect.y + rect.height / 2);
            shape = a.createTransformedShape(shape);

        }catch(Throwable th){}
        


        return shape;

    }


    /**
     * Applies the inverse of the rotation of rotateShape, so a shape rotated there comes back to
     * its unrotated place; the same rules decide whether any rotation applies.
     */
    Shape unrotateShape(Shape shape){

        try{

            if (!(getParent() instanceof FloatingBlockView) && !(getParent() instanceof EditorTableView))
                return shape;

            int x = 0;
            int y = 0;
            int width = 0;
            int height = 0;

            boolean parentAvailable = (getParent() instanceof FloatingBlockView);

            if (parentAvailable){

                FloatingBlockView parent = (FloatingBlockView)(getParent());
                x = parent.getOffset(View.X_AXIS, EditorUtils.getViewIndex(this));
                y = parent.getOffset(View.Y_AXIS, EditorUtils.getViewIndex(this));

                width = parent.getSpan(View.X_AXIS, EditorUtils.getViewIndex(this));
                height = parent.getSpan(View.Y_AXIS, EditorUtils.getViewIndex(this));

            } else {

                TableBodyView fbv = null;

                if (getParent() instanceof EditorTableView)
                    fbv = (TableBodyView)this;

                if(fbv != null) {

                    Rectangle newRect = fbv.allocation2;

                    if (newRect != null) {

                        x = fbv.allocation2.x;
                        y = fbv.allocation2.y;
                        width = fbv.allocation2.width;
                        height = fbv.allocation2.height;

                    }
                }
            }

            Rectangle rect = new Rectangle(x,y,width,height);

            String rotation = null;

            if (getElement().getAttributes().getAttribute(decodeString("")) != null
                    && getElement().getAttributes().isDefined(decodeString(""))){
                rotation = getElement().getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
            } else {
                if (getAttributes().getAttribute(decodeString("")) != null){
                    if (getAttributes().isDefined(decodeString("")))
                        rotation = getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
                }
            }

            if (rotation == null)
                return shape;

            boolean shouldRotate = rotation.startsWith(decodeString(""));

            if (shouldRotate && rotation.endsWith("") && rotation.length() > 8){
                rotation = rotation.substring(rotation.indexOf("") + 1, rotation.indexOf(""));
            } else {
                return shape;
            }

            if (rotation.endsWith(decodeString(""))){
                rotation = rotation.substring(0, rotation.indexOf(decodeString("")));
            }

            AffineTransform a = AffineTransform.getRotateInstance(Double.valueOf(rotation) * Math.PI / 180,
                    rect.x + rect.width / 2, rect.y + rect.height / 2);

            // If the inverse cannot be built, the forward rotation is applied instead.
            try{
                a = a.createInverse();
            }  catch (Throwable th){
            }
            
            shape = a.createTransformedShape(shape);

        }catch(Throwable th){

        }



        return shape;

    }

    /**
     * Maps a point from the rotated view back to unrotated coordinates with the inverse of
     * rotateShape's rotation, so hit testing finds the model position under a rotated view.
     */
    Point rotatePoint(Point p, Shape shape){

        try{

            if (!(getParent() instanceof FloatingBlockView) && !(getParent() instanceof EditorTableView))
                return p;

            int x = 0;
            int y = 0;
            int width = 0;
            int height = 0;

            boolean parentAvailable = (getParent() instanceof FloatingBlockView);

            if (parentAvailable){

                FloatingBlockView parent = (FloatingBlockView)(getParent());
                x = parent.getOffset(View.X_AXIS, EditorUtils.getViewIndex(this));
                y = parent.getOffset(View.Y_AXIS, EditorUtils.getViewIndex(this));

                width = parent.getSpan(View.X_AXIS, EditorUtils.getViewIndex(this));
                height = parent.getSpan(View.Y_AXIS, EditorUtils.getViewIndex(this));

            } else {

                TableBodyView fbv = null;

                if (getParent() instanceof EditorTableView)
                    fbv = (TableBodyView)this;

                if(fbv != null) {

                    Rectangle newRect = fbv.allocation2;

                    if (newRect != null) {

                        x = fbv.allocation2.x;
                        y = fbv.allocation2.y;
                        width = fbv.allocation2.width;
                        height = fbv.allocation2.height;

                    }
                }
            }

            Rectangle rect = new Rectangle(x,y,width,height);

            String rotation = null;

            if (getElement().getAttributes().getAttribute(decodeString("")) != null
                    && getElement().getAttributes().isDefined(decodeString(""))){
                rotation = getElement().getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
            } else {
                if (getAttributes().getAttribute(decodeString("")) != null){
                    if (getAttributes().isDefined(decodeString("")))
                        rotation = getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
                }
            }

            if (rotation == null)
                return p;

            boolean shouldRotate = rotation.startsWith(decodeString(""));

            if (shouldRotate && rotation.endsWith("") && rotation.length() > 8){
                rotation = rotation.substring(rotation.indexOf("") + 1, rotation.indexOf(""));
            } else {
                return p;
            }

            if (rotation.endsWith(decodeString(""))){
                rotation = rotation.substring(0, rotation.indexOf(decodeString("")));
            }

            Point2D p2D;


            AffineTransform a = AffineTransform.getRotateInstance(Double.valueOf(rotation) * Math.PI / 180,
                    rect.x + rect.width / 2, rect.y + rect.height / 2);
                    
            try{
                a = a.createInverse();
            }  catch (Throwable th){
            }

            // transform writes into p, so the caller's Point is overwritten with the mapped
            // location, rounded to the nearest integer.
            p2D = a.transform(p, p);


            // A new Point holds the mapped location, truncated from the doubles.
            p = new Point((int)p2D.getX(), (int)p2D.getY());

        } catch (Throwable th){
        }


        return p;
    }


    /*
     * A block view that can rotate its content and places floating
     * children by their own margins and padding.
     */

    /**
     * Rotates the point about the centre of this view's allocation
     * by the angle (in degrees) read from the element's attributes.
     */
    Point rotatePoint2(Point point, Shape shape) {
        // With EditorUtils.flag 0 this rotates the point forwards under the same rules as
        // rotateShape; with any other flag the parent checks are skipped, the box stays at zero
        // size, and the angle is read from the view attributes without the prefix, suffix and
        // length checks.
        if (EditorUtils.flag == 0) {
            if ((!(getParent() instanceof FloatingBlockView))
                && (!(getParent() instanceof EditorTableView))) {
                return point;
            }
        }
        try {
            int x = 0, y = 0, w = 0, h = 0;
            Rectangle r = null;

            // The box is only looked up when the flag is 0; otherwise the centre is at (0, 0).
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
                } else if (getParent() instanceof EditorTableView) {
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
            // With the flag 0 the element's value wins; with any other flag the style-sheet value
            // is always read.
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

            // The angle in degrees is turned into radians and the rotation is centred on the box;
            // the result is truncated to integers.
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

        // With the flag 0, positions at or past the end offset map to the last position: with end
        // offset 50, position 50 becomes 49.
        if (EditorUtils.flag == 0) {
            pos = pos >= getEndOffset() ? getEndOffset() - 1 : pos;
        } else {
            // With any other flag the position is taken relative to the end offset.
            pos = pos - getEndOffset();
        }

        return rotateShape(super.modelToView(pos, a, b));
    }

    /**
     * Rotates the graphics about the centre of r by the angle in the rotation attribute, under the
     * same rules as rotatePoint2. The caller must restore the transform afterwards; paint does so
     * with the copy it saves first.
     */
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
            // Graphics2D.getTransform returns a copy, so the rotation is concatenated onto it and
            // set back with setTransform.
            AffineTransform curTransform = ( (Graphics2D) g).getTransform();
            if ((EditorUtils.flag == 0) && (curTransform == null)) {
                return;
            }

            // Concatenating keeps any earlier scaling or translation of the graphics under the
            // rotation.
            curTransform.concatenate(at);
            ( (Graphics2D) g).setTransform(curTransform);
        } catch (Throwable t) {
        }
    }

    /**
     * Paints background, borders and children inside a rotation taken from the attributes, then
     * debug marks when debugEnabled is set. The clip and the transform are saved first and
     * restored on every normal return after the rotation.
     */
    public void paint(Graphics g, Shape a) {

        // The clip is saved before any change, because both the rotation and the debug drawing
        // would otherwise leak into the siblings painted after this view.
        Shape savedClip = g.getClip();

        Rectangle inside = (EditorUtils.flag == 0) ? ( (a instanceof Rectangle) ? (Rectangle) a : a.
                                      getBounds()) : a.getBounds();

        Rectangle clip = g.getClipBounds();

        allocationRect = inside;

        // An invisible view returns before the rotation, so nothing needs to be restored.
        if ((EditorUtils.flag == 0) && (!isVisible())) {
            return;
        }

        AffineTransform orgTransform = (AffineTransform) ( (Graphics2D) g).
                                       getTransform().clone();

        // Everything painted after this point, children included, is rotated.
        applyRotation(g, inside);

        boolean bodyParent = (EditorUtils.flag == 0) ? (EditorUtils.isTag(getElement(), HTML.Tag.HTML) ? true : false) : false;
        boolean outermost = (EditorUtils.flag == 0) ?
                            ((EditorUtils.isTag(getElement(), HTML.Tag.BODY) ||
                              (EditorUtils.isTag(getElement(), HTML.Tag.HTML))) ? true :
                false) : ( (isFloatContainer()) ? true : false);

        // The body and html views stretch to the visible height of the container
        if ((EditorUtils.flag == 0) && (outermost)) {
            // The body and html views stretch to the visible height less the container's insets: a
            // view 300 high in a visible area of 700 with insets 5 and 5 is painted 690 high.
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

                // The painter is kept between paints and built again only when the attributes
                // differ from the ones it was made with.
                if ((boxPainter == null) ||
                    (!boxPainter.attributes.equals(getAttributes()))) {
                    boxPainter = new BackgroundPainter(getAttributes(),
                            getStyleSheet(), this);
                }
                // Background and borders fill the box inside the margins, not the whole
                // allocation.
                Rectangle box = getBorderBox(inside);
                boxPainter.paintBackground(g, box.x, box.y, box.width,
                                           box.height, this);
                paintBorders(g, box);
            }
        }


        int n = getViewCount();
        if (EditorUtils.flag == 0) {
            for (int i = 0; i < n; i++) {
                // Each child's allocation comes from getChildAllocation, so float containers get
                // the box childAllocation gives them.
                allocation = (Rectangle) getChildAllocation(i, inside);

                boolean debugEnabled = (EditorUtils.flag == 0) ?
                                       ( (EditorUtils.describe().
                                          startsWith(decodeString("")))
                                        ? true : false) : false;

                try {
                    // A child is painted when its allocation meets the clip, when it is a
                    // BorderedView marked alwaysPainted, or whenever it is a CssBoxView.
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

                // The debug box is drawn whenever this view meets the clip; EditorUtils decides
                // what it draws.
                EditorUtils.drawDebugBox(this, _r, g);
            }
        }

        // The field debugEnabled decides here, not the per-child local of the same name inside the
        // loop.
        boolean isDebug = (EditorUtils.flag == 0) ? debugEnabled : true;

        if (EditorUtils.flag == 0) {
            if (!isDebug) {
                ( (Graphics2D) g).setTransform(orgTransform);
                g.setClip(savedClip);
                return;
            }
        }

        // Debug output: the element's name on a yellow label at the top left, a frame whose colour
        // follows the bounds and margins settings, and a second label at the bottom right.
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

        // Green marks shown bounds and red shown margins; yellow is the default frame.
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

    /**
     * For each TR child of parent, paints the boxes inside each of its cells through
     * paintChildBoxes; any failure stops the remaining rows without an error.
     */
    void paintTableRows(View parent, Shape allocation, Graphics g) {

        try {
            for (int i = 0; (EditorUtils.flag == 0) && (i < parent.getViewCount()); i++) {
                View v = parent.getView(i);
                // Each child's element must be an AbstractElement; a failed cast ends the method
                // through the catch.
                AbstractDocument.AbstractElement el = (AbstractDocument.
                        AbstractElement) v.getElement();
                Shape alloc = (EditorUtils.flag == 0) ? parent.getChildAllocation(i, allocation) :
                              parent.getChildAllocation(i, allocation);

                if (EditorUtils.flag != 0) {
                    break;
                }

                // Only table rows are walked; other children are passed over.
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

    /**
     * Paints the box of each cell child whose class name matches the decoded name while debug
     * output is on, then recurses through paintTableRows, so tables nested in cells are painted as
     * well.
     */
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

            // The box painter comes from the document's style sheet for the child's own
            // attributes.
            if ( (EditorUtils.flag == 0) && (debugEnabled) &&
                elView.getClass().getName().equals(
                        decodeString(""))) {

                AttributeSet attr = elView.getAttributes();

                ( (HTMLDocument) getDocument()).getStyleSheet().getBoxPainter(
                        attr).paint(g, alloc1.x, alloc1.y,
                                    alloc1.width, alloc1.height, this);

                // The recursion goes one table level down for each matching child.
                paintTableRows(elView, alloc1, g);

            }
        }
    }


    /**
     * Asks BoxView for the next caret position; any failure leaves the caret at pos.
     */
    public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a,
                                         int direction, Position.Bias[] biasRet)
            throws BadLocationException {

        // The allocation must be a Rectangle; this cast is outside the try, so another shape
        // throws ClassCastException.
        Rectangle r = (Rectangle) a;

        try {
            return super.getNextVisualPositionFrom(pos, b, r, direction,
                    biasRet);
        } catch (Throwable t) {
            return pos;
        }
    }

    /**
     * A child that is a float container and floats left or right gets a box placed by its own
     * margins and padding instead of by the layout offsets; every other child is placed by
     * BlockView.
     */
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

                    // A left float's x is its left margin plus left padding, and a right float's y
                    // its top margin plus top padding; the other coordinate keeps the allocation's
                    // value. Margin 8 and padding 4 give 12.
                    alloc.x = ( (EditorUtils.isLeftFloat(getView(index))) ?
                               ( (CssBoxView) getView(index)).getLeftMargin() +
                               ( (CssBoxView) getView(index)).getLeftPadding()
                               : alloc.x);
                    alloc.y = ( (EditorUtils.isRightFloat(getView(index))) ?
                               ( (CssBoxView) getView(index)).getTopMargin() +
                               ( (CssBoxView) getView(index)).getTopPadding()
                               : alloc.y);

                    // The size is the child's span from the cached arrays.
                    alloc.width = (EditorUtils.flag == 0) ? getSpan(X_AXIS, index) : getSpan(
                            X_AXIS, index);
                    alloc.height = (EditorUtils.flag == 0) ? getSpan(Y_AXIS, index) : getSpan(
                            Y_AXIS, index);

                    return;
                }
            }

        }

        // All other children go to BlockView's own childAllocation.
        superChildAllocation(index, alloc);
    }

    /**
     * {@inheritDoc}
     */
    public Shape getChildAllocation(int index, Shape a) {
        return super.getChildAllocation(index, a);
    }


    // Block view that honours an explicit CSS width and height and keeps the offsets and spans
    // of its children between layouts.
  boolean sizeChanged = false;
  int cachedWidth = 0;
  int cachedHeight = 0;
  boolean childrenValid;
  boolean relayoutForced;


  /**
   * Visible when invisible content is rendered, when there is no graphics or clip to test, when
   * the view has not been painted yet, or when its last painted allocation meets or lies in the
   * clip; a view without a container is never visible.
   */
  public boolean isVisible()
    {
    // The editor-wide switch makes every view count as visible.
    if (HTMLEditor.isRenderInvisibleContent()) return true;
    Container container=getContainer();
    // Without a container there is nothing to paint on, so the view is hidden.
    if (container==null) return false;
    // No graphics context means no clip to test against, so the view counts as visible.
    Graphics g= ((JComponent) container).getGraphics();
    if (g==null) return true; // no screen to clip against (printing, painting into an image): painted
    g= ((JComponent) container).getGraphics();
    Rectangle clipRect= g.getClipRect();
    if (clipRect==null) return true;
    // Before the first paint there is no allocation to test, so the view counts as visible.
    if (allocationRect==null) return true;
    // A view whose last allocation lies inside the clip counts as visible; intersects alone would
    // miss an empty allocation.
    if (allocationRect.intersects(clipRect) || clipRect.contains(allocationRect)) return true;
    else return false;
    }

  /**
   * Maps a point to a document position: the point is first turned back through the rotation, then
   * positions before or after the view go to its first or last caret position, and others go to
   * the child under the point.
   */
  public int viewToModel(float x, float y, Shape a, Position.Bias[] biases)
    {
    // The inside allocation is the shared boundsCache, which getViewAtPoint may change while
    // finding the child.
    Rectangle alloc = getInsideAllocation(a);;
    // The point is unrotated before every test, so clicks on a rotated view land on the content
    // that was drawn there.
    Point newp=rotatePoint(new Point((int)x,(int)y), a);
    x=(float)newp.x;
    y=(float)newp.y;
    // Before the view: the first caret position moving east from -1, or the start offset when none
    // is found; biases must have at least one slot.
    if (isBefore


    ( (int) x, (int) y, alloc))
      {
      int res=-1;
      try
        {
        res=getNextVisualPositionFrom(-1, Position.Bias.Forward, a, EAST, biases);
        }
      catch (javax.swing.text.BadLocationException ble)
        {
        ble.printStackTrace();
        }
      catch (java.lang.IllegalArgumentException ble)
        {
        ble.printStackTrace();
        }
      if(res==-1)
        {
        res=getStartOffset();
        biases[0] = Position.Bias.Forward;
        }
      return res;
      }
    // After the view: the first position moving west from -1, or the last position of the view
    // when none is found.
    if (isAfter

    ( (int) x, (int) y, alloc))
      {
      int res=-1;
      try
        {
        res=getNextVisualPositionFrom(-1, Position.Bias.Forward, a, WEST, biases);
        }
      catch (javax.swing.text.BadLocationException ble)
        {
        ble.printStackTrace();
        }
      catch (java.lang.IllegalArgumentException ble)
        {
        ble.printStackTrace();
        }

      if(res==-1)
        {
        res=getEndOffset()-1;
        biases[0] = Position.Bias.Forward;
        }
      return res;
      }

    // Any failure inside the child lookup gives -1 (no position).
    try
      {
      View v = getViewAtPoint( (int) x, (int) y, alloc);
      if ( (v != null) && (alloc != null))
        {
        return v.viewToModel(x, y, alloc, biases);
        }
      }
    catch (Throwable e) {}
    return -1;
    }

 public void insertUpdate(DocumentEvent cr, Shape a, ViewFactory f)
   {
   // With autoWidth2, copied from the parent in setParent, insertions are ignored entirely and the
   // superclass is not told of them.
   if (autoWidth2) return;
   heightRequested = false;
   majorRequirementsCached = false;
   forced = false;
   childrenPending = false;
   super.insertUpdate(cr,a,f);
   }
 /**
  * Clears the CSS size and requirement caches and marks a relayout, so the next layout() runs to
  * its end.
  */
 public void removeUpdate(DocumentEvent cr, Shape a, ViewFactory f)
   {
   heightRequested = false;
   majorRequirementsCached = false;
   forced = false;
   childrenPending = false;
   // Set before the superclass update, so a layout it causes runs to its end.
   relayoutRequested = true;
   super.removeUpdate(cr, a, f);
   // Set again afterwards because that layout clears it on its way out.
   relayoutRequested = true;
   }

  /**
   * Clears the CSS size and requirement caches before BoxView works out the new layout.
   */
  protected void updateLayout(DocumentEvent.ElementChange ec, DocumentEvent
                              e, Shape a)
    {
    forced = false;
    childrenPending = false;
    heightRequested = false;
    majorRequirementsCached = false;
    super.updateLayout(ec, e, a);
    }

  public float getMaximumSpan(int axis)
    {
    // An empty view takes its preferred span as its maximum, so it gets no spare room.
    if (getViewCount() == 0) return getPreferredSpan(axis); // an empty box (a custom tag in a line) takes no spare room
    // For the element whose name matches the decoded name, in a fit-to-viewport container, an X
    // span at least as wide as the container is capped at the viewport's extent width less 10; an
    // extent of 800 gives 790. The container's parent must be a JViewport.
    if (getElement().getName().equals(decodeString("")) && axis==View.X_AXIS)
      if (getContainer() != null && getContainer() instanceof EditableContainer)
        if (((EditableContainer)getContainer()).isFitToViewport())
          {
           float maxSpan = super.getMaximumSpan(axis);
           if (maxSpan >= getContainer().getWidth())
             return ((javax.swing.JViewport)getContainer().getParent()).getExtentSize().width - 10;
          }
    return super.getMaximumSpan(axis);
    }

  /**
   * The superclass preferred span, without the viewport cap that getPreferredSpan applies.
   */
  public float getBasePreferredSpan(int axis)
    {
    return super.getPreferredSpan(axis);
    }

  /**
   * Same cap as getMaximumSpan for the preferred width.
   */
  public float getPreferredSpan(int axis)
    {
    if (getElement().getName().equals(decodeString("")) && axis==View.X_AXIS)
      if (getContainer() != null && getContainer() instanceof EditableContainer)
        if (((EditableContainer)getContainer()).isFitToViewport())
          {
          float prefSpan = super.getPreferredSpan(axis);
          if (prefSpan >= getContainer().getWidth())
            return ((javax.swing.JViewport)getContainer().getParent()).getExtentSize().width - 10;
          }
    return super.getPreferredSpan(axis);
    }

  /**
   * Same cap as getMaximumSpan for the minimum width.
   */
  public float getMinimumSpan(int axis)
    {
    if (getElement().getName().equals(decodeString("")) && axis==View.X_AXIS)
      if (getContainer() != null && getContainer() instanceof EditableContainer)
        if (((EditableContainer)getContainer()).isFitToViewport())
          {
          float minSpan = super.getMinimumSpan(axis);
          if (minSpan >= getContainer().getWidth())
            return ((javax.swing.JViewport)getContainer().getParent()).getExtentSize().width - 10;
          }
    return super.getMinimumSpan(axis);
    }

  public void layoutChanged(int axis)
    {
    super.layoutChanged(axis);
    }

  /**
   * Lays out the children in BoxView, then reruns the passes that setSize marked, and asks the
   * parent for new requirements when the content extent changed.
   */
  protected void layout(int width, int height)
    {
     // Recorded before any early return, so float placement sees the latest width even when layout
     // is skipped.
     availableSpan = width;
     // With autoWidth2 layout is skipped, and the child arrays keep their earlier values.
     if (autoWidth2) return;
     forced=false;
     childrenPending=false;
     // The float placement reads the child arrays, so they must match the children first.
     if (childX.length != getViewCount()) childX = new int[getViewCount()];
     if (childWidth.length != getViewCount()) childWidth = new int[getViewCount()];
     if (childY.length != getViewCount()) childY = new int[getViewCount()];
     if (childHeight.length != getViewCount()) childHeight = new int[getViewCount()];
     try
       {
       // A failure in BoxView's layout ends this layout with the arrays as they are.
       super.layout(width, height);
       }
     catch (Throwable e)
       {
       return;
       }
     try
       {
       // Child arrays are only allocated while still empty.
       if (childX.length == 0) childX = new int[getViewCount()];
       if (childWidth.length == 0) childWidth = new int[getViewCount()];
       if (childY.length == 0) childY = new int[getViewCount()];
       if (childHeight.length == 0) childHeight = new int[getViewCount()];
       if (childX != null && childWidth != null && childY != null && childHeight != null)
         if (EditorUtils.getVersionString().startsWith(decodeString("")))
           layoutMajorAxis(height, Y_AXIS, childY, childHeight);
       // The minor pass runs before the major pass, so stackFloatsBelow sees the float lists of
       // this width.
       if (deferred)
         {
         layoutMinorAxis(width, X_AXIS, childX, childWidth);
         deferred = false;
         }
       // The major pass after setSize uses this view's own arrays and gives maxExtent its value
       // for this width.
       if (finished)
         {
         layoutMajorAxis(height, Y_AXIS, childY, childHeight);
         finished = false;
         }
       // the preferred height is known only now: the parent asked for it before this layout
       if (maxExtent != cachedMajorSpan) preferenceChanged(null, false, true);
       // Without a forced or requested relayout the work ends here; a request is cleared once it
       // has been served.
       if (!relayoutForced && !relayoutRequested) return;
       relayoutRequested = false;
       }
     catch (Throwable e) {}
    }

  /**
   * Copies autoWidth2 from a FloatingBlockView or EditorTableView parent before the superclass
   * call, because setting a parent on a view without children loads them, and that loading should
   * see the parent's flag.
   */
  public void setParent(View view) {
    if (view instanceof FloatingBlockView)
      autoWidth2=((FloatingBlockView) view).autoWidth2;
    else if (view instanceof EditorTableView)
      autoWidth2=((EditorTableView) view).autoWidth2;
    // The superclass records the parent and may load the children.
    super.setParent(view);
  }

  public void setSize(float width, float height)
    {

    // Any change of width or height, and only a change, tells the parent that the preferences
    // changed.
    if (lastHeight==height && (lastSpanStart>width ||
    lastSpanStart!=width))
      preferenceChanged(null,false, true);
    else
      if (lastHeight!=height)
        preferenceChanged(null,false, true);

    // Set before super.setSize, which runs layout, so layout reruns both passes for the new size.
    deferred = true;
    finished = true;
    super.setSize(width, height);
    lastHeight=height;
    lastSpanStart=width;
    }

  protected SizeRequirements calculateMajorAxisRequirements
      (int axis, SizeRequirements r)
    {
    // With an explicit CSS height, the requirements are fixed to it and raised to the content's
    // minimum when that is larger. Otherwise the preferred, minimum and maximum spans all become
    // the content height from maxExtent less the insets.
    if (r == null)
      {
      r = new SizeRequirements();
      }
    // Check for a set CSS size.
    if (applyExplicitSize(axis,r, lastSource, heightAttribute))
      {
      // The superclass requirements give the content's own minimum for mergeRequirements.
      SizeRequirements res=super.calculateMajorAxisRequirements(axis, null);
      int inset = 0;
      r.minimum -= inset;
      r.preferred -= inset;
      r.maximum -= inset;
      // A CSS height of 100 with a content minimum of 150 becomes minimum and preferred 150, and
      // the maximum is the larger of the two maxima.
      mergeRequirements(axis, r, res);
      majorRequirements = r;
      majorRequirementsCached = true;
      return r;
      }
    int n = getViewCount();
    float min = 0;
    float pref = 0;
    float max = 0;
    for (int i = 0; i < n; i++)
      {
      // Child spans are not summed; the preferred span is taken from maxExtent below.
      if (true) break;
      View v = getView(i);
      min += v.getMinimumSpan(axis);
      max += v.getMaximumSpan(axis);
      if (v instanceof CssBoxView)
        {
        int before = (i > 0
                      && getView(i - 1) instanceof CssBoxView) ?
            ( (CssBoxView) getView(i - 1)).getBottomMargin()
            : 0;
        int after = (i > 0) ?
            ( (CssBoxView) v).getTopMargin()
            : ( (CssBoxView) v).getTopMargin();

        if (before < after)
          {
          if (i >= 0)
            pref += after;
          }
        else if (i > 0)
          pref += before;
        if (i == (n - 1))
          pref += ( (CssBoxView) v).getBottomMargin();
        }

    }
    if (r == null)
    {
      r = new SizeRequirements();
      r.alignment = 0.5f;
    }
    r.minimum = (int) min;
    r.preferred = (int) pref;
    r.maximum = (int) max;
    // the children's heights may have changed since the last layout: maxExtent is taken again
    if (n > 0 && childY.length == n && childHeight.length == n)
      layoutMajorAxis(Math.max(0, getHeight() - getTopInset() - getBottomInset()), Y_AXIS, childY, childHeight);
    r.preferred = (int)maxExtent - getTopInset() - getBottomInset(); // maxExtent holds the insets, which BoxView adds again
    r.minimum = r.maximum = r.preferred; // a block is as high as its content (the pane scrolls below its minimum)
    // layout() compares maxExtent with this to see whether the height changed since the parent
    // last asked.
    cachedMajorSpan = maxExtent;
    return r;
  }
  /**
   * Only a larger new minimum changes anything: it becomes the minimum and the preferred span, and
   * the maximum grows to the larger of both.
   */
  private void mergeRequirements(int axis, SizeRequirements oldR, SizeRequirements newR)
  {
    if (newR.minimum>oldR.minimum)
      {
      oldR.preferred=oldR.minimum=newR.minimum;
      oldR.maximum=Math.max(oldR.maximum, newR.maximum);
      }
  }

  /**
   * Width requirements: an explicit CSS width fixes them, merged with the content minimum;
   * otherwise BlockView computes them. text-align then sets the alignment, and the result is
   * stored in the cache fields.
   */
  protected SizeRequirements calculateMinorAxisRequirements(int axis,SizeRequirements r)
    {
    if (r == null)
      {
      r = new SizeRequirements();
      }
    // Check for a set CSS size.
    if (applyExplicitSize(axis,r, lastSource, heightAttribute))
      {
      SizeRequirements res=super.calculateMinorAxisRequirements(axis, null);
      int inset = 0;
      r.minimum -= inset;
      r.preferred -= inset;
      r.maximum -= inset;
      mergeRequirements(axis, r, res);
      }
    else
      r = super.calculateMinorAxisRequirements(axis, r);

    // Only the X axis reads text-align: one decoded value centres (0.5), another aligns to the
    // right (1.0), and any other value aligns to the left.
    if (axis == View.X_AXIS) {
      Object value = getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN);

      if (value != null) {
        String align = value.toString();
        // The centring branch returns early with the same cache updates as the end of the method.
        if (align.equals(decodeString(""))) {
          r.alignment = 0.5f;
          this.heightRequirements = r;
          heightRequested = true;
          cachedPreferredMinor = r.preferred;
          return r;
        }
        else if (align.equals(decodeString(""))) {
          r.alignment = 1.0f;
        }
        else {
          r.alignment = 0.0f;
        }
      }
    }
    // These fields record the last result; insertUpdate, removeUpdate and updateLayout clear
    // heightRequested.
    this.heightRequirements = r;
    heightRequested = true;
    cachedPreferredMinor = r.preferred;
    return r;

    }

  /**
   * Fixes minimum, preferred and maximum to the truncated CSS width on X or CSS height on Y when
   * the matching attribute was recorded by setPropertiesFromAttributes; returns false when it was
   * not.
   */
  boolean applyExplicitSize(int axis, SizeRequirements r, Object lastSource, Object heightAttribute)
    {
    // The stored attribute only marks that a size exists; the number comes from getCssWidth or
    // getCssHeight.
    if (axis == View.X_AXIS)
      {
      if (lastSource != null)
        {
        r.minimum = r.preferred = r.maximum = (int)
            getCssWidth();
        return true;
        }
      }
    else
      {
      if (heightAttribute != null)
        {
        r.minimum = r.preferred = r.maximum = (int)
            getCssHeight();
        return true;
        }
      }
    return false;
    }

  protected void setPropertiesFromAttributes() {
    AttributeSet attr = getAttributes();
         if (attr == null) return;
    // The superclass method is not called, so only these two attributes are taken from the
    // attribute set here.
    lastSource=attr.getAttribute(CSS.Attribute.WIDTH);
    heightAttribute=attr.getAttribute(CSS.Attribute.HEIGHT);
  }

  // XORs every character with a five-step key.
  private static String decodeString(String s)
    {
    // XORs each character with a key that repeats every five characters; applying it twice gives
    // the input back.
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length)
      {
      int key;
      // The index modulo 5 picks the key, so the characters at index 1 and index 6 share one key.
      switch (i % 5)
        {
        case 0:
          key = 52;
          break;
        case 1:
          key = 9;
          break;
        case 2:
          key = 35;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 118;
          break;
        }
      // XOR only changes bits below 128 for these keys, so every character keeps its high bits.
      chars[i] = (char) (chars[i] ^ key);
      i++;
      }
    return new String(chars);
    }

  /**
   * Reaches BlockView's child loading directly; setViewFactory uses it when a posted
   * SetViewFactoryTask runs.
   */
  private void superLoadChildren(ViewFactory f)
    {
    super.loadChildren(f);
    }

  /**
   * Reaches BlockView's childAllocation, bypassing the float placement of childAllocation in this
   * class.
   */
  private void superChildAllocation(int index, Rectangle alloc)
    {
    super.childAllocation(index, alloc);
    }

  private void superInsertUpdate(DocumentEvent e, Shape a, ViewFactory f)
    {
    super.insertUpdate(e, a, f);
    }

  private float superGetMaximumSpan(int axis)
    {
    return super.getMaximumSpan(axis);
    }

  private float superGetPreferredSpan(int axis)
    {
    return super.getPreferredSpan(axis);
    }

  private float superGetMinimumSpan(int axis)
    {
    return super.getMinimumSpan(axis);
    }

  private SizeRequirements superCalculateMajorAxisRequirements(int axis, SizeRequirements r)
    {
    return super.calculateMajorAxisRequirements(axis, r);
    }

  private SizeRequirements superCalculateMinorAxisRequirements(int axis, SizeRequirements r)
    {
    return super.calculateMinorAxisRequirements(axis, r);
    }


    /*
     * Members that CssBoxView, IBlockView, the subclasses and the tasks use
     * (the other CssBoxView members are the interface's defaults).
     */

    /** Cache flag of getTopPadding. */
    boolean topPaddingValid;

    /** Set when the attributes changed; subclasses fetch their painters again. */
    boolean propertiesChanged;

    /** Set while the child views are being replaced on the event dispatch thread. */
    boolean rebuildPending;

    /**
     * True after the first major layout pass has finished.
     */
    public boolean isReady() {
        return layoutDone;
    }

    /**
     * Computed by EditorUtils each time, with no caching.
     */
    public int getTopMargin() {
        return EditorUtils.computeTopMargin(this);
    }

    /** The inset without the margin (border and padding). */
    public int getBaseLeftInset() {
        // Returns only the left border width from EditorUtils.leftBorderOf.
        return EditorUtils.leftBorderOf(this);
    }

    public int getBaseRightInset() {
        return EditorUtils.rightBorderOf(this);
    }

    /** The width the last layout had for the children. */
    public int getAvailableSpan() {
        return availableSpan;
    }

    /**
     * The left inset includes the margin and, for the matching element, the page margin.
     */
    public int getLeftOffset() {
        return getLeftInset();
    }

    public int getRightOffset() {
        return getRightInset();
    }

    /** Loads the children with the factory (run later by SetViewFactoryTask). */
    void setViewFactory(ViewFactory f) {
        // Loads the children now; used by the task that loadChildren posts when autoWidth is set.
        superLoadChildren(f);
    }

    /*
     * CSS boxes: floats, borders and the border box.
     */

    /** Children that stand beside the floats before them (set by layoutMinorAxis). */
    boolean[] besideFloats = new boolean[0];

    /** Children of floats that begin a new row below the floats before them. */
    boolean[] newFloatRow = new boolean[0];

    /**
     * Across: floats take their own width at the left or right edge, beside the floats before
     * them while there is room; the first block in the flow after floats takes the room left
     * between them, unless it clears them or is too narrow there.
     */
    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        // BoxView fills the default offsets and spans first; the float rules below then overwrite
        // the entries of floats and of the block beside them.
        super.layoutMinorAxis(targetSpan, axis, offsets, spans);
        // The arrays BoxView passes become the cached child arrays, so getOffset and getSpan
        // report these values.
        childX = offsets;
        childWidth = spans;
        leftFloats.removeAllElements();
        rightFloats.removeAllElements();
        besideFloats = new boolean[offsets.length];
        newFloatRow = new boolean[offsets.length];
        // left and right are the free edges of the current float row; run is true while floats
        // follow each other.
        int left = 0, right = targetSpan;
        boolean run = false;
        for (int i = 0; i < offsets.length; i++) {
            View v = getView(i);
            boolean l = EditorUtils.isFloatLeft(v, null), r = EditorUtils.isFloatRight(v, null);
            boolean clears = EditorUtils.hasClear(v, null);
            if (l || r) {
                // A float takes its preferred width, but never more than the whole span.
                int w = Math.min((int) v.getPreferredSpan(X_AXIS), targetSpan);
                // A new row starts at the first float after the flow, at a float that clears, or
                // when the float does not fit in the room left; within a run such a float is
                // marked in newFloatRow.
                if (!run || clears || right - left < w) {
                    newFloatRow[i] = run;
                    left = 0;
                    right = targetSpan;
                }
                spans[i] = w;
                // A left float of 150 in a span of 600 goes to x 0 and moves left to 150; a right
                // float of 200 goes to 400 and moves right to 400.
                offsets[i] = l ? left : right - w;
                if (l)
                    left += w;
                else
                    right -= w;
                (l ? leftFloats : rightFloats).addElement(Integer.valueOf(i));
                run = true;
            } else if (run && !EditorUtils.isHiddenView(v, null)) {
                // After those floats the next block gets x 150 and width 250, unless it clears or
                // its minimum width is more than that room.
                if (!clears && right - left >= v.getMinimumSpan(X_AXIS) && right - left > 0) {
                    offsets[i] = left;
                    spans[i] = right - left;
                    besideFloats[i] = true;
                }
                // The first visible child after floats ends the run either way, so later blocks
                // have the full width.
                run = false;
                left = 0;
                right = targetSpan;
            }
        }
    }

    /**
     * Down: the floats of a run stand at the top of the run (a float that begins a new row below
     * the lowest of them), the block beside them too; the next child in the flow goes below the
     * lowest of them. Moves the children after them as far.
     */
    void placeFloatRuns(int[] offsets, int[] spans) {
        // Moves floats of a run up to the run's top, or below the run's lowest float when they
        // begin a new row, and moves the block beside them there too. The first child after the
        // run goes below its lowest bottom, and every later child moves by the same total delta.
        int delta = 0, runTop = -1, runBottom = 0;
        maxExtent = 0;
        for (int i = 0; i < offsets.length; i++) {
            View v = getView(i);
            // Each child first takes the shift of the children above it, so moves keep their gaps.
            offsets[i] += delta;
            // Hidden, absolute and fixed children take the shift but do not join a run or count
            // toward maxExtent.
            if (EditorUtils.isHiddenView(v, null) || EditorUtils.isAbsolutePosition(v) || EditorUtils.isFixedPosition(v))
                continue;
            boolean floating = EditorUtils.isFloatingBlock(v, null);
            int bottomMargin = v instanceof CssBoxView ? ((CssBoxView) v).getBottomMargin() : 0;
            // A float, or a block marked beside the floats while a run is open, belongs to the
            // run.
            if (floating || (runTop >= 0 && i < besideFloats.length && besideFloats[i])) {
                // The first float keeps its own top; later ones go to the run's top, or to its
                // bottom when they begin a new row.
                int top = runTop < 0 ? offsets[i] : (floating && i < newFloatRow.length && newFloatRow[i]) ? runBottom : runTop;
                delta += top - offsets[i];
                offsets[i] = top;
                runTop = top;
                // runBottom includes the bottom margin, so the child after the run starts below
                // it.
                runBottom = Math.max(runBottom, offsets[i] + spans[i] + bottomMargin);
            } else if (runTop >= 0) {
                // A block at 160 after a run ending at 180 moves to 180 and adds 20 to the delta;
                // one already lower stays.
                if (offsets[i] < runBottom) {
                    delta += runBottom - offsets[i];
                    offsets[i] = runBottom;
                }
                runTop = -1;
                runBottom = 0;
            }
            // maxExtent becomes the lowest bottom plus bottom margin of all placed children.
            maxExtent = Math.max(maxExtent, offsets[i] + spans[i] + bottomMargin);
        }
    }

    /** The part of the allocation inside the margins, where the background and the borders are. */
    Rectangle getBorderBox(Rectangle a) {
        // Each side moves inwards by its margin: (0, 0, 300, 200) with margins of 10 gives (10,
        // 10, 280, 180).
        AttributeSet attrs = getAttributes();
        int left = EditorUtils.leftMarginOf(attrs, getElement());
        int top = EditorUtils.topMarginOf(attrs, getElement());
        return new Rectangle(a.x + left, a.y + top, a.width - left - EditorUtils.rightMarginOf(attrs, getElement()),
                a.height - top - EditorUtils.bottomMarginOf(attrs, getElement()));
    }

    /** Paints the CSS borders of the sides of the border box. */
    void paintBorders(Graphics g, Rectangle b) {
        // Paints the four sides inside the border box, each with its own width, style and colour;
        // the corners belong to more than one side.
        AttributeSet a = getAttributes();
        Element e = getElement();
        int top = EditorUtils.getTopBorderWidth(a, e), left = EditorUtils.getLeftBorderWidth(a, e);
        int bottom = EditorUtils.getBottomBorderWidth(a, e), right = EditorUtils.getRightBorderWidth(a, e);
        // Top and left are drawn as the lit sides; bottom and right sit at the far edges of the
        // box.
        paintBorderSide(g, EditorUtils.getTopBorderStyle(a), EditorUtils.getTopBorderColor(e, a), true, b.x, b.y, b.width, top);
        paintBorderSide(g, EditorUtils.getLeftBorderStyle(a), EditorUtils.getLeftBorderColor(e, a), true, b.x, b.y, left, b.height);
        paintBorderSide(g, EditorUtils.getBottomBorderStyle(a), EditorUtils.getBottomBorderColor(e, a), false, b.x, b.y + b.height - bottom, b.width, bottom);
        paintBorderSide(g, EditorUtils.getRightBorderStyle(a), EditorUtils.getRightBorderColor(e, a), false, b.x + b.width - right, b.y, right, b.height);
    }

    /** One side: dashed and dotted as lines, the 3D styles shaded (lit from the top left), others filled. */
    static void paintBorderSide(Graphics g, String style, Color c, boolean topOrLeft, int x, int y, int w, int h) {
        // A side with no width or no length is not painted.
        if (w <= 0 || h <= 0)
            return;
        // The 3D styles replace the border colour: inset and groove make the top and left sides
        // gray and the others light gray, outset and ridge the other way round.
        if ("inset".equals(style) || "groove".equals(style))
            c = topOrLeft ? Color.gray : Color.lightGray;
        else if ("outset".equals(style) || "ridge".equals(style))
            c = topOrLeft ? Color.lightGray : Color.gray;
        g.setColor(c);
        // Dashed and dotted sides are one line through the middle of the side, drawn with a stroke
        // sized by its thinner dimension; a 300 by 2 bottom side is drawn at y + 1.
        if (("dashed".equals(style) || "dotted".equals(style)) && g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            Stroke old = g2.getStroke();
            // The previous stroke is restored afterwards, so later drawing is not dashed.
            g2.setStroke(EditorUtils.createBorderStroke(old, Math.min(w, h), style));
            if (w > h)
                g2.drawLine(x, y + h / 2, x + w - 1, y + h / 2);
            else
                g2.drawLine(x + w / 2, y, x + w / 2, y + h - 1);
            g2.setStroke(old);
        } else {
            // Solid and every other style fill the side's rectangle.
            g.fillRect(x, y, w, h);
        }
    }
}

