/*
 * Passes only mouse releases, with the BorderStylePanel given at construction, to
 * BorderStylePanel.dispatchTopColor; other mouse events keep MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PaneMouseReleaseHandler extends MouseAdapter
{
    private final BorderStylePanel owner;

    PaneMouseReleaseHandler(BorderStylePanel owner)
    {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent event)
    {
        BorderStylePanel.dispatchTopColor(owner, event);
    }
}
