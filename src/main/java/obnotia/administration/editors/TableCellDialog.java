/*
 * Presents a modal, fixed-layout Swing dialog for editing one HTML table cell's attributes, and
 * turns the edited controls back into an attribute set. A caller first wires the dialog with
 * setEditor, whose HTMLEditor is dereferenced by loadAttributes, buildAttributes, both colour
 * buttons and setFileChooser, and optionally adds a picture source through setHTMLFileSelector,
 * setFileChooser or setFileSelector. loadAttributes copies alignment, size, span, class,
 * background and border values from the given set into the controls and keeps that set. The user
 * then closes the dialog with OK, Cancel or the close box, and only OK leaves the cancelled flag
 * false. buildAttributes returns null when cancelled; otherwise it returns a copy of the kept set
 * with each edited attribute added or removed and the element name set to TH or TD.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.editors.support.Displayable;
import obnotia.administration.editors.filechooser.EditorFileChooser;

/**
 * Holds the controls plus the state shared between loadAttributes and buildAttributes: the loaded
 * attribute set, the cancelled flag and the header-cell flag.
 */
public class TableCellDialog extends JDialog {
  /**
   * One key filter instance, shared by the colspan, rowspan, width and height fields and attached
   * in both constructors.
   */
  DigitOnlyKeyFilter digitFilter = new DigitOnlyKeyFilter();
  /**
   * Set when the border Automatic button empties the border colour and weight; loadAttributes
   * resets it to false.
   */
  boolean borderCleared = false;
  /**
   * Set when the background Automatic button empties the background colour; loadAttributes resets
   * it to false.
   */
  boolean backgroundCleared = false;
  /**
   * Optional picture source set by setHTMLFileSelector; when present, the browse handler uses it
   * and never reaches the file chooser or the file selector.
   */
  Displayable html1;
  private JTextField borderWeight;
  private JTextField colspanField;
  private JComboBox horizontalAlignmentCombo;
  private JButton browseBackgroundPictureButton;
  private JButton borderColorAutomatic;
  private JLabel backgroundColorLabel;
  private JSeparator borderSeparator;
  private JRadioButton heightAutoRadio;
  private JSeparator backgroundSeparator;
  private JSeparator layoutSeparator;
  private JLabel backgroundTitleLabel;
  private JButton selectBackgroundColorButton;
  private JTextField heightField;
  private JLabel layoutLabel;
  private JLabel horizontalAlignmentLabel;
  private JLabel widthLabel;
  private JPanel contentPanel;
  private JTextField backgroundPictureField;
  private JLabel colspanLabel;
  private JCheckBox headerCheckBox;
  private JRadioButton widthPercentRadio;
  private JLabel borderWeightLabel;
  private JComboBox styleClassComboBox;
  private JLabel classLabel;
  private JComboBox verticalAlignmentCombo;
  private JTextField widthField;
  private ButtonGroup widthGroup;
  private JLabel borderColorLabel;
  private JLabel verticalAlignmentLabel;
  private JRadioButton widthAutoRadio;
  private JButton cancelButton;
  private JButton selectBorderColorButton;
  private JLabel heightLabel;
  private JSeparator buttonSeparator;
  private JLabel rowspanLabel;
  private JLabel borderTitleLabel;
  private JCheckBox backgroundCheckBox;
  private JLabel borderColorPreview;
  private ButtonGroup heightGroup;
  private JLabel backgroundColor;
  private JRadioButton heightPercentRadio;
  private JButton backgroundColorAutomatic;
  private JTextField rowspanField;
  private JButton okButton;
  /**
   * File chooser used by the browse handler when no Displayable is set; setFileChooser also
   * enables or disables the browse button from it.
   */
  JFileChooser fC;
  /**
   * The set passed to the last loadAttributes call; buildAttributes copies it as the base of its
   * result, so loadAttributes must run before buildAttributes.
   */
  AttributeSet attributes;
  /**
   * True after Cancel or the close box and false after OK; buildAttributes returns null while it
   * is true.
   */
  boolean cancelled = false;
  /**
   * Editor set by setEditor; the dialog uses it for colour conversion, relative paths, the style
   * class list, the shared colour chooser and the document around the caret.
   */
  HTMLEditor hE;
  /**
   * Last picture source tried by the browse handler; its getTarget result becomes the picture
   * path.
   */
  HelpPageDialog fS;
  /**
   * Mirrors the header check box; buildAttributes names the element TH when it is true and TD
   * otherwise. It is package-visible, and loadAttributes pushes its current value into the check
   * box rather than reading it from the cell.
   */
  boolean headerCell = false;

  /**
   * Constructor of TableCellDialog.
   *
   * @param parent Frame
   * @param modal boolean
   */
  public TableCellDialog(Frame parent, boolean modal) {
    // Created modal, so setVisible(true) blocks the caller until OK, Cancel or the close box hides
    // the dialog.
    super(parent, true);
    // The components must exist before the following lines configure them.
    initComponents();
    // The picture field starts disabled, so it takes the dialog colour until the background check
    // box enables it and turns it white.
    backgroundPictureField.setBackground(getBackground());
    selectBorderColorButton.setEnabled(true);
    // Opaque so the preview label paints its background as a colour swatch; the picker also treats
    // an opaque preview as a colour to start from.
    borderColorPreview.setOpaque(true);
    // Only the two span fields and the width and height fields get the filter; the border weight
    // field has none.
    colspanField.addKeyListener(digitFilter);
    rowspanField.addKeyListener(digitFilter);
    widthField.addKeyListener(digitFilter);
    heightField.addKeyListener(digitFilter);
  }

  /**
   * Constructor of TableCellDialog.
   *
   * @param parent Dialog
   * @param modal boolean
   */
  public TableCellDialog(Dialog parent, boolean modal) {
    // Repeats the Frame constructor's setup step for step for dialogs owned by another dialog; a
    // change to one constructor belongs in both.
    super(parent, true);
    initComponents();
    backgroundPictureField.setBackground(getBackground());
    selectBorderColorButton.setEnabled(true);
    borderColorPreview.setOpaque(true);
    colspanField.addKeyListener(digitFilter);
    rowspanField.addKeyListener(digitFilter);
    widthField.addKeyListener(digitFilter);
    heightField.addKeyListener(digitFilter);
  }

  /**
   * Builds every control, attaches anonymous listeners that forward to the private handlers below,
   * and places everything with absolute bounds in a null-layout panel.
   */
  private void initComponents() {
    widthGroup = new ButtonGroup();
    heightGroup = new ButtonGroup();
    contentPanel = new JPanel();
    layoutLabel = new JLabel();
    layoutSeparator = new JSeparator();
    verticalAlignmentLabel = new JLabel();
    verticalAlignmentCombo = new JComboBox<>();
    borderColorLabel = new JLabel();
    backgroundTitleLabel = new JLabel();
    backgroundSeparator = new JSeparator();
    widthField = new JTextField();
    widthLabel = new JLabel();
    heightLabel = new JLabel();
    heightField = new JTextField();
    widthAutoRadio = new JRadioButton();
    widthPercentRadio = new JRadioButton();
    heightPercentRadio = new JRadioButton();
    heightAutoRadio = new JRadioButton();
    backgroundCheckBox = new JCheckBox();
    rowspanField = new JTextField();
    rowspanLabel = new JLabel();
    colspanField = new JTextField();
    colspanLabel = new JLabel();
    borderSeparator = new JSeparator();
    borderTitleLabel = new JLabel();
    selectBorderColorButton = new JButton();
    borderColorPreview = new JLabel();
    backgroundPictureField = new JTextField();
    browseBackgroundPictureButton = new JButton();
    backgroundColorLabel = new JLabel();
    backgroundColor = new JLabel();
    selectBackgroundColorButton = new JButton();
    okButton = new JButton();
    cancelButton = new JButton();
    buttonSeparator = new JSeparator();
    horizontalAlignmentLabel = new JLabel();
    horizontalAlignmentCombo = new JComboBox<>();
    backgroundColorAutomatic = new JButton();
    classLabel = new JLabel();
    styleClassComboBox = new JComboBox<>();
    borderColorAutomatic = new JButton();
    borderWeight = new JTextField();
    borderWeightLabel = new JLabel();
    headerCheckBox = new JCheckBox();
    // Every title, label and combo item passes through decode at run time.
    setTitle(decode(""));
    setResizable(false);
    // Closing the window is handled like Cancel, so buildAttributes returns null afterwards.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        cancelled1_WindowClosing(event);
      }
    });
    // With a null layout, each component's position and size come only from its own setBounds
    // call, so moving a control means editing those numbers.
    contentPanel.setLayout(null);
    // 4 is SwingConstants.RIGHT, so each label sits flush against the control to its right.
    layoutLabel.setHorizontalAlignment(4);
    layoutLabel.setText(decode(""));
    contentPanel.add(layoutLabel);
    layoutLabel.setBounds(10, 10, 120, 16);
    contentPanel.add(layoutSeparator);
    layoutSeparator.setBounds(140, 18, 320, 2);
    verticalAlignmentLabel.setHorizontalAlignment(4);
    verticalAlignmentLabel.setText(decode(""));
    contentPanel.add(verticalAlignmentLabel);
    verticalAlignmentLabel.setBounds(10, 70, 160, 16);
    // Editable, so the user can type a value that is not in the list; buildAttributes writes
    // whatever item ends up selected.
    verticalAlignmentCombo.setEditable(true);
    verticalAlignmentCombo.setModel(new DefaultComboBoxModel<>(new String[] {decode(""),
        decode(""), decode(""), decode(""), decode("")}));
    contentPanel.add(verticalAlignmentCombo);
    verticalAlignmentCombo.setBounds(180, 70, 100, 22);
    borderColorLabel.setHorizontalAlignment(4);
    borderColorLabel.setText(decode(""));
    contentPanel.add(borderColorLabel);
    borderColorLabel.setBounds(50, 190, 90, 16);
    backgroundTitleLabel.setHorizontalAlignment(4);
    backgroundTitleLabel.setText(decode(""));
    contentPanel.add(backgroundTitleLabel);
    backgroundTitleLabel.setBounds(10, 250, 110, 16);
    contentPanel.add(backgroundSeparator);
    backgroundSeparator.setBounds(130, 260, 340, 2);
    contentPanel.add(widthField);
    widthField.setBounds(290, 48, 60, 24);
    widthLabel.setText(decode(""));
    contentPanel.add(widthLabel);
    widthLabel.setBounds(290, 30, 70, 16);
    heightLabel.setText(decode(""));
    contentPanel.add(heightLabel);
    heightLabel.setBounds(290, 80, 70, 16);
    contentPanel.add(heightField);
    heightField.setBounds(290, 100, 60, 24);
    // Auto is the starting choice for width and for height, and each ButtonGroup keeps exactly one
    // radio per dimension selected.
    widthAutoRadio.setSelected(true);
    widthAutoRadio.setText(decode(""));
    widthGroup.add(widthAutoRadio);
    contentPanel.add(widthAutoRadio);
    widthAutoRadio.setBounds(360, 30, 130, 24);
    widthPercentRadio.setText(decode(""));
    widthGroup.add(widthPercentRadio);
    contentPanel.add(widthPercentRadio);
    widthPercentRadio.setBounds(360, 50, 130, 24);
    heightPercentRadio.setText(decode(""));
    heightGroup.add(heightPercentRadio);
    contentPanel.add(heightPercentRadio);
    heightPercentRadio.setBounds(360, 100, 130, 24);
    heightAutoRadio.setSelected(true);
    heightAutoRadio.setText(decode(""));
    heightGroup.add(heightAutoRadio);
    contentPanel.add(heightAutoRadio);
    heightAutoRadio.setBounds(360, 80, 130, 24);
    backgroundCheckBox.setText(decode(""));
    // Every state change enables or greys the picture field through
    // backgroundCheckBox_stateChanged, including changes made by doClick in code.
    backgroundCheckBox.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent event) {
        backgroundCheckBox_stateChanged(event);
      }
    });
    contentPanel.add(backgroundCheckBox);
    backgroundCheckBox.setBounds(10, 310, 300, 24);
    contentPanel.add(rowspanField);
    rowspanField.setBounds(180, 98, 70, 24);
    rowspanLabel.setHorizontalAlignment(4);
    rowspanLabel.setText(decode(""));
    contentPanel.add(rowspanLabel);
    rowspanLabel.setBounds(10, 100, 160, 16);
    contentPanel.add(colspanField);
    colspanField.setBounds(180, 130, 70, 24);
    colspanLabel.setHorizontalAlignment(4);
    colspanLabel.setText(decode(""));
    contentPanel.add(colspanLabel);
    colspanLabel.setBounds(10, 130, 160, 16);
    contentPanel.add(borderSeparator);
    borderSeparator.setBounds(130, 170, 340, 2);
    borderTitleLabel.setHorizontalAlignment(4);
    borderTitleLabel.setText(decode(""));
    contentPanel.add(borderTitleLabel);
    borderTitleLabel.setBounds(10, 160, 110, 16);
    selectBorderColorButton.setText(decode(""));
    selectBorderColorButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        selectBorderColorButton_actionPerformed(event);
      }
    });
    contentPanel.add(selectBorderColorButton);
    selectBorderColorButton.setBounds(230, 190, 110, 26);
    // 0 is SwingConstants.CENTER, so the colour text is centred on the swatch.
    borderColorPreview.setHorizontalAlignment(0);
    contentPanel.add(borderColorPreview);
    borderColorPreview.setBounds(150, 190, 50, 20);
    // Disabled until the background check box is ticked.
    backgroundPictureField.setEnabled(false);
    contentPanel.add(backgroundPictureField);
    backgroundPictureField.setBounds(10, 338, 280, 24);
    browseBackgroundPictureButton.setText(decode(""));
    browseBackgroundPictureButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        browseBackgroundPictureButton_actionPerformed(event);
      }
    });
    contentPanel.add(browseBackgroundPictureButton);
    browseBackgroundPictureButton.setBounds(300, 340, 120, 26);
    backgroundColorLabel.setText(decode(""));
    contentPanel.add(backgroundColorLabel);
    backgroundColorLabel.setBounds(10, 280, 120, 16);
    backgroundColor.setHorizontalAlignment(0);
    backgroundColor.setOpaque(true);
    contentPanel.add(backgroundColor);
    backgroundColor.setBounds(150, 280, 70, 20);
    selectBackgroundColorButton.setText(decode(""));
    selectBackgroundColorButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        selectBackgroundColorButton_actionPerformed(event);
      }
    });
    contentPanel.add(selectBackgroundColorButton);
    selectBackgroundColorButton.setBounds(230, 280, 110, 26);
    okButton.setText(decode(""));
    // OK clears the cancelled flag and closes the dialog.
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        okButton_actionPerformed(event);
      }
    });
    // A mouse click on OK also requests focus for the button.
    okButton.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        okButton_mouseClicked(event);
      }
    });
    contentPanel.add(okButton);
    okButton.setBounds(230, 430, 110, 26);
    cancelButton.setText(decode(""));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        cancelButton_actionPerformed(event);
      }
    });
    contentPanel.add(cancelButton);
    cancelButton.setBounds(350, 430, 120, 26);
    contentPanel.add(buttonSeparator);
    buttonSeparator.setBounds(10, 420, 460, 2);
    horizontalAlignmentLabel.setHorizontalAlignment(4);
    horizontalAlignmentLabel.setText(decode(""));
    contentPanel.add(horizontalAlignmentLabel);
    horizontalAlignmentLabel.setBounds(10, 40, 160, 16);
    horizontalAlignmentCombo.setEditable(true);
    horizontalAlignmentCombo.setModel(new DefaultComboBoxModel<>(new String[] {decode(""),
        decode(""), decode(""), decode(""), decode("")}));
    contentPanel.add(horizontalAlignmentCombo);
    horizontalAlignmentCombo.setBounds(180, 38, 100, 22);
    backgroundColorAutomatic.setLabel(decode(""));
    backgroundColorAutomatic.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        backgroundColorAutomatic_actionPerformed(event);
      }
    });
    contentPanel.add(backgroundColorAutomatic);
    backgroundColorAutomatic.setBounds(350, 280, 120, 26);
    classLabel.setHorizontalAlignment(4);
    classLabel.setText(decode(""));
    contentPanel.add(classLabel);
    classLabel.setBounds(10, 380, 90, 16);
    // Editable, so a class name outside the editor's list can be typed in.
    styleClassComboBox.setEditable(true);
    // With this set to false, focus moving into the combo does not first run the previous focus
    // owner's input verifier.
    styleClassComboBox.setVerifyInputWhenFocusTarget(false);
    styleClassComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        styleClassComboBox_actionPerformed(event);
      }
    });
    contentPanel.add(styleClassComboBox);
    styleClassComboBox.setBounds(110, 378, 200, 22);
    borderColorAutomatic.setLabel(decode(""));
    borderColorAutomatic.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        borderColorAutomatic_actionPerformed(event);
      }
    });
    contentPanel.add(borderColorAutomatic);
    borderColorAutomatic.setBounds(350, 190, 120, 26);
    // The weight field takes free text; buildAttributes reads it through EditorUtils.parseNumber.
    contentPanel.add(borderWeight);
    borderWeight.setBounds(150, 218, 36, 22);
    borderWeightLabel.setHorizontalAlignment(4);
    borderWeightLabel.setText(decode(""));
    contentPanel.add(borderWeightLabel);
    borderWeightLabel.setBounds(20, 220, 120, 16);
    headerCheckBox.setText(decode(""));
    // Each change copies the check box state into headerCell.
    headerCheckBox.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent event) {
        headerCheckBox_stateChanged(event);
      }
    });
    contentPanel.add(headerCheckBox);
    headerCheckBox.setBounds(286, 136, 180, 24);
    // The panel fills the centre and pack sizes the dialog once, but setVisible resizes it again
    // every time it is shown.
    getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
    pack();
  }

  /**
   * Also runs when loadAttributes calls setSelected, which writes the same value back.
   */
  private void headerCheckBox_stateChanged(ChangeEvent e) {
    headerCell = headerCheckBox.isSelected();
  }

  private void styleClassComboBox_actionPerformed(ActionEvent event) {
  }

  /**
   * Empties the border colour and weight in the controls; buildAttributes then finds empty preview
   * text and takes its no-colour branch.
   */
  private void borderColorAutomatic_actionPerformed(ActionEvent actionEvent) {
    borderCleared = true;
    borderColorPreview.setText("");
    // A non-opaque preview means no colour, so the next border pick starts the chooser without an
    // initial colour.
    borderColorPreview.setOpaque(false);
    borderWeight.setText("");
  }

  private void okButton_mouseClicked(MouseEvent event) {
    okButton.requestFocus();
  }

  /**
   * Empties the text that buildAttributes reads, so bgcolor and the CSS background attributes are
   * removed on OK.
   */
  private void backgroundColorAutomatic_actionPerformed(ActionEvent event) {
    backgroundCleared = true;
    backgroundColor.setText("");
    // The label stays opaque, so the next background pick starts from the dialog colour.
    backgroundColor.setBackground(getBackground());
  }

  /**
   * Installs a Displayable as the first picture source and enables browsing; the next
   * loadAttributes re-applies the editor's table-background setting to the button.
   */
  public void setHTMLFileSelector(Displayable hs) {
    this.html1 = hs;
    browseBackgroundPictureButton.setEnabled(true);
  }

  /**
   * Tries three sources in order, the Displayable, then the file chooser, then the file selector;
   * the first one that is set handles the click and the handler returns.
   */
  private void browseBackgroundPictureButton_actionPerformed(ActionEvent event) {
    if (html1 != null) {

      html1.show();

      // When isActive still reports true after show, the handler returns without touching the
      // picture field.
      if (html1.isActive()) return;

      try {
        // Its getName result becomes the picture path unchanged; an exception is printed and
        // leaves the field as it was.
        backgroundPictureField.setText(html1.getName());
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      return;
    }

    if (fC != null) {
      fC.setDialogType(JFileChooser.OPEN_DIALOG);

      int i;

      // An EditorFileChooser is switched to its image filter before the dialog opens.
      if (fC instanceof EditorFileChooser) {
        ((EditorFileChooser) fC).useImageFilter();
      }

      i = fC.showOpenDialog(this);

      if (i == JFileChooser.APPROVE_OPTION) {
        try {
          // The chosen file becomes a URL string that the editor converts into a relative path; a
          // failure is printed and leaves the field unchanged.
          backgroundPictureField.setText(hE.getRelativePath(fC.getSelectedFile().toURL().toString()));
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        // Choosing a picture ticks the background check box if needed, and doClick fires the
        // change listener, which enables the field.
        if (! backgroundCheckBox.isSelected()) {
          backgroundCheckBox.doClick();
        }
      }

      return;
    }

    // With no source set at all, the click does nothing.
    if (fS == null) {
      return;
    }

    try {
      // After setVisible returns, a non-null target is made relative and stored, while a null
      // target leaves the field alone; an exception is printed.
      fS.setVisible(true);

      String s = fS.getTarget();
      if (s != null) {
        backgroundPictureField.setText(hE.getRelativePath(s));
      }
      return;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Keeps the picture field's enabled state and colour in step with the check box: white when
   * enabled, the dialog colour when disabled.
   */
  private void backgroundCheckBox_stateChanged(ChangeEvent event) {
    if (backgroundCheckBox.isSelected()) {
      backgroundPictureField.setEnabled(true);
      backgroundPictureField.setBackground(Color.white);
    }
    else {
      backgroundPictureField.setEnabled(false);
      backgroundPictureField.setBackground(getBackground());
    }
  }

  /**
   * Creates the editor's shared colour chooser on first use, parented to the window that
   * SwingUtilities.windowForComponent finds for this dialog (cast to Frame, or else to Dialog),
   * and reuses it for both colour buttons afterwards.
   */
  private void selectBackgroundColorButton_actionPerformed(ActionEvent event) {

    if (hE.colorChooserDialog == null) {
      if ((SwingUtilities.windowForComponent(this) instanceof Frame))
        hE.colorChooserDialog = new ColorChooserDialog(
          (Frame) SwingUtilities.windowForComponent(this), true, hE.getTranslatedString(decode("")) );
      else
        hE.colorChooserDialog = new ColorChooserDialog(
          (Dialog) SwingUtilities.windowForComponent(this), true, hE.getTranslatedString(decode("")) );
    }

    hE.colorChooserDialog.setTitle(hE.getTranslatedString(decode("")));

    // An opaque swatch supplies the starting colour; a non-opaque one starts the chooser with
    // none.
    if (backgroundColor.isOpaque())
      hE.colorChooserDialog.setInitialColor(backgroundColor.getBackground());
    else
      hE.colorChooserDialog.setInitialColor(null);

    // Registers the chooser with the editor before showing it; the result is read only after
    // setVisible returns.
    hE.setColorDialog(hE.colorChooserDialog);

    hE.colorChooserDialog.setVisible(true);

    // Only an OK result carrying a non-null colour changes the swatch, and the colorToString text
    // set here is what buildAttributes later writes as bgcolor.
    if (hE.colorChooserDialog.getResult() == ColorChooserDialog.RESULT_OK) {
      Color col = hE.colorChooserDialog.getSelectedColor();
      if (col == null) return;

      backgroundColor.setBackground(col);
      backgroundColor.setOpaque(true);

      backgroundColor.setText(hE.colorToString(col));
    }
  }

  /**
   * Follows the same flow as the background picker but writes into the border preview; the preview
   * becomes opaque, so later picks start from the chosen colour.
   */
  private void selectBorderColorButton_actionPerformed(ActionEvent event) {
    if (hE.colorChooserDialog == null) {
      if ((SwingUtilities.windowForComponent(this) instanceof Frame)) {
        hE.colorChooserDialog = new ColorChooserDialog(
          (Frame) SwingUtilities.windowForComponent(this), true, hE.getTranslatedString(decode("")) );
      }
      else {
        hE.colorChooserDialog = new ColorChooserDialog(
          (Dialog) SwingUtilities.windowForComponent(this), true, hE.getTranslatedString(decode("")) );
      }
    }

    hE.colorChooserDialog.setTitle(hE.getTranslatedString(decode("")));

    if (borderColorPreview.isOpaque())
      hE.colorChooserDialog.setInitialColor(borderColorPreview.getBackground());
    else
      hE.colorChooserDialog.setInitialColor(null);

    hE.setColorDialog(hE.colorChooserDialog);
    hE.colorChooserDialog.setVisible(true);

    if (hE.colorChooserDialog.getResult() == ColorChooserDialog.RESULT_OK) {
      Color col = hE.colorChooserDialog.getSelectedColor();
      if (col == null) return;

      borderColorPreview.setBackground(col);
      borderColorPreview.setOpaque(true);

      borderColorPreview.setText(hE.colorToString(col));
      if (borderWeight.getText().trim().equals("")) borderWeight.setText("");
    }
  }

  /**
   * Cancel marks the dialog cancelled, so buildAttributes returns null, then hides and disposes
   * it.
   */
  private void cancelButton_actionPerformed(ActionEvent event) {
    setVisible(false);
    cancelled = true;
    dispose();
  }

  /**
   * Clearing the flag lets a dialog that was cancelled earlier build attributes again once OK is
   * pressed.
   */
  private void okButton_actionPerformed(ActionEvent event) {
    cancelled = false;
    setVisible(false);
    dispose();
  }

  /**
   * Same effect as Cancel, so every way of closing the dialog except OK yields null from
   * buildAttributes.
   */
  private void cancelled1_WindowClosing(WindowEvent event) {
    cancelled = true;
    setVisible(false);
    dispose();
  }

  /**
   * Every setSize call is scaled by EditorUtils.scaleFactor and truncated to int; for example, a
   * factor of 1.5 turns setVisible's 510 by 520 into 765 by 780.
   */
  public void setSize(int w, int h) {
    super.setSize((int) (w * EditorUtils.scaleFactor), (int) (h * EditorUtils.scaleFactor));
  }

  public void setVisible(boolean b) {
    if (b) {
      // Each time the dialog is shown, it is resized and centred over its parent, which must be
      // showing because getLocationOnScreen is read from it.
      setSize(510, 520);
      // x = parent x + parent width / 2 - dialog width / 2; for example, a parent 800 wide at x
      // 100 and a dialog 510 wide give 100 + 400 - 255 = 245.
      setLocation((int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2.0 - getBounds().getWidth() / 2.0),
                  (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2.0 - getBounds().getHeight() / 2.0));
    }
    super.setVisible(b);
  }

  /**
   * Fills the dialog from the attributes of the edited cell.
   *
   * @param inAttributes AttributeSet
   */
  public void loadAttributes(AttributeSet inAttributes) {
    // Resets the clear flags and keeps the set for buildAttributes; hE must already be set, since
    // colours, the class list and the border lookups all go through it.
    backgroundCleared = false; borderCleared = false;
    attributes = inAttributes;
    String s;
    String b;
    String c1;

    // Each attribute is shown only when the lookup is non-null and containsAttribute agrees on the
    // same value; otherwise the control is emptied or reset to its default.
    b = (String) inAttributes.getAttribute(HTML.Attribute.BACKGROUND);
    if (b != null && attributes.containsAttribute(HTML.Attribute.BACKGROUND, b)) {
      backgroundPictureField.setText(b);
      // doClick toggles only when the state differs, so the check box ends up ticked exactly when
      // a picture path was loaded.
      if (! backgroundCheckBox.isSelected()) backgroundCheckBox.doClick();
    }
    else {
      backgroundPictureField.setText("");
      if (backgroundCheckBox.isSelected()) backgroundCheckBox.doClick();
    }

    // The HTML bgcolor wins, the CSS background-color is used only when there is no bgcolor, and
    // with neither the swatch is emptied.
    c1 = (String) inAttributes.getAttribute(HTML.Attribute.BGCOLOR);

    if (c1 != null && attributes.containsAttribute(HTML.Attribute.BGCOLOR, c1)) {
      try {
        // The text is set before conversion, so a value that stringToColor rejects still reaches
        // buildAttributes while the swatch keeps its old colour.
        backgroundColor.setText(c1);
        backgroundColor.setBackground(hE.stringToColor(c1));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    else if (c1 == null
        && attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null
        && attributes.containsAttribute(CSS.Attribute.BACKGROUND_COLOR, attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR))) {
      try {
        s = attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR).toString();
        backgroundColor.setText(s);
        backgroundColor.setBackground(hE.stringToColor(s));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    else {
      backgroundColor.setText("");
      backgroundColor.setBackground(this.getBackground());
    }

    // The border colour comes from EditorUtils using the element at the editor caret plus the
    // given set, so the caret must still lie inside the cell being edited.
    Color color = EditorUtils.getBorderColor(((EditorDocument) hE.getInternalJEditorPane().getDocument()).getElementAt(
        hE.getInternalJEditorPane().getCaretPosition()), inAttributes);
    if (color != null) {
      try {
        if (color instanceof Color) {
          // A fully transparent colour (alpha 0) is shown as no colour: empty text and a
          // non-opaque preview.
          if (((Color) color).getAlpha() != 0) {
            borderColorPreview.setText(hE.colorToString((Color) color));
            borderColorPreview.setBackground((Color) color);
            borderColorPreview.setOpaque(true);
          }
          else {
            borderColorPreview.setText("");
            borderColorPreview.setOpaque(false);
          }
        }
        else {
          borderColorPreview.setText(color.toString());
          borderColorPreview.setBackground(hE.stringToColor(color.toString()));
          borderColorPreview.setOpaque(true);
        }
      } catch (Exception exception2) {
        exception2.printStackTrace();
      }
    }
    else {
      borderColorPreview.setText("");
      borderColorPreview.setOpaque(false);
    }

    // A matching value is lower-cased to fit the combo items; a missing or mismatched ALIGN
    // selects the default entry.
    s = (String) inAttributes.getAttribute(HTML.Attribute.ALIGN);
    if (s != null) {
      if (attributes.containsAttribute(HTML.Attribute.ALIGN, s))
        horizontalAlignmentCombo.setSelectedItem(s.toLowerCase());
      else
        horizontalAlignmentCombo.setSelectedItem(decode(""));
    }
    else
      horizontalAlignmentCombo.setSelectedItem(decode(""));

    // Follows the same rules as ALIGN, applied to the vertical combo.
    s = (String) inAttributes.getAttribute(HTML.Attribute.VALIGN);
    if (s != null) {
      if (attributes.containsAttribute(HTML.Attribute.VALIGN, s))
        verticalAlignmentCombo.setSelectedItem(s.toLowerCase());
      else
        verticalAlignmentCombo.setSelectedItem(decode(""));
    }
    else
      verticalAlignmentCombo.setSelectedItem(decode(""));

    // A non-empty matching width is copied into the field and chooses the percent or auto radio by
    // the endsWith test; an empty, missing or mismatched width clears the field and selects Auto.
    s = (String) inAttributes.getAttribute(HTML.Attribute.WIDTH);
    if (s != null) {
      if (s.equals("")) {
        widthField.setText("");
        widthAutoRadio.setSelected(true);
      }
      else if (attributes.containsAttribute(HTML.Attribute.WIDTH, s)) {
        widthField.setText(s);

        if (s.endsWith("")) {
          widthPercentRadio.setSelected(true);
        }
        else {
          widthAutoRadio.setSelected(true);
        }
      }
      else {
        widthField.setText("");
        widthAutoRadio.setSelected(true);
      }
    }
    else {
      widthField.setText("");
      widthAutoRadio.setSelected(true);
    }

    // Height follows the same rules as width, using its own field and radios.
    s = (String) inAttributes.getAttribute(HTML.Attribute.HEIGHT);
    if (s != null) {
      if (s.equals("")) {
        heightField.setText("");
        heightAutoRadio.setSelected(true);
      }
      else if (attributes.containsAttribute(HTML.Attribute.HEIGHT, s)) {
        heightField.setText(s);

        if (s.endsWith("")) {
          heightPercentRadio.setSelected(true);
        }
        else {
          heightAutoRadio.setSelected(true);
        }
      }
      else {
        heightField.setText("");
        heightAutoRadio.setSelected(true);
      }
    }
    else {
      heightField.setText("");
      heightAutoRadio.setSelected(true);
    }

    // A matching span is shown as stored; otherwise the field is emptied, which buildAttributes
    // turns into removing ROWSPAN.
    s = (String) inAttributes.getAttribute(HTML.Attribute.ROWSPAN);
    if (s != null) {
      if (attributes.containsAttribute(HTML.Attribute.ROWSPAN, s))
        rowspanField.setText(s);
      else
        rowspanField.setText("");
    }
    else
      rowspanField.setText("");

    // The same rule applies to COLSPAN.
    s = (String) inAttributes.getAttribute(HTML.Attribute.COLSPAN);
    if (s != null) {
      if (attributes.containsAttribute(HTML.Attribute.COLSPAN, s))
        colspanField.setText(s);
      else
        colspanField.setText("");
    }
    else
      colspanField.setText("");

    // The class list is reloaded from the editor on every load; an absent or mismatched class
    // leaves no selection (index -1), which buildAttributes turns into removing CLASS.
    styleClassComboBox.setModel(new DefaultComboBoxModel<>(hE.getStyleClasses()));
    s = (String) inAttributes.getAttribute(HTML.Attribute.CLASS);
    if (s != null) {
      if (attributes.containsAttribute(HTML.Attribute.CLASS, s))
        styleClassComboBox.setSelectedItem(s);
      else
        styleClassComboBox.setSelectedIndex(-1);
    }
    else
      styleClassComboBox.setSelectedIndex(-1);
    // The editor supplies the renderer used to draw the class entries.
    styleClassComboBox.setRenderer(hE.getStyleClassRendererInstance());

    // The border weight comes from the first source present: all four per-side widths (the bottom
    // one is shown), then the border-width shorthand, then EditorUtils.getBorderWidth for the
    // element at the caret when it is above 0.
    boolean o = (
      attributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH) != null &&
      attributes.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH) != null &&
      attributes.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH) != null &&
      attributes.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH) != null);

    if (o) {

      // The parsed number is truncated to int, so a width parsed as 2.7 shows as 2.
      if (attributes.containsAttribute(
            CSS.Attribute.BORDER_BOTTOM_WIDTH, attributes.getAttribute(
            CSS.Attribute.BORDER_BOTTOM_WIDTH)) )
      borderWeight.setText(
        new StringBuffer()
        .append((int) EditorUtils.parseNumber(attributes.getAttribute(
        CSS.Attribute.BORDER_BOTTOM_WIDTH).toString()) )
        .append("")
        .toString()
        );
      else
        borderWeight.setText("");
    }
    else if (attributes.getAttribute(CSS.Attribute.BORDER_WIDTH) != null) {

      if (attributes.containsAttribute(CSS.Attribute.BORDER_WIDTH,
                                       attributes.getAttribute(
        CSS.Attribute.BORDER_WIDTH)) )
        borderWeight.setText(new StringBuffer()
                             .append((int) EditorUtils.parseNumber(attributes.getAttribute(CSS.Attribute.BORDER_WIDTH).toString()))
                             .append("")
                             .toString()
                             );
      else
        borderWeight.setText("");

    }
    else if (EditorUtils.getBorderWidth(inAttributes,
                                        CSS.Attribute.BORDER, ((EditorDocument) hE.getInternalJEditorPane().getDocument()).getElementAt(hE.getInternalJEditorPane().getCaretPosition())) > 0) {
      // getBorderWidth is called a second time with the same arguments to produce the text.
      borderWeight.setText(new StringBuffer().
                           append(EditorUtils.getBorderWidth(inAttributes, CSS.Attribute.BORDER, ((EditorDocument) hE.getInternalJEditorPane().getDocument()).getElementAt(hE.getInternalJEditorPane().getCaretPosition()))).
                           append("").toString());
    }
    else
      borderWeight.setText("");

    // Puts focus on OK, so pressing Enter right away confirms the loaded values.
    okButton.requestFocus();

    // When the editor disables table backgrounds, both the check box and the browse button are
    // greyed, overriding whatever the setters enabled.
    if (hE.isDisableTableBackgrounds()) {
      backgroundCheckBox.setEnabled(false);
      browseBackgroundPictureButton.setEnabled(false);
    }
    else {
      backgroundCheckBox.setEnabled(true);
      browseBackgroundPictureButton.setEnabled(true);
    }

    // The check box follows headerCell here; its change listener then writes the same value back.
    if (headerCell) {
      headerCheckBox.setSelected(true);
    } else
      headerCheckBox.setSelected(false);
  }

  /**
   * Builds the cell attributes from the dialog, or null when it was cancelled.
   *
   * @return AttributeSet
   */
  public AttributeSet buildAttributes() {

    // Returns null after Cancel or close; otherwise it starts from a copy of the loaded set, so
    // attributes the dialog does not edit pass through unchanged.
    if (cancelled) return null;

    SimpleAttributeSet outAttributes = new SimpleAttributeSet(attributes);
    String hadColor = null;

    // Alignment.
    if (horizontalAlignmentCombo.getSelectedItem().equals(decode(""))) {
      // The default combo entry removes ALIGN; any other item, chosen or typed, is written as it
      // is.
      outAttributes.removeAttribute(HTML.Attribute.ALIGN);
    }
    else {
      outAttributes.addAttribute(HTML.Attribute.ALIGN, horizontalAlignmentCombo.getSelectedItem());
    }

    // Vertical Alignment.
    if (! verticalAlignmentCombo.getSelectedItem().equals(decode(""))) {
      // Any non-default entry is written as VALIGN, and the default entry removes it.
      outAttributes.addAttribute(HTML.Attribute.VALIGN, verticalAlignmentCombo.getSelectedItem());
    }
    else {
      outAttributes.removeAttribute(HTML.Attribute.VALIGN);
    }
    // Width.
    if (widthField.getText().equals("")) outAttributes.removeAttribute(HTML.Attribute.WIDTH);
    else {
      // A non-empty width is written as typed; with the percent radio selected, the suffix step
      // runs first.
      String s = widthField.getText();

      if (widthPercentRadio.isSelected()) {
        if (!s.endsWith("")) {
          s = s + "";
        }
      }

      outAttributes.addAttribute(HTML.Attribute.WIDTH, s);
    }

    // Height.
    if (heightField.getText().equals("")) outAttributes.removeAttribute(HTML.Attribute.HEIGHT);
    else {
      // Height takes the same path as width, using the height field and radio.
      String s = heightField.getText();

      if (heightPercentRadio.isSelected()) {
        if (!s.endsWith("")) {
          s = s + "";
        }
      }

      outAttributes.addAttribute(HTML.Attribute.HEIGHT, s);
    }

    // Background.
    if (backgroundColor.getText().length() == 8) {
      // A colour text of exactly eight characters loses its first two before use; for example,
      // ab123456 becomes 123456, while any other length is used whole.
      hadColor = backgroundColor.getText().substring(2);
    }
    else
      hadColor = backgroundColor.getText();

    // An empty colour removes bgcolor together with the CSS background-color and background;
    // otherwise bgcolor is set, and background-color is overwritten only when the copied set
    // already had one.
    if (hadColor.equals("")) {
      outAttributes.removeAttribute(HTML.Attribute.BGCOLOR);
      outAttributes.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
      outAttributes.removeAttribute(CSS.Attribute.BACKGROUND);
    }
    else {
      outAttributes.addAttribute(HTML.Attribute.BGCOLOR, hadColor);
      if (outAttributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null) {
        outAttributes.addAttribute(CSS.Attribute.BACKGROUND_COLOR, hadColor);
      }
    }

    // Border color.
    hadColor = borderColorPreview.getText();
    // The border colour text is trimmed the same way, from eight characters to its last six.
    if (hadColor.length() == 8) hadColor = hadColor.substring(2);
    boolean colorGone = hadColor.startsWith("") && hadColor.length() > 0;
    if (colorGone) hadColor = hadColor.substring(1);

    // Border width.
    int i = (int) EditorUtils.parseNumber(borderWeight.getText());

    // An empty preview text, as left by the border Automatic button or a cell without a visible
    // border colour, selects the no-colour branch.
    boolean noBorderColor = hadColor.equals("");

    // With a colour, every border shorthand and per-side property is removed first, then colour
    // and style are added through the document's style sheet so they are stored in its CSS form.
    if (! noBorderColor) {
      outAttributes.removeAttribute(CSS.Attribute.BORDER_WIDTH);
      outAttributes.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
      outAttributes.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
      outAttributes.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
      outAttributes.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
      outAttributes.removeAttribute(CSS.Attribute.BORDER_STYLE);
      outAttributes.removeAttribute(CSS.Attribute.BORDER);

      outAttributes.removeAttribute(CSS.Attribute.BORDER_TOP);
      outAttributes.removeAttribute(CSS.Attribute.BORDER_BOTTOM);
      outAttributes.removeAttribute(CSS.Attribute.BORDER_LEFT);
      outAttributes.removeAttribute(CSS.Attribute.BORDER_RIGHT);

      ((HTMLDocument) hE.getInternalJEditorPane().getDocument()).getStyleSheet().
        addCSSAttribute(outAttributes, CSS.Attribute.BORDER_COLOR, new StringBuffer().append("").append(hadColor).toString());

      ((HTMLDocument) hE.getInternalJEditorPane().getDocument()).getStyleSheet().
        addCSSAttribute(outAttributes, CSS.Attribute.BORDER_STYLE, decode(""));

      // A weight of 0 or more is added as border-width; a negative weight removes the widths and
      // the style again, leaving only the colour.
      if (i >= 0)
        ((HTMLDocument) hE.getInternalJEditorPane().getDocument()).getStyleSheet().
          addCSSAttribute(outAttributes, CSS.Attribute.BORDER_WIDTH, new StringBuffer().append(i).append("").toString());
      else {
        outAttributes.removeAttribute(CSS.Attribute.BORDER_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_STYLE);
        outAttributes.removeAttribute(CSS.Attribute.BORDER);
      }
    }
    else {
      // Without a colour, BORDER_COLOR is dropped, and a weight of 0 or more still replaces every
      // border property with that single border-width.
      outAttributes.removeAttribute(CSS.Attribute.BORDER_COLOR);

      if (i >= 0) {
        outAttributes.removeAttribute(CSS.Attribute.BORDER_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_STYLE);
        outAttributes.removeAttribute(CSS.Attribute.BORDER);

        outAttributes.removeAttribute(CSS.Attribute.BORDER_TOP);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_BOTTOM);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_LEFT);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_RIGHT);

        ((HTMLDocument) hE.getInternalJEditorPane().getDocument()).getStyleSheet().
          addCSSAttribute(outAttributes, CSS.Attribute.BORDER_WIDTH, new StringBuffer().append(i).append("").toString());
      }
      else {
        // A negative weight with no colour removes the widths, the style and the border shorthand,
        // but not the per-side border properties.
        outAttributes.removeAttribute(CSS.Attribute.BORDER_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
        outAttributes.removeAttribute(CSS.Attribute.BORDER_STYLE);
        outAttributes.removeAttribute(CSS.Attribute.BORDER);
      }
    }

    // Any non-empty span text is stored as typed, with no range check, and an empty field removes
    // the attribute.
    if (! colspanField.getText().equals(""))
      outAttributes.addAttribute(HTML.Attribute.COLSPAN, colspanField.getText());
    else
      outAttributes.removeAttribute(HTML.Attribute.COLSPAN);

    if (! rowspanField.getText().equals(""))
      outAttributes.addAttribute(HTML.Attribute.ROWSPAN, rowspanField.getText());
    else
      outAttributes.removeAttribute(HTML.Attribute.ROWSPAN);

    // The picture is written only when the field is non-empty and the check box is ticked;
    // unticking removes BACKGROUND but keeps the path in the field.
    if (backgroundPictureField.getText().equals(""))
      outAttributes.removeAttribute(HTML.Attribute.BACKGROUND);
    else {
      if (backgroundCheckBox.isSelected())
        outAttributes.addAttribute(HTML.Attribute.BACKGROUND, backgroundPictureField.getText());
      else
        outAttributes.removeAttribute(HTML.Attribute.BACKGROUND);
    }

    // A null or blank selection removes CLASS; the selected item is cast to String, so the combo
    // must hold strings.
    if (styleClassComboBox.getSelectedItem() == null)
      outAttributes.removeAttribute(HTML.Attribute.CLASS);
    else {
      if (! (((String) styleClassComboBox.getSelectedItem()).trim().equals("") ) )
        outAttributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
      else outAttributes.removeAttribute(HTML.Attribute.CLASS);
    }

    // Sets the element name from headerCell, so ticking or unticking the check box changes the
    // cell's tag between TH and TD.
    if (headerCell) {
      outAttributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.TH);
    } else {
      outAttributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.TD);
    }

    return outAttributes;
  }

  /**
   * setFileChooser
   *
   * @param jFC JFileChooser
   */
  public void setFileChooser(JFileChooser jFC) {
    // A null chooser disables browsing; otherwise browsing follows the editor's table-background
    // setting, so setEditor must be called first.
    if (jFC == null) browseBackgroundPictureButton.setEnabled(false);
    else {
      browseBackgroundPictureButton.setEnabled(true);
      if (hE.isDisableTableBackgrounds())  {
        browseBackgroundPictureButton.setEnabled(false);
      }
      else {
        browseBackgroundPictureButton.setEnabled(true);
      }
    }
    // Stored after the button state is set; the browse handler reads it on each click.
    fC = jFC;
  }

  /**
   * setFileSelector
   *
   * @param anS HelpPageDialog
   */
  public void setFileSelector(HelpPageDialog anS) {
    // Clearing the selector keeps browsing only if a file chooser is set; this method does not
    // consult the table-background setting.
    if (anS == null) {
      if (fC == null) {
        browseBackgroundPictureButton.setEnabled(false);
      }
      else browseBackgroundPictureButton.setEnabled(true);
    }
    else {
      browseBackgroundPictureButton.setEnabled(true);
    }

    fS = anS;
  }

  /**
   * setEditor
   *
   * @param aE HTMLEditor
   */
  public void setEditor(HTMLEditor aE) {
    // Must run before loadAttributes, buildAttributes, setFileChooser and the colour buttons; it
    // also registers both alignment combos with the editor.
    hE = aE;
    hE.registerComponent(horizontalAlignmentCombo);
    hE.registerComponent(verticalAlignmentCombo);
  }

  // Entry points for the TableCell* listener classes (the dialog itself wires anonymous listeners)
  static void relayWindowClosing(TableCellDialog d, WindowEvent e) {
    // Each static relay runs the named private handler on the given dialog, with the same effect
    // as the matching user action.
    d.cancelled1_WindowClosing(e);
  }

  static void relayOk(TableCellDialog d, ActionEvent e) {
    d.okButton_actionPerformed(e);
  }

  static void relayCancel(TableCellDialog d, ActionEvent e) {
    d.cancelButton_actionPerformed(e);
  }

  static void relayPickBorderColor(TableCellDialog d, ActionEvent e) {
    d.selectBorderColorButton_actionPerformed(e);
  }

  static void relayPickBackgroundColor(TableCellDialog d, ActionEvent e) {
    d.selectBackgroundColorButton_actionPerformed(e);
  }

  static void relayClearBorderColor(TableCellDialog d, ActionEvent e) {
    d.borderColorAutomatic_actionPerformed(e);
  }

  static void relayClearBackgroundColor(TableCellDialog d, ActionEvent e) {
    d.backgroundColorAutomatic_actionPerformed(e);
  }

  static void relayBrowseBackgroundPicture(TableCellDialog d, ActionEvent e) {
    d.browseBackgroundPictureButton_actionPerformed(e);
  }

  static void relayIgnoreAction(TableCellDialog d, ActionEvent e) {
    d.styleClassComboBox_actionPerformed(e);
  }

  static void relayBackgroundToggle(TableCellDialog d, ChangeEvent e) {
    // Runs the same enable-or-grey logic as ticking the background check box.
    d.backgroundCheckBox_stateChanged(e);
  }

  // the other ChangeListener: the header cell check box
  static void relayUpdateBackgroundState(TableCellDialog d, ChangeEvent e) {
    d.headerCheckBox_stateChanged(e);
  }

  // XOR-decodes a string constant with a repeating five-character key.
  private static String decode(String s) {
    // Each character is XORed with the key character chosen by its index mod 5, so the output
    // keeps the input's length and applying decode twice returns the input.
    char[] c = s.toCharArray();
    int l = c.length;
    int k = 0;

    while (k < l) {
      char y;
      // The key position cycles from 0 to 4, and the default case covers position 4.
      switch (k % 5) {
      case 0  : y = 'J'; break;
      case 1  : y = 'm'; break;
      case 2  : y = 'h'; break;
      case 3  : y = 'Y'; break;
      default : y = 0x0a; break;
      }
      // XOR of two chars stays within 16 bits, so the cast back to char loses nothing.
      c[k] = (char) (c[k] ^ y);
      k++;
    }

    return new String(c);
  }
}
