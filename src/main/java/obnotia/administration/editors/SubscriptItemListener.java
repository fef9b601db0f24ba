/*
 * Passes each item state change it receives, with the panel given at construction, to the static
 * SelectionPanel.dispatchSubscriptItem.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SubscriptItemListener implements ItemListener
{
    private final SelectionPanel owner;

    SubscriptItemListener(SelectionPanel owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event)
    {
        SelectionPanel.dispatchSubscriptItem(owner, event);
    }
}
