/*
 * Sends each action event, with the FindReplaceDialog fixed at construction, to the static
 * FindReplaceDialog.callHideDialog, and holds nothing else.
 */
package obnotia.administration.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogForwarder implements ActionListener {
    private final FindReplaceDialog owner;

    HideDialogForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindReplaceDialog.callHideDialog(owner, ae);
    }
}
