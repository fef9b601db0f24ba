package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import obnotia.administration.editors.support.Displayable;

/**
 * This class creates a JDialog window with an entry field that allows a user
 * to enter or browse for a file name.
 */
public class FileUrlDialog extends JDialog
{
    /**
    * The file picker used by the browse button.
    */
    Displayable picker;
    JFileChooser fileChooser;
    boolean cancelled = false;

    // Fields
    private JTextField urlField;
    private JButton cancelButton;
    private JLabel urlLabel;
    private JButton browseButton;
    private JButton okButton;
    // End of Fields

    /**
     * Class constructor parameterized by the <code>Frame</code> of the parent
     * editor and the modality of the dialog.
     *
     * @param parent  a <code>Frame</code> of the parent editor
     * @param modal   <code>true</code> if the dialog is modal.
     */
    public FileUrlDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }

    /**
    * Class constructor parameterized by the parent dialog and the modality of
    * the dialog.
    *
    * @param parent  a dialog of the parent editor
    * @param modal   <code>true</code> if the dialog is modal.
    */
    public FileUrlDialog(Dialog parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        urlField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        urlLabel = new JLabel();
        browseButton = new JButton();
        getContentPane().setLayout(null);
        setTitle(unscramble(""));
        addWindowListener(new FileUrlDialogCloseAdapter(this));
        urlField.addActionListener(new DialogFirstForwarder(this));

        getContentPane().add(urlField);
        urlField.setBounds(140, 30, 290, 20);
        okButton.setText(unscramble(""));
        okButton.addActionListener(new DialogSecondForwarder(this));
        getContentPane().add(okButton);
        okButton.setBounds(50, 60, 120, 26);
        cancelButton.setText(unscramble(""));
        cancelButton.addActionListener(new DialogThirdForwarder(this));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(180, 60, 120, 26);
        urlLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        urlLabel.setText(unscramble(""));
        getContentPane().add(urlLabel);
        urlLabel.setBounds(10, 30, 120, 16);
        browseButton.setText(unscramble(""));
        browseButton.addActionListener(new DialogFourthForwarder(this));
        getContentPane().add(browseButton);
        browseButton.setBounds(310, 60, 120, 26);
        pack();
    }


    /**
     * Sets a new editor file picker.
     *
     * @param newPicker a new editor file picker
     */
    public void setPicker(Displayable newPicker)
    {
        picker = newPicker;
        if (newPicker == null) return;
        browseButton.setEnabled(true);
    }

    /**
     * If a picker is set for this dialog then the picker is launched and
     * the selected name is put into the entry field of the dialog.
     *
     * If a picker is not set then a file chooser is opened and a user is
     * allowed to select a file. The URL of the selected file is
     * put into the entry field of the dialog.
     *
     * @param evt an <code>ActionEvent</code> associated with this action
     */
    private void acceptInput(ActionEvent evt)
    {
        if (picker != null) {
            picker.show();
            if (picker.isCancelled()) return;
            try {
                urlField.setText(picker.getSelectedPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        int result = fileChooser.showOpenDialog(getParent());
        if (result != JFileChooser.APPROVE_OPTION) return;
        // Put the name of the selected file into the text field
        try {
            urlField.setText(fileChooser.getSelectedFile().toURL().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Save the name and hide the dialog
        cancelled = false;
        setVisible(false);
    }

    /**
    * Hides the dialog and keeps the entered value.
    *
    * @param evt an <code>ActionEvent</code> object accociated with the button click
    */
    private void dismissDialog(ActionEvent evt)
    {
        cancelled = false;
        setVisible(false);
    }

    /**
     * Closes the dialog.
     *
     * @param evt an <code>ActionEvent</code> object accociated with the button click
     */
    private void cancelDialog(ActionEvent evt)
    {
        setVisible(false);
        cancelled = true;
        dispose();
    }

    /**
    * Hides and disposes the dialog, keeping the entered value.
    *
    * @param evt an <code>ActionEvent</code> object accociated with trhe button click
    */
    private void closeWithoutSaving(ActionEvent evt)
    {
        cancelled = false;
        setVisible(false);
        dispose();
    }

    /**
    * Closes the dialog without saving changes.
    *
    * @param evt an <code>WindowEvent</code> object accociated with the window event
    */
    private void handleWindowClosing(WindowEvent evt)
    {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * Resizes the dialog to a specified width and height, scaled by the
     * editor's scale factor.
     *
     * @param width  the specified width
     * @param height  the specified height
     */
    public void setSize(int width, int height)
    {
        super.setSize((int) (width * EditorUtils.scaleFactor), (int) (height * EditorUtils.scaleFactor));
    }

    /**
    * Shows or hides the dialog depending on the specified Boolean value.
    *
    * @param flag a Boolean value determining whether the dialog is shown (<code>true</code>) or
    * hidden (<code>false</code>)
    */
    public void setVisible(boolean flag)
    {
        if (flag) {
            setLocation((int) (getParent().getLocationOnScreen().x
                               + getParent().getBounds().getWidth() / 2.0 - getBounds().getWidth() / 2.0),
                        (int) (getParent().getLocationOnScreen().y
                               + getParent().getBounds().getHeight() / 2.0 - getBounds().getHeight() / 2.0));
        }
        super.setVisible(flag);
        if (!flag) {
            return;
        }
        urlField.requestFocus();
    }

    /**
     * Gets the value of the entry field.
     *
     * @return the value of the entry field.
     */
    public String getUrl()
    {
        if (cancelled) return null;

        return urlField.getText();
    }

    /**
    * Clears the value of the entry field.
    */
    public void clearUrl()
    {
        urlField.setText("");
    }

    /**
    * Sets a new file chooser.
    *
    * If the newFileChooser parameter is <code>null</code> then the browse button is disabled.
    *
    * @param newFileChooser new file chooser
    */
    public void setFileChooser(JFileChooser newFileChooser)
    {
        if (newFileChooser == null) {
            browseButton.setEnabled(false);

        } else {
            browseButton.setEnabled(true);
        }
        fileChooser = newFileChooser;
    }

    // Entry points used by the listener classes of this dialog.
    static void accessHandleWindowClosing(FileUrlDialog dialog, WindowEvent event)
    {
        dialog.handleWindowClosing(event);
    }

    static void accessDismissDialog(FileUrlDialog dialog, ActionEvent event)
    {
        dialog.dismissDialog(event);
    }

    static void accessCloseWithoutSaving(FileUrlDialog dialog, ActionEvent event)
    {
        dialog.closeWithoutSaving(event);
    }

    static void accessCancelDialog(FileUrlDialog dialog, ActionEvent event)
    {
        dialog.cancelDialog(event);
    }

    static void accessAcceptInput(FileUrlDialog dialog, ActionEvent event)
    {
        dialog.acceptInput(event);
    }

    /**
	 * Decodes a string obfuscated with a five-value XOR key.
	 * @param s obfuscated string
	 * @return readable string
	 */
	private static String unscramble(String s) {
		char[] ch = s.toCharArray();
		int i = 0, len = ch.length;

		while (i < len) {
			int rnd;
			switch (i % 5) {
				case 0:
					rnd = 107;
					break;
				case 1:
					rnd = 117;
					break;
				case 2:
					rnd = 28;
					break;
				case 3:
					rnd = 22;
					break;
				default:
					rnd = 96;
					break;
			}
			ch[i] ^= rnd;
			i++;
		}
		return new String(ch);
	}
}
