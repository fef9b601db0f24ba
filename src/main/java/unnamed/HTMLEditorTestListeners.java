/*
 * Logs focus and document events from an HTMLEditor into a text area on the right of the window.
 * The frame registers itself as a FocusListener on both the editor's internal pane and the output
 * area, and as a DocumentListener on the editor. Each of the five handlers appends its own
 * decryptString text to output. The look and feel is set in main before the frame is built; the
 * constructor lays out, fills and shows the window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import obnotia.administration.editors.HTMLEditor;

public class HTMLEditorTestListeners extends JFrame implements FocusListener, DocumentListener{
    HTMLEditor editor;
    /**
     * Shared log that all five handlers append to; it is also a focus source itself.
     */
    JTextArea output;
    
    
    public static void main(String args[]){
        try{
            // Set before construction so that every component the constructor creates uses it;
            // failure is silently ignored.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }catch(Exception e){}
        
        new HTMLEditorTestListeners();
    }

    public void focusGained(FocusEvent e) {
        // Called for both the editor's internal pane and the output area, since both register this
        // frame, and the handler does not tell them apart.
        output.append(decryptString(""));
    }

    public void focusLost(FocusEvent e) {
        output.append(decryptString(""));
    }

    /**
     * changedUpdate, insertUpdate and removeUpdate each append a different decryptString text, so
     * the log shows which kind of document change occurred.
     */
    public void changedUpdate(DocumentEvent e) {
        output.append(decryptString(""));
    }

    public void insertUpdate(DocumentEvent e) {
        output.append(decryptString(""));
    }

    public void removeUpdate(DocumentEvent e) {
        output.append(decryptString(""));
    }
    
    public HTMLEditorTestListeners(){
        Container container = this.getContentPane();
        // BorderLayout puts the editor in the centre, where it takes all the space left by the
        // output column on the east.
        container.setLayout(new BorderLayout());
        
        //HTMLEditor
        editor = new HTMLEditor();
        container.add(editor, BorderLayout.CENTER);
        
        //JTextArea Output
        output = new JTextArea();
        JScrollPane scrollOutput = new JScrollPane(output);
        // Only the preferred width of 200 limits the east column; its height follows the frame.
        scrollOutput.setPreferredSize(new Dimension(200,400));
        container.add(scrollOutput, BorderLayout.EAST);
        
        // Content is loaded before the DocumentListener is registered, so this initial load is not
        // logged.
        editor.setContent(decryptString(""));
        
        //FocusListener of the HTMLEditor
        editor.getInternalJEditorPane().addFocusListener(this);
        
        //DocumentListener of the HTMLEditor's document
        editor.addDocumentListener(this);
        
        //FocusListener of JTextArea(Output)
        output.addFocusListener(this);
        
        // There is no pack, so 800 by 600 is the size used directly, placed at a fixed screen
        // position of (200, 200).
        this.setSize(800, 600);
        this.setLocation(200, 200);
        this.setVisible(true);
    }
    
    // XOR each char with a key that repeats every five chars
    private static String decryptString(String source) {
        // Key depends on index % 5; index 3 uses 4, and index 8 uses 4 again. An empty source
        // skips the loop.
        char[] data = source.toCharArray();
        int sourceLength = data.length;
        int index = 0;
        while (index < sourceLength) {
            int key;
            switch (index % 5) {
                case 0: key = 35; break;
                case 1: key = 32; break;
                case 2: key = 97; break;
                case 3: key = 4; break;
                default: key = 48; break;
            }
            data[index] = (char) (data[index] ^ key);
            index++;
        }
        return new String(data);
    }

}
