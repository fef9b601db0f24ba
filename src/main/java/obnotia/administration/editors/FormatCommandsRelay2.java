/*
 * Passes each action event, with the SelectAttributesDialog given at construction, to the static
 * SelectAttributesDialog.forwardDefaultAction, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatCommandsRelay2 implements ActionListener
{
    private final SelectAttributesDialog owner;

    FormatCommandsRelay2(SelectAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        SelectAttributesDialog.forwardDefaultAction(owner, event);
    }
}
