/*
 * Passes mouse presses on the OK button to SelectAttributesDialog.forwardFocusOkButton, together
 * with the owning dialog.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OkButtonMouseListener2 extends MouseAdapter
{
    private final SelectAttributesDialog owner;

    OkButtonMouseListener2(SelectAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent event)
    {
        SelectAttributesDialog.forwardFocusOkButton(owner, event);
    }
}
