/*
 * Passes each action event, with the TextInputDialog given at construction, to the static
 * TextInputDialog.handleCancel, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyCommandsRelay3 implements ActionListener
{
    private final TextInputDialog owner;

    KeyCommandsRelay3(TextInputDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        TextInputDialog.handleCancel(owner, event);
    }
}
