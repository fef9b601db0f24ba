/*
 * Shows a frame with an HTMLEditor, sets its initial content, then loads a style sheet found as a
 * class-path resource relative to HTMLEditor's class. It also passes a setting that controls
 * whether only the body content appears in the source view.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import obnotia.administration.editors.HTMLEditor;

// This example is used for demonstrating the possibility of loading an external style sheet
public class ExternalStyleSheetExample {

   public static void main(String[] args) {
      // If the system look and feel cannot be set, the exception is ignored and Swing's default
      // stays in effect.
      try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());} catch (Exception e){};
      JFrame jf = new JFrame();
      jf.setBackground(Color.white);
      jf.setTitle(decodeString(""));
      jf.getContentPane().setLayout(new BorderLayout());
      HTMLEditor htmlEditor = new HTMLEditor();
      
      htmlEditor.setContent(decodeString(""));

      // The resource must exist next to HTMLEditor's class on the class path; otherwise
      // getResource returns null and the toString call throws.
      htmlEditor.loadExternalStyleSheet(htmlEditor.getClass().getResource(decodeString("")).toString());
      htmlEditor.setShowBodyContentOnlyInSource(decodeString(""));

      jf.getContentPane().add(BorderLayout.CENTER, htmlEditor);
      jf.setSize(800,600);
      jf.setLocation(100,100);
      jf.show();
      // Set after show(), but it still takes effect because it is read only when the window is
      // closed.
      jf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
   }

   /** Decodes an encoded string constant */
   private static String decodeString(String s){
      // XOR keys here cycle by index modulo 5 through 72, 101, 101, 44, 55.
      char[] chars = s.toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         switch (i % 5) {
            case 0: key = 72; break;
            case 1: key = 101; break;
            case 2: key = 101; break;
            case 3: key = 44; break;
            default: key = 55; break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars);
   }
}
