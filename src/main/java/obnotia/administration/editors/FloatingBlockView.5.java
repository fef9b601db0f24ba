package obnotia.administration.editors;

import java.awt.Container;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

// Block view that lays out its children along the major axis with CSS floats, clearing and collapsing margins.
public class FloatingBlockView extends BlockView implements CssBoxView {

	boolean forced = false;
	boolean layoutDone = false;
	boolean autoWidth = false;
	AttributeSet attributes;
	StyleSheet styleSheet;
	boolean dirty = false;
	int topSpacing = 0;
	int bottomSpacing = 0;
	int leftSpacing = 0;
	int rightSpacing = 0;
	int topBorderWidth = 0;
	int bottomBorderWidth = 0;
	int rowIndex = 0;
	boolean pending;
	boolean childrenChanged;
	boolean initialized = false;
	boolean deferred = false;
	// Floats that right floating or right clearing children are placed below
	Vector rightFloats = new Vector<>();
	// Floats that left floating or left clearing children are placed below
	Vector leftFloats = new Vector<>();
	int[] floatX = new int[0];
	int[] childOffsets = new int[0];
	int[] floatWidths = new int[0];
	int[] childSpans = new int[0];
	int availableSpan = 0;
	boolean clearPending = false;
	// Bottom edge of the lowest child, including its bottom margin
	float maxExtent = 0.0F;
	boolean hasRightFloat;
	boolean hasLeftFloat = false;
	int leftFloatCount = 0;
	int rightFloatCount = 0;
	int floatBottom = 0;
	boolean firstPass = false;
	boolean floatsMoved = false;

	protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
		maxExtent = 0.0F;
		hasLeftFloat = false;
		hasRightFloat = false;
		leftFloatCount = 0;
		rightFloatCount = 0;
		floatBottom = 0;
		floatsMoved = false;
		firstPass = true;
		clearPending = false;
		int previousBottom = 0;
		// Stays set once a floating child has been met
		boolean hasFloatC = false;

		for (int i = 0; i < offsets.length; i++) {
			View v = getView(i);
			if (EditorUtils.isHidden(v)) {
				offsets[i] = 0;
				spans[i] = 0;
				continue;
			}
			View o = EditorUtils.findPreviousFloat(v);
			boolean prevFloatLeft = false;
			boolean prevFloatRight = false;
			int prevIndex = 0;
			prepareChildLayout(targetSpan, axis, offsets, spans, i, v, previousBottom);
			boolean bft = EditorUtils.isFloatLeft(v, getStyleSheet());
			boolean bfb = EditorUtils.isFloatRight(v, getStyleSheet());
			boolean bcc = EditorUtils.isFloatContainer(v, getStyleSheet());
			if (bft || bfb) {
				hasFloatC = true;
			}

			if (v instanceof ParagraphView2) {
				// Stretches over the rest of the visible area and ends the layout
				offsets[i] = 0;
				spans[i] = targetSpan;
				Container c = getContainer();
				if (c == null) {
					return;
				}
				JComponent container = (JComponent) getContainer();
				if (spans[i] >= container.getVisibleRect().height) {
					return;
				}
				spans[i] = container.getVisibleRect().height
						- container.getInsets().top - container.getInsets().bottom
						- getPaddingRight() - computeBottomInset() - computeTopInset() - computeBottomInset();
				return;
			}
			if (EditorUtils.isNotDisplayed(v, getStyleSheet())) { // The view does not need to be visualized
				offsets[i] = 0;
				spans[i] = 0;
				continue;
			}
			if (v instanceof CssBoxView && ((CssBoxView) v).isPositioned()) {
				if (EditorUtils.isAbsolute(v)) {
					offsets[i] = ((CssBoxView) v).getTop() + ((CssBoxView) v).getPaddingRight();
				}
				continue;
			}
			if (EditorUtils.hasTag(v.getElement(), HTML.Tag.BODY)) {
				if (v instanceof FloatingBlockView) {
					offsets[i] = ((FloatingBlockView) v).getPaddingRight();
				}
			}

			AttributeSet va = v.getAttributes();
			AttributeSet ev = v.getElement().getAttributes();
			if (hasFloatC) {
				if (o != null) {
					prevFloatLeft = EditorUtils.isFloatLeft(o, getStyleSheet());
					prevFloatRight = EditorUtils.isFloatRight(o, getStyleSheet());
					prevIndex = EditorUtils.getViewIndex(o);
				}
				if (i > 0 && o != null) {
					if (prevFloatRight) {
						// Stays on the line of the previous right float if both fit
						if (floatX[i] + floatWidths[i] <= floatX[prevIndex]
								&& floatWidths[i] + floatWidths[prevIndex] <= availableSpan) {
							offsets[i] = offsets[prevIndex];
							floatBottom -= spans[prevIndex];
						}
					} else if (prevFloatLeft) {
						// Stays on the line of the previous left float if both fit
						if (!EditorUtils.clearsBoth(o.getAttributes(), getStyleSheet())
								&& floatX[i] >= floatX[prevIndex] + floatWidths[prevIndex]
								&& floatWidths[i] + floatWidths[prevIndex] <= availableSpan
								&& o != null) {
							offsets[i] = offsets[prevIndex];
						}
					} else {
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
			childSpans = spans;
			childOffsets = offsets;

			int flowTop = offsets[i];
			if (hasFloatC && i > 0) {
				if (bfb) {
					offsets[i] = placeBelowFloats(rightFloats, i, spans, offsets, offsets[i]);
					childOffsets[i] = offsets[i];
				} else if (bft) {
					if (bcc && o.getElement().getName().equals(decodeString(""))) {
						int vCount = o.getViewCount();
						if (vCount > 0) {
							int lastOffset = ((IBlockView) o).getOffset(1, vCount - 1);
							((IBlockView) o).getSpan(1, vCount - 1);
							offsets[i] = offsets[prevIndex] + lastOffset;
						}
					} else {
						offsets[i] = placeBelowFloats(leftFloats, i, spans, offsets, offsets[i]);
						if (!prevFloatLeft && !prevFloatRight) {
							offsets[i] += ((CssBoxView) v).getPaddingRight();
						} else if (o == null) {
							offsets[i] += ((CssBoxView) v).getPaddingRight();
						}
					}
					childOffsets[i] = offsets[i];
				} else {
					((CssBoxView) v).getPaddingRight();
					if (EditorUtils.clearsBoth(v.getAttributes(), getStyleSheet())) {
						offsets[i] = placeBelowFloats(rightFloats, i, spans, offsets, offsets[i]);
						offsets[i] = placeBelowFloats(leftFloats, i, spans, offsets, offsets[i]);
					} else if (EditorUtils.clearsRight(v.getAttributes(), getStyleSheet())) {
						offsets[i] = placeBelowFloats(rightFloats, i, spans, offsets, offsets[i]);
					} else if (EditorUtils.clearsLeft(v.getAttributes(), getStyleSheet())) {
						offsets[i] = placeBelowFloats(leftFloats, i, spans, offsets, offsets[i]);
					} else {
						View nv = EditorUtils.findPreviousVisible(i, this);
						if (nv != null && nv.isVisible()) {
							// Collapses the margins of the previous visible view and this one
							int im2 = EditorUtils.getViewIndex(nv);
							float pd1 = 0f;
							float pd2 = 0f;
							if (nv instanceof CssBoxView) {
								pd1 = ((CssBoxView) nv).getMarginBottom();
							}
							if (v instanceof CssBoxView) {
								pd2 = ((CssBoxView) v).getMarginBottom();
							}
							if (pd1 == 0 && pd2 < 0) {
								flowTop = offsets[im2] + spans[im2] + (int) pd2;
							} else if (pd1 < 0 && pd2 == 0) {
								flowTop = offsets[im2] + spans[im2] + (int) pd1;
							} else if (pd1 >= 0 && pd2 >= 0) {
								flowTop = offsets[im2] + spans[im2] + (int) (pd1 > pd2 ? pd1 : pd2);
							}
							offsets[i] = flowTop;
							offsets[i] = placeBelowFloats(rightFloats, i, spans, offsets, offsets[i]);
							offsets[i] = placeBelowFloats(leftFloats, i, spans, offsets, offsets[i]);
						} else {
							float marginTop = ((CssBoxView) v).getPaddingRight();
							offsets[i] = computeFlowOffset(i, spans, offsets);
							offsets[i] = (int) (offsets[i] + marginTop);
						}
					}
				}
				childSpans = spans;
				childOffsets = offsets;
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
						pd1 = ((CssBoxView) nv).getMarginBottom();
					}
					if (v instanceof CssBoxView) {
						pd2 = ((CssBoxView) v).getMarginBottom();
					}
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
					offsets[i] = placeBelowFloats(rightFloats, i, spans, offsets, offsets[i]);
					offsets[i] = placeBelowFloats(leftFloats, i, spans, offsets, offsets[i]);
				} else if (v instanceof CssBoxView) {
					offsets[i] = (int) ((float) offsets[i] + ((CssBoxView) v).getPaddingRight());
				}
			} else if (v instanceof CssBoxView) {
				offsets[i] += ((CssBoxView) v).getPaddingRight();
			}
			childSpans = spans;
			childOffsets = offsets;

			if (v == null) {
				if (i > 0 && !bft && !bfb && o != null && !prevFloatLeft && !prevFloatRight) {
					try {
						int marginTop = 0;
						int prevMargin = 0;
						if (getView(i) instanceof CssBoxView) {
							marginTop = ((CssBoxView) getView(i)).getPaddingRight();
						}
						if (i > 0) {
							if (o instanceof CssBoxView) {
								prevMargin = ((CssBoxView) o).getMarginBottom();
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
						if (getView(i) instanceof BlockView2) {
							marginTop = ((BlockView2) getView(i)).getPaddingRight();
						} else if (getView(i) instanceof IBlockView) {
							marginTop = ((IBlockView) getView(i)).getPaddingRight();
						}
						offsets[i] += marginTop;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}

			if (v instanceof CssBoxView) {
				if (((CssBoxView) v).isRelative()) {
					offsets[i] += EditorUtils.getRelativeOffset(v);
				}
			}
			previousBottom = offsets[i] + spans[i];
			if (offsets[i] + spans[i] > maxExtent) {
				maxExtent = offsets[i] + spans[i];
				if (v instanceof CssBoxView) {
					maxExtent += (float) ((CssBoxView) v).getMarginBottom();
				}
			}
		}

		maxExtent += (float) (computeBottomInset() + computeTopInset());
		childSpans = spans;
		childOffsets = offsets;
		layoutDone = true;
	}

}
