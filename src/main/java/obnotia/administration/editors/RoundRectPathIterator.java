/*
 * Builds a rounded-rectangle path once, when the iterator is made, from the shape's bounds and
 * four per-corner radii. It then serves its segments through a Path2D iterator that already
 * applies the given transform. All the PathIterator methods below delegate to that iterator.
 */
package obnotia.administration.editors;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

/**
 * Path of a RoundedRectShape: a rectangle whose four corners have their own radii
 * (index 0 bottom left, 1 bottom right, 2 top right, 3 top left; x radii from getPointsX,
 * y radii from getPointsY).
 */
class RoundRectPathIterator implements PathIterator {
    private final PathIterator path;

    RoundRectPathIterator(RoundedRectShape shape, AffineTransform at) {
        double x = shape.getX(), y = shape.getY(), w = shape.getWidth(), h = shape.getHeight();
        double[] rx = shape.getPointsX(), ry = shape.getPointsY();
        double[] cx = new double[4], cy = new double[4];
        for (int i = 0; i < 4; i++) {
            // Each radius is clamped between 0 and half its side; with w = 10, rx[2] = 8 becomes
            // 5. A null or short array gives square corners.
            cx[i] = rx == null || rx.length <= i ? 0 : Math.max(0, Math.min(rx[i], w / 2));
            cy[i] = ry == null || ry.length <= i ? 0 : Math.max(0, Math.min(ry[i], h / 2));
        }
        Path2D.Double p = new Path2D.Double();
        // Starts on the top edge just after the top-left corner and runs clockwise on screen. Each
        // corner is a quadratic curve whose control point is the sharp corner.
        p.moveTo(x + cx[3], y);
        p.lineTo(x + w - cx[2], y);
        p.quadTo(x + w, y, x + w, y + cy[2]);
        p.lineTo(x + w, y + h - cy[1]);
        p.quadTo(x + w, y + h, x + w - cx[1], y + h);
        p.lineTo(x + cx[0], y + h);
        p.quadTo(x, y + h, x, y + h - cy[0]);
        p.lineTo(x, y + cy[3]);
        p.quadTo(x, y, x + cx[3], y);
        p.closePath();
        path = p.getPathIterator(at);
    }

    public int getWindingRule() {
        return path.getWindingRule();
    }

    public boolean isDone() {
        return path.isDone();
    }

    public void next() {
        path.next();
    }

    public int currentSegment(float[] coords) {
        return path.currentSegment(coords);
    }

    public int currentSegment(double[] coords) {
        return path.currentSegment(coords);
    }
}
