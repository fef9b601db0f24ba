/*
 * Passes every change event, together with the FindReplaceDialog given to its constructor, to
 * FindReplaceDialog.callOnCaseChange, and holds no other state.
 */
package obnotia.administration.actions;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CaseChangeForwarder implements ChangeListener {
    private final FindReplaceDialog owner;

    CaseChangeForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent ce) {
        FindReplaceDialog.callOnCaseChange(owner, ce);
    }
}
