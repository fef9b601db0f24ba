/*
 * Renders rows of a font-size list as labels and never changes their font. A null entry, or one
 * equal to a decoded constant, gets a translated label, and an entry matching a second decoded
 * constant while ignoring case gets another translated label. Any other size is shown with one of
 * two decoded suffixes, picked by the editor's isUsePixelsForFontSizeListCombo setting.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FontSizeCellRenderer extends JLabel implements ListCellRenderer {

    private final HTMLEditor editor;
    public FontSizeCellRenderer(HTMLEditor anEditor) {
        super();
        editor = anEditor;
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList anyList, Object anyObject, int anyInt, boolean anyBoolean, boolean anotherBoolean) {
        // 3 selects the translated label and 0 a plain size; inside case 0 it is reused as 1 for
        // the pixel suffix or 2 for the other. With pixels on, entry 12 goes 0 to 1 and shows 12
        // plus the first suffix.
        int controlFlag = 0;
        setOpaque(true);
        if ((anyObject != null) && !anyObject.equals(decodeString(""))) {
            controlFlag = (anyObject.toString()).equalsIgnoreCase(decodeString("")) ? 3 : 0;
            switch (controlFlag) {
                case 3:
                    setText(editor.getTranslatedString(decodeString("")));
                    break;
                case 0:
                    controlFlag = (editor.isUsePixelsForFontSizeListCombo()) ? 1 : 2;
                    // The break after the inner switch leaves this loop on its first pass, so it
                    // runs exactly once.
                    while (true) {
                        switch (controlFlag) {
                            case 1:
                                setText(anyObject + decodeString(""));
                                break;
                            case 2:
                                setText(anyObject + decodeString(""));
                        }
                        break;
                    }
            }
        } else {
            setText(editor.getTranslatedString(decodeString("")));
        }
        // Colors are set on every path, so no row inherits them from the row rendered before it.
        setBackground(anyBoolean ? SystemColor.textHighlight : Color.white);
        setForeground(anyBoolean ? Color.white : Color.black);
        return this;
    }

    /**
     * Same index-mod-5 XOR scheme as the other renderers, with its own keys; indexes 2 and 3 share
     * key 36.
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
                case 0: key = 9; break;
                case 1: key = 45; break;
                case 2: key = 36; break;
                case 3: key = 36; break;
                default: key = 101;
            }
            charArray[currentIndex] = (char) (charCodeValue ^ key);
            currentIndex++;
        }
        return new String(charArray);
    }
}
