/*
 * Shows a dialog where the user edits a text attribute set as a two-column key/value table.
 * setAttributes copies the given set and rebuilds the table with one row per attribute, leaving
 * out StyleConstants.NameAttribute. The user can add blank rows, remove selected rows (which also
 * removes them from the copy), then press OK or Cancel. Button and window listeners are relay
 * objects that call the static handle methods, which forward to the private handlers. Once closed,
 * getAttributes returns null if cancelled, otherwise a new set built from the copy plus every
 * table row.
 */
package obnotia.administration.editors;

import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class AttributeEditorDialog extends JDialog {
    
    public AttributeEditorDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }
    
    private void initComponents() {
        buttonBar = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        tablePanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        rowButtonPanel = new javax.swing.JPanel();
        addRowButton = new javax.swing.JButton();
        removeRowButton = new javax.swing.JButton();

        // Every visible caption passes through decrypt, so the labels are stored only in that
        // encoded form.
        setTitle(decrypt(""));
        addWindowListener(new AttributeEditorDialogCloseAdapter(this));

        okButton.setText(decrypt(""));
        okButton.setPreferredSize(new java.awt.Dimension(80, 23));
        okButton.addActionListener(new EditCommandsRelay4(this));

        buttonBar.add(okButton);

        cancelButton.setText(decrypt(""));
        cancelButton.setPreferredSize(new java.awt.Dimension(80, 23));
        cancelButton.addActionListener(new EditCommandsRelay3(this));

        buttonBar.add(cancelButton);

        getContentPane().add(buttonBar, java.awt.BorderLayout.SOUTH);

        tablePanel.setLayout(new java.awt.BorderLayout());

        tablePanel.setBorder(new javax.swing.border.TitledBorder(decrypt("")));
        // This model is a placeholder until createTable swaps in an AttributeTableModel; the
        // DefaultTableModel casts elsewhere assume the live model is one.
        table.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {},
                new String [] {decrypt(""), decrypt("")}
        ));
        scrollPane.setViewportView(table);

        tablePanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        rowButtonPanel.setLayout(new java.awt.GridBagLayout());

        addRowButton.setText(decrypt(""));
        addRowButton.addActionListener(new EditCommandsRelay2(this));

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        rowButtonPanel.add(addRowButton, gridBagConstraints1);

        removeRowButton.setText(decrypt(""));
        removeRowButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        removeRowButton.addActionListener(new EditCommandsRelay1(this));

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        rowButtonPanel.add(removeRowButton, gridBagConstraints2);

        tablePanel.add(rowButtonPanel, java.awt.BorderLayout.EAST);

        getContentPane().add(tablePanel, java.awt.BorderLayout.CENTER);

        pack();
    }
    
    /**
     * Removes the first selected row and then re-reads the selection, because each removal shifts
     * the later indexes: with rows 2 and 5 selected, row 2 goes first and the other selection is
     * then reported at 4. Each key in column 0 is also dropped from the working copy, so
     * getAttributes cannot bring it back. The button is disabled while the loop runs, and a
     * nonzero EditorUtils.flag ends the loop early.
     */
    private void removeSelectedRows(java.awt.event.ActionEvent evt) {
        removeRowButton.setEnabled(false);
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        int[] indexes = table.getSelectedRows();
        while(indexes!=null && EditorUtils.flag==0 && indexes.length>0) {
            attributes.removeAttribute(table.getValueAt(indexes[0], 0));
            model.removeRow(indexes[0]);
            indexes = table.getSelectedRows();
            if(EditorUtils.flag!=0) {
                break;
            }
        }
        removeRowButton.setEnabled(true);
    }
    
    /**
     * A new row holds whatever the user types into it, and getAttributes adds its key and value as
     * they stand.
     */
    private void addRow2(java.awt.event.ActionEvent evt) {
        ((DefaultTableModel)table.getModel()).addRow(new Object[] {"", ""});
    }
    
    /**
     * Setting cancelled makes a later getAttributes return null.
     */
    private void cancel(java.awt.event.ActionEvent evt) {
        setVisible(false);
        cancelled = true;
        dispose();
    }
    
    /**
     * stopCellEditing pushes a value still being typed into the model; without it getAttributes
     * would read the old cell value. The cast assumes the active editor is a DefaultCellEditor.
     * When EditorUtils.flag is nonzero, cancelled is left unchanged and the dialog is only
     * disposed.
     */
    private void confirm(java.awt.event.ActionEvent evt) {
        if(EditorUtils.flag==0) {
            if(table.isEditing()) {// commit the cell being edited
                ((DefaultCellEditor)table.getCellEditor()).stopCellEditing();
            }
            cancelled = false;
            setVisible(false);
        }
        dispose();
    }
    
    /**
     * Closing the window is treated the same as Cancel.
     */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
    }
    
    public static void main(String[] args) {
        new AttributeEditorDialog(new JFrame(), true).show();
    }
    
    /**
     * Scales every requested size by EditorUtils.scaleFactor; a factor of 1.5 turns 500 by 350
     * into 750 by 525.
     */
    public void setSize(int w, int h) {
        super.setSize((int) (w * EditorUtils.scaleFactor), (int) (h * EditorUtils.scaleFactor));
    }
    
    /**
     * Each call, including a hide, resets the size to a scaled 500 by 350. On show, the dialog is
     * centred over the parent's screen position: a parent at x 100 and 800 wide with a 500-wide
     * dialog gives x = 100 + 400 - 250 = 250. getLocationOnScreen needs the parent to be showing.
     */
    public void setVisible(boolean val) {
        setSize(500, 350);
        if(EditorUtils.flag==0) {
            if (val) {
                this.setLocation((int)(this.getParent().getLocationOnScreen().x+this.getParent().getBounds().getWidth()/2-this.getBounds().getWidth()/2),
                        (int)(this.getParent().getLocationOnScreen().y+this.getParent().getBounds().getHeight()/2-this.getBounds().getHeight()/2));
            }
            super.setVisible(val);
        }
    }
    
    /**
     * Starting from the copy keeps attributes that were never put in the table, such as
     * NameAttribute. Each row then overwrites or adds its key, and rows are applied top to bottom,
     * so a later duplicate key wins.
     */
    public AttributeSet getAttributes() {
        if(cancelled) {
            return null;
        }
        SimpleAttributeSet newAttr = new SimpleAttributeSet(attributes);
        for(int i=0; i<table.getRowCount() && EditorUtils.flag==0; i++) {
            Object key = table.getValueAt(i, 0);
            Object value = table.getValueAt(i, 1);
            newAttr.addAttribute(key, value);
        }
        return newAttr;
    }
    
    /**
     * setAttributes must run before rows are removed or results are read, because both work on
     * this copy rather than on the caller's set.
     */
    public void setAttributes(AttributeSet attr) {
        attributes = new SimpleAttributeSet(attr);
        createTable();
        for(Enumeration e = attributes.getAttributeNames(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            Object value = attributes.getAttribute(key);
            // NameAttribute stays out of the table but remains in the copy, so getAttributes still
            // returns it.
            if(key!=StyleConstants.NameAttribute) {
                ((DefaultTableModel)table.getModel()).addRow(new Object[] {key, value});
            }
            if(EditorUtils.flag!=0) {
                break;
            }
        }
    }
    /**
     * A fresh model drops any earlier rows. Column reordering is disabled because getValueAt uses
     * view columns, and the code relies on column 0 being the key and column 1 the value.
     */
    private void createTable() {
        table.setModel(new AttributeTableModel(this, new Object [][] {},
                new String [] {decrypt(""),
                decrypt("")}));
        table.getTableHeader().setReorderingAllowed(false);
    }

    /**
     * These package-level entry points let the separate relay listener classes reach the private
     * handlers.
     */
    static void handleWindowClosing(AttributeEditorDialog dialog, java.awt.event.WindowEvent evt) {
        dialog.onWindowClosing(evt);
    }

    static void handleConfirm(AttributeEditorDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.confirm(evt);
    }

    static void handleCancel(AttributeEditorDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.cancel(evt);
    }

    static void handleAddRow(AttributeEditorDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.addRow2(evt);
    }

    static void handleRemoveRows(AttributeEditorDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.removeSelectedRows(evt);
    }
    
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton addRowButton;
    private javax.swing.JButton removeRowButton;
    private javax.swing.JTable table;
    private javax.swing.JPanel buttonBar;
    private javax.swing.JPanel rowButtonPanel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JPanel tablePanel;
    
    /**
     * Working copy filled by setAttributes and reduced by row removal.
     */
    SimpleAttributeSet attributes;
    boolean cancelled = false;
    
    /**
     * XORs each character with one of five constants, chosen by its position modulo 5, so the
     * pattern repeats every five characters. The length is unchanged, and applying it twice
     * returns the input.
     */
    private static String decrypt(String str) {
        char[] c = str.toCharArray();
        for (int i=0, l=c.length; i<l; i++) {
            switch(i%5) {
                case 0 : c[i]^=0x58; break;
                case 1 : c[i]^=0x6c; break;
                case 2 : c[i]^=0x2a; break;
                case 3 : c[i]^=0x75; break;
                default : c[i]^=0x13;
            }
        }
        return new String(c);
    }
}
