/*
 * Routes each button press of a FontChooserDialog to its OK, colour or Cancel handler by comparing
 * the event source with the dialog's button fields.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shared by the OK, colour and Cancel buttons of the {@link FontChooserDialog}. */
class ButtonActionListener implements ActionListener
{
    private final FontChooserDialog owner;

    ButtonActionListener(FontChooserDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Sources are matched by identity, and a press from any other component does nothing.
        if (event.getSource() == owner.OkButton)
            owner.handleOk(event);
        else if (event.getSource() == owner.ColorButton)
            owner.handleColorChoice(event);
        else if (event.getSource() == owner.CancelButton)
            owner.handleCancel(event);
    }
}
