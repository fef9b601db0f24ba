/*
 * Rectangle that bounds a circle given by centre and radius, and keeps the ImageMap it belongs to.
 */
package obnotia.administration.editors;

import java.awt.Rectangle;

class CircularHitArea extends Rectangle {
    private final ImageMap map;

    public CircularHitArea(ImageMap map, int centerX, int centerY, int radius) {
        // The corner sits one radius up and left of the centre and each side is the diameter:
        // centre (10,20), radius 5 gives x 5, y 15, 10 by 10.
        super(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
        this.map = map;
    }
}
