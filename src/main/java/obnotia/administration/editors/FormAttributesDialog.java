/*
 * Builds a modal dialog for editing a form tag's action, method, enctype and name, with every
 * control placed at fixed pixel positions. loadAttributes copies values from an AttributeSet into
 * the fields and keeps that set. OK, Cancel or closing the window each set the cancelled flag,
 * hide the dialog and dispose it. getAttributes then returns a copy of the kept set with the
 * edited values added, or null after a cancel, so loadAttributes must run before getAttributes.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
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

/**
 * This is an {@link  JDialog} used for editing form attributes.
 *
 */
public class FormAttributesDialog extends JDialog
{
    /**
     * Creates a modal dialog with the specified owning frame.
     *
     * @param owner the frame owning this dialog
     * @param modal ignored, the dialog is always modal
     */
    public FormAttributesDialog(Frame owner, boolean modal)
    {
        // The modal argument is not passed on; the dialog is always modal, so showing it blocks
        // the caller until OK, Cancel or closing hides it.
        super(owner, true);
        initComponents();
    }

    /**
     * Creates a modal dialog with the specified owning dialog.
     *
     * @param owner the dialog owning this dialog
     * @param modal ignored, the dialog is always modal
     */
    public FormAttributesDialog(Dialog owner, boolean modal)
    {
        super(owner, true);
        initComponents();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        headerSeparator = new JSeparator();
        methodLabel = new JLabel();
        methodComboBox = new JComboBox();
        enctypeField = new JTextField();
        actionField = new JTextField();
        enctypeLabel = new JLabel();
        nameField = new JTextField();
        nameLabel = new JLabel();
        nameSeparator = new JSeparator();
        hintLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        footerSeparator = new JSeparator();
        actionLabel = new JLabel();
        //======== this ========
        setTitle(FormAttributesDialog.decodeText(""));
        setResizable(false);
        // Closing from the title bar goes to an adapter holding this dialog instead of being
        // handled here, so that path can set cancelled like the Cancel button.
        addWindowListener(new FormAttributesDialogCloseAdapter(this));
        //======== contentPanel ========
        {
            // With no layout manager, a component appears only once setBounds gives it a size, so
            // each add below is followed by its bounds.
            contentPanel.setLayout(null);
            //---- titleLabel ----
            titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            titleLabel.setText(FormAttributesDialog.decodeText(""));
            contentPanel.add(titleLabel);
            titleLabel.setBounds(10, 10, 250, 16);
            contentPanel.add(headerSeparator);
            headerSeparator.setBounds(270, 18, 150, 2);
            //---- methodLabel ----
            methodLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            methodLabel.setText(FormAttributesDialog.decodeText(""));
            contentPanel.add(methodLabel);
            methodLabel.setBounds(10, 70, 150, 16);
            //---- methodComboBox ----
            methodComboBox.setEditable(true);
            methodComboBox.setFont(new Font(FormAttributesDialog.decodeText(""), Font.PLAIN, 11));
            // All captions, the font name and the list entries pass through decodeText before use.
            methodComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {FormAttributesDialog.decodeText(""),                                                               FormAttributesDialog.decodeText("")}));
            methodComboBox.addActionListener(new FormMethodListener(this));
            contentPanel.add(methodComboBox);
            methodComboBox.setBounds(170, 66, 100, 24);
            //---- enctypeField ----
            enctypeField.setFont(new Font(FormAttributesDialog.decodeText(""), Font.PLAIN, 11));
            contentPanel.add(enctypeField);
            enctypeField.setBounds(170, 97, 250, 24);
            //---- actionField ----
            actionField.setFont(new Font(FormAttributesDialog.decodeText(""), Font.PLAIN, 11));
            contentPanel.add(actionField);
            // Created after the enctype field but placed at y 35, so on screen the order is
            // action, method, enctype, then the name field below the separator at y 169.
            actionField.setBounds(170, 35, 250, 24);
            //---- enctypeLabel ----
            enctypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            enctypeLabel.setText(FormAttributesDialog.decodeText(""));
            contentPanel.add(enctypeLabel);
            enctypeLabel.setBounds(10, 100, 150, 16);
            //---- nameField ----
            nameField.setFont(new Font(FormAttributesDialog.decodeText(""), Font.PLAIN, 11));
            contentPanel.add(nameField);
            nameField.setBounds(170, 193, 250, 26);
            //---- nameLabel ----
            nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            nameLabel.setText(FormAttributesDialog.decodeText(""));
            contentPanel.add(nameLabel);
            nameLabel.setBounds(10, 200, 150, 16);
            contentPanel.add(nameSeparator);
            nameSeparator.setBounds(200, 169, 220, 2);
            //---- hintLabel ----
            hintLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            hintLabel.setText(FormAttributesDialog.decodeText(""));
            contentPanel.add(hintLabel);
            hintLabel.setBounds(10, 160, 180, 16);
            //---- okButton ----
            okButton.setText(FormAttributesDialog.decodeText(""));
            okButton.addActionListener(new FormOkListener(this));
            contentPanel.add(okButton);
            okButton.setBounds(170, 270, 120, 25);
            //---- cancelButton ----
            cancelButton.setText(FormAttributesDialog.decodeText(""));
            cancelButton.addActionListener(new FormCancelListener(this));
            contentPanel.add(cancelButton);
            cancelButton.setBounds(300, 270, 120, 26);
            contentPanel.add(footerSeparator);
            footerSeparator.setBounds(20, 250, 400, 2);
            //---- actionLabel ----
            actionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            actionLabel.setText(FormAttributesDialog.decodeText(""));
            contentPanel.add(actionLabel);
            actionLabel.setBounds(10, 40, 150, 16);
        }
        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        // setVisible calls setSize(440, 340) on every call, so the packed size is replaced
        // whenever the dialog is shown or hidden.
        pack();
    }

    /**
     * Method invoked whenever the method combo box value changes. Does nothing.
     */
    private void onMethodSelected(ActionEvent ev)
    {
    }

    /**
     * Method invoked when the OK button was pressed.
     */
    private void onOk(ActionEvent ev)
    {
        setVisible(false);
        // Reset on OK so a dialog shown again after an earlier cancel reports the new values.
        cancelled=false;
        dispose();
    }

    /**
     * Method invoked when the Cancel button was pressed.
     */
    @SuppressWarnings("deprecation")
	private void onCancel(ActionEvent ev)
    {
        // Set before hiding, so the flag is already in place when the blocked show call returns
        // and the caller reads getAttributes.
        cancelled=true;
        setVisible(false);
        dispose();
    }

    @SuppressWarnings("deprecation")
	private void onWindowClosing(WindowEvent ev)
    {
        cancelled=true;
        setVisible(false);
        dispose();
    }

    /**
     * Overrides the super to correct the size according to the current dpi settings.
     */
    @Override
    public void setSize(int width, int height)
    {
        // Both sides are scaled and truncated; with a scaleFactor of 1.5 the 440 by 340 request
        // becomes 660 by 510.
        super.setSize((int)(width * EditorUtils.scaleFactor),(int)(height * EditorUtils.scaleFactor));
    }

    /**
     * Overrides super to place the dialog in the center of its parent.
     */
    @Override
    @SuppressWarnings("deprecation")
	public void setVisible(boolean show)
    {
        // The size is applied before the location below is computed, because centering uses the
        // dialog's current width and height.
        setSize(440, 340);
        // Only when EditorUtils.flag is zero does the call reach super.setVisible; otherwise it
        // only sets the size.
        if(EditorUtils.flag==0)
        {
	        if (show) 
	        {
	            // The parent must be showing for getLocationOnScreen. Example: a parent at x 100
	            // and 1000 wide with a 440-wide dialog gives x = 100 + 500 - 220 = 380.
	            setLocation((int) (getParent().getLocationOnScreen().x +
	                getParent().getBounds().getWidth() / 2 -
	                getBounds().getWidth() / 2),
	                (int) (getParent().getLocationOnScreen().y +
	                getParent().getBounds().getHeight() / 2 -
	                getBounds().getHeight() / 2));
	        }
	        super.setVisible(show);
        }
    }

    /**
     * Load the given attribute set into the dialog component. This way the data is presented
     * to the user.
     */
    public void loadAttributes(AttributeSet as)
    {
    // The flag is read once so every check in this call sees the same value.
    int t1=EditorUtils.flag;
        attributes = as;
        // Each text field is set only when its attribute is present and the flag is zero; in every
        // other case it is cleared, so no text from an earlier load stays.
        String s = (String) as.getAttribute(HTML.Attribute.NAME);
        if (s != null && t1==0) 
        {
            if (attributes.containsAttribute(HTML.Attribute.NAME, s)) 
            {
                nameField.setText(s);
            } 
            else {
                nameField.setText("");
            }
        } else {
            nameField.setText("");
        }
        s = (String) as.getAttribute(HTML.Attribute.ACTION);
        if (s != null && t1==0) 
        {
            if (attributes.containsAttribute(HTML.Attribute.ACTION, s)) 
            {
                actionField.setText(s);
            } 
            else {
                actionField.setText("");
            }
        } else {
            actionField.setText("");
        }
        s = (String) as.getAttribute(HTML.Attribute.METHOD);
        if (t1==0) 
        {
            if (s != null && attributes.containsAttribute(HTML.Attribute.METHOD, s)) 
            {
                // Lowercased before selecting. Because the combo box is editable, a value missing
                // from the list still becomes the selected item. When the attribute is absent, the
                // previous selection is left unchanged.
                methodComboBox.setSelectedItem(s.toLowerCase());
            }
            // The variable s is reused; the enctype value is read only inside this branch.
            s = (String) as.getAttribute(HTML.Attribute.ENCTYPE);
        }
        if (s != null && t1==0) 
        {
            if (attributes.containsAttribute(HTML.Attribute.ENCTYPE, s)) 
            {
                enctypeField.setText(s);
            } 
            else {
                enctypeField.setText("");
            }
        } else {
            enctypeField.setText("");
        }
    }

    /**
     * Get the attributes to be used for building the form tag. Returns null
     * if the dialog was cancelled.
     */
    public AttributeSet getAttributes()
    {
    int t1=EditorUtils.flag;
        if (cancelled) {
            return null;
        }
        // The SimpleAttributeSet constructor copies the loaded set, so the caller's set is not
        // changed. Fields left empty add nothing, so any value copied from the loaded set stays.
        SimpleAttributeSet as = new SimpleAttributeSet(attributes);
        // The method is always added, whatever the combo box holds.
        as.addAttribute(HTML.Attribute.METHOD, methodComboBox.getSelectedItem());
        // bEmpty is reused for each field in turn: action, then name, then enctype.
        boolean bEmpty = actionField.getText().equals("");
        if(t1==0)
        {
            if(bEmpty==false)
            {
                as.addAttribute(HTML.Attribute.ACTION,actionField.getText());
            }
            bEmpty = nameField.getText().equals("");
        }
        if(t1==0)
        {
            if(bEmpty==false)
            {
                as.addAttribute(HTML.Attribute.NAME,nameField.getText());
            }
            bEmpty = enctypeField.getText().equals("");
        }
        if(bEmpty==false)
        {
            as.addAttribute(HTML.Attribute.ENCTYPE,enctypeField.getText());            
        }
        return as;
    }

    private JPanel contentPanel;
    private JLabel titleLabel;
    private JSeparator headerSeparator;
    private JLabel methodLabel;
    private JComboBox methodComboBox;
    private JTextField enctypeField;
    private JTextField actionField;
    private JLabel enctypeLabel;
    private JTextField nameField;
    private JLabel nameLabel;
    private JSeparator nameSeparator;
    private JLabel hintLabel;
    private JButton okButton;
    private JButton cancelButton;
    private JSeparator footerSeparator;
    private JLabel actionLabel;
    JFileChooser fileChooser;
    /**
     * The set given to loadAttributes; getAttributes builds its result on a copy of it.
     */
    AttributeSet attributes;
    /**
     * Only Cancel and window closing set this to true; OK sets it back to false.
     */
    boolean cancelled=false;
	public void setFileChooser(JFileChooser fc)
    {
        fileChooser=fc;
    }
    /**
     * These package-visible static methods forward events to the private handlers, so listener
     * classes outside this class can reach them.
     */
    static void dispatchWindowClosing(FormAttributesDialog d,WindowEvent e)
    {
           d.onWindowClosing(e);
    }
    static void dispatchMethodSelected(FormAttributesDialog d,ActionEvent e)
    {
           d.onMethodSelected(e);
    }
    static void dispatchCancel(FormAttributesDialog d,ActionEvent e)
    {
           d.onCancel(e);
    }
    static void dispatchOk(FormAttributesDialog d,ActionEvent e)
    {
           d.onOk(e);
    }

    /**
     * Each char is XORed with one of five constants chosen by its index modulo 5, so index 7 uses
     * the third constant. Because XOR undoes itself, applying the method twice gives back the
     * input.
     */
    private static String decodeText(String e) {
        char[] s = e.toCharArray();
        int i=0;
        while(i<s.length)
        {
            switch (i%5)
            {
                case 0 : s[i]=(char)(s[i]^8);break;
                case 1 : s[i]=(char)(s[i]^53);break;
                case 2 : s[i]=(char)(s[i]^73);break;
                case 3 : s[i]=(char)(s[i]^25);break;
                default : s[i]=(char)(s[i]^79);
            }
            i++;
        }
        return new String(s);
    }
}
