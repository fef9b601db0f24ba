/*
 * Turns an action event into a call on FileUrlDialog: each event is passed, with the dialog
 * captured at construction, to the static accessDismissDialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogFirstForwarder
    implements ActionListener
{
        DialogFirstForwarder(FileUrlDialog fileurldialog)
        {
            outer = fileurldialog;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            FileUrlDialog.accessDismissDialog(outer, actionevent);
        }

        private final FileUrlDialog outer;
}
