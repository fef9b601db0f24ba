/*
 * Passes each change event, with the FindDialog fixed at construction, to the static
 * FindDialog.dispatchDirectionChange, and holds nothing else.
 */
package obnotia.administration.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DirectionChangeForwarder implements ChangeListener {
    private final FindDialog owner;

    DirectionChangeForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        FindDialog.dispatchDirectionChange(owner, e);
    }
}
