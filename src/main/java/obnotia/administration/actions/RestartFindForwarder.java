/*
 * Passes each action event, together with the FindReplaceDialog given to its constructor, to the
 * static FindReplaceDialog.callRestartFind, and holds nothing else.
 */
package obnotia.administration.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestartFindForwarder implements ActionListener {
    private final FindReplaceDialog owner;

    RestartFindForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        FindReplaceDialog.callRestartFind(owner, ae);
    }
}
