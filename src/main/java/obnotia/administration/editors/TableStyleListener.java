package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableStyleListener implements ActionListener
{
   private final TableEditorDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   TableStyleListener(TableEditorDialog owner)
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
      TableEditorDialog.handleStyleAction(this.owner, e);
   }
}
