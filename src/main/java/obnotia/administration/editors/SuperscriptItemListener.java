/*
 * Passes each item state change it receives, with the panel given at construction, to the static
 * SelectionPanel.dispatchSuperscriptItem.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SuperscriptItemListener implements ItemListener
{
    private final SelectionPanel owner;

    SuperscriptItemListener(SelectionPanel owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event)
    {
        SelectionPanel.dispatchSuperscriptItem(owner, event);
    }
}
