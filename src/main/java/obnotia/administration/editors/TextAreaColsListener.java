package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAreaColsListener implements ActionListener
{
   private final TextAreaAttributesDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   TextAreaColsListener(TextAreaAttributesDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Forwards the ActionEvent to the dialog.
    * 
    * @param event
    *           an ActionEvent to process
    */
   public void actionPerformed(ActionEvent event)
   {
      TextAreaAttributesDialog.dispatchColsAction(this.owner, event);
   }
}
