/*
 * Passes each action event, with the StyleAttributesDialog given at construction, to the static
 * StyleAttributesDialog.relayMarginBottomFieldAction, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewCommandsRelay2 implements ActionListener
{
    private final StyleAttributesDialog owner;

    ViewCommandsRelay2(StyleAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        StyleAttributesDialog.relayMarginBottomFieldAction(owner, event);
    }
}
