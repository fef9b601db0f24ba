package obnotia.administration.editors;
import java.awt.Rectangle;
import java.util.Vector;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;

public class FloatingBlockView
        extends BlockView implements CssBoxView {

    boolean autoWidth = false;
    boolean laidOut = false;
    boolean attributesStale = false;
    boolean dirty = false;
    int cachedPaddingBottom = 0;
    int cachedRightInset = 0;
    int bottomSpan = 0;
    boolean bottomInsetValid = false;
    boolean paddingLeftValid;
    boolean initialized = false;
    int[] childX = new int[0];
    int[] childY = new int[0];
    int[] childWidth = new int[0];
    int[] childHeight = new int[0];

    int availableSpan = 0;

    Rectangle bounds = new Rectangle();
    Rectangle floatBounds = new Rectangle();

    int computeSpanEnd(int targetSpan, int axis, int[] hsp, int[] vsp) {
        int startIdx = 0;
        int span = targetSpan;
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

                while (span < axis) {

                    View v = getView(span);

                    // stop as soon as the index runs past either span array
                    if (span > hsp.length || span > vsp.length) {
                        break;
                    }
                    int size = hsp[span] + vsp[span];
                    if (size > max) {
                        int offset = v instanceof CssBoxView ? 1 : 0;
                        if (offset != 0) {
                            offset = ((CssBoxView) v).isOutOfFlow() ? 1 : 0;
                            if (offset != 0) {
                                offset = getElement().getName().equals(decryptString("")) ? 1 : 0;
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

                max = max + getTopSpacing() + getBottomSpacing();
                float specified = getSpecifiedHeight() + getTopSpacing() + getBottomSpacing();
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
            if (boundingBox.intersects(floatBounds)) {
                if ((float) (childWidth[v] - width) < floatView.getMinimumSpan(View.X_AXIS)) {
                    return childY[v];
                }

                if (childX[v] + width + childWidth[v] - width > availableSpan) {
                    return childY[v];
                }

                childX[v] = childX[v] + width;
                childWidth[v] = childWidth[v] - width;
            }
            span++;
        }
        return 0;
    }

    float getAdjustedPreferredSpan() {


        float span = getSpecifiedHeight();
        if (span != -1.0f) {
            return span;
        }
        span = 0.0f;
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            boolean specificWidth = false;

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

    int layoutFloatsUp(int i, int[] x, int[] y) {
        if (i == 0) {
            return y[0];
        }
        int depY = 0;
        bounds.setLocation(childX[i], depY);
        bounds.setSize(childWidth[i], childHeight[i]);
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
                floatBounds.setSize(childWidth[j], childHeight[j] + ((CssBoxView) getView(j)).getMarginBottom() + ((CssBoxView) getView(i)).getMarginTop());
                if (floatBounds.height != 0) {
                    if (floatBounds.width != 0) {
                        if (bounds.width != 0) {
                            if (bounds.height != 0) {
                                Rectangle intersection = floatBounds.intersection(bounds);
                                if (!intersection.isEmpty()) {
                                    if (floatBounds.y + floatBounds.height >= depY) {

                                        depY = floatBounds.y + floatBounds.height;
                                        bounds.y = depY;
                                        break;

                                    }

                                } else {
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
            floatBounds.setSize(childWidth[span], childHeight[span] + ((CssBoxView) getView(span)).getMarginBottom() + ((CssBoxView) getView(i)).getMarginTop());
            if (floatBounds.height != 0) {
                if (floatBounds.width != 0) {
                    if (bounds.width != 0) {
                        if (bounds.height != 0) {
                            Rectangle intersection = floatBounds.intersection(bounds);
                            if (!intersection.isEmpty()) {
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
                                if (ltr) {
                                    childWidth[i] -= (
                                            (floatBounds.x + floatBounds.width) -
                                                    childX[i]);
                                    childX[i] = floatBounds.x + floatBounds.width;
                                } else {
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
                    int offset = ((CssBoxView) floatView).getTopPosition();
                    int span = getSpan(1, i);
                    if (offset + span > maxSpan) {
                        maxSpan = offset + span;
                    }
                }
            }
        }
        return maxSpan;

    }

    protected void setSpanAt(int index, int axis, int[] offsets, int[] spans, int childIndex, View childView, int childOffset) {
        spans[childIndex] = (int) childView.getPreferredSpan(axis);
        offsets[childIndex] = childOffset;
    }


}
