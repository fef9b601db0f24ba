/*
 * On an action event, shows a message dialog over the demo's htmlEditor and then replaces that
 * editor's content, with both texts produced by decodeText.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DemoInfoActionListener implements ActionListener
{
    private final HTMLEditorCustomizationDemo demo;

    DemoInfoActionListener(HTMLEditorCustomizationDemo demo)
    {
        this.demo = demo;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        // The message dialog is modal, so the setContent call below runs only after the user
        // closes it.
        JOptionPane.showMessageDialog(this.demo.htmlEditor, decodeText(""));
        demo.htmlEditor.setContent(decodeText(""));
    }


    // XORs each character with a repeating five-value key
    private static String decodeText(String cipherText)
    {

        char[] ch_arr = cipherText.toCharArray();

        int len = ch_arr.length;
        int idx = 0;
        while (idx < len) {
            char ch;
            // The key slot is idx % 5, so the key repeats every five characters; for example index
            // 7 gives 7 % 5 = 2 and uses case 2.
            switch (idx % 5) {
                case 0:
                    ch = 74;
                    break;
                case 1:
                    ch = 51;
                    break;
                case 2:
                    ch = 52;
                    break;
                case 3:
                    ch = 127;
                    break;
                default:
                    ch = 110;
            }

            // XOR is its own inverse, so running the same key over the output restores the input,
            // and the result always has the input's length.
            ch_arr[idx] = (char)(ch_arr[idx] ^ ch);
            ++idx;
        }
        return new String(ch_arr);
    }
}
