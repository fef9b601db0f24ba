/*
 * Sends each action event, with the FindDialog fixed at construction, to the static
 * FindDialog.dispatchReplaceAction, and holds nothing else.
 */
package obnotia.administration.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplaceActionForwarder implements ActionListener {
    private final FindDialog owner;

    ReplaceActionForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindDialog.dispatchReplaceAction(owner, ae);
    }
}
