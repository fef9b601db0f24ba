/*
 * Exercises four custom XML tags registered once for the whole class, the dialog that edits a
 * tag's embedded component, and SmtpClient against a throwaway server. Each test gets a fresh
 * frame, built on the event thread by open and closed by disposeAll. The editor tests place an
 * HTMLEditor in that frame through editorWith, then inspect either the written body or the view
 * tree the editor built. The tag-editing test drives the dialog from the test thread while the
 * click that opens it runs on the event thread. The mail test runs a one-connection loopback
 * server on its own thread that records every line the client sends.
 */
package obnotia.administration.editors.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static obnotia.administration.editors.SwingTestSupport.disposeAll;
import static obnotia.administration.editors.SwingTestSupport.shownFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import obnotia.administration.editors.ComponentEditorDialog;
import obnotia.administration.editors.CustomXMLTagsGrammarSpecification;
import obnotia.administration.editors.EditorHtmlKit;
import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.support.SmtpClient;
import obnotia.common.PluggableComponent;
import obnotia.common.PluggableLabel;

/** Custom XML tags in the editor, the tag component's editor dialog, and mail through SmtpClient. */
public class CustomTagsTest {
    private JFrame frame;

    /**
     * Runs once before any editor parses BODY, so the parser already knows all four tag names when
     * the first test loads it.
     */
    @BeforeClass
    public static void registerTags() {
        // inline (no rendering type), block, button (any other rendering type) and empty
        CustomXMLTagsGrammarSpecification.registerCustomXMLTag("xnote", false);
        CustomXMLTagsGrammarSpecification.registerCustomXMLTag("xpanel", false);
        CustomXMLTagsGrammarSpecification.registerCustomXMLTagRenderingType("xpanel", CustomXMLTagsGrammarSpecification.BLOCK_TAG);
        CustomXMLTagsGrammarSpecification.registerCustomXMLTag("xbadge", false);
        CustomXMLTagsGrammarSpecification.registerCustomXMLTagRenderingType("xbadge", "button");
        // The second argument is true only for xwidget, the tag that BODY writes as self-closing.
        CustomXMLTagsGrammarSpecification.registerCustomXMLTag("xwidget", true);
    }

    @Before
    public void open() throws Exception {
        // The frame is built on the event thread and waited for, so it is assigned before the test
        // method reads it.
        SwingUtilities.invokeAndWait(() -> {
            frame = shownFrame(700, 500);
        });
    }

    @After
    public void close() throws Exception {
        disposeAll();
    }

    /**
     * Holds one occurrence of each registered tag, each with a distinct id; xpanel follows the
     * paragraph and wraps a paragraph of its own, while the other three sit inside the first
     * paragraph.
     */
    private static final String BODY = "<p>a <xnote id=\"n\">note</xnote> b <xbadge id=\"g\">badge</xbadge>"
            + " c <xwidget id=\"w\"/> d</p><xpanel id=\"p\"><p>panel</p></xpanel>";

    /**
     * Collapses formatting whitespace so the writer's indentation does not matter: "<p>\n  a </p>"
     * becomes "<p> a </p>", then "<p>a </p>", then "<p>a</p>". Spaces next to tags are dropped on
     * both sides of a comparison alike, so "a <xnote" compares as "a<xnote".
     */
    private static String squeeze(String html) {
        return html.replaceAll("\\s+", " ").replaceAll("> <", "><").replaceAll("> ", ">").replaceAll(" <", "<").trim();
    }

    private HTMLEditor editorWith(String body) throws Exception {
        // A one-slot array lets the lambda hand the editor back to the calling thread.
        HTMLEditor[] editor = new HTMLEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            editor[0] = new HTMLEditor();
            frame.getContentPane().add(editor[0]);
            frame.validate();
            editor[0].setContent("<html><body>" + body + "</body></html>");
        });
        return editor[0];
    }

    @Test
    public void customTagsAreWrittenBackAsRead() throws Exception {
        HTMLEditor editor = editorWith(BODY);
        String out = editor.getBodyContent();
        // The first pass compares against the input, ignoring whitespace; the second reloads the
        // written output and requires the same text exactly, so repeated saves do not drift.
        assertEquals(squeeze(BODY), squeeze(out));
        SwingUtilities.invokeAndWait(() -> editor.setContent("<html><body>" + out + "</body></html>"));
        assertEquals(out, editor.getBodyContent());
    }

    /**
     * Searches depth-first, parent before children, and returns the first view whose element has
     * the given name, or null when no view in the subtree has it.
     */
    private static View viewOf(View view, String name) {
        if (view.getElement().getName().equals(name)) {
            return view;
        }
        for (int i = 0; i < view.getViewCount(); i++) {
            View found = viewOf(view.getView(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void customTagsAreShownByRenderingType() throws Exception {
        HTMLEditor editor = editorWith(BODY);
        View[] views = new View[4];
        SwingUtilities.invokeAndWait(() -> {
            JEditorPane pane = editor.getInternalJEditorPane();
            View root = pane.getUI().getRootView(pane);
            views[0] = viewOf(root, "xwidget");
            views[1] = viewOf(root, "xpanel");
            views[2] = viewOf(root, "xbadge");
            views[3] = viewOf(root, "xnote");
        });
        // empty tag: its component, a button named after the tag
        assertEquals("CustomBlockView", views[0].getClass().getSimpleName());
        // The cast also checks that the empty tag's view is a ComponentView holding a component.
        Component widget = ((ComponentView) views[0]).getComponent();
        assertTrue(((JButton) widget).getText().contains("xwidget"));
        // block: a block view holding the tag's paragraph; button: a button view
        assertEquals("ButtonView", views[1].getClass().getSimpleName());
        // The block view starts where the tag's paragraph text starts, so the five characters from
        // its start offset spell panel.
        assertEquals("panel", views[1].getDocument().getText(views[1].getStartOffset(), 5));
        assertEquals("ButtonView", views[2].getClass().getSimpleName());
        // inline: an attribute of its text, no view of its own
        assertNull(views[3]);
        // The inline tag's text stays in the running text between its neighbours.
        assertTrue(editor.getPlainText().contains("a note b"));
    }

    /**
     * Adds matching components depth-first, each container before its children, and returns the
     * list it was given; editTag relies on this order to tell the first button from the second.
     */
    private static List<Component> all(Container c, Class<?> type, List<Component> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                all((Container) child, type, found);
            }
        }
        return found;
    }

    /**
     * Polls from the test thread every 25 ms, up to 200 times (about five seconds), for a showing
     * ComponentEditorDialog, leaving the event thread free to open it.
     */
    private static ComponentEditorDialog showingDialog() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof ComponentEditorDialog && w.isShowing()) {
                    return (ComponentEditorDialog) w;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the component editor did not open");
    }

    /** Clicks the tag's edit button, sets the content in the dialog when given, and clicks OK (else Cancel). */
    private static void editTag(JButton editButton, String newContent) throws Exception {
        // The click goes through invokeLater so the test thread can find and close the dialog even
        // if the click handler does not return while the dialog is open; the latch then shows that
        // the handler finished.
        CountDownLatch clicked = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            // Delivers a single click (click count 1) at point 2,2 with no modifiers straight to
            // the button.
            editButton.dispatchEvent(new MouseEvent(editButton, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 2, 2, 1, false));
            clicked.countDown();
        });
        ComponentEditorDialog dialog = showingDialog();
        SwingUtilities.invokeAndWait(() -> {
            List<Component> buttons = all(dialog.getContentPane(), JButton.class, new ArrayList<Component>());
            // The first button found in the dialog is taken as OK and the second as Cancel, in the
            // depth-first order of all.
            if (newContent != null) {
                dialog.setComponentContent(newContent);
                ((JButton) buttons.get(0)).doClick();
            } else {
                ((JButton) buttons.get(1)).doClick();
            }
        });
        // Waiting here, after OK or Cancel has closed the dialog, confirms that the click task
        // ended within ten seconds.
        assertTrue(clicked.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void componentEditorOkWritesTheNewContentIntoTheTag() throws Exception {
        EditorHtmlKit kit = new EditorHtmlKit();
        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
        // Builds a real INPUT element for the tag to point at; its value formula1 is the key under
        // which HTMLEditor.tagContents later stores the edited content.
        kit.read(new StringReader("<html><body><p><input type=\"button\" value=\"formula1\"></p></body></html>"), doc, 0);
        Element input = doc.getElement(doc.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.INPUT);

        TagComponent tag = new TagComponent();
        JPanel host = new JPanel(new FlowLayout());
        // The host panel is in the shown frame before setHostComponent fills it, so the edit
        // button it receives is showing and clickable.
        SwingUtilities.invokeAndWait(() -> {
            tag.setText("x+1");
            tag.setElement(input);
            frame.getContentPane().add(host);
            tag.setHostComponent(host);
            frame.validate();
        });
        // the pluggable component (a PluggableLabel while the editor class is absent) and the edit button
        PluggableComponent pluggable = (PluggableComponent) all(host, PluggableLabel.class, new ArrayList<Component>()).get(0);
        assertEquals("x+1", pluggable.getContent());
        JButton edit = (JButton) all(host, JButton.class, new ArrayList<Component>()).get(0);

        // OK must reach three places: the tag's text, the pluggable component and the static map
        // keyed by the input's value.
        editTag(edit, "x+2");
        assertEquals("x+2", tag.getText());
        assertEquals("x+2", pluggable.getContent());
        assertEquals("x+2", HTMLEditor.tagContents.get("formula1"));

        // the dialog opens again on the tag's content; Cancel changes nothing
        editTag(edit, null);
        assertEquals("x+2", tag.getText());
        assertEquals("x+2", HTMLEditor.tagContents.get("formula1"));
    }

    @Test
    public void componentEditorSavesItsImageAsJpegAndEncodesTheContent() throws Exception {
        ComponentEditorDialog[] dialog = new ComponentEditorDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new ComponentEditorDialog(frame, true);
            dialog[0].setContent2("a b&c");
        });
        String[] result = new String[1];
        SwingUtilities.invokeAndWait(() -> result[0] = dialog[0].getEncodedContent());
        String encoded = result[0];
        assertNotNull(encoded);
        // The dialog's private imageFile field is read by reflection to learn where the image was
        // written.
        Field field = ComponentEditorDialog.class.getDeclaredField("imageFile");
        field.setAccessible(true);
        File image = (File) field.get(dialog[0]);
        // The encoded form is the image file's URL followed by the form-encoded content: "a b&c"
        // becomes "a+b%26c", with the space turned into a plus and the ampersand into %26.
        assertEquals(image.toURI().toURL() + "a+b%26c", encoded);
        byte[] bytes = Files.readAllBytes(image.toPath());
        // The bytes FF D8 open every JPEG file, so the image was written as JPEG and not merely
        // given that name.
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xD8, bytes[1] & 0xFF);
        BufferedImage read = ImageIO.read(image);
        assertTrue(read.getWidth() > 0 && read.getHeight() > 0);
    }

    @Test
    public void smtpClientSendsTheMessageToTheServer() throws Exception {
        // The message contains a line holding only a period, followed by more text; the recipient
        // carries CR LF plus a second command, to see whether that command can start a line of its
        // own.
        List<String> received = send("<html><body>hello</body></html>\n.\nafter the period",
                "bob@example.org\r\nextra command", true);
        String dialogue = String.join("\n", received);
        int from = dialogue.indexOf("ann@example.org");
        // The address and the extra words arrive on one line, so the CR LF inside the recipient
        // never reached the server as a line break.
        int to = dialogue.indexOf("bob@example.orgextra command");
        int body = dialogue.indexOf("<html><body>hello</body></html>");
        assertTrue(dialogue, from > 0 && to > from && body > to);
        // The first line the client sends ends with the local host name.
        assertTrue(dialogue, received.get(0).endsWith(InetAddress.getLocalHost().getHostName()));
        // a line of the message that holds a period alone does not end it
        assertTrue(dialogue, received.contains("..") && !received.contains(".") && dialogue.contains("after the period"));
        // a refused recipient: the send fails and the message is not sent
        received = send("not sent", "reject@example.org", false);
        assertFalse(received.toString(), received.contains("not sent"));
    }

    /** Sends the message through a server that refuses lines naming "reject"; returns the lines it received. */
    private static List<String> send(String message, String recipient, boolean sent) throws Exception {
        List<String> received = new ArrayList<String>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Ten-second timeouts on accept and on reads end the listener instead of letting it
            // hang when the client never connects or stops writing.
            server.setSoTimeout(10000);
            Thread listener = new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.setSoTimeout(10000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    out.print("220 ready\r\n");
                    out.flush();
                    // Runs until the client closes its side, when readLine returns null.
                    for (String line; (line = in.readLine()) != null;) {
                        // The list is written here and copied by the test thread, so both sides
                        // lock it.
                        synchronized (received) {
                            received.add(line);
                        }
                        out.print(line.contains("reject") ? "550 no\r\n" : "250 ok\r\n");
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            });
            listener.start();
            SmtpClient client = new SmtpClient("127.0.0.1", server.getLocalPort());
            // The boolean that sendMessage returns must match whether this call expects the send
            // to succeed.
            assertEquals(sent, client.sendMessage(message, "ann@example.org", recipient));
            listener.join(10000);
            // the client ends the dialogue and closes the connection
            assertFalse(listener.isAlive());
        }
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }
}
