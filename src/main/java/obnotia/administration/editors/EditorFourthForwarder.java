/*
 * Turns an action event into a call on HyperlinkDialog: each event is passed, with the dialog
 * captured at construction, to the static accessDismissDialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorFourthForwarder
    implements ActionListener
{
        EditorFourthForwarder(HyperlinkDialog hyperlinkdialog)
        {
            outer = hyperlinkdialog;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            HyperlinkDialog.accessDismissDialog(outer, actionevent);
        }

        private final HyperlinkDialog outer;
}
