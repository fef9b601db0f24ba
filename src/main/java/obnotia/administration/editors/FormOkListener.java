/*
 * Passes each action event to FormAttributesDialog.dispatchOk, together with the dialog this
 * listener was built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormOkListener implements ActionListener
{
    private final FormAttributesDialog owner;

    FormOkListener(FormAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        FormAttributesDialog.dispatchOk(owner, event);
    }
}
