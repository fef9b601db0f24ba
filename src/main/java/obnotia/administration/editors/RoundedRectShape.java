/*
 * Holds a rectangle with zero corner arcs plus two coordinate arrays, and hands out a
 * RoundRectPathIterator instead of RoundRectangle2D's own path iterator.
 */
package obnotia.administration.editors;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;

public class RoundedRectShape extends RoundRectangle2D.Float {
  double [] pointsX;
  double [] pointsY;

  public RoundedRectShape(float x, float y, float width, float height, double [] pointX, double [] pointY) {
    setRoundRect(x, y, width, height, 0.0F, 0.0F);
    // The arrays are kept by reference, so later changes made by the caller show through the
    // getters.
    pointsX = pointX;
    pointsY = pointY;
  }

  public double [] getPointsX() {
    return pointsX;
  }

  public double [] getPointsY() {
    return pointsY;
  }
  public PathIterator getPathIterator(AffineTransform affinetransform) {
    return new RoundRectPathIterator(this, affinetransform);
  }
}
