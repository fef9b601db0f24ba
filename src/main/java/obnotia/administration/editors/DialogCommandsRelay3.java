/*
 * Passes each action event, with the ListStyleDialog given at construction, to the static
 * ListStyleDialog.handleAction, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCommandsRelay3 implements ActionListener
{
    private final ListStyleDialog owner;

    DialogCommandsRelay3(ListStyleDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        ListStyleDialog.handleAction(owner, event);
    }
}
