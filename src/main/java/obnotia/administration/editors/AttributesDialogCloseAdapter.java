/*
 * Relays a closing window event to AttributesDialog.dispatchWindowClosing together with the dialog
 * stored at construction; all other window callbacks keep their empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AttributesDialogCloseAdapter extends WindowAdapter {
    private final AttributesDialog owner;

    AttributesDialogCloseAdapter(AttributesDialog direction) {
        owner = direction;
    }

    public void windowClosing(WindowEvent e) {
        AttributesDialog.dispatchWindowClosing(owner, e);
    }
}
