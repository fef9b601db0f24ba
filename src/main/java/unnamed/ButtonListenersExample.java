/*
 * Opens a frame holding an HTMLEditor and registers the frame as mouse listener for the editor's
 * form elements. Each mouse release is printed, and so are the NAME and ID attributes that the
 * editor reports for the released component. The constructor builds the layout before anything
 * else, because that is where htmlEditor is created. onWindowClosing exits the JVM and is reached
 * from outside only through the static dispatchWindowClosing.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HTMLEditorCustomizationDemo;

// Example of listening to mouse events on form elements of the HTMLEditor

public class ButtonListenersExample extends JFrame implements MouseListener {

   private HTMLEditor htmlEditor;

   public ButtonListenersExample (){
      // Must run first: it creates htmlEditor, which the next two lines dereference.
      initLayout();
      htmlEditor.addFormElementsMouseListener(this);
      htmlEditor.setContent(decodeString(""));
   }

   private void initLayout() {
      htmlEditor = new HTMLEditor();

      addWindowListener(new ButtonListenersWindowAdapter(this));
      htmlEditor.setRemovedMenuItems("");
      htmlEditor.setStatusMessage("");
      htmlEditor.setTableItemsStatus(false);
      getContentPane().add(htmlEditor, java.awt.BorderLayout.CENTER);
      // pack() sizes the frame to the editor's preferred size; main then replaces that with
      // setSize(800,600).
      pack();
   }

   private void onWindowClosing (WindowEvent e) {
      System.exit(0);
   }

   public static void main (String args[]) {
      ButtonListenersExample editor = new ButtonListenersExample();
      editor.setLocation(100,100);
      editor.setSize(800,600);
      // show() is the older, deprecated form of setVisible(true).
      editor.show();
   }

   public void mouseReleased(MouseEvent me){
      System.out.println(decodeString("")+me);
      System.out.println(decodeString(""));
      // The event source is cast to Component, so a non-Component source would throw
      // ClassCastException. The lookup uses the currently selected editor component and can return
      // null, which is checked below.
      AttributeSet e  = htmlEditor.getAttributesForComponent((Component)me.getSource(), htmlEditor.getSelectedEditorComponent());

      // When the flag is set, only the two lines printed above appear for this release.
      if (!HTMLEditorCustomizationDemo.controlFlag) {
         if (e != null) {
            System.out.println(decodeString("")+e.getAttribute(HTML.Attribute.NAME));
            System.out.println(decodeString("")+e.getAttribute(HTML.Attribute.ID));
         }
         System.out.println(decodeString(""));
      }
   }

   /**
    * Only releases are handled; MouseListener requires these other methods, which are left empty.
    */
   public void mouseClicked(MouseEvent me){}
   public void mouseEntered(MouseEvent me){}
   public void mouseExited(MouseEvent me){}
   public void mousePressed(MouseEvent me){}

   /** Forwards the window closing event to the given frame */
   static void dispatchWindowClosing(ButtonListenersExample example, WindowEvent e) {
      // Being static and package-private, this gives other classes in the package a way to reach
      // the private onWindowClosing.
      example.onWindowClosing(e);
   }

   /** Decodes an encoded string constant */
   private static String decodeString(String s){
      // XORs each char with a key chosen by its index modulo 5: 36, 44, 31, 31, 80 for indexes 0
      // to 4, then repeating. For example, index 7 gives 7 % 5 = 2, so key 31; XOR is its own
      // inverse, so applying it twice returns the input.
      char[] chars = s.toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         switch (i % 5) {
            case 0: key = 36; break;
            case 1: key = 44; break;
            case 2: key = 31; break;
            case 3: key = 31; break;
            default: key = 80; break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars);
   }

}
