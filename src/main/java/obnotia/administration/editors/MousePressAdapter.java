/*
 * Forwards each mouse press to MouseHandler's static dispatch with the stored owner; the owner
 * gets no other mouse events from this adapter.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MousePressAdapter extends MouseAdapter {
   private final MouseHandler owner;

   MousePressAdapter(MouseHandler owner) {
      this.owner = owner;
   }

   public void mousePressed(MouseEvent e) {
      MouseHandler.dispatchMousePressed(this.owner, e);
   }
}
