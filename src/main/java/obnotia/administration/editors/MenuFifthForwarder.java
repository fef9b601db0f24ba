/*
 * Turns an action event into a call on ImagePropertiesDialog: each event goes, with the dialog
 * captured at construction, to the static handleCancel.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuFifthForwarder
        implements ActionListener
{
  

        MenuFifthForwarder(ImagePropertiesDialog imageproperties)
        {
            outer = imageproperties;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            ImagePropertiesDialog.handleCancel(outer, actionevent);
        }

        private final ImagePropertiesDialog outer;

}
