/*
 * Builds a frame with an HTMLEditor, hides chosen menu items, menus and toolbar items, and adds
 * one extra button to the editing toolbar. The frame listens to the editor's main tabbed pane, so
 * the button is enabled or disabled again each time the selected pane changes.
 */
package unnamed;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HTMLEditorCustomizationDemo;

public class HTMLEditorAddingToolbarButton extends JFrame implements ChangeListener {

   JButton openLocationButton;

   public HTMLEditorAddingToolbarButton (){
      // Creates htmlEditor, which createMenuButton and getMainTabbedPane below depend on.
      initLayout();

      // The created button is kept in a field so stateChanged can toggle it later.
      openLocationButton = htmlEditor.createMenuButton(htmlEditor.getEditingToolBar(),
                                                       decodeString(""),
                                                       decodeString(""),
                                                       decodeString(""));
      // Adds a listener to be notified when the panes selection changes.
      htmlEditor.getMainTabbedPane().addChangeListener(this);
   }

   private void initLayout() {
      htmlEditor = new HTMLEditor();
      addWindowListener(new ToolbarExitListener(this));
      htmlEditor.setRemovedMenuItems(decodeString(""));
      htmlEditor.setRemovedMenus(decodeString(""));
      htmlEditor.setRemovedToolbarItems(decodeString(""));
      getContentPane().add(htmlEditor, java.awt.BorderLayout.CENTER);
      pack();
   }

   private void onWindowClosing (WindowEvent e) {
      System.exit(0);
   }

   public static void main (String args[]) {
      // No setSize is called, so the frame keeps the size chosen by pack().
      HTMLEditorAddingToolbarButton htmlEditor2 = new HTMLEditorAddingToolbarButton();
      htmlEditor2.show();
   }

   public void stateChanged(ChangeEvent event){
      // The flag is read once, so both branches below see the same value.
      boolean flag = HTMLEditorCustomizationDemo.controlFlag;
      int editorState = htmlEditor.getEditorState();

      // With the flag unset, the button is enabled only when getEditorState() returns 0; for
      // example, state 2 disables it.
      if (!flag) {
         if (editorState != 0)
            openLocationButton.setEnabled(false);
         else openLocationButton.setEnabled(true);
      }

      // With the flag set, the block above is skipped and the button is always disabled.
      if (!flag) return;
      openLocationButton.setEnabled(false);
   }

   /** Forwards the window closing event to the given frame */
   static void dispatchWindowClosing(HTMLEditorAddingToolbarButton button, WindowEvent e) {
      button.onWindowClosing(e);
   }

   /** Decodes an encoded string constant */
   private static String decodeString(String s){
      // XOR keys here cycle by index modulo 5 through 72, 36, 110, 2, 7.
      char[] chars = s.toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         switch (i % 5) {
            case 0: key = 72; break;
            case 1: key = 36; break;
            case 2: key = 110; break;
            case 3: key = 2; break;
            default: key = 7; break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars);
   }

   /**
    * Declared last but assigned in initLayout, before any other member uses it.
    */
   private HTMLEditor htmlEditor;

} // end of class HTMLEditorAddingToolbarButton
