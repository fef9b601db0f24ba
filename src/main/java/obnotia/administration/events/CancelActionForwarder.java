/*
 * Sends each action event, with the FindDialog fixed at construction, to the static
 * FindDialog.dispatchCancelAction, and holds nothing else.
 */
package obnotia.administration.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionForwarder implements ActionListener {
    private final FindDialog owner;

    CancelActionForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindDialog.dispatchCancelAction(owner, ae);
    }
}
