/*
 * Forwards the window-closing event and the PagePropertiesDialog captured by the constructor to
 * the static PagePropertiesDialog.onWindowClosing; other window events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PagePropertiesDialogCloseAdapter extends WindowAdapter {
    private final PagePropertiesDialog owner;

    PagePropertiesDialogCloseAdapter(PagePropertiesDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        PagePropertiesDialog.onWindowClosing(owner, e);
    }
}
