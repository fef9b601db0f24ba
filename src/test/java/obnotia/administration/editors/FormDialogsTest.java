/*
 * Drives the HTML editor's form element dialogs on the Swing event thread. Each test loads body
 * markup with the caret at a chosen offset and starts an editor opener through runLater. It then
 * fills the dialog's private components by field name, presses a button and inspects the element
 * tree of the pane's document. The done latch links each open to the click that ends it, so open
 * must come before click for the same dialog. Several tests reopen a dialog with the caret on the
 * element just written to check that its values load back.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static obnotia.administration.editors.SwingTestSupport.await;
import static obnotia.administration.editors.SwingTestSupport.clickAndWait;
import static obnotia.administration.editors.SwingTestSupport.edt;
import static obnotia.administration.editors.SwingTestSupport.field;
import static obnotia.administration.editors.SwingTestSupport.frameWith;
import static obnotia.administration.editors.SwingTestSupport.runLater;
import static obnotia.administration.editors.SwingTestSupport.setText;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The form element dialogs, opened from HTMLEditor as its menus do, write their element into the document. */
public class FormDialogsTest {
    private JFrame frame;
    private HTMLEditor editor;
    /**
     * Latch from the latest runLater call. Each open replaces it, and click or a direct await
     * waits on it, so only the most recently opened dialog can be finished.
     */
    private CountDownLatch done;

    @Before
    public void open() throws Exception {
        // Uses invokeAndWait so the editor and frame exist before any test body runs; they are
        // built on the event thread as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
            editor = new HTMLEditor();
            frame = frameWith(editor, 700, 500);
        });
    }

    @After
    public void close() throws Exception {
        // Disposes the frame on the event thread after every test, whether the test passed or
        // failed.
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private JEditorPane pane() { return editor.getInternalJEditorPane(); }

    private void content(String body, int caret) throws Exception {
        edt(() -> {
            // Wraps the fragment in html and body so setText parses a whole document. The caret
            // offset then decides where the next dialog inserts, or which element it loads.
            pane().setText("<html><body>" + body + "</body></html>");
            pane().setCaretPosition(caret);
        });
    }

    /** Runs the opener as a menu item would and returns its dialog once shown. */
    private <T extends Window> T open(Runnable opener, Class<T> type) throws Exception {
        // The opener goes to runLater rather than being called here, so the test thread stays free
        // to find and drive the dialog while the opener is still running. The latch is stored
        // before awaiting so that click can use it.
        done = runLater(opener);
        return await(type);
    }

    /** Clicks a button of the dialog and waits for the opener to finish. */
    private void click(Object dialog, String button) throws Exception {
        clickAndWait(dialog, button, done);
    }

    /**
     * Reads a private component of the dialog by field name; type.cast throws ClassCastException
     * if the field holds another type.
     */
    private static <T> T get(Object dialog, String name, Class<T> type) throws Exception {
        return type.cast(field(dialog, name));
    }

    private static void text(Object dialog, String field, String value) throws Exception {
        setText(dialog, field, value);
    }

    /**
     * On a non-editable JComboBox, an item that is not in its list leaves the selection unchanged.
     * A wrong item string therefore surfaces in a later assertion, not here.
     */
    private static void pick(Object dialog, String combo, Object item) throws Exception {
        get(dialog, combo, JComboBox.class).setSelectedItem(item);
    }

    private List<Element> elements(HTML.Tag tag) {
        List<Element> found = new ArrayList<>();
        // Walks the whole tree from the root, depth first, so the result is in document order.
        collect(pane().getDocument().getDefaultRootElement(), tag, found);
        return found;
    }

    private static void collect(Element e, HTML.Tag tag, List<Element> out) {
        // Compares by identity because the parser stores the shared HTML.Tag constants as element
        // names under NameAttribute.
        if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag) out.add(e);
        // Leaf elements have zero children, which ends the recursion.
        for (int i = 0; i < e.getElementCount(); i++) collect(e.getElement(i), tag, out);
    }

    private Element only(HTML.Tag tag) {
        List<Element> found = elements(tag);
        // Fails unless exactly one element has the tag, so a duplicated insert or a lost element
        // shows up here.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static String attr(Element e, HTML.Attribute a) {
        // Returns null when the attribute is absent; the cast assumes the parser stored it as a
        // String.
        return (String) e.getAttributes().getAttribute(a);
    }

    @Test
    public void formIsInsertedAndEditedInPlace() throws Exception {
        // The caret sits inside the paragraph text, so the new form is created there rather than
        // loaded from an existing one.
        content("<p>before</p>", 2);
        FormAttributesDialog d = open(editor::openFormDialog, FormAttributesDialog.class);
        edt(() -> { text(d, "nameField", "f1"); text(d, "actionField", "send.php");
            pick(d, "methodComboBox", "post"); text(d, "enctypeField", "multipart/form-data"); });
        click(d, "okButton");
        Element form = only(HTML.Tag.FORM);
        assertEquals("f1", attr(form, HTML.Attribute.NAME));
        assertEquals("send.php", attr(form, HTML.Attribute.ACTION));
        assertEquals("post", attr(form, HTML.Attribute.METHOD));
        assertEquals("multipart/form-data", attr(form, HTML.Attribute.ENCTYPE));

        // Second half: the caret is inside an existing form, so the dialog loads that form's
        // values instead of inserting a new one.
        content("<form action=\"old.php\" name=\"g\"><p>inside <input name=\"q\"></p></form>", 3);
        FormAttributesDialog e = open(editor::openFormDialog, FormAttributesDialog.class);
        assertEquals("old.php", get(e, "actionField", JTextField.class).getText());
        edt(() -> text(e, "actionField", "new.php"));
        click(e, "okButton");
        // only() also proves no second form was wrapped around the first; the untouched name g and
        // the nested input q must survive the edit.
        form = only(HTML.Tag.FORM);
        assertEquals("new.php", attr(form, HTML.Attribute.ACTION));
        assertEquals("g", attr(form, HTML.Attribute.NAME));
        assertEquals("q", attr(only(HTML.Tag.INPUT), HTML.Attribute.NAME));
    }

    @Test
    public void textFieldIsInsertedAndLoaded() throws Exception {
        content("<p>abc</p>", 2);
        InputAttributesDialog d = open(editor::openTextFieldDialog, InputAttributesDialog.class);
        edt(() -> { pick(d, "fieldTypeComboBox", "password"); text(d, "nameField", "pw");
            // The values go in on the event thread, where Swing components must be changed.
            text(d, "valueField", "secret"); text(d, "sizeField", "12"); pick(d, "styleClassComboBox", "big"); });
        click(d, "okButton");
        Element input = only(HTML.Tag.INPUT);
        assertEquals("password", attr(input, HTML.Attribute.TYPE));
        assertEquals("pw", attr(input, HTML.Attribute.NAME));
        assertEquals("secret", attr(input, HTML.Attribute.VALUE));
        assertEquals("12", attr(input, HTML.Attribute.SIZE));
        assertEquals("big", attr(input, HTML.Attribute.CLASS));

        // Reuses the element from the insert above; the document was not reloaded, so its start
        // offset still points at the new input.
        edt(() -> pane().setCaretPosition(input.getStartOffset()));
        InputAttributesDialog e = open(editor::openTextFieldDialog, InputAttributesDialog.class);
        assertEquals("pw", get(e, "nameField", JTextField.class).getText());
        edt(() -> text(e, "nameField", "pw2"));
        click(e, "okButton");
        assertEquals("pw2", attr(only(HTML.Tag.INPUT), HTML.Attribute.NAME));
    }

    @Test
    public void aNewFormAfterTheLastParagraphIsWritten() throws Exception {
        // Starts from a single last paragraph and accepts every default; the check is on the
        // serialized HTML from getContent.
        content("<p>last</p>", 2);
        click(open(editor::openFormDialog, FormAttributesDialog.class), "okButton");
        assertTrue(editor.getContent(), editor.getContent().contains("<form"));
    }

    @Test
    public void aFieldAtTheStartOfAParagraphGoesIntoIt() throws Exception {
        // The caret is meant to sit at the start of the second paragraph.
        content("<p>first</p><p>second</p>", 7);
        click(open(editor::openTextFieldDialog, InputAttributesDialog.class), "okButton");
        Element line = only(HTML.Tag.INPUT).getParentElement();
        // Reads the text of the input's parent element; it must include second, so the field
        // joined that paragraph and not the first.
        assertTrue(pane().getDocument().getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset()).contains("second"));
    }

    @Test
    public void checkBoxAndRadioButtonKeepTheirTypeAndState() throws Exception {
        content("<p>abc</p>", 2);
        InputTagDialog2 d = open(editor::openCheckBoxDialog, InputTagDialog2.class);
        edt(() -> { text(d, "nameField", "agree"); text(d, "valueField", "yes");
            JComboBox state = get(d, "fieldTypeComboBox", JComboBox.class);
            // Chooses the first state entry by position; the non-null CHECKED below shows that
            // this entry means checked.
            state.setSelectedItem(state.getItemAt(0)); });
        click(d, "okButton");
        Element box = only(HTML.Tag.INPUT);
        assertEquals("checkbox", attr(box, HTML.Attribute.TYPE));
        assertEquals("agree", attr(box, HTML.Attribute.NAME));
        assertEquals("yes", attr(box, HTML.Attribute.VALUE));
        assertNotNull(attr(box, HTML.Attribute.CHECKED));

        content("<p>abc</p>", 2);
        InputTagDialog2 r = open(editor::openRadioButtonDialog, InputTagDialog2.class);
        // For the radio button, the state is picked by its text off, which must leave CHECKED
        // absent.
        edt(() -> { text(r, "nameField", "size"); pick(r, "fieldTypeComboBox", "off"); });
        click(r, "okButton");
        Element radio = only(HTML.Tag.INPUT);
        assertEquals("radio", attr(radio, HTML.Attribute.TYPE));
        assertNull(attr(radio, HTML.Attribute.CHECKED));
    }

    @Test
    public void buttonTypeNameValueAndClass() throws Exception {
        content("<p>abc</p>", 2);
        FormFieldDialog d = open(editor::openButtonDialog, FormFieldDialog.class);
        // reset must reach the TYPE attribute, and the style class must reach CLASS.
        edt(() -> { pick(d, "fieldTypeComboBox", "reset"); text(d, "nameField", "r");
            text(d, "valueField", "Clear"); pick(d, "styleClassComboBox", "big"); });
        click(d, "okButton");
        Element b = only(HTML.Tag.INPUT);
        assertEquals("reset", attr(b, HTML.Attribute.TYPE));
        assertEquals("r", attr(b, HTML.Attribute.NAME));
        assertEquals("Clear", attr(b, HTML.Attribute.VALUE));
        assertEquals("big", attr(b, HTML.Attribute.CLASS));
    }

    @Test
    public void selectListOptionsAreEditedAndWritten() throws Exception {
        content("<p>abc</p>", 2);
        SelectAttributesDialog d = open(editor::openSelectDialog, SelectAttributesDialog.class);
        JTable t = get(d, "table", JTable.class);
        edt(() -> {
            for (String s : new String[] {"a", "b", "c"}) {
                get(d, "addButton", AbstractButton.class).doClick();
                // Each add appends a row, so the new row is always the last one: column 0 takes
                // the label, column 2 the value and column 1 the selected flag.
                t.setValueAt(s.toUpperCase(), t.getRowCount() - 1, 0);
                t.setValueAt(s, t.getRowCount() - 1, 2);
            }
            t.setValueAt(Boolean.TRUE, 0, 1);
            t.setValueAt(Boolean.TRUE, 2, 1); // single selection: row 0 is unselected
            assertEquals(Boolean.FALSE, t.getValueAt(0, 1));
            t.setRowSelectionInterval(2, 2);
            get(d, "upButton", AbstractButton.class).doClick();   // a c b
            t.setRowSelectionInterval(0, 0);
            get(d, "downButton", AbstractButton.class).doClick(); // c a b
            t.setRowSelectionInterval(2, 2);
            get(d, "removeButton", AbstractButton.class).doClick(); // c a
            t.clearSelection();   // up and down with no row chosen move nothing
            get(d, "upButton", AbstractButton.class).doClick();
            get(d, "downButton", AbstractButton.class).doClick();
            // The size of 3 is checked as the SIZE attribute of the written select.
            text(d, "nameField", "letters"); text(d, "sizeField", "3");
        });
        click(d, "okButton");
        Element select = only(HTML.Tag.SELECT);
        assertEquals("letters", attr(select, HTML.Attribute.NAME));
        assertEquals("3", attr(select, HTML.Attribute.SIZE));
        // MULTIPLE stays absent because the table kept single selection.
        assertNull(attr(select, HTML.Attribute.MULTIPLE));
        // Swing's HTML document stores a select's options as a ListModel of Option under
        // ModelAttribute. After the moves and the removal it holds C, which is selected and has
        // value c, followed by A.
        ListModel m = (ListModel) select.getAttributes().getAttribute(StyleConstants.ModelAttribute);
        assertEquals(2, m.getSize());
        assertEquals("C", ((Option) m.getElementAt(0)).getLabel());
        assertEquals("c", ((Option) m.getElementAt(0)).getValue());
        assertTrue(((Option) m.getElementAt(0)).isSelected());
        assertEquals("A", ((Option) m.getElementAt(1)).getLabel());

        // Reopens with the caret on the written select; the table must load the same two rows in
        // the same order.
        edt(() -> pane().setCaretPosition(select.getStartOffset()));
        SelectAttributesDialog e = open(editor::openSelectDialog, SelectAttributesDialog.class);
        JTable t2 = get(e, "table", JTable.class);
        assertEquals(2, t2.getRowCount());
        assertEquals("A", t2.getValueAt(1, 0));
        assertEquals("letters", get(e, "nameField", JTextField.class).getText());
        // OK is pressed only to let the opener finish before the next test.
        click(e, "okButton");
    }

    @Test
    public void textAreaValueColsRowsAndClass() throws Exception {
        content("<p>abc</p>", 2);
        TextAreaAttributesDialog d = open(editor::openTextAreaDialog, TextAreaAttributesDialog.class);
        // The ampersand and angle brackets check that markup characters survive as text, not as
        // tags.
        edt(() -> { text(d, "nameField", "note"); text(d, "valueArea", "line 1 & <2>");
            text(d, "colsField", "30"); text(d, "rowsField", "4"); pick(d, "styleClassComboBox", "big"); });
        click(d, "okButton");
        Element area = only(HTML.Tag.TEXTAREA);
        assertEquals("note", attr(area, HTML.Attribute.NAME));
        assertEquals("30", attr(area, HTML.Attribute.COLS));
        assertEquals("4", attr(area, HTML.Attribute.ROWS));
        assertEquals("big", attr(area, HTML.Attribute.CLASS));
        // A textarea's content is held as a Document under ModelAttribute, so its text is read
        // from that model.
        Document model = (Document) area.getAttributes().getAttribute(StyleConstants.ModelAttribute);
        assertEquals("line 1 & <2>", model.getText(0, model.getLength()));

        edt(() -> pane().setCaretPosition(area.getStartOffset()));
        TextAreaAttributesDialog e = open(editor::openTextAreaDialog, TextAreaAttributesDialog.class);
        assertEquals("line 1 & <2>", get(e, "valueArea", JTextComponent.class).getText());
        // Cancel ends the reopened dialog; the check was only that the text loads back.
        click(e, "cancelButton");
    }

    @Test
    public void cancelAndClosingChangeNothing() throws Exception {
        // The caret at offset 1 lies inside the existing form, so the dialog edits it.
        content("<form action=\"keep.php\"><p>x</p></form>", 1);
        FormAttributesDialog f = open(editor::openFormDialog, FormAttributesDialog.class);
        edt(() -> text(f, "actionField", "lost.php"));
        click(f, "cancelButton");
        // After cancel the form dialog reports no attributes, and the document keeps keep.php.
        assertNull(f.getAttributes());
        assertEquals("keep.php", attr(only(HTML.Tag.FORM), HTML.Attribute.ACTION));

        content("<p>abc</p>", 2);
        SelectAttributesDialog s = open(editor::openSelectDialog, SelectAttributesDialog.class);
        click(s, "cancelButton");
        // Cancel on the select dialog likewise leaves buildAttributes null.
        assertNull(s.buildAttributes());
        s = open(editor::openSelectDialog, SelectAttributesDialog.class);
        SelectAttributesDialog closing = s;
        // The second select dialog is closed through the window event instead of a button. No
        // click waits on the latch, so the latch is awaited directly with a ten second limit.
        edt(() -> closing.dispatchEvent(new WindowEvent(closing, WindowEvent.WINDOW_CLOSING)));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(s.buildAttributes());
        // Neither cancel nor closing inserted a select.
        assertTrue(elements(HTML.Tag.SELECT).isEmpty());
    }

    @Test
    public void formComponentsReachListenersAndAttributes() throws Exception {
        List<Component> pressed = new ArrayList<>();
        // The listener records each component on mouse release, in the order received.
        edt(() -> editor.addFormElementsMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) { pressed.add(e.getComponent()); }
        }));
        // Swing builds one component for each input: a text field for the text input and a button
        // for the checkbox.
        content("<form><p><input type=\"text\" name=\"who\" id=\"w1\"> <input type=\"checkbox\" name=\"ok\"></p></form>", 1);
        List<Component> fields = new ArrayList<>();
        edt(() -> findAll(pane(), fields));
        assertEquals(2, fields.size());
        edt(() -> {
            for (Component c : fields)
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        });
        // Equality of the lists shows the listener reached both components in tree order.
        assertEquals(fields, pressed);
        // The component is mapped back to its element's attributes, including id. The second call
        // shows that null works as the second argument, and the pane itself maps to null.
        AttributeSet a = editor.getAttributesForComponent(fields.get(0), editor.getSelectedEditorComponent());
        assertEquals("who", a.getAttribute(HTML.Attribute.NAME));
        assertEquals("w1", a.getAttribute(HTML.Attribute.ID));
        assertEquals("ok", editor.getAttributesForComponent(fields.get(1), null).getAttribute(HTML.Attribute.NAME));
        assertNull(editor.getAttributesForComponent(pane(), pane()));
    }

    private static void findAll(Container root, List<Component> out) {
        // The field and button checks come before the Container branch because JTextField and
        // AbstractButton are Containers too; a match is not searched any deeper.
        for (Component c : root.getComponents())
            if (c instanceof JTextField || c instanceof AbstractButton) out.add(c);
            else if (c instanceof Container) findAll((Container) c, out);
    }
}
