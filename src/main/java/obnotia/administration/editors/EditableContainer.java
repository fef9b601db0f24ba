package obnotia.administration.editors;

import java.awt.print.PageFormat;

import javax.accessibility.AccessibleContext;
import javax.swing.JEditorPane;
import javax.swing.JViewport;

/**
 * The editor's internal editing pane.
 */
public class EditableContainer extends JEditorPane {
    /** Zoom of the content (1 = unzoomed). */
    public float zoomFactor = 1f;

    private PageFormat pageFormat;
    private boolean fitToViewport;

    /**
     * Page layout the body is laid out for; null when none is set.
     */
    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    /**
     * Tells whether the body is kept within the width of the viewport that shows the pane.
     */
    public boolean isFitToViewport() {
        return fitToViewport && getParent() instanceof JViewport;
    }

    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleEditorComponent(this);
        }
        return accessibleContext;
    }
}
