/*
 * Shows one HTMLEditor in a centred 700 by 500 window that exits when closed. The span setting is
 * applied before content from decryptString is loaded. Everything, including the call to
 * setVisible, runs inside the constructor, so main only has to create the frame.
 */
package unnamed;

import java.awt.Container;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;

import obnotia.administration.editors.HTMLEditor;

public class HTMLEditorForcedSpanGeneration extends JFrame {
    HTMLEditor editor;

    public static void main(String args[]) {
        new HTMLEditorForcedSpanGeneration();
    }

    public HTMLEditorForcedSpanGeneration() {
        try {
            // Runs before the editor is constructed so the editor is built with the system look
            // and feel; any failure is swallowed and the default look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {}

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Container c = getContentPane();
        editor = new HTMLEditor();

        // force HTMLEditor to generate <span> tags
        editor.setForcedSpanGeneration(true);

        // Comes after setForcedSpanGeneration, so the editor already holds that setting when it
        // receives this content.
        editor.setContent(decryptString(""));

        c.add(editor);
        pack();
        setSize(700, 500);
        // Uses the size set just above, so on a 1280 by 800 screen the frame's top-left corner
        // lands at (640 - 350, 400 - 250) = (290, 150).
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - this.getWidth() / 2, Toolkit.getDefaultToolkit().getScreenSize().height / 2 - this.getHeight() / 2);
        setVisible(true);

    }

    // XOR each char with a key that repeats every five chars
    private static String decryptString(String source) {
        // Keys repeat with period five, so index 4 and index 9 both use the default key 54. The
        // char cast keeps all 16 bits, and an empty source skips the loop.
        char[] data = source.toCharArray();
        int sourceLength = data.length;
        int index = 0;
        while (index < sourceLength) {
            int key;
            switch (index % 5) {
                case 0: key = 45; break;
                case 1: key = 102; break;
                case 2: key = 126; break;
                case 3: key = 13; break;
                default: key = 54; break;
            }
            data[index] = (char) (data[index] ^ key);
            index++;
        }
        return new String(data);
    }

}
