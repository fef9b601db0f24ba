/*
 * Renders a style-class list row in the look of its own style sheet rule. The entry name, prefixed
 * with a dot, is looked up in the editor pane's style sheet, and that rule's font and foreground
 * are applied along with a background picked by selection and contrast. Text comes from the
 * editor's formMethods map when it holds a value for the entry; otherwise an empty entry gets a
 * translated label and any other entry shows itself. The whole body sits inside a catch of
 * Throwable, so a failure partway leaves the label as far as it got.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.html.StyleSheet;

class StyleSampleCellRenderer extends JLabel implements ListCellRenderer {
    private final HTMLEditor editor;
    public StyleSampleCellRenderer(HTMLEditor aEditor) {
        super();
        editor = aEditor;
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList anyList, Object anyObject, int anyInt, boolean anyBoolean, boolean anotherBoolean) {
        try {
            // Without an editor pane the label is returned unchanged, still showing the previous
            // row.
            if (HTMLEditor.getEditorPane(editor) == null) {
                return this;
            }
            if (anyObject != null) {
                // The document must be an EditorDocument; a failing cast is swallowed by the outer
                // catch, and the label keeps the previous row's look.
                StyleSheet styleSheet = ((EditorDocument) HTMLEditor.getEditorPane(editor).getDocument()).getStyleSheet();
                // Entry title looks up the rule for the selector .title.
                Style sampleStyle = styleSheet.getRule("." + anyObject.toString());
                setOpaque(true);
                if (editor.formMethods != null) {
                    // The map is keyed by the list entry itself, and its values are cast to
                    // String.
                    String afterValue = (String) editor.formMethods.get(anyObject);
                    if (afterValue != null) {
                        setText(afterValue);
                    } else if (anyObject.equals("")) {
                        setText(editor.getTranslatedString(decodeString("")));
                    } else {
                        setText((String) anyObject);
                    }
                } else if (anyObject.equals("")) {
                    setText(editor.getTranslatedString(decodeString("")));
                } else {
                    setText((String) anyObject);
                }
                // With no rule found, font and colors are left as the previous row set them.
                if (sampleStyle != null) {
                    try {
                        // Font and foreground are applied before the background, so a throw at a
                        // later step keeps the parts already set.
                        setFont(styleSheet.getFont(sampleStyle));
                        Color sampleColor = styleSheet.getForeground(sampleStyle);
                        setForeground(styleSheet.getForeground(sampleStyle));
                        Color sampleBackground = styleSheet.getBackground(sampleStyle);
                        // A selected row takes the highlight background but keeps the style's
                        // foreground, so the sample text color stays visible.
                        if (anyBoolean) {
                            setBackground(SystemColor.textHighlight);
                        } else if (sampleColor.equals(Color.white)
                                && (Color.white.equals(sampleBackground) || sampleBackground == null)) {
                            // white text on a white or missing background gets a black one to stay visible
                            setBackground(Color.black);
                        } else {
                            setBackground(sampleBackground);
                        }
                    } catch (Throwable e) {
                    }
                }
            } else {
                // no value: nothing of the row before stays
                setText("");
                setFont(anyList.getFont());
                setForeground(anyList.getForeground());
                setBackground(anyList.getBackground());
            }
        } catch (Throwable e) {
        }
        // The label is returned on every path, including after a swallowed failure.
        return this;
    }

    /**
     * XOR decoder with the same index-mod-5 scheme and its own keys; index 6 wraps back to key 98.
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
                case 0: key = 63; break;
                case 1: key = 98; break;
                case 2: key = 37; break;
                case 3: key = 49; break;
                default: key = 66;
            }
            charArray[currentIndex] = (char) (charCodeValue ^ key);
            currentIndex++;
        }
        return new String(charArray);
    }
}
