/*
 * Turns an action event into a call on ImagePropertiesDialog: each event goes, with the dialog
 * captured at construction, to the static handleBrowse.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuFirstForwarder
        implements ActionListener
{
      
        MenuFirstForwarder(ImagePropertiesDialog imageproperties)
        {
            outer = imageproperties;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            ImagePropertiesDialog.handleBrowse (outer, actionevent);
        }

        private final ImagePropertiesDialog outer;
        
  
}
