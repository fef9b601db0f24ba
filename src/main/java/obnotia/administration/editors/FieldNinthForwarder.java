/*
 * Turns an action event into a call on ImagePropertiesDialog2: each event goes, with the dialog
 * captured at construction, to the static handleHeightPercentAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldNinthForwarder
        implements ActionListener
{

        FieldNinthForwarder(ImagePropertiesDialog2 imageproperties2)
        {
            this.outer = imageproperties2;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            ImagePropertiesDialog2.handleHeightPercentAction(this.outer, actionevent);
        }

        private final ImagePropertiesDialog2 outer;
}
