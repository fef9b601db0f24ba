/*
 * Edits the attributes of one HTML tag: name, value, a type choice tied to the CHECKED attribute,
 * and a style class. The caller assigns editor, calls loadAttributes to fill the fields from an
 * AttributeSet, and shows the modal dialog. After it closes, buildAttributes returns an edited
 * copy of that set, or null if the user cancelled. Components sit at fixed pixel positions, and
 * the window size is scaled through EditorUtils.scaleFactor. EditorUtils.flag decides which
 * attributes are read into the fields and written back.
 */
package obnotia.administration.editors;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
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
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

public class InputTagDialog2 extends JDialog {

  JFileChooser fileChooser;
  /**
   * Set loaded by loadAttributes; buildAttributes copies it as the base of its result.
   */
  AttributeSet attributes;
  /**
   * Set by Cancel and window close and cleared by OK; a true value makes buildAttributes return
   * null.
   */
  boolean cancelled = false;
  /**
   * Must be assigned before loadAttributes, which reads the style class list and its cell renderer
   * from it.
   */
  HTMLEditor editor;

  public InputTagDialog2(Frame parent, boolean modal) {
                // true is always passed to super, so the dialog is modal whatever the modal
                // argument says; the Dialog-parent constructor does the same.
                super(parent, true);
                initComponents();
        }

        public InputTagDialog2(Dialog parent, boolean modal) {
                super(parent, true);
                initComponents();
        }

        private void initComponents() {
                contentPanel = new JPanel();
                descriptionLabel = new JLabel();
                topSeparator = new JSeparator();
                typeLabel = new JLabel();
                fieldTypeComboBox = new JComboBox();
                valueField = new JTextField();
                nameField = new JTextField();
                valueLabel = new JLabel();
                okButton = new JButton();
                cancelButton = new JButton();
                bottomSeparator = new JSeparator();
                nameLabel = new JLabel();
                styleClassComboBox = new JComboBox();
                classLabel = new JLabel();

                //======== this ========
                setTitle(decodeText(""));
                setResizable(false);
                addWindowListener(new InputTagDialog2CloseAdapter(this));
                Container contentPane = getContentPane();

                //======== contentPanel ========
                {
                        // A null layout means every component is placed by its setBounds call, so
                        // moving a field means changing its bounds by hand.
                        contentPanel.setLayout(null);

                        //---- descriptionLabel ----
                        descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                        descriptionLabel.setText(decodeText(""));
                        contentPanel.add(descriptionLabel);
                        descriptionLabel.setBounds(10, 10, 250, 16);
                        contentPanel.add(topSeparator);
                        topSeparator.setBounds(270, 20, 150, 1);

                        //---- typeLabel ----
                        typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                        typeLabel.setText(decodeText(""));
                        contentPanel.add(typeLabel);
                        typeLabel.setBounds(10, 100, 140, 16);

                        //---- fieldTypeComboBox ----
                        fieldTypeComboBox.setEditable(true);
                        // Two fixed type entries. loadAttributes selects the lowercased CHECKED
                        // value or a default entry, and buildAttributes adds CHECKED only when the
                        // selection equals one specific entry.
                        fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[] {
                                decodeText(""),
                                decodeText("")
                        }));
                        fieldTypeComboBox.addActionListener(new InsertCommandsRelay1(this));
                        contentPanel.add(fieldTypeComboBox);
                        fieldTypeComboBox.setBounds(160, 96, 100, 28);
                        contentPanel.add(valueField);
                        valueField.setBounds(160, 65, 260, 26);
                        contentPanel.add(nameField);
                        nameField.setBounds(160, 33, 260, 26);

                        //---- valueLabel ----
                        valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                        valueLabel.setText(decodeText(""));
                        contentPanel.add(valueLabel);
                        valueLabel.setBounds(10, 70, 140, 16);

                        //---- okButton ----
                        okButton.setText(decodeText(""));
                        okButton.addActionListener(new InsertCommandsRelay2(this));
                        // focusOkButton moves keyboard focus to the OK button.
                        okButton.addMouseListener(new OkButtonMouseListener(this));
                        contentPanel.add(okButton);
                        okButton.setBounds(170, 190, 120, 26);

                        //---- cancelButton ----
                        cancelButton.setText(decodeText(""));
                        cancelButton.addActionListener(new InsertCommandsRelay3(this));
                        contentPanel.add(cancelButton);
                        cancelButton.setBounds(300, 190, 120, 26);
                        contentPanel.add(bottomSeparator);
                        bottomSeparator.setBounds(20, 170, 400, 2);

                        //---- nameLabel ----
                        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                        nameLabel.setText(decodeText(""));
                        contentPanel.add(nameLabel);
                        nameLabel.setBounds(10, 40, 140, 16);

                        //---- styleClassComboBox ----
                        styleClassComboBox.setEditable(true);
                        // Turning off setVerifyInputWhenFocusTarget means the focus owner's
                        // InputVerifier is not run when focus moves into this combo box.
                        styleClassComboBox.setFocusCycleRoot(true);
                        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
                        styleClassComboBox.addActionListener(new InsertCommandsRelay4(this));
                        contentPanel.add(styleClassComboBox);
                        styleClassComboBox.setBounds(160, 130, 130, 28);

                        //---- classLabel ----
                        classLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                        classLabel.setText(decodeText(""));
                        contentPanel.add(classLabel);
                        classLabel.setBounds(10, 130, 140, 16);
                }
                contentPane.add(contentPanel, java.awt.BorderLayout.CENTER);
                pack();
        }

        /**
         * Does nothing; the type selection is read only when buildAttributes runs.
         */
        private void onFieldTypeChanged(ActionEvent e) {
        }

        private void focusOkButton(MouseEvent e) {
          okButton.requestFocus();
        }

        /**
         * Does nothing; the class selection is read only when buildAttributes runs.
         */
        private void onStyleClassChanged(ActionEvent e) {
        }

        private void onCancel(ActionEvent e) {
          setVisible(false);
          cancelled = true;
          dispose();
        }

        private void onOk(ActionEvent e) {
          cancelled = false;
          setVisible(false);
          dispose();
        }

        private void onWindowClosing(WindowEvent e) {
          cancelled = true;
          setVisible(false);
          dispose();
        }

  /**
   * Scales every requested size by EditorUtils.scaleFactor and truncates it to int. For example,
   * 440 by 270 at a factor of 1.5 becomes 660 by 405.
   */
  public void setSize(int width, int height) {
        super.setSize((int)(width*EditorUtils.scaleFactor),(int)(height*EditorUtils.scaleFactor));
  }

  /**
   * Always resets the size to 440 by 270 before scaling. Only with flag zero is the dialog centred
   * on its parent and shown or hidden. For example, a parent at (100, 50) measuring 800 by 600
   * places a 440 by 270 dialog at (280, 215). getLocationOnScreen needs the parent to be showing.
   */
  public void setVisible(boolean b) {
    this.setSize(440, 270);
    if(EditorUtils.flag == 0) {
      Point p2;
      if (b) {
        p2 = this.getParent().getLocationOnScreen();
        this.setLocation((int)(p2.x + this.getParent().getBounds().getWidth()/2 - this.getBounds().getWidth()/2), (int)(p2.y + this.getParent().getBounds().getHeight()/2 - this.getBounds().getHeight()/2));
      }
      super.setVisible(b);
    }
  }

  /**
   * Each text field shows its attribute only when the attribute is present and flag is zero, and
   * is cleared otherwise. Clearing matters because the same dialog can be loaded more than once.
   */
  public void loadAttributes(AttributeSet set) {
      {
        this.attributes=set;
        String name = (String) attributes.getAttribute(HTML.Attribute.NAME);
        if(name!= null)
          if(EditorUtils.flag == 0 && this.attributes.containsAttribute(HTML.Attribute.NAME,name))
            nameField.setText(name);
          else
            nameField.setText("");
        else
          nameField.setText("");

        String value = (String) attributes.getAttribute(HTML.Attribute.VALUE);
        if(value != null)
          if(EditorUtils.flag == 0 && this.attributes.containsAttribute(HTML.Attribute.VALUE,value))
            valueField.setText(value);
          else
            valueField.setText("");
        else
          valueField.setText("");
        String checked = (String) attributes.getAttribute(HTML.Attribute.CHECKED);
        if(checked != null)
          if(EditorUtils.flag == 0 && this.attributes.containsAttribute(HTML.Attribute.CHECKED, checked))
            fieldTypeComboBox.setSelectedItem(checked.toLowerCase());
          else
            fieldTypeComboBox.setSelectedItem(decodeText(""));
        else
           fieldTypeComboBox.setSelectedItem(decodeText(""));
        // The class list is rebuilt from the editor on every load. When the tag has no usable
        // class, the selection is set to index -1 so no class is selected.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
        String clazz = (String) attributes.getAttribute(HTML.Attribute.CLASS);
        if(clazz != null)
          if(EditorUtils.flag == 0 && this.attributes.containsAttribute(HTML.Attribute.CLASS,clazz))
            styleClassComboBox.setSelectedItem(clazz);
          else
            styleClassComboBox.setSelectedIndex(-1);
        else
          styleClassComboBox.setSelectedIndex(-1);
        styleClassComboBox.setRenderer(editor.getStyleClassRendererInstance());
        // Gives OK the initial focus so Enter confirms without further moves.
        okButton.requestFocus();
      }
  }

  /**
   * Returns null after a cancel. Otherwise it returns a copy of the loaded set with the edited
   * fields applied, so the loaded set itself is not changed.
   */
  public AttributeSet buildAttributes() {
          {
        if (cancelled == true)
          return null;
        SimpleAttributeSet newSet = new SimpleAttributeSet(this.attributes);
        // CHECKED is added only with flag zero when the selected type equals that entry; in every
        // other case any existing CHECKED is removed.
        if((EditorUtils.flag == 0)&&(fieldTypeComboBox.getSelectedItem().equals(decodeText("")))) {
          newSet.addAttribute(HTML.Attribute.CHECKED, decodeText(""));
        }
        else {
          newSet.removeAttribute(HTML.Attribute.CHECKED);
        }
        // NAME is always written, even when the field is empty.
        newSet.addAttribute(HTML.Attribute.NAME ,nameField.getText());
        // VALUE is written from the field with flag zero and removed otherwise.
        if (EditorUtils.flag == 0)

        newSet.addAttribute(HTML.Attribute.VALUE, valueField.getText());
        else
        newSet.removeAttribute(HTML.Attribute.VALUE);
        // With flag zero, CLASS is set from a non-empty selection or removed. With a nonzero flag,
        // the class from the loaded set carries over.
        if(EditorUtils.flag == 0) {
          if((styleClassComboBox.getSelectedItem()!= null)&&(!styleClassComboBox.getSelectedItem().equals("")))
            newSet.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
          else
            newSet.removeAttribute(HTML.Attribute.CLASS);
        }
        return newSet;
  }
  }

  /**
   * Stores the chooser in fileChooser.
   */
  public void setFileChooser(JFileChooser chooser) {
    fileChooser = chooser;
  }

  // Entry points used by the dialog's listener classes
  static void relayWindowClosing(InputTagDialog2 dialog, WindowEvent e) {
    dialog.onWindowClosing(e);
  }

  static void relayStyleClassChanged(InputTagDialog2 dialog, ActionEvent e) {
    dialog.onStyleClassChanged(e);
  }

  static void relayOk(InputTagDialog2 dialog, ActionEvent e) {
    dialog.onOk(e);
  }

  static void relayOkButtonMouse(InputTagDialog2 dialog, MouseEvent e) {
    dialog.focusOkButton(e);
  }

  static void relayCancel(InputTagDialog2 dialog, ActionEvent e) {
    dialog.onCancel(e);
  }

  static void relayFieldTypeChanged(InputTagDialog2 dialog, ActionEvent e) {
    dialog.onFieldTypeChanged(e);
  }

  private JSeparator topSeparator;
  private JLabel nameLabel;
  private JTextField nameField;
  private JPanel contentPanel;
  private JComboBox fieldTypeComboBox;
  private JComboBox styleClassComboBox;
  private JLabel classLabel;
  private JLabel typeLabel;
  private JButton cancelButton;
  private JLabel descriptionLabel;
  private JSeparator bottomSeparator;
  private JLabel valueLabel;
  private JButton okButton;
  private JTextField valueField;

  // XOR-decodes an obfuscated string literal
  private static String decodeText(String encodedText) {
    // This key differs from the one in HelpPageDialog, so each class's strings pass only through
    // its own routine.
    char key[] = new char[5];
    key[0] = 36;
    key[1] = 106;
    key[2] = 99;
    key[3] = 62;
    key[4] = 82;
    char codeTab[] = encodedText.toCharArray();
    // A one-character input takes the second branch and is XORed with key[0] alone, the same
    // result the loop would give.
    final boolean useKeyTab = codeTab.length != 1;

    if (useKeyTab) {
      for (int i = 0; i < codeTab.length; i++) {
        codeTab[i] = (char) (codeTab[i] ^ key[i % key.length]);
      }
      return new String(codeTab);
    } else {
      char encodedChar = encodedText.charAt(0);
      for (int i = 0; i < 1; i++) {
        encodedChar = (char) (encodedChar ^ key[i % key.length]);
      }
      return new String(new char[]{encodedChar});
    }
  }
}
