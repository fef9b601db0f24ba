package obnotia.administration.editors;

import java.lang.reflect.InvocationTargetException;

import javafx.embed.swing.SwingNode;
import javax.swing.SwingUtilities;

/**
 * Puts the Swing HTMLEditor into a JavaFX scene: a SwingNode whose content is
 * a new HTMLEditor. The editor's own API is reached through
 * getHTMLEditorInstance(), on the Swing event thread.
 */
public class HTMLEditorJavaFXWrapper extends SwingNode {
    HTMLEditor editor;

    /**
     * Creates the editor on the Swing event thread and makes it the content
     * of this node. May be called on any thread but the Swing event thread
     * while that one waits for the JavaFX thread.
     */
    public HTMLEditorJavaFXWrapper() {
        super();
        if (SwingUtilities.isEventDispatchThread()) {
            editor = new HTMLEditor();
        } else {
            try {
                SwingUtilities.invokeAndWait(() -> editor = new HTMLEditor());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
        setContent(editor);
    }

    /** Repaints the editor's content pane after JavaFX has resized the node. */
    @Override
    public void resize(double width, double height) {
        super.resize(width, height);
        if (editor != null) {
            SwingUtilities.invokeLater(new JavaFXWrapperPaintRunnable(this));
        }
    }

    /** The editor takes all the width and height its JavaFX parent offers. */
    @Override
    public double maxWidth(double height) {
        return Double.MAX_VALUE;
    }

    @Override
    public double maxHeight(double width) {
        return Double.MAX_VALUE;
    }

    public HTMLEditor getHTMLEditorInstance() {
        return editor;
    }
}
