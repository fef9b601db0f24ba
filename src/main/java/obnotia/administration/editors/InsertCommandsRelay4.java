/*
 * Passes each action event, with the InputTagDialog2 given at construction, to the static
 * InputTagDialog2.relayStyleClassChanged, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertCommandsRelay4 implements ActionListener
{
    private final InputTagDialog2 owner;

    InsertCommandsRelay4(InputTagDialog2 owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        InputTagDialog2.relayStyleClassChanged(owner, event);
    }
}
