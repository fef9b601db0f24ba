/*
 * Passes each action event, with the PagePropertiesDialog given at construction, to the static
 * PagePropertiesDialog.clearActiveLinkColor, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuCommandsRelay8 implements ActionListener
{
    private final PagePropertiesDialog owner;

    MenuCommandsRelay8(PagePropertiesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        PagePropertiesDialog.clearActiveLinkColor(owner, event);
    }
}
