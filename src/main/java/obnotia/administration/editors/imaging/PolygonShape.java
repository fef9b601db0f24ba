package obnotia.administration.editors.imaging;

import java.awt.geom.Path2D;

/**
 * A closed polygon with float coordinates (filled with the even-odd rule,
 * the metafile default).
 */
public class PolygonShape extends Path2D.Float {
   public PolygonShape(float[] xs, float[] ys, int n) {
      super(WIND_EVEN_ODD, Math.max(n, 1));
      if (n <= 0) {
         return;
      }
      moveTo(xs[0], ys[0]);
      for (int i = 1; i < n; i++) {
         lineTo(xs[i], ys[i]);
      }
      closePath();
   }
}
