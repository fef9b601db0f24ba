/*
 * Passes list selection changes to SelectionPanel.dispatchSizeSelected, together with the panel it
 * was made for.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SizeSelectionListener implements ListSelectionListener
{
    private final SelectionPanel owner;

    SizeSelectionListener(SelectionPanel owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        SelectionPanel.dispatchSizeSelected(owner, event);
    }
}
