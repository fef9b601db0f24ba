/*
 * A modal dialog with a URL text field and OK/Cancel buttons that implements Displayable; main
 * installs it in an HTMLEditor as the custom browse component for hyperlinks and for images. The
 * accepted field records whether OK closed the dialog. getUrl and getSelectedPath hand out the
 * field text only when accepted, unless the demo control flag is set. Buttons and the window close
 * reach the private handlers through the static dispatch methods.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HTMLEditorCustomizationDemo;
import obnotia.administration.editors.support.Displayable;

// Dialog that can be used as custom browsable component of the HTMLEditor

public class CustomHyperlinkDialog extends JDialog implements Displayable{

   /**
    * Stays false until OK is pressed, and every close path sets it before disposing, so a dialog
    * closed any other way reports cancelled.
    */
   boolean accepted = false;

   public CustomHyperlinkDialog (Frame parent, boolean modal) {
      super(parent, modal);
      initComponents();
      // Forces modality whatever the modal argument was, so setVisible(true) blocks the caller
      // until the dialog is hidden.
      setModal(true);
      setLocation(200,220);
      // Runs after initComponents, so this size replaces the one pack() produced.
      setSize(480,220);
   }

   private void initComponents() {
      headingLabel = new JLabel();
      urlField = new JTextField();
      okButton = new JButton();
      cancelButton = new JButton();
      hintLabel = new JLabel();

      // With no layout manager, each child must get explicit bounds, which is why every add is
      // followed by setBounds.
      getContentPane().setLayout(null);

      setTitle(decodeString(""));
      setResizable(false);
      addWindowListener(new CustomHyperlinkWindowAdapter(this));

      // Style 1 is Font.BOLD.
      headingLabel.setFont(new Font(decodeString(""), 1, 14));
      headingLabel.setText(decodeString(""));
      getContentPane().add(headingLabel);
      headingLabel.setBounds(30, 20, 430, 50);

      urlField.setText(decodeString(""));
      getContentPane().add(urlField);
      urlField.setBounds(30, 110, 400, 20);

      okButton.setText(decodeString(""));
      okButton.addActionListener(new OkActionListener(this));
      getContentPane().add(okButton);
      okButton.setBounds(270, 150, 70, 26);

      cancelButton.setText(decodeString(""));
      cancelButton.addActionListener(new CancelActionListener(this));
      getContentPane().add(cancelButton);
      cancelButton.setBounds(360, 150, 73, 26);

      hintLabel.setText(decodeString(""));
      getContentPane().add(hintLabel);
      hintLabel.setBounds(30, 80, 380, 16);

      pack();
   }

   private void onOk (ActionEvent e) {
      // Set before hiding, so a caller blocked on the modal dialog sees accepted as true once it
      // resumes.
      accepted = true;
      setVisible(false);
      dispose();
   }

   private void onCancel (ActionEvent e) {
      accepted = false;
      setVisible(false);
      dispose();
   }

   private void onWindowClosing (WindowEvent e) {
      accepted = false;
      setVisible(false);
      dispose();
   }

   public static void main (String args[]) {
      JFrame clientFrame = new JFrame();
      HTMLEditor htmlEditor = new HTMLEditor();
      htmlEditor.setHyperlinkCustomBrowsableComponent(new CustomHyperlinkDialog(null,true));
      // A second, separate instance is used for images, with a red background to tell the two
      // apart.
      CustomHyperlinkDialog c = new CustomHyperlinkDialog(null,true);
      c.setBackground(Color.red);
      htmlEditor.setImageCustomBrowsableComponent(c);
      clientFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      clientFrame.getContentPane().setLayout(new BorderLayout());
      clientFrame.getContentPane().add(htmlEditor);
      clientFrame.setSize(800, 600);
      clientFrame.show();
   }

   public String getUrl(){
      // With the flag unset, an unaccepted dialog yields an empty string; with the flag set, the
      // field text is returned whether or not OK was pressed.
      if (!HTMLEditorCustomizationDemo.controlFlag)
         if(!accepted)
            return "";
      return urlField.getText();
   }

   public boolean isAccepted(){
      return accepted;
   }

   public boolean isCancelled(){
      // Always the negation of accepted, so a dialog never shown counts as cancelled.
      return !accepted;
   }

   public String getSelectedPath(){
      // Delegates, so the same acceptance rule as getUrl applies.
      return getUrl();
   }

   /** Forwards the window closing event to the given dialog */
   static void dispatchWindowClosing(CustomHyperlinkDialog dialog, WindowEvent e) {
      dialog.onWindowClosing(e);
   }

   /** Forwards the cancel action to the given dialog */
   static void dispatchCancel(CustomHyperlinkDialog dialog, ActionEvent e) {
      dialog.onCancel(e);
   }

   /** Forwards the ok action to the given dialog */
   static void dispatchOk(CustomHyperlinkDialog dialog, ActionEvent e) {
      dialog.onOk(e);
   }

   /** Decodes an encoded string constant */
   private static String decodeString(String s){
      // Same XOR scheme as the other examples, with the five keys 3, 83, 1, 26 and 118 cycling by
      // index modulo 5.
      char[] chars = s.toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         switch (i % 5) {
            case 0: key = 3; break;
            case 1: key = 83; break;
            case 2: key = 1; break;
            case 3: key = 26; break;
            default: key = 118; break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars);
   }

   private JLabel headingLabel;
   private JTextField urlField;
   private JButton okButton;
   private JButton cancelButton;
   private JLabel hintLabel;

} // end of class CustomHyperlinkDialog
