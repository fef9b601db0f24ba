/*
 * Forwards each action event, with the panel given at construction, to SelectionPanel's static
 * colour-selection dispatcher, and keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorButtonListener implements ActionListener
{
    private final SelectionPanel owner;

    ColorButtonListener(SelectionPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        SelectionPanel.dispatchSelectColor(owner, event);
    }
}
