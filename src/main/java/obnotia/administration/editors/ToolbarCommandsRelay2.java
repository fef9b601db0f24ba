/*
 * Passes each action event, with the ImagePropertiesDialog3 given at construction, to the static
 * ImagePropertiesDialog3.handleOk, keeping no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarCommandsRelay2 implements ActionListener
{
    private final ImagePropertiesDialog3 owner;

    ToolbarCommandsRelay2(ImagePropertiesDialog3 owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        ImagePropertiesDialog3.handleOk(owner, event);
    }
}
