/*
 * Passes each action event, with the SelectAttributesDialog given at construction, to the static
 * SelectAttributesDialog.forwardEditSelectedRow, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatCommandsRelay6 implements ActionListener
{
    private final SelectAttributesDialog owner;

    FormatCommandsRelay6(SelectAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        SelectAttributesDialog.forwardEditSelectedRow(owner, event);
    }
}
