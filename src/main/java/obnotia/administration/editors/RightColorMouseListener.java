/*
 * Passes mouse releases to BorderStylePanel.dispatchRightColor, together with the panel it was
 * made for.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RightColorMouseListener extends MouseAdapter
{
    private final BorderStylePanel owner;

    RightColorMouseListener(BorderStylePanel owner)
    {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent event)
    {
        BorderStylePanel.dispatchRightColor(owner, event);
    }
}
