/*
 * Routes the closing event of a BookmarkPropertiesDialog window to the static
 * BookmarkPropertiesDialog.closeWindow, passing the dialog given to the constructor; the remaining
 * window events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class BookmarkPropertiesCloseAdapter extends WindowAdapter {
    private final BookmarkPropertiesDialog owner;

    BookmarkPropertiesCloseAdapter(BookmarkPropertiesDialog propertiesDialog) {
        owner = propertiesDialog;
    }

    public void windowClosing(WindowEvent e) {
        BookmarkPropertiesDialog.closeWindow(owner, e);
    }
}
