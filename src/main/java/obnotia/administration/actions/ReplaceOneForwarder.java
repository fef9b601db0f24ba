/*
 * Passes each action event, with the FindReplaceDialog fixed at construction, to the static
 * FindReplaceDialog.callReplaceOne, and holds nothing else.
 */
package obnotia.administration.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplaceOneForwarder implements ActionListener {
    private final FindReplaceDialog owner;

    ReplaceOneForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindReplaceDialog.callReplaceOne(owner, ae);
    }
}
