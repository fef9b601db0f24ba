/*
 * Passes each action event, with the AttributeEditorDialog given at construction, to the static
 * AttributeEditorDialog.handleRemoveRows, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditCommandsRelay1 implements ActionListener
{
    private final AttributeEditorDialog owner;

    EditCommandsRelay1(AttributeEditorDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        AttributeEditorDialog.handleRemoveRows(owner, event);
    }
}
