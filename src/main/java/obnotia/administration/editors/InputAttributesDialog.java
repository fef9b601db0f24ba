/*
 * Edits an HTML input element's attributes in a modal dialog: loadAttributes copies NAME, VALUE,
 * SIZE, TYPE and CLASS from an AttributeSet into text fields and combo boxes, and getAttributes
 * returns a copy of that set with the control values written over it, or null after a cancel. The
 * OK, Cancel and window-close handlers each hide and dispose the dialog and differ only in the
 * cancelled flag they leave. EditorUtils.flag gates field loading, the SIZE and CLASS output and
 * whether setVisible shows anything, while EditorUtils.scaleFactor scales the window.
 * getAttributes copies the set stored by loadAttributes, so that call must come first.
 */
package obnotia.administration.editors;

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

public class InputAttributesDialog extends JDialog {

        JFileChooser fileChooser;
        /**
         * Holds the set passed to loadAttributes. getAttributes uses it as the base of its result,
         * so it must be set before that call.
         */
        AttributeSet attributes;
        /**
         * OK sets this false and Cancel or window close set it true. getAttributes returns null
         * while it is true, and because it starts false, a dialog that was never closed still
         * yields a result.
         */
        boolean cancelled = false;

        /**
         * Must be assigned before loadAttributes runs, because that method reads a style class
         * list and a renderer from it without a null check.
         */
        HTMLEditor editor;

        /**
         * Both constructors always create a modal dialog, and the modal argument is not read.
         */
        public InputAttributesDialog(java.awt.Frame parent, boolean modal) {
            super(parent, true);
            initComponents();
        }

        public InputAttributesDialog(java.awt.Dialog parent, boolean modal) {
            super(parent, true);
            initComponents();
        }

        private void initComponents() {

                contentPanel = new JPanel();
                captionLabel = new JLabel();
                topSeparator = new JSeparator();
                typeLabel = new JLabel();
                fieldTypeComboBox = new JComboBox();
                sizeField = new JTextField();
                nameField = new JTextField();
                sizeLabel = new JLabel();
                okButton = new JButton();
                cancelButton = new JButton();
                bottomSeparator = new JSeparator();
                nameLabel = new JLabel();
                valueLabel = new JLabel();
                valueField = new JTextField();
                classLabel = new JLabel();
                styleClassComboBox = new JComboBox();

                setTitle(decryptString(""));
                setResizable(false);
                addWindowListener(new InputAttributesDialogCloseAdapter(this));

                // With a null layout, each component sits exactly where its setBounds call below
                // puts it, in unscaled pixels. Nothing reflows, so moving a field means editing
                // its bounds by hand.
                contentPanel.setLayout(null);

                captionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                captionLabel.setText(decryptString(""));
                contentPanel.add(captionLabel);
                captionLabel.setBounds(10, 10, 240, 16);

                contentPanel.add(topSeparator);
                topSeparator.setBounds(270, 20, 150, 1);

                typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                typeLabel.setText(decryptString(""));
                contentPanel.add(typeLabel);
                typeLabel.setBounds(20, 130, 140, 16);

                // Editable, so setSelectedItem in loadAttributes can show a TYPE value that is not
                // one of the two preset entries, and the user can type any other value.
                fieldTypeComboBox.setEditable(true);
                fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[] {decryptString(""), decryptString("")}));
                fieldTypeComboBox.addActionListener(new InputValueListener(this));

                contentPanel.add(fieldTypeComboBox);
                fieldTypeComboBox.setBounds(170, 126, 100, 24);

                contentPanel.add(sizeField);
                sizeField.setBounds(170, 93, 100, 28);

                contentPanel.add(nameField);
                nameField.setBounds(170, 29, 250, 30);

                sizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                sizeLabel.setText(decryptString(""));
                contentPanel.add(sizeLabel);
                sizeLabel.setBounds(20, 100, 140, 16);

                okButton.setText(decryptString(""));
                okButton.addActionListener(new InputOkListener(this));
                okButton.addMouseListener(new InputAttributesMousePressAdapter(this));

                contentPanel.add(okButton);
                okButton.setBounds(170, 210, 120, 26);

                cancelButton.setText(decryptString(""));
                cancelButton.addActionListener(new InputCancelListener(this));

                contentPanel.add(cancelButton);
                cancelButton.setBounds(300, 210, 120, 26);

                contentPanel.add(bottomSeparator);
                bottomSeparator.setBounds(20, 190, 400, 2);

                nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                nameLabel.setText(decryptString(""));
                contentPanel.add(nameLabel);
                nameLabel.setBounds(20, 40, 140, 16);

                valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                valueLabel.setText(decryptString(""));
                contentPanel.add(valueLabel);
                valueLabel.setBounds(20, 70, 140, 16);

                contentPanel.add(valueField);
                valueField.setBounds(170, 63, 250, 28);

                classLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                classLabel.setText(decryptString(""));
                contentPanel.add(classLabel);
                classLabel.setBounds(20, 160, 140, 16);

                // Editable, so a class name that is not in the editor's list can be typed.
                // getAttributes treats a null or empty selection as no class.
                styleClassComboBox.setEditable(true);
                styleClassComboBox.setFocusCycleRoot(true);
                styleClassComboBox.setVerifyInputWhenFocusTarget(false);
                styleClassComboBox.addActionListener(new InputNameListener(this));

                contentPanel.add(styleClassComboBox);
                styleClassComboBox.setBounds(170, 156, 130, 25);

                getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

                // A null-layout panel gives pack() no useful preferred size to work from. The real
                // window size is applied later, when setVisible calls setSize.
                pack();
        }

        private void onStyleClassAction(ActionEvent evt) {
        }

        /**
         * Moves keyboard focus to the OK button whenever the mouse adapter on that button forwards
         * an event here.
         */
        private void onOkMouseHover(MouseEvent evt) {
                okButton.requestFocus();
        }

        private void onFieldTypeAction(ActionEvent evt) {
        }

        /**
         * After this runs, getAttributes returns null.
         */
        private void onCancel(ActionEvent evt) {
                setVisible(false);
                cancelled = true;
                dispose();
        }

        /**
         * Clears cancelled so getAttributes builds a result. The controls keep their values after
         * dispose, so they can still be read.
         */
        private void onOk(ActionEvent evt) {

                cancelled = false;
                setVisible(false);
                dispose();
        }

        /**
         * Closing the window from its frame counts as a cancel, the same as the Cancel button.
         */
        private void onWindowClosing(WindowEvent evt) {

                cancelled = true;
                setVisible(false);
                dispose();
        }

    /**
     * Each size request is scaled by EditorUtils.scaleFactor and truncated by the int cast. For
     * example, a factor of 1.5 turns 440 x 290 into 660 x 435.
     */
    public void setSize(int width, int height)  {
            super.setSize( (int)(width*EditorUtils.scaleFactor), (int)(height*EditorUtils.scaleFactor));
    }

        public void setVisible(boolean isVisible) {

                // The size is reapplied on every call, hiding included, so the window is 440 x 290
                // before scaling whatever pack() produced.
                setSize(440, 290);

                // When EditorUtils.flag is not 0, neither branch runs, and this call neither shows
                // nor hides the dialog.
                if (EditorUtils.flag == 0) {

	                if (isVisible) {

            				// Centres the dialog on its parent in screen coordinates. For example,
            				// a parent at x 100 that is 800 wide, with a 440-wide dialog, gives x
            				// = 100 + 400 - 220 = 280. getLocationOnScreen throws unless the
            				// parent is showing.
            				setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth()/2 - getBounds().getWidth()/2),
            							(int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight()/2 - getBounds().getHeight()/2));

                    }

                	super.setVisible(isVisible);
                }
        }

        /**
         * Each (String) cast throws ClassCastException if the stored attribute is not a String.
         */
        public void loadAttributes(AttributeSet attributes) {

                this.attributes = attributes;

                String name = (String)attributes.getAttribute(HTML.Attribute.NAME);

                if (name != null && EditorUtils.flag == 0) {
                        nameField.setText(name);
                }

                String value = (String)attributes.getAttribute(HTML.Attribute.VALUE);

                if (value != null && EditorUtils.flag == 0) {
                        // The field is filled only when the set reports exactly this VALUE pair.
                        // Otherwise, or when VALUE is absent or the flag is non-zero, the field is
                        // blanked so no text from an earlier load remains. SIZE below follows the
                        // same rule.
                        if (this.attributes.containsAttribute(HTML.Attribute.VALUE, value)) {
                                valueField.setText(value);
                        }
                        else {
                                valueField.setText("");
                        }
                }
                else {
                        valueField.setText("");
                }

                String size = (String)attributes.getAttribute(HTML.Attribute.SIZE);

                if (size != null && EditorUtils.flag == 0) {
                        if (this.attributes.containsAttribute(HTML.Attribute.SIZE, size)) {
                                sizeField.setText(size);
                        }
                        else {
                                sizeField.setText("");
                        }
                }
                else {
                        sizeField.setText("");
                }

                String type = (String)attributes.getAttribute(HTML.Attribute.TYPE);

                if (EditorUtils.flag == 0) {
                        if (type != null && this.attributes.containsAttribute(HTML.Attribute.TYPE, type)) {
                                // The value is lower-cased before it is selected, so TEXT is shown
                                // as text. With no matching TYPE, the combo keeps whatever
                                // selection it already had.
                                fieldTypeComboBox.setSelectedItem(type.toLowerCase());
                        }

                        // The class list is rebuilt from the editor on each load and replaces any
                        // earlier model.
                        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
                }

                String styleClass = (String)attributes.getAttribute(HTML.Attribute.CLASS);

                // A new DefaultComboBoxModel preselects its first entry, so index -1 is set
                // explicitly to show no class when the set has none.
                if (styleClass != null && EditorUtils.flag == 0) {
                        if (this.attributes.containsAttribute(HTML.Attribute.CLASS, styleClass)) {
                                styleClassComboBox.setSelectedItem(styleClass);
                        }
                        else {
                                styleClassComboBox.setSelectedIndex(-1);
                        }
                }
                else {
                        styleClassComboBox.setSelectedIndex(-1);
                }

                // Set on every load, even when the flag skipped the model refresh, so editor is
                // needed in both cases.
                styleClassComboBox.setRenderer(editor.getStyleClassRendererInstance());

                okButton.requestFocus();
        }

        /**
         * Attributes this dialog does not edit carry over from the copied set. TYPE, NAME and
         * VALUE are then overwritten with the current control values, empty strings included.
         */
        public AttributeSet getAttributes() {

                if (cancelled) {
                        return null;
                }

                SimpleAttributeSet newAttributes = new SimpleAttributeSet(attributes);

                newAttributes.addAttribute(HTML.Attribute.TYPE, fieldTypeComboBox.getSelectedItem());
                newAttributes.addAttribute(HTML.Attribute.NAME, nameField.getText());
                newAttributes.addAttribute(HTML.Attribute.VALUE, valueField.getText());

                // SIZE and CLASS are written only when the flag is 0. Otherwise SIZE is removed
                // and CLASS keeps whatever the copied set held.
                if (EditorUtils.flag == 0) {
                	newAttributes.addAttribute(HTML.Attribute.SIZE, sizeField.getText());

                        // A null selection, or a selection of "", removes CLASS rather than
                        // writing an empty attribute.
                        if (styleClassComboBox.getSelectedItem() != null &&
                                !styleClassComboBox.getSelectedItem().equals("")) {
                                newAttributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
                        }
                        else {
                                newAttributes.removeAttribute(HTML.Attribute.CLASS);
                        }
                }
                else {
                	newAttributes.removeAttribute(HTML.Attribute.SIZE);
                }

                return newAttributes;
        }

        public void setFileChooser(JFileChooser fileChooser) {
                this.fileChooser = fileChooser;
        }

        private JSeparator topSeparator;
        private JLabel sizeLabel;
        private JLabel nameLabel;
        private JTextField nameField;
        private JTextField sizeField;
        private JPanel contentPanel;
        private JComboBox fieldTypeComboBox;
        private JComboBox styleClassComboBox;
        private JLabel classLabel;
        private JLabel typeLabel;
        private JButton cancelButton;
        private JLabel captionLabel;
        private JSeparator bottomSeparator;
        private JLabel valueLabel;
        private JTextField valueField;
        private JButton okButton;

	/**
	 * These package-private static forwarders take the dialog explicitly, so code elsewhere in the
	 * package can run a private handler on a given instance.
	 */
	static void dispatchWindowClosing(InputAttributesDialog instance, WindowEvent event) {
		instance.onWindowClosing(event);
	}
	static void dispatchFieldTypeAction(InputAttributesDialog instance, ActionEvent event) {
		instance.onFieldTypeAction(event);
	}
	static void dispatchOk(InputAttributesDialog instance, ActionEvent event) {
		instance.onOk(event);
	}
	static void dispatchOkMouseHover(InputAttributesDialog instance, MouseEvent event) {
		instance.onOkMouseHover(event);
	}
	static void dispatchCancel(InputAttributesDialog instance, ActionEvent event) {
		instance.onCancel(event);
	}
	static void dispatchStyleClassAction(InputAttributesDialog instance, ActionEvent event) {
		instance.onStyleClassAction(event);
	}

	// Decodes an obfuscated string by XOR with a key repeating every five characters.
	private static String decryptString(String encryptedStr) {
		// Works on a copy of the characters, so the argument is not changed. Running the routine
		// twice restores the input, because XOR with the same key undoes itself.
		final char[] encryptedStrCharArray = encryptedStr.toCharArray();
		final int length = encryptedStrCharArray.length;
		int pos = 0;
		while (pos < length) {
			int key;
			// The key depends only on pos % 5, so positions 0, 5 and 10 share one key, and so do
			// 1, 6 and 11.
			switch (pos % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 67;
					break;
			}
			encryptedStrCharArray[pos] ^= key;
			pos++;
		}
		return new String(encryptedStrCharArray);
	}
    
}
