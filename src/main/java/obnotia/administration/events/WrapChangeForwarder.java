/*
 * Passes each change event, with the FindDialog fixed at construction, to the static
 * FindDialog.dispatchWrapChange, and holds nothing else.
 */
package obnotia.administration.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WrapChangeForwarder implements ChangeListener {
    private final FindDialog owner;

    WrapChangeForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        FindDialog.dispatchWrapChange(owner, e);
    }
}
