package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAreaOkListener implements ActionListener
{
   private final TextAreaAttributesDialog owner;

   /**
    * Creates the listener for the given dialog.
    */
   TextAreaOkListener(TextAreaAttributesDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Forwards the ActionEvent to the dialog.
    * 
    * @param m
    *           an ActionEvent to process
    */
   public void actionPerformed(ActionEvent m)
   {
      TextAreaAttributesDialog.dispatchOk(this.owner, m);
   }
}
