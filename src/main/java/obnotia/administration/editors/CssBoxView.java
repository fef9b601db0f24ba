package obnotia.administration.editors;

import javax.swing.text.View;

/**
 * A view that lays itself out as a CSS box: it knows its margins and paddings, whether it
 * floats or is positioned, and whether it holds floats of its own. The defaults read the CSS
 * attributes of the view (which must be a View); FloatingBlockView caches its own values.
 */
public interface CssBoxView {

    /** The box has been laid out. */
    default boolean isReady() {
        return true;
    }

    /** float: left or right. */
    default boolean isFloating() {
        return EditorUtils.isFloatingBlock((View) this, null);
    }

    /** Floating or positioned, i.e. out of the normal flow. */
    default boolean isOutOfFlow() {
        return isFloating() || isPositioned();
    }

    /** position: absolute or fixed. */
    default boolean isPositioned() {
        return EditorUtils.isAbsolutePosition((View) this) || EditorUtils.isFixedPosition((View) this);
    }

    /** position: relative. */
    default boolean isRelative() {
        return EditorUtils.getRelativeOffset((View) this) != 0;
    }

    /** The box lays out the floats among its children. */
    default boolean isFloatContainer() {
        return EditorUtils.isFloatContainer((View) this, null);
    }

    /** The box is a collapsed section (see CollapsibleView). */
    default boolean isCollapsed() {
        return false;
    }

    /** The vertical position given by the top (or bottom) property; 0 for boxes in the flow. */
    default int getContentEnd() {
        return 0;
    }

    default int getTopMargin() {
        return EditorUtils.computeTopMargin((View) this);
    }

    default int getBottomMargin() {
        return EditorUtils.computeBottomMargin((View) this);
    }

    default int getLeftMargin() {
        return EditorUtils.computeLeftMargin((View) this);
    }

    default int getLeftPadding() {
        return EditorUtils.leftPaddingOf((View) this);
    }

    default int getTopPadding() {
        return EditorUtils.topPaddingOf((View) this);
    }
}
