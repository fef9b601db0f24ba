/*
 * Drives FindReplaceDialog against an HTML JEditorPane and checks the pane's selection and text.
 * The tests fill the dialog's private text fields and click its private buttons, all reached by
 * name through SwingTestSupport.field. Each test gets a fresh owner frame, pane and dialog from
 * open, and close disposes the frame. press counts the messages a click brings up through
 * closingMessages, and click requires that count to be zero.
 */
package obnotia.administration.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static obnotia.administration.editors.SwingTestSupport.awaitOther;
import static obnotia.administration.editors.SwingTestSupport.closingMessages;
import static obnotia.administration.editors.SwingTestSupport.field;
import static obnotia.administration.editors.SwingTestSupport.frameWith;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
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
            pane = new JEditorPane();
            pane.setEditorKit(new HTMLEditorKit());
            owner = frameWith(pane, 400, 300);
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
        return field(dialog, name);
    }

    /**
     * Wraps the fragment in a single paragraph and sets the caret to 0, so the first search starts
     * before every match; the paragraph's text begins at document offset 1.
     */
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

    /**
     * The trim drops the line breaks that the HTML document keeps around the paragraph, leaving
     * only its words.
     */
    private String text() throws Exception {
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        return doc.getText(0, doc.getLength()).trim();
    }

    @Test
    public void findsForwardThenBackward() throws Exception {
        // The default search ignores case: in "one two One two one" the matches start at paragraph
        // offsets 0, 8 and 16, so the selections start at 1, 9 and 17.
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
        // Searching backward from 9 reaches 1; one more backward press finds nothing, shows one
        // message and leaves the selection at 1.
        assertEquals(1, press("findButton"));
        assertEquals(1, pane.getSelectionStart());
    }

    @Test
    public void caseSensitiveAndWholeWord() throws Exception {
        // In "Word wordy word" the words start at offsets 1, 6 and 12. Enter ignores case and
        // finds 1. The case-sensitive search finds the "word" inside "wordy" at 6. With whole
        // words on, that match is skipped and 12 to 16 is selected.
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
        // The text reads "x foo y foo", so the bold foo starts at offset 3; after the replace,
        // offset 3 must still lie in a bold run.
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
        // All three matches are replaced, including AB because case is ignored, and one
        // end-of-search message follows; offset 1, the first replaced character, stays italic.
        assertEquals(1, press("replaceButtonAll"));
        assertEquals("cd xcd cd", text());
        assertTrue(((HTMLDocument) pane.getDocument()).getCharacterElement(1).getAttributes()
                .isDefined(HTML.Tag.I));
    }

    @Test
    public void mainShowsTheDialog() throws Exception {
        // main runs from a queued event-thread task. The dialog that awaitOther returns is a
        // different one from the dialog open built; it is checked and then disposed together with
        // its owner.
        SwingUtilities.invokeLater(() -> FindReplaceDialog.main(new String[0]));
        FindReplaceDialog shown = awaitOther(FindReplaceDialog.class, dialog);
        assertEquals(new java.awt.Dimension(570, 250), shown.getSize()); // the size its setVisible gives
        FindReplaceDialog d = shown;
        SwingUtilities.invokeAndWait(() -> {
            d.dispose();
            d.getOwner().dispose();
        });
    }
}
