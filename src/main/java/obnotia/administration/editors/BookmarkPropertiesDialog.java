package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

/**
 * Bookmark dialog panel
 */
public class BookmarkPropertiesDialog extends JDialog {

   /**
    * Creates new form BookmarkPropertiesDialog
    */
   public BookmarkPropertiesDialog(Dialog parent, boolean modal) {
      super(parent, modal);
      initComponents();
   }

   /**
    * Creates new form BookmarkPropertiesDialog
    */
   public BookmarkPropertiesDialog(Frame parent, boolean modal) {
      super(parent, modal);
      initComponents();
   }

   /**
    * This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents()
   {
      infoLabel = new JLabel();
      fieldsPanel = new JPanel();
      nameLabel = new JLabel();
      nameField = new JTextField();
      listScroll = new JScrollPane();
      bookmarkList = new JList();
      listLabel = new JLabel();
      buttonPanel = new JPanel();
      OkButton = new JButton();
      CancelButton = new JButton();

      infoLabel.setText(applyXorMask(""));

      setTitle(applyXorMask(""));
      setResizable(false);
      addWindowListener(new BookmarkPropertiesCloseAdapter(this));

      fieldsPanel.setLayout(null);

      fieldsPanel.setBorder(new TitledBorder(applyXorMask("")));
      nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      nameLabel.setText(applyXorMask(""));
      fieldsPanel.add(nameLabel);
      nameLabel.setBounds(10, 30, 100, 16);

      fieldsPanel.add(nameField);
      nameField.setBounds(120, 30, 190, 20);

      listScroll.setViewportView(bookmarkList);

      fieldsPanel.add(listScroll);
      listScroll.setBounds(120, 60, 190, 156);

      listLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      listLabel.setText(applyXorMask(""));
      fieldsPanel.add(listLabel);
      listLabel.setBounds(10, 60, 100, 16);
      getContentPane().add(fieldsPanel, java.awt.BorderLayout.CENTER);

      OkButton.setText(applyXorMask(""));
      OkButton.setPreferredSize(new Dimension(100, 26));
      OkButton.addActionListener(new BookmarkActionForwarderB(this));

      buttonPanel.add(OkButton);

      CancelButton.setText(applyXorMask(""));
      CancelButton.setToolTipText(applyXorMask(""));
      CancelButton.setPreferredSize(new Dimension(100, 26));
      CancelButton.addActionListener(new BookmarkActionForwarderA(this));

      buttonPanel.add(CancelButton);

      getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

      pack();
   }

   /**
    * Implements the Cancel button service
    */
    private void onCancel(ActionEvent event) {
       setVisible(false);
       cancelled = true;
       dispose();
    }
    
    /**
     * Implements the OK button service
     */
    private void onOk(ActionEvent event) {
       cancelled = false;
       setVisible(false);
       dispose();
    }
    
    /** Closes the dialog */
    private void onWindowClosing(WindowEvent event) {
       cancelled = true;
       setVisible(false);
       dispose();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        BookmarkPropertiesDialog dialog = new BookmarkPropertiesDialog(new JFrame(), true);
        dialog.getOwner().setVisible(true); // the dialog centres itself over its owner on the screen
        dialog.setVisible(true);
    }
    
   /**
    * Sets the list of available existing bookmarks
    * @param bookmarks   name vector
    */
   public void setBookmarks(Vector bookmarks) {
      bookmarkList.setModel(new DefaultComboBoxModel(bookmarks));
      bookmarkList.setPreferredSize(null);
   }

   /** stores the attributes of the selected bookmark */
   AttributeSet attributes;

   /**
    * To be called to pass attributes to be edited in the dialog
    * @param attributes the attribute set of the bookmark
    */
   public void setAttributes(AttributeSet attributes) {
      this.attributes = attributes;
      SimpleAttributeSet anchorAttributes = (SimpleAttributeSet)attributes.getAttribute(HTML.Tag.A);
      if (anchorAttributes==null) {
         nameField.setText("");
         OkButton.requestFocus();
         return;
      }
      String nameAttribute = (String)anchorAttributes.getAttribute(HTML.Attribute.NAME);
      if (nameAttribute!=null && anchorAttributes.containsAttribute(HTML.Attribute.NAME, nameAttribute)) {
         nameField.setText(nameAttribute);
      } else {
         nameField.setText("");
      }
      OkButton.requestFocus();
   }

   /* Stores the answer */
   boolean cancelled = false;

   /**
    * Rebuilds the attributes to apply the changes chosen by user
    */
   public AttributeSet buildAttributes() {
      if (cancelled) return null;
      SimpleAttributeSet newAttributes = new SimpleAttributeSet(attributes);
      MutableAttributeSet anchorAttributes = (MutableAttributeSet)attributes.getAttribute(HTML.Tag.A);
      if (anchorAttributes==null) anchorAttributes = new SimpleAttributeSet();
      Object oldName = anchorAttributes.getAttribute(HTML.Attribute.NAME);
      if (nameField.getText().equals("")||nameField.getText()==null)  {
         anchorAttributes.removeAttribute(HTML.Attribute.NAME);
         if (oldName!=null) editor.bookmarkNames.removeElement(oldName);
         return newAttributes;
      }
      anchorAttributes.addAttribute(HTML.Attribute.NAME, nameField.getText());
      newAttributes.addAttribute(HTML.Tag.A, anchorAttributes);
      if (!editor.bookmarkNames.contains(nameField.getText()))  editor.bookmarkNames.addElement(nameField.getText());
      return newAttributes;
   }

   /**
    * Overrides the sizing to take in account the factor-based scalability
    * @param w new width
    * @param h new height
    */
   public void setSize(final int w, final int h) {
      super.setSize((int)(w*EditorUtils.scaleFactor), (int)(h*EditorUtils.scaleFactor));
   }

   /**
    * Overrides the visualization in order to center it over the parent
    * @param flag whether to make the dialog visible or not
    */
   public void setVisible(boolean flag) {
      setSize(370, 310);
      if (flag) {
         setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() /2 - getBounds().getWidth()/2), (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() /2 - getBounds().getHeight()/2));
      }
      super.setVisible(flag);
      if (flag) nameField.requestFocus();
   }
   
   /** stores the editor reference */
   HTMLEditor editor;
   
   /**
    * Sets the editor reference
    * @param editor the editor to be used
    */
   public void setEditor(HTMLEditor editor) {
      this.editor = editor;
   }

    private JPanel buttonPanel;
    private JButton CancelButton;
    private JButton OkButton;
    private JLabel infoLabel;
    private JLabel listLabel;
    private JTextField nameField;
    private JScrollPane listScroll;
    private JLabel nameLabel;
    private JList bookmarkList;
    private JPanel fieldsPanel;

   static void closeWindow(BookmarkPropertiesDialog instance, WindowEvent event) {
      instance.onWindowClosing(event);
   }
   static void handleOk(BookmarkPropertiesDialog instance, ActionEvent event) {
      instance.onOk(event);
   }
   static void handleCancel(obnotia.administration.editors.BookmarkPropertiesDialog instance,
         java.awt.event.ActionEvent evt) {
      instance.onCancel(evt);
   }
   private static String applyXorMask(String input) {
      char[] value = input.toCharArray();
      int length = value.length;
      for (int i = 0; i < length; i++) {
         value[i] = (char)(value[i] ^ (i % 5 == 0 ? 0x0a :
               i % 5 == 1 ? 0x35 : i % 5 == 2 ? 0x21 : i % 5 == 3 ? 0x14 : 0x24));
      }
      return new String(value);
   }
}
