/*
 * Passes mouse presses on the OK button to HyperlinkDialog.accessFocusOkButton, together with the
 * owning dialog.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OkButtonMouseAdapter extends MouseAdapter {
    private final HyperlinkDialog owner;

    OkButtonMouseAdapter(HyperlinkDialog dialog) {
        owner = dialog;
    }

    public void mousePressed(MouseEvent e) {
        HyperlinkDialog.accessFocusOkButton(owner, e);
    }
}
