/*
 * Turns an action event into a call on FileUrlDialog: each event is passed, with the dialog
 * captured at construction, to the static accessAcceptInput.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogFourthForwarder
    implements ActionListener
{
        DialogFourthForwarder(FileUrlDialog fileurldialog)
        {
            outer = fileurldialog;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            FileUrlDialog.accessAcceptInput(outer, actionevent);
        }

        private final FileUrlDialog outer;
}
