/*
 * A Runnable that tiles an icon over a rectangle. It paints the icon at every grid point from
 * (minX, minY) up to, but not including, (maxX, maxY), stepping stepX across and stepY down. It
 * fills one column at a time: x is the outer loop and y the inner one. The painting uses the
 * Graphics object captured at construction, and it passes no component to paintIcon.
 */
package obnotia.administration.editors;

import java.awt.Graphics;

import javax.swing.ImageIcon;

class TiledIconPainter implements Runnable {
    float minX;
    float minY;
    float maxX;
    float maxY;
    ImageIcon icon;
    Graphics graphics;
    /**
     * Both steps must be positive for a non-empty range; a zero or negative step keeps the loop
     * painting at the same or falling coordinates.
     */
    int stepY;
    int stepX;
    private final BackgroundPainter owner;

    /**
     * Note the argument order: stepY comes before stepX, unlike the fields' roles in the loop.
     */
    TiledIconPainter(BackgroundPainter owner, float minX, float minY, float maxX, float maxY, ImageIcon icon, Graphics graphics, int stepY, int stepX) {
        this.owner = owner;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.stepX = stepX;
        this.stepY = stepY;
        this.graphics = graphics;
        this.icon = icon;
    }

    public void run() {
        int flag = EditorUtils.flag;
        // Bounds are cast to int, which truncates toward zero: minX 0.9 starts at 0 and maxX 25.7
        // stops before 25, so stepX 10 paints at x 0, 10 and 20.
        int x = (int)minX;

        while(true) {
            if (x < (int)maxX) {
                int y = (int)minY;

                while(true) {
                    // Once y reaches maxY the column is done, x moves one step right, and y
                    // restarts at minY.
                    if (y >= (int)maxY) {
                        x += stepX;
                        break;
                    }

                    icon.paintIcon(null, graphics, x, y);
                    y += stepY;
                    if (flag == 0) {
                        continue;
                    }
                    break;
                }

                if (flag == 0) {
                    continue;
                }
            }

            return;
        }
    }
}
