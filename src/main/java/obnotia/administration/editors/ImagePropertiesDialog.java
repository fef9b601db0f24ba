/*
 * Edits the attributes of an HTML image element in a modal Swing dialog with name, image and size
 * tabs. A caller sets the editor and any browse helpers (a Displayable source, a JFileChooser or a
 * HelpPageDialog), then passes the element's AttributeSet to loadAttributes, which copies each
 * supported attribute into a field, and then shows the dialog. After the dialog closes,
 * buildAttributes returns a copy of the loaded set updated from the fields, or null if the user
 * cancelled or closed the window. The OK, Cancel and close handlers only set the cancelled flag
 * and hide and dispose the dialog. setEditor must come before loadAttributes, which reads style
 * classes from the editor, and loadAttributes must come before buildAttributes, which copies the
 * stored set.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.filechooser.EditorFileChooser;
import obnotia.administration.editors.support.Displayable;

public class ImagePropertiesDialog extends JDialog {

   /**
    * Browse helper tried first by onBrowseClicked; when it is non-null, fileChooser and urlChooser
    * are not consulted.
    */
   Displayable  source;
   
   /**
    * Second browse helper, used only when source is null; if it is an EditorFileChooser, its image
    * filter is switched on before each opening.
    */
   JFileChooser fileChooser;
   
   /**
    * Builds the components, then paints the initially disabled width and height fields with the
    * dialog background, the same colour onSizeCheckChanged uses while the size box is unchecked.
    */
   public ImagePropertiesDialog (Frame parent, boolean modal) {
      super (parent, true);
      
      initComponents ();
      heightField.setBackground (getBackground ());
      widthField.setBackground (getBackground ());
   }
   
   /**
    * Same setup as the Frame constructor, for a dialog owned by another dialog.
    */
   public ImagePropertiesDialog (Dialog parent, boolean modal) {
      super (parent, true);
      
      initComponents ();
      heightField.setBackground (getBackground ());
      widthField.setBackground (getBackground ());
   }
   
   
   /**
    * Set last passed to loadAttributes. buildAttributes starts from a copy of it, so keys this
    * dialog has no field for are carried through an edit unchanged. It stays null until
    * loadAttributes runs.
    */
   AttributeSet attributes;
   // true when the dialog was cancelled or closed; buildAttributes then returns null
   boolean      cancelled = false;
   
   /**
    * Source of relative paths for browsed locations and of the style class list and renderer;
    * loadAttributes and the file and url browse paths dereference it, so it must be set first.
    */
   HTMLEditor   editor;
   /**
    * Third browse helper, used only when both source and fileChooser are null.
    */
   HelpPageDialog urlChooser;
   
   /** Builds the dialog's tabs, fields and buttons. */
   private void initComponents() {
      widthGroup = new javax.swing.ButtonGroup();
      heightGroup = new javax.swing.ButtonGroup();
      tabbedPane = new javax.swing.JTabbedPane();
      namePanel = new javax.swing.JPanel();
      nameField = new javax.swing.JTextField();
      nameLabel = new javax.swing.JLabel();
      imagePanel = new javax.swing.JPanel();
      srcField = new javax.swing.JTextField();
      pictureSrcBrowseButton = new javax.swing.JButton();
      srcLabel = new javax.swing.JLabel();
      altField = new javax.swing.JTextField();
      altLabel = new javax.swing.JLabel();
      urlSeparator = new javax.swing.JSeparator();
      spacerPanel = new javax.swing.JPanel();
      styleClassComboBox = new javax.swing.JComboBox();
      styleClassLabel = new javax.swing.JLabel();
      sizePanel = new javax.swing.JPanel();
      sizeLabel = new javax.swing.JLabel();
      middleSeparator = new javax.swing.JSeparator();
      headerSeparator = new javax.swing.JSeparator();
      borderLabel = new javax.swing.JLabel();
      titleLabel = new javax.swing.JLabel();
      vspaceLabel = new javax.swing.JLabel();
      alignmentCombo = new javax.swing.JComboBox();
      vspaceField = new javax.swing.JTextField();
      alignLabel = new javax.swing.JLabel();
      hspaceLabel = new javax.swing.JLabel();
      borderField = new javax.swing.JTextField();
      hspaceField = new javax.swing.JTextField();
      sizeCheckBox = new javax.swing.JCheckBox();
      heightField = new javax.swing.JTextField();
      widthField = new javax.swing.JTextField();
      heightLabel = new javax.swing.JLabel();
      widthLabel = new javax.swing.JLabel();
      heightPercentRadio = new javax.swing.JRadioButton();
      widthPixelsRadio = new javax.swing.JRadioButton();
      heightPixelsRadio = new javax.swing.JRadioButton();
      widthPercentRadio = new javax.swing.JRadioButton();
      buttonPanel = new javax.swing.JPanel();
      okButton = new javax.swing.JButton();
      cancelButton = new javax.swing.JButton();
      // Every visible text in the dialog, including the title, tab names, labels and combo
      // entries, is produced by decryptString while the components are built.
      setTitle(decryptString(""));
      setResizable(false);
      // Closing through the window's close box goes to onWindowClosing, so it counts as a cancel
      // and buildAttributes will return null.
      addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosing(java.awt.event.WindowEvent evt) {
            onWindowClosing(evt);
         }
      });
      
      // The panels use a null layout, so each component is placed only by its setBounds call; the
      // dialog is made non-resizable above, which keeps these fixed positions usable.
      namePanel.setLayout(null);
      
      namePanel.add(nameField);
      nameField.setBounds(140, 75, 210, 24);
      
      nameLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      nameLabel.setText(decryptString(""));
      namePanel.add(nameLabel);
      nameLabel.setBounds(11, 80, 120, 16);
      
      tabbedPane.addTab(decryptString(""), namePanel);
      
      imagePanel.setLayout(null);
      
      imagePanel.add(srcField);
      srcField.setBounds(20, 40, 230, 26);
      
      pictureSrcBrowseButton.setText(decryptString(""));
      pictureSrcBrowseButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onBrowseClicked(evt);
         }
      });
      
      imagePanel.add(pictureSrcBrowseButton);
      pictureSrcBrowseButton.setBounds(260, 40, 120, 26);
      
      srcLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
      srcLabel.setText(decryptString(""));
      imagePanel.add(srcLabel);
      srcLabel.setBounds(20, 20, 200, 16);
      
      imagePanel.add(altField);
      altField.setBounds(20, 120, 340, 24);
      
      altLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      altLabel.setText(decryptString(""));
      imagePanel.add(altLabel);
      altLabel.setBounds(10, 100, 170, 16);
      
      imagePanel.add(urlSeparator);
      urlSeparator.setBounds(200, 108, 160, 1);
      
      imagePanel.add(spacerPanel);
      spacerPanel.setBounds(130, 240, 10, 10);
      
      // Editable so a class name that is not in the list supplied by the editor in loadAttributes
      // can be typed directly.
      styleClassComboBox.setEditable(true);
      styleClassComboBox.setFocusCycleRoot(true);
      styleClassComboBox.setVerifyInputWhenFocusTarget(false);
      imagePanel.add(styleClassComboBox);
      styleClassComboBox.setBounds(110, 166, 130, 24);
      
      styleClassLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      styleClassLabel.setText(decryptString(""));
      imagePanel.add(styleClassLabel);
      styleClassLabel.setBounds(10, 170, 90, 16);
      
      tabbedPane.addTab(decryptString(""), imagePanel);
      
      sizePanel.setLayout(null);
      
      sizeLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      sizeLabel.setText(decryptString(""));
      sizePanel.add(sizeLabel);
      sizeLabel.setBounds(10, 110, 100, 16);
      
      sizePanel.add(middleSeparator);
      middleSeparator.setBounds(120, 118, 210, 1);
      
      sizePanel.add(headerSeparator);
      headerSeparator.setBounds(130, 18, 200, 1);
      
      borderLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      borderLabel.setText(decryptString(""));
      sizePanel.add(borderLabel);
      borderLabel.setBounds(0, 70, 160, 16);
      
      titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      titleLabel.setText(decryptString(""));
      sizePanel.add(titleLabel);
      titleLabel.setBounds(10, 10, 110, 16);
      
      vspaceLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      vspaceLabel.setText(decryptString(""));
      sizePanel.add(vspaceLabel);
      vspaceLabel.setBounds(230, 70, 150, 20);
      
      // Editable, so a value loaded from the attributes that is not among the listed entries still
      // shows, and buildAttributes stores whatever text is selected or typed.
      alignmentCombo.setEditable(true);
      alignmentCombo.setModel(new DefaultComboBoxModel(new String[] { decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString(""), decryptString("") }));
      sizePanel.add(alignmentCombo);
      alignmentCombo.setBounds(150, 36, 80, 24);
      
      vspaceField.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onVspaceFieldAction(evt);
         }
      });
      sizePanel.add(vspaceField);
      vspaceField.setBounds(390, 70, 20, 24);
      
      alignLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      alignLabel.setText(decryptString(""));
      sizePanel.add(alignLabel);
      alignLabel.setBounds(0, 40, 140, 16);
      
      hspaceLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
      hspaceLabel.setText(decryptString(""));
      sizePanel.add(hspaceLabel);
      hspaceLabel.setBounds(230, 40, 150, 16);
      
      borderField.setFont(new java.awt.Font(decryptString(""), 0, 11));
      borderField.setText("");
      sizePanel.add(borderField);
      borderField.setBounds(170, 70, 50, 24);
      
      sizePanel.add(hspaceField);
      hspaceField.setBounds(390, 40, 20, 24);
      
      sizeCheckBox.setText(decryptString(""));
      // The action listener and the change listener both receive events from this box; the
      // enabling of the size fields happens in the change listener.
      sizeCheckBox.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onSizeCheckAction(evt);
         }
      });
      sizeCheckBox.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            onSizeCheckChanged(evt);
         }
      });
      sizePanel.add(sizeCheckBox);
      sizeCheckBox.setBounds(30, 150, 130, 24);
      
      // The width and height fields and all four unit radio buttons start disabled and are enabled
      // together by onSizeCheckChanged when the size box becomes checked.
      heightField.setEnabled(false);
      sizePanel.add(heightField);
      heightField.setBounds(310, 148, 70, 24);
      
      widthField.setEnabled(false);
      sizePanel.add(widthField);
      widthField.setBounds(190, 148, 70, 24);
      
      heightLabel.setText(decryptString(""));
      sizePanel.add(heightLabel);
      heightLabel.setBounds(310, 130, 80, 16);
      
      widthLabel.setText(decryptString(""));
      sizePanel.add(widthLabel);
      widthLabel.setBounds(190, 130, 70, 16);
      
      heightPercentRadio.setText(decryptString(""));
      heightGroup.add(heightPercentRadio);
      heightPercentRadio.setEnabled(false);
      heightPercentRadio.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onHeightPercentAction(evt);
         }
      });
      sizePanel.add(heightPercentRadio);
      heightPercentRadio.setBounds(310, 190, 104, 24);
      
      // Pixels is preselected in each ButtonGroup, so each dimension starts with a unit chosen;
      // buildAttributes treats only the percent selection specially.
      widthPixelsRadio.setSelected(true);
      widthPixelsRadio.setText(decryptString(""));
      widthGroup.add(widthPixelsRadio);
      widthPixelsRadio.setEnabled(false);
      sizePanel.add(widthPixelsRadio);
      widthPixelsRadio.setBounds(190, 170, 110, 24);
      
      heightPixelsRadio.setSelected(true);
      heightPixelsRadio.setText(decryptString(""));
      heightGroup.add(heightPixelsRadio);
      heightPixelsRadio.setEnabled(false);
      sizePanel.add(heightPixelsRadio);
      heightPixelsRadio.setBounds(310, 170, 104, 24);
      
      widthPercentRadio.setText(decryptString(""));
      widthGroup.add(widthPercentRadio);
      widthPercentRadio.setEnabled(false);
      sizePanel.add(widthPercentRadio);
      widthPercentRadio.setBounds(190, 190, 110, 24);
      
      tabbedPane.addTab(decryptString(""), sizePanel);
      
      getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);
      
      buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
      
      okButton.setText(decryptString(""));
      okButton.setPreferredSize(new java.awt.Dimension(120, 24));
      okButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onOkClicked(evt);
         }
      });
      // A mouse click on OK also asks for focus on the button, in addition to the action listener
      // that closes the dialog.
      okButton.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseClicked(java.awt.event.MouseEvent evt) {
            focusOkButton(evt);
         }
      });
      
      buttonPanel.add(okButton);
      
      cancelButton.setText(decryptString(""));
      cancelButton.setPreferredSize(new java.awt.Dimension(120, 24));
      cancelButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onCancelClicked(evt);
         }
      });
      
      buttonPanel.add(cancelButton);
      
      getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
      
      // pack sets a preferred size here, but setVisible replaces it with a fixed scaled size on
      // every call.
      pack();
   }

   private void focusOkButton (java.awt.event.MouseEvent mouseEvent) {
      okButton.requestFocus ();
   }
   
   /**
    * Installs the helper that onBrowseClicked prefers over both choosers and enables the browse
    * button. The button is enabled even for null; browsing then falls through to fileChooser or
    * urlChooser and does nothing if both are null.
    */
   public void setImageSource (Displayable source) {
      this.source = source;
      pictureSrcBrowseButton.setEnabled (true);
   }
   
   /**
    * A ChangeListener fires on every model change of the box (arming, pressing, rollover) and not
    * only on selection, so this handler re-reads isSelected each time and sets the same state
    * repeatedly without harm. It also runs when loadAttributes calls setSelected, so loaded sizes
    * appear in enabled fields. Enabled fields get a white background and disabled ones the dialog
    * background.
    */
   private void onSizeCheckChanged (javax.swing.event.ChangeEvent changeEvent) {
      if (changeEvent.getSource () == sizeCheckBox) {
         widthField.setEnabled (sizeCheckBox.isSelected ());
         heightField.setEnabled (sizeCheckBox.isSelected ());
         if (!sizeCheckBox.isSelected ()) {
            heightField.setBackground (getBackground ());
            widthField.setBackground (getBackground ());
         }
         else {
            heightField.setBackground (java.awt.Color.white);
            widthField.setBackground (java.awt.Color.white);
         }
         widthPixelsRadio.setEnabled (sizeCheckBox.isSelected ());
         widthPercentRadio.setEnabled (sizeCheckBox.isSelected ());
         heightPixelsRadio.setEnabled (sizeCheckBox.isSelected ()); 
         heightPercentRadio.setEnabled (sizeCheckBox.isSelected ());
      }
   }

   /**
    * The flag is set before dispose so that a later buildAttributes returns null.
    * setVisible(false) goes through the overridden setVisible, which resets the size but skips
    * positioning.
    */
   private void onCancelClicked (java.awt.event.ActionEvent actionEvent) {
      setVisible (false);
      
      cancelled = true;
      dispose ();
   }

   /**
    * Clearing the flag also removes a cancellation left from an earlier showing of the same
    * dialog. Hiding a modal dialog returns control to the caller of setVisible(true), which can
    * then call buildAttributes.
    */
   private void onOkClicked (java.awt.event.ActionEvent actionEvent) {
      cancelled = false;
      setVisible (false);
      
      dispose ();
   }

   /**
    * Tries three helpers in a fixed order, source, then fileChooser, then urlChooser, and uses
    * only the first non-null one. Each path writes the chosen location into srcField; when the
    * user cancels or an exception is thrown (its stack trace is printed), srcField keeps its
    * previous text.
    */
   private void onBrowseClicked (java.awt.event.ActionEvent actionEvent) {
      if (source != null) {
         source.show ();
         if (source.isCancelled ()) {
            return;
         }
         try {
            srcField.setText (source.getSelectedPath ());
            return;
         }
         catch (Exception e) {
            e.printStackTrace ();
            return;
         }
      }
      else if (fileChooser != null) {
         fileChooser.setDialogType (JFileChooser.OPEN_DIALOG);
         // confirm is reused: here it records whether the image filter can be applied, below it
         // records whether the user approved the open dialog.
         boolean confirm = fileChooser instanceof EditorFileChooser;
         if (confirm) {
            ((EditorFileChooser)fileChooser).useImageFilter ();
         }
         confirm = fileChooser.showOpenDialog (this) ==
            JFileChooser.APPROVE_OPTION ? true : false;
         if (confirm) {
            try {
               // The chosen file is turned into a URL string, and the editor converts that into
               // the path written to the field.
               srcField.setText (
                  editor.getRelativePath (
                     fileChooser.getSelectedFile ().toURL ().toString ()
                  )
               );
            }
            catch (Exception e) {
               e.printStackTrace ();
            }
         }
         return;
      }
      else if (urlChooser == null) {
         return;
      }
      // A null target from the url chooser means nothing was chosen, and srcField is left as it
      // was.
      try {
         urlChooser.setVisible (true);
         String target = urlChooser.getTarget ();
         if (target != null) {
            srcField.setText (editor.getRelativePath (target));
         }
      }
      catch (Exception e) {
         e.printStackTrace ();
      }
   }

   private void onVspaceFieldAction (java.awt.event.ActionEvent actionEvent) {
   }

   private void onSizeCheckAction (java.awt.event.ActionEvent actionEvent) {
   }

   private void onHeightPercentAction (java.awt.event.ActionEvent actionEvent) {
   }

   /**
    * Closing the window is handled exactly like Cancel: the flag is set and the dialog is hidden
    * and disposed.
    */
   private void onWindowClosing (java.awt.event.WindowEvent windowEvent) {
      cancelled = true;
      
      setVisible (false);
      dispose ();
      
   }
   
   /**
    * Every size request is multiplied by EditorUtils.scaleFactor and truncated to int; for example
    * with a factor of 1.5, the 450 by 350 size from setVisible becomes 675 by 525.
    */
   public void setSize (int width, int height) {
      super.setSize ((int)(width * EditorUtils.scaleFactor), (int)(height * EditorUtils.scaleFactor));
   }
   
   /**
    * Resets the size on every call, showing or hiding. The size is set before centering so
    * getBounds uses the new size: x is the parent's screen x plus half the parent width minus half
    * the dialog width, so a parent at x 100 and 800 wide with a dialog 450 wide gives 100 + 400 -
    * 225 = 275. getLocationOnScreen requires the parent to be showing, or AWT throws
    * IllegalComponentStateException. For this modal dialog, super.setVisible(true) blocks until it
    * is hidden.
    */
   public void setVisible (boolean visible) {
      setSize (450, 350);
      if (visible) {
         setLocation (
            (int)(getParent ().getLocationOnScreen ().x + getParent ().getBounds ().getWidth ()/2 - getBounds ().getWidth ()/2),
            (int)(getParent ().getLocationOnScreen ().y + getParent ().getBounds ().getHeight ()/2 - getBounds ().getHeight ()/2)
         );
      }
      super.setVisible (visible);
   }
   
   /**
    * Stores the set for buildAttributes, then fills one field per supported attribute. Each value
    * is cast to String, so a non-String value throws ClassCastException. A value is shown only
    * when the set also reports containing that exact key and value; otherwise, and when the
    * attribute is missing, the field is cleared.
    */
   public void loadAttributes (AttributeSet attributes) {
      this.attributes = attributes;
      
      String attr = (String)attributes.getAttribute (HTML.Attribute.SRC); //image source url
      if (attr != null ) {
         if (!this.attributes.containsAttribute (HTML.Attribute.SRC, attr)) {
            srcField.setText ("");
         }
         else {
            srcField.setText (attr);
         }
      }
      else {
         srcField.setText ("");
      }
      
      attr = (String)attributes.getAttribute (HTML.Attribute.NAME); //desired name
      if (attr != null ) {
         if (!this.attributes.containsAttribute (HTML.Attribute.NAME, attr)) {
            nameField.setText ("");
         }
         else {
            nameField.setText (attr);
         }
      }
      else {
         nameField.setText ("");
      }
      attr = (String)attributes.getAttribute (HTML.Attribute.ALT); //alt text
      if (attr != null ) {
         if (!this.attributes.containsAttribute (HTML.Attribute.ALT, attr)) {
            altField.setText ("");
         }
         else {
            altField.setText (attr);
         }
      }
      else {
         altField.setText ("");
      }
      
      attr = (String)attributes.getAttribute (HTML.Attribute.ALIGN); //align
      if (attr != null ) {
         if (!this.attributes.containsAttribute (HTML.Attribute.ALIGN, attr)) {
            alignmentCombo.setSelectedItem (decryptString (""));
         }
         else {
            // The loaded alignment is lower-cased before selection, so the combo shows it in lower
            // case whatever case the document used.
            alignmentCombo.setSelectedItem (attr.toLowerCase ());
         }
      }
      else {
         alignmentCombo.setSelectedItem (decryptString (""));
      }
      
      attr = (String)attributes.getAttribute (HTML.Attribute.BORDER); //border
      if (attr != null ) {
         if (!this.attributes.containsAttribute (HTML.Attribute.BORDER, attr)) {
            borderField.setText ("");
         }
         else {
            borderField.setText (attr);
         }
      }
      else {
         borderField.setText ("");
      }
      
      // The size box ends up checked when either dimension has a value: width sets it from its own
      // value, and height then only checks it or keeps it checked when the width text is nonempty.
      // For example width 100 and no height keeps the box checked; no width and height 50 first
      // unchecks it, then checks it.
      attr = (String)attributes.getAttribute (HTML.Attribute.WIDTH); //width
      if (attr != null ) {
         if (attr.equals ("")) {
            widthField.setText ("");
            sizeCheckBox.setSelected (false);
         }
         else if (!this.attributes.containsAttribute (HTML.Attribute.WIDTH, attr)) {
            widthField.setText ("");
            sizeCheckBox.setSelected (false);
         }
         else {
            widthField.setText (attr);
            sizeCheckBox.setSelected (true);
         }
      }
      else {
         widthField.setText ("");
         sizeCheckBox.setSelected (false);
      }
      
      attr = (String)attributes.getAttribute (HTML.Attribute.HEIGHT); //height
      if (attr != null ) {
         if (attr.equals ("")) {
            heightField.setText ("");
            sizeCheckBox.setSelected (!widthField.getText ().equals (""));          
         }
         else if (!this.attributes.containsAttribute (HTML.Attribute.HEIGHT, attr)) {
            heightField.setText ("");
            sizeCheckBox.setSelected (!widthField.getText ().equals (""));
         }
         else {
            heightField.setText (attr);
            sizeCheckBox.setSelected (true);
         }
      }
      else {
         heightField.setText ("");
         sizeCheckBox.setSelected (!widthField.getText ().equals (""));
      }
      
      attr = (String)attributes.getAttribute (HTML.Attribute.VSPACE); //VSPACE
      if (attr != null ) {
         if (!this.attributes.containsAttribute (HTML.Attribute.VSPACE, attr)) {
            vspaceField.setText ("");
         }
         else {
            vspaceField.setText (attr);
         }
      }
      else {
         vspaceField.setText ("");
      }
      
      attr = (String)attributes.getAttribute (HTML.Attribute.HSPACE); //HSPACE
      if (attr != null ) {
         if (!this.attributes.containsAttribute (HTML.Attribute.HSPACE, attr)) {
            hspaceField.setText ("");
         }
         else {
            hspaceField.setText (attr);
         }
      }
      else {
         hspaceField.setText ("");
      }
      
      // The class list is replaced from the editor on every load, so classes present in the
      // document at that moment are offered.
      styleClassComboBox.setModel (new DefaultComboBoxModel (
         editor.getStyleClasses ()
      ));
      attr = (String)attributes.getAttribute (HTML.Attribute.CLASS); //CLASS
      if (attr != null ) {
         if (!this.attributes.containsAttribute (HTML.Attribute.CLASS, attr)) {
            // A selection index of -1 leaves a null selected item, which buildAttributes turns
            // into removing CLASS.
            styleClassComboBox.setSelectedIndex (-1);
         }
         else {
            styleClassComboBox.setSelectedItem (attr);
         }
      }
      else {
         styleClassComboBox.setSelectedIndex (-1);
      }
      
      // The renderer comes from the editor as well, matching the class items it supplied above.
      styleClassComboBox.setRenderer (editor.getStyleClassRendererInstance ());
      
      okButton.requestFocus ();
   }
   
   
   /**
    * Returns null after Cancel or a window close. Otherwise it returns a new SimpleAttributeSet
    * copied from the loaded attributes, so unrelated keys are kept and the stored set itself is
    * not changed here. Each field then adds or replaces its attribute, or removes it when the
    * field is empty; loadAttributes must have run first.
    */
   public AttributeSet buildAttributes () {
      if (cancelled) {
         return null;
      }
      // Border is written unconditionally, even when its text is empty, unlike the other fields,
      // which remove their attribute when empty.
      SimpleAttributeSet retval = 
         new SimpleAttributeSet (attributes);
      //add border attribute
      
      retval.addAttribute (HTML.Attribute.BORDER, borderField.getText ());
      
      //add alignment
      if (!((String)alignmentCombo.getSelectedItem ()).equalsIgnoreCase (
         decryptString ("")
      )) {
         // The selected item is cast to String; because the combo is editable, typed text arrives
         // here as the selected item and is stored as is.
         retval.addAttribute (
            HTML.Attribute.ALIGN, 
            alignmentCombo.getSelectedItem ()
         );
      }
      else {
         // The matching entry removes both the HTML align attribute and the CSS float attribute,
         // so neither form of alignment remains on the element.
         retval.removeAttribute (HTML.Attribute.ALIGN);
         retval.removeAttribute (CSS.Attribute.FLOAT);
      }
      
      //add width
      if (sizeCheckBox.isSelected ()) {
         // Width is written only when the size box is checked and the field is nonempty; in every
         // other case it is removed, so unchecking the box clears a size set earlier. With the
         // percent radio selected, the suffix is appended when the text does not already end with
         // it; pixel values are stored exactly as typed.
         if (!widthField.getText ().equals ("")) {
            String widthValue = widthField.getText ();
            if (widthPercentRadio.isSelected ()) {
               if (!widthValue.endsWith ("")) {
                  widthValue += "";
               }
            }
            retval.addAttribute (HTML.Attribute.WIDTH, widthValue);
         }
         else {
            retval.removeAttribute (HTML.Attribute.WIDTH);
         }
      }
      else {
         retval.removeAttribute (HTML.Attribute.WIDTH);
      }
      
      //add height
      if (sizeCheckBox.isSelected ()) {
         // Height follows the same rules as width, with its own percent radio button.
         if (!heightField.getText ().equals ("")) {
            String heightValue = heightField.getText ();
            if (heightPercentRadio.isSelected ()) {
               if (!heightValue.endsWith ("")) {
                  heightValue += "";
               }
            }
            retval.addAttribute (HTML.Attribute.HEIGHT, heightValue);
         }
         else {
            retval.removeAttribute (HTML.Attribute.HEIGHT);
         }
      }
      else {
         retval.removeAttribute (HTML.Attribute.HEIGHT);
      }
      
      //add name attrubute
      if (!nameField.getText ().equals ("")) {
         // Name, alt, vspace, hspace and src share one rule: nonempty text replaces the attribute
         // and empty text removes it instead of storing an empty value. No field is checked for
         // being numeric.
         retval.addAttribute (
            HTML.Attribute.NAME,
            nameField.getText ()
         );
      }
      else {
         retval.removeAttribute (HTML.Attribute.NAME);
      }
      
      //add alt attribute
      if (!altField.getText ().equals ("")) {
         retval.addAttribute (
            HTML.Attribute.ALT,
            altField.getText ()
         );
      }
      else {
         retval.removeAttribute (HTML.Attribute.ALT);
      }
      
      //add VSPACE
      if (!vspaceField.getText ().equals ("")) {
         retval.addAttribute (
            HTML.Attribute.VSPACE,
            vspaceField.getText ()
         );
      }
      else {
         retval.removeAttribute (HTML.Attribute.VSPACE);
      }
      //add HSPACE
      if (!hspaceField.getText ().equals ("")) {
         retval.addAttribute (
            HTML.Attribute.HSPACE,
            hspaceField.getText ()
         );
      }
      else {
         retval.removeAttribute (HTML.Attribute.HSPACE);
      }
      // add Src
      if (!srcField.getText ().equals ("")) {
         // Text filled in by the browse button is already the path produced by the editor or the
         // source.
         retval.addAttribute (
            HTML.Attribute.SRC,
            srcField.getText ()
         );
      }
      else {
         retval.removeAttribute (HTML.Attribute.SRC);
      }
      //add class attribute value.
      if (styleClassComboBox.getSelectedItem () == null) {
         // A null selection, as left by loadAttributes when no class matched, removes CLASS.
         retval.removeAttribute (HTML.Attribute.CLASS);
      }
      else if (!styleClassComboBox.getSelectedItem ().equals (
         ""
      )) {
         // The selected item is stored as the class value without conversion.
         retval.addAttribute (
            HTML.Attribute.CLASS,
            styleClassComboBox.getSelectedItem ()
         );
      }
      else {
         retval.removeAttribute (HTML.Attribute.CLASS);
      }
      return retval;
   }
   
   /**
    * The browse button is enabled exactly when the chooser is non-null, without regard to source
    * or urlChooser. Call order therefore matters: passing null here after setUrlChooser disables
    * the button although a url chooser is set.
    */
   public void setFileChooser (JFileChooser chooser) {
      if (chooser == null) {
         pictureSrcBrowseButton.setEnabled (false);
      }
      else {
         pictureSrcBrowseButton.setEnabled (true);
      }
      fileChooser = chooser;
   }
   
   /**
    * The button is disabled only when both this dialog and fileChooser are null; source is not
    * considered.
    */
   public void setUrlChooser (HelpPageDialog dialog) {
      if (dialog == null) {
         if (fileChooser == null) {
            pictureSrcBrowseButton.setEnabled (false);
         }
         else {
            pictureSrcBrowseButton.setEnabled (true);
         }
      }
      else {
         pictureSrcBrowseButton.setEnabled (true);
      }
      urlChooser = dialog;
   }
   
   /**
    * Must be called before loadAttributes and before browsing with either chooser, since both use
    * the editor.
    */
   public void setEditor (HTMLEditor editor) {
      this.editor = editor;
   }
   
   // Entry points of the listener classes of this dialog (MenuFirstForwarder ... ImagePropertiesDialogCloseAdapter)
   static void handleWindowClosing (ImagePropertiesDialog dialog, java.awt.event.WindowEvent event) {
      // Each static helper passes the event on to one private handler, so code outside the
      // instance can reach it.
      dialog.onWindowClosing (event);
   }
   
   static void handleSizeCheck (ImagePropertiesDialog dialog, javax.swing.event.ChangeEvent event) {
      dialog.onSizeCheckChanged (event);
   }
   
   static void handleBrowse (ImagePropertiesDialog dialog, java.awt.event.ActionEvent event) {
      dialog.onBrowseClicked (event);
   }
   
   /**
    * The names of this and the next two helpers do not follow their targets: they call the vspace
    * field, size check action and height percent handlers.
    */
   static void handleSecondMenuAction (ImagePropertiesDialog dialog, java.awt.event.ActionEvent event) {
      dialog.onVspaceFieldAction (event);
   }
   
   static void handleThirdMenuAction (ImagePropertiesDialog dialog, java.awt.event.ActionEvent event) {
      dialog.onSizeCheckAction (event);
   }
   
   static void handleFourthMenuAction (ImagePropertiesDialog dialog, java.awt.event.ActionEvent event) {
      dialog.onHeightPercentAction (event);
   }
   
   static void handleCancel (ImagePropertiesDialog dialog, java.awt.event.ActionEvent event) {
      dialog.onCancelClicked (event);
   }
   
   static void handleOk (ImagePropertiesDialog dialog, java.awt.event.ActionEvent event) {
      dialog.onOkClicked (event);
   }
   
   // Variables declaration
   private javax.swing.JComboBox alignmentCombo;
   private javax.swing.JLabel titleLabel;
   private javax.swing.JRadioButton heightPercentRadio;
   private javax.swing.JSeparator headerSeparator;
   private javax.swing.JLabel nameLabel;
   private javax.swing.JTextField borderField;
   private javax.swing.JLabel hspaceLabel;
   private javax.swing.JTextField srcField;
   private javax.swing.JTextField heightField;
   private javax.swing.JTextField nameField;
   private javax.swing.JPanel buttonPanel;
   private javax.swing.JLabel widthLabel;
   private javax.swing.JLabel borderLabel;
   private javax.swing.JSeparator middleSeparator;
   private javax.swing.JLabel altLabel;
   private javax.swing.JRadioButton widthPercentRadio;
   private javax.swing.JComboBox styleClassComboBox;
   private javax.swing.JLabel styleClassLabel;
   private javax.swing.JPanel spacerPanel;
   private javax.swing.JPanel namePanel;
   private javax.swing.JTextField widthField;
   private javax.swing.ButtonGroup widthGroup;
   private javax.swing.JLabel vspaceLabel;
   private javax.swing.JRadioButton widthPixelsRadio;
   private javax.swing.JButton pictureSrcBrowseButton;
   private javax.swing.JButton cancelButton;
   private javax.swing.JLabel heightLabel;
   private javax.swing.JTextField vspaceField;
   private javax.swing.JSeparator urlSeparator;
   private javax.swing.JTabbedPane tabbedPane;
   private javax.swing.JLabel srcLabel;
   private javax.swing.ButtonGroup heightGroup;
   private javax.swing.JLabel sizeLabel;
   private javax.swing.JLabel alignLabel;
   private javax.swing.JTextField altField;
   private javax.swing.JRadioButton heightPixelsRadio;
   private javax.swing.JCheckBox sizeCheckBox;
   private javax.swing.JPanel imagePanel;
   private javax.swing.JPanel sizePanel;
   private javax.swing.JTextField hspaceField;
   private javax.swing.JButton okButton;

   // XOR-decodes an encoded string literal with a five-value repeating key
   private static String decryptString (String value) {
      // Each character is XORed with one of five key values picked by its index modulo 5, so the
      // key repeats every five characters; the default branch covers index modulo 5 equal to 4.
      // XOR is its own inverse, so the same routine also turns a plain string into its encoded
      // form, and the length never changes.
      char[] chars = value.toCharArray ();
      for (int index = 0; index < chars.length; index++) {
         char ch = chars[index];
         
         switch ((index % 5)) {
            case 0:
               chars[index] = (char)(ch ^ 63);
               break;
            
            case 1:
               chars[index] = (char)(ch ^ 54);
               break;
            
            case 2:
               chars[index] = (char)(ch ^ 68);
               break;
            
            case 3:
               chars[index] = (char)(ch ^ 6);
               break;
            
            default:
               chars[index] = (char)(ch ^ 24);
               break;
         }
      }
      return new String (chars);
   }
}
