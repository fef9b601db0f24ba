/*
 * Replays a list of drawing records from an ImageHeader onto a Java2D Graphics, turning each
 * record's integer parameters into shapes, text, images and drawing state. The constructor derives
 * a base scale and a view offset from the header's extents, units, size, the zoom and the
 * requested origin. render clears the header's object table, then walks the records in order:
 * creation records register pens, brushes, fonts and bitmaps through query, select records make
 * one of them current, and drawing records map their coordinates with the pen origin, offset and
 * scales before filling or stroking with whatever is selected. Selections, colours, the background
 * mode and the alignment persist from record to record, so the record order decides the result.
 */
package obnotia.administration.editors.imaging;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.BufferedInputStream;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Besides the per-call locals in render, the fields hold state that outlives a single record:
 * scales, the view offset, the current origin, colours, the background mode, alignment and the
 * initial flag used by strokeOrFill.
 */
public class PageRenderer extends BitmapDecoder {
  private static final int           BUFFER_LIMIT = 30720;
  /**
   * Value registered for object entries that hold no brush, pen or font, such as palettes and
   * regions.
   */
  private static final Integer       ZERO         = new Integer (0);
  /**
   * Device units per logical unit, worked out in the constructor; strokeScale and fontScale start
   * from it and scale x and y respectively.
   */
  private float                      baseScale;
  private float                      strokeScale;
  private float                      fontScale;
  private float                      zoom;
  /**
   * View offset: the negated constructor x and y, converted by the width and height ratios.
   */
  private float                      offsetX;
  private float                      offsetY;
  /**
   * Current origin, already multiplied by baseScale; every drawing record adds it to its raw
   * coordinates.
   */
  private float                      penX;
  private float                      penY;
  private float                      clipWidth;
  private float                      clipHeight;
  /**
   * Text colour of the latest text-colour record; null means text is drawn black.
   */
  private Color                      textColor;
  private Color                      backgroundColor;
  /**
   * True while the background mode record selected value 2; then text backgrounds, hatches and
   * images are painted with backgroundColor.
   */
  private boolean                    filled = false;
  /**
   * Only ever set to false in this code, after the first visible drawing, so white shapes are
   * skipped only before anything has been drawn by this instance.
   */
  private transient boolean          initial = true;
  /**
   * Static and replaced by the extent record, so its width is shared by every PageRenderer and is
   * picked up at the next render start and by the Bezier record.
   */
  private static BasicStroke         currentStroke = new BasicStroke (1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
  /**
   * Stroke set only around rotated text drawing, then swapped back.
   */
  private static BasicStroke         labelStroke = new BasicStroke (1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
  private transient ImageObserver    imageObserver = new RepaintObserver (this);
  private transient BufferedInputStream inputStream = null;
  // text alignment of the SETTEXTALIGN record: horizontal 0 left, 2 right, 6 centre; vertical 0 top, 8 bottom, 24 baseline
  private int                        horizontalAlign = 0;
  private int                        verticalAlign = 0;

  /**
   * Renders with no view offset.
   */
  public PageRenderer (ImageHeader renderer, float zoom) {
    this (renderer, 0, 0, zoom);
  }

  /**
   * Example: horizontal units 1440, extent 1440, zoom 2, width 720 gives scale 1, baseScale 2,
   * then 2 * 1440 / 720 = 4.
   */
  public PageRenderer (ImageHeader renderer, int x, int y, float zoom) {
    super();
    setRenderer(renderer);
    // Resets the shared hatch paint source before any brush is created.
    PaintSource.getInstance().reset();
    this.zoom = zoom;
    offsetX = -x;
    offsetY = -y;
    float scale = ((float)renderer.getHorizontalUnits()) / renderer.getHorizontalExtent();
    baseScale = scale * zoom;
    baseScale = (baseScale * renderer.getHorizontalUnits()) / renderer.getWidth();
    // Width and height ratios convert the view origin; with width 720, units 1440 and extent 1440
    // the ratio is 0.5, so x = 100 becomes offsetX = -50.
    float sbw = ((float)renderer.getWidth()) / renderer.getHorizontalUnits() * renderer.getHorizontalExtent() / renderer.getHorizontalUnits();
    float sbh = ((float)renderer.getHeight()) / renderer.getVerticalUnits() * renderer.getVerticalExtent() / renderer.getVerticalUnits();
    offsetX *= sbw;
    offsetY *= sbh;
    strokeScale = baseScale;
    fontScale = baseScale;
  }

  /**
   * Draws all records in one pass; nothing in the header is drawn after the method returns, and
   * state reset here makes each call start over except for static currentStroke and the initial
   * flag.
   */
  public void render (Graphics graphics) {
    // penWidth and the current position belong to this call only and are part of what save and
    // restore keep.
    float penWidth = 0f, currentX = 0f, currentY = 0f;
    // Save records push eight values here and restore records pop them in reverse order.
    Stack stack = new Stack();
    int instructionsCount = renderer.getRecordCount();
    final int divCount = renderer.getObjectCount();

    // Origin and clip size are set even when the header is empty; an empty header then draws
    // nothing.
    penX = renderer.getOriginX() * baseScale;
    penY = renderer.getOriginY() * baseScale;
    this.clipWidth  = renderer.getWidth() * baseScale;
    this.clipHeight = renderer.getHeight() * baseScale;
    if (renderer.isEmpty()) return;
    graphics.setPaintMode();
    Graphics2D g = (Graphics2D)graphics;
    g.setStroke(currentStroke);
    // indices of the selected brush, pen and font objects, -1 when none
    int fillColor = -1, drawColor = -1, fontIndex = -1;
    textColor = null;
    backgroundColor = Color.white;
    // Each object entry is cleared before replay, so selections from an earlier render do not
    // carry over; select ignores entries whose used flag is unset.
    for (int i = 0; i < divCount; i++)
      renderer.getObject(i).clear();
    g.setColor(Color.black);
    for (int i = 0; i < instructionsCount; i++) {
      Config config = renderer.getRecord(i);
      // Record codes not listed match no case and are skipped.
      switch (config.function) {
        // Origin record: the new origin is the negated parameters times the width or height ratio,
        // stored in the header, then scaled by baseScale for local use.
        case 0x0000: case 0x020B:
        {
          renderer.setOriginX(penX = -(float)config.getParam(0));
          renderer.setOriginY(penY = -(float)config.getParam(1));
          float ratioX = (float)renderer.getWidth() / renderer.getHorizontalUnits() * renderer.getHorizontalExtent() / renderer.getHorizontalUnits();
          float ratioY = (float)renderer.getHeight() / renderer.getVerticalUnits() * renderer.getVerticalExtent() / renderer.getVerticalUnits();
          renderer.setOriginX(penX = -ratioX * config.getParam(0));
          renderer.setOriginY(penY = -ratioY * config.getParam(1));
          penX *= baseScale;
          penY *= baseScale;
          break;
        }
        // Extent record: the clip size takes the raw parameters, both scales return to baseScale,
        // and the shared stroke becomes twice strokeScale wide.
        case 0x020C:
        {
          clipWidth = config.getParam(0);
          clipHeight = config.getParam(1);
          strokeScale = baseScale;
          fontScale = baseScale;
          currentStroke = new BasicStroke(strokeScale * 2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
          break;
        }
        // Records accepted but not drawn; they change no state here.
        case 0x020D: case 0x020E: case 0x020F: case 0x0211: case 0x0410: case 0x0412:
        case 0x0106:
        case 0x0035: case 0x0037: case 0x0139: case 0x0234: case 0x0436:
        case 0x0103: case 0x0105: case 0x0107: case 0x0108: case 0x012C: case 0x020A:
        case 0x0220: case 0x0415: case 0x0416: case 0x0419:
          break;
        // Pen creation: the stroke is built and set on the graphics right away, not at selection,
        // and the colour is registered as a type 1 entry.
        case 0x02FA:
        {
          // pen: style 5 registers an empty pen
          int op = config.getParam(0);
          if (op == 5) {
            query(renderer, 4, Color.white, 0);
          }
          else {
            penWidth = config.getParam(4);
            applyStroke(g, op, penWidth, strokeScale);
            query(renderer, 1, new Color(config.getParam(1), config.getParam(2), config.getParam(3)), 0);
          }
          break;
        }
        // With background mode opaque the hatch paint also gets the background colour; a hatch the
        // paint source cannot make registers an empty brush.
        case 0x02FC:
        {
          // brush: 0 solid, 2 hatched, anything else black
          int op = config.getParam(0);
          Color color = new Color(config.getParam(1), config.getParam(2), config.getParam(3));
          if (op == 0) {
            query(renderer, 2, color, 0);
          }
          else if (op == 2) {
            int hatch = config.getParam(4);
            Paint paint = null;
            if (!filled)  paint = PaintSource.getInstance().getHatchPaint(hatch, color);
            else          paint = PaintSource.getInstance().getHatchPaint(hatch, color, backgroundColor);
            if (paint != null) query(renderer, 2, paint, 0);
            else               query(renderer, 5, Color.black, 0);
          }
          else query(renderer, 5, Color.black, 0);
          break;
        }
        // Font creation: the height is scaled by fontScale, truncated and made positive; an italic
        // parameter above 0 adds italic and a weight above 400 adds bold, so weight 700 with
        // italic 0 gives a bold font.
        case 0x02FB:
        {
          float sizeY = (int)(fontScale * config.getParam(0));
          int italic = config.getParam(1);
          int weight = config.getParam(2);
          int style = (italic > 0 ? Font.ITALIC : Font.PLAIN) | (weight > 400 ? Font.BOLD : Font.PLAIN);
          String faceName = ((TextConfig)config).text;
          // the font name ends at the first character that is neither letter, digit nor whitespace
          int s = 0;
          while (s < faceName.length()
                 && (Character.isLetterOrDigit(faceName.charAt(s)) || Character.isWhitespace(faceName.charAt(s))))
            s++;
          // With no name character the name comes from decodeText of an empty string.
          String fontName = (s > 0 ? faceName.substring(0, s) : decodeText(""));
          if (sizeY < 0) sizeY = -sizeY;
          Font font = new Font(fontName, style, (int)sizeY).deriveFont(sizeY);
          // The remaining parameters go to EncodingInfo; text records later read its escapement
          // and pass it to TextDecoder.
          EncodingInfo encodingInfo = new EncodingInfo(font, config.getParam(3), config.getParam(4), config.getParam(5),
                                                       italic, weight, config.getParam(6), config.getParam(7));
          query(renderer, 3, encodingInfo, 0);
          break;
        }
        // Registered as placeholder entries; types 6 and 8 match no branch of the select record,
        // so selecting them changes nothing.
        case 0x00F8: case 0x01F9: case 0x02FD: case 0x06FE: case 0x06FF:
          query(renderer, 6, ZERO, 0);
          break;
        case 0x00F7:
          query(renderer, 8, ZERO, 0);
          break;
        // Select record: a set high bit means the index is ignored; otherwise the entry type
        // decides whether it becomes the pen (1), brush (2) or font (3), or clears the pen (4) or
        // brush (5).
        case 0x012D:
        {
          int index = config.getParam(0);
          if ((index & 0x80000000) != 0) break;
          if (index >= divCount) {
            // indices past the object table select the empty brush (5) or the empty pen (8)
            switch (index - divCount) {
              case 5: fillColor = -1; break;
              case 8: drawColor = -1; break;
            }
            break;
          }
          DrawEntry drawEntry = renderer.getObject(index);
          if (!drawEntry.used) break;
          switch (drawEntry.type) {
            case 1:
              // Only the colour is set here; the pen's stroke was already applied at creation.
              g.setColor((Color)drawEntry.value);
              drawColor = index;
              break;
            case 2:
              if (drawEntry.value instanceof Color)       g.setColor((Color)drawEntry.value);
              else if (drawEntry.value instanceof Paint)  g.setPaint((Paint)drawEntry.value);
              else                                        g.setPaint(bitmapPaint((byte[])drawEntry.value));
              fillColor = index;
              break;
            case 3:
              // fontInfo is kept for the text records, which decode and draw with it.
              g.setFont((fontInfo = (EncodingInfo)drawEntry.value).font);
              fontIndex = index;
              break;
            case 4: drawColor = -1; break;
            case 5: fillColor = -1; break;
          }
          break;
        }
        // Delete record: if the index is the selected brush, pen or font, that one selection is
        // dropped before the entry is cleared.
        case 0x01F0:
        {
          int index = config.getParam(0);
          DrawEntry drawEntry = renderer.getObject(index);
          if (index == fillColor)       fillColor = -1;
          else if (index == drawColor)  drawColor = -1;
          else if (index == fontIndex)  fontIndex = -1;
          drawEntry.clear();
          break;
        }
        // Multi-polygon record: parameter 0 is the polygon count, then one point count per
        // polygon, then all x,y pairs; for parameters 2, 3, 4 the first polygon reads three points
        // from offset 3 and the second four points from offset 9.
        case 0x0538:
        {
          int polygonCount = config.getParam(0);
          int[] pointCounts = new int[polygonCount];
          for (int p = 0; p < polygonCount; p++)
            pointCounts[p] = config.getParam(p + 1);
          int offset = polygonCount + 1;
          List paths = new ArrayList(polygonCount);
          for (int p = 0; p < polygonCount; p++) {
            int pointCount = pointCounts[p];
            float[] vectorXs = new float[pointCount];
            float[] vectorYs = new float[pointCount];
            for (int v = 0; v < pointCount; v++) {
              // x uses strokeScale and y fontScale; example strokeScale 2, penX 0, offsetX -5 and
              // raw x 20 give 30.
              vectorXs[v] = strokeScale * (penX + offsetX + config.getParam(offset + v*2));
              vectorYs[v] = fontScale * (penY + offsetY + config.getParam(offset + v*2 + 1));
            }
            offset += pointCount * 2;
            paths.add(new PolygonShape(vectorXs, vectorYs, pointCount));
          }
          // Unlike strokeOrFill, this path fills and strokes even white shapes before anything
          // else is drawn.
          if (fillColor >= 0) {
            applyPaint(renderer, g, fillColor);
            fillAll(g, paths);
            initial = false;
          }
          if (drawColor >= 0) {
            applyColor(renderer, g, drawColor);
            strokeAll(g, paths);
            initial = false;
          }
          break;
        }
        // Polygon record: parameter 0 is the point count followed by x,y pairs; it is filled and
        // stroked.
        case 0x0324:
        {
          int vectorCount = config.getParam(0);
          float[] vectorXs = new float[vectorCount];
          float[] vectorYs = new float[vectorCount];
          for (int v = 0; v < vectorCount; v++) {
            vectorXs[v] = strokeScale * (penX + offsetX + config.getParam(v*2 + 1));
            vectorYs[v] = fontScale * (penY + offsetY + config.getParam(v*2 + 2));
          }
          strokeOrFill(fillColor, drawColor, new PolygonShape(vectorXs, vectorYs, vectorCount), g);
          break;
        }
        // Move record: only sets the current position used by the next line record.
        case 0x0214:
        {
          currentX = strokeScale * (penX + offsetX + config.getParam(0));
          currentY = fontScale * (penY + offsetY + config.getParam(1));
          break;
        }
        // Line record: draws from the current position to the new point with the pen, then makes
        // that point current so successive lines chain.
        case 0x0213:
        {
          float x2 = strokeScale * (penX + offsetX + config.getParam(0));
          float y2 = fontScale * (penY + offsetY + config.getParam(1));
          strokeOrFill(drawColor, new Line2D.Float(currentX, currentY, x2, y2), g);
          currentX = x2;
          currentY = y2;
          break;
        }
        // Polyline record: stroked only, never filled.
        case 0x0325:
        {
          int vectorCount = config.getParam(0);
          float[] vectorXs = new float[vectorCount];
          float[] vectorYs = new float[vectorCount];
          for (int v = 0; v < vectorCount; v++) {
            vectorXs[v] = strokeScale * (penX + offsetX + config.getParam(v*2 + 1));
            vectorYs[v] = fontScale * (penY + offsetY + config.getParam(v*2 + 2));
          }
          strokeOrFill(drawColor, new PolylineShape(vectorXs, vectorYs, vectorCount), g);
          break;
        }
        // Rectangle from two corners; width and height are the corner differences, so reversed
        // corners give negative sizes.
        case 0x041B:
        {
          float x1 = strokeScale * (penX + offsetX + config.getParam(0));
          float x2 = strokeScale * (penX + offsetX + config.getParam(2));
          float y1 = fontScale * (penY + offsetY + config.getParam(1));
          float y2 = fontScale * (penY + offsetY + config.getParam(3));
          strokeOrFill(fillColor, drawColor, new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1), g);
          break;
        }
        // Rounded rectangle; parameters 4 and 5 are the corner arc width and height, scaled but
        // not offset.
        case 0x061C:
        {
          float x1 = strokeScale * (penX + offsetX + config.getParam(0));
          float x2 = strokeScale * (penX + offsetX + config.getParam(2));
          float arcWidth = strokeScale * config.getParam(4);
          float y1 = fontScale * (penY + offsetY + config.getParam(1));
          float y2 = fontScale * (penY + offsetY + config.getParam(3));
          float arcHeight = fontScale * config.getParam(5);
          strokeOrFill(fillColor, drawColor, new RoundRectangle2D.Float(x1, y1, x2 - x1, y2 - y1, arcWidth, arcHeight), g);
          break;
        }
        case 0x0418:
        {
          float x1 = strokeScale * (penX + offsetX + config.getParam(0));
          float x2 = strokeScale * (penX + offsetX + config.getParam(2));
          float y1 = fontScale * (penY + offsetY + config.getParam(1));
          float y2 = fontScale * (penY + offsetY + config.getParam(3));
          strokeOrFill(fillColor, drawColor, new Ellipse2D.Float(x1, y1, x2 - x1, y2 - y1), g);
          break;
        }
        // The two alignment parts are read later by textOffset for the baseline and by drawText
        // for the x shift.
        case 0x012E:
        {
          horizontalAlign = TextDecoder.getSubIndex(config.getParam(0));
          verticalAlign = TextDecoder.getGroup(config.getParam(0));
          break;
        }
        // The colour is also set on the graphics now, so an unselected shape drawn next uses it.
        case 0x0209:
        {
          textColor = new Color(config.getParam(0), config.getParam(1), config.getParam(2));
          g.setColor(textColor);
          break;
        }
        case 0x0201:
        {
          backgroundColor = new Color(config.getParam(0), config.getParam(1), config.getParam(2));
          g.setColor(backgroundColor);
          break;
        }
        // Text record with options: any exception while decoding or drawing is swallowed and
        // rendering continues with the next record.
        case 0x0A32:
        {
          try {
            String decodedText = TextDecoder.decode(fontInfo, ((ImageConfig)config).data);
            float sx = strokeScale * (penX + offsetX + config.getParam(0));
            float sy = fontScale * (penY + offsetY + config.getParam(1));
            // Text is always drawn in textColor, or black when none was set.
            if (textColor != null)  g.setColor(textColor);
            else                    g.setColor(Color.black);
            FontRenderContext frc = g.getFontRenderContext();
            Point2D.Double point = new Point2D.Double(0, 0);
            GeneralPath gp = new GeneralPath(GeneralPath.WIND_NON_ZERO);
            TextLayout textLayout = new TextLayout(decodedText, g.getFont(), frc);
            int options = config.getParam(2);
            boolean clipped = false;
            Shape clip = null;
            // option bit 4: clip the text to the given rectangle
            if ((options & 0x4) != 0) {
              clipped = true;
              // in logical units: scaled and moved as the text is
              float clipX = strokeScale * (penX + offsetX + config.getParam(3));
              float clipY = fontScale * (penY + offsetY + config.getParam(4));
              float clipW = strokeScale * config.getParam(5);
              float clipH = fontScale * config.getParam(6);
              clip = g.getClip();
              g.setClip(new Rectangle2D.Float(clipX, clipY, clipW, clipH));
            }
            initial = false;
            // The baseline is shifted so that top or bottom alignment places the text's top or
            // bottom at sy.
            float baseline = sy + textOffset(textLayout, verticalAlign);
            drawText(options, g, createIterator(g, decodedText, fontInfo, horizontalAlign), sx, baseline,
                     textLayout, fontInfo, horizontalAlign);
            // The previous clip is put back so later records are not clipped to the text
            // rectangle.
            if (clipped) g.setClip(clip);
          } catch (Exception ex) {}
          break;
        }
        // Simple text records: options -1 make drawText skip the background, and the iterator gets
        // no alignment.
        case 0x0521: case 0x062F:
        {
          try {
            String decodedText = TextDecoder.decode(fontInfo, ((ImageConfig)config).data);
            float sx = strokeScale * (penX + offsetX + config.getParam(0));
            float sy = fontScale * (penY + offsetY + config.getParam(1));
            if (textColor != null)  g.setColor(textColor);
            else                    g.setColor(Color.black);
            FontRenderContext frc = g.getFontRenderContext();
            Point2D.Double point = new Point2D.Double(0, 0);
            GeneralPath gp = new GeneralPath(GeneralPath.WIND_NON_ZERO);
            TextLayout textLayout = new TextLayout(decodedText, g.getFont(), frc);
            initial = false;
            float baseline = sy + textOffset(textLayout, verticalAlign);
            drawText(-1, g, createIterator(g, decodedText, fontInfo), sx, baseline,
                     textLayout, fontInfo, horizontalAlign);
          } catch (Exception ex) {}
          break;
        }
        // Arc, pie and chord records: parameters 0 to 3 are the bounding box, 4 to 5 the start
        // point and 6 to 7 the end point.
        case 0x0817: case 0x081A: case 0x0830:
        {
          double x1 = strokeScale * (penX + offsetX + config.getParam(0));
          double y1 = fontScale * (penY + offsetY + config.getParam(1));
          double x2 = strokeScale * (penX + offsetX + config.getParam(2));
          double y2 = fontScale * (penY + offsetY + config.getParam(3));
          double x3 = strokeScale * (penX + offsetX + config.getParam(4));
          double y3 = fontScale * (penY + offsetY + config.getParam(5));
          double x4 = strokeScale * (penX + offsetX + config.getParam(6));
          double y4 = fontScale * (penY + offsetY + config.getParam(7));
          applyPaint(renderer, g, fillColor);
          // The arc centre is the middle of the bounding box.
          double centerX = x1 + (x2 - x1) / 2d;
          double centerY = y1 + (y2 - y1) / 2d;
          // Angles are negated because Java2D y grows downward while Arc2D angles run
          // counterclockwise: a point straight above the centre gives atan2 = -90, so 90 degrees.
          double angle1 = -Math.toDegrees(Math.atan2(y3 - centerY, x3 - centerX));
          double angle2 = -Math.toDegrees(Math.atan2(y4 - centerY, x4 - centerX));
          // The span runs from start to end counterclockwise; start 90 and end 0 give -90, which
          // becomes 270.
          double angleSpan = angle2 - angle1;
          if (angleSpan < 0) angleSpan += 360;
          // Normalising the start after the span is taken leaves the span unchanged; -45 becomes
          // 315.
          if (angle1 < 0) angle1 += 360;
          switch (config.function) {
            case 0x0817:
              applyColor(renderer, g, drawColor);
              g.draw(new Arc2D.Double(x1, y1, x2 - x1, y2 - y1, angle1, angleSpan, Arc2D.OPEN));
              break;
            case 0x081A:
              strokeOrFill(fillColor, drawColor, new Arc2D.Double(x1, y1, x2 - x1, y2 - y1, angle1, angleSpan, Arc2D.PIE), g);
              break;
            case 0x0830:
              strokeOrFill(fillColor, drawColor, new Arc2D.Double(x1, y1, x2 - x1, y2 - y1, angle1, angleSpan, Arc2D.CHORD), g);
              break;
          }
          initial = false;
          break;
        }
        // Save record: only the local drawing state and colours are pushed, not graphics colour,
        // stroke or clip.
        case 0x001E:
        {
          stack.push(new Float(penWidth));
          stack.push(new Float(currentX));
          stack.push(new Float(currentY));
          stack.push(new Integer(fillColor));
          stack.push(new Integer(drawColor));
          stack.push(new Integer(fontIndex));
          stack.push(textColor);
          stack.push(backgroundColor);
          break;
        }
        // Restore record: each restore needs an earlier save, and the pops mirror the push order
        // exactly.
        case 0x0127:
        {
          backgroundColor = (Color)stack.pop();
          textColor = (Color)stack.pop();
          fontIndex = (Integer)stack.pop();
          drawColor = (Integer)stack.pop();
          fillColor = (Integer)stack.pop();
          currentY = (Float)stack.pop();
          currentX = (Float)stack.pop();
          penWidth = (Float)stack.pop();
          break;
        }
        // Bezier record: parameter 0 is the point count, one start point plus three per curve, so
        // 7 gives (7 - 1) / 3 = 2 curves; each curve takes six parameters starting at 3.
        case 0x1000:
        {
          try {
            applyColor(renderer, g, drawColor);
            int count = (config.getParam(0) - 1) / 3;
            float sx = strokeScale * (penX + offsetX + config.getParam(1));
            float sy = fontScale * (penY + offsetY + config.getParam(2));
            GeneralPath gp = new GeneralPath(GeneralPath.WIND_NON_ZERO);
            gp.moveTo(sx, sy);
            for (int curve = 0; curve < count; curve++) {
              int index = curve * 6;
              float ctrlX1 = strokeScale * (penX + offsetX + config.getParam(3 + index));
              float ctrlY1 = fontScale * (penY + offsetY + config.getParam(4 + index));
              float ctrlX2 = strokeScale * (penX + offsetX + config.getParam(5 + index));
              float ctrlY2 = fontScale * (penY + offsetY + config.getParam(6 + index));
              float endX = strokeScale * (penX + offsetX + config.getParam(7 + index));
              float endY = fontScale * (penY + offsetY + config.getParam(8 + index));
              gp.curveTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, endX, endY);
            }
            // Drawn with the shared static stroke rather than the pen's stroke.
            g.setStroke(currentStroke);
            g.draw(gp);
            initial = false;
          } catch (Exception ex) {}
          break;
        }
        // Background mode: value 2 makes text backgrounds, hatches and images opaque.
        case 0x0102:
        {
          filled = config.getParam(0) == 2;
          break;
        }
        // Sets the paint for the listed raster values only: 66 gives black, 16711778 white, and
        // 15728673 the selected brush when one exists; other values change nothing.
        case 0x0104:
        {
          float type = config.getParamValue(0).intValue();
          boolean draw = false;
          Paint paint = null;
          if (type == 66) { draw = true; paint = Color.black; }
          else if (type == 16711778) { draw = true; paint = Color.white; }
          else if (type == 15728673 && fillColor >= 0) { draw = true; paint = paintFor(renderer, fillColor); }
          if (draw) {
            if (paint != null) g.setPaint(paint);
            else               applyPaint(renderer, g, fillColor);
          }
          break;
        }
        // Pattern fill record: parameter 1 is the height, 2 the width and 3 to 4 the corner; the
        // same three values choose the paint, and the previous colour is put back afterwards.
        case 0x061D:
        {
          float type = config.getParam(0);
          float height = fontScale * config.getParam(1);
          float width = strokeScale * config.getParam(2);
          float sx = strokeScale * (penX + offsetX + config.getParam(3));
          float sy = fontScale * (penY + offsetY + config.getParam(4));
          Paint paint = null;
          boolean draw = false;
          if (type == 66) { draw = true; paint = Color.black; }
          else if (type == 16711778) { draw = true; paint = Color.white; }
          else if (type == 15728673 && fillColor >= 0) { draw = true; paint = paintFor(renderer, fillColor); }
          if (draw) {
            Color currentColor = g.getColor();
            if (paint != null)  g.setPaint(paint);
            else                applyPaint(renderer, g, fillColor);
            g.fill(new Rectangle2D.Float(sx, sy, width, height));
            g.setColor(currentColor);
          }
          break;
        }
        // Image record: position and size use zoom times the header's scale instead of strokeScale
        // and fontScale; parameters 1 to 4 give the source height, width, y and x, 5 to 6 the
        // destination height and width, 7 to 8 the destination y and x.
        case 0x0B41:
        {
          int srcHeight = config.getParam(1);
          int srcWidth = config.getParam(2);
          int srcY = config.getParam(3);
          int srcX = config.getParam(4);
          float imgY = zoom * renderer.getVerticalScale() * (penY + offsetY + config.getParam(7));
          float imgX = zoom * renderer.getHorizontalScale() * (penX + offsetX + config.getParam(8));
          float destWidth = config.getParam(6) * zoom * renderer.getHorizontalScale();
          float destHeight = config.getParam(5) * zoom * renderer.getVerticalScale();
          BufferedImage bi = decodeImage(((ImageConfig)config).data, srcWidth, srcHeight);
          if (bi != null) {
            // This record always paints transparent image areas with the background colour.
            g.drawImage(bi, (int)imgX, (int)imgY, (int)(imgX + destWidth), (int)(imgY + destHeight),
                        srcX, srcY, srcX + srcWidth, srcY + srcHeight, backgroundColor, imageObserver);
          }
          break;
        }
        case 0x0F43:
        {
          int srcHeight = config.getParam(1);
          int srcWidth = config.getParam(2);
          int srcY = config.getParam(3);
          int srcX = config.getParam(4);
          float imgY = zoom * renderer.getVerticalScale() * (penY + offsetY + config.getParam(7));
          float imgX = zoom * renderer.getHorizontalScale() * (penX + offsetX + config.getParam(8));
          float destWidth = config.getParam(6) * zoom * renderer.getHorizontalScale();
          float destHeight = config.getParam(5) * zoom * renderer.getVerticalScale();
          BufferedImage bi = decodeImage(((ImageConfig)config).data, srcWidth, srcHeight);
          if (bi != null) {
            // Here the background colour is used only in opaque background mode.
            if (filled)
              g.drawImage(bi, (int)imgX, (int)imgY, (int)(imgX + destWidth), (int)(imgY + destHeight),
                          srcX, srcY, srcX + srcWidth, srcY + srcHeight, backgroundColor, imageObserver);
            else
              g.drawImage(bi, (int)imgX, (int)imgY, (int)(imgX + destWidth), (int)(imgY + destHeight),
                          srcX, srcY, srcX + srcWidth, srcY + srcHeight, imageObserver);
          }
          break;
        }
        // Bitmap record: the source rectangle starts at parameters 4 and 3 and takes the decoded
        // bitmap's own size.
        case 0x0922: case 0x0940:
        {
          float type = config.getParamValue(0).intValue();
          float height = config.getParamValue(1).intValue() * zoom * renderer.getVerticalScale();
          float width = config.getParamValue(2).intValue() * zoom * renderer.getHorizontalScale();
          int srcY = config.getParamValue(3);
          int srcX = config.getParamValue(4);
          float imgY = zoom * renderer.getVerticalScale() * (penY + offsetY + config.getParamValue(5).intValue());
          float imgX = zoom * renderer.getHorizontalScale() * (penX + offsetX + config.getParamValue(6).intValue());
          if (config instanceof ImageConfig) {
            BufferedImage bufferedImage = decodeBitmap(((ImageConfig)config).data);
            if (bufferedImage != null) {
              int iW = bufferedImage.getWidth();
              int iH = bufferedImage.getHeight();
              if (filled)
                g.drawImage(bufferedImage, (int)imgX, (int)imgY, (int)(imgX + width), (int)(imgY + height),
                            srcX, srcY, srcX + iW, srcY + iH,
                            backgroundColor, imageObserver);
              else
                g.drawImage(bufferedImage, (int)imgX, (int)imgY, (int)(imgX + width), (int)(imgY + height),
                            srcX, srcY, srcX + iW, srcY + iH,
                            imageObserver);
            }
          }
          else if (filled) {
            Color currentColor = g.getColor();
            g.setColor(backgroundColor);
            g.fill(new Rectangle2D.Float(imgX, imgY, width, height));
            g.setColor(currentColor);
          }
          break;
        }
        // Bitmap brush creation: the raw bytes are registered as a type 2 entry and turned into a
        // texture on selection.
        case 0x0142:
        {
          byte[] bmp = ((ImageConfig)config).data;
          query(renderer, 2, bmp, 0);
          break;
        }
      }
    }
  }

  /**
   * The texture tile has the bitmap's size and starts at user-space 0,0, so the pattern repeats
   * from the graphics origin rather than from the shape.
   */
  private Paint bitmapPaint (byte[] bmp) {
    Dimension dim = readDimensions(bmp);
    BufferedImage image = decodeBitmap(bmp);
    Rectangle2D.Float textureRect = new Rectangle2D.Float(0f, 0f, dim.width, dim.height);
    return new TexturePaint(image, textureRect);
  }

  /**
   * Unrotated text is shifted by its measured width for centre (6) or right (2) alignment; rotated
   * text is turned about a pivot and the previous transform is put back before returning.
   */
  private void drawText (int options, Graphics2D g, AttributedCharacterIterator aci,
                          float sx, float sy, TextLayout textLayout, EncodingInfo fontInfo, int align) {
    if (fontInfo.escapement == 0) {
      if (options != -1)
        drawDecoration(-1, options, g, sx, sy, 0.0f, textLayout);
      // Example: width 40 at sx 100 draws at 80 when centred and at 60 when right-aligned.
      float textWidth = (float)textLayout.getBounds().getWidth();
      switch (align) {
        case 6:  g.drawString(aci, sx - textWidth / 2, sy); break;
        case 2:  g.drawString(aci, sx - textWidth, sy); break;
        default: g.drawString(aci, sx, sy);
      }
      return;
    }
    AffineTransform at = g.getTransform();
    // escapement is given in tenths of a degree
    float angle = -(float)(fontInfo.escapement * Math.PI / 1800.0);
    float textWidth = (float)textLayout.getBounds().getWidth();
    float textHeight = (float)textLayout.getBounds().getHeight();
    switch (align) {
      case 6:
        // Shifted down by half the text height before rotating.
        g.translate(-textWidth / 2, textHeight / 2);
        g.rotate(angle, sx - textWidth / 2, sy);
        break;
      case 2:
        g.translate(-textWidth / 2, textHeight / 2);
        g.rotate(angle, sx - textWidth, sy);
        break;
      default:
        g.translate(0, textHeight / 2);
        g.rotate(angle, sx, sy);
    }
    if (options != -1) drawDecoration(align, options, g, sx, sy, textWidth, textLayout);
    Stroke stroke = g.getStroke();
    g.setStroke(labelStroke);
    g.drawString(aci, sx, sy);
    g.setStroke(stroke);
    g.setTransform(at);
  }

  /**
   * Both text drawers pass in the text width and alignment; the unrotated path passes -1 and width
   * 0, so no shift happens there.
   */
  private void drawDecoration (int align, int options, Graphics2D g, float sx, float sy,
                                float width, TextLayout textLayout) {
      switch (align) {
        case 6: sx = sx - width / 2; break;
        case 2: sx = sx - width; break;
      }
      // option bit 2 or an opaque background mode paints the text bounds first
      if ((options & 2) != 0 || filled) {
        Color currentColor = g.getColor();
        AffineTransform t = g.getTransform();
        g.setColor(backgroundColor);
        g.translate(sx, sy);
        // The layout bounds are relative to the baseline origin, so translating to sx, sy puts the
        // filled rectangle under the drawn text.
        g.fill(textLayout.getBounds());
        g.setColor(currentColor);
        g.setTransform(t);
      }
  }

  private void strokeAll (Graphics2D g, List paths) {
    for (int i = 0; i < paths.size(); i++)
      g.draw((PolygonShape)paths.get(i));
  }

  /**
   * Several polygons are joined under the even-odd rule, so a polygon inside another becomes a
   * hole.
   */
  private void fillAll (Graphics2D g, List paths) {
    if (paths.size() == 1) {
      g.fill((PolygonShape)paths.get(0));
      return;
    }
    GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
    for (int i = 0; i < paths.size(); i++)
      path.append((PolygonShape)paths.get(i), false);
    g.fill(path);
  }

  /**
   * Width 0 is drawn as 1; the resolution ratio cancels, so the line width works out to width
   * times scale, for example 3 * 0.5 = 1.5.
   */
  private void applyStroke (Graphics2D g, int vector, float width, float scale) {
    if (width == 0) width = 1.0f;
    float resolutionRatio = (float)screenResolution() / renderer.getResolution();
    float lineWidth = width * resolutionRatio * (scale / resolutionRatio);
    // Dash lengths and the miter limit grow with the header's units: 1400 units give a factor of
    // 4, so dashes become 20 on and 8 off.
    float verticalFudge = (renderer.getHorizontalUnits() * 1.0f) / 350.0f;
    switch (vector) {
      case 0:
        g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
        break;
      case 2: /* dotted */
      {
        float[] dash = new float[] { 1 * verticalFudge, 5 * verticalFudge };
        g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10 * verticalFudge, dash, 0));
        break;
      }
      case 1: /* dashed */
      {
        float[] dash = new float[] { 5 * verticalFudge, 2 * verticalFudge };
        g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10 * verticalFudge, dash, 0));
        break;
      }
      // Dash-dot pattern.
      case 3:
      {
        float[] dash = new float[] { 5 * verticalFudge, 2 * verticalFudge,
                                     1 * verticalFudge, 2 * verticalFudge };
        g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10 * verticalFudge, dash, 0));
        break;
      }
      // Dash-dot-dot pattern, with a larger miter limit.
      case 4:
      {
        float[] dash = new float[] { 5 * verticalFudge, 2 * verticalFudge,
                                     1 * verticalFudge, 2 * verticalFudge,
                                     1 * verticalFudge, 2 * verticalFudge };
        g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 15 * verticalFudge, dash, 0));
        break;
      }
      default:
        g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
    }
  }

  /**
   * Negative indices mean no pen is selected and leave the graphics colour unchanged; the entry's
   * value must be a Color.
   */
  private void applyColor (ImageHeader renderer, Graphics2D g, int preset) {
    if (preset >= 0) {
      g.setColor((Color)renderer.getObject(preset).value);
    }
  }

  private int cycleIndex (int op) {
    int rest = op % 24 % 8;
    if (rest >= 6) return 6;
    if (rest >= 2) return 2;
    return 0;
  }

  /**
   * Same choice as the select record: Color, other Paint, or bitmap bytes made into a texture.
   */
  private void applyPaint (ImageHeader renderer, Graphics2D g, int preset) {
    if (preset >= 0) {
      DrawEntry entry = renderer.getObject(preset);
      if (entry.value instanceof Color)       g.setColor((Color)entry.value);
      else if (entry.value instanceof Paint)  g.setPaint((Paint)entry.value);
      else                                    g.setPaint(bitmapPaint((byte[])entry.value));
    }
  }

  /**
   * Returns the entry's Paint, or a texture when it holds bitmap bytes; null only for a negative
   * index.
   */
  private Paint paintFor (ImageHeader renderer, int preset) {
    if (preset >= 0) {
      DrawEntry entry = renderer.getObject(preset);
      if (!(entry.value instanceof Paint)) return bitmapPaint((byte[])entry.value);
      return (Paint)entry.value;
    }
    return null;
  }

  /**
   * The brush is applied and filled first, then the pen is applied and stroked, so the outline
   * lands on top of the fill.
   */
  private void strokeOrFill (int fillColor, int drawColor, Shape s, Graphics2D g) {
    // white shapes drawn before anything else has been painted are skipped
    if (fillColor >= 0) {
      Paint paint = paintFor(renderer, fillColor);
      if (!initial || !paint.equals(Color.white)) {
        applyPaint(renderer, g, fillColor);
        g.fill(s);
        initial = false;
      }
    }
    if (drawColor >= 0) {
      Paint paint = paintFor(renderer, drawColor);
      if (!initial || !paint.equals(Color.white)) {
        applyColor(renderer, g, drawColor);
        g.draw(s);
        initial = false;
      }
    }
  }

  /**
   * Stroke-only form used for lines, polylines and open shapes.
   */
  private void strokeOrFill (int drawColor, Shape s, Graphics2D g) {
    if (drawColor >= 0) {
      Paint paint = paintFor(renderer, drawColor);
      if (!initial || !paint.equals(Color.white)) {
        applyColor(renderer, g, drawColor);
        g.draw(s);
        initial = false;
      }
    }
  }

  // the screen's resolution; without a screen (headless) the metafile's own
  private int screenResolution () {
    if (java.awt.GraphicsEnvironment.isHeadless()) return renderer.getResolution();
    return Toolkit.getDefaultToolkit().getScreenResolution();
  }

  /**
   * Vertical part 8 (bottom) lifts the baseline by the descent, 0 (top) lowers it by the ascent
   * and any other value leaves it; with ascent 12 a top-aligned y of 50 gives a baseline at 62.
   */
  private float textOffset (TextLayout textLayout, int vector) {
    if (vector == 8) return -textLayout.getDescent();
    if (vector == 0) return textLayout.getAscent();
    return 0f;
  }

  public ImageHeader getRenderer () {
    return renderer;
  }

  /**
   * Each character is XORed with a key chosen by its position modulo 5; applying it twice returns
   * the input.
   */
  private static String decodeText (String encodedText) {
    char[] chars = encodedText.toCharArray();
    int length = chars.length;
    int i = 0;
    while (i < length) {
      int key;
      switch (i % 5) {
        case 0: key = 32; break;
        case 1: key = 102; break;
        case 2: key = 118; break;
        case 3: key = 27; break;
        default: key = 120;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
}
