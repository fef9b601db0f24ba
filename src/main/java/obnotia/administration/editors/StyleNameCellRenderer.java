/*
 * Renders style-name list rows as labels showing the editor's translation of each name, or the raw
 * name when the translation is null. The list's font is applied first, and a few decoded names,
 * compared ignoring case, are then previewed in a font built from a decoded family plus the style
 * and size that the editor pane's style sheet gives for a matching rule. Every such lookup goes
 * through HTMLEditor.getEditorPane and casts its document to HTMLDocument, so the pane must hold
 * an HTML document whenever a preview name is rendered. A null entry gets empty text and colors
 * only.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.html.HTMLDocument;

class StyleNameCellRenderer extends JLabel implements ListCellRenderer {
    private final HTMLEditor editor;
    public StyleNameCellRenderer(HTMLEditor aEditor) {
        super();
        editor = aEditor;
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList anyList, Object anyObject, int anyInt, boolean anyBoolean, boolean anotherBoolean) {
        if (anyObject != null) {
            // The translation is looked up twice, once to test it for null and once to display it.
            if (editor.getTranslatedString(anyObject.toString()) != null) {
                setText(editor.getTranslatedString(anyObject.toString()));
            } else {
                setText(anyObject.toString());
            }
            setBackground(anyBoolean ? SystemColor.textHighlight : Color.white);
            setForeground(anyBoolean ? Color.white : Color.black);
            // an ordinary name is shown in the list's font, whatever the row before it was
            setFont(anyList.getFont());
            // This match does not return, so the checks after it still run and a later match can
            // replace the font it sets.
            if ((anyObject.toString()).equalsIgnoreCase(decodeString(""))) {
                // Only the style and size of the rule's font are kept; the family is replaced by a
                // decoded name when the new Font is built.
                Font sampleFont = ((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getFont(((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getRule(""));
                setFont(new Font(decodeString(""), sampleFont.getStyle(), sampleFont.getSize()));
            }
            // From here on, each match returns at once, so at most one of these overrides applies.
            if ((anyObject.toString()).equalsIgnoreCase(decodeString(""))) {
                Font sampleFont = ((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getFont(((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getRule(decodeString("")));
                setFont(new Font(decodeString(""), sampleFont.getStyle(), sampleFont.getSize()));
                return this;
            }
            if ((anyObject.toString()).equalsIgnoreCase(decodeString(""))) {
                Font sampleFont = ((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getFont(((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getRule(decodeString("")));
                setFont(new Font(decodeString(""), sampleFont.getStyle(), sampleFont.getSize()));
                return this;
            }
            if ((anyObject.toString()).equalsIgnoreCase(decodeString(""))) {
                Font sampleFont = ((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getFont(((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getRule(decodeString("")));
                setFont(new Font(decodeString(""), sampleFont.getStyle(), sampleFont.getSize()));
                return this;
            }
            if ((anyObject.toString()).equalsIgnoreCase(decodeString(""))) {
                Font sampleFont = ((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getFont(((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getRule(decodeString("")));
                setFont(new Font(decodeString(""), sampleFont.getStyle(), sampleFont.getSize()));
                return this;
            }
            if ((anyObject.toString()).equalsIgnoreCase(decodeString(""))) {
                Font sampleFont = ((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getFont(((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getRule(decodeString("")));
                setFont(new Font(decodeString(""), sampleFont.getStyle(), sampleFont.getSize()));
                return this;
            }
            // The last check sets its font and then falls through to the shared return.
            if ((anyObject.toString()).equalsIgnoreCase(decodeString(""))) {
                Font sampleFont = ((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getFont(((HTMLDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet().getRule(decodeString("")));
                setFont(new Font(decodeString(""), sampleFont.getStyle(), sampleFont.getSize()));
            }
            return this;
        }
        // No setFont here, so a null row keeps the font of whichever row was rendered before it.
        setText("");
        setBackground(anyBoolean ? SystemColor.textHighlight : Color.white);
        setForeground(anyBoolean ? Color.white : Color.black);
        return this;
    }

    /**
     * XOR decoder with the same scheme as the other renderers and its own five keys; index 4 uses
     * key 5.
     */
    private static String decodeString(String anyString) {
        char[] charArray = anyString.toCharArray();
        int length = charArray.length;
        int currentIndex = 0;
        // XOR each character with a five-value rolling key
        while (currentIndex < length) {
            char charCodeValue = charArray[currentIndex];
            int key;
            switch (currentIndex % 5) {
                case 0: key = 85; break;
                case 1: key = 107; break;
                case 2: key = 110; break;
                case 3: key = 13; break;
                default: key = 5;
            }
            charArray[currentIndex] = (char) (charCodeValue ^ key);
            currentIndex++;
        }
        return new String(charArray);
    }
}
