/*
 * Opens the character style, font, paragraph, list, attribute, page properties and colour chooser
 * dialogs the way HTMLEditor's menus do, fills their private fields through reflection, and checks
 * what reaches the HTMLDocument and the written HTML. Each test sets the body inside a fixed head,
 * selects text with content, select and at, and opens a dialog with open, which runs the opener
 * later on the event thread and waits for the dialog to show. click then presses a button and
 * waits for the opener to return through the shared latch, so open must come before click. A new
 * editor in its own frame is built before each test and disposed after it.
 */
package obnotia.administration.editors;

import static javax.swing.text.html.CSS.Attribute.*;
import static org.junit.Assert.*;
import static obnotia.administration.editors.SwingTestSupport.await;
import static obnotia.administration.editors.SwingTestSupport.clickAndWait;
import static obnotia.administration.editors.SwingTestSupport.edt;
import static obnotia.administration.editors.SwingTestSupport.field;
import static obnotia.administration.editors.SwingTestSupport.frameWith;
import static obnotia.administration.editors.SwingTestSupport.runLater;
import static obnotia.administration.editors.SwingTestSupport.setText;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.swing.*;
import javax.swing.text.*;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The style, font, list, page and attribute dialogs, opened from HTMLEditor as its menus do, write into the document. */
public class StyleDialogsTest {
    /**
     * The title "Old" and the class "note", with a red colour, are what the page dialog, the class
     * lists and the renderer test expect to find.
     */
    private static final String HEAD = "<html><head><title>Old</title><style>.note { color: #ff0000 }</style></head><body>";
    private JFrame frame;
    private HTMLEditor editor;
    /**
     * Set by open and awaited by click; it opens when the opener returns after its modal dialog
     * closes.
     */
    private CountDownLatch done;

    @Before
    public void open() throws Exception {
        edt(() -> {
            editor = new HTMLEditor();
            frame = frameWith(editor, 700, 500);
        });
    }

    @After
    public void close() throws Exception { edt(() -> frame.dispose()); }

    private JEditorPane pane() { return editor.getInternalJEditorPane(); }

    private HTMLDocument doc() { return (HTMLDocument) pane().getDocument(); }

    /**
     * The body is taken as the last child of the root element, after the head.
     */
    private Element body() { return doc().getDefaultRootElement().getElement(doc().getDefaultRootElement().getElementCount() - 1); }

    /** Sets the body and selects the first occurrence of the text ("": the caret at the body's start). */
    private void content(String body, String selected) throws Exception {
        edt(() -> { editor.setContent(HEAD + body + "</body></html>"); select(selected, selected.length()); });
    }

    /**
     * Selects length characters from the first match; a length of 0 only places the caret there.
     */
    private void select(String text, int length) throws Exception { pane().select(at(text), at(text) + length); }

    /**
     * Searches the body's text and adds the body's start offset; text not found gives one before
     * the body's start.
     */
    private int at(String text) throws Exception {
        int from = body().getStartOffset();
        return from + doc().getText(from, doc().getLength() - from).indexOf(text);
    }

    /** Runs the opener as a menu item would; returns its dialog once shown. */
    private <T extends Window> T open(Runnable opener, Class<T> type) throws Exception {
        done = runLater(opener);
        return await(type);
    }

    /** Clicks a button of the dialog and waits for the opener to finish. */
    private void click(Window dialog, String button) throws Exception {
        // Fails if the opener has not returned within 10 seconds of the click.
        clickAndWait(dialog, button, done);
    }

    private static <T> T get(Object dialog, String name, Class<T> type) throws Exception {
        return type.cast(field(dialog, name));
    }

    private static void text(Object dialog, String field, String value) throws Exception {
        setText(dialog, field, value);
    }

    /**
     * Attributes of the character run holding the first character of the text.
     */
    private AttributeSet charAt(String text) throws Exception { return doc().getCharacterElement(at(text)).getAttributes(); }

    /**
     * CSS values are objects, so they are compared through their string form; a missing key gives
     * null rather than failing.
     */
    private static String css(AttributeSet a, Object key) { return a.getAttribute(key) == null ? null : a.getAttribute(key).toString(); }

    @Test
    public void characterStyleDialogStylesTheSelectionOnly() throws Exception {
        // "hello" is selected, so "ell" lies inside the selection and "orl" outside it.
        content("<p>hello world</p>", "hello");
        SelectionPanel d = open(editor::openCharacterStyleDialog, SelectionPanel.class);
        edt(() -> {
            get(d, "familyList", JList.class).setSelectedValue("Serif", false);
            get(d, "sizeList", JList.class).setSelectedValue("18", false);
            for (String box : new String[] {"underlineCheckBox", "strikeCheckBox", "superscriptCheckBox"})
                get(d, box, JCheckBox.class).setSelected(true);
            get(d, "styleClassComboBox", JComboBox.class).setSelectedItem("note");
        });
        click(d, "OkButton");
        AttributeSet a = charAt("ell");
        assertEquals("Serif", css(a, FONT_FAMILY));
        assertTrue(css(a, FONT_SIZE).startsWith("18"));
        // Underline and strike are written together as one text-decoration value.
        assertEquals("underline line-through", css(a, TEXT_DECORATION));
        assertEquals("super", css(a, VERTICAL_ALIGN));
        // The class is kept on a nested span attribute set, not on the run itself.
        assertEquals("note", css((AttributeSet) a.getAttribute(HTML.Tag.SPAN), HTML.Attribute.CLASS));
        assertNull(charAt("orl").getAttribute(FONT_FAMILY));
        String html = editor.getContent();
        assertTrue(html, html.contains("class=\"note\"") && html.contains("<sup>"));
        // lists the user empties choose nothing
        edt(() -> select("world", 5));
        SelectionPanel e = open(editor::openCharacterStyleDialog, SelectionPanel.class);
        edt(() -> {
            get(e, "familyList", JList.class).setSelectedValue("Serif", false);
            get(e, "sizeList", JList.class).setSelectedValue("18", false);
            // Choices made and then cleared must not be written: an empty list means no change.
            for (String list : new String[] {"familyList", "sizeList", "styleList"})
                get(e, list, JList.class).clearSelection();
        });
        click(e, "OkButton");
        a = charAt("orl");
        assertNull(a.getAttribute(FONT_FAMILY));
        assertNull(a.getAttribute(FONT_SIZE));
        // With the style list cleared, the run must not become bold.
        assertNotEquals("bold", css(a, FONT_WEIGHT));
    }

    @Test
    public void fontDialogWritesOnlyWhatChanged() throws Exception {
        content("<p>hello world</p>", "world");
        FontChooserDialog d = open(editor::openFontDialog, FontChooserDialog.class);
        // These fields are reached directly, while the other dialogs use reflection.
        edt(() -> { d.boldBox.setSelected(true); d.italicBox.setSelected(true); d.fontList.setSelectedValue("Monospaced", false); });
        click(d, "OkButton");
        AttributeSet a = charAt("orl");
        assertEquals("bold", css(a, FONT_WEIGHT));
        assertEquals("italic", css(a, FONT_STYLE));
        assertEquals("Monospaced", css(a, FONT_FAMILY));
        // The size was left alone, so no font-size is written.
        assertNull(a.getAttribute(FONT_SIZE));
        assertTrue(editor.getContent().contains("<b>"));
    }

    @Test
    public void paragraphStyleDialogChangesTheParagraphsOfTheSelection() throws Exception {
        // An empty string places the caret at the start of the body.
        content("<p>one</p><p>two</p><p>three</p>", "");
        // The selection runs from inside "one" to inside "two", so it spans two paragraphs.
        edt(() -> pane().select(at("ne"), at("wo")));
        StyleAttributesDialog d = open(editor::openParagraphStyleDialog, StyleAttributesDialog.class);
        edt(() -> {
            text(d, "marginLeftField", "12");
            text(d, "textIndentField", "8");
            text(d, "borderWidthField", "2");
            get(d, "styleClassComboBox", JComboBox.class).setSelectedItem("note");
        });
        click(d, "okButton");
        for (String p : new String[] {"one", "two"}) {
            AttributeSet a = doc().getParagraphElement(at(p)).getAttributes();
            assertEquals("note", a.getAttribute(HTML.Attribute.CLASS));
            assertTrue(css(a, TEXT_INDENT).startsWith("8"));
            assertEquals("2", css(a, BORDER_TOP_WIDTH));
        }
        // The third paragraph, outside the selection, keeps no class.
        assertNull(doc().getParagraphElement(at("three")).getAttributes().getAttribute(HTML.Attribute.CLASS));

        edt(() -> select("two", 0));
        StyleAttributesDialog e = open(editor::openParagraphStyleDialog, StyleAttributesDialog.class);
        // The margin of 12 written earlier comes back as the float text "12.0".
        assertEquals("12.0", get(e, "marginLeftField", JTextField.class).getText());
        edt(() -> text(e, "marginLeftField", "40"));
        click(e, "cancelButton");
        // Cancel leaves the dialog with no attributes, even after a field was changed.
        assertNull(e.getAttributes());
    }

    @Test
    public void listStyleDialogRewritesTheList() throws Exception {
        content("<ol><li>a</li><li>b</li></ol><p>after</p>", "");
        ListStyleDialog d = open(editor::openListStyleDialog, ListStyleDialog.class);
        // The dialog starts on the ordered default, matching the existing ol.
        assertTrue(get(d, "orderedDefaultButton", JToggleButton.class).isSelected());
        edt(() -> {
            get(d, "discButton", JToggleButton.class).doClick();
            text(d, "startField", "3");
            get(d, "styleClassComboBox", JComboBox.class).setSelectedItem("note");
        });
        click(d, "OkButton");
        AttributeSet list = editor.getEnclosingElement(at("b"), HTML.Tag.UL, HTML.Tag.OL).getAttributes();
        // Choosing the disc bullet turns the ol into a ul.
        assertEquals(HTML.Tag.UL, list.getAttribute(StyleConstants.NameAttribute));
        assertEquals("3", list.getAttribute(HTML.Attribute.START));
        assertEquals("note", list.getAttribute(HTML.Attribute.CLASS));
        assertTrue(editor.getContent().contains("<ul"));
        // a list type the dialog does not know stays, and start and class are still written
        content("<ol type=\"A\"><li>a</li><li>b</li></ol><p>after</p>", "");
        ListStyleDialog e = open(editor::openListStyleDialog, ListStyleDialog.class);
        edt(() -> text(e, "startField", "4"));
        click(e, "OkButton");
        list = editor.getEnclosingElement(at("b"), HTML.Tag.UL, HTML.Tag.OL).getAttributes();
        // The type "A" the dialog does not offer is kept unchanged.
        assertEquals("A", list.getAttribute(HTML.Attribute.TYPE));
        assertEquals("4", list.getAttribute(HTML.Attribute.START));
    }

    @Test
    public void attributeTableAddsAndRemovesAttributes() throws Exception {
        content("<p id=\"x\" align=\"center\">text</p>", "");
        edt(() -> select("ext", 0));
        AttributeEditorDialog d = open(editor::openAttributeEditorDialog, AttributeEditorDialog.class);
        JTable t = get(d, "table", JTable.class);
        // Two rows, one for each of the paragraph's attributes id and align.
        assertEquals(2, t.getRowCount());
        edt(() -> {
            get(d, "addRowButton", AbstractButton.class).doClick();
            // The added row is the third, index 2.
            t.setValueAt("title", 2, 0);
            t.setValueAt("hint", 2, 1);
            for (int i = 0; i < t.getRowCount(); i++)
                if (t.getValueAt(i, 0) == HTML.Attribute.ID) t.setRowSelectionInterval(i, i);
            get(d, "removeRowButton", AbstractButton.class).doClick();
        });
        // One row added and one removed leaves two.
        assertEquals(2, t.getRowCount());
        click(d, "okButton");
        AttributeSet p = doc().getParagraphElement(at("text")).getAttributes();
        assertEquals("hint", p.getAttribute(HTML.Attribute.TITLE));
        assertEquals("center", p.getAttribute(HTML.Attribute.ALIGN));
        assertNull(p.getAttribute(HTML.Attribute.ID));
    }

    @Test
    public void pagePropertiesWriteTitleCharsetPictureAndColours() throws Exception {
        content("<p>page</p>", "");
        PagePropertiesDialog d = open(editor::openPagePropertiesDialog, PagePropertiesDialog.class);
        // The title field is filled from the document's title.
        assertEquals("Old", get(d, "titleField", JTextField.class).getText());
        edt(() -> {
            text(d, "titleField", "New title");
            text(d, "backgroundImageField", "bg.png");
            get(d, "encodingsComboBox", JComboBox.class).setSelectedItem("UTF-8");
        });
        // the background colour through the editor's colour chooser
        SwingUtilities.invokeLater(() -> { try { get(d, "selectBackgroundColorButton", AbstractButton.class).doClick(); } catch (Exception e) { } });
        ColorChooserDialog cd = await(ColorChooserDialog.class);
        edt(() -> {
            SwingTestSupport.find(cd.getContentPane(), JColorChooser.class).get(0).setColor(Color.red);
            // The first button not inside the JColorChooser is the dialog's own confirming button.
            for (AbstractButton ok : SwingTestSupport.find(cd.getContentPane(), AbstractButton.class))
                if (SwingUtilities.getAncestorOfClass(JColorChooser.class, ok) == null) { ok.doClick(); break; }
        });
        // Waits up to 100 times 20 ms, two seconds, for the chooser to close before confirming the
        // page dialog.
        for (int i = 0; i < 100 && cd.isShowing(); i++) Thread.sleep(20);
        click(d, "okButton");
        assertEquals("New title", doc().getProperty(Document.TitleProperty));
        assertEquals("UTF-8", editor.pageEncoding);
        assertEquals("bg.png", body().getAttributes().getAttribute(HTML.Attribute.BACKGROUND));
        String html = editor.getContent();
        // The background colour is written into bgcolor without a leading "#".
        assertTrue(html, html.contains("<title>New title") && html.contains("charset=UTF-8") && html.contains("bgcolor=\"ff0000\""));
    }

    @Test
    public void styleClassesComeFromTheDocumentAndExternalSheets() throws Exception {
        // A temporary sheet defining the classes "big" and "green".
        File sheet = File.createTempFile("styles", ".css");
        sheet.deleteOnExit();
        Files.write(sheet.toPath(), "p.big { font-size: 24pt } .green { color: #00ff00 }".getBytes("UTF-8"));
        content("<p>x</p>", "");
        edt(() -> { editor.loadExternalStyleSheet(sheet.toURI().toString()); editor.loadStyleSheetRules(".extra { font-weight: bold }"); });
        // The class list begins with an empty entry, before the class names.
        assertEquals("", editor.getStyleClasses().get(0));
        // Classes come from the document's style, the external sheet, including "big" from
        // "p.big", and the added rules.
        assertTrue(editor.getStyleClasses().containsAll(Arrays.asList("note", "big", "green", "extra")));
        edt(() -> {   // each class is shown in its own colour
            ListCellRenderer r = editor.getStyleClassRendererInstance();
            // The renderer paints each class name in the colour its rule gives.
            assertEquals(Color.green, r.getListCellRendererComponent(new JList(), "green", 0, false, false).getForeground());
            assertEquals(Color.red, r.getListCellRendererComponent(new JList(), "note", 1, false, false).getForeground());
            // no value (a combo without a selection) keeps nothing of the row before
            JList list = new JList();
            // A null value at index -1, as a combo without a selection asks for, gives empty text
            // and the list's own colour.
            JLabel none = (JLabel) r.getListCellRendererComponent(list, null, -1, false, false);
            assertEquals("", none.getText());
            assertEquals(list.getForeground(), none.getForeground());
        });
        edt(() -> editor.setContent("<p>y</p>"));   // a new document keeps the external sheet
        assertTrue(editor.getStyleClasses().contains("green"));
    }

    @Test
    public void coloredRunsAreWrittenAsFontTagsAndSpacingCanBeSingle() throws Exception {
        // unless span generation is forced, a coloured run is written as a FONT tag
        content("<p>a <span style=\"color: #ff0000\">b</span> c</p>", "");
        // The coloured span is written back as a font tag.
        assertTrue(editor.getContent().contains("<font color=\"#ff0000\">"));
        // single paragraph spacing takes the paragraphs' margins away, and gives them back
        content("<p>one</p><p>two</p>", "");
        double spaced = gap();
        edt(() -> editor.setSingleParagraphSpacing(true));
        assertTrue(gap() < spaced);
        edt(() -> editor.setSingleParagraphSpacing(false));
        // Turning single spacing off must restore the gap to within half a pixel.
        assertEquals(spaced, gap(), 0.5);
    }

    /** Distance between the tops of the paragraphs "one" and "two" in the visual pane. */
    private double gap() throws Exception {
        double[] y = new double[2];
        edt(() -> { y[0] = pane().modelToView2D(at("one")).getY(); y[1] = pane().modelToView2D(at("two")).getY(); });
        return y[1] - y[0];
    }
}
