/*
 * Acts only on window closing, handing that event and the FindDialog fixed at construction to
 * FindDialog.dispatchWindowClosing; other window events do nothing.
 */
package obnotia.administration.events;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder extends WindowAdapter {
    private final FindDialog owner;

    WindowCloseForwarder(FindDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        FindDialog.dispatchWindowClosing(owner, e);
    }
}
