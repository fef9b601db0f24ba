/*
 * Opens the table, cell and border dialogs and runs the table row, column, merge, split and
 * selection commands of HTMLEditor over a two by two table placed between two paragraphs. Modal
 * dialogs are opened with open, which runs the opener later on the event thread and waits for the
 * window to show; buttons are pressed with click, and finish then waits for the opener to return
 * and flushes the event queue, so results are read only after both. Colours are set through the
 * editor's colour chooser, which is itself modal, so its opening button is also pressed later.
 * Results are read back by walking the document's elements for a tag.
 */
package obnotia.administration.editors;

import static javax.swing.text.html.HTML.Attribute.*;
import static org.junit.Assert.*;
import static obnotia.administration.editors.SwingTestSupport.await;
import static obnotia.administration.editors.SwingTestSupport.disposeAll;
import static obnotia.administration.editors.SwingTestSupport.edt;
import static obnotia.administration.editors.SwingTestSupport.field;
import static obnotia.administration.editors.SwingTestSupport.frameWith;
import static obnotia.administration.editors.SwingTestSupport.runLater;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.ArrayList;
import java.util.List;

import javax.swing.*;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The table, cell and border dialogs opened as HTMLEditor opens them, and the table commands. */
public class TableDialogsTest {
    /**
     * Two rows of two cells, with a border and a yellow background, so the dialogs have values to
     * show and the commands have cells to change.
     */
    private static final String PAGE = "<p>intro</p><table border=\"1\" bgcolor=\"#ffff00\"><tr><td>c11</td><td>c12</td></tr>"
            + "<tr><td>c21</td><td>c22</td></tr></table><p>outro</p>";
    private JFrame frame;
    private HTMLEditor editor;
    private CountDownLatch done;

    @Before
    public void open() throws Exception {
        edt(() -> {
            editor = new HTMLEditor();
            frame = frameWith(editor, 700, 600);
            // The page is set straight into the pane before each test.
            editor.getInternalJEditorPane().setText(PAGE);
        });
    }

    @After
    public void close() throws Exception { disposeAll(); }

    /** Runs an opener that shows a modal window; returns the window of the type once it shows. */
    <T extends Window> T open(Runnable opener, Class<T> type) throws Exception {
        // Stores the latch that finish waits on; each open must be followed by finish.
        done = runLater(opener);
        return await(type);
    }

    void finish() throws Exception { SwingTestSupport.finish(done); }

    /** Clicks a button that opens the colour chooser, picks the colour and confirms it. */
    static void pickColour(Object dialog, String button, Color c) throws Exception {
        AbstractButton b = field(dialog, button);
        SwingUtilities.invokeLater(b::doClick);
        chooseColour(c);
    }

    static void chooseColour(Color c) throws Exception {
        // Sets the colour in the JColorChooser, then confirms with the first button outside it,
        // the dialog's own button.
        ColorChooserDialog cd = await(ColorChooserDialog.class);
        edt(() -> {
            SwingTestSupport.find(cd.getContentPane(), JColorChooser.class).get(0).setColor(c);
            for (AbstractButton ok : SwingTestSupport.find(cd.getContentPane(), AbstractButton.class))
                if (SwingUtilities.getAncestorOfClass(JColorChooser.class, ok) == null) { ok.doClick(); break; }
        });
    }

    /**
     * Unlike finish, this does not wait for the opener to return.
     */
    static void click(Object dialog, String button) throws Exception {
        AbstractButton b = field(dialog, button);
        edt(b::doClick);
    }

    /** Types into text fields: name, text, name, text ... */
    static void type(Object dialog, String... fieldsAndTexts) throws Exception {
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            JTextComponent t = field(dialog, fieldsAndTexts[i]);
            String text = fieldsAndTexts[i + 1];
            edt(() -> t.setText(text));
        }
    }

    /**
     * Pairs of key and expected value; the key's name is the assertion message.
     */
    static void assertAttrs(Element e, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2)
            assertEquals(keysAndValues[i].toString(), keysAndValues[i + 1], attr(e, keysAndValues[i]));
    }

    /**
     * One past the match puts the caret inside the text, in the cell that holds it; text not found
     * puts it at offset 0.
     */
    void caretIn(String text) throws Exception {
        edt(() -> {
            JEditorPane p = editor.getInternalJEditorPane();
            p.setCaretPosition(p.getDocument().getText(0, p.getDocument().getLength()).indexOf(text) + 1);
        });
    }

    /**
     * Walks the tree from the root, so elements come in document order: for this page the cells
     * are c11, c12, c21, c22.
     */
    List<Element> elements(HTML.Tag tag) {
        List<Element> found = new ArrayList<>();
        collect(((HTMLDocument) editor.getInternalJEditorPane().getDocument()).getDefaultRootElement(), tag, found);
        return found;
    }

    static void collect(Element e, HTML.Tag tag, List<Element> found) {
        if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag)
            found.add(e);
        for (int i = 0; i < e.getElementCount(); i++)
            collect(e.getElement(i), tag, found);
    }

    /**
     * isDefined looks only at the element's own attributes, not at resolving parents, so inherited
     * values read as null.
     */
    static Object attr(Element e, Object key) {
        AttributeSet a = e.getAttributes();
        return a.isDefined(key) ? a.getAttribute(key) : null;
    }

    /**
     * Parses the colour text as the HTML style sheet does, so "#123456" and named forms compare as
     * Color values.
     */
    static Color colour(Object value) {
        return new javax.swing.text.html.StyleSheet().stringToColor((String) value);
    }

    /**
     * True when any attribute's string form equals the value, whatever its key.
     */
    static boolean hasValue(AttributeSet a, String value) {
        for (java.util.Enumeration<?> n = a.getAttributeNames(); n.hasMoreElements();)
            if (value.equals(String.valueOf(a.getAttribute(n.nextElement()))))
                return true;
        return false;
    }

    /**
     * The element's text without surrounding whitespace and line breaks.
     */
    String text(Element e) throws Exception {
        return e.getDocument().getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset()).trim();
    }

    String html() {
        return editor.getInternalJEditorPane().getText();
    }

    @Test
    public void tablePropertiesOkWritesEveryField() throws Exception {
        caretIn("c12");
        TableEditorDialog d = open(editor::openTablePropertiesDialog, TableEditorDialog.class);
        // The preview label shows the table's existing background as text.
        assertEquals("#ffff00", ((JLabel) field(d, "backgroundColorPreview")).getText());
        type(d, "widthField", "320", "heightField", "90", "cellPaddingField", "4", "cellSpacingField", "3",
                "borderWidthField", "2", "descriptionArea", "Prices");
        // The check box enables the picture field, which is disabled until then.
        click(d, "backgroundCheckBox");
        assertTrue(((JTextField) field(d, "backgroundPictureField")).isEnabled());
        type(d, "backgroundPictureField", "bg.png");
        edt(() -> {
            ((JComboBox) field(d, "alignmentCombo")).setSelectedItem("center");
            ((JComboBox) field(d, "styleClassComboBox")).setSelectedItem("second");
        });
        // Each pick opens the chooser, sets the colour and confirms before the next one.
        pickColour(d, "selectBackgroundColorButton", new Color(0x12, 0x34, 0x56));
        pickColour(d, "selectBorderColorButton", new Color(0xaa, 0, 0));
        click(d, "okButton");
        // Waits for the dialog's opener to return before reading the document.
        finish();
        Element table = elements(HTML.Tag.TABLE).get(0);
        assertAttrs(table, WIDTH, "320", HEIGHT, "90", CELLPADDING, "4",
                CELLSPACING, "3", ALIGN, "center", CLASS, "second",
                BACKGROUND, "bg.png");
        assertEquals(new Color(0x12, 0x34, 0x56), colour(attr(table, BGCOLOR)));
        // The border colour is read back through EditorUtils from the table's border attributes.
        assertEquals(new Color(0xaa, 0, 0), EditorUtils.getTopBorderColor(table, table.getAttributes()));
        // The CSS top border width, parsed as a length, must be exactly 2.
        assertEquals(2, EditorUtils.parseLength(String.valueOf(attr(table, javax.swing.text.html.CSS.Attribute.BORDER_TOP_WIDTH))), 0);
        // The description becomes the table's caption text.
        assertEquals("Prices", text(elements(HTML.Tag.CAPTION).get(0)));
        assertTrue(html().contains("c22"));
    }

    @Test
    public void tablePropertiesCancelAndCloseChangeNothing() throws Exception {
        String before = html();
        caretIn("c21");
        TableEditorDialog d = open(editor::openTablePropertiesDialog, TableEditorDialog.class);
        type(d, "widthField", "99");
        // Choosing the automatic colour and then cancelling must leave the yellow background.
        click(d, "backgroundColorAutomatic");
        click(d, "cancelButton");
        finish();
        assertEquals(before, html());
        TableEditorDialog d2 = open(editor::openTablePropertiesDialog, TableEditorDialog.class);
        type(d2, "widthField", "99");
        // Closing the window through a WINDOW_CLOSING event counts as cancelling.
        edt(() -> d2.dispatchEvent(new WindowEvent(d2, WindowEvent.WINDOW_CLOSING)));
        finish();
        assertEquals(before, html());
        TableEditorDialog d3 = open(editor::openTablePropertiesDialog, TableEditorDialog.class);
        click(d3, "backgroundColorAutomatic");
        click(d3, "okButton");
        finish();
        // Automatic colour with OK removes bgcolor altogether.
        assertNull(attr(elements(HTML.Tag.TABLE).get(0), BGCOLOR));
    }

    @Test
    public void insertTableOnOkOnly() throws Exception {
        caretIn("intro");
        // insertTable opens the same dialog; the table is only added on OK.
        TableEditorDialog d = open(() -> editor.insertTable(2, 3), TableEditorDialog.class);
        click(d, "cancelButton");
        finish();
        assertEquals(1, elements(HTML.Tag.TABLE).size());
        d = open(() -> editor.insertTable(2, 3), TableEditorDialog.class);
        type(d, "widthField", "250");
        click(d, "okButton");
        finish();
        List<Element> tables = elements(HTML.Tag.TABLE);
        assertEquals(2, tables.size());
        // The caret is in "intro", before the existing table, so the new table comes first.
        Element added = tables.get(0);
        assertEquals("250", attr(added, WIDTH));
        // Two rows, and the second row holds three cells.
        assertEquals(2, added.getElementCount());
        assertEquals(3, added.getElement(1).getElementCount());
        // The new table does not go before the intro paragraph.
        assertTrue(text(((HTMLDocument) added.getDocument()).getDefaultRootElement()).startsWith("intro"));
    }

    @Test
    public void cellDialogOkWritesTheCellAndHeader() throws Exception {
        caretIn("c21");
        TableCellDialog d = open(editor::openTableCellDialog, TableCellDialog.class);
        type(d, "widthField", "120", "heightField", "40", "colspanField", "2", "rowspanField", "1", "borderWeight", "3");
        click(d, "backgroundCheckBox");
        type(d, "backgroundPictureField", "cell.png");
        edt(() -> {
            ((JComboBox) field(d, "horizontalAlignmentCombo")).setSelectedItem("right");
            ((JComboBox) field(d, "verticalAlignmentCombo")).setSelectedItem("top");
            ((JComboBox) field(d, "styleClassComboBox")).setSelectedItem("first");
            ((JCheckBox) field(d, "headerCheckBox")).setSelected(true);
        });
        pickColour(d, "selectBackgroundColorButton", new Color(0, 0x80, 0));
        pickColour(d, "selectBorderColorButton", Color.blue);
        click(d, "okButton");
        finish();
        // The header box turns the cell into th; only one th exists afterwards.
        assertEquals(1, elements(HTML.Tag.TH).size());
        Element th = elements(HTML.Tag.TH).get(0);
        assertEquals("c21", text(th));
        assertAttrs(th, WIDTH, "120", HEIGHT, "40", COLSPAN, "2",
                ROWSPAN, "1", ALIGN, "right", VALIGN, "top",
                CLASS, "first", BACKGROUND, "cell.png");
        assertEquals(new Color(0, 0x80, 0), colour(attr(th, BGCOLOR)));
        assertEquals(Color.blue, EditorUtils.getTopBorderColor(th, th.getAttributes()));
        assertTrue(html().contains("<th"));
        // opened again, the dialog shows the border colour as it is and OK keeps it
        TableCellDialog again = open(editor::openTableCellDialog, TableCellDialog.class);
        // The preview text parses back to the same colour the border has.
        assertEquals(Color.blue, editor.stringToColor(((JLabel) field(again, "borderColorPreview")).getText()));
        click(again, "okButton");
        finish();
        th = elements(HTML.Tag.TH).get(0);
        // OK without changes must keep the border colour.
        assertEquals(Color.blue, EditorUtils.getTopBorderColor(th, th.getAttributes()));
    }

    @Test
    public void cellDialogWithNoBorderWeightWritesNoBorderWidth() throws Exception {
        caretIn("c21");
        TableCellDialog d = open(editor::openTableCellDialog, TableCellDialog.class);
        // An empty border weight must write no border width at all.
        type(d, "borderWeight", "");
        pickColour(d, "selectBackgroundColorButton", Color.red);
        click(d, "okButton");
        finish();
        assertFalse(html(), html().contains("width: 0"));
        // Index 2 is c21, the cell the caret was in.
        assertEquals(Color.red, colour(attr(elements(HTML.Tag.TD).get(2), BGCOLOR)));
    }

    @Test
    public void cellDialogCancelChangesNothingAndThStaysTh() throws Exception {
        String before = html();
        caretIn("c12");
        TableCellDialog d = open(editor::openTableCellDialog, TableCellDialog.class);
        // Cancelled, so the colspan must not be written.
        type(d, "colspanField", "2");
        click(d, "cancelButton");
        finish();
        assertEquals(before, html());
        TableCellDialog header = open(editor::openTableCellDialog, TableCellDialog.class);
        // The cell becomes a header first.
        edt(() -> ((JCheckBox) field(header, "headerCheckBox")).setSelected(true));
        click(header, "okButton");
        finish();
        d = open(editor::openTableCellDialog, TableCellDialog.class);
        // Opened again, the dialog shows the cell as a header, and OK keeps it a th.
        assertTrue(((JCheckBox) field(d, "headerCheckBox")).isSelected());
        click(d, "okButton");
        finish();
        assertEquals(1, elements(HTML.Tag.TH).size());
    }

    @Test
    public void borderDialogPicksASideColourOnOkAndNothingOnCancel() throws Exception {
        String before = html();
        caretIn("c22");
        AttributesDialog d = open(editor::openBorderDialog, AttributesDialog.class);
        // The dialog's buttons and colour labels live on the panel held in its "panel" field.
        BorderStylePanel panel = field(d, "panel");
        click(panel, "cancelButton");
        finish();
        // Cancel leaves getAttributes null and the page unchanged.
        assertNull(d.getAttributes());
        assertEquals(before, html());

        d = open(editor::openBorderDialog, AttributesDialog.class);
        BorderStylePanel p2 = field(d, "panel");
        for (String side : new String[] {"leftColorLabel", "topColorLabel", "rightColorLabel", "bottomColorLabel"}) {
            JLabel label = field(p2, side);
            // A release on a side's colour label opens the modal chooser, so it is sent later on
            // the event thread.
            SwingUtilities.invokeLater(() -> label.dispatchEvent(
                    new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false)));
            chooseColour(new Color(0x33, 0x66, 0x99));
            // The label takes the chosen colour as its background.
            edt(() -> assertEquals(new Color(0x33, 0x66, 0x99), label.getBackground()));
        }
        click(p2, "okButton");
        finish();
        AttributeSet result = d.getAttributes();
        assertNotNull(result);
        // Results are searched for the colour in the editor's own string form.
        String picked = editor.colorToString(new Color(0x33, 0x66, 0x99));
        assertTrue(hasValue(result, picked));
        // Index 3 is c22, the cell holding the caret.
        assertTrue(hasValue(elements(HTML.Tag.TD).get(3).getAttributes(), picked));
    }

    @Test
    public void rowAndColumnCommands() throws Exception {
        caretIn("c11");
        // true inserts above and false below: with four rows, c11 moves to row 1, and the row
        // added below it has two cells.
        edt(() -> editor.insertTableRow(true));
        edt(() -> editor.insertTableRow(false));
        Element table = elements(HTML.Tag.TABLE).get(0);
        assertEquals(4, table.getElementCount());
        assertEquals("c11", text(table.getElement(1).getElement(0)));
        assertEquals(2, table.getElement(2).getElementCount());
        caretIn("c12");
        // The column goes in once from c12 and once from c11, giving four cells in every row; c22
        // ends up in column 2.
        edt(() -> editor.insertTableColumn(true));
        caretIn("c11");
        edt(() -> editor.insertTableColumn(false));
        table = elements(HTML.Tag.TABLE).get(0);
        for (int r = 0; r < 4; r++)
            assertEquals(4, table.getElement(r).getElementCount());
        assertEquals("c22", text(table.getElement(3).getElement(2)));
        caretIn("c22");
        // With the caret in c22, its column and then its row go, leaving three rows of three
        // cells.
        edt(editor::deleteTableColumn);
        edt(editor::deleteTableRow);
        table = elements(HTML.Tag.TABLE).get(0);
        assertEquals(3, table.getElementCount());
        assertEquals(3, table.getElement(0).getElementCount());
        assertFalse(html().contains("c22"));
        caretIn("c11");
        // Deleting the whole table keeps the paragraph after it.
        edt(editor::deleteTable);
        assertEquals(0, elements(HTML.Tag.TABLE).size());
        assertTrue(html().contains("outro"));
    }

    @Test
    public void mergeSplitAndSelectCells() throws Exception {
        caretIn("c11");
        // Merging from c11 joins it with c12 into one cell spanning two columns.
        edt(editor::mergeTableCells);
        Element row = elements(HTML.Tag.TR).get(0);
        assertEquals(1, row.getElementCount());
        assertEquals("2", attr(row.getElement(0), COLSPAN));
        assertTrue(text(row.getElement(0)).contains("c12"));
        caretIn("c11");
        // Splitting restores two cells and drops the colspan.
        edt(editor::splitTableCell);
        row = elements(HTML.Tag.TR).get(0);
        assertEquals(2, row.getElementCount());
        assertNull(attr(row.getElement(0), COLSPAN));

        caretIn("c21");
        // Splitting c21, which had no span, gives its row three cells and widens the first cell
        // above it to span two columns.
        edt(editor::splitTableCell);
        assertEquals(3, elements(HTML.Tag.TR).get(1).getElementCount());
        assertEquals("2", attr(elements(HTML.Tag.TR).get(0).getElement(0), COLSPAN));

        EditorDocument doc = (EditorDocument) editor.getInternalJEditorPane().getDocument();
        caretIn("c22");
        // Selecting c22's column picks two cells, one in each row.
        edt(editor::selectTableColumn);
        assertEquals(2, doc.selectedCells.size());
        edt(editor::clearTableCellSelection);
        caretIn("c21");
        // Selecting the second row picks its three cells.
        edt(editor::selectTableRow);
        assertEquals(3, doc.selectedCells.size());
        // selectTableCell brings the selected count from three to two.
        edt(editor::selectTableCell);
        assertEquals(2, doc.selectedCells.size());
        // Merging the selected cells empties the selection and leaves the row with two cells, the
        // second spanning two columns.
        edt(editor::mergeTableCells);
        assertEquals(0, doc.selectedCells.size());
        row = elements(HTML.Tag.TR).get(1);
        assertEquals(2, row.getElementCount());
        assertEquals("2", attr(row.getElement(1), COLSPAN));
    }
}
