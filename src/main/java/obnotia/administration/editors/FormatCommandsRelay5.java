/*
 * Passes each action event, with the SelectAttributesDialog given at construction, to the static
 * SelectAttributesDialog.forwardOkAction, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatCommandsRelay5 implements ActionListener
{
    private final SelectAttributesDialog owner;

    FormatCommandsRelay5(SelectAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        SelectAttributesDialog.forwardOkAction(owner, event);
    }
}
