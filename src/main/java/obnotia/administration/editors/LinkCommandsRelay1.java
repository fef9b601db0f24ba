/*
 * Passes each action event, with the HelpPageDialog given at construction, to the static
 * HelpPageDialog.relayOk, keeping no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkCommandsRelay1 implements ActionListener
{
    private final HelpPageDialog owner;

    LinkCommandsRelay1(HelpPageDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        HelpPageDialog.relayOk(owner, event);
    }
}
