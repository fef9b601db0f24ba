/*
 * Sends each action event, with the FindDialog fixed at construction, to the static
 * FindDialog.dispatchFindNextAction, and holds nothing else.
 */
package obnotia.administration.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindNextActionForwarder implements ActionListener {
    private final FindDialog owner;

    FindNextActionForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindDialog.dispatchFindNextAction(owner, ae);
    }
}
