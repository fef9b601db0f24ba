/*
 * Passes OK button actions to SelectionPanel.dispatchOk, together with the panel it was made for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{
    private final SelectionPanel owner;

    OkActionListener(SelectionPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        SelectionPanel.dispatchOk(owner, event);
    }
}
