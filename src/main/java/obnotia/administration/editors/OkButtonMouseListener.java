/*
 * Passes mouse presses on the OK button to InputTagDialog2.relayOkButtonMouse, together with the
 * owning dialog.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OkButtonMouseListener extends MouseAdapter
{
    private final InputTagDialog2 owner;

    OkButtonMouseListener(InputTagDialog2 owner)
    {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent event)
    {
        InputTagDialog2.relayOkButtonMouse(owner, event);
    }
}
