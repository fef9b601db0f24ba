/*
 * Passes each change event, together with the FindDialog given to its constructor, to the static
 * FindDialog.dispatchIgnoreCaseChange, and holds nothing else.
 */
package obnotia.administration.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class IgnoreCaseChangeForwarder implements ChangeListener {
    private final FindDialog owner;

    IgnoreCaseChangeForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        FindDialog.dispatchIgnoreCaseChange(owner, e);
    }
}
