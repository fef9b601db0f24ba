/*
 * Passes each change event, with the FindDialog fixed at construction, to the static
 * FindDialog.dispatchHighlightChange, and holds nothing else.
 */
package obnotia.administration.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class HighlightChangeForwarder implements ChangeListener {
    private final FindDialog owner;

    HighlightChangeForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        FindDialog.dispatchHighlightChange(owner, e);
    }
}
