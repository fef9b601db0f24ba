/*
 * Turns an action event into a call on ImagePropertiesDialog: each event goes, with the dialog
 * captured at construction, to the static handleSecondMenuAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuSecondForwarder
        implements ActionListener
{
        
        MenuSecondForwarder(ImagePropertiesDialog imageproperties)
        {
            outer = imageproperties;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            ImagePropertiesDialog.handleSecondMenuAction(outer, actionevent);
        }

        private final ImagePropertiesDialog outer;
        

}
