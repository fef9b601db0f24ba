/*
 * Hands the window-closing event of one AttributeEditorDialog to that class's static
 * handleWindowClosing, passing the dialog fixed at construction; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AttributeEditorDialogCloseAdapter extends WindowAdapter {
    private final AttributeEditorDialog owner;

    AttributeEditorDialogCloseAdapter(AttributeEditorDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        AttributeEditorDialog.handleWindowClosing(owner, e);
    }
}
