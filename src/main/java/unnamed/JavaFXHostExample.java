package unnamed;

import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javax.swing.SwingUtilities;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HTMLEditorJavaFXWrapper;

/**
 * Hosts the editor in a JavaFX stage through HTMLEditorJavaFXWrapper (a SwingNode).
 * Starts the JavaFX toolkit itself, so it runs from the class path as it is.
 */
public class JavaFXHostExample {

    /** Starts the JavaFX toolkit (once) and shows a stage holding a new wrapper; returns the wrapper. */
    public static HTMLEditorJavaFXWrapper host(String title) throws InterruptedException {
        final CountDownLatch started = new CountDownLatch(1);
        try {
            Platform.startup(started::countDown);
        } catch (IllegalStateException alreadyStarted) {
            started.countDown();
        }
        started.await();
        Platform.setImplicitExit(false);
        final HTMLEditorJavaFXWrapper[] wrapper = new HTMLEditorJavaFXWrapper[1];
        final CountDownLatch shown = new CountDownLatch(1);
        Platform.runLater(() -> {
            wrapper[0] = new HTMLEditorJavaFXWrapper();
            Stage stage = new Stage();
            stage.setTitle(title);
            stage.setScene(new Scene(new StackPane(wrapper[0]), 800, 600));
            stage.show();
            shown.countDown();
        });
        shown.await();
        return wrapper[0];
    }

    public static void main(String[] args) throws Exception {
        HTMLEditorJavaFXWrapper wrapper = host("HTMLEditor in JavaFX");
        Platform.runLater(() -> wrapper.getScene().getWindow().setOnHidden(e -> System.exit(0)));
        HTMLEditor editor = wrapper.getHTMLEditorInstance();
        SwingUtilities.invokeAndWait(() -> {
            editor.setContent("<html><body><p>Hello from the JavaFX host</p></body></html>");
            editor.insertContent("<b>inserted</b> ");
            System.out.println("body: " + editor.getBodyContent());
        });
    }
}
