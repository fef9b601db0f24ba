/*
 * Hands every selection change of the list it listens to, with its event, to SelectionPanel's
 * static dispatchStyleSelected for the panel given at construction.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class StyleSelectionListener implements ListSelectionListener
{
    private final SelectionPanel owner;

    StyleSelectionListener(SelectionPanel owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        SelectionPanel.dispatchStyleSelected(owner, event);
    }
}
