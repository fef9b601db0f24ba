package obnotia.administration.editors;

import java.awt.Point;
import java.awt.Rectangle;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;

/**
  BlockView that keeps the bounds of its children for hit testing
  and measures children placed side by side.
*/
public
class FloatingBlockView extends BlockView implements CssBoxView {
boolean autoWidth, laidOut, attributesStale;
AttributeSet attributes;
boolean dirty = false;

boolean breakFlag = false;
int columnCount = 0;

int cachedSpan = 0;


int floatOffset = 0;
int floatWidth = 0;

int[] childX = new int[0];
int[] childY = new int[0];
int[] childWidth = new int[0];
int[] childHeight = new int[0];

boolean pending, clearPending, leftFloatOpen, paddingLeftValid,
    childrenChanged;
    
/**
  Sums the spans of the children that are laid out side by side.
  Returns -1 when such a child must not share the line.
*/
public
float computeFloatSpan(int axis) {
float span = 0f, pref, max = super.getMaximumSpan(axis);
float declaredWidth = getCssWidth();
AttributeSet atts;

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
        if (isTable) {
            pref = v.getPreferredSpan(axis);
            if (EditorUtils.clearsBoth(atts, getStyleSheet())
             || EditorUtils.clearsLeft(atts, getStyleSheet())
             || EditorUtils.clearsRight(atts, getStyleSheet())) {
                return -1;
            }
            // children that do not fit are left out of the sum
            if (span + pref <= max) {
                span += pref;
                if (v instanceof BlockView2) {
                    span += ((BlockView2)v).getMarginLeft() + ((BlockView2)v).getMarginRight();
                }
            }
        } else {
            View subView = EditorUtils.getFirstChildView(v);
            if (subView != null
             && (EditorUtils.isFigureView(subView, getStyleSheet())
               || EditorUtils.isTableView(subView, getStyleSheet()))) {
                pref = v.getPreferredSpan(axis);
                if (!EditorUtils.clearsBoth(atts, getStyleSheet())
                 && !EditorUtils.clearsLeft(atts, getStyleSheet())
                 && !EditorUtils.clearsRight(atts, getStyleSheet())) {
                    span += pref;
                    if (v instanceof BlockView2) {
                        span += ((BlockView2)v).getMarginLeft() + ((BlockView2)v).getMarginRight();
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
Point p;

    p = new Point(x, y);
    if (childWidth.length == 0 || childHeight.length == 0) {
        return null;
    }
    for (int i = 0; i < getViewCount(); i++) {
        int w = childWidth[i];
        int h = childHeight[i];
        int x_ = childX[i];
        int y_ = childY[i];
        
        if (x > alloc.x + x_ && x < alloc.x + x_ + w
         && y > alloc.y + y_ && y < alloc.y + y_ + h) {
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
int poffset = -1;
View v = getParent();

    if (v instanceof BorderedView) {
        poffset = ((BorderedView)v).getOffset(Y_AXIS, getIndexInParent());
    } else if (v instanceof BlockView2) {
        poffset = ((BlockView2)v).getOffset(Y_AXIS, getIndexInParent());
    } else {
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
AttributeSet bvatts, elemAtts;

    bvatts = getElement().getAttributes();
    elemAtts = getAttributes();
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
int getHorizontalMargins() {
    try {
        View pView = EditorUtils.getOuterView(this);
        int x = 0, w = 0;
        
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
        if (getElement().getAttributes().getAttribute(decodeString("")) != null
         && getElement().getAttributes().isDefined(decodeString(""))) {
            return x + (int)EditorUtils.parseLength((String)getElement().getAttributes().getAttribute(decodeString("")));
        }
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
        return 0;
    }
}

 public
int getRightMargin() {
    return EditorUtils.computeRightMargin(this);
}

}
