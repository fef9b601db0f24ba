/*
 * Edits the name, value, checked state and style class of an HTML input element in a form laid out
 * with fixed coordinates. loadAttributes copies an AttributeSet into the fields and fills the
 * style class list from the editor. getAttributes copies that same set, overwrites the edited
 * attributes from the fields, and returns null if the dialog was cancelled or closed. The buttons
 * and the window close only set cancelled and dispose. The expected order is: set editor, call
 * loadAttributes, call setVisible(true), then call getAttributes.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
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

public class InputTagDialog extends JDialog {

	private JSeparator separatorTop;
	private JLabel nameLabel;
	private JTextField nameField;
	private JPanel contentPanel;
	private JComboBox fieldTypeComboBox;
	private JComboBox styleClassComboBox;
	private JLabel styleClassLabel;
	private JLabel fieldTypeLabel;
	private JButton cancelButton;
	private JLabel titleLabel;
	private JSeparator separatorBottom;
	private JLabel valueLabel;
	private JButton okButton;
	private JTextField valueField;

	JFileChooser fileChooser;

	/**
	 * The set given to loadAttributes; getAttributes copies it, so attributes the dialog does not
	 * edit are kept.
	 */
	AttributeSet attributes;
	boolean cancelled = false;
	/**
	 * Must be set before loadAttributes, which calls getStyleClasses on it.
	 */
	HTMLEditor editor;

	/**
	 * Passes true to super, so the dialog is modal whatever the modal argument says.
	 */
	public InputTagDialog(Frame parent, boolean modal) {
		super(parent, true);
		initComponents();
	}

	public InputTagDialog(Dialog parent, boolean modal) {
		super(parent, true);
		initComponents();
	}

	private void initComponents() {
		contentPanel = new JPanel();
		titleLabel = new JLabel();
		separatorTop = new JSeparator();
		fieldTypeLabel = new JLabel();
		fieldTypeComboBox = new JComboBox();
		valueField = new JTextField();
		nameField = new JTextField();
		valueLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		separatorBottom = new JSeparator();
		nameLabel = new JLabel();
		styleClassComboBox = new JComboBox();
		styleClassLabel = new JLabel();

		setTitle(xorDecode(""));
		setResizable(false);
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				InputTagDialog.forwardWindowClosing(InputTagDialog.this, e);
			}

		});

		// With a null layout, each component sits at fixed pixel bounds that are not multiplied by
		// scaleFactor, unlike the window size.
		contentPanel.setLayout(null);

		titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		titleLabel.setText(xorDecode(""));
		contentPanel.add(titleLabel);
		titleLabel.setBounds(10, 10, 230, 16);

		contentPanel.add(separatorTop);
		separatorTop.setBounds(250, 20, 170, 1);

		fieldTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		fieldTypeLabel.setText(xorDecode(""));
		contentPanel.add(fieldTypeLabel);
		fieldTypeLabel.setBounds(10, 100, 140, 16);

		// Editable, so the user can type an item that is not in the list; getSelectedItem then
		// returns the typed text.
		fieldTypeComboBox.setEditable(true);
		fieldTypeComboBox.setFont(new java.awt.Font(xorDecode(""), 0, 11));
		fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[] {
				xorDecode(""),
				xorDecode("") }));
		fieldTypeComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				InputTagDialog.forwardFieldTypeAction(InputTagDialog.this, e);
			}

		});

		contentPanel.add(fieldTypeComboBox);
		fieldTypeComboBox.setBounds(160, 96, 100, 24);

		valueField.setFont(new java.awt.Font(xorDecode(""), 0, 11));
		contentPanel.add(valueField);
		valueField.setBounds(160, 65, 260, 24);

		nameField.setFont(new java.awt.Font(xorDecode(""), 0, 11));
		contentPanel.add(nameField);
		nameField.setBounds(160, 35, 260, 24);

		valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		valueLabel.setText(xorDecode(""));
		contentPanel.add(valueLabel);
		valueLabel.setBounds(10, 70, 140, 16);

		okButton.setText(xorDecode(""));
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				InputTagDialog.forwardOk(InputTagDialog.this, e);
			}

		});

		// Pressing the mouse on OK requests focus for it before the action event fires.
		okButton.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				InputTagDialog.forwardFocusOkButton(InputTagDialog.this, e);
			}

		});

		contentPanel.add(okButton);
		okButton.setBounds(170, 190, 120, 26);

		cancelButton.setText(xorDecode(""));
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				InputTagDialog.forwardCancel(InputTagDialog.this, e);
			}

		});

		contentPanel.add(cancelButton);
		cancelButton.setBounds(300, 190, 120, 26);

		contentPanel.add(separatorBottom);
		separatorBottom.setBounds(20, 170, 400, 2);

		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText(xorDecode(""));
		contentPanel.add(nameLabel);
		nameLabel.setBounds(10, 40, 140, 16);

		styleClassComboBox.setEditable(true);
		// Focus moving into this combo box does not run the current focus owner's InputVerifier.
		styleClassComboBox.setFocusCycleRoot(true);
		styleClassComboBox.setVerifyInputWhenFocusTarget(false);
		contentPanel.add(styleClassComboBox);
		styleClassComboBox.setBounds(160, 126, 130, 24);

		styleClassLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		styleClassLabel.setText(xorDecode(""));
		contentPanel.add(styleClassLabel);
		styleClassLabel.setBounds(10, 130, 140, 16);

		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

		pack();
	}

	private void focusOkButton(MouseEvent e) {
		okButton.requestFocus();
	}

	private void onFieldTypeAction(ActionEvent e) {
	}

	/**
	 * Setting cancelled makes getAttributes return null.
	 */
	private void onCancel(ActionEvent e) {
		setVisible(false);
		cancelled = true;
		dispose();
	}

	/**
	 * Clearing cancelled lets a dialog reused after a Cancel return attributes again.
	 */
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

	public void setSize(int width, int height) {
		super.setSize((int) (width * EditorUtils.scaleFactor), (int) (height *

				EditorUtils.scaleFactor));
	}

	/**
	 * The 440 by 270 size is applied on both show and hide. The dialog reaches super.setVisible
	 * only when EditorUtils.flag is 0. For example, a parent at y 50 that is 600 tall and a dialog
	 * 270 tall give a y of 50 + 300 - 135 = 215.
	 */
	public void setVisible(boolean f) {
		int i = EditorUtils.flag;
		setSize(440, 270);
		if (i == 0) {
			if (f) {
				if (i == 0) {
					setLocation((int) (getParent().getLocationOnScreen().x
							+

							getParent().getBounds().getWidth() / 2 -
							getBounds().getWidth() / 2),
							(int) (getParent().getLocationOnScreen().y

							+
							getParent().getBounds().getHeight() / 2 -
							getBounds().getHeight() / 2));
				}
			}

			super.setVisible(f);
		}
	}

	/**
	 * Each attribute follows the same pattern. With flag 0, a present value is shown only if the
	 * set contains that name and value pair. A missing value gives empty text, a fixed combo item,
	 * or no selection. With any other flag value, the fields are blanked regardless of the
	 * attributes.
	 */
	public void loadAttributes(AttributeSet a) {
		String val;
		int i = EditorUtils.flag;
		InputTagDialog x;
		attributes = a;
		val = (String) a.getAttribute(HTML.Attribute.NAME);
		if (val != null) {
			x = this;
			if (i != 0)
				x.nameField.setText("");
			else {
				if (x.attributes.

						containsAttribute(HTML.Attribute.NAME, val))
					nameField.setText(val);
				else
					nameField.setText("");
			}

		}
		else {
			x = this;

			x.nameField.setText("");
		}

		val = (String) a.getAttribute(HTML.Attribute.VALUE);
		if (val != null) {
			x = this;
			if (i != 0)
				x.valueField.setText("");
			else {
				if (x.attributes.containsAttribute(HTML.Attribute.VALUE, val))
					valueField.setText(val);
				else
					valueField.setText("");
			}
		}
		else {
			x = this;
			x.valueField.setText("");
		}

		val = (String) a.getAttribute(HTML.Attribute.CHECKED);

		if (val != null) {

			x = this;
			if (i != 0)
				x.fieldTypeComboBox.setSelectedItem(xorDecode(""));
			else {
				if (x.attributes.containsAttribute(HTML.Attribute.CHECKED, val))
					fieldTypeComboBox.setSelectedItem(val.toLowerCase());
				else
					fieldTypeComboBox.setSelectedItem(xorDecode(""));

			}
		}

		else {
			x = this;

			x.fieldTypeComboBox.setSelectedItem(xorDecode(""));
		}

		// The class list is rebuilt on every load from the editor's current style classes. An
		// index of -1 clears the selection.
		styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
		val = (String) a.getAttribute(HTML.Attribute.CLASS);

		if (val != null) {
			x = this;
			if (i != 0)
				x.styleClassComboBox.setSelectedIndex(-1);
			else {
				if (x.attributes.containsAttribute(HTML.Attribute.CLASS, val))
					styleClassComboBox.setSelectedItem(val);
				else
					styleClassComboBox.setSelectedIndex(-1);
			}
		}

		else {
			x = this;
			x.styleClassComboBox.setSelectedIndex(-1);
		}
	}

	/**
	 * CHECKED becomes a fixed string when the selected type equals one fixed item, and an empty
	 * string otherwise. NAME is always taken from nameField. With flag 0, VALUE comes from
	 * valueField, and CLASS is set from the selection or removed when nothing is selected. With
	 * any other flag value, VALUE is removed and CLASS stays as copied.
	 */
	public AttributeSet getAttributes() {
		int i = EditorUtils.flag;
		SimpleAttributeSet sas;
		if (cancelled)
			return null;

		sas = new SimpleAttributeSet(attributes);
		sas
			.addAttribute(HTML.Attribute.CHECKED, (fieldTypeComboBox.getSelectedItem().equals(xorDecode("")) ?

			xorDecode("") : "")

			);
		sas.addAttribute(HTML.Attribute.NAME, nameField.getText());


		if (i != 0) {
			sas.removeAttribute(HTML.Attribute.VALUE);
		}
		else {
			sas.addAttribute(HTML.Attribute.VALUE, valueField.getText());

			if (styleClassComboBox.getSelectedItem() != null)
				sas.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
			else
				sas.removeAttribute(HTML.Attribute.CLASS);
		}

		return sas;
	}

	public void setFileChooser(JFileChooser fileChooser) {
		this.fileChooser = fileChooser;
	}

	static void forwardWindowClosing(InputTagDialog x, WindowEvent e) {
		x.onWindowClosing(e);
	}

	static void forwardFieldTypeAction(InputTagDialog x, ActionEvent e) {
		x.onFieldTypeAction(e);
	}

	static void forwardOk(InputTagDialog x, ActionEvent e) {
		x.onOk(e);
	}

	static void forwardFocusOkButton(InputTagDialog x, MouseEvent e) {
		x.focusOkButton(e);
	}

	static void forwardCancel(InputTagDialog x, ActionEvent e) {
		x.onCancel(e);
	}

	// XOR-decodes a string with a repeating five-value key
	private static String xorDecode(String s)
	{
		// Each char is XORed with one of five keys chosen by its index modulo 5.
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 63;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars);
	}

}
