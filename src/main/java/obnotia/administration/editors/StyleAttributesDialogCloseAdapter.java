/*
 * On window closing, passes the StyleAttributesDialog held since construction and the event to the
 * static StyleAttributesDialog.relayWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StyleAttributesDialogCloseAdapter extends WindowAdapter {
    private final StyleAttributesDialog owner;

    StyleAttributesDialogCloseAdapter(StyleAttributesDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        StyleAttributesDialog.relayWindowClosing(owner, e);
    }
}
