/*
 * On window closing, passes the stored HyperlinkDialog and the event to the static
 * HyperlinkDialog.accessCloseDialog; no other window event is acted on.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HyperlinkDialogCloseAdapter extends WindowAdapter {
    private final HyperlinkDialog owner;

    HyperlinkDialogCloseAdapter(HyperlinkDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        HyperlinkDialog.accessCloseDialog(owner, e);
    }
}
