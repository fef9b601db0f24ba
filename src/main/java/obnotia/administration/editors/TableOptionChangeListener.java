package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TableOptionChangeListener implements ChangeListener
{
   private final TableEditorDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   TableOptionChangeListener(TableEditorDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Forwards the ChangeEvent to the dialog.
    * 
    * @param e
    *           A ChangeEvent object to process
    */
   public void stateChanged(ChangeEvent e)
   {
      TableEditorDialog.handleOptionChange(this.owner, e);
   }
}
