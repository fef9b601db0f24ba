/*
 * A modal dialog for editing an HTML form field's type, name, value, style class and one further
 * attribute, laid out with fixed pixel bounds. setAttributes loads an attribute set into the
 * widgets. getAttributes returns a SimpleAttributeSet copy of that set with the widget values
 * written over it, or null when cancelled is set. The editor field must be assigned before
 * setAttributes, which reads the style class list and renderer from it. okButtonActionPerformed
 * clears cancelled and hides the dialog, while cancelButtonActionPerformed and onWindowClosing set
 * it, so the flag read after setVisible(true) returns tells how the dialog ended.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

public class FormFieldDialog extends JDialog {
   private JTextField extraField;
   private JSeparator bottomSeparatorTop;
   private JLabel nameLabel;
   private JTextField nameField;
   private JPanel contentPanel;
   private JComboBox fieldTypeComboBox;
   private JComboBox styleClassComboBox;
   private JLabel classLabel;
   private JLabel typeLabel;
   private JButton cancelButton;
   private JLabel titleLabel;
   private JSeparator separator;
   private JLabel valueLabel;
   private JLabel extraLabel;
   private JButton okButton;
   private JTextField valueField;
   JFileChooser fileChooser;
   /**
    * Holds the set last passed to setAttributes; getAttributes copies it, so the result keeps
    * every attribute this dialog has no widget for.
    */
   AttributeSet attributes;
   /**
    * Starts false, so getAttributes builds a result even if no handler has run yet.
    */
   boolean cancelled = false;
   public HTMLEditor editor;

   public FormFieldDialog(Frame parent, boolean modal) {
      super(parent, true);
      this.initComponents();
   }

   public FormFieldDialog(Dialog parent, boolean modal) {
      super(parent, true);
      this.initComponents();
   }

   private void okButtonMouseEntered(MouseEvent e) {
      this.okButton.requestFocus();
   }

   private void okButtonMouseExited(MouseEvent e) {
   }

   private void applyActionPerformed(ActionEvent e) {
   }

   private void cancelButtonActionPerformed(ActionEvent e) {
      this.setVisible(false);
      this.cancelled = true;
   }

   private void okButtonActionPerformed(ActionEvent e) {
      this.cancelled = false;
      this.setVisible(false);
   }

   private void initComponents() {
      this.contentPanel = new JPanel();
      this.titleLabel = new JLabel();
      this.bottomSeparatorTop = new JSeparator();
      this.typeLabel = new JLabel();
      this.fieldTypeComboBox = new JComboBox();
      this.valueField = new JTextField();
      this.nameField = new JTextField();
      this.valueLabel = new JLabel();
      this.okButton = new JButton();
      this.cancelButton = new JButton();
      this.separator = new JSeparator();
      this.nameLabel = new JLabel();
      this.classLabel = new JLabel();
      this.styleClassComboBox = new JComboBox();
      this.extraLabel = new JLabel();
      this.extraField = new JTextField();
      this.setTitle(unscramble(""));
      this.setResizable(false);
      this.addWindowListener(new FormFieldDialogCloseAdapter(this));
      // With the null layout, each setBounds below fixes a widget's position in unscaled pixels,
      // while setSize multiplies only the dialog's own size by scaleFactor.
      this.contentPanel.setLayout(null);
      // Alignment 4 is SwingConstants.RIGHT, so each label's text ends next to the field it sits
      // beside.
      this.titleLabel.setHorizontalAlignment(4);
      this.titleLabel.setText(unscramble(""));
      this.contentPanel.add(this.titleLabel);
      this.titleLabel.setBounds(10, 10, 240, 16);
      this.contentPanel.add(this.bottomSeparatorTop);
      // Starts 5 pixels after the right-aligned title ends at x 250, and runs to x 420, the right
      // edge of the text fields.
      this.bottomSeparatorTop.setBounds(255, 18, 165, 2);
      this.typeLabel.setHorizontalAlignment(4);
      this.typeLabel.setText(unscramble(""));
      this.contentPanel.add(this.typeLabel);
      this.typeLabel.setBounds(0, 100, 120, 15);
      // Editable, so a type that setAttributes reads but that is not one of the three listed items
      // is still shown and written back by getAttributes.
      this.fieldTypeComboBox.setEditable(true);
      // Style 0 is Font.PLAIN, at 11 points.
      this.fieldTypeComboBox.setFont(new Font(unscramble(""), 0, 11));
      this.fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{unscramble(""), unscramble(""), unscramble("")}));
      this.fieldTypeComboBox.addActionListener(new ActionForwarderD(this));
      this.contentPanel.add(this.fieldTypeComboBox);
      this.fieldTypeComboBox.setBounds(130, 96, 100, 24);
      this.valueField.setFont(new Font(unscramble(""), 0, 11));
      this.contentPanel.add(this.valueField);
      this.valueField.setBounds(150, 65, 270, 24);
      this.nameField.setFont(new Font(unscramble(""), 0, 11));
      this.contentPanel.add(this.nameField);
      this.nameField.setBounds(150, 35, 270, 24);
      this.valueLabel.setHorizontalAlignment(4);
      this.valueLabel.setText(unscramble(""));
      this.contentPanel.add(this.valueLabel);
      this.valueLabel.setBounds(10, 70, 130, 16);
      this.okButton.setText(unscramble(""));
      this.okButton.addActionListener(new ActionForwarderF(this));
      this.okButton.addMouseListener(new EditorPaneMouseHandler(this));
      this.contentPanel.add(this.okButton);
      this.okButton.setBounds(170, 190, 120, 26);
      this.cancelButton.setText(unscramble(""));
      this.cancelButton.addActionListener(new ActionForwarderE(this));
      this.contentPanel.add(this.cancelButton);
      this.cancelButton.setBounds(300, 190, 120, 26);
      this.contentPanel.add(this.separator);
      // This rule at y 170 separates the fields above it from the OK and Cancel buttons at y 190.
      this.separator.setBounds(20, 170, 400, 2);
      this.nameLabel.setHorizontalAlignment(4);
      this.nameLabel.setText(unscramble(""));
      this.contentPanel.add(this.nameLabel);
      this.nameLabel.setBounds(10, 40, 130, 16);
      this.classLabel.setHorizontalAlignment(4);
      this.classLabel.setText(unscramble(""));
      this.contentPanel.add(this.classLabel);
      this.classLabel.setBounds(10, 130, 110, 16);
      this.styleClassComboBox.setEditable(true);
      this.styleClassComboBox.setFocusCycleRoot(true);
      this.styleClassComboBox.setVerifyInputWhenFocusTarget(false);
      this.contentPanel.add(this.styleClassComboBox);
      this.styleClassComboBox.setBounds(130, 126, 130, 24);
      this.extraLabel.setHorizontalAlignment(4);
      this.extraLabel.setText(unscramble(""));
      this.contentPanel.add(this.extraLabel);
      this.extraLabel.setBounds(240, 100, 80, 16);
      this.contentPanel.add(this.extraField);
      this.extraField.setBounds(330, 96, 90, 24);
      this.getContentPane().add(this.contentPanel, java.awt.BorderLayout.CENTER);
      // pack sizes the dialog here, but setVisible later replaces that size with 440 by 270,
      // scaled.
      this.pack();
   }

   private void onWindowClosing(WindowEvent e) {
      // Closing the window has the same effect on the flag as cancelButtonActionPerformed.
      this.cancelled = true;
      this.setVisible(false);
   }

   public void setSize(int x, int y) {
      super.setSize((int)((double)x * EditorUtils.scaleFactor), (int)((double)y * EditorUtils.scaleFactor));
   }

   public void setVisible(boolean show) {
      // Unlike the centring below, the size is reset on both show and hide; with scaleFactor 1.0
      // the dialog is 440 by 270.
      this.setSize(440, 270);
      if (show) {
         // Centres the dialog on the parent: a 440-wide dialog over a parent at x 0 that is 1000
         // wide lands at x 0 + 500 - 220 = 280. The parent must be on screen for
         // getLocationOnScreen.
         this.setLocation((int)(this.getParent().getLocationOnScreen().x + this.getParent().getBounds().getWidth() / (double)2.0F - this.getBounds().getWidth() / (double)2.0F), (int)(this.getParent().getLocationOnScreen().y + this.getParent().getBounds().getHeight() / (double)2.0F - this.getBounds().getHeight() / (double)2.0F));
      }

      super.setVisible(show);
   }

   /**
    * Each of NAME, VALUE, TYPE and CLASS is shown only when the set yields a value for it and also
    * reports containing that exact pair; otherwise the widget is blanked or deselected. The casts
    * require these values to be Strings.
    */
   public void setAttributes(AttributeSet as) {
      this.attributes = as;
      String name = (String)as.getAttribute(HTML.Attribute.NAME);
      if (name != null) {
         if (this.attributes.containsAttribute(HTML.Attribute.NAME, name)) {
            this.nameField.setText(name);
         } else {
            this.nameField.setText("");
         }
      } else {
         this.nameField.setText("");
      }

      String value = (String)as.getAttribute(HTML.Attribute.VALUE);
      if (value != null) {
         if (this.attributes.containsAttribute(HTML.Attribute.VALUE, value)) {
            this.valueField.setText(value);
         } else {
            this.valueField.setText("");
         }
      } else {
         this.valueField.setText("");
      }

      String types = (String)as.getAttribute(HTML.Attribute.TYPE);
      if (types != null) {
         if (this.attributes.containsAttribute(HTML.Attribute.TYPE, types)) {
            // Lowercased, so a stored TYPE of TEXT is selected as text, and getAttributes later
            // writes back the lowercase form.
            this.fieldTypeComboBox.setSelectedItem(types.toLowerCase());
         } else {
            this.fieldTypeComboBox.setSelectedItem(unscramble(""));
         }
      } else {
         this.fieldTypeComboBox.setSelectedItem(unscramble(""));
      }

      // The class list is rebuilt from the editor on every call, so classes added since the last
      // call appear. Selecting index -1 below leaves nothing selected.
      this.styleClassComboBox.setModel(new DefaultComboBoxModel(this.editor.getStyleClasses()));
      String styleClass = (String)as.getAttribute(HTML.Attribute.CLASS);
      if (styleClass != null) {
         if (this.attributes.containsAttribute(HTML.Attribute.CLASS, styleClass)) {
            this.styleClassComboBox.setSelectedItem(styleClass);
         } else {
            this.styleClassComboBox.setSelectedIndex(-1);
         }
      } else {
         this.styleClassComboBox.setSelectedIndex(-1);
      }

      this.styleClassComboBox.setRenderer(this.editor.getStyleClassRendererInstance());
      // The extra attribute is looked up through EditorUtils.findAttribute rather than
      // getAttribute, and any non-null value is shown through toString.
      Object extra = EditorUtils.findAttribute(unscramble(""), as);
      if (extra != null) {
         this.extraField.setText(extra.toString());
      } else {
         this.extraField.setText("");
      }

      this.okButton.requestFocus();
   }

   public AttributeSet getAttributes() {
      if (this.cancelled) {
         return null;
      } else {
         // Builds on a copy of the loaded set, so attributes without a widget pass through
         // unchanged and the loaded set itself is not modified.
         SimpleAttributeSet ats = new SimpleAttributeSet(this.attributes);
         ats.addAttribute(HTML.Attribute.TYPE, this.fieldTypeComboBox.getSelectedItem());
         // NAME and VALUE are always written, so an emptied name field stores NAME as an empty
         // string rather than removing it.
         ats.addAttribute(HTML.Attribute.NAME, this.nameField.getText());
         ats.addAttribute(HTML.Attribute.VALUE, this.valueField.getText());
         // A null or empty class selection removes CLASS, so clearing the combo deletes the
         // attribute instead of storing an empty value.
         if (this.styleClassComboBox.getSelectedItem() != null && !this.styleClassComboBox.getSelectedItem().equals("")) {
            ats.addAttribute(HTML.Attribute.CLASS, this.styleClassComboBox.getSelectedItem());
         } else {
            ats.removeAttribute(HTML.Attribute.CLASS);
         }

         // The trimmed text only decides whether the attribute is kept; the untrimmed text is what
         // gets stored. So "  5 " is stored with its spaces, while "   " removes the attribute.
         String extraFieldText = this.extraField.getText();
         if (extraFieldText != null) {
            extraFieldText = this.extraField.getText().trim();
         } else {
            ats.removeAttribute(unscramble(""));
            return ats;
         }

         if (!extraFieldText.equals("")) {
            ats.addAttribute(unscramble(""), this.extraField.getText());
         } else {
            ats.removeAttribute(unscramble(""));
         }

         return ats;
      }
   }

   public void setFileChooser(JFileChooser fs) {
      this.fileChooser = fs;
   }

   /**
    * These static bridges let listener objects in other classes call the private handlers, passing
    * the dialog and the event through unchanged.
    */
   static void dispatchWindowClosing(FormFieldDialog dialog, WindowEvent e) {
      dialog.onWindowClosing(e);
   }

   static void dispatchApply(FormFieldDialog dialog, ActionEvent e) {
      dialog.applyActionPerformed(e);
   }

   static void dispatchOk(FormFieldDialog dialog, ActionEvent e) {
      dialog.okButtonActionPerformed(e);
   }

   static void dispatchFocusOkButton(FormFieldDialog dialog, MouseEvent e) {
      dialog.okButtonMouseEntered(e);
   }

   static void dispatchMouseExited(FormFieldDialog dialog, MouseEvent e) {
      dialog.okButtonMouseExited(e);
   }

   static void dispatchCancel(FormFieldDialog dialog, ActionEvent e) {
      dialog.cancelButtonActionPerformed(e);
   }

   // Reverses the XOR scrambling of string literals, using a five-value rolling key.
   private static String unscramble(String s) {
      char[] ch = s.toCharArray();
      int j = 0;

      while(j < ch.length) {
         int key;
         // The key is chosen by position modulo 5: indices 0, 5 and 10 use 127 and index 6 uses
         // 36. Each char is XORed once, and XOR with the same key undoes itself.
         switch (j % 5) {
            case 0:
               key = 127;
               break;
            case 1:
               key = 36;
               break;
            case 2:
               key = 70;
               break;
            case 3:
               key = 27;
               break;
            default:
               key = 48;
         }

         ch[j] = (char)(ch[j] ^ key);
         ++j;
      }

      return new String(ch);
   }
}
