/*
 * Passes each action event, with the StyleAttributesDialog given at construction, to the static
 * StyleAttributesDialog.relayOk, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewCommandsRelay1 implements ActionListener
{
    private final StyleAttributesDialog owner;

    ViewCommandsRelay1(StyleAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        StyleAttributesDialog.relayOk(owner, event);
    }
}
