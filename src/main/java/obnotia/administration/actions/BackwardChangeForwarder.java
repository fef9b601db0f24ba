/*
 * Hands each change event, with the FindReplaceDialog fixed at construction, to the static
 * FindReplaceDialog.callOnBackwardChange, and keeps no other state.
 */
package obnotia.administration.actions;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BackwardChangeForwarder implements ChangeListener {
    private final FindReplaceDialog owner;

    BackwardChangeForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent ce) {
        FindReplaceDialog.callOnBackwardChange(owner, ce);
    }
}
