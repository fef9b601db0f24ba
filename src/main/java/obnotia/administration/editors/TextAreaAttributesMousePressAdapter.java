/*
 * Routes each mouse press to TextAreaAttributesDialog.dispatchOkMouseHover with the stored dialog;
 * clicks, releases, enters and exits keep MouseAdapter's empty behaviour.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TextAreaAttributesMousePressAdapter extends MouseAdapter {
    private final TextAreaAttributesDialog owner;

    TextAreaAttributesMousePressAdapter(TextAreaAttributesDialog dialogRef) {
        owner = dialogRef;
    }

    public void mousePressed(MouseEvent e) {
        TextAreaAttributesDialog.dispatchOkMouseHover(owner, e);
    }
}
