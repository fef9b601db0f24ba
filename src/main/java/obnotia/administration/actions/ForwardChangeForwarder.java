/*
 * Hands each change event, with the FindReplaceDialog fixed at construction, to the static
 * FindReplaceDialog.callOnForwardChange, and keeps no other state.
 */
package obnotia.administration.actions;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ForwardChangeForwarder implements ChangeListener {
    private final FindReplaceDialog owner;

    ForwardChangeForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent ce) {
        FindReplaceDialog.callOnForwardChange(owner, ce);
    }
}
