/*
 * Swing text view, built on FloatingBlockView, that can show just a header strip or its full
 * content. The constructor reads an attribute of its element and passes the result to
 * setCollapsed. setCollapsed stores the state in the field and writes it back to the element under
 * the EditorDocument write lock. computeSpanEnd refreshes headerHeight, and the three span methods
 * and paint all read it. When collapsed is false on the vertical axis, the view's height shrinks
 * to that header. Every branch also depends on the shared EditorUtils.flag.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

public class CollapsibleView extends FloatingBlockView {
    /**
     * Starts at 50 and is replaced each time computeSpanEnd runs with a zero flag.
     */
    int headerHeight = 50;
    boolean collapsed = false;
    /**
     * Style 1 is Font.BOLD at 11 points. The font is static, so all instances share it.
     */
    static Font labelFont = new Font(decodeText(""), 1, 11);
    short indent = 20;

    /**
     * These public fields hold values recorded by paint and keep their initial zeros until the
     * first paint.
     */
    public int boundsX = 0;
    public int boundsY = 0;
    public int labelWidth = 0;
    public int fontHeight=0;

    public CollapsibleView(Element element, int axis) {
        super(element, axis);
        int flag = EditorUtils.flag;
        AttributeSet attributeSet = element.getAttributes();
        String key = decodeText("");
        // With a zero flag, a missing or undefined attribute leaves collapsed false and writes
        // nothing back to the element.
        if (flag == 0) {
            if (attributeSet.getAttribute(key) == null) {
                return;
            }
            attributeSet = element.getAttributes();
            key = decodeText("");
        }
        if (flag == 0) {
            if (!attributeSet.isDefined(key)) {
                return;
            }
            attributeSet = element.getAttributes();
            key = decodeText("");
        }

        // With a nonzero flag the guards above are skipped, so the element must carry this
        // attribute.
        String str = attributeSet.getAttribute(key).toString();
        boolean matches = str.equals(decodeText(""));
        if (flag == 0) {
            if (matches) {
                setCollapsed(true);
                return;
            }
            matches = str.equals(decodeText(""));
        }
        // If the value matches neither string, the view stays not collapsed and the element is
        // left unchanged.
        if (matches) {
            setCollapsed(false);
        }
    }

    public float getMaximumSpan(int axis) {
        int flag = EditorUtils.flag;
        // With a zero flag, only axis 1 (View.Y_AXIS) of a non-collapsed view is replaced by
        // headerHeight. With a nonzero flag, a non-collapsed view returns headerHeight on both
        // axes.
        if (flag == 0) {
            if (this.collapsed) {
                return super.getMaximumSpan(axis);
            }
            if (axis != 1) {
                return super.getMaximumSpan(axis);
            }
        }
        if (!this.collapsed)
            return this.headerHeight;
        return super.getMaximumSpan(axis);
    }

    public float getPreferredSpan(int axis)
    {
        int flag = EditorUtils.flag;
        if (flag == 0) {
            if (this.collapsed) {
                return super.getPreferredSpan(axis);
            }
            if (axis != 1) {
                return super.getPreferredSpan(axis);
            }
        }
        if (!this.collapsed)
            return this.headerHeight;
        return super.getPreferredSpan(axis);
    }

    public float getMinimumSpan(int axis)
    {
        int flag = EditorUtils.flag;
        if (flag == 0) {
            if (this.collapsed) {
                return super.getMinimumSpan(axis);
            }
            if (axis != 1) {
                return super.getMinimumSpan(axis);
            }
        }
        if (!this.collapsed)
            return this.headerHeight;
        return super.getMinimumSpan(axis);
    }

    int computeSpanEnd(int targetSpan, int axis, int[] offsets, int[] spans) {
        int flag = EditorUtils.flag;
        if (flag == 0) {
            if (this.collapsed) {
                return super.computeSpanEnd(targetSpan, axis, offsets, spans);
            }
            // For the header height, the first child's first child's preferred height is added to
            // the first child's border height; otherwise 30 is used. The top inset is then added.
            // For example, content 24, border 4 and inset 2 give 30.
            if (getViewCount() > 0) {
                // The header is as tall as the first child's content plus its border.
                if (getView(0) instanceof BorderedView) {
                    this.headerHeight = (int) getView(0).getView(0).getPreferredSpan(1);
                    this.headerHeight += ((BorderedView) getView(0)).getBorderHeight();
                } else {
                    this.headerHeight = 30;
                }
            }
            // With no children, the inset is added to whatever value the previous call left.
            this.headerHeight += getTopInset();
            return this.headerHeight;
        }
        // With a nonzero flag, the method returns 1 or 0 and headerHeight is not recomputed.
        return this.collapsed ? 1 : 0;
    }

    public short getLeftInset() {
        // The extra 20 pixels leave room for the guide line that paint draws at x + indent / 3,
        // which is x + 6.
        return (short) (super.getLeftInset() + this.indent);
    }

    public void setCollapsed(boolean collapsed) {
        int flag = EditorUtils.flag;
        this.collapsed = collapsed;
        // The field is set before the branch, so isCollapsed reflects the new state even while the
        // attribute is being written.
        if (flag == 0) {
            ((EditorDocument)getDocument()).lockForWrite();
            if (collapsed) {
                ((AbstractDocument.AbstractElement) getElement()).addAttribute(decodeText(""), decodeText(""));
            } else {
                ((AbstractDocument.AbstractElement) getElement()).addAttribute(decodeText(""), decodeText(""));
            }
        } else {
            ((AbstractDocument.AbstractElement) getElement()).addAttribute(decodeText(""), decodeText(""));
        }
        ((EditorDocument)getDocument()).unlockForWrite();
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    public void paint(Graphics graphics, Shape shape) {
        int flag = EditorUtils.flag;
        // When the allocation is already a Rectangle, that same object is used, so setting its
        // height below also changes the caller's shape.
        Rectangle rectangle = flag == 0 ? (shape instanceof Rectangle ? (Rectangle) shape : shape.getBounds()) : shape
                .getBounds();
        this.boundsX = rectangle.x;
        this.boundsY = rectangle.y;
        // The label width and font height are measured with the incoming font, before labelFont is
        // applied.
        this.labelWidth = graphics.getFontMetrics().stringWidth(decodeText(""));
        this.fontHeight = graphics.getFontMetrics().getHeight();
        if (flag == 0 && !this.collapsed) {
            // Expanded: paint only the header area.
            rectangle.height = this.headerHeight;
            // The clip is cast to Rectangle and restored after painting, so content below the
            // header is not drawn.
            Rectangle oldClip = (Rectangle) graphics.getClip();
            graphics.setClip(rectangle);
            super.paint(graphics, rectangle);
            graphics.setClip(oldClip);
        } else {
            super.paint(graphics, rectangle);
        }
        graphics.setFont(labelFont);
        if (flag == 0) {
            graphics.setColor(Color.lightGray);
            if (this.collapsed) {
                graphics.drawString(decodeText(""), rectangle.x, rectangle.y + graphics.getFontMetrics().getHeight());
            } else {
                graphics.drawString(decodeText(""), rectangle.x, rectangle.y + graphics.getFontMetrics().getHeight());

            }
        } else {
            graphics.drawString(decodeText(""), rectangle.x, rectangle.y + graphics.getFontMetrics().getHeight());
        }
        // The vertical guide runs from 2 pixels below the label's line height to the bottom edge.
        // When expanded, that bottom edge is the header's.
        graphics.drawLine(rectangle.x + this.indent / 3, rectangle.y + graphics.getFontMetrics().getHeight() + 2, rectangle.x
                + this.indent / 3, rectangle.y + rectangle.height);

        // A 5-pixel horizontal tick closes the guide at the bottom.
        graphics.drawLine(rectangle.x + this.indent / 3, rectangle.y + rectangle.height, rectangle.x + this.indent / 3 + 5, rectangle.y
                + rectangle.height);
    }

    // XORs each character with a repeating five-value key.
    private static String decodeText(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            // The key position is index % 5, and the output has the same length as the input.
            chars[index] = (char) (chars[index] ^ switch (index % 5) {
                case 0 -> 50;
                case 1 -> 31;
                case 2 -> 75;
                case 3 -> 85;
                default -> 12;
            });
            index++;
        }

        return new String(chars);
    }

}
