package obnotia.administration.editors;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * A BlockView that caches its insets and paddings and places
 * floating child views so that they do not overlap earlier children.
 *
 * @see BlockView
 */
public class FloatingBlockView extends BlockView implements CssBoxView
{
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
    
    int cachedPaddingTop = 0;
    
    int cachedPaddingLeft = 0;
    
    int cachedPaddingRight = 0;
    
    int cachedPaddingBottom = 0;
    
    int cachedRightInset = 0;
    
    int bottomSpan = 0;
    
    int cachedTopInset = 0;
    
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
    
    boolean breakFlag = false;
        
    int columnCount = 0;
    
    int cachedSpan = 0;
    
    int floatOffset = 0;
    
    int bottomOffset = 0;

    int pendingCount = 0;
    
    boolean layoutEnabled;
    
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

    int availableSpan = 0;
        
    int rowEnd = 0;
    
    Rectangle bounds = new Rectangle();

    Rectangle floatBounds = new Rectangle();
    
    boolean needsReflow = false;
    
    float floatRatio = 0.0F;
    
    float cachedCssWidth = -1.0F;
    
    float cachedCssHeight = -1.0F;
    
    boolean childrenPending;
    
    boolean forced = false;
    
    int lastOffsetX = 0;
    
    int lastOffsetY = 0;
    
    int alignOffset = 0;
    
    Rectangle allocation = new Rectangle();
      
    boolean debugEnabled = false;
    
    BackgroundPainter boxPainter;
        
    Rectangle allocationRect;
    
    static Font debugFont 
        = new Font(decodeString(""), Font.BOLD, 11);      
    
    boolean relayoutRequested = false;
    
    boolean deferred = false;
    
    boolean finished = false;
    
    float lastSpanStart = 0.0F;
    
    float lastHeight = 0.0F;
    
    float cachedMajorSpan = -1.0F;
    
    SizeRequirements majorRequirements;

    boolean majorRequirementsCached = false;

    SizeRequirements heightRequirements;

    boolean heightRequested = false;
    
    int cachedPreferredMinor;
    
    Object lastSource;

    Object heightAttribute;

    /**
     * Constructor.
     * @param elem The element to create a view for.
     * @param axis The layout axis.
     */
    public FloatingBlockView (Element elem, int axis) 
    {
        super(elem, axis);
        cachedPreferredMinor = -1;
        if (((EditorDocument)elem.getDocument()).autoWidthEnabled)
            autoWidth = true;
    }

    public void changedUpdate (DocumentEvent changes, Shape alloc, ViewFactory f)
    {
        CachedStyleSheet styleSheet = (CachedStyleSheet) ((EditorDocument) getDocument()).getStyleSheet();

        HashMap styleCache = styleSheet.styleCache;
        HashMap ruleCache = styleSheet.ruleCache;

        ((CachedStyleSheet) ((EditorDocument) getDocument()).getStyleSheet()).attributeCache.remove(getElement().hashCode() + ""/*NOI18N*/);
        ruleCache.remove(getElement().hashCode() + ""/*NOI18N*/);
        styleCache.remove (getElement().hashCode() + ""/*NOI18N*/);

        bottomInsetValid = false; clearPending = false;
        pending = false; leftFloatOpen = false;
        initialized = false; autoWidth2 = false;
        childrenChanged = false; paddingLeftValid = false;
        forced = false; childrenPending = false;
        heightRequested = false; majorRequirementsCached = false;
        super.changedUpdate(changes, alloc, f);

        attributesStale = true;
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
        this.styleSheet = this.getStyleSheet();
        if (attributes == null) { attributes = styleSheet.getViewAttributes(this); }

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
        if (n < 0) {
            return 0;
        }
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
        return super.getSpan(axis, n);
    }
        
    public int getTopPadding() 
    {
        if (!autoWidth2) 
        {
            cachedPaddingTop = EditorUtils.topPaddingOf(this);
            autoWidth2 = true; 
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
    public int getRightPadding() 
    {
        if (!childrenChanged) 
        {
            cachedPaddingRight = EditorUtils.rightPaddingOf(this);
            childrenChanged = true; 
        }
        return cachedPaddingRight; 
    };
    public int getBottomPadding() 
    {
        if (!initialized) 
        {
            cachedPaddingBottom = EditorUtils.bottomPaddingOf(this);
            initialized = true; 
        }
        return cachedPaddingBottom; 
    };


    public int computeRightInset()
    {
        if (!clearPending) 
        {
            cachedRightInset 
                = EditorUtils.rightBorderOf(this) + EditorUtils.rightMarginOf(getAttributes(), getElement());
            clearPending = true; 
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
                    float pageRightMarginSize = EditorUtils.parseLength((pageFormat.getWidth()
                                                                                                        - pageFormat.getImageableWidth()) - pageFormat.getImageableX() + decodeString(""));

                    return cachedRightInset + ((int) pageRightMarginSize);
                }
            }
        }

        return cachedRightInset; 
    };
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
                float pageLeftMarginSize = EditorUtils.parseLength(pageFormat.getImageableX() + decodeString(""));
                return bottomSpan + ((int) pageLeftMarginSize);
            }
        }
    }

    return bottomSpan;
};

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
                float pageTopMarginSize = EditorUtils.parseLength(pageFormat.getImageableY() + decodeString(""));

                return cachedTopInset + ((int) pageTopMarginSize);
            }
        }
    }

    return cachedTopInset;
};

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
                float pageBottomSize = EditorUtils.parseLength((pageFormat.getHeight() 
                                                                        - pageFormat.getImageableHeight()) - pageFormat.getImageableY() + decodeString(""));

                return cachedBottomInset + ((int) pageBottomSize);
            }
        }
    }

    return cachedBottomInset;
};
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
        if (EditorUtils.isFloatRight(v, getStyleSheet())) 
        {
            // start at right side of view and look for places to stop
            viewBounds.x = targetSpan - (viewBounds.width);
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

            childX[top] = viewBounds.x;
            childY[top] = viewBounds.y;
            return;
        } 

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


}
