/*
 * Passes each action event, with the ListStyleDialog given at construction, to the static
 * ListStyleDialog.okAction, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCommandsRelay1 implements ActionListener
{
    private final ListStyleDialog owner;

    DialogCommandsRelay1(ListStyleDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        ListStyleDialog.okAction(owner, event);
    }
}
