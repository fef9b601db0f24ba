/*
 * Forwards each mouse press on the listened component to SelectionPanel.dispatchOkMouse, together
 * with the owning panel supplied at construction.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OwnerMouseAdapter
    extends MouseAdapter {
  private final SelectionPanel owner;

  OwnerMouseAdapter(SelectionPanel selectionPanel) {
    this.owner = selectionPanel;
  }

  public void mousePressed(MouseEvent event) {
    SelectionPanel.dispatchOkMouse(owner, event);
  }
}
