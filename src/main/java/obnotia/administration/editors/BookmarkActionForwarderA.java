/*
 * Action listener that forwards each action event, with the BookmarkPropertiesDialog it was built
 * for, to that dialog's static cancel handler.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkActionForwarderA implements ActionListener {
    private final BookmarkPropertiesDialog dialog;

    BookmarkActionForwarderA(BookmarkPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        BookmarkPropertiesDialog.handleCancel(dialog, event);
    }
}
