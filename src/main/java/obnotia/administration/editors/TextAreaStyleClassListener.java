package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAreaStyleClassListener implements ActionListener
{
   private final TextAreaAttributesDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   TextAreaStyleClassListener(TextAreaAttributesDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Forwards the ActionEvent to the dialog.
    * 
    * @param k
    *           an ActionEvent to process
    */
   public void actionPerformed(ActionEvent k)
   {
      TextAreaAttributesDialog.dispatchStyleClassAction(this.owner, k);
   }
}
