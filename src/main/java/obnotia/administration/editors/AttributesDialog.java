/*
 * A modal dialog that hosts a border style panel for the four borders of an HTML element and hands
 * the edited attributes back. A caller sets the editor with setEditor, loads an element with
 * setAttributes, then shows the dialog. Because the dialog is modal, setVisible(true) returns only
 * once it is hidden. After that, getAttributes yields the panel's attributes if the panel marked
 * them confirmed, and null otherwise.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;

public class AttributesDialog extends JDialog {
   /**
    * Each constructor adds this panel to the content pane and gives it a back reference to the
    * dialog; all edit state, including confirmed and attributes, lives in the panel.
    */
   BorderStylePanel panel = new BorderStylePanel();
   HTMLEditor editor;

   public AttributesDialog(Frame parent, boolean modal) {
      // The dialog is always modal. The panel is added after initComponents, so pack runs on an
      // empty content pane and the visible size is set later, in setVisible.
      super(parent, true);
      this.initComponents();
      this.setResizable(false);
      this.getContentPane().add(this.panel, java.awt.BorderLayout.CENTER);
      this.panel.dialog = this;
   }

   public AttributesDialog(Dialog parent, boolean modal) {
      super(parent, true);
      this.initComponents();
      this.getContentPane().add(this.panel, java.awt.BorderLayout.CENTER);
      this.setResizable(false);
      this.panel.dialog = this;
   }

   private void initComponents() {
      this.addWindowListener(new AttributesDialogCloseAdapter(this));
      this.pack();
   }

   private void onWindowClosing(WindowEvent e) {
      this.setVisible(false);
      this.dispose();
   }

   /**
    * Reads width, style and colour for each side through EditorUtils, and also passes the element
    * when reading widths and colours. Loads these into the panel, then gives the panel the element
    * and a SimpleAttributeSet copy, so edits to the copy leave as1 unchanged.
    */
   public void setAttributes(AttributeSet as1, Element e) {
      int workedOnTopWidth = EditorUtils.getTopBorderWidth(as1, e);
      String topStyle = EditorUtils.getTopBorderStyle(as1);
      Color topColor = EditorUtils.getTopBorderColor(e, as1);
      int workedOnRightWidth = EditorUtils.getRightBorderWidth(as1, e);
      String rightStyle = EditorUtils.getRightBorderStyle(as1);
      Color rightColor = EditorUtils.getRightBorderColor(e, as1);
      int workedOnLeftWidth = EditorUtils.getLeftBorderWidth(as1, e);
      String leftStyle = EditorUtils.getLeftBorderStyle(as1);
      Color leftColor = EditorUtils.getLeftBorderColor(e, as1);
      int workedOnBottomWidth = EditorUtils.getBottomBorderWidth(as1, e);
      String bottomStyle = EditorUtils.getBottomBorderStyle(as1);
      Color bottomColor = EditorUtils.getBottomBorderColor(e, as1);
      this.panel.setTopBorder(workedOnTopWidth, topStyle, topColor);
      this.panel.setBottomBorder(workedOnBottomWidth, bottomStyle, bottomColor);
      this.panel.setLeftBorder(workedOnLeftWidth, leftStyle, leftColor);
      this.panel.setRightBorder(workedOnRightWidth, rightStyle, rightColor);
      SimpleAttributeSet sas = new SimpleAttributeSet(as1);
      this.panel.setElement(e);
      this.panel.setAttributes(sas);
   }

   /**
    * onWindowClosing only hides and disposes the dialog and never touches confirmed, so closing
    * the window yields null unless the panel set confirmed earlier.
    */
   public AttributeSet getAttributes() {
      return this.panel.confirmed ? this.panel.attributes : null;
   }

   public void setEditor(HTMLEditor editor) {
      this.panel.setEditor(editor);
      this.editor = editor;
   }

   public static void main(String[] args) {
      // the colour chooser and the dialog are placed over the editor's window, which must show
      JFrame frame = new JFrame();
      HTMLEditor htmlEditor = new HTMLEditor();
      frame.getContentPane().add(htmlEditor);
      frame.setSize(640, 480);
      frame.setVisible(true);
      AttributesDialog ad = new AttributesDialog(frame, true);
      ad.setEditor(htmlEditor);
      Element paragraph = ((javax.swing.text.html.HTMLDocument) htmlEditor.getInternalJEditorPane().getDocument()).getParagraphElement(0);
      ad.setAttributes(paragraph.getAttributes(), paragraph);
      ad.setVisible(true);
      System.out.println(ad.getAttributes());
      System.exit(0);
   }

   public void setSize(int x1, int y1) {
      // Scales every requested size by EditorUtils.scaleFactor and truncates; with a factor of
      // 1.5, setSize(490, 310) becomes 735 by 465.
      super.setSize((int)((double)x1 * EditorUtils.scaleFactor), (int)((double)y1 * EditorUtils.scaleFactor));
   }

   public void setVisible(boolean show1) {
      if (show1) {
         this.setSize(490, 310);
         // Centres the dialog on the parent: with the parent at screen x 100 and 640 wide, and the
         // dialog 490 wide, x is 100 + 320 - 245 = 175. getLocationOnScreen needs the parent to be
         // on screen.
         this.setLocation((int)(this.getParent().getLocationOnScreen().x + this.getParent().getBounds().getWidth() / (double)2.0F - this.getBounds().getWidth() / (double)2.0F), (int)(this.getParent().getLocationOnScreen().y + this.getParent().getBounds().getHeight() / (double)2.0F - this.getBounds().getHeight() / (double)2.0F));
      }

      // The panel is made visible whether the dialog is being shown or hidden.
      this.panel.setVisible(true);
      super.setVisible(show1);
   }

   static void dispatchWindowClosing(AttributesDialog dialog, WindowEvent e) {
      dialog.onWindowClosing(e);
   }

   // Reverses the XOR scrambling of string literals, using a five-value rolling key.
   private static String unscramble(String s) {
      char[] ch = s.toCharArray();
      int j = 0;

      while(j < ch.length) {
         int key;
         // The key repeats every five characters, so positions 2, 7 and 12 all use 3; XOR with the
         // same key undoes itself.
         switch (j % 5) {
            case 0:
               key = 121;
               break;
            case 1:
               key = 83;
               break;
            case 2:
               key = 3;
               break;
            case 3:
               key = 90;
               break;
            default:
               key = 57;
         }

         ch[j] = (char)(ch[j] ^ key);
         ++j;
      }

      return new String(ch);
   }
}
