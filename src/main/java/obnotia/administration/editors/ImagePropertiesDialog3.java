/*
 * A fixed-layout modal Swing dialog that collects image settings: width and height, alignment,
 * horizontal and vertical spacing, border and a style class. The OK, Cancel and close actions set
 * the cancelled flag and hide and dispose the dialog, except that OK stays open with an error
 * message while width or height will not parse. After the dialog closes, callers read the results
 * through getDimensions and getStyleString. setVisible resizes the window by
 * EditorUtils.scaleFactor and, when EditorUtils.flag is 0, centres it over its parent before
 * showing it.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ImagePropertiesDialog3 extends JDialog {
	/**
	 * Set by setEditor, which also registers the two combo boxes with this editor.
	 */
	HTMLEditor editor;
	private JComboBox alignmentCombo;
	private JLabel sectionLabel;
	private JLabel hspaceLabel;
	private JSeparator topSeparator;
	private JLabel borderLabel;
	private JLabel vspaceLabel;
	private JComboBox styleClassComboBox;
	private JLabel styleClassLabel;
	private JSeparator bottomSeparator;
	private JSeparator titleSeparator;
	private JTextField borderField;
	private JTextField heightField;
	private JLabel heightLabel;
	private JLabel widthLabel;
	private JButton cancelButton;
	private JTextField hspaceField;
	private JLabel alignmentLabel;
	private JLabel titleLabel;
	private JTextField vspaceField;
	private JTextField widthField;
	private JButton okButton;
	/**
	 * True after Cancel or window close, false after OK; getDimensions checks it first.
	 */
	boolean cancelled = false;

	/**
	 * super receives true, so the dialog is modal whatever the modal argument holds; the
	 * Dialog-owner constructor does the same.
	 */
	public ImagePropertiesDialog3(Frame owner, boolean modal) {
		super(owner, true);
		initComponents();
	}

	public ImagePropertiesDialog3(Dialog owner, boolean modal) {
		super(owner, true);
		initComponents();
	}

	private void initComponents() {
		sectionLabel = new JLabel();
		titleSeparator = new JSeparator();
		heightLabel = new JLabel();
		widthLabel = new JLabel();
		heightField = new JTextField();
		bottomSeparator = new JSeparator();
		cancelButton = new JButton();
		okButton = new JButton();
		widthField = new JTextField();
		hspaceLabel = new JLabel();
		vspaceLabel = new JLabel();
		borderField = new JTextField();
		borderLabel = new JLabel();
		alignmentCombo = new JComboBox<>();
		alignmentLabel = new JLabel();
		hspaceField = new JTextField();
		vspaceField = new JTextField();
		titleLabel = new JLabel();
		topSeparator = new JSeparator();
		styleClassComboBox = new JComboBox<>();
		styleClassLabel = new JLabel();

		// With no layout manager, every child is placed by the setBounds call that follows its
		// add.
		getContentPane().setLayout(null);

		setTitle(decryptString(""));
		setResizable(false);
		// Routes the window-close event through an adapter object that receives this dialog.
		addWindowListener(new ImagePropertiesDialog3CloseAdapter(this));

		sectionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		sectionLabel.setText(decryptString(""));
		getContentPane().add(sectionLabel);
		sectionLabel.setBounds(8, 86, 88, 22);
		getContentPane().add(titleSeparator);
		titleSeparator.setBounds(100, 24, 302, 2);

		heightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		heightLabel.setText(decryptString(""));
		getContentPane().add(heightLabel);
		heightLabel.setBounds(224, 46, 102, 22);

		widthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		widthLabel.setText(decryptString(""));
		getContentPane().add(widthLabel);
		widthLabel.setBounds(12, 48, 142, 22);

		heightField.setText("");
		getContentPane().add(heightField);
		heightField.setBounds(334, 46, 70, 24);
		getContentPane().add(bottomSeparator);
		bottomSeparator.setBounds(30, 220, 372, 2);

		cancelButton.setText(decryptString(""));
		cancelButton.addActionListener(new ToolbarCommandsRelay1(this));
		getContentPane().add(cancelButton);
		cancelButton.setBounds(282, 232, 120, 26);

		okButton.setText(decryptString(""));
		okButton.addActionListener(new ToolbarCommandsRelay2(this));
		getContentPane().add(okButton);
		okButton.setBounds(142, 232, 130, 26);

		widthField.setText("");
		getContentPane().add(widthField);
		widthField.setBounds(158, 46, 60, 24);

		hspaceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		hspaceLabel.setText(decryptString(""));
		getContentPane().add(hspaceLabel);
		hspaceLabel.setBounds(10, 148, 162, 24);

		vspaceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		vspaceLabel.setText(decryptString(""));
		getContentPane().add(vspaceLabel);
		vspaceLabel.setBounds(8, 178, 162, 24);

		borderField.setText(decryptString(""));
		getContentPane().add(borderField);
		borderField.setBounds(344, 116, 60, 24);

		borderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		borderLabel.setText(decryptString(""));
		getContentPane().add(borderLabel);
		borderLabel.setBounds(256, 118, 80, 22);

		// Editable, so the user may type any alignment text, and getStyleString copies that text
		// as it stands.
		alignmentCombo.setEditable(true);
		alignmentCombo.setModel(new DefaultComboBoxModel<>(
				new String[] { decryptString(""), decryptString(""), decryptString(""), decryptString("") }));
		alignmentCombo.addActionListener(new ToolbarCommandsRelay3(this));
		getContentPane().add(alignmentCombo);
		alignmentCombo.setBounds(148, 118, 100, 22);

		alignmentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		alignmentLabel.setText(decryptString(""));
		getContentPane().add(alignmentLabel);
		alignmentLabel.setBounds(10, 118, 134, 22);

		hspaceField.setText("");
		getContentPane().add(hspaceField);
		hspaceField.setBounds(178, 146, 70, 24);

		vspaceField.setText("");
		getContentPane().add(vspaceField);
		vspaceField.setBounds(178, 176, 70, 24);

		titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		titleLabel.setText(decryptString(""));
		getContentPane().add(titleLabel);
		titleLabel.setBounds(10, 16, 86, 20);
		getContentPane().add(topSeparator);
		topSeparator.setBounds(100, 95, 302, 2);

		styleClassComboBox.setEditable(true);
		// Makes the combo box its own focus-cycle root and lets it take focus without running the
		// previous component's input verifier.
		styleClassComboBox.setFocusCycleRoot(true);
		styleClassComboBox.setVerifyInputWhenFocusTarget(false);
		getContentPane().add(styleClassComboBox);
		styleClassComboBox.setBounds(262, 176, 140, 24);

		styleClassLabel.setText(decryptString(""));
		getContentPane().add(styleClassLabel);
		styleClassLabel.setBounds(260, 150, 138, 22);

		// The size pack computes is replaced by the fixed size that setVisible sets.
		pack();
	}

	private void onAlignmentSelected(ActionEvent e) {
	}

	private void onCancel(ActionEvent e) {
		// Marking the dialog cancelled makes getDimensions return null when EditorUtils.flag is 0.
		cancelled = true;
		this.setVisible(false);
		this.dispose();
	}

	private void onOk(ActionEvent e) {
		// Reset first so that getDimensions below parses the fields instead of returning null for
		// a cancelled dialog.
		cancelled = false;
		// Non-numeric input such as "12px" makes getDimensions return null; the method returns
		// early and the modal dialog stays open for correction.
		if (getDimensions() == null) {
			JOptionPane.showMessageDialog(null, decryptString(""), decryptString(""),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.setVisible(false);
		this.dispose();
	}

	private void onWindowClosing(WindowEvent e) {
		cancelled = true;
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Scales both sizes and truncates them to int; with a scaleFactor of 1.5, a request for 440 by
	 * 315 becomes 660 by 472.
	 */
	public void setSize(int x, int y) {
		super.setSize(((int) (x * EditorUtils.scaleFactor)), ((int) (y * EditorUtils.scaleFactor)));
	}

	public void setVisible(boolean b) {
		// Runs before the centring code so that the dialog's bounds hold the scaled size when the
		// position is computed.
		setSize(440, 315);
		// When EditorUtils.flag is not 0, the dialog is neither positioned nor shown; only the
		// size and the focus request below take effect.
		if (EditorUtils.flag == 0) {
			if (b) {
				// center the dialog over its parent
				try {
					// Parent left edge plus half the parent width minus half the dialog width; a
					// parent at x 100 and 800 wide with a 440-wide dialog gives 100 + 400 - 220 =
					// 280.
					int x = (int) (this.getParent().getLocationOnScreen().x + this.getParent().getBounds().getWidth() / 2 - this.getBounds().getWidth()
							/ 2);
					int y = (int) (this.getParent().getLocationOnScreen().y + this.getParent().getBounds().getHeight() / 2 - this.getBounds().getHeight()
							/ 2);
					// Throwable is caught and ignored, so if the parent's screen location is
					// unavailable the dialog keeps its current location.
					this.setLocation(x, y);
				} catch (Throwable ex) {
				}
			}

			super.setVisible(b);
		}

		if (b) {
			if ((EditorUtils.flag == 0) || (b == true)) {
				// Places the caret in the width field, the first input the user is expected to
				// fill.
				this.widthField.requestFocus();
			}
		}
	}

	/**
	 * Returns the width and height parsed from the two fields in that order, or null when the
	 * dialog was cancelled and EditorUtils.flag is 0.
	 */
	public int[] getDimensions() {
		int[] dims = null;
		int size = 2;
		if (cancelled) {
			if (EditorUtils.flag == 0) {
				return null;
			}
			size = 1;
		}

		if (EditorUtils.flag == 0) {
			dims = new int[size];
		}
		try {
			// Any parse failure lands in the catch and gives null; blank text, "12.5" and "12px"
			// all fail parseInt.
			dims[0] = Integer.parseInt(widthField.getText());
			dims[1] = Integer.parseInt(heightField.getText());
			return dims;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Replaces the style-class combo's model with one built from the given names.
	 */
	public void setStyleClasses(Vector classNames) {
		styleClassComboBox.setModel(new DefaultComboBoxModel<>(classNames));
	}

	/**
	 * Builds the attribute text in a fixed order: alignment, hspace, vspace, border, then style
	 * class, each value placed between two fixed text pieces.
	 */
	public String getStyleString() {
		String attributes = "";

		Object value = alignmentCombo.getSelectedItem();
		// The alignment is skipped when no item is selected or when it equals one fixed entry
		// text.
		if ((value != null) && (!value.equals(decryptString("")))) {
			attributes = attributes + decryptString("") + value.toString() + decryptString("");
		}

		String hspace = hspaceField.getText();
		String vspace = vspaceField.getText();
		String border = borderField.getText();
		Object classValue = styleClassComboBox.getSelectedItem();

		// Blankness is tested on the trimmed text, but the untrimmed text is appended, so
		// surrounding spaces stay in the output.
		if (!hspace.trim().equals("")) {
			attributes = attributes + decryptString("") + hspace + decryptString("");
		}

		if (!vspace.trim().equals("")) {
			attributes = attributes + decryptString("") + vspace + decryptString("");
		}

		if (!border.trim().equals("")) {
			attributes = attributes + decryptString("") + border + decryptString("");
		}

		// Both returns leave out only the class part; the attributes built so far are still
		// returned.
		if (classValue == null) {
			return attributes;
		}

		if (classValue.equals(decryptString(""))) {
			return attributes;
		}

		if (!classValue.toString().trim().equals("")) {
			attributes = attributes + decryptString("") + classValue.toString() + decryptString("");
		}

		return attributes;
	}

	public void setEditor(HTMLEditor editor) {
		this.editor = editor;
		// Registers both combo boxes with the editor, so this method needs a non-null editor.
		this.editor.registerComponent(alignmentCombo);
		this.editor.registerComponent(styleClassComboBox);
	}
	
	
	/**
	 * These static package-level methods give other classes in the package a way to call the
	 * dialog's private handlers.
	 */
	static void handleWindowClosing(ImagePropertiesDialog3 obj, WindowEvent event) {
		obj.onWindowClosing(event);
	}
	static void handleCancel(ImagePropertiesDialog3 obj, ActionEvent event) {
		obj.onCancel(event);
	}
	static void handleOk(ImagePropertiesDialog3 obj, ActionEvent event) {
		obj.onOk(event);
	}
	static void handleAlignmentSelected(ImagePropertiesDialog3 obj, ActionEvent event) {
		obj.onAlignmentSelected(event);
	}


	/**
	 * Decrypts a basic XOR encrypted String
	 * 
	 * @param input
	 *            the encrypted string
	 * @return the decrypted String
	 */
	private static String decryptString(String input) {
		// Each character is XORed with one of five fixed keys picked by its index mod 5; the keys
		// restart at indices 0, 5, 10 and so on. The length never changes, and running the method
		// twice gives back the input.
		char[] chars = input.toCharArray();
		int size = chars.length;

		for (int i = 0; i < size; ++i) {
			int e = 0;
			switch (i % 5) {
			case 0:
				e = ((int) chars[i]) ^ 0x01;
				break;
			case 1:
				e = ((int) chars[i]) ^ 0x60;
				break;
			case 2:
				e = ((int) chars[i]) ^ 0x42;
				break;
			case 3:
				e = ((int) chars[i]) ^ 0x67;
				break;
			default:
				e = ((int) chars[i]) ^ 0x17;
				break;

			}
			chars[i] = (char) e;
		}

		return new String(chars);
	}

}
