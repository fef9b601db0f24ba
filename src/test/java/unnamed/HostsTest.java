/*
 * Starts the editor through each of its host wrappers (an applet, an SWT bean, a forms bean and a
 * JavaFX stage) and checks that content set by the host comes back and that the host hears what it
 * should. Swing work runs on the event thread through edt, and the applet test clears the static
 * applet fields set during the test. The JavaFX case runs in a child JVM that prints marker words
 * to a log file. The parent then reads that file and asserts on it, skipping the test when the
 * toolkit cannot start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static obnotia.administration.editors.SwingTestSupport.edt;
import static obnotia.administration.editors.SwingTestSupport.find;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Assume;
import org.junit.Test;

import formshost.FormsHost;
import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HTMLEditorJavaFXWrapper;
import obnotia.administration.editors.HTMLEditorOracleBean;
import obnotia.administration.editors.HTMLEditorSWTBean;

/** Each hosted start, driven the way its host would drive it. */
@SuppressWarnings("removal")
public class HostsTest {

    /**
     * Shared page whose body text each test looks for after the round trip.
     */
    private static final String PAGE = "<html><body><p>hosted text</p></body></html>";


    @Test
    public void appletTakesContentAndGivesTheEditorItsContext() throws Exception {
        edt(() -> {
            AppletHostExample.Host host = new AppletHostExample.Host();
            try {
                host.applet.setContent(PAGE);
                // insertLink must add an anchor for the given URL to the body.
                host.applet.insertLink("http://localhost/x");
                String body = host.applet.getBodyContent();
                assertTrue(body, body.contains("hosted text"));
                assertTrue(body, body.contains("href=\"http://localhost/x\""));
                // The host must have become the applet context, and its base URL the code base of
                // the static parent applet.
                assertSame(host, HTMLEditor.applet.getAppletContext());
                assertEquals(host.base, HTMLEditor.parentApplet.getCodeBase());
            } finally {
                // The static fields are cleared and the frame disposed even on failure, so later
                // tests do not see this host.
                HTMLEditor.applet = null;
                HTMLEditor.parentApplet = null;
                host.frame.dispose();
            }
        });
    }

    @Test
    public void swtBeanTakesContentAndPaints() throws Exception {
        Frame frame = new Frame();
        HTMLEditorSWTBean[] bean = new HTMLEditorSWTBean[1];
        try {
            edt(() -> {
                bean[0] = SwtBeanHostExample.host(frame);
                bean[0].setContent(PAGE);
                // The buffer is opened, filled and closed in that order, and closing it must
                // insert the buffered markup into the document.
                bean[0].openContentBuffer();
                bean[0].appendContentToContentBuffer("<i>buffered</i>");
                bean[0].closeBufferAndInsert();
                // Paints the bean once with its own graphics; the test only needs this not to
                // throw.
                bean[0].update(bean[0].getGraphics());
            });
            // The results are read back in a later event-thread task, after the edits above have
            // run.
            edt(() -> {
                String body = bean[0].getBodyContent();
                assertTrue(body, body.contains("hosted text"));
                assertTrue(body, body.contains("<i>buffered</i>"));
                // The buffered insert must mark the document as edited.
                assertTrue(bean[0].isDocumentEdited());
            });
        } finally {
            edt(frame::dispose);
        }
    }

    @Test
    public void oracleBeanHandsDocumentEditsToTheHost() throws Exception {
        // The forms host records the events the bean sends it. It is created off the event thread
        // and read from this thread below.
        FormsHost host = new FormsHost();
        HTMLEditorOracleBean[] bean = new HTMLEditorOracleBean[1];
        edt(() -> {
            bean[0] = new HTMLEditorOracleBean();
            bean[0].init(host);
            bean[0].setContent(PAGE);
            Document doc = bean[0].getHTMLEditorInstance().getInternalJEditorPane().getDocument();
            // Inserting three characters at offset 2 and then removing two there leaves only c.
            // The host must see INSERT@2+3 and REMOVE@2+2, and the content must read hcosted.
            doc.insertString(2, "abc", null);
            doc.remove(2, 2);
        });
        List<String> seen = new ArrayList<String>();
        // Waits for two events with a limit of 5000, then formats each one as type@offset+length
        // from its parameters.
        for (FormsHost.Event event : host.awaitEvents(2, 5000)) {
            seen.add(event.parameters.get("type") + "@" + event.parameters.get("offset") + "+" + event.parameters.get("length"));
        }
        assertTrue(seen.toString(), seen.contains("INSERT@2+3"));
        assertTrue(seen.toString(), seen.contains("REMOVE@2+2"));
        edt(() -> assertTrue(bean[0].getContent(), bean[0].getContent().contains("hcosted text")));
    }

    /**
     * Runs in a JVM of its own: JavaFX's GTK glass installs an X error handler
     * that ends the whole process on any X error, also one of AWT's.
     */
    @Test
    public void javaFXWrapperShowsTheEditorInAStage() throws Exception {
        // Under Surefire the test classpath is in surefire.test.class.path; otherwise
        // java.class.path is used.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = File.createTempFile("javafx-host", ".txt");
        log.deleteOnExit();
        // Runs JavaFXCheck with the same java binary and classpath and passes the preferences root
        // on. Standard output and standard error both go to the log file.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"), JavaFXCheck.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
        // A child still running after 60 seconds is killed and waited for, and the log is read as
        // it stands.
        if (!child.waitFor(60, TimeUnit.SECONDS)) {
            child.destroyForcibly().waitFor();
        }
        String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // Without a toolkit the test is skipped instead of failing.
        Assume.assumeFalse("JavaFX toolkit did not start: " + output, output.contains("NO-TOOLKIT"));
        assertTrue(output, output.contains("BODY") && output.contains("hosted text"));
        assertTrue(output, output.contains("NOTICE-LAID-OUT"));
    }

    /** The JavaFX host of the test above. */
    public static class JavaFXCheck {
        public static void main(String[] args) throws Exception {
            CountDownLatch started = new CountDownLatch(1);
            try {
                // startup throws when the platform cannot start; otherwise the latch counts down
                // once the platform is running.
                Platform.startup(started::countDown);
            } catch (Throwable noToolkit) {
                System.out.println("NO-TOOLKIT " + noToolkit);
                // Exiting with code 0 after the marker lets the parent skip the test.
                System.exit(0);
            }
            if (!started.await(20, TimeUnit.SECONDS)) {
                System.out.println("NO-TOOLKIT");
                System.exit(0);
            }
            HTMLEditorJavaFXWrapper wrapper = JavaFXHostExample.host("test");
            HTMLEditor editor = wrapper.getHTMLEditorInstance();
            SwingUtilities.invokeAndWait(() -> {
                editor.setContent(PAGE);
                // The wrapper's content must be the very editor it wraps, and that editor's body
                // is printed after the marker.
                System.out.println(editor == wrapper.getContent() ? "BODY" + editor.getBodyContent() : "NOT-THE-CONTENT");
            });
            // the trial notice on the editor's layered pane: its days label is laid out inside the panels that hold it
            String[] notice = {"NOTICE-NOT-LAID-OUT"};
            // Polls up to 50 times at 200 ms intervals, about 10 seconds, and stops once the label
            // is laid out.
            for (int i = 0; i < 50 && notice[0].startsWith("NOTICE-NOT"); i++) {
                Thread.sleep(200);
                SwingUtilities.invokeAndWait(() -> {
                    // The first component in the popup layer is taken as the notice panel.
                    Container panel = (Container) editor.getLayeredPane().getComponentsInLayer(JLayeredPane.POPUP_LAYER)[0];
                    for (JLabel days : find(panel, JLabel.class)) {
                        // Laid out means a label with non-empty text, a positive height and a
                        // visible rectangle as large as the label itself; otherwise the visible
                        // rectangle is printed.
                        if (!days.getText().isEmpty())
                            notice[0] = days.getHeight() > 0 && days.getVisibleRect().getSize().equals(days.getSize())
                                    ? "NOTICE-LAID-OUT" : "NOTICE-NOT-LAID-OUT " + days.getVisibleRect();
                    }
                });
            }
            System.out.println(notice[0]);
            System.out.flush();
            // halt ends the JVM at once, without running shutdown hooks, whatever JavaFX or AWT
            // threads are still running. The flush before it keeps the last line in the log.
            Runtime.getRuntime().halt(0);
        }
    }
}
