/*
 * Exercises three dialogs over a shown owner frame that open creates for each test and close
 * disposes. CharacterMapDialog inserts into an HTMLEditor. TextInputDialog returns its input only
 * when confirmed. HelpPageDialog picks a target from a button in a loaded page. Private fields are
 * reached by name through SwingTestSupport.field. UI steps run on the event thread with
 * invokeAndWait, so the asserts that follow see their effects.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static obnotia.administration.editors.SwingTestSupport.field;
import static obnotia.administration.editors.SwingTestSupport.shownFrame;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The character map, the one-field prompt and the page picker, used as the editor uses them. */
public class CharacterAndPromptDialogsTest {
    private JFrame owner;

    @Before
    public void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            owner = shownFrame(500, 400);
        });
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> owner.dispose());
    }

    /**
     * Clicks the button held in the dialog's named field on the event thread and returns only
     * after the click's handlers have run.
     */
    static void click(Object dialog, String button) throws Exception {
        SwingUtilities.invokeAndWait(((AbstractButton) field(dialog, button))::doClick);
    }

    @Test
    public void characterMapInsertsTheChosenCharacter() throws Exception {
        HTMLEditor editor = new HTMLEditor();
        CharacterMapDialog[] map = new CharacterMapDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            owner.getContentPane().add(editor);
            owner.validate();
            JEditorPane pane = editor.getInternalJEditorPane();
            pane.setText("<html><body><p>ab</p></body></html>");
            // The letters of "ab" sit at offsets 1 and 2, so caret 2 lies between a and b, which
            // is where the character is inserted.
            pane.setCaretPosition(2);
            map[0] = new CharacterMapDialog(owner, false);
            map[0].selectCurrentFont(editor);
            map[0].setVisible(true);
        });
        CharacterMapDialog dialog = map[0];
        JComboBox fonts = (JComboBox) field(dialog, "allFontsComboBox");
        JTable table = (JTable) field(dialog, "charTable");
        JLabel popup = (JLabel) field(dialog, "popupLabel");
        // choosing a font shows that font's characters
        SwingUtilities.invokeAndWait(() -> fonts.setSelectedIndex(fonts.getItemCount() - 1));
        assertEquals(fonts.getSelectedItem(), table.getFont().getName());
        assertTrue(table.getRowCount() > 2);
        char[] chosen = new char[1];
        SwingUtilities.invokeAndWait(() -> {
            // Selects the cell at row 2, column 3 and moves the mouse 2 pixels inside it, which
            // must make the popup label visible; the cell's Character is kept so the insert can be
            // checked.
            table.changeSelection(2, 3, false, false);
            Rectangle cell = table.getCellRect(2, 3, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(),
                    0, cell.x + 2, cell.y + 2, 0, false));
            chosen[0] = (Character) table.getValueAt(2, 3);
        });
        assertTrue(popup.isVisible());
        // Escape pressed on the table hides the popup again.
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertFalse(popup.isVisible());
        click(dialog, "insertButton");
        assertFalse(dialog.isVisible());
        JEditorPane pane = editor.getInternalJEditorPane();
        // Insert closes the dialog and puts the chosen character at caret 2, so the three
        // characters from offset 1 read a, the character, b.
        assertEquals("a" + chosen[0] + "b", pane.getDocument().getText(1, 3));
    }

    @Test
    public void characterMapMainShowsTheDialog() throws Exception {
        SwingUtilities.invokeLater(() -> CharacterMapDialog.main(new String[0]));
        Window shown = null;
        // Polls up to 400 times, 50 ms apart (about 20 seconds), for a showing CharacterMapDialog;
        // if none appears, shown stays null and getSize ends the test with an exception.
        for (int i = 0; i < 400 && shown == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof CharacterMapDialog && w.isShowing()) shown = w;
        }
        assertEquals(new java.awt.Dimension(460, 400), shown.getSize()); // the size its setVisible gives
        Window d = shown;
        SwingUtilities.invokeAndWait(() -> {
            // Insert with no editor (standalone) only closes the dialog
            ((AbstractButton) field(d, "insertButton")).doClick();
            // Only the owner is disposed, because disposing a window also disposes the windows it
            // owns.
            d.getOwner().dispose();
        });
    }

    /**
     * Builds and shows a TextInputDialog over owner at 450 by 130, then fills its input field, all
     * in one event-thread task.
     */
    private TextInputDialog prompt(String text) throws Exception {
        TextInputDialog[] d = new TextInputDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new TextInputDialog(owner, false);
            d[0].setSize(450, 130);
            d[0].setVisible(true);
            ((JTextField) field(d[0], "inputField")).setText(text);
        });
        return d[0];
    }

    @Test
    public void textInputReturnsTheInputOnlyWhenConfirmed() throws Exception {
        TextInputDialog ok = prompt("  example.org/page.html ");
        click(ok, "okButton");
        assertFalse(ok.isVisible());
        String input = ok.getNormalizedInput();
        // The check requires only that the result ends with the address and has no surrounding
        // whitespace, so the spaces typed around the address must not reach the result.
        assertTrue(input, input.endsWith("example.org/page.html") && input.trim().equals(input));

        TextInputDialog enter = prompt("example.org/a");
        // Enter in the input field confirms the dialog in the same way as OK.
        SwingUtilities.invokeAndWait(((JTextField) field(enter, "inputField"))::postActionEvent);
        assertTrue(enter.getNormalizedInput().endsWith("example.org/a"));

        TextInputDialog cancel = prompt("example.org/b");
        click(cancel, "cancelButton");
        assertNull(cancel.getNormalizedInput());

        TextInputDialog closed = prompt("example.org/c");
        // A WINDOW_CLOSING event, like the one the window's close box sends, counts as a cancel:
        // no input is returned.
        SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        assertNull(closed.getNormalizedInput());
    }

    @Test
    public void pagePickerReturnsTheChosenTarget() throws Exception {
        File page = File.createTempFile("picker", ".html");
        page.deleteOnExit();
        Files.write(page.toPath(),
                "<html><body><form><input type=\"submit\" value=\"page1.html\"></form></body></html>".getBytes());
        HelpPageDialog[] d = new HelpPageDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new HelpPageDialog(owner, true);
            d[0].setTarget("http://host/");
            d[0].showPage(page.toURI().toString());
        });
        HelpPageDialog dialog = d[0];
        showModal(dialog);
        JEditorPane pane = (JEditorPane) field(dialog, "editorPane");
        JButton[] choice = new JButton[1];
        // The page's button is searched for up to 200 times, 50 ms apart (about 10 seconds),
        // because it can appear only once the page has loaded into the pane.
        for (int i = 0; i < 200 && choice[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> choice[0] = findButton(pane));
        }
        assertTrue("the page's button did not appear", choice[0] != null);
        // moving the focus to a button of the page chooses it
        SwingUtilities.invokeAndWait(() -> {
            for (FocusListener l : choice[0].getFocusListeners())
                l.focusGained(new FocusEvent(choice[0], FocusEvent.FOCUS_GAINED));
        });
        click(dialog, "okButton");
        assertFalse(dialog.isVisible());
        assertEquals("http://host/page1.html", dialog.getTarget());
        // Shown again and then cancelled, the dialog reports a null target, even though a target
        // was chosen before.
        showModal(dialog);
        click(dialog, "cancelButton");
        assertNull(dialog.getTarget());
    }

    /**
     * setVisible is queued with invokeLater, so a modal dialog's blocking setVisible cannot hold
     * up the test thread; the loop waits up to 100 times 50 ms (about 5 seconds) for it to show.
     */
    private static void showModal(java.awt.Dialog dialog) throws Exception {
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        for (int i = 0; i < 100 && !dialog.isVisible(); i++) Thread.sleep(50);
    }

    /**
     * Depth-first search that returns the first JButton below the container, or null when there is
     * none.
     */
    private static JButton findButton(java.awt.Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton) return (JButton) child;
            if (child instanceof java.awt.Container) {
                JButton b = findButton((java.awt.Container) child);
                if (b != null) return b;
            }
        }
        return null;
    }
}
