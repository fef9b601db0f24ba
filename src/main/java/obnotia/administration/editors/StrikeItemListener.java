/*
 * Passes item state changes to SelectionPanel.dispatchStrikeItem, together with the panel it was
 * made for.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StrikeItemListener implements ItemListener
{
    private final SelectionPanel owner;

    StrikeItemListener(SelectionPanel owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event)
    {
        SelectionPanel.dispatchStrikeItem(owner, event);
    }
}
