/*
 * Passes each action event to FormAttributesDialog.dispatchCancel, together with the dialog this
 * listener was built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormCancelListener implements ActionListener
{
    private final FormAttributesDialog owner;

    FormCancelListener(FormAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        FormAttributesDialog.dispatchCancel(owner, event);
    }
}
