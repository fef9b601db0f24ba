package obnotia.administration.editors;

import javax.swing.text.View;

/**
 * Appends the border views the factory queued to their tables, once the tables are built.
 */
class PendingViewsUpdater implements Runnable {
    private final EditorHtmlFactory factory;

    PendingViewsUpdater(EditorHtmlFactory factory) {
        this.factory = factory;
    }

    public void run() {
        while (!factory.pendingViews.isEmpty()) {
            ChildView entry = (ChildView) factory.pendingViews.remove(0);
            View table = entry.getBox();
            if (entry.getParent() == null && table.getParent() != null)
                table.append(entry);
        }
    }
}
