/*
 * Drives FindDialog against an HTML pane holding "Word wordy word, word", whose text starts at
 * document offset 1, so the words begin at 1, 6 (wordy), 12 and 18. open binds a non-modal dialog
 * to the pane with the caret at 0. Tests type into the find field and click buttons read from the
 * dialog's private fields by name, then check the pane's selection. Every search goes through
 * findClosingMessages, which counts and closes the message dialogs a search raises so that the
 * test thread never blocks on one.
 */
package obnotia.administration.events;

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
import javax.swing.text.Highlighter;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Find in a pane, as Edit > Find opens it (setTextComponent on the pane being edited). */
public class FindDialogTest {
    private JFrame owner;
    private JEditorPane pane;
    private FindDialog dialog;

    @Before
    public void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            pane = new JEditorPane();
            pane.setEditorKit(new HTMLEditorKit());
            pane.setText("<html><body><p>Word wordy word, word</p></body></html>");
            pane.setCaretPosition(0);
            owner = frameWith(pane, 400, 300);
            dialog = new FindDialog(owner, false);
            dialog.setTextComponent(pane);
            dialog.setVisible(true);
        });
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> owner.dispose());
    }

    /**
     * Reads a private field of the dialog by name through the shared test helper.
     */
    private Object get(String name) {
        return field(dialog, name);
    }

    /**
     * A search that finds a match raises no message, so zero messages means a hit.
     */
    private void find(String text) throws Exception {
        assertEquals(0, findClosingMessages(text));
    }

    private void click(String button) throws Exception {
        SwingUtilities.invokeAndWait(((AbstractButton) get(button))::doClick);
    }

    @Test
    public void findsNextAndPreviousMatch() throws Exception {
        find("word");
        assertEquals(1, pane.getSelectionStart());   // case ignored while the case box is clear
        find("word");
        assertEquals(6, pane.getSelectionStart());
        find("word");
        assertEquals(12, pane.getSelectionStart());
        // Switches the direction; from the selection at 12, the previous case-insensitive match is
        // the "word" inside wordy at 6.
        click("backwardButton");
        find("word");
        assertEquals(6, pane.getSelectionStart());
        // Enter in the find field searches too
        SwingUtilities.invokeAndWait(((JTextField) get("findField"))::postActionEvent);
        assertEquals(1, pane.getSelectionStart());
    }

    @Test
    public void caseBoxAndWholeWord() throws Exception {
        click("ignoreCaseCheckBox");   // checked, the search matches the case exactly
        find("Word");
        assertEquals(1, pane.getSelectionStart());
        // no other "Word": the end is reported and the selection stays
        assertEquals(1, findClosingMessages("Word"));
        assertEquals(1, pane.getSelectionStart());
        SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(0));
        click("ignoreCaseCheckBox");
        click("wholeWordCheckBox");
        // Case is ignored again but only whole words count: the first hit is Word at 1, and the
        // second skips wordy to land on 12 through 16.
        find("word");
        find("word");
        assertEquals(12, pane.getSelectionStart());
        assertEquals(16, pane.getSelectionEnd());
        click("backwardButton");
        find("word");
        // Searching backward from 12 with whole words only, wordy at 6 is skipped too.
        assertEquals(1, pane.getSelectionStart());
    }

    /** Searches on the event thread and closes the end-of-search message; returns the number of messages. */
    private int findClosingMessages(String text) throws Exception {
        return closingMessages(() -> {
            ((JTextField) get("findField")).setText(text);
            ((AbstractButton) get("findButton")).doClick();
        });
    }

    @Test
    public void highlightsAllMatches() throws Exception {
        click("highlightCheckBox");
        find("word");
        // every exact occurrence: the highlights match the case as written
        assertEquals(3, pane.getHighlighter().getHighlights().length - selectionHighlights());
        click("highlightCheckBox");
        find("word");
        // With the box cleared again, the next search leaves none of the dialog's highlights.
        assertEquals(0, pane.getHighlighter().getHighlights().length - selectionHighlights());
    }

    /**
     * Counts the highlights drawn by any painter other than the dialog's own, such as the
     * selection's, so subtracting this count leaves only the dialog's highlights.
     */
    private int selectionHighlights() {
        int n = 0;
        for (Highlighter.Highlight h : pane.getHighlighter().getHighlights())
            if (h.getPainter() != dialog.highlightPainter) n++;
        return n;
    }

    @Test
    public void mainShowsTheDialog() throws Exception {
        // main runs later on the event thread; awaitOther waits for a FindDialog other than the
        // fixture's.
        SwingUtilities.invokeLater(() -> FindDialog.main(new String[0]));
        FindDialog shown = awaitOther(FindDialog.class, dialog);
        assertEquals(new java.awt.Dimension(570, 220), shown.getSize()); // the size its setVisible gives
        FindDialog d = shown;
        SwingUtilities.invokeAndWait(() -> {
            // Its owner is disposed here as well, since close disposes only the fixture's frame.
            d.dispose();
            d.getOwner().dispose();
        });
    }
}
