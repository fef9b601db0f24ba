/*
 * Runs an HTMLEditor on the event thread through edt and checks what its getters return after
 * content is set, inserted, pasted, typed, undone or edited in the source tab. flat removes every
 * line break together with the whitespace around it, so the checks can compare the writer's output
 * as one line of markup. PAGE combines a heading, a list, a table, a link, an image and non-ASCII
 * text for the round trip.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static obnotia.administration.editors.SwingTestSupport.edt;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;

import org.junit.Test;

/** The content in and out of the editor: reader, writer, inserts, undo, and the source tab. */
public class ContentRoundTripTest {
    static final String PAGE = "<html><head><title>T</title></head><body><h1>Head</h1>"
            + "<ul><li>one</li><li>two</li></ul><table border=\"1\"><tr><td>c1</td><td>c2</td></tr></table>"
            + "<p><a href=\"http://example.org/\">link</a> <img src=\"pic.png\" alt=\"pic\"></p>"
            + "<p>Gr\u00fc\u00dfe \u20ac</p></body></html>";

    /**
     * Removes each line break together with the whitespace on both sides, so "<ul>\n  <li>"
     * becomes "<ul><li>"; spaces within a line stay.
     */
    static String flat(String html) {
        return html.replaceAll("\\s*\n\\s*", "");
    }

    @Test
    public void contentGoesThroughReaderAndWriter() throws Exception {
        edt(() -> {
            HTMLEditor editor = new HTMLEditor();
            editor.setContent(PAGE);
            editor.setDefaultInitialFont("Serif");   // a setting, not an edit
            assertFalse(editor.isDocumentEdited());
            String html = editor.getContent();
            // Every fragment is checked against the flattened output, so the writer's indentation
            // and line breaks do not matter.
            String flat = flat(html);
            assertTrue(flat, flat.contains("<h1>Head</h1>"));
            assertTrue(flat, flat.contains("<ul><li>one</li><li>two</li></ul>"));
            assertTrue(flat, flat.contains("<table border=\"1\"><tr><td>c1</td><td>c2</td></tr></table>"));
            assertTrue(flat, flat.contains("<a href=\"http://example.org/\">link</a>"));
            assertTrue(flat, flat.contains("<img src=\"pic.png\" alt=\"pic\">"));
            assertTrue(flat, flat.contains("<title>T</title>"));
            // characters outside ASCII as references; the unicode variants keep them
            assertTrue(flat, flat.contains("Gr&#252;&#223;e &#8364;"));
            assertTrue(flat(editor.getUnicodeContent()).contains("Gr\u00fc\u00dfe \u20ac"));
            String body = flat(editor.getBodyContent());
            // The body content starts at the first element inside body, here h1, and ends with the
            // last paragraph's closing tag.
            assertTrue(body, body.startsWith("<h1>") && body.endsWith("&#8364;</p>"));
            assertTrue(flat(editor.getBodyUnicodeContent()).endsWith("\u20ac</p>"));
            // getContentPortion takes a start and a length in the written HTML: starting one past
            // the "H" of "Head" and taking three characters gives "ead".
            assertEquals("ead", editor.getContentPortion(html.indexOf("Head") + 1, 3));
            // reading the written content again gives the same content
            editor.setContent(html);
            assertEquals(html, editor.getContent());
            assertTrue(editor.getPlainText().contains("c2"));
        });
    }

    @Test
    public void insertsGoToTheCaretAndCanBeUndone() throws Exception {
        edt(() -> {
            HTMLEditor editor = new HTMLEditor();
            editor.setContent("<p>ab</p>");
            JEditorPane pane = editor.getInternalJEditorPane();
            // The letters of "ab" sit at offsets 1 and 2, so caret 2 inserts between them and
            // caret 1 inserts before a.
            pane.setCaretPosition(2);
            editor.insertContent("<b>X</b>");
            assertEquals("<p>a<b>X</b>b</p>", flat(editor.getBodyContent()));
            pane.setCaretPosition(1);
            // Plain text is escaped, so "<y>" is written as &lt;y&gt; rather than as a tag.
            editor.insertPlainText("<y>");
            assertEquals("<p>&lt;y&gt;a<b>X</b>b</p>", flat(editor.getBodyContent()));
            assertTrue(editor.isDocumentEdited());

            editor.openContentBuffer();
            editor.appendContentToContentBuffer("<i>1</i>");
            editor.appendContentToContentBuffer("<i>2</i>");
            // Content appended to the buffer stays out of the document until closeBufferAndInsert
            // puts it at the caret.
            assertEquals("<p>&lt;y&gt;a<b>X</b>b</p>", flat(editor.getBodyContent()));
            pane.setCaretPosition(1);
            editor.closeBufferAndInsert();
            // The two appended fragments can be written as adjacent i elements, so "</i><i>" is
            // removed before comparing.
            assertEquals("<p><i>12</i>&lt;y&gt;a<b>X</b>b</p>", flat(editor.getBodyContent()).replace("</i><i>", ""));

            assertTrue(editor.undoAction.isEnabled());
            // One undo removes the whole buffered insert and one redo restores it, so the buffer's
            // insert counts as a single edit.
            editor.undoAction.actionPerformed(null);
            assertEquals("<p>&lt;y&gt;a<b>X</b>b</p>", flat(editor.getBodyContent()));
            assertTrue(editor.redoAction.isEnabled());
            editor.redoAction.actionPerformed(null);
            assertEquals("<p><i>12</i>&lt;y&gt;a<b>X</b>b</p>", flat(editor.getBodyContent()).replace("</i><i>", ""));
        });
    }

    @Test
    public void copiedInlineTextIsPastedInlineWithItsSpaces() throws Exception {
        edt(() -> {
            HTMLEditor editor = new HTMLEditor();
            editor.setContent("<p>alpha beta gamma</p><p>second</p>");
            JEditorPane pane = editor.getInternalJEditorPane();
            String text = editor.getPlainText();
            // Selects "beta " with its trailing space; pasting it at the caret two characters into
            // "second" gives "sebeta cond" within the same paragraph.
            pane.select(text.indexOf("beta "), text.indexOf("gamma"));
            pane.copy();
            pane.setCaretPosition(text.indexOf("second") + 2);
            pane.paste();
            assertEquals("<p>alpha beta gamma</p><p>sebeta cond</p>", flat(editor.getBodyContent()));
            // Inserting a whole paragraph at the caret, which still sits just after the pasted
            // text, merges its text " x " into the line with both spaces kept.
            editor.insertContent("<p style=\"margin-top: 0\"> x </p>");
            assertEquals("<p>alpha beta gamma</p><p>sebeta  x cond</p>", flat(editor.getBodyContent()));
        });
    }

    @Test
    public void typedTextShowsInTheSourceTabAndBack() throws Exception {
        edt(() -> {
            HTMLEditor editor = new HTMLEditor();
            editor.setContent("<p>ab</p>");
            JEditorPane pane = editor.getInternalJEditorPane();
            pane.setCaretPosition(2);
            // typing: the pane's action for typed keys, as its key map runs it
            for (String c : new String[] {"x", "y"})
                pane.getKeymap().getDefaultAction().actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, c));
            assertEquals("axyb", editor.getPlainText().trim());

            // Tab 1 is the source tab; it is reported as editor state 1, and its pane becomes the
            // selected editor component.
            editor.getMainTabbedPane().setSelectedIndex(1);
            assertEquals(1, editor.getEditorState());
            JEditorPane source = editor.getSelectedEditorComponent();
            assertTrue(source.getText(), flat(source.getText()).contains("<p>axyb</p>"));
            source.setText(source.getText().replace("axyb", "changed"));
            // the source is taken back when the content is read, and when the visual tab is shown
            assertTrue(flat(editor.getContent()).contains("<p>changed</p>"));
            editor.getMainTabbedPane().setSelectedIndex(0);
            assertEquals("changed", editor.getPlainText().trim());

            // The setting takes the string "true"; after it, the source tab shows only the body
            // markup.
            editor.setShowBodyContentOnlyInSource("true");
            editor.getMainTabbedPane().setSelectedIndex(1);
            assertEquals("<p>changed</p>", flat(editor.getSelectedEditorComponent().getText()));
        });
    }
}
