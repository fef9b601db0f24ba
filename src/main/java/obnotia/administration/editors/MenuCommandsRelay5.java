/*
 * Passes each action event, with the PagePropertiesDialog given at construction, to the static
 * PagePropertiesDialog.browseBackgroundSound, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuCommandsRelay5 implements ActionListener
{
    private final PagePropertiesDialog owner;

    MenuCommandsRelay5(PagePropertiesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        PagePropertiesDialog.browseBackgroundSound(owner, event);
    }
}
