package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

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
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.filechooser.EditorFileChooser;
import obnotia.administration.editors.support.Displayable;

/**
 * This class is the dialog used to create a link in the editor.
 * It allows a user to specify the link destination and its optional target
 * frame.
 */
public class HyperlinkDialog extends JDialog implements ItemListener
{
    /**
    * The file picker used by the browse button.
    */
    Displayable picker;

    // Fields
    private JLabel                 urlLabel;
    private JSeparator             topSeparator;
    private JPanel                 contentPanel;
    private JLabel                 targetLabel;
    private JLabel                 titleLabel;
    private JComboBox              targetFrameComboBox;
    private JComboBox              styleClassComboBox;
    private JLabel                 styleClassLabel;
    private JButton                cancelButton;
    private JComboBox              bookmarkComboBox;
    private JSeparator             bottomSeparator;
    private JLabel                 bookmarkLabel;
    private JButton                browseButton;
    private JTextField             urlField;
    private JButton                okButton;
    JFileChooser                   fileChooser;
    AttributeSet                   attributes;
    boolean                        cancelled = false;
    HTMLEditor                     editor;
    HelpPageDialog                 linkSource;
    // End Fields

    /**
    * Class constructor parameterized by the <code>Frame</code> of the parent
    * editor and the modality of the dialog.
    *
    * @param parent  a <code>Frame</code> of the parent editor
    * @param modal   ignored; the dialog is always modal
    */
    public HyperlinkDialog(Frame parent, boolean modal)
    {
        super(parent, true);
        initComponents();
        bookmarkComboBox.addItemListener(this);
    }

    /**
    * Class constructor parameterized by the parent dialog and the modality of
    * the dialog.
    *
    * @param parent  a dialog of the parent editor
    * @param modal   ignored; the dialog is always modal
    */
    public HyperlinkDialog(Dialog parent, boolean modal)
    {
        super(parent, true);
        initComponents();
        bookmarkComboBox.addItemListener(this);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        topSeparator = new JSeparator();
        targetLabel = new JLabel();
        targetFrameComboBox = new JComboBox<>();
        urlField = new JTextField();
        browseButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        urlLabel = new JLabel();
        bookmarkLabel = new JLabel();
        bookmarkComboBox = new JComboBox<>();
        okButton = new JButton();
        styleClassComboBox = new JComboBox<>();
        styleClassLabel = new JLabel();
        setTitle(unscramble(""));
        setResizable(false);
        addWindowListener(new HyperlinkDialogCloseAdapter(this));
        contentPanel.setLayout(null);
        titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        titleLabel.setText(unscramble(""));
        contentPanel.add(titleLabel);
        titleLabel.setBounds(16, 10, 166, 16);
        contentPanel.add(topSeparator);
        topSeparator.setBounds(190, 18, 230, 2);
        targetLabel.setText(unscramble(""));
        contentPanel.add(targetLabel);
        targetLabel.setBounds(206, 100, 108, 16);
        targetFrameComboBox.setEditable(true);
        targetFrameComboBox.setModel(new DefaultComboBoxModel<String>(new String[]
                {
                    "", unscramble(""), unscramble(""), unscramble(""), unscramble("")
                }));
        targetFrameComboBox.addActionListener(new EditorFirstForwarder(this));
        contentPanel.add(targetFrameComboBox);
        targetFrameComboBox.setBounds(320, 96, 100, 24);
        contentPanel.add(urlField);
        urlField.setBounds(82, 54, 216, 24);
        browseButton.setText(unscramble(""));
        browseButton.addActionListener(new EditorSecondForwarder(this));
        contentPanel.add(browseButton);
        browseButton.setBounds(320, 56, 100, 24);
        cancelButton.setText(unscramble(""));
        cancelButton.addActionListener(new EditorThirdForwarder(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(294, 200, 126, 26);
        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(20, 180, 400, 2);
        urlLabel.setText(unscramble(""));
        contentPanel.add(urlLabel);
        urlLabel.setBounds(14, 60, 58, 16);
        bookmarkLabel.setText(unscramble(""));
        contentPanel.add(bookmarkLabel);
        bookmarkLabel.setBounds(14, 100, 80, 16);
        bookmarkComboBox.setEditable(true);
        contentPanel.add(bookmarkComboBox);
        bookmarkComboBox.setBounds(100, 98, 100, 22);
        okButton.setText(unscramble(""));
        okButton.addActionListener(new EditorFourthForwarder(this));
        okButton.addMouseListener(new OkButtonMouseAdapter(this));
        contentPanel.add(okButton);
        okButton.setBounds(164, 200, 120, 26);
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setFocusCycleRoot(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(100, 128, 100, 22);
        styleClassLabel.setText(unscramble(""));
        contentPanel.add(styleClassLabel);
        styleClassLabel.setBounds(14, 130, 78, 16);
        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        pack();
    }




    private void focusOkButton(MouseEvent evt)
    {


        okButton.requestFocus();
    }

    /**
     * Hides the dialog and accepts the entered information.
     *
     * @param evt an <code>ActionEvent</code> object associated with the dialog
     */
    private void dismissDialog(ActionEvent evt)
    {
        cancelled = false;
        setVisible(false);
        dispose();
    }

    private void ignoreAction(ActionEvent evt)
    {
        //Don't do anything here
    }

    /**
    * Closes the dialog without saving entered information in the <code>attributes</code> field.
    *
    * @param evt an <code>ActionEvent</code> object associated with the dialog
    */
    private void cancelDialog(ActionEvent evt)
    {
        setVisible(false);
        cancelled = true;
        dispose();
    }

    /**
     * Sets a file picker.
     *
     * @param newPicker a new file picker
     */
    public void setPicker(Displayable newPicker)
    {

        picker = newPicker;
        if (newPicker == null) return;
        browseButton.setEnabled(true);
    }

    private void browseUrl(ActionEvent evt)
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

        if (fileChooser != null) {
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

            boolean filtered = (fileChooser instanceof EditorFileChooser);
            if (filtered) {
                ((EditorFileChooser) fileChooser).clearFilters();
            }

            int result = fileChooser.showOpenDialog(this);
            if (result == JFileChooser.APPROVE_OPTION) {
                try {
                    urlField.setText(editor.getRelativePath(fileChooser.getSelectedFile().toURL().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        if (linkSource == null) return;
        try {
            linkSource.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            String url = linkSource.getTarget();
            if (url != null) urlField.setText(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog without saving entered information in the <code>attributes</code> field.
     *
     * @param evt an <code>WindowEvent</code> object associated with the dialog
     */
    private void closeDialog(WindowEvent evt)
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
        setSize(440, 270);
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
     * Sets the attributes received from the editor and passes them to the dialog components.
     *
     * @param newAttributes an <code>AttributeSet</code> object
     */
    public void loadAttributes(AttributeSet newAttributes)
    {
        attributes = newAttributes;

        SimpleAttributeSet anchor = (SimpleAttributeSet) attributes.getAttribute(HTML.Tag.A);
        if (anchor == null) {
            urlField.setText("");
        } else {
            String s = (String) anchor.getAttribute(HTML.Attribute.HREF);
            if ((s != null) && anchor.containsAttribute(HTML.Attribute.HREF, s)) {
                urlField.setText(s);
            } else {
                urlField.setText("");
            }
        }
        if (anchor == null) {
            targetFrameComboBox.setSelectedItem("");
        } else {
            String s = (String) anchor.getAttribute(HTML.Attribute.TARGET);
            if ((s != null) && anchor.containsAttribute(HTML.Attribute.TARGET, s)) {
                targetFrameComboBox.setSelectedItem(s.toLowerCase());
            } else {
                targetFrameComboBox.setSelectedItem("");
            }
        }

        styleClassComboBox.setModel(new DefaultComboBoxModel<>(editor.getStyleClasses()));
        if (anchor != null) {
            String s = (String) anchor.getAttribute(HTML.Attribute.CLASS);
            if ((s != null) && anchor.containsAttribute(HTML.Attribute.CLASS, s)) {
                styleClassComboBox.setSelectedItem(s);
            } else {
                styleClassComboBox.setSelectedIndex(-1);
            }
        } else {
            styleClassComboBox.setSelectedIndex(-1);
        }
        styleClassComboBox.setRenderer(editor.getStyleClassRendererInstance());
        okButton.requestFocus();
    }

    /**
     * Gets the attribute set updated with information from the entry fields.
     * @return the attribute set updated with information from the entry fields
     */
    public AttributeSet buildAttributes()
    {
        if (cancelled) return null;
        SimpleAttributeSet attr = new SimpleAttributeSet();
        SimpleAttributeSet anchor = new SimpleAttributeSet();

        if (attributes.getAttribute(HTML.Tag.A) != null)
            for (Enumeration enm = ((AttributeSet) attributes.getAttribute(HTML.Tag.A)).getAttributeNames();
                    enm.hasMoreElements();)  {
                Object key = enm.nextElement();
                if (key == StyleConstants.ModelAttribute) continue;
                if (key == StyleConstants.NameAttribute) continue;

                Object value = ((AttributeSet) attributes.getAttribute(HTML.Tag.A)).getAttribute(key);
                if (value != null) anchor.addAttribute(key, value);
            }
        if (styleClassComboBox.getSelectedItem() == null) {
            anchor.removeAttribute(HTML.Attribute.CLASS);
        } else {
            if (!styleClassComboBox.getSelectedItem().equals("")) {
                anchor.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
            } else {
                anchor.removeAttribute(HTML.Attribute.CLASS);
            }
        }

        String optionalUrl = urlField.getText().trim();
        if (optionalUrl.equals("")) {
            attr.removeAttribute(HTML.Tag.A);
            return attr;
        }

        if (urlField.getText() == null) {
            attr.removeAttribute(HTML.Tag.A);
            return attr;
        } else {
            anchor.addAttribute(HTML.Attribute.HREF, urlField.getText());
            attr.addAttribute(HTML.Tag.A, anchor);
        }

        if ((!targetFrameComboBox.getSelectedItem().equals(""))
                && (targetFrameComboBox.getSelectedItem() != null)) {
            anchor.addAttribute(HTML.Attribute.TARGET, targetFrameComboBox.getSelectedItem());
        } else  {
            anchor.removeAttribute(HTML.Attribute.TARGET);
        }
        return attr;
    }

    /**
    * Sets a new file chooser.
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

    /**
     * Sets a new link picker.
     *
     * @param newHelpPageDialog new link picker
     */
    public void setLinkSource(HelpPageDialog newHelpPageDialog)
    {
        if (newHelpPageDialog == null) {
            if (fileChooser == null) {
                browseButton.setEnabled(false);
            } else {
                browseButton.setEnabled(true);
            }
        } else {
            browseButton.setEnabled(true);
        }
        linkSource = newHelpPageDialog;
    }

    /**
     * Sets a new vector containing bookmark names.
     *
     * @param newListOfBookmarks a vector containing bookmark names
     */
    public void setBookmarks(Vector newListOfBookmarks)
    {

        try {
            if (newListOfBookmarks == null) {

            } else if (newListOfBookmarks.elementAt(0) == null)  {

            } else if (!newListOfBookmarks.elementAt(0).equals("")) {
                newListOfBookmarks.insertElementAt("", 0);
            }
        } catch (Exception e) {
        }
        bookmarkComboBox.setModel(new DefaultComboBoxModel<>(newListOfBookmarks));
    }

    /**
     * Sets an editor class associated with this dialog.
     *
     * @param editor an editor class associated with this dialog
     */
    public void setEditor(HTMLEditor editor)
    {
        this.editor = editor;
    }

    /**
     * Changes the values in the URL field according to changes in the
     * bookmark combo box.
     *
     * @param e an <code>ItemEvent</code> object which signals a change in the
     * bookmark combo box
     */
    public void itemStateChanged(ItemEvent e)
    {
        Object source = e.getSource();
        // Ignore changes associated with other fields
        if (source != bookmarkComboBox) return;
        if (bookmarkComboBox.getSelectedItem() == null) return;
        if (((String) bookmarkComboBox.getSelectedItem()).trim().equals("")) return;
        // Change the URL field
        urlField.setText("" + (String) bookmarkComboBox.getSelectedItem());
    }

    // Entry points used by the listener classes of this dialog.
    static void accessCloseDialog(HyperlinkDialog dialog, WindowEvent event)
    {
        dialog.closeDialog(event);
    }

    static void accessIgnoreAction(HyperlinkDialog dialog, ActionEvent event)
    {
        dialog.ignoreAction(event);
    }

    static void accessBrowseUrl(HyperlinkDialog dialog, ActionEvent event)
    {
        dialog.browseUrl(event);
    }

    static void accessCancelDialog(HyperlinkDialog dialog, ActionEvent event)
    {
        dialog.cancelDialog(event);
    }

    static void accessDismissDialog(HyperlinkDialog dialog, ActionEvent event)
    {
        dialog.dismissDialog(event);
    }

    static void accessFocusOkButton(HyperlinkDialog dialog, MouseEvent event)
    {
        dialog.focusOkButton(event);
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
					rnd = 28;
					break;
				case 1:
					rnd = 42;
					break;
				case 2:
					rnd = 66;
					break;
				case 3:
					rnd = 78;
					break;
				default:
					rnd = 83;
					break;
			}
			ch[i] ^= rnd;
			i++;
		}
		return new String(ch);
	}
}
