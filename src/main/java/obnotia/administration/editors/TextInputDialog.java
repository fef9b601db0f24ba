/*
 * Asks the user for one line of text in a dialog with a label, a text field and OK/Cancel buttons
 * placed at fixed pixel bounds. The field's action event, both buttons and the window-close event
 * go through relay listeners and static handle methods to private handlers, which set confirmed
 * and hide the dialog. After it closes, getNormalizedInput returns null if the dialog was not
 * confirmed, otherwise the trimmed text with a prefix added when it starts with none of the
 * accepted forms.
 */
package obnotia.administration.editors;

import javax.swing.JDialog;

public class TextInputDialog extends JDialog {
    
    /**
     * Stays false until a confirming handler runs; cancel and window close reset it.
     */
    boolean confirmed = false;
    
    public TextInputDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }
    
    public TextInputDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        inputField = new javax.swing.JTextField();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        label = new javax.swing.JLabel();

        // With a null layout, the setBounds calls below fix each component's position and size.
        getContentPane().setLayout(null);

        setTitle(decrypt(""));
        addWindowListener(new TextInputDialogCloseAdapter(this));

        inputField.addActionListener(new KeyCommandsRelay1(this));

        getContentPane().add(inputField);
        inputField.setBounds(90, 22, 340, 28);

        okButton.setText(decrypt(""));
        okButton.addActionListener(new KeyCommandsRelay2(this));

        getContentPane().add(okButton);
        okButton.setBounds(180, 60, 120, 26);

        cancelButton.setText(decrypt(""));
        cancelButton.addActionListener(new KeyCommandsRelay3(this));

        getContentPane().add(cancelButton);
        cancelButton.setBounds(310, 60, 120, 26);

        label.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label.setText(decrypt(""));
        getContentPane().add(label);
        label.setBounds(10, 30, 70, 16);

        pack();
    }

    /**
     * Unlike confirm, this hides without disposing, so the dialog can be shown again with its text
     * intact.
     */
    private void dismiss(java.awt.event.ActionEvent evt) {
        confirmed = true;
        this.setVisible(false);
    }

    private void confirm(java.awt.event.ActionEvent evt) {
        this.setVisible(false);
        confirmed = true;
        dispose();
    }

    private void cancel(java.awt.event.ActionEvent evt) {
        confirmed = false;
        this.setVisible(false);
        dispose();
    }

    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        confirmed = false;
        this.setVisible(false);
        dispose();
    }
    
    /**
     * Same scaling as the attribute editor: each dimension is multiplied by
     * EditorUtils.scaleFactor.
     */
    public void setSize(int w, int h) {
        super.setSize((int) (w * EditorUtils.scaleFactor), (int) (h * EditorUtils.scaleFactor));
    }
    
    /**
     * Centres on the parent using getX and getY, which give screen coordinates only for a
     * top-level parent. Example: a parent at x 200 and 600 wide with a 300-wide dialog gives 200 +
     * 300 - 150 = 350. Focus is requested on every show, even when EditorUtils.flag skips the
     * actual display.
     */
    public void setVisible(boolean val) {
        if(EditorUtils.flag==0) {
            if (val) {
                this.setLocation(
                        (int)(this.getParent().getX()+this.getParent().getBounds().getWidth()/2-this.getBounds().getWidth()/2),
                        (int)(this.getParent().getY()+this.getParent().getBounds().getHeight()/2-this.getBounds().getHeight()/2));
            }
            super.setVisible(val);
        }
        if(val) {
            inputField.requestFocus();
        }
    }
    
    /** Returns the trimmed input, with a prefix added when it does not start with
     * any of the accepted prefixes, or null when the input was not confirmed.
     */
    public String getNormalizedInput() {
        // A nonzero EditorUtils.flag skips this null return and the prefix logic, and returns the
        // lowercased trimmed text.
        if(!confirmed && EditorUtils.flag==0) {
            return null;
        }
        String input = inputField.getText().trim();
        if(EditorUtils.flag==0) {
            // The checks use a lowercased copy, so the typed text's case does not affect matching.
            // The prefix is added only when all four starts fail, and it goes onto the
            // original-case text.
            if((!input.toLowerCase().startsWith(decrypt(""))) && (!input.toLowerCase().startsWith(decrypt("")))) {
                if((!input.toLowerCase().startsWith(decrypt(""))) && (!input.toLowerCase().startsWith(decrypt("")))) {
                    input = decrypt("") + input;
                }
            }
            return input;
        }
        return input.toLowerCase();
    }

    static void handleWindowClosing(TextInputDialog dialog, java.awt.event.WindowEvent evt) {
        dialog.onWindowClosing(evt);
    }

    static void handleDismiss(TextInputDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.dismiss(evt);
    }

    static void handleCancel(TextInputDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.cancel(evt);
    }

    static void handleConfirm(TextInputDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.confirm(evt);
    }

    private javax.swing.JTextField inputField;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel label;
    
    private static String decrypt(String str) {
        char[] c = str.toCharArray();
        for (int i=0, l=c.length; i<l; i++) {
            switch(i%5) {
                case 0 : c[i]^=0x1f; break;
                case 1 : c[i]^=0x7a; break;
                case 2 : c[i]^=0x6b; break;
                case 3 : c[i]^=0x5c; break;
                default : c[i]^=0x12;
            }
        }
        return new String(c);
    }
}
