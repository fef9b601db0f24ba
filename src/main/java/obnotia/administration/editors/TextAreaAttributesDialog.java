/*
 * Edits NAME, VALUE, COLS, ROWS and CLASS of an HTML element in a modal dialog: loadAttributes
 * fills text fields and a class combo from an AttributeSet, taking the initial multi-line text
 * from the Document stored under StyleConstants.ModelAttribute, and getAttributes returns a copy
 * of that set with the edited values written over it, or null once cancelled. OK, Cancel and
 * window close each hide and dispose the dialog and leave the cancelled flag that getAttributes
 * reads. EditorUtils.flag gates field loading, the ROWS and CLASS output and whether setVisible
 * shows anything, and EditorUtils.scaleFactor scales the window. loadAttributes must run before
 * getAttributes.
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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class TextAreaAttributesDialog extends JDialog {

        JFileChooser fileChooser;
        /**
         * Holds the set given to loadAttributes. It is the base copied by getAttributes, so
         * getAttributes depends on it being set first.
         */
        AttributeSet attributes;
        /**
         * true after Cancel or window close, and false after OK or when the dialog is never
         * closed. While it is true, getAttributes returns null.
         */
        boolean cancelled = false;

        /**
         * Must be assigned before loadAttributes, which always asks it for the style class list
         * and the renderer.
         */
        HTMLEditor editor;

        /**
         * Both constructors pass true to the superclass, so the dialog is modal whatever the modal
         * argument says.
         */
        public TextAreaAttributesDialog(java.awt.Frame parent, boolean modal) {
            super(parent, true);
            initComponents();
        }

        public TextAreaAttributesDialog(java.awt.Dialog parent, boolean modal) {
            super(parent, true);
            initComponents();
        }

        private void initComponents() {

                contentPanel = new JPanel();
                captionLabel = new JLabel();
                topSeparator = new JSeparator();
                rowsLabel = new JLabel();
                rowsField = new JTextField();
                nameField = new JTextField();
                colsLabel = new JLabel();
                okButton = new JButton();
                cancelButton = new JButton();
                bottomSeparator = new JSeparator();
                nameLabel = new JLabel();
                valueLabel = new JLabel();
                colsField = new JTextField();
                scrollPane = new JScrollPane();
                valueArea = new JTextArea();
                classLabel = new JLabel();
                styleClassComboBox = new JComboBox();

                setTitle(decryptString(""));
                setResizable(false);
                addWindowListener(new TextAreaAttributesDialogCloseAdapter(this));

                // Absolute positioning: every control gets fixed, unscaled bounds below. The
                // visual order from top to bottom is name, value, cols, rows, class, then the
                // buttons, which differs from the order the components are created.
                contentPanel.setLayout(null);

                captionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                captionLabel.setText(decryptString(""));
                contentPanel.add(captionLabel);
                captionLabel.setBounds(0, 10, 250, 16);

                contentPanel.add(topSeparator);
                topSeparator.setBounds(260, 22, 160, 1);

                rowsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                rowsLabel.setText(decryptString(""));
                contentPanel.add(rowsLabel);
                rowsLabel.setBounds(10, 180, 130, 16);

                rowsField.addActionListener(new TextAreaRowsListener(this));

                contentPanel.add(rowsField);
                rowsField.setBounds(150, 175, 100, 26);

                contentPanel.add(nameField);
                nameField.setBounds(150, 33, 270, 30);

                colsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                colsLabel.setText(decryptString(""));
                contentPanel.add(colsLabel);
                colsLabel.setBounds(10, 150, 130, 16);

                okButton.setText(decryptString(""));
                okButton.addActionListener(new TextAreaOkListener(this));
                okButton.addMouseListener(new TextAreaAttributesMousePressAdapter(this));

                contentPanel.add(okButton);
                okButton.setBounds(160, 260, 120, 26);

                cancelButton.setText(decryptString(""));
                cancelButton.addActionListener(new TextAreaCancelListener(this));

                contentPanel.add(cancelButton);
                cancelButton.setBounds(290, 260, 130, 26);

                contentPanel.add(bottomSeparator);
                bottomSeparator.setBounds(20, 250, 400, 2);

                nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                nameLabel.setText(decryptString(""));
                contentPanel.add(nameLabel);
                nameLabel.setBounds(10, 40, 130, 16);

                valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                valueLabel.setText(decryptString(""));
                contentPanel.add(valueLabel);
                valueLabel.setBounds(10, 70, 130, 16);

                colsField.addActionListener(new TextAreaColsListener(this));

                contentPanel.add(colsField);
                colsField.setBounds(150, 143, 100, 28);

                // The bounds go on the scroll pane rather than on the text area, so long text
                // scrolls inside a 270 x 70 box instead of growing the area.
                scrollPane.setViewportView(valueArea);

                contentPanel.add(scrollPane);
                scrollPane.setBounds(150, 70, 270, 70);

                classLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                classLabel.setText(decryptString(""));
                contentPanel.add(classLabel);
                classLabel.setBounds(10, 210, 130, 16);

                // Editable, so a class that is not in the editor's list can be typed in.
                // getAttributes drops CLASS when the selection is null or empty.
                styleClassComboBox.setEditable(true);
                styleClassComboBox.setFocusCycleRoot(true);
                styleClassComboBox.setVerifyInputWhenFocusTarget(false);
                styleClassComboBox.addActionListener(new TextAreaStyleClassListener(this));

                contentPanel.add(styleClassComboBox);
                styleClassComboBox.setBounds(150, 206, 130, 25);

                getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

                // pack() gets no usable preferred size from the null-layout panel. The window size
                // actually shown comes from setSize in setVisible.
                pack();
        }

        private void onStyleClassAction(ActionEvent evt) {
        }

        private void onRowsAction(ActionEvent evt) {
        }

        private void onColsAction(ActionEvent evt) {
        }

        /**
         * Forwards focus to the OK button whenever its mouse adapter delivers an event.
         */
        private void onOkMouseHover(MouseEvent evt) {
                okButton.requestFocus();

        }

        /**
         * Marks the dialog cancelled, so getAttributes returns null from here on.
         */
        private void onCancel(ActionEvent evt) {

                setVisible(false);
                cancelled = true;
                dispose();
        }

        /**
         * Resets cancelled so a result is built. The controls still hold their text after dispose,
         * so getAttributes can read them.
         */
        private void onOk(ActionEvent evt) {

                cancelled = false;
                setVisible(false);
                dispose();
        }

        /**
         * Closing from the window frame has the same effect as Cancel.
         */
        private void onWindowClosing(WindowEvent evt) {

                cancelled = true;
                setVisible(false);
                dispose();
        }

    /**
     * Width and height are multiplied by EditorUtils.scaleFactor and truncated to int. For
     * example, a factor of 1.25 turns 440 x 340 into 550 x 425.
     */
    public void setSize(int width, int height)  {
            super.setSize((int)(width*EditorUtils.scaleFactor), (int)(height*EditorUtils.scaleFactor));
    }

        public void setVisible(boolean isVisible) {

                // Runs before the flag check and on hide as well as show, so the base 440 x 340
                // always replaces the size pack() produced.
                setSize(440, 340);

                // With a non-zero flag this method neither shows nor hides the dialog; only the
                // resize above happens.
                if (EditorUtils.flag == 0) {
	                if (isVisible) {

            				// Centres the dialog over its parent. For example, a parent at y 50
            				// that is 600 tall, with a dialog 340 tall, gives y = 50 + 300 - 170 =
            				// 180. The parent must be showing, or getLocationOnScreen throws.
            				setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth()/2 - getBounds().getWidth()/2),
            							(int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight()/2 - getBounds().getHeight()/2));

                    }
                	super.setVisible(isVisible);
                }

        }

        /**
         * Every field is either filled from the set or blanked, so values from a previous load do
         * not leak through. The String casts throw ClassCastException if an attribute holds
         * another type.
         */
        public void loadAttributes(AttributeSet attributes) {

                this.attributes = attributes;

                String name = (String)attributes.getAttribute(HTML.Attribute.NAME);

                if (name != null && EditorUtils.flag == 0) {
                        // Text is copied only when the set reports exactly this NAME pair. The
                        // COLS and ROWS blocks below repeat this check.
                        if (this.attributes.containsAttribute(HTML.Attribute.NAME, name)) {
                                nameField.setText(name);
                        }
                        else {
                                nameField.setText("");
                        }
                }
                else {
                        nameField.setText("");
                }

                // The initial area text comes from a Document under ModelAttribute, not from the
                // VALUE attribute. For example, a Document of length 12 gives getText(0, 12), its
                // whole content. The cast fails if another type is stored there.
                Document value = (Document)attributes.getAttribute(StyleConstants.ModelAttribute);

                if (value != null && EditorUtils.flag == 0) {
                        if (this.attributes.containsAttribute(StyleConstants.ModelAttribute, value)) {
                                try {
                                        valueArea.setText(value.getText(0, value.getLength()));
                                }
                                catch (Exception e) {
                                        // leave the current text
                                }
                        }
                        else {
                                valueArea.setText("");
                        }
                }
                else {
                        valueArea.setText("");
                }

                String cols = (String)attributes.getAttribute(HTML.Attribute.COLS);

                if (cols != null && EditorUtils.flag == 0) {
                        if (this.attributes.containsAttribute(HTML.Attribute.COLS, cols)) {
                                colsField.setText(cols);
                        }
                        else {
                                colsField.setText("");
                        }
                }
                else {
                        colsField.setText("");
                }

                String rows = (String)attributes.getAttribute(HTML.Attribute.ROWS);

                if (rows != null && EditorUtils.flag == 0) {
                        if (this.attributes.containsAttribute(HTML.Attribute.ROWS, rows)) {
                                rowsField.setText(rows);
                        }
                        else {
                                rowsField.setText("");
                        }
                }
                else {
                        rowsField.setText("");
                }

                // Unlike the field loads, the class list is replaced regardless of the flag, on
                // every call.
                styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));

                String styleClass = (String)attributes.getAttribute(HTML.Attribute.CLASS);

                // The fresh DefaultComboBoxModel preselects its first entry, so index -1 is set
                // explicitly when no CLASS applies.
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

                // Both the renderer and the focus request below are applied whatever the flag
                // value.
                styleClassComboBox.setRenderer(editor.getStyleClassRendererInstance());

                okButton.requestFocus();
        }

        /**
         * The copy carries over every attribute this dialog does not touch. VALUE is written as
         * the area's plain text, while any ModelAttribute Document in the copied set is left as it
         * was.
         */
        public AttributeSet getAttributes() {

                if (cancelled) {
                        return null;
                }

                SimpleAttributeSet newAttributes = new SimpleAttributeSet(attributes);

                // NAME, VALUE and COLS are always overwritten, even with empty strings, whatever
                // the flag.
                newAttributes.addAttribute(HTML.Attribute.NAME, nameField.getText());
                newAttributes.addAttribute(HTML.Attribute.VALUE, valueArea.getText());
                newAttributes.addAttribute(HTML.Attribute.COLS, colsField.getText());

                // ROWS and CLASS are written only when the flag is 0. Otherwise ROWS is removed
                // and CLASS stays as the copied set had it.
                if (EditorUtils.flag == 0) {
                        newAttributes.addAttribute(HTML.Attribute.ROWS, rowsField.getText());

                        // A null or "" selection removes CLASS instead of storing an empty class
                        // name.
                        if (styleClassComboBox.getSelectedItem() != null &&
                                !styleClassComboBox.getSelectedItem().equals("")) {
                                newAttributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
                        }
                        else {
                                newAttributes.removeAttribute(HTML.Attribute.CLASS);
                        }
                }
                else {
                        newAttributes.removeAttribute(HTML.Attribute.ROWS);
                }

                return newAttributes;
        }

        public void setFileChooser(JFileChooser fileChooser) {
                this.fileChooser = fileChooser;
        }

        private JSeparator topSeparator;
        private JLabel colsLabel;
        private JLabel nameLabel;
        private JLabel rowsLabel;
        private JTextField nameField;
        private JTextField colsField;
        private JPanel contentPanel;
        private JTextField rowsField;
        private JComboBox styleClassComboBox;
        private JLabel classLabel;
        private JButton cancelButton;
        private JScrollPane scrollPane;
        private JLabel captionLabel;
        private JSeparator bottomSeparator;
        private JLabel valueLabel;
        private JTextArea valueArea;
        private JButton okButton;

	/**
	 * These package-private static forwarders take the dialog as a parameter, so code elsewhere in
	 * the package can call a private handler on a specific instance.
	 */
	static void dispatchWindowClosing(TextAreaAttributesDialog instance, WindowEvent event) {
		instance.onWindowClosing(event);
	}
	static void dispatchRowsAction(TextAreaAttributesDialog instance, ActionEvent event) {
		instance.onRowsAction(event);
	}
	static void dispatchOk(TextAreaAttributesDialog instance, ActionEvent event) {
		instance.onOk(event);
	}
	static void dispatchOkMouseHover(TextAreaAttributesDialog instance, MouseEvent event) {
		instance.onOkMouseHover(event);
	}
	static void dispatchCancel(TextAreaAttributesDialog instance, ActionEvent event) {
		instance.onCancel(event);
	}
	static void dispatchColsAction(TextAreaAttributesDialog instance, ActionEvent event) {
		instance.onColsAction(event);
	}
	static void dispatchStyleClassAction(TextAreaAttributesDialog instance, ActionEvent event){
		instance.onStyleClassAction(event);
	}

	// Decodes an obfuscated string by XOR with a key repeating every five characters.
	private static String decryptString(String encryptedStr) {
		// The routine XORs a copy of the characters, so the caller's string is untouched. Applying
		// it twice returns the original text, because each XOR undoes itself.
		final char[] encryptedStrCharArray = encryptedStr.toCharArray();
		final int length = encryptedStrCharArray.length;
		int pos = 0;
		while (pos < length) {
			int key;
			// The key is picked from pos % 5 alone, so the five keys repeat, and positions 0, 5
			// and 10 share one.
			switch (pos % 5) {
				case 0:
					key = 39;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 10;
					break;
			}
			encryptedStrCharArray[pos] ^= key;
			pos++;
		}
		return new String(encryptedStrCharArray);
	}
    
    
}
