/*
 * Relays window-closing events to SelectAttributesDialog.forwardWindowClosing, passing the dialog
 * fixed at construction; the remaining WindowAdapter callbacks keep their empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SelectAttributesDialogCloseAdapter extends WindowAdapter {
    private final SelectAttributesDialog owner;

    SelectAttributesDialogCloseAdapter(SelectAttributesDialog attrsDialog) {
        owner = attrsDialog;
    }

    public void windowClosing(WindowEvent e) {
        SelectAttributesDialog.forwardWindowClosing(owner, e);
    }
}
