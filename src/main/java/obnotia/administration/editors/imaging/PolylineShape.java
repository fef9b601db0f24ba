/*
 * Builds an open path through the first n points of the two arrays, left unclosed; n of zero or
 * less gives an empty path.
 */
package obnotia.administration.editors.imaging;

import java.awt.geom.Path2D;

/**
 * An open line through points with float coordinates.
 */
public class PolylineShape extends Path2D.Float {
   public PolylineShape(float[] xs, float[] ys, int n) {
      super(WIND_NON_ZERO, Math.max(n, 1));
      if (n <= 0) {
         return;
      }
      moveTo(xs[0], ys[0]);
      for (int i = 1; i < n; i++) {
         lineTo(xs[i], ys[i]);
      }
   }
}
