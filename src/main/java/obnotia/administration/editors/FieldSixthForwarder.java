/*
 * Turns an action event into a call on ImagePropertiesDialog2: each event goes, with the dialog
 * captured at construction, to the static handleBrowseHyperlink.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldSixthForwarder
    implements ActionListener
{

        FieldSixthForwarder(ImagePropertiesDialog2 imageproperties2)
        {
            outer = imageproperties2;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            ImagePropertiesDialog2.handleBrowseHyperlink(outer, actionevent);
        }

        private final ImagePropertiesDialog2 outer;
}
