package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableSizeListener implements ActionListener
{
   private final TableEditorDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   TableSizeListener(TableEditorDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Forwards the ActionEvent to the dialog.
    * 
    * @param e
    *           An ActionEvent object to process
    */
   public void actionPerformed(ActionEvent e)
   {
      TableEditorDialog.handleSizeAction(this.owner, e);
   }
}
