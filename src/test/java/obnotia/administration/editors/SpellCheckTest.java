/*
 * Tests the spell checker on its own and through HtmlEditorApp, and the text that HTMLEditor
 * offers to screen readers. Each test does its Swing work through edt, which waits on the event
 * thread until the job and the refreshes it queued have run, so assertions always see the updated
 * highlights. The first test builds a SpellChecker over a bare pane and a word list written to a
 * temporary file. The app tests start HtmlEditorApp.main, reach the editor through its static
 * field, and close its window afterwards. The screen-reader test reads the text back through the
 * pane's AccessibleText.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.accessibility.AccessibleText;
import javax.swing.*;
import javax.swing.text.Highlighter;
import javax.swing.text.html.HTMLDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** As-you-type spell checking, HtmlEditorApp's listeners, and the content for screen readers. */
public class SpellCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Runs on the event thread, then runs the refreshes that the job queued. */
    private static void edt(SwingTestSupport.Job job) throws Exception {
        SwingTestSupport.edt(job);
        // An empty invokeAndWait returns only after every event queued before it has run, because
        // the event queue is first in, first out; without it, highlights queued by the job with
        // invokeLater could still be missing when the test reads them.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Writes the word list to a file in the temporary folder, one word per line, and returns it as
     * a URL, the form that SpellChecker.load and HtmlEditorApp.main take here.
     */
    private URL dictionary() throws Exception {
        File file = folder.newFile("words.txt");
        Files.write(file.toPath(), Arrays.asList("hello", "", "world"));
        return file.toURI().toURL();
    }

    /** The words underlined by the spell checker, in text order. */
    private static List<String> marks(JEditorPane pane) throws Exception {
        List<String> words = new ArrayList<>();
        for (Highlighter.Highlight h : pane.getHighlighter().getHighlights()) {
            // Compares the painter by identity, so selection and other highlights are skipped and
            // only spell-check underlines count.
            if (h.getPainter() == SpellChecker.UNDERLINE) {
                words.add(pane.getDocument().getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()));
            }
        }
        return words;
    }

    private static boolean app(Object[] listeners) {
        return Arrays.stream(listeners).anyMatch(l -> l instanceof HtmlEditorApp);
    }

    @Test
    public void unknownWordsAreMarkedWhileEnabledUntilAdded() throws Exception {
        JEditorPane pane = new JEditorPane("text/html", "<p>Hello wrold</p>");
        SpellChecker checker = new SpellChecker(pane);
        URL words = dictionary();
        edt(() -> checker.load(words));
        // Loading the list alone marks nothing, because checking starts disabled.
        assertEquals(List.of(), marks(pane));
        edt(() -> checker.setEnabled(true));
        // "Hello" stays unmarked although the list holds "hello" in lowercase, so the lookup
        // ignores case.
        assertEquals(List.of("wrold"), marks(pane));
        int at = pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf("wrold");
        // The offset just past the last letter still counts as inside the word, while at - 2 falls
        // on the "o" of the known word "Hello" and gives null.
        assertEquals("wrold", checker.getMarkedWordAt(at + 5));
        assertNull(checker.getMarkedWordAt(at - 2));
        edt(() -> checker.addWord("wrold"));
        assertEquals(List.of(), marks(pane));
        // Offset 1 is inside the paragraph; the new word is marked as it is typed, and "wrold"
        // stays unmarked because it was added.
        edt(() -> pane.getDocument().insertString(1, "zzyzx ", null));
        assertEquals(List.of("zzyzx"), marks(pane));
        // Disabling removes every underline, not only new ones.
        edt(() -> checker.setEnabled(false));
        assertEquals(List.of(), marks(pane));
    }

    @Test
    public void appAddsTheRightClickedWordAndHearsOfIt() throws Exception {
        String dictionary = dictionary().toString();
        // System.out is swapped for a buffer so the word the app prints when a word is added can
        // be checked; the finally block puts it back.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The single argument is the word list's URL as a string.
            edt(() -> HtmlEditorApp.main(new String[] {dictionary}));
            HTMLEditor editor = HtmlEditorApp.editor;
            JEditorPane pane = editor.getInternalJEditorPane();
            edt(() -> editor.setContent("<html><body><p>Hello wrold</p></body></html>"));
            assertEquals(List.of("wrold"), marks(pane));
            // The app must be registered as a key, mouse, mouse-motion, caret, focus and document
            // listener all at once.
            assertTrue(app(pane.getKeyListeners()) && app(pane.getMouseListeners()) && app(pane.getMouseMotionListeners())
                    && app(pane.getCaretListeners()) && app(pane.getFocusListeners())
                    && app(((HTMLDocument) pane.getDocument()).getDocumentListeners()));

            edt(() -> {
                // Two characters into the word, so the click lands inside "wrold" rather than on
                // its edge.
                int at = pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf("wrold") + 2;
                Rectangle r = pane.modelToView2D(at).getBounds();
                // A right button press at the vertical middle of that character, flagged as a
                // popup trigger, which opens the context menu.
                pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                        r.x, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
            });
            // The shown popup is the first element of the menu selection path.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            // The "add to dictionary" item is found by its component name, not by its label.
            JMenuItem add = (JMenuItem) Arrays.stream(popup.getComponents())
                    .filter(c -> "addToDictionary".equals(c.getName())).findFirst().get();
            assertTrue(add.isVisible());
            // The popup is hidden after the click so it does not stay open across later steps.
            edt(() -> { add.doClick(); popup.setVisible(false); });
            assertEquals(List.of(), marks(pane));
            assertEquals("wrold", editor.getLastAddedWordToDictionary());
            // The output is split on any line break; one printed line must be exactly the added
            // word.
            assertTrue(Arrays.asList(printed.toString().split("\\R")).contains("wrold"));

            // With checking off, even unknown words in new content get no underline.
            edt(() -> { editor.setAsYouTypeSpellcheckingEnabled(false); editor.setContent("<p>qqxx wrld</p>"); });
            assertEquals(List.of(), marks(pane));
        } finally {
            // The null check covers a main that failed before setting the editor.
            if (HtmlEditorApp.editor != null) {
                edt(() -> SwingUtilities.getWindowAncestor(HtmlEditorApp.editor).dispose());
            }
            System.setOut(out);
        }
    }

    @Test
    public void appOpensWithoutSpellCheckingWhenTheWordListIsMissing() throws Exception {
        // The file is never created, so main gets a path to a word list that does not exist.
        String missing = new File(folder.getRoot(), "missing.txt").getPath();
        try {
            edt(() -> HtmlEditorApp.main(new String[] {missing}));
            HTMLEditor editor = HtmlEditorApp.editor;
            edt(() -> editor.setContent("<p>qqxx wrld</p>"));
            assertTrue(editor.isShowing());
            assertEquals(List.of(), marks(editor.getInternalJEditorPane()));
            // The status text is the first child of the component named "statusBar".
            JLabel status = (JLabel) ((java.awt.Container) EditorStartTest.named(editor, "statusBar")).getComponent(0);
            // The status text is passed as the assertion message so a failure shows what was
            // written.
            assertTrue(status.getText(), status.getText().contains("missing.txt"));
        } finally {
            SwingTestSupport.disposeAll();
        }
    }

    @Test
    public void screenReaderContentGivesImagesAsTheirAltTexts() throws Exception {
        // One-element arrays carry results out of the lambda, whose captured locals must be
        // effectively final.
        HTMLEditor[] editor = new HTMLEditor[1];
        String[] content = new String[2];
        edt(() -> {
            editor[0] = new HTMLEditor();
            editor[0].setContent("<html><body><p>Hello <img src=\"a.png\" alt=\"Company logo\"> and <img src=\"b.png\"> bye</p></body></html>");
            content[0] = editor[0].getContentAccessibleForScreenReaders();
            content[1] = editor[0].getBodyContentAccessibleForScreenReaders();
        });
        // The full form keeps the html wrapper but drops every img tag.
        assertTrue(content[0].contains("<html") && !content[0].contains("<img"));
        // The alt text replaces the first image; the image without alt leaves nothing behind.
        // Whitespace is collapsed before comparing.
        assertEquals("<p> Hello Company logo and bye </p>", content[1].replaceAll("\\s+", " "));
        // what the visual pane's AccessibleEditorComponent then gives a screen reader
        StringBuilder read = new StringBuilder();
        edt(() -> {
            // The accessible content is loaded back into the pane, then read one character at a
            // time as a screen reader would.
            editor[0].setContent(content[0]);
            AccessibleText text = editor[0].getInternalJEditorPane().getAccessibleContext().getAccessibleText();
            for (int i = 0; i < text.getCharCount(); i++) {
                read.append(text.getAtIndex(AccessibleText.CHARACTER, i));
            }
        });
        assertEquals("Hello Company logo and bye", read.toString().replaceAll("\\s+", " ").trim());
    }
}
