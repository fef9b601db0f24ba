/*
 * Hands each action event, together with the FindReplaceDialog given to its constructor, to the
 * static FindReplaceDialog.callOnReplaceFieldEnter, and keeps no other state.
 */
package obnotia.administration.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplaceFieldEnterForwarder implements ActionListener {
    private final FindReplaceDialog owner;

    ReplaceFieldEnterForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindReplaceDialog.callOnReplaceFieldEnter(owner, ae);
    }
}
