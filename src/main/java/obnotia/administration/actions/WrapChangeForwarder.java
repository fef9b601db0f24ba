/*
 * Hands each change event, with the FindReplaceDialog fixed at construction, to the static
 * FindReplaceDialog.callOnWrapChange, and keeps no other state.
 */
package obnotia.administration.actions;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WrapChangeForwarder implements ChangeListener {
    private final FindReplaceDialog owner;

    WrapChangeForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        FindReplaceDialog.callOnWrapChange(owner, e);
    }
}
