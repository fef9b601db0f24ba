/*
 * Shows a JColorChooser in a dialog with three buttons. Each button closes the dialog and records
 * RESULT_OK, RESULT_AUTO or RESULT_CANCEL, and closing the window counts as cancel. A change
 * listener on the chooser's selection model copies each new colour into selectedColor. When
 * EditorUtils.flag is 0, showing the dialog clears that field first, so getSelectedColor stays
 * null unless the selection changes while the dialog is shown. Callers set an initial colour, call
 * setVisible(true), then read getResult and getSelectedColor. Sizes are multiplied by
 * EditorUtils.scaleFactor, and the dialog is centred over its parent.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorChooserDialog extends JDialog implements ChangeListener {

	/**
	 * Last colour reported by stateChanged.
	 */
	Color selectedColor = null;
	/**
	 * Colour given to setInitialColor; while it is null, setVisible(true) resets the chooser to
	 * its background colour.
	 */
	Color initialColor = null;
	/**
	 * Result codes returned by getResult; the three values 0, 1 and 2 are distinct.
	 */
	public static int RESULT_OK = 0;
	public static int RESULT_AUTO = 1;
	public static int RESULT_CANCEL = 2;
	/**
	 * Starts as RESULT_OK, so getResult reports OK if it is read before any button or close
	 * handler has run.
	 */
	int result = RESULT_OK;
	private JButton autoButton;
	private JColorChooser colorChooser;
	private JButton cancelButton;
	private JPanel buttonPanel;
	private JButton okButton;

	public ColorChooserDialog(Frame parent, boolean modal, String title) {
		super(parent, modal);
		setTitle(title);
		initComponents();
		// The listener is added before setInitialColor, so that call's setColor reaches
		// stateChanged whenever it changes the selection.
		colorChooser.getSelectionModel().addChangeListener(this);
		// Seeds the chooser with its own background colour as the starting default.
		setInitialColor(colorChooser.getBackground());
	}

	public ColorChooserDialog(Dialog parent, boolean modal, String title) {
		super(parent, modal);
		setTitle(title);
		initComponents();
		colorChooser.getSelectionModel().addChangeListener(this);
		setInitialColor(colorChooser.getBackground());
	}

	/**
	 * Places the chooser in the centre and a button row in the south. Each listener reaches its
	 * private handler through a static forward method. pack() gives a provisional size that
	 * setVisible later replaces.
	 */
	private void initComponents() {
		colorChooser = new JColorChooser();
		buttonPanel = new JPanel();
		okButton = new JButton();
		autoButton = new JButton();
		cancelButton = new JButton();

		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				ColorChooserDialog.forwardWindowClosing(ColorChooserDialog.this, e);
			}

		});

		getContentPane().add(colorChooser, java.awt.BorderLayout.CENTER);

		okButton.setText(xorDecode(""));
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ColorChooserDialog.forwardOk(ColorChooserDialog.this, e);
			}

		});

		buttonPanel.add(okButton);

		autoButton.setText(xorDecode(""));
		autoButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ColorChooserDialog.forwardAuto(ColorChooserDialog.this, e);
			}

		});

		buttonPanel.add(autoButton);

		cancelButton.setText(xorDecode(""));
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ColorChooserDialog.forwardCancel(ColorChooserDialog.this, e);
			}

		});

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		pack();
	}

	/**
	 * Each handler stores result before hiding, so a caller blocked in a modal setVisible(true)
	 * reads the final value. dispose also releases the native window resources.
	 */
	private void onCancel(ActionEvent e) {
		result = RESULT_CANCEL;
		setVisible(false);
		dispose();
	}

	private void onAuto(ActionEvent e) {
		result = RESULT_AUTO;
		setVisible(false);
		dispose();
	}

	private void onOk(ActionEvent e) {
		result = RESULT_OK;
		setVisible(false);
		dispose();
	}

	/**
	 * With flag 0, the colour is stored, and a null colour leaves the chooser alone because
	 * setVisible restores the background colour later. With any other flag value, the colour goes
	 * straight to setColor without being stored.
	 */
	public void setInitialColor(Color initialColor) {
		ColorChooserDialog x;
		x = this;
		if (EditorUtils.flag == 0) {
			this.initialColor = initialColor;
			if (initialColor == null)
				return;

			x = this;
		}

		x.colorChooser.setColor(initialColor);
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	private void onWindowClosing(WindowEvent e) {
		result = RESULT_CANCEL;
		setVisible(false);
		dispose();
	}

	public int getResult() {
		return result;
	}

	/**
	 * Scales both sides; for example, 440 with a scaleFactor of 1.5 becomes 660.
	 */
	public void setSize(int width, int height) {
		super.setSize((int) (width *
				EditorUtils.scaleFactor),
				(int) (height * EditorUtils.scaleFactor));
	}

	/**
	 * With flag 0, showing clears selectedColor, and the chooser is reset when there is no initial
	 * colour. The 440 by 440 size is applied on both show and hide. Centring needs the parent to
	 * be showing on screen. For example, a parent at x 100 that is 800 wide and a dialog 440 wide
	 * give 100 + 400 - 220 = 280.
	 */
	public void setVisible(boolean f) {
		int i = EditorUtils.flag;
		ColorChooserDialog x;
		boolean _f = f;
		if (i == 0) {
			if (_f) {
				x = this;
				if (i == 0) {
					if (x.initialColor == null)
						colorChooser.setColor(colorChooser.getBackground());

					x = this;
				}

				x.selectedColor = null;
			}

			setSize(440, 440);
			if (i != 0)
				return;

			_f = f;
		}

		if (_f) {
			setLocation((int) (getParent().getLocationOnScreen().x

					+ getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2),
					(int) (getParent().getLocationOnScreen().y +
					getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2));
		}

		super.setVisible(f);
	}

	public static void main(String args[]) {
	}

	/**
	 * Runs on every selection change, including the program's own setColor calls.
	 */
	public void stateChanged(ChangeEvent evt) {
		selectedColor = colorChooser.getColor();
	}

	/**
	 * Static forwarders let the anonymous listeners reach the private handlers.
	 */
	static void forwardWindowClosing(ColorChooserDialog x, WindowEvent e) {
		x.onWindowClosing(e);
	}

	static void forwardOk(ColorChooserDialog x, ActionEvent e) {
		x.onOk(e);
	}

	static void forwardAuto(ColorChooserDialog x, ActionEvent e) {
		x.onAuto(e);
	}

	static void forwardCancel(ColorChooserDialog x, ActionEvent e) {
		x.onCancel(e);
	}

	// XOR-decodes a string with a repeating five-value key
	private static String xorDecode(String s)
	{
		// Each char is XORed with one of five keys chosen by its index modulo 5, so indexes 0 and
		// 5 share a key.
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 87;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars);
	}

}
