/*
 * Action listener that sends each action event and its BookmarkPropertiesDialog to the OK handler,
 * exactly as BookmarkActionForwarderB does.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkActionForwarderC implements ActionListener {
    private final BookmarkPropertiesDialog dialog;

    BookmarkActionForwarderC(BookmarkPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        BookmarkPropertiesDialog.handleOk(dialog, event);
    }
}
