/*
 * Puts an HTMLEditor in a frame and then loads an interface language file into it, with the file
 * name taken from decryptString. buildUi creates the editor, attaches a window listener and packs
 * the frame. The constructor only calls loadInterfaceLanguageFile after that. The static
 * forwardWindowClosing gives package code a route to the private exitApplication, which ends the
 * JVM.
 */
package unnamed;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import obnotia.administration.editors.HTMLEditor;

public class InternationalizationExample extends JFrame {
    /**
     * Null until buildUi runs, so anything that uses the editor must come after buildUi.
     */
    private HTMLEditor editor;

    public InternationalizationExample() {
        // Must come before loading the language file, because that call dereferences the editor
        // created here.
        buildUi();

        // load the interface language file
        editor.loadInterfaceLanguageFile(decryptString(""));
    }

    private void buildUi() {
        editor = new HTMLEditor();

        // The listener gets this frame so that it can reach exitApplication through
        // forwardWindowClosing.
        addWindowListener(new InternationalizationWindowListener(this));

        getContentPane().add(editor, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void exitApplication(WindowEvent e) {
        // Ends the JVM with status 0; the event argument is not read.
        System.exit(0);
    }

    // Main entry point when used as an application
    public static void main(String[] args) {
        // The frame is fully built and the language file already loaded by the time it is made
        // visible.
        new InternationalizationExample().show();
    }

    static void forwardWindowClosing(InternationalizationExample hte, WindowEvent e) {
        // Package-level static entry that forwards to the private instance method on the given
        // frame.
        hte.exitApplication(e);
    }

    // XOR each char with a key that repeats every five chars
    private static String decryptString(String source) {
        // Keys 116, 44, 115, 1, 56 repeat by index % 5, so index 5 uses 116 again; XOR with the
        // same key restores each char.
        char[] data = source.toCharArray();
        int sourceLength = data.length;
        int index = 0;
        while (index < sourceLength) {
            int key;
            switch (index % 5) {
                case 0: key = 116; break;
                case 1: key = 44; break;
                case 2: key = 115; break;
                case 3: key = 1; break;
                default: key = 56; break;
            }
            data[index] = (char) (data[index] ^ key);
            index++;
        }
        return new String(data);
    }

}
