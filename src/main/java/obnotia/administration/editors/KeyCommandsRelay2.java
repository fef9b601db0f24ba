/*
 * Passes each action event, with the TextInputDialog given at construction, to the static
 * TextInputDialog.handleConfirm, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyCommandsRelay2 implements ActionListener
{
    private final TextInputDialog owner;

    KeyCommandsRelay2(TextInputDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        TextInputDialog.handleConfirm(owner, event);
    }
}
