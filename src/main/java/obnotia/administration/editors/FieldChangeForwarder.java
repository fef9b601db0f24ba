/*
 * Turns a Swing change event into a call on ImagePropertiesDialog2: each event goes, with the
 * dialog captured at construction, to the static handleSizeCheckChanged.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FieldChangeForwarder
    implements ChangeListener
{

        FieldChangeForwarder(ImagePropertiesDialog2 imageproperties2)
        {
            outer = imageproperties2;
        }

        public void stateChanged(ChangeEvent changeevent)
        {
            ImagePropertiesDialog2.handleSizeCheckChanged(outer, changeevent);
        }

        private final ImagePropertiesDialog2 outer;

}
