/*
 * Passes each action event, with the AttributeEditorDialog given at construction, to the static
 * AttributeEditorDialog.handleConfirm, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditCommandsRelay4 implements ActionListener
{
    private final AttributeEditorDialog owner;

    EditCommandsRelay4(AttributeEditorDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        AttributeEditorDialog.handleConfirm(owner, event);
    }
}
