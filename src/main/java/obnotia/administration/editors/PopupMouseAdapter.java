/*
 * Handles mouse releases only, passing each one with the BorderStylePanel given at construction to
 * the panel's static dispatchLeftColor; every other mouse event falls through to MouseAdapter's
 * empty methods.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {

        PopupMouseAdapter(BorderStylePanel borderstylepanel)
        {
            this.outer = borderstylepanel;
        }

        public void mouseReleased(MouseEvent mouseevent)
        {
            BorderStylePanel.dispatchLeftColor(this.outer, mouseevent);
        }

        private final BorderStylePanel outer;
}
