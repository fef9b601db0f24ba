/*
 * Turns an action event into a call on ImagePropertiesDialog2: each event goes, with the dialog
 * captured at construction, to the static handleCancel.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldThirdForwarder
    implements ActionListener
{

        FieldThirdForwarder(ImagePropertiesDialog2 imageproperties2)
        {
            this.outer = imageproperties2;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            ImagePropertiesDialog2.handleCancel(this.outer, actionevent);
        }
        
        private final ImagePropertiesDialog2 outer;
}
