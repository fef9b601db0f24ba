/*
 * Passes each hyperlink event, with the HelpPageDialog given at construction, to the static
 * HelpPageDialog.relayHyperlink, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class LinkHyperlinkRelay implements HyperlinkListener
{
    private final HelpPageDialog owner;

    LinkHyperlinkRelay(HelpPageDialog owner)
    {
        this.owner = owner;
    }

    public void hyperlinkUpdate(HyperlinkEvent event)
    {
        HelpPageDialog.relayHyperlink(owner, event);
    }
}
