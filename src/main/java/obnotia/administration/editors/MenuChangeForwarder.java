/*
 * Turns a Swing change event into a call on ImagePropertiesDialog: each event goes, with the
 * dialog captured at construction, to the static handleSizeCheck.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MenuChangeForwarder
        implements ChangeListener
{

        MenuChangeForwarder(ImagePropertiesDialog imageproperties)
        {
        outer = imageproperties;
        }

        public void stateChanged(ChangeEvent changeevent)
        {
            ImagePropertiesDialog.handleSizeCheck(outer, changeevent);
        }

        private final ImagePropertiesDialog outer;

}
