/*
 * Turns an action event into a call on HyperlinkDialog: each event is passed, with the dialog
 * captured at construction, to the static accessBrowseUrl.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorSecondForwarder
    implements ActionListener
{
        EditorSecondForwarder(HyperlinkDialog hyperlinkdialog)
        {
            outer = hyperlinkdialog;
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            HyperlinkDialog.accessBrowseUrl(outer, actionevent);
        }

        private final HyperlinkDialog outer;
}
