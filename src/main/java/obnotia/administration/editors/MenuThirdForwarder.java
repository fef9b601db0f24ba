/*
 * Turns an action event into a call on ImagePropertiesDialog: each event goes, with the dialog
 * captured at construction, to the static handleThirdMenuAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuThirdForwarder
        implements ActionListener
{
        

        MenuThirdForwarder(ImagePropertiesDialog imageproperties)
        {
            outer = imageproperties;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            ImagePropertiesDialog.handleThirdMenuAction(outer, actionevent);
        }

        private final ImagePropertiesDialog outer;
        
        
}
