/*
 * A component that paints a dashed, black, 1-pixel line through its middle, horizontal by default
 * or vertical after setOrientation(VERTICAL).
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class OrientationLine extends JComponent {
   static float[] dashPattern = new float[]{3.0F};
   static BasicStroke dashStroke;
   public static final int HORIZONTAL = 0;
   public static final int VERTICAL = 1;
   int orientation = 0;

   public void paint(Graphics g1) {
      g1.setColor(Color.black);
      ((Graphics2D)g1).setStroke(dashStroke);
      // The line is drawn at half the height, so a component 21 high gets its line at y 10.
      // Orientation values other than 0 and 1 paint nothing.
      if (this.orientation == 0) {
         g1.drawLine(0, this.getHeight() / 2, this.getWidth(), this.getHeight() / 2);
      }

      if (this.orientation == 1) {
         g1.drawLine(this.getWidth() / 2, 0, this.getWidth() / 2, this.getHeight());
      }

   }

   public void setOrientation(int orientation) {
      this.orientation = orientation;
   }

   static {
      // The dash array {3} draws 3 pixels and then skips 3; the two zeros are CAP_BUTT and
      // JOIN_MITER.
      dashStroke = new BasicStroke(1.0F, 0, 0, 1.0F, dashPattern, 0.0F);
   }
}
