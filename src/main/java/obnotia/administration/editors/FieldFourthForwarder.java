/*
 * Turns an action event into a call on ImagePropertiesDialog2: each event goes, with the dialog
 * captured at construction, to the static handleHyperlinkFieldAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldFourthForwarder
    implements ActionListener
{

        FieldFourthForwarder(ImagePropertiesDialog2 imageproperties2)
        {
            outer = imageproperties2;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            ImagePropertiesDialog2.handleHyperlinkFieldAction(outer, actionevent);
        }

        private final ImagePropertiesDialog2 outer;
}
