/*
 * Draws each list entry with one reused opaque label. The text comes from the editor's itemLabels
 * map when an entry exists there, and otherwise from the item itself. Selected rows are painted
 * with the system highlight color.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelListCellRenderer extends JLabel implements ListCellRenderer {
    private final HTMLEditor editor;
    
    public LabelListCellRenderer(HTMLEditor htmleditor) {
        editor = htmleditor;
        setOpaque(true);
    }
    
    /**
     * The flag argument is isSelected: selected rows get a textHighlight background with white
     * text, and all other rows a white background with black text.
     */
    @Override
    public Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean flag, boolean flag1) {
        int state = EditorUtils.flag;
        // Reset on every call because the same label instance paints every row.
        setOpaque(true);
        String s;
        
        // When EditorUtils.flag is 0, a mapped label wins. An unmapped item falls back to itself,
        // and an empty-string item or a null item each gets a decoded placeholder. For any other
        // flag value, the item is cast straight to String.
        if (state == 0)
        {
            // Prefer the editor's label for the item, then the item itself
            if (editor.itemLabels != null && obj != null) {
                s = (String) editor.itemLabels.get(obj);
                if (s == null) {
                    s = obj.equals("") ? decode("") : (String) obj;
                }
            } else if (obj == null) {
                s = decode("");
            } else {
                s = obj.equals("") ? decode("") : (String) obj;
            }
        }
        else
        {
            s = (String) obj;
        }

        setText(s);
        setBackground(flag ? SystemColor.textHighlight : Color.white);
        setForeground(flag ? Color.white : Color.black);
        return this;
    }
    
    // XORs each character with a repeating five-value key; an empty input fails on the first index
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int i = 0;

        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }

        return new String(chars);
    }
}
