/*
 * Passes each action event, with the PagePropertiesDialog given at construction, to the static
 * PagePropertiesDialog.chooseTextColor, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuCommandsRelay1 implements ActionListener
{
    private final PagePropertiesDialog owner;

    MenuCommandsRelay1(PagePropertiesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        PagePropertiesDialog.chooseTextColor(owner, event);
    }
}
