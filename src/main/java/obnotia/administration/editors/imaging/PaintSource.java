package obnotia.administration.editors.imaging;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Makes and caches the paints of hatched metafile brushes.
 */
public class PaintSource {
   /** Side of one hatch tile in pixels. */
   static final int TILE = 8;
   private static PaintSource instance = null;
   private final Hashtable cache = new Hashtable();

   public static synchronized PaintSource getInstance() {
      if (instance == null) {
         instance = new PaintSource();
      }
      return instance;
   }

   /** Forgets the cached paints. */
   public synchronized void reset() {
      cache.clear();
   }

   /** A hatch of the given style in the given colour on a transparent ground. */
   public Paint getHatchPaint(int hatch, Color color) {
      return getHatchPaint(hatch, color, null);
   }

   /**
   * A hatch of the given style (0 horizontal, 1 vertical, 2 falling diagonal,
   * 3 rising diagonal, 4 cross, 5 diagonal cross) in the given colour on the
   * given background (transparent if null); null for an unknown style.
   */
   public synchronized Paint getHatchPaint(int hatch, Color color, Color background) {
      if (hatch < 0 || hatch > 5 || color == null) {
         return null;
      }
      String key = hatch + "/" + color.getRGB() + "/" + (background == null ? "-" : String.valueOf(background.getRGB()));
      Paint paint = (Paint) cache.get(key);
      if (paint == null) {
         paint = new TexturePaint(tile(hatch, color, background), new Rectangle2D.Float(0, 0, TILE, TILE));
         cache.put(key, paint);
      }
      return paint;
   }

   private static BufferedImage tile(int hatch, Color color, Color background) {
      BufferedImage image = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = image.createGraphics();
      try {
         if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, TILE, TILE);
         }
         g.setColor(color);
         int mid = TILE / 2;
         switch (hatch) {
            case 0:
               g.drawLine(0, mid, TILE - 1, mid);
               break;
            case 1:
               g.drawLine(mid, 0, mid, TILE - 1);
               break;
            case 2:
               g.drawLine(0, 0, TILE - 1, TILE - 1);
               break;
            case 3:
               g.drawLine(0, TILE - 1, TILE - 1, 0);
               break;
            case 4:
               g.drawLine(0, mid, TILE - 1, mid);
               g.drawLine(mid, 0, mid, TILE - 1);
               break;
            case 5:
               g.drawLine(0, 0, TILE - 1, TILE - 1);
               g.drawLine(0, TILE - 1, TILE - 1, 0);
               break;
         }
      } finally {
         g.dispose();
      }
      return image;
   }
}
