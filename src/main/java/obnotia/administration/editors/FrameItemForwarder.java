/*
 * Turns an AWT item event into a call on CharacterMapDialog: each event goes, with the dialog
 * captured at construction, to the static forwardFontSelected.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FrameItemForwarder
    implements ItemListener
{
        FrameItemForwarder(CharacterMapDialog charactermapdialog)
        {
            outer = charactermapdialog;
        }

        public void itemStateChanged(ItemEvent itemevent)
        {
            CharacterMapDialog.forwardFontSelected(outer, itemevent);
        }

        private final CharacterMapDialog outer;
}
