package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableEditorOkMouseListener extends MouseAdapter
{
   private final TableEditorDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   TableEditorOkMouseListener(TableEditorDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Forwards the click on the OK button to the dialog.
    */
   public void mouseClicked(MouseEvent e)
   {
      TableEditorDialog.handleOkMouseClicked(this.owner, e);
   }

   /**
    * Forwards the mouse leaving the OK button to the dialog.
    */
   public void mouseExited(MouseEvent e)
   {
      TableEditorDialog.handleOkMouseExited(this.owner, e);
   }
}
