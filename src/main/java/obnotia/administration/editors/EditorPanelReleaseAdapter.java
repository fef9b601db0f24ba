package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorPanelReleaseAdapter extends MouseAdapter
{
   private final EditorPanel owner;

   /**
    * Creates the adapter for the given panel.
    */
   EditorPanelReleaseAdapter(EditorPanel owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Forwards the mouse release to the panel.
    * 
    * @param event
    *           A MouseEvent object to process
    */
   public void mouseReleased(MouseEvent event)
   {
      EditorPanel.handleMouseReleased(this.owner, event);
   }
}
