/*
 * Passes each action event, with the FindReplaceDialog fixed at construction, to the static
 * FindReplaceDialog.callReplaceAll, and holds nothing else.
 */
package obnotia.administration.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplaceAllForwarder implements ActionListener {
    private final FindReplaceDialog owner;

    ReplaceAllForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindReplaceDialog.callReplaceAll(owner, ae);
    }
}
