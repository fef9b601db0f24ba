package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

/**
 * Name/value table of the {@link AttributeEditorDialog}: one row per attribute of the element.
 */
class AttributeTableModel extends DefaultTableModel
{
    private final AttributeEditorDialog owner;

    AttributeTableModel(AttributeEditorDialog owner, Object[][] data, Object[] columnNames)
    {
        super(data, columnNames);
        this.owner = owner;
    }
}
