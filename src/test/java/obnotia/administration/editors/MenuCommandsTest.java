/*
 * Drives the editor through its own menu items, found by component name and clicked as a user
 * would. It also covers the setters that remove items, menus and tool bar buttons, along with the
 * status bar, the editing states, the popup menu and interface language files. Each test gets a
 * fresh editor holding two paragraphs in a visible frame, built on the event thread, and the frame
 * is disposed afterwards. Body HTML is compared after ContentRoundTripTest.flat.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static obnotia.administration.editors.SwingTestSupport.edt;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The real menu items, clicked, and the menu, tool bar and status bar settings. */
public class MenuCommandsTest {
    private JFrame frame;
    private HTMLEditor editor;

    @Before
    public void open() throws Exception {
        // The frame is shown so that visibility, view geometry and the popup menu can be checked.
        edt(() -> {
            editor = new HTMLEditor();
            frame = new JFrame();
            frame.getContentPane().add(editor);
            frame.setSize(800, 500);
            frame.setVisible(true);
            editor.setContent("<p>one two</p><p>three</p>");
        });
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** The menu item with the name, in any menu of the menu bar; null when there is none. */
    static JMenuItem item(HTMLEditor editor, String name) {
        // Only each menu's direct components are searched, so items inside submenus are not found.
        JMenuBar bar = editor.getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++)
            for (Component c : bar.getMenu(m).getMenuComponents())
                if (name.equals(c.getName())) return (JMenuItem) c;
        return null;
    }

    void click(String name) {
        JMenuItem item = item(editor, name);
        assertNotNull("no menu item " + name, item);
        // Clicking a disabled item does nothing, so the test fails early and names the item.
        assertTrue(name + " disabled", item.isEnabled());
        item.doClick();
    }

    String body() {
        return ContentRoundTripTest.flat(editor.getBodyContent());
    }

    @Test
    public void formattingItemsChangeTheSelectionAndUndoTakesThemBack() throws Exception {
        edt(() -> {
            JEditorPane pane = editor.getInternalJEditorPane();
            // Offsets 1..4 cover "one" and 5..8 cover "two", as the expected HTML confirms.
            pane.select(1, 4);
            click("bold");
            assertEquals("<p><b>one</b> two</p><p>three</p>", body());
            pane.select(5, 8);
            click("italic");
            assertEquals("<p><b>one</b> <i>two</i></p><p>three</p>", body());
            click("undo");
            assertEquals("<p><b>one</b> two</p><p>three</p>", body());
            click("redo");
            assertEquals("<p><b>one</b> <i>two</i></p><p>three</p>", body());

            // Offset 10 falls inside "three", so only the second paragraph is aligned, which the
            // text after the first </p> shows.
            pane.setCaretPosition(10);
            click("alignCenter");
            assertEquals("<p align=\"center\">three</p>", body().substring(body().indexOf("</p>") + 4));
            click("alignRight");
            assertTrue(body(), body().endsWith("<p align=\"right\">three</p>"));
        });
    }

    @Test
    public void listItemsMakeTheParagraphsListItems() throws Exception {
        edt(() -> {
            JEditorPane pane = editor.getInternalJEditorPane();
            pane.setCaretPosition(10);
            click("insertUnorderedList");
            assertEquals("<p>one two</p><ul><li>three</li></ul>", body());
            click("undo");
            assertEquals("<p>one two</p><p>three</p>", body());
            // Offsets 2..10 span both paragraphs, so both become items of a single ordered list.
            pane.select(2, 10);
            click("insertOrderedList");
            assertEquals("<ol><li>one two</li><li>three</li></ol>", body());
        });
    }

    @Test
    public void itemsMenusAndToolBarButtonsAreRemovedByName() throws Exception {
        edt(() -> {
            assertNotNull(item(editor, "italic"));
            // Item names are comma-separated and spaces around them are ignored; menus below are
            // separated by semicolons.
            editor.setRemovedMenuItems("italic, undo");
            assertNull(item(editor, "italic"));
            assertNull(item(editor, "undo"));
            assertNotNull(item(editor, "bold"));

            editor.setRemovedMenus("Table;Tools");
            JMenuBar bar = editor.getJMenuBar();
            StringBuilder menus = new StringBuilder();
            for (int i = 0; i < bar.getMenuCount(); i++) menus.append(bar.getMenu(i).getName()).append(' ');
            // Menus are identified by component name: Table and Tools are gone, and the rest keep
            // their order.
            assertEquals("File Edit View Insert Format Help ", menus.toString());

            assertNotNull(EditorStartTest.named(editor.getFormattingToolBar(), "bold"));
            editor.setRemovedToolbarItems("bold,save");
            assertNull(EditorStartTest.named(editor.getFormattingToolBar(), "bold"));
            assertNull(EditorStartTest.named(editor.getEditingToolBar(), "save"));
            assertNotNull(EditorStartTest.named(editor.getEditingToolBar(), "open"));
        });
    }

    @Test
    public void statusBarAndEditorStateFollowTheEditor() throws Exception {
        edt(() -> {
            editor.setStatusMessage("Ready");
            // The status bar is found by name, and its message label is its first child.
            JLabel status = (JLabel) ((java.awt.Container) EditorStartTest.named(editor, "statusBar")).getComponent(0);
            assertEquals("Ready", status.getText());
            editor.setStatusBarVisible(false);
            // With the frame visible, isShowing turns false once the bar is hidden.
            assertFalse(status.isShowing());

            // State 0 is design, 1 is source and 2 is preview, switched by the view items.
            assertEquals(0, editor.getEditorState());
            click("viewSource");
            assertEquals(1, editor.getEditorState());
            // the visual commands are off while the source is shown
            assertFalse(item(editor, "bold").isEnabled());
            click("viewPreview");
            assertEquals(2, editor.getEditorState());
            assertTrue(editor.getPreviewJEditorPane().getText().contains("three"));
            click("viewDesign");
            assertEquals(0, editor.getEditorState());
            assertTrue(item(editor, "bold").isEnabled());

            editor.setTableItemsStatus(false);
            assertFalse(item(editor, "insertTable").isEnabled());
            editor.setTableItemsStatus(true);
            assertTrue(item(editor, "insertTable").isEnabled());
        });
    }

    /** Right-clicks the visual pane at the offset; whether a popup item with the name shows. */
    boolean popupShows(int offset, String name) throws Exception {
        // Set inside the event-thread task and read only after that task has finished.
        boolean[] shows = new boolean[1];
        edt(() -> {
            JEditorPane pane = editor.getInternalJEditorPane();
            java.awt.Rectangle r = pane.modelToView2D(offset).getBounds();
            // A press flagged as a popup trigger, placed just inside the character box at the
            // offset, moves the caret there and opens the popup.
            pane.dispatchEvent(new java.awt.event.MouseEvent(pane, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
                    java.awt.event.InputEvent.BUTTON3_DOWN_MASK, r.x + 1, r.y + 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
            assertEquals(offset, pane.getCaretPosition());
            // The first element of the selected path is the popup that has just opened.
            javax.swing.MenuElement[] path = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
            assertTrue(path.length > 0 && path[0].getComponent().isShowing());
            Component item = EditorStartTest.named((java.awt.Container) path[0].getComponent(), name);
            shows[0] = item != null && item.isVisible() && item.isEnabled();
            // Closing the popup clears the selection, so the next call finds only its own menu.
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        return shows[0];
    }

    @Test
    public void popupOffersTheTableAndFormItemsWhereTheyApply() throws Exception {
        // The content is one paragraph, a one-cell table and a form field, so offsets 2, 7 and 11
        // land in the text, the cell and the field.
        edt(() -> editor.setContent(
                "<p>text</p><table border=\"1\"><tr><td>cell</td></tr></table><form><input type=\"text\" name=\"n\"></form>"));
        assertTrue(popupShows(2, "copy"));
        assertFalse(popupShows(2, "tableProperties"));
        assertTrue(popupShows(7, "tableProperties"));
        assertFalse(popupShows(7, "formElementProperties"));
        assertTrue(popupShows(11, "formElementProperties"));
    }

    @Test
    public void languageFileTranslatesTheInterface() throws Exception {
        // Keys are the English strings, and the two files give two languages to switch between.
        File file = File.createTempFile("language", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), "File=Datei\nBold=Fett\nDesign=Entwurf\nUndo=R\u00fcckg\u00e4ngig\n"
                .getBytes(StandardCharsets.UTF_8));
        File second = File.createTempFile("language", ".properties");
        second.deleteOnExit();
        Files.write(second.toPath(), "File=Fichier\n".getBytes(StandardCharsets.UTF_8));
        edt(() -> {
            editor.loadInterfaceLanguageFile(file.getPath());
            JLabel label = new JLabel("File");
            editor.registerComponent(label);
            assertEquals("Datei", label.getText());
            editor.loadInterfaceLanguageFile(second.getPath());   // a second language translates from the same keys
            assertEquals("Fichier", label.getText());
            assertEquals("Fichier", editor.getJMenuBar().getMenu(0).getText());
            // Switching back must reach menus, items, tab titles and tool tips, not only
            // components registered afterwards.
            editor.loadInterfaceLanguageFile(file.getPath());
            JMenu fileMenu = editor.getJMenuBar().getMenu(0);
            assertEquals("Datei", fileMenu.getText());
            assertEquals("Fett", item(editor, "bold").getText());
            assertEquals("R\u00fcckg\u00e4ngig", item(editor, "undo").getText());
            assertEquals("Entwurf", editor.getMainTabbedPane().getTitleAt(0));
            assertEquals("Fett", EditorStartTest.named(editor.getFormattingToolBar(), "bold") instanceof javax.swing.JComponent
                    ? ((javax.swing.JComponent) EditorStartTest.named(editor.getFormattingToolBar(), "bold")).getToolTipText() : null);
            // A key found in no loaded file comes back unchanged.
            assertEquals("Italic", editor.getTranslatedString("Italic"));
        });
    }
}
