/*
 * Sends mouse moves and drags over an EditorPanel to two separate static EditorPanel handlers,
 * each receiving the panel stored at construction and the event.
 */
package obnotia.administration.editors;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class EditorPanelMouseMotionAdapter extends MouseMotionAdapter {
    private final EditorPanel owner;

    EditorPanelMouseMotionAdapter(EditorPanel panelRef) {
        owner = panelRef;
    }

    public void mouseMoved(MouseEvent e) {
        EditorPanel.handleMouseMoved(owner, e);
    }

    public void mouseDragged(MouseEvent e) {
        EditorPanel.handleMouseDragged(owner, e);
    }
}
