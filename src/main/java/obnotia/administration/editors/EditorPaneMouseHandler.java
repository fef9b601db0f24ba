/*
 * Sends mouse presses to FormFieldDialog.dispatchFocusOkButton and releases to
 * FormFieldDialog.dispatchMouseExited, each with the dialog given at construction; other mouse
 * events keep MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorPaneMouseHandler extends MouseAdapter
{
    private final FormFieldDialog owner;

    EditorPaneMouseHandler(FormFieldDialog owner)
    {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent event)
    {
        FormFieldDialog.dispatchFocusOkButton(owner, event);
    }

    public void mouseReleased(MouseEvent event)
    {
        FormFieldDialog.dispatchMouseExited(owner, event);
    }
}
