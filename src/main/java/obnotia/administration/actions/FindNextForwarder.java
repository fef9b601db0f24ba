/*
 * Sends each action event, with the FindReplaceDialog fixed at construction, to the static
 * FindReplaceDialog.callFindNext, and holds nothing else.
 */
package obnotia.administration.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindNextForwarder implements ActionListener {
    private final FindReplaceDialog owner;

    FindNextForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindReplaceDialog.callFindNext(owner, ae);
    }
}
