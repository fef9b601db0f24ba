package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputValueListener implements ActionListener
{
   private final InputAttributesDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   InputValueListener(InputAttributesDialog owner)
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
      InputAttributesDialog.dispatchFieldTypeAction(this.owner, event);
   }
}
