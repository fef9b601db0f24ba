/*
 * Sends the window-closing event to SelectionPanel.dispatchWindowClosing with the panel stored at
 * construction; no other window event is acted on.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SelectionPanelCloseAdapter extends WindowAdapter {
    private final SelectionPanel owner;

    SelectionPanelCloseAdapter(SelectionPanel panelRef) {
        owner = panelRef;
    }

    public void windowClosing(WindowEvent e) {
        SelectionPanel.dispatchWindowClosing(owner, e);
    }
}
