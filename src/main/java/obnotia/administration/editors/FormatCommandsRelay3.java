/*
 * Passes each action event, with the SelectAttributesDialog given at construction, to the static
 * SelectAttributesDialog.forwardSizeFieldAction, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatCommandsRelay3 implements ActionListener
{
    private final SelectAttributesDialog owner;

    FormatCommandsRelay3(SelectAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        SelectAttributesDialog.forwardSizeFieldAction(owner, event);
    }
}
