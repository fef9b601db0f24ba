package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAreaCancelListener implements ActionListener
{
   private final TextAreaAttributesDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   TextAreaCancelListener(TextAreaAttributesDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Forwards the ActionEvent to the dialog.
    * 
    * @param e
    *           an ActionEvent to process
    */
   public void actionPerformed(ActionEvent e)
   {
      TextAreaAttributesDialog.dispatchCancel(this.owner, e);
   }
}
