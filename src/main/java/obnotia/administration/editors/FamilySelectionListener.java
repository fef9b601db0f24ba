/*
 * Passes every selection change of a list to SelectionPanel.dispatchFamilySelected, together with
 * the panel this listener was built for.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FamilySelectionListener implements ListSelectionListener
{
    private final SelectionPanel owner;

    FamilySelectionListener(SelectionPanel owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        SelectionPanel.dispatchFamilySelected(owner, event);
    }
}
