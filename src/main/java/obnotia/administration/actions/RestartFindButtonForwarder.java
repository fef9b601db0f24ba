/*
 * Hands each action event, together with the FindReplaceDialog given to its constructor, to the
 * static FindReplaceDialog.callRestartFindFromButton, and keeps no other state.
 */
package obnotia.administration.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestartFindButtonForwarder implements ActionListener {
    private final FindReplaceDialog owner;

    RestartFindButtonForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindReplaceDialog.callRestartFindFromButton(owner, ae);
    }
}
