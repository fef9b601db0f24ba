/*
 * Passes each action event to FormAttributesDialog.dispatchMethodSelected, together with the
 * dialog this listener was built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormMethodListener implements ActionListener
{
    private final FormAttributesDialog owner;

    FormMethodListener(FormAttributesDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        FormAttributesDialog.dispatchMethodSelected(owner, event);
    }
}
