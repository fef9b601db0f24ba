/*
 * Starts the editor in two ways: through HtmlEditorApp.main, and by placing it in a plain JFrame.
 * The tests then inspect the component tree: menus, toolbars, status bar, tabs, the ruler above
 * the visual pane, and the notice in the layered pane. The ruler tests move the caret and dispatch
 * synthetic mouse presses, drags and releases. They then read the ruler's marker fields and the
 * pane's view coordinates. After each test, close disposes any frame kept in frame and restores
 * the look and feel.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static obnotia.administration.editors.SwingTestSupport.edt;
import static obnotia.administration.editors.SwingTestSupport.frameWith;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/** The application start (HtmlEditorApp.main): a frame showing the whole editor. */
public class EditorStartTest {
    /**
     * Read when JUnit builds the test instance, which happens once per test, and set back in close
     * so that a look and feel chosen during a test does not carry over.
     */
    private final LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
    private JFrame frame;

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (frame != null) frame.dispose();
            try {
                UIManager.setLookAndFeel(lookAndFeel);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Depth-first search for the first component whose name equals name; calling name.equals also
     * copes with components that have no name. Returns null when nothing matches.
     */
    static Component named(Container root, String name) {
        for (Component c : root.getComponents()) {
            if (name.equals(c.getName())) return c;
            if (c instanceof Container) {
                Component found = named((Container) c, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void mainShowsTheEditorWithItsBars() throws Exception {
        // main runs on the event thread; the checks run in a second task, after any event-thread
        // work that main queued.
        SwingUtilities.invokeAndWait(() -> HtmlEditorApp.main(new String[0]));
        SwingUtilities.invokeAndWait(() -> {
            HTMLEditor editor = HtmlEditorApp.editor;
            assertNotNull(editor);
            Window window = SwingUtilities.getWindowAncestor(editor);
            assertTrue(window instanceof JFrame && window.isShowing());
            frame = (JFrame) window;
            // close disposes the frame instead of closing it, so EXIT_ON_CLOSE never ends the test
            // run.
            assertEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
            assertSame(editor, frame.getContentPane().getComponent(0));

            JMenuBar bar = editor.getJMenuBar();
            assertTrue(bar.isShowing());
            StringBuilder menus = new StringBuilder();
            for (int i = 0; i < bar.getMenuCount(); i++) menus.append(bar.getMenu(i).getName()).append(' ');
            // Menus are compared by component name in bar order; the loop leaves a trailing space
            // after the last name.
            assertEquals("File Edit View Insert Format Table Tools Help ", menus.toString());

            assertTrue(editor.getEditingToolBar().isShowing());
            assertTrue(editor.getFormattingToolBar().isShowing());
            assertTrue(named(editor.getFormattingToolBar(), "bold").isShowing());
            assertTrue(named(editor, "statusBar").isShowing());

            JTabbedPane tabs = editor.getMainTabbedPane();
            assertTrue(tabs.isShowing());
            assertEquals(3, tabs.getTabCount());
            assertEquals(0, editor.getEditorState());
            assertTrue(editor.getInternalJEditorPane().isShowing());
            assertTrue(editor.getInternalJEditorPane().getCaret() instanceof EditorCaret);
            // the ruler stands above the visual pane
            HtmlRuler ruler = (HtmlRuler) ((javax.swing.JScrollPane) tabs.getComponentAt(0)).getColumnHeader().getView();
            assertSame(editor, ruler.editor);
            assertTrue(ruler.isShowing());

            // the product notice lies over the editor, centred
            Component notice = editor.promoWindow.getContentPane();
            assertSame(editor.getLayeredPane(), notice.getParent());
            assertEquals(JLayeredPane.POPUP_LAYER.intValue(), editor.getLayeredPane().getLayer(notice));
            // The notice's centre must lie within 1 pixel of the editor's centre, which allows for
            // integer halving.
            assertEquals(editor.getWidth() / 2, notice.getX() + notice.getWidth() / 2, 1);
        });
    }

    @Test
    public void rulersCanBeHiddenAndShownAgain() throws Exception {
        HtmlRuler[] shown = new HtmlRuler[1];
        JEditorPane[] pane = new JEditorPane[1];
        SwingUtilities.invokeAndWait(() -> {
            HTMLEditor editor = new HTMLEditor();
            frame = new JFrame();
            frame.getContentPane().add(editor);
            frame.setSize(600, 400);
            frame.setVisible(true);
            javax.swing.JScrollPane scroll = (javax.swing.JScrollPane) editor.getMainTabbedPane().getComponentAt(0);
            editor.setShowRulers(false);
            // Hidden rulers leave either no column header or one without a view; showing them
            // again and validating puts an HtmlRuler back.
            assertEquals(null, scroll.getColumnHeader() == null ? null : scroll.getColumnHeader().getView());
            editor.setShowRulers(true);
            frame.validate();
            shown[0] = (HtmlRuler) scroll.getColumnHeader().getView();
            // the markers follow the paragraph at the caret
            editor.setContent("<p>plain</p><p style=\"text-indent: 20px\">indented</p>");
            pane[0] = editor.getInternalJEditorPane();
            // "plain" sits at offsets 1 to 5 and the indented paragraph starts at 7. At caret 2,
            // the first-line indent equals the left marker, and the right edge lies more than 300
            // pixels further right.
            pane[0].setCaretPosition(2);
        });
        HtmlRuler ruler = shown[0];
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(ruler.leftMarker, ruler.firstLineIndent);
            assertTrue(ruler.rightEdge > ruler.leftMarker + 300);
            pane[0].setCaretPosition(9);
        });
        // Checked in a later event-thread task, after work queued by the caret move; the 20px
        // text-indent must put the first-line marker at least 15 pixels past the left marker.
        SwingUtilities.invokeAndWait(() -> assertTrue(ruler.firstLineIndent - ruler.leftMarker >= 15));
    }

    @Test
    public void draggingTheLeftIndentMarkerIndentsTheParagraphAndTheMarkerStays() throws Exception {
        HTMLEditor[] editor = new HTMLEditor[1];
        edt(() -> {
            editor[0] = new HTMLEditor();
            frame = frameWith(editor[0], 600, 400);
            editor[0].setContent("<p>plain</p><p>dragged</p>");
            editor[0].getInternalJEditorPane().setCaretPosition(9);
        });
        edt(() -> {
            HtmlRuler ruler = (HtmlRuler) ((javax.swing.JScrollPane) editor[0].getMainTabbedPane().getComponentAt(0)).getColumnHeader().getView();
            int from = ruler.leftMarker, to = from + 100;
            // A press at the left marker, then a drag and a release 100 pixels to the right, all
            // at RULER_THICKNESS - 3 pixels down, move both the marker and the paragraph's first
            // character to x = to.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED})
                ruler.dispatchEvent(new MouseEvent(ruler, id, 0, 0, id == MouseEvent.MOUSE_PRESSED ? from : to,
                        HtmlRuler.RULER_THICKNESS - 3, 1, false, MouseEvent.BUTTON1));
            assertEquals(to, ruler.leftMarker);
            JEditorPane pane = editor[0].getInternalJEditorPane();
            int start = ((javax.swing.text.html.HTMLDocument) pane.getDocument()).getParagraphElement(9).getStartOffset();
            assertEquals("dragged", pane.getDocument().getText(start, 7));
            assertEquals(to, pane.modelToView(start).x);
            // lines selected from a line start down to the next line's start: the next line is not selected
            pane.select(1, start);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED})
                ruler.dispatchEvent(new MouseEvent(ruler, id, 0, 0, id == MouseEvent.MOUSE_PRESSED ? to : to + 50,
                        HtmlRuler.RULER_THICKNESS - 3, 1, false, MouseEvent.BUTTON1));
            assertEquals(from + 50, pane.modelToView(1).x);
            assertEquals(to, pane.modelToView(start).x);
        });
    }
}
