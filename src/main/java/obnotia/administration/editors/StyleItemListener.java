package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Shared by the bold and italic boxes of the {@link FontChooserDialog}. */
class StyleItemListener implements ItemListener
{
    private final FontChooserDialog owner;

    StyleItemListener(FontChooserDialog owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent event)
    {
        owner.styleToggled(event);
    }
}
