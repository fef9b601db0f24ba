/*
 * Passes each action event, with the StyleAttributesDialog given at construction, to the static
 * StyleAttributesDialog.relayChooseBorderColor, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewCommandsRelay6 implements ActionListener
{
    private final StyleAttributesDialog owner;

    ViewCommandsRelay6(StyleAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        StyleAttributesDialog.relayChooseBorderColor(owner, event);
    }
}
