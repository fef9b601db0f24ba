/*
 * Paints a preview of the four borders described by the model's attributes and element onto a
 * white panel. For each side it asks EditorUtils for the width, style and color, adjusts the width
 * according to the style, and draws one line with a stroke built from those values. The sides are
 * drawn bottom, top, right, then left. Until the model has both attributes and element, only the
 * white fill is painted.
 */
package obnotia.administration.editors;

class PreviewPanel extends javax.swing.JPanel {

  private final obnotia.administration.editors.BorderStylePanel model;

  PreviewPanel(BorderStylePanel componentModel) {
    model = componentModel;
  }

  public void paint(java.awt.Graphics g) {
    g.setColor(java.awt.Color.white);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    // The preview rectangle is inset by one pixel. The clip is one pixel wider and taller so that
    // strokes on its right and bottom edges still show. For a 100x50 panel, previewRect is
    // (1,1,98,48) and the clip covers x 1 to 99 and y 1 to 49.
    java.awt.Rectangle previewRect =
            new java.awt.Rectangle(1, 1, this.getWidth() - 2, this.getHeight() - 2);
    g.setClip(previewRect.x, previewRect.y, previewRect.width + 1, previewRect.height + 1);
    if (model.attributes == null)
      return;
    if (model.element == null)
      return;
    // All four widths are read before any style, so the style rules below act on each side's raw
    // width.
    int borderWidthBottom = EditorUtils.getBottomBorderWidth(model.attributes, model.element);
    int borderWidthTop = EditorUtils.getTopBorderWidth(model.attributes, model.element);
    int borderWidthRight = EditorUtils.getRightBorderWidth(model.attributes, model.element);
    int borderWidthLeft = EditorUtils.getLeftBorderWidth(model.attributes, model.element);
    String styleDecl = EditorUtils.getBottomBorderStyle(model.attributes);
    // A negative width with a non-blank style other than the decoded keyword gets a default width
    // of 2. A style equal to that keyword forces the width to 0 whatever it was, so that side is
    // not drawn.
    if (borderWidthBottom < 0 && styleDecl != null && !styleDecl.trim()
            .equals("")
            && !styleDecl.trim()
            .equalsIgnoreCase(decryptString("")))
      borderWidthBottom = 2;
    if (styleDecl != null && styleDecl.equalsIgnoreCase(decryptString("")))
      borderWidthBottom = 0;
    // The line runs along the middle of the border band, half the width in from the edge, because
    // the stroke straddles its line. With a rectangle height of 48 and a width of 4, the bottom
    // line sits at y = 1 + 48 - 2 = 47 and runs from x 1 to 99.
    if (borderWidthBottom > 0) {
      java.awt.Stroke initStroke = ((java.awt.Graphics2D) g).getStroke();
      g.setColor(EditorUtils.getBottomBorderColor(model.element, model.attributes));
      java.awt.Stroke rs = EditorUtils.createBorderStroke(
              initStroke,
              borderWidthBottom,
              EditorUtils.getBottomBorderStyle(model.attributes));
      ((java.awt.Graphics2D) g).setStroke(rs);
      ((java.awt.Graphics2D) g).drawLine(
              previewRect.x,
              previewRect.y + previewRect.height - borderWidthBottom / 2,
              previewRect.x + previewRect.width,
              previewRect.y + previewRect.height - borderWidthBottom / 2);
    }
    // Top, right and left follow the same width and style rules as the bottom; only the line's
    // position changes. The top line sits at y + w/2, the right at x + width - w/2, and the left
    // at x + w/2, using integer halves, so a width of 3 is offset by 1.
    styleDecl = EditorUtils.getTopBorderStyle(model.attributes);
    if (borderWidthTop < 0 && styleDecl != null && !styleDecl.trim()
            .equals("")
            && !styleDecl.trim()
            .equalsIgnoreCase(decryptString("")))
      borderWidthTop = 2;
    if (styleDecl != null && styleDecl.equalsIgnoreCase(decryptString("")))
      borderWidthTop = 0;
    if (borderWidthTop > 0) {
      java.awt.Stroke initStroke = ((java.awt.Graphics2D) g).getStroke();
      g.setColor(EditorUtils.getTopBorderColor(model.element, model.attributes));
      java.awt.Stroke rs = EditorUtils.createBorderStroke(
              initStroke,
              borderWidthTop,
              EditorUtils.getTopBorderStyle(model.attributes));
      ((java.awt.Graphics2D) g).setStroke(rs);
      ((java.awt.Graphics2D) g).drawLine(
              previewRect.x,
              previewRect.y + borderWidthTop / 2,
              previewRect.x + previewRect.width,
              previewRect.y + borderWidthTop / 2);
    }
    styleDecl = EditorUtils.getRightBorderStyle(model.attributes);
    if (borderWidthRight < 0 && styleDecl != null && !styleDecl.trim()
            .equals("")
            && !styleDecl.trim()
            .equalsIgnoreCase(decryptString("")))
      borderWidthRight = 2;
    if (styleDecl != null && styleDecl.equalsIgnoreCase(decryptString("")))
      borderWidthRight = 0;
    if (borderWidthRight > 0) {
      java.awt.Stroke initStroke = ((java.awt.Graphics2D) g).getStroke();
      g.setColor(EditorUtils.getRightBorderColor(model.element, model.attributes));
      java.awt.Stroke rs = EditorUtils.createBorderStroke(
              initStroke,
              borderWidthRight,
              EditorUtils.getRightBorderStyle(model.attributes));
      ((java.awt.Graphics2D) g).setStroke(rs);
      ((java.awt.Graphics2D) g).drawLine(
              previewRect.x + previewRect.width - borderWidthRight / 2,
              previewRect.y,
              previewRect.x + previewRect.width - borderWidthRight / 2,
              previewRect.y + previewRect.height);
    }
    styleDecl = EditorUtils.getLeftBorderStyle(model.attributes);
    if (borderWidthLeft < 0 && styleDecl != null && !styleDecl.trim()
            .equals("")
            && !styleDecl.trim()
            .equalsIgnoreCase(decryptString("")))
      borderWidthLeft = 2;
    if (styleDecl != null && styleDecl.equalsIgnoreCase(decryptString("")))
      borderWidthLeft = 0;
    if (borderWidthLeft > 0) {
      java.awt.Stroke initStroke = ((java.awt.Graphics2D) g).getStroke();
      g.setColor(EditorUtils.getLeftBorderColor(model.element, model.attributes));
      java.awt.Stroke rs = EditorUtils.createBorderStroke(
              initStroke,
              borderWidthLeft,
              EditorUtils.getLeftBorderStyle(model.attributes));
      ((java.awt.Graphics2D) g).setStroke(rs);
      ((java.awt.Graphics2D) g).drawLine(
              previewRect.x + borderWidthLeft / 2,
              previewRect.y,
              previewRect.x + borderWidthLeft / 2,
              previewRect.y + previewRect.height);
    }
  }

  
  /**
   * XORs each char with mask[index % 5], cycling through the five mask values. Applying it twice
   * gives back the input, and an empty input gives an empty result.
   */
  private static String decryptString(
          String str)
  {
    char[] buffer = str.toCharArray();
    int length = buffer.length;
    int index = 0;

    while (index < length) {
      buffer[index] = (char)
              (buffer[index] ^ mask[index % 5]);
      ++index;
    }

    return new String(buffer);
  }

  /**
   * Five values that decryptString uses in turn.
   */
  private static final int mask[] = {
          6, 17, 54, 123, 82
  };

  
}
