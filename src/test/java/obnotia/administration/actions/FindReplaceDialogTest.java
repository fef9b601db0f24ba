package obnotia.administration.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Find and replace in an HTML pane, as Edit > Replace opens it (setTarget on the visual pane). */
public class FindReplaceDialogTest {
    private JFrame owner;
    private JEditorPane pane;
    private FindReplaceDialog dialog;

    @Before
    public void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            owner = new JFrame();
            pane = new JEditorPane();
            pane.setEditorKit(new HTMLEditorKit());
            owner.add(pane);
            owner.setBounds(0, 0, 400, 300);
            owner.setVisible(true);
            dialog = new FindReplaceDialog(owner, false);
            dialog.setTarget(pane);
            dialog.setVisible(true);
        });
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> owner.dispose());
    }

    private Object get(String name) {
        try {
            Field f = FindReplaceDialog.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(dialog);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void content(String html, String search, String replace) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            pane.setText("<html><body><p>" + html + "</p></body></html>");
            pane.setCaretPosition(0);
        });
        ((JTextField) get("searchField")).setText(search);
        ((JTextField) get("replaceField")).setText(replace);
    }

    /** Clicks the button; returns the number of end-of-search messages it showed (closed here). */
    private int press(String button) throws Exception {
        return closingMessages(((AbstractButton) get(button))::doClick);
    }

    private void click(String button) throws Exception {
        assertEquals(0, press(button));
    }

    /** Runs the action on the event thread, closing the end-of-search messages; returns their count. */
    public static int closingMessages(Runnable action) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        AtomicInteger messages = new AtomicInteger();
        SwingUtilities.invokeLater(() -> {
            try { action.run(); } finally { done.set(true); }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done.get() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        messages.incrementAndGet();
                        w.dispose();
                    }
            });
        }
        assertTrue("search did not end", done.get());
        return messages.get();
    }

    private String text() throws Exception {
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        return doc.getText(0, doc.getLength()).trim();
    }

    @Test
    public void findsForwardThenBackward() throws Exception {
        content("one two One two one", "one", "");
        // the field named backwardButton is the default direction and searches forward
        click("findButton");
        assertEquals(1, pane.getSelectionStart());
        click("findButton");
        assertEquals(9, pane.getSelectionStart());
        click("findButton");
        assertEquals(17, pane.getSelectionStart());
        // the other direction (field forwardButton) searches backward; choosing it searches at once
        click("forwardButton");
        assertEquals(9, pane.getSelectionStart());
        click("findButton");
        assertEquals(1, pane.getSelectionStart());
        assertEquals(1, press("findButton"));
        assertEquals(1, pane.getSelectionStart());
    }

    @Test
    public void caseSensitiveAndWholeWord() throws Exception {
        content("Word wordy word", "word", "");
        // Enter in the search field (re)starts the search at the caret
        SwingUtilities.invokeAndWait(((JTextField) get("searchField"))::postActionEvent);
        assertEquals(1, pane.getSelectionStart());
        SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(0));
        click("caseSensitiveBox");
        click("findButton");
        assertEquals(6, pane.getSelectionStart());
        SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(0));
        click("wrapBox");   // the box named wrapBox switches to whole words
        click("findButton");
        assertEquals(12, pane.getSelectionStart());
        assertEquals(16, pane.getSelectionEnd());
    }

    @Test
    public void replaceOneKeepsTheCharacterAttributes() throws Exception {
        content("x <b>foo</b> y foo", "foo", "bar");
        click("findButton");
        click("replaceButton");
        assertEquals("x bar y foo", text());
        assertTrue(((HTMLDocument) pane.getDocument()).getCharacterElement(3).getAttributes().isDefined(HTML.Tag.B));
        // the next match is selected, ready for the next replace
        assertEquals("foo", pane.getSelectedText());
    }

    @Test
    public void replaceAllReplacesEveryMatch() throws Exception {
        content("<i>ab</i> xab AB", "ab", "cd");
        assertEquals(1, press("replaceButtonAll"));
        assertEquals("cd xcd cd", text());
        assertTrue(((HTMLDocument) pane.getDocument()).getCharacterElement(1).getAttributes()
                .isDefined(HTML.Tag.I));
    }

    @Test
    public void mainShowsTheDialog() throws Exception {
        SwingUtilities.invokeLater(() -> FindReplaceDialog.main(new String[0]));
        FindReplaceDialog shown = null;
        for (int i = 0; i < 200 && shown == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof FindReplaceDialog && w != dialog && w.isShowing()) shown = (FindReplaceDialog) w;
        }
        assertTrue(shown != null);
        FindReplaceDialog d = shown;
        SwingUtilities.invokeAndWait(() -> {
            d.dispose();
            d.getOwner().dispose();
        });
    }
}
