/*
 * Action listener that sends each action event and its BookmarkPropertiesDialog to the OK handler,
 * the same handler BookmarkActionForwarderC calls.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkActionForwarderB implements ActionListener {
    private final BookmarkPropertiesDialog dialog;

    BookmarkActionForwarderB(BookmarkPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        BookmarkPropertiesDialog.handleOk(dialog, event);
    }
}
