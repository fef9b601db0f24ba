package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAreaRowsListener implements ActionListener
{
   private final TextAreaAttributesDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   TextAreaRowsListener(TextAreaAttributesDialog owner)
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
      TextAreaAttributesDialog.dispatchRowsAction(this.owner, event);
   }
}
