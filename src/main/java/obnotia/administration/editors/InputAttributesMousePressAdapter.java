/*
 * Passes each mouse press to InputAttributesDialog.dispatchOkMouseHover with the stored dialog;
 * clicks, releases, enters and exits fall through to MouseAdapter's empty methods.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InputAttributesMousePressAdapter extends MouseAdapter {
    private final InputAttributesDialog owner;

    InputAttributesMousePressAdapter(InputAttributesDialog dialogRef) {
        owner = dialogRef;
    }

    public void mousePressed(MouseEvent e) {
        InputAttributesDialog.dispatchOkMouseHover(owner, e);
    }
}
