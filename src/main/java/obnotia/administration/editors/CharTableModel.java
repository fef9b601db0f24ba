package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

/**
 * The character grid of a CharacterMapDialog: one Character per cell, not editable.
 */
class CharTableModel extends DefaultTableModel {
    private final CharacterMapDialog owner;

    CharTableModel(CharacterMapDialog dialogRef, Object[][] data, String[] columnNames) {
        super(data, columnNames);
        owner = dialogRef;
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
