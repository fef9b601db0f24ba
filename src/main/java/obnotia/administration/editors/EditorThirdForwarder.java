/*
 * Turns an action event into a call on HyperlinkDialog: each event is passed, with the dialog
 * captured at construction, to the static accessCancelDialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorThirdForwarder
    implements ActionListener
{
        EditorThirdForwarder(HyperlinkDialog hyperlinkdialog)
        {
            outer = hyperlinkdialog;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            HyperlinkDialog.accessCancelDialog(outer, actionevent);
        }

        private final HyperlinkDialog outer;
}
