/*
 * Forwards each action event, with the panel given at construction, to SelectionPanel's static
 * cancel dispatcher, and keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
    private final SelectionPanel owner;

    CancelActionListener(SelectionPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        SelectionPanel.dispatchCancel(owner, event);
    }
}
