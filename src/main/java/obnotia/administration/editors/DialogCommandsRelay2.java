/*
 * Passes each action event, with the ListStyleDialog given at construction, to the static
 * ListStyleDialog.cancelAction, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCommandsRelay2 implements ActionListener
{
    private final ListStyleDialog owner;

    DialogCommandsRelay2(ListStyleDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        ListStyleDialog.cancelAction(owner, event);
    }
}
