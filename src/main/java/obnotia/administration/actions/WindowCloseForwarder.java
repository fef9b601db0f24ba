/*
 * Acts only on window closing, handing that event and the FindReplaceDialog fixed at construction
 * to FindReplaceDialog.callOnWindowClosing; other window events do nothing.
 */
package obnotia.administration.actions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder extends WindowAdapter {
    private final FindReplaceDialog owner;

    WindowCloseForwarder(FindReplaceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        FindReplaceDialog.callOnWindowClosing(owner, e);
    }
}
