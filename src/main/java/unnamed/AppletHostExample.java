/*
 * Hosts HTMLEditorApplet without a browser: Host is both the stub and the context, so every applet
 * call for its base, parameters, shown documents, status or streams lands in Host. The constructor
 * wires stub, frame and lifecycle in that order. Then main, on the event dispatch thread, writes a
 * temporary UTF-8 page, opens it, replaces and extends the content and prints what the applet
 * returns.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HTMLEditorApplet;

/**
 * Does an applet viewer's part for HTMLEditorApplet (JDK 17 has none): puts the
 * applet into a frame, gives it a stub and a context of its own, calls init and
 * start, then drives the applet's public calls.
 */
@SuppressWarnings("removal")
public class AppletHostExample {

    /** The host's side of the applet: its stub and its context. */
    public static class Host implements AppletStub, AppletContext {
        public final JFrame frame = new JFrame("HTMLEditorApplet");
        public final HTMLEditorApplet applet = new HTMLEditorApplet();
        public final URL base;
        public URL lastShownDocument;
        private boolean active;
        private final Map<String, InputStream> streams = new HashMap<String, InputStream>();

        public Host() throws Exception {
            // The working directory serves as both document base and code base, so relative names
            // such as picture.png resolve against it.
            base = new File(System.getProperty("user.dir")).toURI().toURL();
            // The stub must be set before init, because Applet's getCodeBase, getParameter and
            // getAppletContext all go through it.
            applet.setStub(this);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(applet);
            applet.init();
            applet.start();
            // Set only after start returns, so isActive reports false while init and start run.
            active = true;
            frame.setSize(800, 600);
            frame.setVisible(true);
        }

        public boolean isActive() { return active; }
        public URL getDocumentBase() { return base; }
        public URL getCodeBase() { return base; }
        /**
         * No parameters are configured, so every getParameter call gets null.
         */
        public String getParameter(String name) { return null; }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) { frame.setSize(width, height); }

        public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
        public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
        public Applet getApplet(String name) { return applet; }
        public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.<Applet>singletonList(applet)); }
        public void showDocument(URL url) { showDocument(url, "_self"); }
        /**
         * Nothing is opened: the URL is only kept in lastShownDocument and printed with its
         * target.
         */
        public void showDocument(URL url, String target) {
            lastShownDocument = url;
            System.out.println("showDocument " + url + " " + target);
        }
        /**
         * Status text replaces the frame title.
         */
        public void showStatus(String status) { frame.setTitle(status); }
        /**
         * A later stream under the same key replaces the earlier one.
         */
        public void setStream(String key, InputStream stream) { streams.put(key, stream); }
        public InputStream getStream(String key) { return streams.get(key); }
        public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }
    }

    public static void main(String[] args) throws Exception {
        File page = File.createTempFile("applet-host", ".html");
        page.deleteOnExit();
        // Umlauts and sharp s make the UTF-8 encoding matter when the page is read back with the
        // charset set below.
        Files.write(page.toPath(), "<html><body><p>Gr\u00fc\u00dfe from a file</p></body></html>".getBytes(StandardCharsets.UTF_8));
        // invokeAndWait blocks main until the whole sequence has run on the event dispatch thread;
        // the RuntimeException thrown there reaches main wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                Host host = new Host();
                // Replaces the constructor's DISPOSE_ON_CLOSE, so closing this window ends the
                // JVM.
                host.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                HTMLEditorApplet applet = host.applet;
                applet.setDefaultCharset("UTF-8");
                applet.openLocation(page.toURI().toString());
                System.out.println("opened:  " + applet.getUnicodeContent());
                applet.setContent("<html><body><p>Hello from the applet host</p></body></html>");
                applet.insertContent("<b>inserted</b> ");
                applet.insertLink("http://localhost/");
                applet.insertImage("picture.png");
                System.out.println("body:    " + applet.getBodyContent());
                System.out.println("content: " + applet.getContent());
                // Applet's getCodeBase and getAppletContext ask the stub, so an applet whose stub
                // is this Host reports the working directory and the Host itself.
                System.out.println("code base seen by the editor: " + HTMLEditor.parentApplet.getCodeBase());
                System.out.println("context seen by the editor:   " + HTMLEditor.applet.getAppletContext());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
