/*
 * Passes each action event, with the SelectAttributesDialog given at construction, to the static
 * SelectAttributesDialog.forwardMoveRowUp, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatCommandsRelay8 implements ActionListener
{
    private final SelectAttributesDialog owner;

    FormatCommandsRelay8(SelectAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        SelectAttributesDialog.forwardMoveRowUp(owner, event);
    }
}
