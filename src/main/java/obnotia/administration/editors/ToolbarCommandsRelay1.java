/*
 * Passes each action event, with the ImagePropertiesDialog3 given at construction, to the static
 * ImagePropertiesDialog3.handleCancel, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarCommandsRelay1 implements ActionListener
{
    private final ImagePropertiesDialog3 owner;

    ToolbarCommandsRelay1(ImagePropertiesDialog3 owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        ImagePropertiesDialog3.handleCancel(owner, event);
    }
}
