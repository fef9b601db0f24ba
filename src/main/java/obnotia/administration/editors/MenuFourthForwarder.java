/*
 * Turns an action event into a call on ImagePropertiesDialog: each event goes, with the dialog
 * captured at construction, to the static handleFourthMenuAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuFourthForwarder
        implements ActionListener
{
        

        MenuFourthForwarder(ImagePropertiesDialog imageproperties)
        {
            this.outer = imageproperties;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            ImagePropertiesDialog.handleFourthMenuAction(outer, actionevent);
        }

        private final ImagePropertiesDialog outer;
        

}
