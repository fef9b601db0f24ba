package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

/**
 * Option table of the {@link SelectAttributesDialog}: label, selected, value.
 * The selected column holds booleans, so the table shows it as check boxes.
 */
class EditableTableModel extends DefaultTableModel
{
    private final SelectAttributesDialog owner;

    EditableTableModel(SelectAttributesDialog owner, Object[][] data, Object[] columnNames)
    {
        super(data, columnNames);
        this.owner = owner;
    }

    public Class getColumnClass(int column)
    {
        return column == 1 ? Boolean.class : String.class;
    }
}
