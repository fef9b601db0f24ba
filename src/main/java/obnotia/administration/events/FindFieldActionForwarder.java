/*
 * Sends each action event, with the FindDialog fixed at construction, to the static
 * FindDialog.dispatchFindFieldAction, and holds nothing else.
 */
package obnotia.administration.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindFieldActionForwarder implements ActionListener {
    private final FindDialog owner;

    FindFieldActionForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindDialog.dispatchFindFieldAction(owner, ae);
    }
}
