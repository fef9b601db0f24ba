package obnotia.administration.editors;

import java.awt.Rectangle;
import java.awt.Shape;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;

public class FloatingBlockView extends BlockView implements CssBoxView {

	boolean autoWidth = false;
	int cachedPaddingBottom = 0;

	boolean pending;

	boolean clearPending;

	boolean childrenChanged;
	Rectangle boundsCache = new Rectangle();

	int[] childX = new int[0];
	int[] childY = new int[0];
	int[] childWidth = new int[0];
	int[] childHeight = new int[0];

	boolean childrenPending;
	boolean forced = false;

	/**
	 * Child 0 keeps its stored position. The child arrays must be at least getViewCount() long.
	 * Only x and y are written back.
	 */
	void arrangeFloats(int width) {
		Rectangle floatChildRectangle = new Rectangle();

		for(int childIndex = 1; childIndex < getViewCount(); childIndex++) {
			View childView = getView(childIndex);

			floatChildRectangle.x = childX[childIndex];
			floatChildRectangle.y = childY[childIndex];
			floatChildRectangle.width = childWidth[childIndex];
			floatChildRectangle.height = childHeight[childIndex];

			if(childView instanceof CssBoxView) {
				((CssBoxView) childView).isReady();
			}

			if(EditorUtils.isRightFloat(childView, getStyleSheet())) {
				floatChildRectangle.x = width - floatChildRectangle.width;

				// Move left, or down past the blocking view, until no earlier right float overlaps
				boolean moved = true;
				while(moved) {
					moved = false;
					for(int previousIndex = 0; previousIndex < childIndex; previousIndex++) {
						View previousView = getView(previousIndex);
						Rectangle previousChildRectangle = new Rectangle(childX[previousIndex], childY[previousIndex], childWidth[previousIndex], childHeight[previousIndex]);

						// Only earlier right floats block. Example: width 100, earlier right float
						// at x 70 width 30, this one width 40 starts at x 60, overlaps, moves to
						// 30; if that would reach 0 or less it drops by the earlier height and
						// restarts at the right edge.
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
							// Example: width 100, left float at x 0 width 60, this one width 50:
							// 0+50+60=110 exceeds 100, so it drops below instead of sitting beside
							// it.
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

	private void relayout() {
		preferenceChanged(null, true, true);
	}

	/**
	 * Off the event dispatch thread the relayout is queued; only the height axis is marked, while
	 * relayout marks both.
	 */
	private void refreshLayout() {
		if(SwingUtilities.isEventDispatchThread()) {
			preferenceChanged(null, false, true);
			return;
		}
		SwingUtilities.invokeLater(new RelayoutTask(this));
	}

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
			// Each insert is queued, so getViewCount does not count the new views until the tasks
			// run, in queue order.
			insertChildViews(i, 0, views);
		}
	}

	protected void insertChildViews(final int viewIndex, final int viewCount, final View[] views) {
		// The views are inserted later on the event dispatch thread
		SwingUtilities.invokeLater(new InsertViewsTask(this, viewIndex, viewCount, views));
	}

	protected void loadChildren(ViewFactory f) {
		forced = false;
		childrenPending = false;

		if(autoWidth) {
			SwingUtilities.invokeLater(new LoadChildrenTask(this, f));
		} else {
			super.loadChildren(f);
		}
	}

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

		boundsCache.setBounds(alloc);
		boundsCache.x += getLeftInset();
		boundsCache.y += getTopInset();
		boundsCache.width -= getLeftInset() + getRightInset();
		boundsCache.height -= getTopInset() + getBottomInset();

		// The shared boundsCache is overwritten by every call, so callers must copy it to keep it.
		// Width or height goes negative when the insets exceed the allocation.
		return boundsCache;
	}

	/**
	 * Walks back from index toward 0, moving startY up by the height of each right float, until
	 * startY plus height[index] falls below minY. Example: y 100, minY 50, height[index] 20, right
	 * floats of height 40 at index and index-1, none before: 100, then 60, then 20 is returned.
	 */
	int findFloatStart(int index, int y, int minY, int[] height) {
		int startIndex;
		startIndex = index;
		int startY = y;
		while(startIndex >= 0) {
			View child = EditorUtils.viewAt(startIndex, this);
			if(child != null && EditorUtils.isRightFloat(child, getStyleSheet())) {
				if(startY + height[index] < minY) {
					break;
				}
				startY -= height[EditorUtils.indexOf(child)];
			}
			startIndex--;
		}

		return startY;
	}
}
