package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Writes numbered content items. {@link #write(int, String)} may be called from any
 * thread (see {@link ContentWriterThread}); the item itself is stored on the event
 * dispatch thread (see {@link DelegatingRunnable}).
 */
public class ContentWriter {

    /** The items written so far, by number; null where none was written. */
    private final Vector contents = new Vector();

    public void write(int id, String value) {
        if (SwingUtilities.isEventDispatchThread()) {
            store(id, value);
        } else {
            SwingUtilities.invokeLater(new DelegatingRunnable(this, id, value));
        }
    }

    /** Lets the deferred call store the item. */
    static void storeDeferred(ContentWriter owner, int id, String value) {
        owner.store(id, value);
    }

    private synchronized void store(int id, String value) {
        if (id < 0) {
            return;
        }
        if (contents.size() <= id) {
            contents.setSize(id + 1);
        }
        contents.setElementAt(value, id);
    }
}
