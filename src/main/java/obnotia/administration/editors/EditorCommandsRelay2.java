/*
 * Passes each action event, with the CharacterMapDialog given at construction, to the static
 * CharacterMapDialog.forwardInsertClicked, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorCommandsRelay2 implements ActionListener
{
    private final CharacterMapDialog owner;

    EditorCommandsRelay2(CharacterMapDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        CharacterMapDialog.forwardInsertClicked(owner, event);
    }
}
