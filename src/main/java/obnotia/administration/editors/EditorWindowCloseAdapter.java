/*
 * On window closing, calls EditorWindow.handleWindowClosing with the window captured by the
 * constructor; every other window event keeps WindowAdapter's empty behaviour.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditorWindowCloseAdapter extends WindowAdapter {
    private final EditorWindow owner;

    EditorWindowCloseAdapter(EditorWindow dialog) {
        owner = dialog;
    }

    public void windowClosing(WindowEvent e) {
        EditorWindow.handleWindowClosing(owner, e);
    }
}
