/*
 * Passes each action event, with the StyleAttributesDialog given at construction, to the static
 * StyleAttributesDialog.relayAutomaticBackgroundColor, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewCommandsRelay5 implements ActionListener
{
    private final StyleAttributesDialog owner;

    ViewCommandsRelay5(StyleAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        StyleAttributesDialog.relayAutomaticBackgroundColor(owner, event);
    }
}
