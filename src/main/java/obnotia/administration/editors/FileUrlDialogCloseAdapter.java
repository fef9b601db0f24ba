/*
 * Relays the closing event of a FileUrlDialog to the static
 * FileUrlDialog.accessHandleWindowClosing, along with the dialog stored at construction; other
 * window events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FileUrlDialogCloseAdapter extends WindowAdapter {
    private final FileUrlDialog owner;

    FileUrlDialogCloseAdapter(FileUrlDialog fileDialog) {
        owner = fileDialog;
    }

    public void windowClosing(WindowEvent e) {
        FileUrlDialog.accessHandleWindowClosing(owner, e);
    }
}
