package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputNameListener implements ActionListener
{
   private final InputAttributesDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   InputNameListener(InputAttributesDialog owner)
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
      InputAttributesDialog.dispatchStyleClassAction(this.owner, event);
   }
}
