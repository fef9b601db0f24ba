/*
 * Turns an action event into a call on ImagePropertiesDialog: each event goes, with the dialog
 * captured at construction, to the static handleOk.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuSixthForwarder
        implements ActionListener
{

        MenuSixthForwarder(ImagePropertiesDialog imageproperties)
        {
            outer = imageproperties;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            ImagePropertiesDialog.handleOk(outer, actionevent);
        }

        private final ImagePropertiesDialog outer;
        
        
}
