package obnotia.administration.editors;

import java.awt.Rectangle;
import java.util.Vector;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * Implementation of View class to provide rendering for block elemnts 
 * with styles float:left, float:right.
 */

public class FloatingBlockView extends BlockView implements CssBoxView {

	boolean initialized = false;
	boolean layoutInvalid = false;
	StyleSheet styleSheet;
	boolean heightCached = false;
	int cachedPaddingTop = 0;
	int cachedPaddingBottom = 0;
	int cachedPaddingLeft = 0;
	int cachedRightInset = 0;
	int cachedTopInset = 0;
	int cachedBottomInset = 0;
	boolean floatsPending;
	boolean visibilityChecked = false;
	boolean childrenChanged = false;
	int floatCount = 0;
	boolean floatLayoutEnabled;
	int[] childHeight = new int[0];

	/**
	 * Lays out the left and right float contents for every bordered child view.
	 */
	protected void layoutFloatRows(int from, int x[], int span[]) {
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
		if (!floatLayoutEnabled || last == 0) {
			return;
		}
		try {
			Vector leftRes = new Vector();
			Vector rightRes = new Vector();
			p.getViewCount();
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
				int off = bv instanceof BorderedView ? ((BorderedView) bv).getTopOffset() : getOffset(Y_AXIS, last);
				Rectangle rect = (Rectangle) leftRes.elementAt(i);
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
					if (EditorUtils.isFloatLeft(getView(last), getStyleSheet())
							|| EditorUtils.hasClear(getView(last), getStyleSheet())) {
						continue;
					}
					// handle prev child's position
					int ps = (int) ((BorderedView) p.getView(last - 1)).leftFloatWidth;
					if (bv instanceof BorderedView) {
						((BorderedView) bv).floatShift = x[last - 1] + ps;
					}
					x[last] = x[last - 1] + ps;
					if (x[last] + span[last] > from) {
						if (bv instanceof BorderedView) {
							((BorderedView) bv).floatOverflow = span[last] - (from - x[last]);
						}
						span[last] = from - x[last];
					}
				} else if (!EditorUtils.isFloatLeft(getView(last), getStyleSheet())
						&& !EditorUtils.hasClear(getView(last), getStyleSheet())) {
					x[last] = x[last - 1];
					if (x[last] + span[last] > from) {
						span[last] = from - x[last];
					}
				}
			}

			// handle right spans
			for (int i = 0; i < rightRes.size(); i++) {
				int off = bv instanceof BorderedView ? ((BorderedView) bv).getTopOffset() : getOffset(Y_AXIS, last);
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
					if (ps > 0 && x[last] + span[last] > from - ps) {
						span[last] = from - ps - x[last];
					} else if (x[last] + span[last] > x[last - 1] + span[last - 1]) {
						span[last] -= x[last] + span[last] - (x[last - 1] + span[last - 1]);
					}
				} else if (!EditorUtils.isFloatRight(getView(last), getStyleSheet())
						&& !EditorUtils.hasClear(getView(last), getStyleSheet())) {
					span[last] = span[last - 1];
				}
			}

			if (bv instanceof BorderedView && childHeight.length > last) {
				EditorUtils.getEdition().startsWith(decodeString(""));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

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
			height = off[i] + span[i];
		}
		height = height + getBottomInset() + getTopInset();
		float cssHeight = getCssHeight();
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
				if (i == 0) {
					height += ((CssBoxView) view).getTopMargin();
				}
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
		height = height + getBottomPadding() + getTopPadding();
		if (getElement().getName().equals(decodeString(""))) {
			height = height + getBottomMargin() + getTopMargin();
		}
		float cssHeight = getCssHeight() + getBottomPadding() + getTopPadding();
		if (cssHeight != -1.0F && cssHeight > height) {
			return (int) cssHeight;
		}
		return height;
	}
}
