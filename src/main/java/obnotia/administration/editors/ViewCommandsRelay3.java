/*
 * Passes each action event, with the StyleAttributesDialog given at construction, to the static
 * StyleAttributesDialog.relayMarginLeftFieldAction, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewCommandsRelay3 implements ActionListener
{
    private final StyleAttributesDialog owner;

    ViewCommandsRelay3(StyleAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        StyleAttributesDialog.relayMarginLeftFieldAction(owner, event);
    }
}
