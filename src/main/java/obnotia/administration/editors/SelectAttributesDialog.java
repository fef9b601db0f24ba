/*
 * A modal dialog for editing the attributes of an HTML select element: its name, size, multiple
 * flag, style class, and a table of options, each with a label, a selected flag and a value.
 * loadAttributes fills the controls from an AttributeSet. After OK sets confirmed, buildAttributes
 * returns a copy of that set with the edits applied; cancelling or closing the window leaves it
 * returning null. The editor field must be set before loadAttributes runs, because that method
 * dereferences it for the style class list and renderer. The private handlers are reached from
 * outside only through the static forward methods.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

public class SelectAttributesDialog
  extends JDialog
  implements TableModelListener
{
    JFileChooser fileChooser;
    /**
     * The set last passed to loadAttributes. buildAttributes copies it as its base, so attributes
     * this form does not edit carry over unchanged.
     */
    AttributeSet attributes;
    /**
     * Becomes true only in onOkAction. buildAttributes checks it to decide between returning edits
     * and returning null.
     */
    boolean confirmed = false;
    /**
     * Must be non-null before loadAttributes, which reads the style class list and the combo box
     * renderer from it.
     */
    HTMLEditor editor;
    private JButton upButton;
    private JLabel nameLabel;
    private JButton removeButton;
    private JTextField nameField;
    private JButton modifyButton;
    private JTable table;
    private JButton downButton;
    private JLabel sizeHintLabel;
    private JComboBox styleClassComboBox;
    private JLabel classLabel;
    private JScrollPane tableScrollPane;
    private JButton cancelButton;
    private JLabel sizeLabel;
    private javax.swing.JSeparator separator;
    private JButton addButton;
    private JTextField sizeField;
    private JButton okButton;
    private JComboBox multipleSelectionsComboBox;

  /**
   * Whatever the flag, the dialog is built as modal. The listener registered here is attached to
   * the initial model, and initTable registers again whenever it swaps in a new model.
   */
  public SelectAttributesDialog(Frame owner, boolean modal)
      {
    super(owner,true);
    initComponents();
    table.getModel().addTableModelListener(this);
    table.getTableHeader().setReorderingAllowed(false);
  }

  /**
   * Same setup as the Frame constructor, but the dialog is owned by another dialog.
   */
  public SelectAttributesDialog(Dialog dialog, boolean b) {
    super(dialog,true);
    initComponents();
    table.getModel().addTableModelListener(this);
    table.getTableHeader().setReorderingAllowed(false);
  }

  private void initComponents()
  {
    sizeHintLabel = new JLabel();
    sizeField = new JTextField();
    tableScrollPane = new JScrollPane();
    table = new JTable();
    nameLabel = new JLabel();
    nameField = new JTextField();
    sizeLabel = new JLabel();
    multipleSelectionsComboBox = new JComboBox();
    downButton = new JButton();
    cancelButton = new JButton();
    modifyButton = new JButton();
    removeButton = new JButton();
    upButton = new JButton();
    separator = new javax.swing.JSeparator();
    addButton = new JButton();
    okButton = new JButton();
    styleClassComboBox = new JComboBox();
    classLabel = new JLabel();

    // With a null layout, every component is placed only by its setBounds call. These bounds are
    // unscaled pixels, while setSize scales only the window.
    getContentPane().setLayout(null);

    setTitle(decodeString(""));
    setResizable(false);
    // Closing through the window frame goes to onWindowClosing, which clears confirmed just as
    // Cancel does.
    addWindowListener(new SelectAttributesDialogCloseAdapter(this));

    sizeHintLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    sizeHintLabel.setText(decodeString(""));
    getContentPane().add(sizeHintLabel);
    sizeHintLabel.setBounds(120, 240, 180, 16);

    sizeField.setFont(new java.awt.Font(decodeString(""), 0, 11));
    sizeField.addActionListener(new FormatCommandsRelay2(this));

    getContentPane().add(sizeField);
    sizeField.setBounds(70, 240, 40, 20);

    tableScrollPane.setViewportView(table);

    getContentPane().add(tableScrollPane);
    tableScrollPane.setBounds(20, 60, 350, 150);

    nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    nameLabel.setText(decodeString(""));
    getContentPane().add(nameLabel);
    nameLabel.setBounds(10, 30, 110, 16);

    nameField.setFont(new java.awt.Font(decodeString(""), 0, 11));
    getContentPane().add(nameField);
    nameField.setBounds(130, 30, 240, 20);

    sizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    sizeLabel.setText(decodeString(""));
    getContentPane().add(sizeLabel);
    sizeLabel.setBounds(0, 240, 60, 16);

    multipleSelectionsComboBox.setEditable(true);
    // The model holds exactly two items. buildAttributes treats index 1 as multiple selection on,
    // and tableChanged enforces a single checked option only at index 0. Because the box is
    // editable, typed text that matches neither item gives index -1: MULTIPLE is then removed and
    // no single-selection rule applies.
    multipleSelectionsComboBox.setModel(new DefaultComboBoxModel(new String[] { decodeString(""), decodeString("") }));
    multipleSelectionsComboBox.addActionListener(new FormatCommandsRelay3(this));

    getContentPane().add(multipleSelectionsComboBox);
    multipleSelectionsComboBox.setBounds(310, 240, 50, 25);

    downButton.setText(decodeString(""));
    downButton.addActionListener(new FormatCommandsRelay4(this));

    getContentPane().add(downButton);
    downButton.setBounds(381, 180, 90, 26);

    cancelButton.setText(decodeString(""));
    cancelButton.addActionListener(new FormatCommandsRelay1(this));

    getContentPane().add(cancelButton);
    cancelButton.setBounds(350, 310, 120, 26);

    modifyButton.setText(decodeString(""));
    modifyButton.addActionListener(new FormatCommandsRelay6(this));

    getContentPane().add(modifyButton);
    modifyButton.setBounds(381, 90, 90, 26);

    removeButton.setText(decodeString(""));
    removeButton.addActionListener(new FormatCommandsRelay7(this));

    getContentPane().add(removeButton);
    removeButton.setBounds(381, 120, 90, 26);

    upButton.setText(decodeString(""));
    upButton.addActionListener(new FormatCommandsRelay8(this));

    getContentPane().add(upButton);
    upButton.setBounds(381, 150, 90, 26);

    getContentPane().add(separator);
    separator.setBounds(20, 300, 450, 2);

    addButton.setText(decodeString(""));
    addButton.addActionListener(new FormatCommandsRelay9(this));

    getContentPane().add(addButton);
    addButton.setBounds(380, 60, 90, 26);

    okButton.setText(decodeString(""));
    okButton.addActionListener(new FormatCommandsRelay5(this));
    okButton.addMouseListener(new OkButtonMouseListener2(this));

    getContentPane().add(okButton);
    okButton.setBounds(220, 310, 120, 26);

    // Being editable, this box accepts a class name that is not in the editor's list;
    // buildAttributes writes any non-empty selected item.
    styleClassComboBox.setEditable(true);
    styleClassComboBox.setFocusCycleRoot(true);
    styleClassComboBox.setVerifyInputWhenFocusTarget(false);
    getContentPane().add(styleClassComboBox);
    styleClassComboBox.setBounds(90, 270, 130, 20);

    classLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    classLabel.setText(decodeString(""));
    getContentPane().add(classLabel);
    classLabel.setBounds(10, 270, 70, 16);

    // pack only sets the initial size; setVisible always replaces it with the scaled 490×390 size.
    pack();
  }

  private void onSizeFieldAction(ActionEvent e)
  {
  }

  private void focusOkButton(MouseEvent e)
  {
    okButton.requestFocus();
  }

  /**
   * confirmed is set before dispose. Disposing does not clear the fields, so the caller can still
   * call buildAttributes afterwards.
   */
  private void onOkAction(ActionEvent e)
  {
    setVisible(false);
    confirmed = true;
    dispose();
  }

  private void onCancelAction(ActionEvent e)
  {
    setVisible(false);
    confirmed = false;
    dispose();
  }

  /**
   * Moves only the first selected row down one place, and the selection follows it. Any open cell
   * edit is committed first, so typed text moves with its row. With 4 rows and row 3 selected, dd
   * is 4, which is not below 4, so nothing moves.
   */
  private void moveRowDown(ActionEvent e)
  {
    int[] selectedRows = table.getSelectedRows();
    if (selectedRows.length == 0) return;
    DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
    boolean isEditing = table.isEditing();
    int dd;
    if(isEditing) {
      ((DefaultCellEditor) table.getCellEditor()).stopCellEditing();
      dd = selectedRows[0] + 1;
    } else {
      dd = selectedRows[0] + 1;
    }
    if (dd < tableModel.getRowCount()) {
      tableModel.moveRow(selectedRows[0], selectedRows[0], selectedRows[0] + 1);
      table.setRowSelectionInterval(selectedRows[0] + 1,selectedRows[0] + 1);
    }
  }

  /**
   * Mirror of moveRowDown. With row 0 selected, dd is -1 and the row stays where it is; otherwise
   * the row and the selection move up one place.
   */
  private void moveRowUp(ActionEvent e)
  {
    int[] selectedRows = table.getSelectedRows();
    if (selectedRows.length == 0) return;
    DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
    boolean isEditing = table.isEditing();
    int dd;
    if(isEditing) {
      ((DefaultCellEditor) table.getCellEditor()).stopCellEditing();
      dd = selectedRows[0] - 1;
    } else {
      dd = selectedRows[0] - 1;
    }
    if (dd >= 0) {
      tableModel.moveRow(selectedRows[0], selectedRows[0], selectedRows[0] - 1);
      table.setRowSelectionInterval(selectedRows[0] - 1,selectedRows[0] - 1);
    }
  }

  /**
   * Removes rows one at a time and rereads the selection after each removal, because JTable shifts
   * selected indices when rows are deleted. With rows 1 and 3 selected, row 1 goes first, the old
   * row 3 becomes row 2 and stays selected, and it is removed next. The loop stops when the
   * selection is empty.
   */
  private void removeSelectedRows(ActionEvent e)
  {
    removeButton.setEnabled(false);
    DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
    int[] selectedRows = table.getSelectedRows();
    while (selectedRows != null) {
      if(selectedRows.length > 0) {
        tableModel.removeRow(selectedRows[0]);
        selectedRows = table.getSelectedRows();
      } else
        break;
    }
    removeButton.setEnabled(true);
  }

  /**
   * Opens the editor on the label column of the selected row. With no selection the row is -1, and
   * JTable refuses to edit it.
   */
  private void editSelectedRow(ActionEvent e)
  {
    table.editCellAt(table.getSelectedRow(),0);
  }

  /**
   * Appends an unchecked option with blank label and value. The column order (label, selected,
   * value) matches what buildAttributes and tableChanged read.
   */
  private void addRow3(ActionEvent e)
  {
    ((DefaultTableModel) table.getModel())
        .addRow(new Object[] {"", new Boolean(false), ""});
  }

  private void onDefaultAction(ActionEvent e)
  {
  }

  private void onWindowClosing(WindowEvent e)
  {
    confirmed = false;
    setVisible(false);
    dispose();
  }

  /**
   * Every size request is scaled by EditorUtils.scaleFactor. For example, 490×390 with a factor of
   * 1.5 becomes 735×585.
   */
  public void setSize(int i, int i1) {
    super.setSize( (int) (i * EditorUtils.scaleFactor), (int) (i1 * EditorUtils.scaleFactor));
  }

  /**
   * Resets the size on every call, then centres the dialog over its parent when it is being shown.
   * The parent must be on screen, because getLocationOnScreen fails otherwise. For example, a
   * parent at x=100 that is 800 wide, with a dialog 490 wide, gives x = 100 + 400 - 245 = 255.
   */
  public void setVisible(boolean b) {
    setSize(490, 390);
    if (b) {
      setLocation((int) (getParent().getLocationOnScreen().x +
                          getParent().getBounds().getWidth() / 2 -
                          getBounds().getWidth() / 2),
                   (int) (getParent().getLocationOnScreen().y +
                          getParent().getBounds().getHeight() / 2 -
                          getBounds().getHeight() / 2));

    }
    super.setVisible(b);
  }

  /**
   * Replaces the model with an empty EditableTableModel with three columns. The listener and the
   * header setting must be applied again because they belonged to the discarded model.
   */
  private void initTable() {
    table.setModel(new EditableTableModel(this,
        new Object[][] {
        },
        new String[] {
        decodeString(""), decodeString(""),
          decodeString("")}));
    table.getModel().addTableModelListener(this);
    table.getTableHeader().setReorderingAllowed(false);
  }

  /**
   * Rebuilds the table from scratch and adds one row per Option in the ListModel stored under
   * ModelAttribute. It then sets the name, size, multiple and class controls, using blank or no
   * selection for attributes that are absent. Calling it again discards earlier table rows.
   */
  public void loadAttributes(AttributeSet as) {
    this.attributes = as;
    Enumeration attrNames = as.getAttributeNames();
    initTable();
    while (attrNames.hasMoreElements()) {
      attrNames.nextElement();
    }
    // The option list is read by casting to ListModel and Option, so the value stored under
    // ModelAttribute must hold those types.
    Object attr = as.getAttribute(StyleConstants.ModelAttribute);
    if (attr != null){
      ListModel listModel = (ListModel) attr;
      for (int i = 0,
        n = listModel.getSize(); i < n; i++) {

        Option opt = (Option) listModel.getElementAt(i);
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        tableModel.addRow(new Object[] {opt.getLabel(), new Boolean(opt.isSelected()), opt.getValue()});
      }
    }

    attr = (String) as.getAttribute(HTML.Attribute.NAME);
    if (attr != null) {
      if (this.attributes.containsAttribute(HTML.Attribute.NAME, attr))
        nameField.setText( (String) attr);
      else nameField.setText("");
    } else
      nameField.setText("");

    attr = (String) as.getAttribute(HTML.Attribute.SIZE);
    if (attr != null) {
      if ( (this.attributes.containsAttribute(HTML.Attribute.SIZE, attr)))
        sizeField.setText( (String) attr);
      else sizeField.setText("");
    } else
      sizeField.setText("");

    attr = (String) as.getAttribute(HTML.Attribute.MULTIPLE);
    if (attr != null) {
      if ( (this.attributes.containsAttribute(HTML.Attribute.MULTIPLE, attr)))
        multipleSelectionsComboBox.setSelectedItem(decodeString(""));
      else multipleSelectionsComboBox.setSelectedItem(decodeString(""));
    } else
      multipleSelectionsComboBox.setSelectedItem(decodeString(""));

    // The class list is fetched again from the editor on each load. A class value missing from it
    // still appears because the box is editable; an absent attribute leaves the selection at -1.
    styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
    attr = (String) as.getAttribute(HTML.Attribute.CLASS);
    if (attr != null) {
      if ( (this.attributes.containsAttribute(HTML.Attribute.CLASS, attr)))
        styleClassComboBox.setSelectedItem(attr);
      else styleClassComboBox.setSelectedIndex( -1);
    } else
      styleClassComboBox.setSelectedIndex( -1);
    styleClassComboBox.setRenderer(editor.getStyleClassRendererInstance());
    okButton.requestFocus();
  }

  /**
   * Returns null unless OK was pressed. Otherwise it starts from a copy of the loaded attributes
   * and then adds or removes each edited attribute. It replaces the option list with a fresh
   * Vector of Option objects built from the table rows in display order.
   */
  public AttributeSet buildAttributes() {
    if (!confirmed) return null;
    // Commits a cell still being edited, so its text is included in the options below.
    if (table.isEditing()) ((DefaultCellEditor) table.getCellEditor()).stopCellEditing();
    SimpleAttributeSet simpleAttributeSet = new SimpleAttributeSet(attributes);

    if(multipleSelectionsComboBox.getSelectedIndex() != 1)
      simpleAttributeSet.removeAttribute(HTML.Attribute.MULTIPLE);
    else simpleAttributeSet.addAttribute(HTML.Attribute.MULTIPLE, multipleSelectionsComboBox.getSelectedItem());

    // NAME is always written, even when the field is blank, whereas SIZE is removed when its field
    // is empty.
    simpleAttributeSet.addAttribute(HTML.Attribute.NAME, nameField.getText());
    if (!sizeField.getText().equals(""))
      simpleAttributeSet.addAttribute(HTML.Attribute.SIZE, sizeField.getText());
    else
      simpleAttributeSet.removeAttribute(HTML.Attribute.SIZE);
    Option option;
    Vector options = new Vector();
    // Each row becomes an Option whose attribute set holds VALUE, plus SELECTED only for checked
    // rows. The label is set separately because it is not an attribute.
    for(int i = 0; i < table.getRowCount(); i++) {
      String label = (String) table.getValueAt(i, 0);
      boolean isSelected = ((Boolean) table.getValueAt(i, 1)).booleanValue();
      String value = (String) table.getValueAt(i, 2);
      SimpleAttributeSet optAttrSet = new SimpleAttributeSet();
      optAttrSet.addAttribute(HTML.Attribute.VALUE, value);
      if (isSelected)
          optAttrSet.addAttribute(HTML.Attribute.SELECTED, new Boolean(true));
      option = new Option(optAttrSet);
      option.setLabel(label);
      options.addElement(option);
    }
    simpleAttributeSet.addAttribute(StyleConstants.ModelAttribute, options);
    // A null or empty class removes CLASS, so clearing the box strips the class from the element.
    if (styleClassComboBox.getSelectedItem() != null && !styleClassComboBox.getSelectedItem().equals("")) {

      simpleAttributeSet.addAttribute(HTML.Attribute.CLASS,
                                   styleClassComboBox.getSelectedItem());
    } else
      simpleAttributeSet.removeAttribute(HTML.Attribute.CLASS);

    return simpleAttributeSet;
  }

  public void setFileChooser(JFileChooser chooser) {
    fileChooser = chooser;
  }

  /**
   * Keeps at most one option checked while the multiple box is at index 0. It reacts only to
   * updates in column 1 that set a value to true, and then unchecks every other row.
   */
  public void tableChanged(TableModelEvent e) {
    if(multipleSelectionsComboBox.getSelectedIndex() != 0) return;
    if(e.getColumn() != 1) return;
    if (e.getType() != TableModelEvent.UPDATE) return;
    if (!((Boolean) table.getValueAt(e.getFirstRow(), e.getColumn())).booleanValue()) return;
    // only one option may stay selected when multiple selections are off
    for(int j = 0; j < table.getRowCount();j++) {
      if ( ( (Boolean) table.getValueAt(j, e.getColumn())).booleanValue() && j != e.getFirstRow()) {
        table.setValueAt(new Boolean(false), j, e.getColumn());
      }

    }
  }

  // Entry points used by the listener classes.
  static void forwardWindowClosing(SelectAttributesDialog dialog, WindowEvent event) {
    dialog.onWindowClosing(event);
  }

  static void forwardDefaultAction(SelectAttributesDialog dialog, ActionEvent event) {
    dialog.onDefaultAction(event);
  }

  static void forwardSizeFieldAction(SelectAttributesDialog dialog, ActionEvent event) {
    dialog.onSizeFieldAction(event);
  }

  static void forwardMoveRowDown(SelectAttributesDialog dialog, ActionEvent event) {
    dialog.moveRowDown(event);
  }

  static void forwardOkAction(SelectAttributesDialog dialog, ActionEvent event) {
    dialog.onOkAction(event);
  }

  static void forwardEditSelectedRow(SelectAttributesDialog dialog, ActionEvent event) {
    dialog.editSelectedRow(event);
  }

  static void forwardRemoveSelectedRows(SelectAttributesDialog dialog, ActionEvent event) {
    dialog.removeSelectedRows(event);
  }

  static void forwardMoveRowUp(SelectAttributesDialog dialog, ActionEvent event) {
    dialog.moveRowUp(event);
  }

  static void forwardAddRow(SelectAttributesDialog dialog, ActionEvent event) {
    dialog.addRow3(event);
  }

  static void forwardCancelAction(SelectAttributesDialog dialog, ActionEvent event) {
    dialog.onCancelAction(event);
  }

  static void forwardFocusOkButton(SelectAttributesDialog dialog, MouseEvent event) {
    dialog.focusOkButton(event);
  }

  /**
   * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError, so callers need
   * no try block.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }

  }

  /**
   * XORs each character with one of five keys chosen by its index modulo 5; index 7, for example,
   * uses the key for case 2. The result has the same length as the input, and because XOR undoes
   * itself, applying the method twice returns the input.
   */
  private static String decodeString(String string) {
    char data[] = string.toCharArray();
    int l = data.length;

    for (int i = 0; i < l; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 13;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 86;
          break;
        case 3:
          key = 10;
          break;
        default:
          key = 50;
          break;
      }
      data[i] ^= key;
    }

    return new String(data);

  }
}
