/*
 * Passes each item state change it receives, with the panel given at construction, to the static
 * SelectionPanel.dispatchUnderlineItem.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UnderlineItemListener implements ItemListener
{
    private final SelectionPanel owner;

    UnderlineItemListener(SelectionPanel owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event)
    {
        SelectionPanel.dispatchUnderlineItem(owner, event);
    }
}
