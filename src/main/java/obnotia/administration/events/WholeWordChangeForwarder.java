/*
 * Passes each change event, with the FindDialog fixed at construction, to the static
 * FindDialog.dispatchWholeWordChange, and holds nothing else.
 */
package obnotia.administration.events;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WholeWordChangeForwarder implements ChangeListener {
    private final FindDialog owner;

    WholeWordChangeForwarder(FindDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        FindDialog.dispatchWholeWordChange(owner, e);
    }
}
