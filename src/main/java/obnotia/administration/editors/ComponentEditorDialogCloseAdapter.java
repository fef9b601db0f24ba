/*
 * Passes a window-closing event and the ComponentEditorDialog given at construction to that
 * class's static forwardWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ComponentEditorDialogCloseAdapter extends WindowAdapter {
    private final ComponentEditorDialog owner;

    ComponentEditorDialogCloseAdapter(ComponentEditorDialog dialogRef) {
        owner = dialogRef;
    }

    public void windowClosing(WindowEvent e) {
        ComponentEditorDialog.forwardWindowClosing(owner, e);
    }
}
