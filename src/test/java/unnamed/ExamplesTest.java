/*
 * Drives each example window of the editor, and the customisation demo, on the Swing event thread
 * through the shared edt helper, and checks what each example changes: layout, generated HTML,
 * menus, listeners, tabs, painting and dialogs. Some windows are built directly. Others are opened
 * by calling an example's main and then picked out of the showing windows with shown. The
 * recursive all search finds the editor and the controls inside a window, and printed captures
 * what a step writes to standard output. disposeAll runs after each test, before the next test
 * searches the showing windows.
 */
package unnamed;

import static org.junit.Assert.*;
import static obnotia.administration.editors.SwingTestSupport.disposeAll;
import static obnotia.administration.editors.SwingTestSupport.edt;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.*;
import javax.swing.event.*;

import org.junit.After;
import org.junit.Test;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HTMLEditorCustomizationDemo;
import obnotia.administration.editors.SwingTestSupport.Job;

/** Each example program (and the customisation demo), used the way its window is meant to be used. */
public class ExamplesTest {

    /**
     * Depth-first search that includes c itself, then every descendant of a Container in component
     * order. So get(0) on its result is the first match in that order, and an empty list means
     * there is no match.
     */
    private static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) found.addAll(all(child, type));
        return found;
    }

    /**
     * Takes the first editor found. With no editor in the tree, get(0) throws
     * IndexOutOfBoundsException instead of returning null.
     */
    private static HTMLEditor editorOf(Container c) { return all(c, HTMLEditor.class).get(0); }

    /**
     * Window.getWindows also lists hidden windows, so only a showing one is accepted. If several
     * match, the first in that list wins.
     */
    private static <T extends Window> T shown(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Swaps System.out for a stream into a buffer while step runs and restores the old stream in
     * finally, so a failing step still leaves standard output as it was. The captured bytes are
     * decoded with the platform default charset.
     */
    private static String printed(Job step) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try { step.run(); } finally { System.setOut(old); }
        return out.toString();
    }

    @After
    public void closeWindows() throws Exception {
        disposeAll();
    }

    @Test
    public void flowToolbarWrapsItsButtonsInANarrowFrame() throws Exception {
        // main builds and shows the frame but returns nothing, so the frame is then looked up
        // among the showing windows.
        edt(() -> HTMLEditorFlowToolbar.main(new String[0]));
        HTMLEditorFlowToolbar frame = shown(HTMLEditorFlowToolbar.class);
        JToolBar bar = frame.editor.getEditingToolBar();
        edt(() -> {
            assertTrue(bar.getLayout() instanceof FlowLayout);
            // The test expects 250 pixels to be too narrow for the toolbar's buttons to fit in one
            // FlowLayout row.
            frame.setSize(250, 500);
            frame.validate();
        });
        // A second validation, in a separate event-thread task, lays the toolbar out again after
        // the resize.
        edt(frame::validate);
        edt(() -> {
            Component last = bar.getComponent(bar.getComponentCount() - 1);
            // A y above zero means the last button went to a later row. The next check requires
            // the bar to have grown tall enough to hold that row.
            assertTrue(last.getY() > 0);
            assertTrue(last.getY() + last.getHeight() <= bar.getHeight());
        });
    }

    @Test
    public void forcedSpanGenerationWritesStylesAsSpans() throws Exception {
        edt(() -> {
            HTMLEditorForcedSpanGeneration frame = new HTMLEditorForcedSpanGeneration();
            try {
                // The content carries a style span. The assertion needs the span kept and no font
                // tag produced in its place.
                frame.editor.setContent("<p>a <span style=\"color: #ff0000\">b</span> c</p>");
                String html = frame.editor.getContent();
                assertTrue(html, html.contains("<span style=") && html.contains("#ff0000") && !html.contains("<font"));
            } finally {
                // The flag is read back through the static HTMLEditor.isForcedSpanGeneration, so
                // it is switched off even when the assertion fails, keeping it from carrying into
                // other tests.
                frame.editor.setForcedSpanGeneration(false);
            }
        });
    }

    @Test
    public void singleLineSpacingShowsTheVisualEditorOnlyWithoutParagraphMargins() throws Exception {
        edt(() -> HTMLEditorSingleLineSpacing.main(new String[0]));
        HTMLEditor editor = shown(HTMLEditorSingleLineSpacing.class).editor;
        edt(() -> editor.setContent("<p>one</p><p>two</p>"));
        edt(() -> editor.getRootPane().validate());
        edt(() -> {
            // A single tab is the visual editor alone.
            assertEquals(1, editor.getMainTabbedPane().getTabCount());
            JEditorPane pane = editor.getInternalJEditorPane();
            // Offsets are taken from the document's own text, so the search does not depend on the
            // HTML markup.
            String text = pane.getDocument().getText(0, pane.getDocument().getLength());
            Rectangle one = pane.modelToView(text.indexOf("one"));
            Rectangle two = pane.modelToView(text.indexOf("two"));
            // the second paragraph's line follows the first's without a margin
            assertEquals(one.y + one.height, two.y);
        });
    }

    @Test
    public void readOnlySectionsRefuseTheUsersEdits() throws Exception {
        edt(() -> {
            HTMLEditor editor = new HTMLEditorReadOnlySections().editor;
            editor.setContent("<div contenteditable=\"false\">fixed</div><p>free</p>");
            JEditorPane pane = editor.getInternalJEditorPane();
            String text = pane.getDocument().getText(0, pane.getDocument().getLength());
            // The caret goes two characters into each word: first inside the fixed block, then
            // inside the free paragraph.
            pane.setCaretPosition(text.indexOf("fixed") + 2);
            pane.replaceSelection("X");
            pane.setCaretPosition(text.indexOf("free") + 2);
            pane.replaceSelection("Y");
            String body = editor.getBodyContent();
            // Only the free paragraph may accept its insertion, giving frYee, while fixed must
            // still read as before.
            assertTrue(body, body.contains("fixed") && body.contains("frYee"));
        });
    }

    @Test
    public void testListenersHearTheEditsOfTheDocument() throws Exception {
        edt(() -> {
            int[] inserts = new int[1];
            // The anonymous subclass counts insert notifications and then passes them on, so the
            // example's own handling still runs.
            HTMLEditorTestListeners frame = new HTMLEditorTestListeners() {
                public void insertUpdate(DocumentEvent e) {
                    inserts[0]++;
                    super.insertUpdate(e);
                }
            };
            JEditorPane pane = frame.editor.getInternalJEditorPane();
            // The example must register the frame itself as a focus listener of the editing pane.
            assertTrue(Arrays.asList(pane.getFocusListeners()).contains(frame));
            // Replacing the empty selection inserts text into the document, and that insert must
            // reach insertUpdate at least once.
            pane.replaceSelection("typed");
            assertTrue(inserts[0] > 0);
        });
    }

    @Test
    public void addedToolbarButtonIsEnabledOnTheDesignTabOnly() throws Exception {
        edt(() -> {
            HTMLEditorAddingToolbarButton frame = new HTMLEditorAddingToolbarButton();
            HTMLEditor editor = editorOf(frame);
            // The added button must sit directly in the editor's editing toolbar.
            assertSame(editor.getEditingToolBar(), frame.openLocationButton.getParent());
            // Switching to tab 1 must disable the button, and going back to tab 0 must enable it
            // again.
            editor.getMainTabbedPane().setSelectedIndex(1);
            assertFalse(frame.openLocationButton.isEnabled());
            editor.getMainTabbedPane().setSelectedIndex(0);
            assertTrue(frame.openLocationButton.isEnabled());
        });
    }

    @Test
    public void menuBarTrimmedLosesTwoMenusAndAnItem() throws Exception {
        edt(() -> {
            // An untouched editor supplies the reference menu titles.
            JMenuBar full = new HTMLEditor().getJMenuBar();
            JMenuBar trimmed = editorOf(new MenuBarTrimmedFrame()).getJMenuBar();
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < full.getMenuCount(); i++) expected.add(full.getMenu(i).getText());
            expected.remove(1);
            expected.remove(6);
            List<String> left = new ArrayList<>();
            for (int i = 0; i < trimmed.getMenuCount(); i++) left.add(trimmed.getMenu(i).getText());
            assertEquals(expected, left);
            // The first menu must keep all but one of its components.
            assertEquals(full.getMenu(0).getMenuComponentCount() - 1, trimmed.getMenu(0).getMenuComponentCount());
        });
    }

    @Test
    public void removedMenusWithEmptyListsKeepEveryMenuAndTool() throws Exception {
        edt(() -> {
            HTMLEditor full = new HTMLEditor();
            HTMLEditor editor = editorOf(new RemovedMenusFrame());
            // The menu count, each menu's component count and the toolbar's component count must
            // all match an untouched editor.
            assertEquals(full.getJMenuBar().getMenuCount(), editor.getJMenuBar().getMenuCount());
            for (int i = 0; i < full.getJMenuBar().getMenuCount(); i++)
                assertEquals(full.getJMenuBar().getMenu(i).getMenuComponentCount(), editor.getJMenuBar().getMenu(i).getMenuComponentCount());
            assertEquals(full.getEditingToolBar().getComponentCount(), editor.getEditingToolBar().getComponentCount());
        });
    }

    @Test
    public void externalStyleSheetRestylesTheOpenDocument() throws Exception {
        // A temporary sheet that makes paragraph text red; deleteOnExit removes the file when the
        // JVM ends.
        File css = File.createTempFile("sheet", ".css");
        css.deleteOnExit();
        Files.write(css.toPath(), "p { color: #ff0000 }".getBytes("UTF-8"));
        edt(() -> ExternalStyleSheetExample.main(new String[0]));
        edt(() -> {
            HTMLEditor editor = editorOf(shown(javax.swing.JFrame.class));
            editor.setContent("<p>styled</p>");
            JEditorPane pane = editor.getInternalJEditorPane();
            // Offset one inside the word falls in its text run. The text must be black before the
            // sheet is loaded and red after.
            assertEquals(Color.black, textColour(pane, editor.getPlainText().indexOf("styled") + 1));
            editor.loadExternalStyleSheet(css.toURI().toString());
            assertEquals(Color.red, textColour(pane, editor.getPlainText().indexOf("styled") + 1));
        });
    }

    /** The colour the view of the text at the offset draws with. */
    private static Color textColour(JEditorPane pane, int at) throws Exception {
        pane.modelToView(at); // lays the views out
        javax.swing.text.View v = pane.getUI().getRootView(pane);
        while (v.getViewCount() > 0) v = v.getView(v.getViewIndex(at, javax.swing.text.Position.Bias.Forward));
        return ((javax.swing.text.LabelView) v).getForeground();
    }

    @Test
    public void browsingPreviewFollowsALinkInTheVisualEditor() throws Exception {
        File page = File.createTempFile("target", ".html");
        page.deleteOnExit();
        Files.write(page.toPath(), "<html><body><p>target page</p></body></html>".getBytes("UTF-8"));
        edt(() -> {
            HTMLEditor editor = editorOf(new BrowsingPreviewFrame());
            editor.setContent("<p><a href=\"" + page.toURI() + "\">go</a></p>");
            // Index 2 is the preview tab, and its pane receives the link event.
            editor.getMainTabbedPane().setSelectedIndex(2);
            JEditorPane preview = editor.getPreviewJEditorPane();
            // The activation is fired straight on the pane with the temporary page's URL, without
            // a click. The example must then load that page into the editor.
            preview.fireHyperlinkUpdate(new HyperlinkEvent(preview, HyperlinkEvent.EventType.ACTIVATED, page.toURI().toURL()));
            assertTrue(editor.getBodyContent().contains("target page"));
        });
    }

    @Test
    public void buttonListenersReportTheReleasedFormButton() throws Exception {
        edt(() -> ButtonListenersExample.main(new String[0]));
        ButtonListenersExample frame = shown(ButtonListenersExample.class);
        HTMLEditor editor = editorOf(frame);
        // The pane renders the submit input as a Swing button, which is looked up after the frame
        // has been validated.
        edt(() -> editor.setContent("<form><input type=\"submit\" name=\"send\" id=\"b1\" value=\"Go\"></form>"));
        edt(frame::validate);
        edt(() -> {
            JButton button = all(editor.getInternalJEditorPane(), JButton.class).get(0);
            // The example must attach the frame as a mouse listener of the form button.
            assertTrue(Arrays.asList(button.getMouseListeners()).contains(frame));
            // A synthetic one-click release is passed straight to the frame. What it prints must
            // contain the button's name and its id.
            String out = printed(() -> frame.mouseReleased(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
            assertTrue(out, out.contains("send") && out.contains("b1"));
        });
    }

    @Test
    public void multipleEditorsShareTheToolbarOfTheFocusedEditor() throws Exception {
        edt(() -> {
            MultipleEditorsOneToolbar frame = new MultipleEditorsOneToolbar();
            Container panel = frame.leftEditor.getEditingToolBar().getParent();
            JEditorPane right = frame.rightEditor.getInternalJEditorPane();
            // Focus is simulated by calling every focus listener of the right pane directly,
            // instead of requesting focus.
            for (FocusListener l : right.getFocusListeners()) l.focusGained(new FocusEvent(right, FocusEvent.FOCUS_GAINED));
            // Both of the right editor's toolbars must now sit in the panel that held the left
            // editor's toolbar, and the left toolbar must have left it.
            assertSame(panel, frame.rightEditor.getEditingToolBar().getParent());
            assertSame(panel, frame.rightEditor.getFormattingToolBar().getParent());
            assertNotSame(panel, frame.leftEditor.getEditingToolBar().getParent());
        });
    }

    @Test
    public void transparencyMakesBothEditorsSeeThrough() throws Exception {
        edt(() -> {
            List<HTMLEditor> editors = all(new TransparencyExample(), HTMLEditor.class);
            assertEquals(2, editors.size());
            // Each editor must have a non-opaque pane and exactly one tab.
            for (HTMLEditor e : editors) assertTrue(!e.getInternalJEditorPane().isOpaque() && e.getMainTabbedPane().getTabCount() == 1);
            // painted over a red ground, the tabs' content area lets the red through
            JTabbedPane tabs = editors.get(0).getMainTabbedPane();
            // The tabs are sized and laid out off-screen, so they can be painted without showing
            // the window.
            tabs.setSize(300, 300);
            tabs.doLayout();
            java.awt.image.BufferedImage ground = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
            Graphics g = ground.getGraphics();
            g.setColor(Color.red);
            g.fillRect(0, 0, 300, 300);
            tabs.paint(g);
            // A point near the bottom middle of the 300 by 300 image lies in the content area. It
            // stays red only if the tabbed pane painted nothing opaque there.
            assertEquals(Color.red.getRGB(), ground.getRGB(150, 290));
        });
    }

    @Test
    public void customHyperlinkDialogGivesTheTypedUrlOnOkOnly() throws Exception {
        edt(() -> CustomHyperlinkDialog.main(new String[0]));
        edt(() -> {
            // Only checks that the example's frame holds an editor; the dialogs below are built
            // separately.
            editorOf(shown(javax.swing.JFrame.class));
            // ok is 0 for a cancel round and 1 for an OK round: round 0 presses the second button
            // and round 1 presses the first.
            for (int ok = 0; ok < 2; ok++) {
                CustomHyperlinkDialog dialog = new CustomHyperlinkDialog(null, true);
                List<JButton> buttons = all(dialog, JButton.class);
                AbstractButton pressed = buttons.get(ok == 1 ? 0 : 1);
                // The dialog is modal, so show blocks. Queuing the typing and the click beforehand
                // lets them run inside the dialog's own event loop and close it.
                SwingUtilities.invokeLater(() -> {
                    all(dialog, JTextField.class).get(0).setText("http://localhost/page.html");
                    pressed.doClick();
                });
                dialog.show();
                assertEquals(ok == 0, dialog.isCancelled());
                // A cancelled dialog gives an empty path even though a URL was typed.
                assertEquals(ok == 1 ? "http://localhost/page.html" : "", dialog.getSelectedPath());
                if (ok == 1) {   // shown again after the OK and closed by its window: not accepted
                    // Closing through the window after an earlier OK must report a cancel, so the
                    // accepted state of the earlier round is not kept.
                    SwingUtilities.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
                    dialog.show();
                    assertTrue(dialog.isCancelled());
                }
            }
        });
    }

    @Test
    public void referencingDocumentElementsFindsAndListensToElements() throws Exception {
        edt(() -> ReferencingDocumentElements.main(new String[0]));
        ReferencingDocumentElements frame = shown(ReferencingDocumentElements.class);
        HTMLEditor editor = editorOf(frame);
        // the example looks its element up by an empty id
        edt(() -> editor.setContent("<form><input id=\"\" name=\"first\"><textarea name=\"second\">t</textarea></form>"));
        edt(frame::validate);
        edt(() -> {
            // printFormElements must print the names of both form fields.
            String forms = printed(frame::printFormElements);
            assertTrue(forms, forms.contains("first") && forms.contains("second"));
            assertTrue(printed(frame::getElementById).contains("first"));
            assertEquals(1, frame.referencer.a().e("textarea").length);
            // The printed output is ignored here. The call must register the frame as a mouse
            // listener on the text field that renders the input.
            printed(frame::addMouseListenerToElement);
            JTextField field = all(editor.getInternalJEditorPane(), JTextField.class).get(0);
            assertTrue(Arrays.asList(field.getMouseListeners()).contains(frame));
        });
    }

    /**
     * Finds a button, check box or any other AbstractButton by its exact text. A missing text
     * fails with that text as the message.
     */
    private static AbstractButton control(Container demo, String text) {
        for (AbstractButton b : all(demo, AbstractButton.class))
            if (text.equals(b.getText())) return b;
        throw new AssertionError(text);
    }

    @Test
    public void customizationDemoSwitchesTheEditorsFeatures() throws Exception {
        edt(() -> HTMLEditorCustomizationDemo.main(new String[0]));
        edt(() -> {
            HTMLEditorCustomizationDemo demo = shown(HTMLEditorCustomizationDemo.class);
            HTMLEditor editor = editorOf(demo);
            // Each control toggles one feature, so clicking the span control twice returns the
            // static flag to off for later tests.
            control(demo, "Menu bar").doClick();
            assertFalse(editor.isMainMenuVisible());
            control(demo, "HTML source tab").doClick();
            assertEquals(2, editor.getMainTabbedPane().getTabCount());
            control(demo, "Forced <span> generation").doClick();
            assertTrue(HTMLEditor.isForcedSpanGeneration());
            control(demo, "Forced <span> generation").doClick();
            assertFalse(HTMLEditor.isForcedSpanGeneration());
            // The content field and the log are the first text field and the first text area
            // outside the editor, which leaves out the editor's own components.
            JTextField value = all(demo.getContentPane(), JTextField.class).stream()
                    .filter(f -> !SwingUtilities.isDescendingFrom(f, editor)).findFirst().get();
            value.setText("<p>from the demo</p>");
            control(demo, "Set content").doClick();
            assertTrue(editor.getBodyContent().contains("from the demo"));
            // Typing must produce at least one log entry.
            editor.getInternalJEditorPane().replaceSelection("typed");
            JTextArea log = all(demo.getContentPane(), JTextArea.class).stream()
                    .filter(a -> !SwingUtilities.isDescendingFrom(a, editor)).findFirst().get();
            assertTrue(log.getText().length() > 0);
        });
    }
}
