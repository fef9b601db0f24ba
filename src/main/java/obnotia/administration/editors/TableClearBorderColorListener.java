package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableClearBorderColorListener implements ActionListener
{
   private final TableEditorDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   TableClearBorderColorListener(TableEditorDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Forwards the ActionEvent to the dialog.
    * 
    * @param event
    *           An ActionEvent object to process
    */
   public void actionPerformed(ActionEvent event)
   {
      TableEditorDialog.clearBorderColor(this.owner, event);
   }
}
