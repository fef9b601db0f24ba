/*
 * Relays the window-closing event to HelpPageDialog.relayWindowClosing with the dialog stored at
 * construction; the other WindowAdapter callbacks stay empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HelpPageDialogCloseAdapter extends WindowAdapter {
    private final HelpPageDialog owner;

    HelpPageDialogCloseAdapter(HelpPageDialog helpBrowser) {
        owner = helpBrowser;
    }

    public void windowClosing(WindowEvent e) {
        HelpPageDialog.relayWindowClosing(owner, e);
    }
}
