/*
 * Sends a list selection event to the dialog's family handler or size handler by checking whether
 * its source is the dialog's fontList or its sizeList; events from any other source are ignored.
 */
package obnotia.administration.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shared by the font and size lists of the {@link FontChooserDialog}. */
class FontListSelectionListener implements ListSelectionListener
{
    private final FontChooserDialog owner;

    FontListSelectionListener(FontChooserDialog owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        if (event.getSource() == owner.fontList)
            owner.familySelectionChanged(event);
        else if (event.getSource() == owner.sizeList)
            owner.sizeSelectionChanged(event);
    }
}
