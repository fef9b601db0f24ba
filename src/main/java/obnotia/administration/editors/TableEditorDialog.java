/*
 * Edits the attributes of an HTML table as a modal Swing form: loadAttributes fills the controls
 * from an AttributeSet, the user changes them, and buildAttributes turns the controls back into a
 * new attribute set. It returns null when the dialog was cancelled or closed. Listener objects get
 * this dialog and reach its private handlers through static entry points; the handlers open a
 * shared color chooser, pick a background picture from one of three sources, or clear colors. The
 * editor must be set with setEditor before loadAttributes, the color buttons, setFileChooser and
 * buildAttributes run, since all of them use it without a null check.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.support.Displayable;
import obnotia.administration.editors.filechooser.EditorFileChooser;

public class TableEditorDialog extends JDialog {

    /**
     * One instance is attached to the five numeric text fields in both constructors, so all five
     * share the same key handling.
     */
    DigitOnlyKeyFilter keyListener = new DigitOnlyKeyFilter();

    /**
     * First picture source tried by browseBackgroundPicture; when it is set, the file chooser and
     * the help page dialog are never consulted.
     */
    Displayable imageChooser;
    /**
     * Second picture source, used only when imageChooser is null.
     */
    JFileChooser imageFileChooser;
    /**
     * Stored by loadAttributes; buildAttributes copies it as the base of its result, so
     * loadAttributes must be called before buildAttributes.
     */
    AttributeSet attributes;

    // set when the dialog was cancelled or closed; buildAttributes() then returns null
    boolean cancelled = false;

    /**
     * Supplies color parsing and formatting, relative paths, style classes, the shared color
     * chooser and the document's style sheet.
     */
    HTMLEditor editor;
    /**
     * Third picture source, used only when both imageChooser and imageFileChooser are null.
     */
    HelpPageDialog sourceChooser;
    /**
     * Set by setCaptionSelection, may be replaced by buildAttributes from the caption radio
     * buttons, and read back through getCaption.
     */
    String selectedCaption = null;

    /**
     * Filled by buildAttributes with the trimmed text of the description area.
     */
    String descriptionText = "";


    /** Creates new form TableEditorDialog */
    public TableEditorDialog(Frame parent, boolean modal) {
        // Builds the form, then styles the picture field to match the state of the unticked
        // background check box.
        super(parent, true);
        initComponents();
        // Uses the dialog color, the same color onBackgroundToggled uses for the unticked state,
        // so the field looks inactive from the start.
        backgroundPictureField.setBackground(getBackground());
        selectBorderColorButton.setEnabled(true);
        // Opaque so the label's background color shows the chosen border color; clearBorderColor
        // and loadAttributes turn this off when no color is set.
        borderColorPreview.setOpaque(true);
        // The same listener goes on every field whose value is written as a plain number.
        borderWidthField.addKeyListener(keyListener);
        heightField.addKeyListener(keyListener);
        cellSpacingField.addKeyListener(keyListener);
        widthField.addKeyListener(keyListener);
        cellPaddingField.addKeyListener(keyListener);

        // A null preferred size makes the text area compute its size from its content, so the
        // scroll pane can grow its view as text is added.
        descriptionArea.setPreferredSize(null);
    }

    /** Creates new form TableEditorDialog */
    public TableEditorDialog(Dialog parent, boolean modal) {
        // Same setup as the Frame constructor, for dialogs owned by another dialog.
        super(parent, true);
        initComponents();
        backgroundPictureField.setBackground(getBackground());
        selectBorderColorButton.setEnabled(true);
        borderColorPreview.setOpaque(true);
        borderWidthField.addKeyListener(keyListener);
        heightField.addKeyListener(keyListener);
        cellSpacingField.addKeyListener(keyListener);
        widthField.addKeyListener(keyListener);
        cellPaddingField.addKeyListener(keyListener);

        descriptionArea.setPreferredSize(null);
    }

    /**
     * Creates and places every control with absolute coordinates and gives labels their text. The
     * coordinates are not scaled, while setSize scales the window.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        widthGroup = new ButtonGroup();
        heightGroup = new ButtonGroup();
        captionPositionGroup = new ButtonGroup();
        contentPanel = new JPanel();
        captionLabel = new JLabel();
        titleSeparator = new JSeparator();
        alignmentLabel = new JLabel();
        alignmentCombo = new JComboBox();
        borderStyleLabel = new JLabel();
        borderWidthField = new JTextField();
        borderColorLabel = new JLabel();
        lowerSeparator = new JSeparator();
        widthField = new JTextField();
        widthHeader = new JLabel();
        heightHeader = new JLabel();
        heightField = new JTextField();
        widthPixelsRadio = new JRadioButton();
        widthPercentRadio = new JRadioButton();
        heightPercentRadio = new JRadioButton();
        heightPixelsRadio = new JRadioButton();
        backgroundCheckBox = new JCheckBox();
        cellPaddingField = new JTextField();
        cellPaddingLabel = new JLabel();
        cellSpacingField = new JTextField();
        cellSpacingLabel = new JLabel();
        upperSeparator = new JSeparator();
        borderLabel = new JLabel();
        borderWidthLabel = new JLabel();
        selectBorderColorButton = new JButton();
        borderColorPreview = new JLabel();
        backgroundPictureField = new JTextField();
        browseBackgroundPictureButton = new JButton();
        backgroundColorLabel = new JLabel();
        backgroundColorPreview = new JLabel();
        selectBackgroundColorButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        backgroundColorAutomatic = new JButton();
        styleClassLabel = new JLabel();
        styleClassComboBox = new JComboBox();
        borderColorAutomatic = new JButton();
        descriptionLabel = new JLabel();
        descriptionScrollPane = new JScrollPane();
        descriptionArea = new JTextArea();
        captionDefaultRadio = new JRadioButton();
        captionRightRadio = new JRadioButton();
        captionPositionLabel = new JLabel();

        // Routes the window close button to the listener, so closing the window takes the same
        // cancel path as the cancel button.
        setTitle(xorDecode(""));
        setResizable(false);
        addWindowListener(new TableEditorDialogCloseAdapter(this));

        // With a null layout nothing is placed automatically, so every component added below must
        // get setBounds or it stays at zero size and is invisible.
        contentPanel.setLayout(null);

        captionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        captionLabel.setText(xorDecode(""));
        contentPanel.add(captionLabel);
        captionLabel.setBounds(10, 10, 128, 16);
        contentPanel.add(titleSeparator);
        titleSeparator.setBounds(150, 21, 320, 2);

        alignmentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        alignmentLabel.setText(xorDecode(""));
        contentPanel.add(alignmentLabel);
        alignmentLabel.setBounds(10, 40, 140, 16);

        // Editable, so the user may type a value that is not in the list; buildAttributes writes
        // whatever item is selected into the ALIGN attribute.
        alignmentCombo.setEditable(true);
        alignmentCombo.setModel(new DefaultComboBoxModel(new String[] { xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""), xorDecode("") }));
        contentPanel.add(alignmentCombo);
        alignmentCombo.setBounds(160, 38, 100, 22);

        borderStyleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderStyleLabel.setText(xorDecode(""));
        contentPanel.add(borderStyleLabel);
        borderStyleLabel.setBounds(20, 180, 110, 16);

        // Enter in the border width field fires this listener; the width itself is read later by
        // buildAttributes.
        borderWidthField.addActionListener(new TableSizeListener(this));

        contentPanel.add(borderWidthField);
        borderWidthField.setBounds(200, 147, 28, 24);

        borderColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderColorLabel.setText(xorDecode(""));
        contentPanel.add(borderColorLabel);
        borderColorLabel.setBounds(10, 210, 120, 16);
        contentPanel.add(lowerSeparator);
        lowerSeparator.setBounds(142, 222, 328, 2);

        contentPanel.add(widthField);
        widthField.setBounds(270, 48, 70, 24);

        widthHeader.setText(xorDecode(""));
        contentPanel.add(widthHeader);
        widthHeader.setBounds(270, 30, 70, 16);

        heightHeader.setText(xorDecode(""));
        contentPanel.add(heightHeader);
        heightHeader.setBounds(270, 80, 70, 16);

        contentPanel.add(heightField);
        heightField.setBounds(270, 100, 70, 24);

        // Pixels is the default unit; the button group keeps exactly one of the two width radios
        // selected.
        widthPixelsRadio.setSelected(true);
        widthPixelsRadio.setText(xorDecode(""));
        widthGroup.add(widthPixelsRadio);
        contentPanel.add(widthPixelsRadio);
        widthPixelsRadio.setBounds(340, 30, 150, 24);

        widthPercentRadio.setText(xorDecode(""));
        widthGroup.add(widthPercentRadio);
        contentPanel.add(widthPercentRadio);
        widthPercentRadio.setBounds(340, 50, 150, 24);

        heightPercentRadio.setText(xorDecode(""));
        heightGroup.add(heightPercentRadio);
        contentPanel.add(heightPercentRadio);
        heightPercentRadio.setBounds(340, 100, 150, 24);



        // Height defaults to pixels as well, in its own group, so the width and height units
        // change independently.
        heightPixelsRadio.setSelected(true);
        heightPixelsRadio.setText(xorDecode(""));
        heightGroup.add(heightPixelsRadio);
        contentPanel.add(heightPixelsRadio);
        heightPixelsRadio.setBounds(340, 80, 150, 24);

        backgroundCheckBox.setText(xorDecode(""));
        // The change listener enables or disables the picture field whenever the check box state
        // changes.
        backgroundCheckBox.addChangeListener(new TableOptionChangeListener(this));

        contentPanel.add(backgroundCheckBox);
        backgroundCheckBox.setBounds(30, 270, 308, 24);

        // Each field and button below gets its own listener object, each constructed with this
        // dialog.
        cellPaddingField.addActionListener(new TableOptionListener(this));

        contentPanel.add(cellPaddingField);
        cellPaddingField.setBounds(160, 70, 60, 22);

        cellPaddingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        cellPaddingLabel.setText(xorDecode(""));
        contentPanel.add(cellPaddingLabel);
        cellPaddingLabel.setBounds(10, 70, 140, 16);

        cellSpacingField.addActionListener(new TableAlignmentListener(this));

        contentPanel.add(cellSpacingField);
        cellSpacingField.setBounds(160, 100, 60, 22);

        cellSpacingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        cellSpacingLabel.setText(xorDecode(""));
        contentPanel.add(cellSpacingLabel);
        cellSpacingLabel.setBounds(10, 100, 140, 16);
        contentPanel.add(upperSeparator);
        upperSeparator.setBounds(144, 142, 324, 2);

        borderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderLabel.setText(xorDecode(""));
        contentPanel.add(borderLabel);
        borderLabel.setBounds(10, 130, 120, 16);

        borderWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderWidthLabel.setText(xorDecode(""));
        contentPanel.add(borderWidthLabel);
        borderWidthLabel.setBounds(10, 150, 180, 16);

        selectBorderColorButton.setText(xorDecode(""));
        // The border color button opens the shared color chooser, seeded with the current preview
        // color.
        selectBorderColorButton.addActionListener(new TableBorderColorListener(this));

        contentPanel.add(selectBorderColorButton);
        selectBorderColorButton.setBounds(220, 180, 120, 26);

        borderColorPreview.setHorizontalAlignment(SwingConstants.CENTER);

        contentPanel.add(borderColorPreview);
        borderColorPreview.setBounds(140, 180, 60, 20);

        contentPanel.add(backgroundPictureField);
        backgroundPictureField.setBounds(30, 300, 308, 24);

        browseBackgroundPictureButton.setText(xorDecode(""));
        // The browse button is also enabled or disabled by setImageChooser, setFileChooser,
        // setSourceChooser and loadAttributes.
        browseBackgroundPictureButton.addActionListener(new TableBrowsePictureListener(this));

        contentPanel.add(browseBackgroundPictureButton);
        browseBackgroundPictureButton.setBounds(350, 298, 120, 26);

        backgroundColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        backgroundColorLabel.setText(xorDecode(""));
        contentPanel.add(backgroundColorLabel);
        backgroundColorLabel.setBounds(10, 240, 100, 16);

        backgroundColorPreview.setHorizontalAlignment(SwingConstants.CENTER);
        backgroundColorPreview.setText(xorDecode(""));
        // Opaque so that a chosen color shows as the label's background.
        backgroundColorPreview.setOpaque(true);

        contentPanel.add(backgroundColorPreview);
        backgroundColorPreview.setBounds(120, 240, 70, 16);

        selectBackgroundColorButton.setText(xorDecode(""));
        selectBackgroundColorButton.addActionListener(new TableBackgroundColorListener(this));

        contentPanel.add(selectBackgroundColorButton);
        selectBackgroundColorButton.setBounds(220, 240, 120, 26);

        okButton.setText(xorDecode(""));
        // The OK button has both an action listener and a mouse listener.
        okButton.addActionListener(new TableAcceptListener(this));
        okButton.addMouseListener(new TableEditorOkMouseListener(this));

        contentPanel.add(okButton);
        okButton.setBounds(224, 482, 120, 26);

        cancelButton.setText(xorDecode(""));
        cancelButton.addActionListener(new TableCancelListener(this));

        contentPanel.add(cancelButton);
        cancelButton.setBounds(354, 482, 120, 26);
        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(24, 472, 449, 2);

        backgroundColorAutomatic.setText(xorDecode(""));
        // Clears the background color preview; its empty text later makes buildAttributes remove
        // every background color attribute.
        backgroundColorAutomatic.addActionListener(new TableClearBackgroundColorListener(this));

        contentPanel.add(backgroundColorAutomatic);
        backgroundColorAutomatic.setBounds(350, 240, 120, 26);

        styleClassLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        styleClassLabel.setText(xorDecode(""));
        contentPanel.add(styleClassLabel);
        styleClassLabel.setBounds(18, 336, 156, 22);

        styleClassComboBox.setEditable(true);
        // Makes the combo box a focus cycle root.
        styleClassComboBox.setFocusCycleRoot(true);
        // When the combo box takes focus, the input verifier of the component that had focus is
        // not run first.
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        styleClassComboBox.addActionListener(new TableStyleListener(this));

        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(192, 336, 278, 24);

        borderColorAutomatic.setText(xorDecode(""));
        // Clears both the border color and the border width.
        borderColorAutomatic.addActionListener(new TableClearBorderColorListener(this));

        contentPanel.add(borderColorAutomatic);
        borderColorAutomatic.setBounds(350, 180, 120, 26);

        descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        descriptionLabel.setText(xorDecode(""));
        contentPanel.add(descriptionLabel);
        descriptionLabel.setBounds(26, 410, 146, 24);

        descriptionArea.setToolTipText(xorDecode(""));
        // The text area sits in a scroll pane so long descriptions scroll inside the fixed 282 by
        // 60 area.
        descriptionScrollPane.setViewportView(descriptionArea);

        contentPanel.add(descriptionScrollPane);
        descriptionScrollPane.setBounds(192, 404, 282, 60);

        // The default caption position starts selected; setCaptionSelection and buildAttributes
        // read and change this pair of radios.
        captionDefaultRadio.setSelected(true);
        captionDefaultRadio.setText(xorDecode(""));
        captionPositionGroup.add(captionDefaultRadio);
        contentPanel.add(captionDefaultRadio);
        captionDefaultRadio.setBounds(226, 372, 116, 24);

        captionRightRadio.setText(xorDecode(""));
        captionPositionGroup.add(captionRightRadio);
        contentPanel.add(captionRightRadio);
        captionRightRadio.setBounds(352, 372, 120, 24);

        captionPositionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        captionPositionLabel.setText(xorDecode(""));
        contentPanel.add(captionPositionLabel);
        captionPositionLabel.setBounds(26, 372, 146, 26);

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        // Packs to the preferred size; setVisible later replaces this with a fixed scaled size.
        pack();
    }

    private void onBorderWidthAction(ActionEvent actionEvent) {
    }

    private void resetBackgroundColor(ActionEvent actionEvent) {
    }

    private void resetBorderColor(ActionEvent actionEvent) {
    }

    /**
     * Clears the text, which is what buildAttributes reads as the border color. It also clears the
     * width field, so buildAttributes then removes the BORDER attribute as well.
     */
    private void clearBorderColor(ActionEvent actionEvent) {
        borderColorPreview.setText("");
        borderColorPreview.setBackground(getBackground());
        // A transparent label no longer shows a color, and chooseBorderColor then seeds the
        // chooser with null instead of the label background.
        borderColorPreview.setOpaque(false);
        borderWidthField.setText("");
    }

    private void onHeightAction(ActionEvent actionEvent) {
    }

    private void onOkMouseExited(MouseEvent mouseEvent) {
    }

    /**
     * Moves keyboard focus to the OK button.
     */
    private void focusOkButton(MouseEvent mouseEvent) {
        okButton.requestFocus();
    }

    /**
     * Empty text makes buildAttributes remove BGCOLOR, CSS background-color and CSS background;
     * transparency hides the old color.
     */
    private void clearBackgroundColor(ActionEvent actionEvent) {
        backgroundColorPreview.setText("");
        backgroundColorPreview.setOpaque(false);
    }


    /**
     * Enables the browse button as soon as a chooser is supplied; loadAttributes may disable it
     * again when the editor turns table backgrounds off.
     */
    public void setImageChooser(Displayable imageChooser) {
        this.imageChooser = imageChooser;
        browseBackgroundPictureButton.setEnabled(true);
    }

    /**
     * Tries the three picture sources in a fixed order: imageChooser, then imageFileChooser, then
     * sourceChooser. The first one that is not null handles the request and the method returns,
     * even when the user cancels it. Only the file chooser branch also ticks the background check
     * box.
     */
    private void browseBackgroundPicture(ActionEvent actionEvent) {
        String pictureName;
        String imagePath;
        if (imageChooser != null) {
            // isCancelled is read right after show, so show must return only after the user has
            // finished choosing.
            imageChooser.show();
            if (imageChooser.isCancelled())
                return;
            try {
                // Any exception is printed and the field keeps its previous text.
                pictureName = imageChooser.getName();
                backgroundPictureField.setText(pictureName);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (imageFileChooser != null) {
            // The chooser is reset to an open dialog each time because the same instance may be
            // shared with other dialogs.
            imageFileChooser.setDialogType(imageFileChooser.OPEN_DIALOG);
            if (imageFileChooser instanceof EditorFileChooser) {
                ((EditorFileChooser) imageFileChooser).useImageFilter();
            }
            // Shown relative to this dialog, so it opens over it.
            int result = imageFileChooser.showOpenDialog(this);
            if (result == imageFileChooser.APPROVE_OPTION) {
                try {
                    // The selected file becomes a URL string, and the editor turns that into a
                    // path relative to the document. A failure is printed and the field keeps its
                    // old text.
                    backgroundPictureField.setText(editor.getRelativePath(imageFileChooser.getSelectedFile().toURL().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The box is ticked with doClick, so the change listener fires and enables the
                // picture field. This happens even when the path conversion above failed.
                if (!backgroundCheckBox.isSelected()) {
                    backgroundCheckBox.doClick();
                }
            }
            return;
        }
        if (sourceChooser == null)
            return;
        try {
            // Blocks while the help page dialog is shown; getTarget then returns the chosen
            // target, or null when nothing was picked.
            sourceChooser.setVisible(true);
            imagePath = sourceChooser.getTarget();
            if (imagePath != null) {
                // Uses the same relative path conversion as the file chooser branch, but leaves
                // the check box unchanged.
                backgroundPictureField.setText(editor.getRelativePath(imagePath));
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * The field keeps its text when disabled; buildAttributes writes the BACKGROUND attribute only
     * while the box is ticked.
     */
    private void onBackgroundToggled(ChangeEvent changeEvent) {
        if (backgroundCheckBox.isSelected()) {
            backgroundPictureField.setEnabled(true);
            backgroundPictureField.setBackground(java.awt.Color.white);
        } else {
            backgroundPictureField.setEnabled(false);
            backgroundPictureField.setBackground(getBackground());
        }
    }

    /**
     * Shows the color chooser stored on the editor, creating it on first use, and shows a
     * confirmed color in the background preview. The preview's text, produced by
     * editor.colorToString, is the value buildAttributes later writes.
     */
    private void chooseBackgroundColor(ActionEvent actionEvent) {

        if (editor.colorChooserDialog == null) {

            // The ColorChooserDialog constructor needs a Frame or a Dialog owner. For a window,
            // windowForComponent returns its owner, so the chooser is owned by the same window as
            // this dialog.
            if (SwingUtilities.windowForComponent(this) instanceof Frame) {
                editor.colorChooserDialog = new ColorChooserDialog((Frame) SwingUtilities.windowForComponent(this), true,
                        editor.getTranslatedString(xorDecode("")));

            } else {
                editor.colorChooserDialog = new ColorChooserDialog((Dialog) SwingUtilities.windowForComponent(this), true,
                        editor.getTranslatedString(xorDecode("")));
            }

        }
        // The title is set on every call because the chooser instance is shared and may still
        // carry another caller's title.
        editor.colorChooserDialog.setTitle(editor.getTranslatedString(xorDecode("")));

        // Opacity tells whether a color is set: an opaque preview seeds the chooser with its
        // color, a transparent one with null.
        if (backgroundColorPreview.isOpaque()) editor.colorChooserDialog.setInitialColor(backgroundColorPreview.getBackground());
        else editor.colorChooserDialog.setInitialColor(null);
        editor.prepareDialog(editor.colorChooserDialog);
        editor.colorChooserDialog.setVisible(true);
        // Only an OK result with a non-null color changes the preview; cancelling leaves the
        // previous color in place.
        if (editor.colorChooserDialog.getResult() == ColorChooserDialog.RESULT_OK) {
            java.awt.Color color = editor.colorChooserDialog.getSelectedColor();
            if (color == null)
                return;
            backgroundColorPreview.setBackground(color);
            backgroundColorPreview.setOpaque(true);
            backgroundColorPreview.setText(editor.colorToString(color));

        }

    }

    /**
     * Same flow as chooseBackgroundColor, but for the border color preview.
     */
    private void chooseBorderColor(ActionEvent actionEvent) {
        if (editor.colorChooserDialog == null) {

            if (SwingUtilities.windowForComponent(this) instanceof Frame) {
                editor.colorChooserDialog = new ColorChooserDialog((Frame) SwingUtilities.windowForComponent(this), true,
                        editor.getTranslatedString(xorDecode("")));

            } else {
                editor.colorChooserDialog = new ColorChooserDialog((Dialog) SwingUtilities.windowForComponent(this), true,
                        editor.getTranslatedString(xorDecode("")));
            }

        }
        editor.colorChooserDialog.setTitle(editor.getTranslatedString(xorDecode("")));

        // As with the background preview, transparency means no border color, so the chooser
        // starts with null.
        if (borderColorPreview.isOpaque()) editor.colorChooserDialog.setInitialColor(borderColorPreview.getBackground());
        else editor.colorChooserDialog.setInitialColor(null);
        editor.prepareDialog(editor.colorChooserDialog);
        editor.colorChooserDialog.setVisible(true);
        if (editor.colorChooserDialog.getResult() == ColorChooserDialog.RESULT_OK) {
            java.awt.Color color = editor.colorChooserDialog.getSelectedColor();
            if (color == null)
                return;
            borderColorPreview.setBackground(color);
            borderColorPreview.setOpaque(true);
            // This text is what buildAttributes turns into the CSS border color.
            borderColorPreview.setText(editor.colorToString(color));
            if (borderWidthField.getText().trim().equals(""))
                borderWidthField.setText("");

        }

    }

    /**
     * Marks the dialog as cancelled so buildAttributes returns null. The flag is set in the same
     * event handler, before the caller blocked on a modal setVisible(true) continues.
     */
    private void cancelDialog(ActionEvent evt) {
        setVisible(false);
        cancelled = true;
        dispose();
    }

    private void acceptDialog(ActionEvent evt) {
        // Clearing the flag matters when the dialog is reused after an earlier cancel; otherwise
        // buildAttributes would still return null.
        cancelled = false;
        setVisible(false);
        dispose();
    }

    /**
     * Closing the window counts as cancelling.
     */
    private void closeDialog(WindowEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
    }


    /**
     * Scales every requested size by EditorUtils.scaleFactor and truncates the result; with a
     * factor of 1.5, the 520 by 560 used in setVisible becomes 780 by 840.
     */
    public void setSize(int w, int h) {
        super.setSize((int) (w * EditorUtils.scaleFactor), (int) (h * EditorUtils.scaleFactor));
    }

    public void setVisible(boolean visible) {
        // Applies the fixed scaled size on every call, both when showing and when hiding.
        setSize(520, 560);
        if (visible) {
            // Centers the dialog on its owner: x = owner x + owner width / 2 − dialog width / 2.
            // For example, an owner at x 100 and 800 wide with a 520 wide dialog gives 100 + 400 −
            // 260 = 240. getLocationOnScreen requires the owner to be showing on screen.
            setLocation((int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2),
                    (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2));
        }
        super.setVisible(visible);
    }

    public void setDescription(String text) {
        // Resets the preferred size so the area sizes itself to the new text.
        descriptionArea.setPreferredSize(null);
        descriptionArea.setText(text);
    }

    /**
     * Stores the caption value and selects the matching radio button. Null selects the default
     * radio. Otherwise the value is compared case-insensitively with two fixed values; a value
     * that matches neither leaves the radios as they were but is still stored.
     */
    public void setCaptionSelection(String selection) {
        if (selection == null) {
            captionDefaultRadio.setSelected(true);
            selectedCaption = selection;
            return;
        }
        if (selection.equalsIgnoreCase(xorDecode(""))) {
            captionRightRadio.setSelected(true);
            selectedCaption = selection;
            return;
        }
        if (selection.equalsIgnoreCase(xorDecode("")))
            captionDefaultRadio.setSelected(true);
        selectedCaption = selection;
    }

    public String getCaption() {
        // Returns the stored value, which buildAttributes may have replaced, so it should be read
        // after buildAttributes.
        return selectedCaption;
    }

    /**
     * Fills every control from the attribute set. Each property follows the same pattern: read the
     * HTML attribute, fall back to its CSS equivalent where one is read, and show the value only
     * when containsAttribute confirms it on the set. Otherwise the control is cleared or reset to
     * its default. Ends by rebuilding the style class list and applying the editor's table
     * background switch.
     */
    public void loadAttributes(AttributeSet attrs) {
        // Both names refer to the same set from here on; the checks below mix attrs and
        // attributes.
        this.attributes = attrs;

        // creating background attribute
        String backgroundAtt = (String) attrs.getAttribute(HTML.Attribute.BACKGROUND);
        if (backgroundAtt == null) {
            Object backgroundTest = attrs.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);
            if (backgroundTest != null) {
                backgroundAtt = backgroundTest.toString();
            }
        }
        // The check box is toggled with doClick only when its state differs from the wanted one,
        // so the change listener updates the picture field's enabled state.
        if (backgroundAtt != null) {
            if (attributes.containsAttribute(HTML.Attribute.BACKGROUND, backgroundAtt)) {
                backgroundPictureField.setText(backgroundAtt);
                if (!backgroundCheckBox.isSelected())
                    backgroundCheckBox.doClick();
            } else {
                backgroundPictureField.setText("");
                if (backgroundCheckBox.isSelected())
                    backgroundCheckBox.doClick();
            }
        } else {
            backgroundPictureField.setText("");
            if (backgroundCheckBox.isSelected())
                backgroundCheckBox.doClick();
        }
        // creating bgcolor attribute
        String bgcolorAtt = (String) attrs.getAttribute(HTML.Attribute.BGCOLOR);
        // Falls back to the CSS background-color value, converted to a string.
        if (bgcolorAtt == null && (attrs.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null))
            bgcolorAtt = attrs.getAttribute(CSS.Attribute.BACKGROUND_COLOR).toString();

        if (bgcolorAtt != null) {
            try {
                // The color is accepted if it is confirmed under the HTML bgcolor key or the CSS
                // background-color key. The text is shown as is and the editor parses it for the
                // swatch.
                if (attributes.containsAttribute(HTML.Attribute.BGCOLOR, bgcolorAtt)) {
                    backgroundColorPreview.setText(bgcolorAtt);
                    backgroundColorPreview.setBackground(editor.parseColor(bgcolorAtt));
                    backgroundColorPreview.setOpaque(true);

                } else if (attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null &&
                        attributes.containsAttribute(CSS.Attribute.BACKGROUND_COLOR, attrs.getAttribute(CSS.Attribute.BACKGROUND_COLOR))) {
                    backgroundColorPreview.setText(bgcolorAtt);
                    backgroundColorPreview.setBackground(editor.parseColor(bgcolorAtt));
                    backgroundColorPreview.setOpaque(true);

                } else {
                    backgroundColorPreview.setText("");
                    backgroundColorPreview.setOpaque(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            backgroundColorPreview.setText("");
            backgroundColorPreview.setOpaque(false);
        }
        String bordercolorAtt = null;
        // The border color is read only from the CSS border-color attribute; there is no HTML
        // fallback.
        Object bordercolorObj = attrs.getAttribute(CSS.Attribute.BORDER_COLOR);
        if (bordercolorObj != null) {
            bordercolorAtt = bordercolorObj.toString();
            if (attributes.containsAttribute(CSS.Attribute.BORDER_COLOR, bordercolorObj)) {
                try {
                    borderColorPreview.setText(bordercolorAtt);
                    borderColorPreview.setBackground(editor.parseColor(bordercolorAtt));
                    borderColorPreview.setOpaque(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                borderColorPreview.setText("");
                borderColorPreview.setOpaque(false);
            }
        } else {
            borderColorPreview.setText("");
            borderColorPreview.setOpaque(false);
        }

        // setting the alignment
        String alignmentAtt = (String) attrs.getAttribute(HTML.Attribute.ALIGN);
        if (alignmentAtt != null) {
            if (!attributes.containsAttribute(HTML.Attribute.ALIGN, alignmentAtt))
                alignmentCombo.setSelectedItem(xorDecode(""));
            else {
                // The value is lower-cased before selection; the editable combo box accepts it
                // even if it is not one of its entries.
                alignmentCombo.setSelectedItem(alignmentAtt.toLowerCase());
            }
        } else {
            alignmentCombo.setSelectedItem(xorDecode(""));
        }
        // setting the border width field
        String borderWidthAtt = (String) attrs.getAttribute(HTML.Attribute.BORDER);

        // A missing BORDER attribute leaves the width field blank, so buildAttributes later
        // removes BORDER.
        if (borderWidthAtt != null)
            borderWidthField.setText(borderWidthAtt);
        else
            borderWidthField.setText("");

        // an empty border attribute may come with the width in the style attributes
        if (borderWidthAtt != null && borderWidthAtt.equals("")) {
            // setting the "border width" attribute
            Object styleAtt = attributes.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
            if (styleAtt != null) {
                // The parsed float length is truncated to an int, so a parsed 2.7 shows as 2.
                float tmpBorderWidthAtt = EditorUtils.parseLength(styleAtt.toString());
                borderWidthField.setText("" + (int) tmpBorderWidthAtt);
            } else {
                styleAtt = attributes.getAttribute(CSS.Attribute.BORDER_WIDTH);
                if (styleAtt != null) {
                    if (attributes.containsAttribute(CSS.Attribute.BORDER_WIDTH, attributes.getAttribute(CSS.Attribute.BORDER_WIDTH))) {
                        float tmpBorderWidthAtt = EditorUtils.parseLength(attributes.getAttribute(CSS.Attribute.BORDER_WIDTH).toString());
                        borderWidthField.setText("" + (int) tmpBorderWidthAtt);
                    } else {
                        borderWidthField.setText("");
                    }
                }
            }
        }

        // setting the "width:" attiribute
        String widthAtt = (String) attrs.getAttribute(HTML.Attribute.WIDTH);
        if (widthAtt == null) {
            Object widthObj = attrs.getAttribute(CSS.Attribute.WIDTH);
            if (widthObj != null) {
                widthAtt = widthObj.toString();
            }
        }
        if (widthAtt == null || widthAtt.equals("")) {
            widthField.setText("");
            widthPixelsRadio.setSelected(true);
        } else {
            if (!attributes.containsAttribute(HTML.Attribute.WIDTH, widthAtt) &&
                    (attributes.getAttribute(CSS.Attribute.WIDTH) == null
                            || !attributes.containsAttribute(CSS.Attribute.WIDTH, attributes.getAttribute(CSS.Attribute.WIDTH)))) {
                widthField.setText("");
                widthPixelsRadio.setSelected(true);
            } else {
                widthField.setText(widthAtt);

                if (widthAtt.endsWith("")) widthPercentRadio.setSelected(true);
                else
                    widthPixelsRadio.setSelected(true);
            }
        }
        // setting the "height:" attiribute
        String heightAtt = (String) attrs.getAttribute(HTML.Attribute.HEIGHT);
        if (heightAtt == null) {
            Object heightObj = attrs.getAttribute(CSS.Attribute.HEIGHT);
            if (heightObj != null) {
                heightAtt = heightObj.toString();
            }
        }
        if (heightAtt == null || heightAtt.equals("")) {
            heightField.setText(heightAtt);
            heightPixelsRadio.setSelected(true);
        } else {
            if (!attributes.containsAttribute(HTML.Attribute.HEIGHT, heightAtt) &&
                    (attributes.getAttribute(CSS.Attribute.HEIGHT) == null
                            || !attributes.containsAttribute(CSS.Attribute.HEIGHT, attributes.getAttribute(CSS.Attribute.HEIGHT)))) {
                heightField.setText(heightAtt);
                heightPixelsRadio.setSelected(true);
            } else {
                heightField.setText(heightAtt);

                if (heightAtt.endsWith("")) heightPercentRadio.setSelected(true);
                else
                    heightPixelsRadio.setSelected(true);
            }
        }

        // setting the "cellspacing" attiribute
        String cellspacingAtt = (String) attrs.getAttribute(HTML.Attribute.CELLSPACING);
        if (cellspacingAtt != null) {
            if (!attributes.containsAttribute(HTML.Attribute.CELLSPACING, cellspacingAtt))
                cellSpacingField.setText("");
            else {
                cellSpacingField.setText(cellspacingAtt);
            }
        } else {
            cellSpacingField.setText("");
        }
        // setting the "cellspadding" attiribute
        String cellpaddingAtt = (String) attrs.getAttribute(HTML.Attribute.CELLPADDING);
        if (cellpaddingAtt != null) {
            if (!attributes.containsAttribute(HTML.Attribute.CELLPADDING, cellpaddingAtt))
                cellPaddingField.setText("");
            else {
                cellPaddingField.setText(cellpaddingAtt);
            }
        } else {
            cellPaddingField.setText("");
        }

        // The class list is rebuilt from the editor on every load, so the selection below is made
        // against the current classes.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
        // setting the "class" attribute
        String classAtt = (String) attrs.getAttribute(HTML.Attribute.CLASS);
        if (classAtt != null) {
            if (!attributes.containsAttribute(HTML.Attribute.CLASS, classAtt))
                styleClassComboBox.setSelectedIndex(-1);
            else {
                styleClassComboBox.setSelectedItem(classAtt);
            }
        } else {
            styleClassComboBox.setSelectedIndex(-1);
        }
        styleClassComboBox.setRenderer(editor.getStyleClassRendererInstance());


        okButton.requestFocus();

        // Runs last, so the editor's switch overrides any earlier enabling by setImageChooser,
        // setFileChooser or setSourceChooser.
        if (editor.isDisableTableBackgrounds()) {
            backgroundCheckBox.setEnabled(false);
            browseBackgroundPictureButton.setEnabled(false);
        } else {
            backgroundCheckBox.setEnabled(true);
            browseBackgroundPictureButton.setEnabled(true);
        }
    }


    /**
     * Returns null after a cancel. Otherwise it copies the loaded attributes and, for each
     * control, adds its attribute or removes it when the control is blank, so clearing a field
     * deletes a value that was loaded. The original set passed to loadAttributes is not changed.
     */
    public AttributeSet buildAttributes() {
        if (cancelled)
            return null;
        SimpleAttributeSet attrs = new SimpleAttributeSet(attributes);
        // The description is captured into descriptionText, trimmed of leading and trailing
        // whitespace.
        descriptionText = descriptionArea.getText().trim();

        // One fixed combo entry means no alignment and removes ALIGN; any other selected item,
        // including typed text, is written as is.
        if (!alignmentCombo.getSelectedItem().equals(xorDecode("")))
            attrs.addAttribute(HTML.Attribute.ALIGN, alignmentCombo.getSelectedItem());
        else
            attrs.removeAttribute(HTML.Attribute.ALIGN);

        // width pixels and percents
        if (!widthField.getText().equals("")) {
            String widthS = "" + widthField.getText();

            // With the percent radio selected, the suffix is appended only when the text does not
            // already end with it, so it is never doubled.
            if (widthPercentRadio.isSelected()) {
                if (!widthS.endsWith("")) widthS += "";
            }
            attrs.addAttribute(HTML.Attribute.WIDTH, widthS);
        } else
            attrs.removeAttribute(HTML.Attribute.WIDTH);

        //height pexels and percents
        if (!heightField.getText().equals("")) {
            String heightS = "" + heightField.getText();

            if (heightPercentRadio.isSelected()) {
                if (!heightS.endsWith("")) heightS += "";
            }
            attrs.addAttribute(HTML.Attribute.HEIGHT, heightS);
        } else
            attrs.removeAttribute(HTML.Attribute.HEIGHT);

        // An eight-character preview text keeps only its last six characters; for example,
        // AB12CDEF becomes 12CDEF.
        int preview_length = backgroundColorPreview.getText().length();
        String bgcolorPreview = backgroundColorPreview.getText();
        if (preview_length == 8) {
            bgcolorPreview = bgcolorPreview.substring(2);
        }
        if (bgcolorPreview.equals("")) {
            attrs.removeAttribute(HTML.Attribute.BGCOLOR);
            attrs.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
            attrs.removeAttribute(CSS.Attribute.BACKGROUND);
        } else {
            // CSS background-color is overwritten only when the set already has one, so it cannot
            // contradict the new bgcolor value.
            attrs.addAttribute(HTML.Attribute.BGCOLOR, bgcolorPreview);
            if (attrs.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null) {
                attrs.addAttribute(CSS.Attribute.BACKGROUND_COLOR, bgcolorPreview);
            }
        }
        String bordercolorPreview = borderColorPreview.getText();
        preview_length = bordercolorPreview.length();
        if (preview_length == 8) {
            bordercolorPreview = bordercolorPreview.substring(2);
        }
        // A leading prefix is removed once; the length guard stops substring(1) from running on
        // empty text.
        if (bordercolorPreview.startsWith("") && bordercolorPreview.length() > 0) {
            bordercolorPreview = bordercolorPreview.substring(1);
        }
        // Three cases: no width removes BORDER; a width without a color writes a plain HTML
        // BORDER; a width with a color removes it here, and it is written again below as an empty
        // value with the width in CSS.
        if (borderWidthField.getText().equals("")) {
            attrs.removeAttribute(HTML.Attribute.BORDER);
        } else if (bordercolorPreview.equals("")) {
            attrs.addAttribute(HTML.Attribute.BORDER, borderWidthField.getText());
            attrs.removeAttribute(xorDecode(""));
        } else
            attrs.removeAttribute(HTML.Attribute.BORDER);

        // Without a border color, every CSS border property is stripped so they cannot override
        // the plain HTML border.
        if (bordercolorPreview.equals("")) {
            attrs.removeAttribute(CSS.Attribute.BORDER_COLOR);
            attrs.removeAttribute(CSS.Attribute.BORDER_WIDTH);

            attrs.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
            attrs.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
            attrs.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
            attrs.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
            attrs.removeAttribute(CSS.Attribute.BORDER_STYLE);

        } else {
            ((javax.swing.text.html.HTMLDocument) editor.getInternalJEditorPane().getDocument())
                    .getStyleSheet().addCSSAttribute(attrs, CSS.Attribute.BORDER_COLOR, bordercolorPreview);
            ((javax.swing.text.html.HTMLDocument) editor.getInternalJEditorPane().getDocument())
                    .getStyleSheet().addCSSAttribute(attrs, CSS.Attribute.BORDER_STYLE, xorDecode(""));
            if (!borderWidthField.getText().equals("")) {
                // The empty BORDER value marks a CSS-defined width; loadAttributes reads this form
                // back from the CSS border widths.
                attrs.addAttribute(HTML.Attribute.BORDER, "");
                ((javax.swing.text.html.HTMLDocument)
                        editor.getInternalJEditorPane().getDocument()).getStyleSheet()
                        .addCSSAttribute(attrs, CSS.Attribute.BORDER_WIDTH, borderWidthField.getText() + xorDecode(""));
            } else {
                ((javax.swing.text.html.HTMLDocument)
                        editor.getInternalJEditorPane().getDocument()).getStyleSheet()
                        .addCSSAttribute(attrs, CSS.Attribute.BORDER_WIDTH, xorDecode(""));
            }
        }

        if (!cellPaddingField.getText().equals("")) {
            attrs.addAttribute(HTML.Attribute.CELLPADDING, cellPaddingField.getText());
        } else {
            attrs.removeAttribute(HTML.Attribute.CELLPADDING);
        }

        if (!cellSpacingField.getText().equals("")) {
            attrs.addAttribute(HTML.Attribute.CELLSPACING, cellSpacingField.getText());
        } else {
            attrs.removeAttribute(HTML.Attribute.CELLSPACING);
        }

        // The picture is written only when the field has text and the check box is ticked;
        // otherwise BACKGROUND is removed.
        if (backgroundPictureField.getText().equals("")) {
            attrs.removeAttribute(HTML.Attribute.BACKGROUND);
        } else {
            if (backgroundCheckBox.isSelected()) {
                attrs.addAttribute(HTML.Attribute.BACKGROUND, backgroundPictureField.getText());
            } else {
                attrs.removeAttribute(HTML.Attribute.BACKGROUND);
            }
        }

        // A null selection, for example after setSelectedIndex(-1) in loadAttributes, removes the
        // CLASS attribute.
        if (styleClassComboBox.getSelectedItem() != null) {
            attrs.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        } else {
            attrs.removeAttribute(HTML.Attribute.CLASS);
        }

        // The caption value is replaced by a fixed value for the right radio. For the default
        // radio it is replaced only if a caption was set, so a null caption stays null.
        if (captionRightRadio.isSelected()) {
            selectedCaption = xorDecode("");
        } else if (captionDefaultRadio.isSelected() && selectedCaption != null) {
            selectedCaption = xorDecode("");
        }
        return attrs;
    }

    /**
     * Uses editor when the chooser is not null, so setEditor must come first. A null chooser
     * disables the browse button even if another picture source is set.
     */
    public void setFileChooser(JFileChooser imageFileChooser) {
        if (imageFileChooser == null) {
            browseBackgroundPictureButton.setEnabled(false);
        } else {
            browseBackgroundPictureButton.setEnabled(true);
            if (editor.isDisableTableBackgrounds()) {
                browseBackgroundPictureButton.setEnabled(false);
            } else {
                browseBackgroundPictureButton.setEnabled(true);
            }
        }
        this.imageFileChooser = imageFileChooser;
    }

    /**
     * Clearing the help page source keeps the browse button enabled only while a file chooser is
     * present.
     */
    public void setSourceChooser(HelpPageDialog sourceChooser) {
        if (sourceChooser == null) {
            if (imageFileChooser == null) {
                browseBackgroundPictureButton.setEnabled(false);
            } else {
                browseBackgroundPictureButton.setEnabled(true);
            }
        } else {
            browseBackgroundPictureButton.setEnabled(true);
        }
        this.sourceChooser = sourceChooser;
    }

    /**
     * Stores the editor and registers the alignment combo box with it; this must come before any
     * method that uses the editor.
     */
    public void setEditor(HTMLEditor editor) {
        this.editor = editor;
        this.editor.registerComponent(alignmentCombo);
    }

    // Entry points for the listener classes, which cannot reach the private handlers
    static void handleWindowClosing(TableEditorDialog dialog, WindowEvent event) {
        dialog.closeDialog(event);
    }

    static void handleSizeAction(TableEditorDialog dialog, ActionEvent event) {
        dialog.onBorderWidthAction(event);
    }

    // cell padding, cell spacing and style class are read by buildAttributes(); Enter does nothing
    static void handleOptionAction(TableEditorDialog dialog, ActionEvent event) {
    }

    static void handleAlignmentAction(TableEditorDialog dialog, ActionEvent event) {
    }

    static void handleStyleAction(TableEditorDialog dialog, ActionEvent event) {
    }

    /**
     * The background check box's state changes are forwarded to onBackgroundToggled.
     */
    static void handleOptionChange(TableEditorDialog dialog, ChangeEvent event) {
        dialog.onBackgroundToggled(event);
    }

    static void chooseBorderColor(TableEditorDialog dialog, ActionEvent event) {
        dialog.chooseBorderColor(event);
    }

    static void chooseBackgroundColor(TableEditorDialog dialog, ActionEvent event) {
        dialog.chooseBackgroundColor(event);
    }

    static void browseBackgroundPicture(TableEditorDialog dialog, ActionEvent event) {
        dialog.browseBackgroundPicture(event);
    }

    static void clearBorderColor(TableEditorDialog dialog, ActionEvent event) {
        dialog.clearBorderColor(event);
    }

    static void clearBackgroundColor(TableEditorDialog dialog, ActionEvent event) {
        dialog.clearBackgroundColor(event);
    }

    /**
     * Both accept and cancel end in dispose; the cancelled flag they set is what buildAttributes
     * checks.
     */
    static void acceptDialog(TableEditorDialog dialog, ActionEvent event) {
        dialog.acceptDialog(event);
    }

    static void cancelDialog(TableEditorDialog dialog, ActionEvent event) {
        dialog.cancelDialog(event);
    }

    static void handleOkMouseClicked(TableEditorDialog dialog, MouseEvent event) {
        dialog.focusOkButton(event);
    }

    static void handleOkMouseExited(TableEditorDialog dialog, MouseEvent event) {
        dialog.onOkMouseExited(event);
    }
    private JLabel captionLabel;
    private JSeparator titleSeparator;
    private JLabel alignmentLabel;
    private JComboBox alignmentCombo;
    private JRadioButton captionRightRadio;
    private JTextField borderWidthField;
    private JLabel borderStyleLabel;
    private JSeparator lowerSeparator;
    private JTextField widthField;
    private JLabel widthHeader;
    private JLabel heightHeader;
    private JTextField heightField;
    private JRadioButton widthPixelsRadio;
    private JRadioButton widthPercentRadio;
    private JRadioButton heightPercentRadio;
    private JRadioButton heightPixelsRadio;
    private JCheckBox backgroundCheckBox;
    private JTextField cellPaddingField;
    private JLabel cellPaddingLabel;
    private JTextField cellSpacingField;
    private JLabel cellSpacingLabel;
    private JSeparator upperSeparator;
    private JLabel borderLabel;
    private JLabel borderWidthLabel;
    private JButton selectBorderColorButton;
    /**
     * Its text holds the border color value for buildAttributes, and its opacity records whether a
     * color is set.
     */
    private JLabel borderColorPreview;
    private JTextField backgroundPictureField;
    private JButton browseBackgroundPictureButton;
    private JLabel backgroundColorLabel;
    /**
     * Used like borderColorPreview, for the table background color.
     */
    private JLabel backgroundColorPreview;
    private JButton selectBackgroundColorButton;
    private JButton okButton;
    private JButton cancelButton;
    private JSeparator bottomSeparator;
    private JButton backgroundColorAutomatic;
    private JLabel styleClassLabel;
    /**
     * Its model is replaced on every loadAttributes call.
     */
    private JComboBox styleClassComboBox;
    private JButton borderColorAutomatic;
    private JLabel descriptionLabel;
    private JScrollPane descriptionScrollPane;
    private JRadioButton captionDefaultRadio;
    private JLabel borderColorLabel;
    private JLabel captionPositionLabel;
    private JTextArea descriptionArea;
    private ButtonGroup widthGroup;
    private ButtonGroup heightGroup;
    private ButtonGroup captionPositionGroup;
    private JPanel contentPanel;
    // End of variables declaration//GEN-END:variables


    private static String xorDecode(String str) {
		// Each character is XORed with key of its index. The result has the same length as the
		// input, and applying the method twice gives back the input because XOR undoes itself.
		char[] chars = str.toCharArray();
		for (int i=0, len=chars.length; i < len; i++) {
			chars[i] ^= key(i);
		}
		return new String(chars);
	}

	private static char key(int idx) {
		// The key repeats every five positions, so positions i and i + 5 get the same value; for
		// example, index 7 gives 7 % 5 = 2 and uses the third case. Indexes are never negative
		// here, so the remainder is always 0 to 4.
		switch(idx % 5) {
			case 0: return 0x4f;
			case 1: return 0x68;
			case 2: return 0x16;
			case 3: return 0x78;
			default: return 0x59;
		}
	}


}
