/*
 * Turns an action event into a call on HyperlinkDialog: each event is passed, with the dialog
 * captured at construction, to the static accessIgnoreAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorFirstForwarder
    implements ActionListener
{
        EditorFirstForwarder(HyperlinkDialog hyperlinkdialog)
        {
            outer = hyperlinkdialog;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            HyperlinkDialog.accessIgnoreAction(outer, actionevent);
        }

        private final HyperlinkDialog outer;
}
