/*
 * Turns an action event into a call on FileUrlDialog: each event is passed, with the dialog
 * captured at construction, to the static accessCloseWithoutSaving.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogSecondForwarder
    implements ActionListener
{
        DialogSecondForwarder(FileUrlDialog fileurldialog)
        {
           outer = fileurldialog;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            FileUrlDialog.accessCloseWithoutSaving(outer, actionevent);
        }

        private final FileUrlDialog outer;
}
