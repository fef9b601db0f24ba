/*
 * Lets the user edit the margins, line height, text indent, background colour, border colour and
 * width, and style class of an HTML element in a Swing dialog. The caller first hands over the
 * editor and the document, then passes the element's current attribute set to loadAttributes,
 * which fills the fields. After the dialog closes, getAttributes returns null unless OK was
 * pressed; otherwise it returns a copy of the loaded set rewritten from the fields. Both colour
 * buttons share one colour chooser cached on the editor. Each colour swatch label holds its colour
 * twice, as its background and as hex text, and getAttributes reads these back.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Properties dialog for the style attributes of selected elements
 */
public class StyleAttributesDialog extends javax.swing.JDialog
{
    /**
     * The set last passed to loadAttributes. getAttributes starts from a copy of it, so
     * loadAttributes has to run before getAttributes.
     */
    AttributeSet attr;
    /**
     * Set to true only by onOk and to false only by onCancel; closing the window leaves it
     * unchanged. getAttributes returns null while it is false.
     */
    boolean confirmed = false;
    /**
     * Its style sheet converts margin and line-height text into CSS attribute values in
     * getAttributes, so setDocument must be called before a non-empty margin or line height is
     * read back.
     */
    HTMLDocument document;
    /**
     * Supplies the shared colour chooser, colour parsing, the style class list and renderer, and
     * the pane whose style sheet the border attributes go through. loadAttributes and both colour
     * buttons dereference it, so setEditor must come before them.
     */
    HTMLEditor editor;

    /** Creates new form StyleAttributesDialog */
    public StyleAttributesDialog(java.awt.Frame parent, boolean modal)
    {
        super(parent,modal);
        initComponents();
        // Every component is placed with fixed bounds inside null layouts, so the window is made
        // non-resizable once the form is built.
        setResizable(false);
    }

    /** Creates new form StyleAttributesDialog */
    public StyleAttributesDialog(java.awt.Dialog parent, boolean modal)
    {
        // Same construction as the Frame-owned constructor, for owners that are themselves
        // dialogs.
        super(parent,modal);
        initComponents();
        setResizable(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        mainPanel = new JPanel();
        marginPanel = new JPanel();
        marginBottomLabel = new JLabel();
        marginBottomField = new JTextField();
        marginRightLabel = new JLabel();
        marginLeftField = new JTextField();
        marginLeftLabel = new JLabel();
        marginRightField = new JTextField();
        marginTopLabel = new JLabel();
        marginTopField = new JTextField();
        borderWidthLabel = new JLabel();
        textIndentField = new JTextField();
        lineHeightLabel = new JLabel();
        lineHeightField = new JTextField();
        colorPanel = new JPanel();
        selectBackgroundColorButton = new JButton();
        automaticBackgroundColorButton = new JButton();
        backgroundColorLabel = new JLabel();
        backgroundColorSwatch = new JLabel();
        borderColorLabel = new JLabel();
        borderColorSwatch = new JLabel();
        selectBorderColorButton = new JButton();
        automaticBorderColorButton = new JButton();
        textIndentLabel = new JLabel();
        borderWidthField = new JTextField();
        styleClassLabel = new JLabel();
        styleClassComboBox = new JComboBox();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        setTitle(decryptString(""));
        // The adapter is handed this dialog as the instance it acts on.
        addWindowListener(new StyleAttributesDialogCloseAdapter(this));
        // With a null layout each child is placed only by its own setBounds call, given as x, y,
        // width and height in the parent panel's coordinates.
        mainPanel.setLayout(null);
        marginPanel.setLayout(null);
        marginPanel.setBorder(new TitledBorder(decryptString("")));
        marginBottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        marginBottomLabel.setText(decryptString(""));
        marginPanel.add(marginBottomLabel);
        marginBottomLabel.setBounds(10, 110, 100, 16);
        marginBottomField.addActionListener(new ViewCommandsRelay2(this));
        marginPanel.add(marginBottomField);
        marginBottomField.setBounds(120, 106, 60, 26);
        marginRightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        marginRightLabel.setText(decryptString(""));
        marginPanel.add(marginRightLabel);
        marginRightLabel.setBounds(180, 80, 130, 16);
        marginLeftField.addActionListener(new ViewCommandsRelay3(this));
        marginPanel.add(marginLeftField);
        marginLeftField.setBounds(120, 16, 60, 26);
        marginLeftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        marginLeftLabel.setText(decryptString(""));
        marginPanel.add(marginLeftLabel);
        marginLeftLabel.setBounds(10, 50, 100, 16);
        marginPanel.add(marginRightField);
        marginRightField.setBounds(120, 46, 60, 26);
        marginTopLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        marginTopLabel.setText(decryptString(""));
        marginPanel.add(marginTopLabel);
        marginTopLabel.setBounds(10, 80, 100, 16);
        marginPanel.add(marginTopField);
        marginTopField.setBounds(120, 76, 60, 26);
        borderWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderWidthLabel.setText(decryptString(""));
        marginPanel.add(borderWidthLabel);
        borderWidthLabel.setBounds(10, 20, 100, 16);
        marginPanel.add(textIndentField);
        textIndentField.setBounds(320, 80, 60, 26);
        lineHeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        lineHeightLabel.setText(decryptString(""));
        marginPanel.add(lineHeightLabel);
        lineHeightLabel.setBounds(200, 50, 110, 16);
        marginPanel.add(lineHeightField);
        lineHeightField.setBounds(320, 46, 60, 26);
        mainPanel.add(marginPanel);
        // The margin panel spans y 10 to 150 of mainPanel, and the colour panel is placed at y
        // 150, directly beneath it.
        marginPanel.setBounds(10, 10, 410, 140);
        colorPanel.setLayout(null);
        colorPanel.setBorder(new TitledBorder(decryptString("")));
        selectBackgroundColorButton.setText(decryptString(""));
        // Zero insets let the button text use the whole button width.
        selectBackgroundColorButton.setMargin(new Insets(0, 0, 0, 0));
        selectBackgroundColorButton.setPreferredSize(new Dimension(80, 26));
        selectBackgroundColorButton.addActionListener(new ViewCommandsRelay4(this));
        colorPanel.add(selectBackgroundColorButton);
        selectBackgroundColorButton.setBounds(190, 30, 100, 26);
        automaticBackgroundColorButton.setText(decryptString(""));
        automaticBackgroundColorButton.setMargin(new Insets(0, 0, 0, 0));
        automaticBackgroundColorButton.setPreferredSize(new Dimension(80, 26));
        automaticBackgroundColorButton.addActionListener(new ViewCommandsRelay5(this));
        colorPanel.add(automaticBackgroundColorButton);
        automaticBackgroundColorButton.setBounds(300, 30, 100, 26);
        backgroundColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        backgroundColorLabel.setText(decryptString(""));
        colorPanel.add(backgroundColorLabel);
        backgroundColorLabel.setBounds(-10, 30, 140, 16);
        colorPanel.add(backgroundColorSwatch);
        backgroundColorSwatch.setBounds(140, 30, 50, 20);
        borderColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderColorLabel.setText(decryptString(""));
        colorPanel.add(borderColorLabel);
        borderColorLabel.setBounds(10, 70, 120, 16);
        colorPanel.add(borderColorSwatch);
        borderColorSwatch.setBounds(140, 70, 50, 20);
        selectBorderColorButton.setText(decryptString(""));
        selectBorderColorButton.setMargin(new Insets(0, 0, 0, 0));
        selectBorderColorButton.setPreferredSize(new Dimension(80, 26));
        selectBorderColorButton.addActionListener(new ViewCommandsRelay6(this));
        colorPanel.add(selectBorderColorButton);
        selectBorderColorButton.setBounds(190, 70, 100, 26);
        automaticBorderColorButton.setText(decryptString(""));
        automaticBorderColorButton.setMargin(new Insets(0, 0, 0, 0));
        automaticBorderColorButton.setPreferredSize(new Dimension(80, 26));
        automaticBorderColorButton.addActionListener(new ViewCommandsRelay7(this));
        colorPanel.add(automaticBorderColorButton);
        automaticBorderColorButton.setBounds(300, 70, 100, 26);
        textIndentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        textIndentLabel.setText(decryptString(""));
        colorPanel.add(textIndentLabel);
        textIndentLabel.setBounds(10, 110, 120, 16);
        borderWidthField.addActionListener(new ViewCommandsRelay8(this));
        colorPanel.add(borderWidthField);
        borderWidthField.setBounds(192, 104, 80, 28);
        mainPanel.add(colorPanel);
        colorPanel.setBounds(10, 150, 410, 150);
        styleClassLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        styleClassLabel.setText(decryptString(""));
        mainPanel.add(styleClassLabel);
        styleClassLabel.setBounds(10, 310, 90, 16);
        // Editable so that a class not in the editor's list can be typed; getAttributes takes
        // whatever item is selected or typed.
        styleClassComboBox.setEditable(true);
        // The combo box can take focus without first running the input verifier of the current
        // focus owner.
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        mainPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(110, 310, 180, 24);
        // mainPanel fills the CENTER of the content pane's BorderLayout, and buttonPanel takes
        // SOUTH below it.
        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
        // OK and Cancel are lined up against the right edge in the order they are added.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        okButton.setText(decryptString(""));
        okButton.setMargin(new Insets(0, 0, 0, 0));
        okButton.setPreferredSize(new Dimension(120, 26));
        okButton.addActionListener(new ViewCommandsRelay1(this));
        buttonPanel.add(okButton);
        cancelButton.setText(decryptString(""));
        cancelButton.setMargin(new Insets(0, 0, 0, 0));
        cancelButton.setPreferredSize(new Dimension(120, 26));
        cancelButton.addActionListener(new ViewCommandsRelay9(this));
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
        // pack sizes the window from preferred sizes, but every setVisible call replaces that size
        // with a fixed, scaled 440 by 440.
        pack();
    }//GEN-END:initComponents

    private void onAutomaticBorderColor(ActionEvent evt)//GEN-FIRST:event_automaticBorderColorButtonActionPerformed
    {//GEN-HEADEREND:event_automaticBorderColorButtonActionPerformed
        // An empty text and a transparent swatch mean no border colour. getAttributes tests the
        // text, so clearing it drops the colour, and the width field is cleared along with it.
        borderColorSwatch.setText("");
        borderColorSwatch.setOpaque(false);
        borderWidthField.setText("");
    }//GEN-LAST:event_automaticBorderColorButtonActionPerformed

    private void chooseBorderColor(ActionEvent evt)//GEN-FIRST:event_selectBorderColorButtonActionPerformed
    {//GEN-HEADEREND:event_selectBorderColorButtonActionPerformed
        // The chooser is created once and kept on the editor, so every caller using that editor
        // shares it, and its owner is fixed by whichever call creates it first.
        if (editor.colorChooserDialog == null)
        {
            // windowForComponent starts at this dialog's parent, so it yields the window that owns
            // this dialog, and the instanceof test picks the ColorChooserDialog constructor that
            // matches its type.
            if (SwingUtilities.windowForComponent(this) instanceof Frame)
                editor.colorChooserDialog = new ColorChooserDialog
                            (
                                (Frame)SwingUtilities.windowForComponent(this),true,
                                editor.getTranslatedString(decryptString(""))
                            );
            else
                editor.colorChooserDialog = new ColorChooserDialog
                            (
                                (Dialog)SwingUtilities.windowForComponent(this),
                                true,editor.getTranslatedString(decryptString(""))
                            );
        }
        // The title is set on every call because chooseBackgroundColor retitles the same shared
        // instance.
        editor.colorChooserDialog.setTitle(editor.getTranslatedString(decryptString("")));
        // An opaque swatch means a colour is set, so the chooser starts from it; otherwise it
        // starts with no colour.
        if (borderColorSwatch.isOpaque())
        {
            editor.colorChooserDialog.setInitialColor(borderColorSwatch.getBackground());
        }
        else
        {
            editor.colorChooserDialog.setInitialColor(null);
        }
        editor.prepareDialog(editor.colorChooserDialog);
        editor.colorChooserDialog.setVisible(true);
        // Only an OK result with a non-null colour changes the swatch, so cancelling keeps the
        // previous colour.
        if (editor.colorChooserDialog.getResult() == ColorChooserDialog.RESULT_OK)
        {
            Color color = editor.colorChooserDialog.getSelectedColor();
            if (color == null)
                return;
            borderColorSwatch.setBackground(color);
            borderColorSwatch.setOpaque(true);
            // Example: Color(255, 0, 0) has getRGB 0xFFFF0000, so the text becomes "ffff0000".
            // getAttributes later drops the two alpha digits to get "ff0000".
            borderColorSwatch.setText(Integer.toHexString(color.getRGB()));
            if (borderWidthField.getText().trim().equals(""))
                borderWidthField.setText("");
        }
    }//GEN-LAST:event_selectBorderColorButtonActionPerformed

    private void onAutomaticBackgroundColor(ActionEvent evt)//GEN-FIRST:event_automaticBackgroundColorButtonActionPerformed
    {//GEN-HEADEREND:event_automaticBackgroundColorButtonActionPerformed
        // Same clearing as for the border colour, except that the border width field is not
        // touched.
        backgroundColorSwatch.setText("");
        backgroundColorSwatch.setOpaque(false);
    }//GEN-LAST:event_automaticBackgroundColorButtonActionPerformed

    private void chooseBackgroundColor(ActionEvent evt)//GEN-FIRST:event_selectBackgroundColorButtonActionPerformed
    {//GEN-HEADEREND:event_selectBackgroundColorButtonActionPerformed
        // Same lazy creation of the editor's shared chooser as in chooseBorderColor, with its
        // owner taken from this dialog's owning window.
        if (editor.colorChooserDialog == null)
        {
            if (SwingUtilities.windowForComponent(this) instanceof Frame)
                editor.colorChooserDialog = new ColorChooserDialog
                            (
                                (Frame)SwingUtilities.windowForComponent(this),
                                true,
                                editor.getTranslatedString(decryptString(""))
                            );
            else
                editor.colorChooserDialog = new ColorChooserDialog
                            (
                                (Dialog)SwingUtilities.windowForComponent(this),
                                true,
                                editor.getTranslatedString(decryptString(""))
                            );
        }
        // Retitled on each use because the border colour button shares this chooser instance.
        editor.colorChooserDialog.setTitle(editor.getTranslatedString(decryptString("")));
        if (backgroundColorSwatch.isOpaque())
        {
            editor.colorChooserDialog.setInitialColor(backgroundColorSwatch.getBackground());
        }
        else
        {
            editor.colorChooserDialog.setInitialColor(null);
        }
        editor.prepareDialog(editor.colorChooserDialog);
        editor.colorChooserDialog.setVisible(true);
        if (editor.colorChooserDialog.getResult() == ColorChooserDialog.RESULT_OK)
        {
            Color color = editor.colorChooserDialog.getSelectedColor();
            if (color == null)
                return;
            backgroundColorSwatch.setBackground(color);
            backgroundColorSwatch.setOpaque(true);
            // For the background, getAttributes uses this text only to test whether it is empty;
            // the colour itself comes from the swatch background set just above.
            backgroundColorSwatch.setText(Integer.toHexString(color.getRGB()));
        }
    }//GEN-LAST:event_selectBackgroundColorButtonActionPerformed

    private void onBorderWidthFieldAction(ActionEvent evt)//GEN-FIRST:event_borderWidthFieldActionPerformed//GEN-LAST:event_borderWidthFieldActionPerformed
    {
    }

    private void onMarginLeftFieldAction(ActionEvent evt)//GEN-FIRST:event_marginLeftFieldActionPerformed//GEN-LAST:event_marginLeftFieldActionPerformed
    {
    }

    private void onMarginBottomFieldAction(ActionEvent evt)//GEN-FIRST:event_marginBottomFieldActionPerformed//GEN-LAST:event_marginBottomFieldActionPerformed
    {
    }

    private void onOk(ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {//GEN-HEADEREND:event_okButtonActionPerformed
        // The result is marked confirmed before hiding. For a modal dialog the caller's
        // setVisible(true) returns once it is hidden, and dispose releases the window while the
        // fields keep their text for getAttributes.
        confirmed = true;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    private void onCancel(ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
        // Cancel clears confirmed, so getAttributes returns null even if OK was pressed at some
        // earlier showing.
        confirmed = false;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void onWindowClosing(WindowEvent evt)//GEN-FIRST:event_onWindowClosing
    {//GEN-HEADEREND:event_onWindowClosing
        // Hides and disposes the same way as Cancel but leaves confirmed as it was.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_onWindowClosing

    /**
    * @param args the command line arguments
    */
    public static void main(String args[])
    {
        // Stand-alone launch owned by a new frame that is never shown; no editor or document is
        // set.
        new StyleAttributesDialog(new javax.swing.JFrame(),true).setVisible(true);
    }

    public void setSize(int width, int height)
    {
        // Both sides are multiplied by the scale factor and truncated by the int cast; with a
        // factor of 1.5, a 440 by 440 request becomes 660 by 660.
        super.setSize
        (
            (int)(width * EditorUtils.scaleFactor),
            (int)(height * EditorUtils.scaleFactor)
        );
    }

    public void setVisible(boolean visible)
    {
        // The size is reset through the scaling override on every call, including when hiding. The
        // isShowing test matters because getLocationOnScreen throws when the parent is not on
        // screen.
        setSize(440, 440);
        // centred over the parent when it is on the screen (the test main's frame is not)
        if (visible && getParent().isShowing())
            setLocation((int) (getParent().getLocationOnScreen().x +
                               getParent().getBounds().getWidth() / 2 -
                               getBounds().getWidth() / 2),
                        (int) (getParent().getLocationOnScreen().y +
                               getParent().getBounds().getHeight() / 2 -
                               getBounds().getHeight() / 2));
        // Centring example: a parent at x 100 that is 800 wide and a dialog 440 wide give x = 100
        // + 400 - 220 = 280. The dialog is positioned before super.setVisible, so it first appears
        // already centred; for a modal dialog this call blocks until it is hidden.
        super.setVisible(visible);
    }

    public void loadAttributes(final AttributeSet newAttr)
    {
        // Each field is written on every load, with absent values clearing it, so nothing shown
        // from an earlier load remains.
        attr = newAttr;
        // A value is used only if getAttribute returns non-null and the set also confirms it holds
        // that exact key and value pair. The CSS key is tried first; if it fails, the HtmlKeys key
        // is tried under the same test.
        Object value = attr.getAttribute(CSS.Attribute.MARGIN_LEFT);
        if (value != null && attr.containsAttribute(CSS.Attribute.MARGIN_LEFT,
                                                    value))
            marginLeftField.setText(value.toString());
        else if (attr.getAttribute(HtmlKeys.ATTR_MARGIN_LEFT) != null &&
                 attr.containsAttribute(HtmlKeys.ATTR_MARGIN_LEFT,
                                        attr.getAttribute(HtmlKeys.ATTR_MARGIN_LEFT)))
            marginLeftField.setText(attr.getAttribute
                                    (HtmlKeys.ATTR_MARGIN_LEFT).toString());
        else
            marginLeftField.setText("");
        // Right, top and bottom margins follow the same CSS-then-HtmlKeys order as the left
        // margin.
        value = attr.getAttribute(CSS.Attribute.MARGIN_RIGHT);
        if (value != null && attr.containsAttribute(CSS.Attribute.MARGIN_RIGHT,
                                                    value))
            marginRightField.setText(value.toString());
        else if (attr.getAttribute(HtmlKeys.ATTR_MARGIN_RIGHT) != null &&
                 attr.containsAttribute(HtmlKeys.ATTR_MARGIN_RIGHT,
                                        attr.getAttribute(HtmlKeys.ATTR_MARGIN_RIGHT)))
            marginRightField.setText(attr.getAttribute
                                     (HtmlKeys.ATTR_MARGIN_RIGHT).toString());
        else
            marginRightField.setText("");
        value = attr.getAttribute(CSS.Attribute.MARGIN_TOP);
        if (value != null && attr.containsAttribute(CSS.Attribute.MARGIN_TOP,
                                                    value))
            marginTopField.setText(value.toString());
        else if (attr.getAttribute(HtmlKeys.ATTR_MARGIN_TOP) != null &&
                 attr.containsAttribute(HtmlKeys.ATTR_MARGIN_TOP,
                                        attr.getAttribute(HtmlKeys.ATTR_MARGIN_TOP)))
            marginTopField.setText(attr.getAttribute
                                   (HtmlKeys.ATTR_MARGIN_TOP).toString());
        else
            marginTopField.setText("");
        value = attr.getAttribute(CSS.Attribute.MARGIN_BOTTOM);
        if (value != null && attr.containsAttribute(CSS.Attribute.MARGIN_BOTTOM,
                                                    value))
            marginBottomField.setText(value.toString());
        else if (attr.getAttribute(HtmlKeys.ATTR_MARGIN_BOTTOM) != null &&
                 attr.containsAttribute(HtmlKeys.ATTR_MARGIN_BOTTOM,
                                        attr.getAttribute(HtmlKeys.ATTR_MARGIN_BOTTOM)))
            marginBottomField.setText(attr.getAttribute
                                      (HtmlKeys.ATTR_MARGIN_BOTTOM).toString());
        else
            marginBottomField.setText("");
        // Line height and text indent have no HtmlKeys fallback; only their CSS keys are read.
        value = attr.getAttribute(CSS.Attribute.LINE_HEIGHT);
        if (value != null && attr.containsAttribute(CSS.Attribute.LINE_HEIGHT,
                                                    value))
            lineHeightField.setText(value.toString());
        else
            lineHeightField.setText("");
        value = attr.getAttribute(CSS.Attribute.TEXT_INDENT);
        if (value != null && attr.containsAttribute(CSS.Attribute.TEXT_INDENT,
                                                    value))
            textIndentField.setText(value.toString());
        else
            textIndentField.setText("");
        // The swatch text gets the raw attribute string, and its background gets whatever
        // parseColor returns. The swatch turns opaque only once parsing has succeeded.
        value = attr.getAttribute(CSS.Attribute.BACKGROUND_COLOR);
        if (value != null && attr.containsAttribute
            (CSS.Attribute.BACKGROUND_COLOR, value))
        {
            // An exception from parseColor is printed and not rethrown, so the remaining fields
            // are still loaded; the text already set on the swatch stays.
            try
            {
                backgroundColorSwatch.setText(value.toString());
                backgroundColorSwatch.setBackground
                (
                    editor.parseColor
                    (
                        value.toString()
                    )
                );
                backgroundColorSwatch.setOpaque(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // No colour gives an empty text and a transparent swatch, which is the state
            // getAttributes reads as no background colour.
            backgroundColorSwatch.setText("");
            backgroundColorSwatch.setOpaque(false);
        }
        // The border colour is loaded under the same rules as the background colour, into its own
        // swatch.
        value = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
        if (value != null && attr.containsAttribute(CSS.Attribute.BORDER_COLOR,
                                                    value))
        {
            try
            {
                borderColorSwatch.setText(value.toString());
                borderColorSwatch.setBackground
                (
                    editor.parseColor
                    (
                        value.toString()
                    )
                );
                borderColorSwatch.setOpaque(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            borderColorSwatch.setText("");
            borderColorSwatch.setOpaque(false);
        }
        // A fresh model is built on each load, so the list follows the editor's current classes.
        styleClassComboBox.setModel(new DefaultComboBoxModel
                                    (editor.getStyleClasses()));
        // value is reused here for the class, which is cast to String.
        value = (String) attr.getAttribute(HTML.Attribute.CLASS);
        // Because the combo box is editable, setSelectedItem shows the class even when it is not
        // in the editor's list. Index -1 leaves the box empty.
        if (value != null && attr.containsAttribute(HTML.Attribute.CLASS, value))
            styleClassComboBox.setSelectedItem(value);
        else
            styleClassComboBox.setSelectedIndex(-1);
        styleClassComboBox.setRenderer(editor.getStyleClassRendererInstance());
        // When all four side widths are present, the bottom width stands for all of them;
        // otherwise the shorthand BORDER_WIDTH key is tried.
        if (attr.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH) != null &&
            attr.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH) != null &&
            attr.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH) != null &&
            attr.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH) != null)
        {
            // The width goes through parseSize and an int cast; if parseSize returns 2.5, the
            // field shows "2".
            if (attr.containsAttribute
                (
                    CSS.Attribute.BORDER_BOTTOM_WIDTH,
                    attr.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH)
                ))
                borderWidthField.setText
                (
                    (
                        (int)EditorUtils.parseSize(attr.getAttribute
                                (CSS.Attribute.BORDER_BOTTOM_WIDTH).toString())
                    )
                + ""
                );
            else
                borderWidthField.setText("");
        }
        else if
        (
            (value = attr.getAttribute(CSS.Attribute.BORDER_WIDTH)) != null &&
            attr.containsAttribute
            (
                CSS.Attribute.BORDER_WIDTH,
                attr.getAttribute(CSS.Attribute.BORDER_WIDTH)
            )
        )
        {

            // The shorthand width is converted the same way as the bottom width above, truncated
            // to an int before being shown.
            borderWidthField.setText
            (
                (
                    (int)EditorUtils.parseSize(attr.getAttribute
                            (CSS.Attribute.BORDER_WIDTH).toString())
                )
            + ""
            );
        }
        else
            borderWidthField.setText("");
        // Focus starts on the OK button rather than in one of the text fields.
        okButton.requestFocus();
    }

    public AttributeSet getAttributes()
    {
        // A cancelled or merely closed dialog gives null instead of an attribute set.
        if (!confirmed)
            return null;
        // Works on a copy of the loaded set, so attributes the dialog does not edit are carried
        // over. loadAttributes must have run first.
        SimpleAttributeSet tmpAttrs = new SimpleAttributeSet(attr);
        // An empty margin removes the value under all three keys, CSS, HtmlKeys and StyleKeys, so
        // no other form of that margin is left in the result.
        if (marginLeftField.getText().equals(""))
        {
            tmpAttrs.removeAttribute(CSS.Attribute.MARGIN_LEFT);
            tmpAttrs.removeAttribute(HtmlKeys.ATTR_MARGIN_LEFT);
            tmpAttrs.removeAttribute(StyleKeys.ATTR_MARGIN_LEFT);
        }
        else
        {
            // The old CSS value is removed first. A number is written as its Float text plus a
            // suffix, so "12" becomes "12.0" followed by the suffix; text that Float.parseFloat
            // rejects, such as "1.5em", reaches the style sheet unchanged in the catch branch.
            tmpAttrs.removeAttribute(CSS.Attribute.MARGIN_LEFT);
            try
            {
                // Uses the style sheet of the document given to setDocument.
                document.getStyleSheet().addCSSAttribute
                (
                    tmpAttrs,
                    CSS.Attribute.MARGIN_LEFT,
                    (Float.parseFloat(marginLeftField.getText()))
                    + decryptString("")
                );
            }
            catch (Throwable e)
            {
                document.getStyleSheet().addCSSAttribute
                (
                    tmpAttrs,
                    CSS.Attribute.MARGIN_LEFT,
                    marginLeftField.getText()
                );
            }
        }
        // Right, top and bottom margins follow exactly the same rules as the left margin.
        if (marginRightField.getText().equals(""))
        {
            tmpAttrs.removeAttribute(CSS.Attribute.MARGIN_RIGHT);
            tmpAttrs.removeAttribute(HtmlKeys.ATTR_MARGIN_RIGHT);
            tmpAttrs.removeAttribute(StyleKeys.ATTR_MARGIN_RIGHT);
        }
        else
        {
            tmpAttrs.removeAttribute(CSS.Attribute.MARGIN_RIGHT);
            try
            {
                document.getStyleSheet().addCSSAttribute
                (
                    tmpAttrs,
                    CSS.Attribute.MARGIN_RIGHT,
                    (Float.parseFloat(marginRightField.getText()))
                    + decryptString("")
                );
            }
            catch (Throwable e)
            {
                document.getStyleSheet().addCSSAttribute
                (
                    tmpAttrs,
                    CSS.Attribute.MARGIN_RIGHT,
                    marginRightField.getText()
                );
            }
        }
        if (marginTopField.getText().equals(""))
        {
            tmpAttrs.removeAttribute(CSS.Attribute.MARGIN_TOP);
            tmpAttrs.removeAttribute(HtmlKeys.ATTR_MARGIN_TOP);
            tmpAttrs.removeAttribute(StyleKeys.ATTR_MARGIN_TOP);
        }
        else
        {
            tmpAttrs.removeAttribute(CSS.Attribute.MARGIN_TOP);
            try
            {
                document.getStyleSheet().addCSSAttribute
                (
                    tmpAttrs,
                    CSS.Attribute.MARGIN_TOP,
                    (Float.parseFloat(marginTopField.getText()))
                    + decryptString("")
                );
            }
            catch (Throwable e)
            {
                document.getStyleSheet().addCSSAttribute
                (
                    tmpAttrs,
                    CSS.Attribute.MARGIN_TOP,
                    marginTopField.getText()
                );
            }
        }
        // Bottom margin, under the same empty-or-number-or-raw rules.
        if (marginBottomField.getText().equals(""))
        {
            tmpAttrs.removeAttribute(CSS.Attribute.MARGIN_BOTTOM);
            tmpAttrs.removeAttribute(HtmlKeys.ATTR_MARGIN_BOTTOM);
            tmpAttrs.removeAttribute(StyleKeys.ATTR_MARGIN_BOTTOM);
        }
        else
        {
            tmpAttrs.removeAttribute(CSS.Attribute.MARGIN_BOTTOM);
            try
            {
                document.getStyleSheet().addCSSAttribute
                (
                    tmpAttrs,
                    CSS.Attribute.MARGIN_BOTTOM,
                    (Float.parseFloat(marginBottomField.getText()))
                    + decryptString("")
                );
            }
            catch (Throwable e)
            {
                document.getStyleSheet().addCSSAttribute
                (
                    tmpAttrs,
                    CSS.Attribute.MARGIN_BOTTOM,
                    marginBottomField.getText()
                );
            }
        }
        // Line height is checked for blankness after trimming and then passed exactly as typed,
        // with no number conversion.
        if (lineHeightField.getText().trim().equals(""))
            tmpAttrs.removeAttribute(CSS.Attribute.LINE_HEIGHT);
        else
            document.getStyleSheet().addCSSAttribute
            (
                tmpAttrs,
                CSS.Attribute.LINE_HEIGHT,
                lineHeightField.getText()
            );
        // Text indent uses the same number-or-raw rule as the margins. It is stored with
        // addAttribute directly, so the value is a plain String and does not go through the style
        // sheet.
        if (textIndentField.getText().equals(""))
            tmpAttrs.removeAttribute(CSS.Attribute.TEXT_INDENT);
        else
        {
            tmpAttrs.removeAttribute(CSS.Attribute.TEXT_INDENT);
            try
            {
                tmpAttrs.addAttribute
                (
                    CSS.Attribute.TEXT_INDENT,
                    (Float.parseFloat(textIndentField.getText()))
                    + decryptString("")
                );
            }
            catch (Throwable e)
            {
                tmpAttrs.addAttribute
                (
                    CSS.Attribute.TEXT_INDENT,
                    textIndentField.getText()
                );
            }
        }
        // The swatch text is either 8 hex digits from the chooser or the raw string from
        // loadAttributes, and an 8-digit text loses its alpha digits, so "ffff0000" becomes
        // "ff0000". Only its emptiness decides whether a background is written.
        String backgroundColorString =
            backgroundColorSwatch.getText();
        if (backgroundColorString.length() == 8)
            backgroundColorString = backgroundColorString.substring(2);
        if (!backgroundColorString.equals(""))
        {
            tmpAttrs.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
            // The CSS background key is removed first, and the colour is then taken from the
            // swatch background and stored under the StyleConstants background key.
            StyleConstants.setBackground
            (
                tmpAttrs,
                backgroundColorSwatch.getBackground()
            );
        }
        else
            tmpAttrs.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
        // The border colour text is stripped of alpha digits in the same way as the background
        // colour, and here the text itself is what gets written.
        String borderColorString =
            borderColorSwatch.getText();
        if (borderColorString.length() == 8)
            borderColorString = borderColorString.substring(2);
        // only a "#rrggbb" text has a prefix to drop; the chosen colour is already six digits here
        if (borderColorString.length() == 7 && borderColorString.startsWith(""))
            borderColorString = borderColorString.substring(1);
        // The width field is read once through parseSize, truncated to an int, and used by both
        // branches below.
        int borderWidth = (int)EditorUtils.parseSize(borderWidthField.getText());
        // With a border colour, the colour and a border style are written, and any width of 0 or
        // more is kept; a negative width removes every width key and the style.
        if (!borderColorString.equals(""))
        {
            ((HTMLDocument)editor.getInternalJEditorPane().getDocument())
            .getStyleSheet().addCSSAttribute
            (
                tmpAttrs,
                CSS.Attribute.BORDER_COLOR,
                "" + borderColorString
            );
            ((HTMLDocument)editor.getInternalJEditorPane().getDocument())
            .getStyleSheet().addCSSAttribute
            (
                tmpAttrs,
                CSS.Attribute.BORDER_STYLE,
                decryptString("")
            );
            // with a border color a zero width is still written out
            if (borderWidth >= 0)
                ((HTMLDocument)editor.getInternalJEditorPane().getDocument())
                .getStyleSheet().addCSSAttribute
                (
                    tmpAttrs,
                    CSS.Attribute.BORDER_WIDTH,
                    borderWidth + ""
                );
            else
            {
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_WIDTH);
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_STYLE);
            }
        }
        else
        {
            // Without a colour, only a positive width is written, so a width of 0 removes every
            // width key and the border style; with a colour, the same 0 would have been written
            // out.
            tmpAttrs.removeAttribute(CSS.Attribute.BORDER_COLOR);
            if (borderWidth > 0)
                ((HTMLDocument)editor.getInternalJEditorPane().getDocument())
                .getStyleSheet().addCSSAttribute
                (
                    tmpAttrs,
                    CSS.Attribute.BORDER_WIDTH,
                    borderWidth + ""
                );
            else
            {
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_WIDTH);
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
                tmpAttrs.removeAttribute(CSS.Attribute.BORDER_STYLE);
            }
        }
        // The class is stored as the selected or typed item, untrimmed, unless it is null or blank
        // after trimming, in which case the class attribute is removed.
        if (styleClassComboBox.getSelectedItem() != null &&
            !((String)styleClassComboBox.getSelectedItem()).trim().equals(""))
            tmpAttrs.addAttribute
            (
                HTML.Attribute.CLASS,
                styleClassComboBox.getSelectedItem()
            );
        else
            tmpAttrs.removeAttribute(HTML.Attribute.CLASS);
        // The returned set is the rewritten copy; the set held in attr is not changed.
        return tmpAttrs;
    }

    public void setDocument(HTMLDocument doc)
    {
        // Must be called before getAttributes if a margin or line height is filled in.
        this.document = doc;
    }

    public void setEditor(HTMLEditor editor)
    {
        // Must be called before loadAttributes or either colour button is used.
        this.editor = editor;
    }

    // Entry points for the separate listener classes, which cannot reach the private handlers
    static void relayWindowClosing(StyleAttributesDialog dialog, WindowEvent evt)
    {
        dialog.onWindowClosing(evt);
    }

    static void relayMarginBottomFieldAction(StyleAttributesDialog dialog, ActionEvent evt)
    {
        dialog.onMarginBottomFieldAction(evt);
    }

    static void relayMarginLeftFieldAction(StyleAttributesDialog dialog, ActionEvent evt)
    {
        dialog.onMarginLeftFieldAction(evt);
    }

    static void relayChooseBackgroundColor(StyleAttributesDialog dialog, ActionEvent evt)
    {
        dialog.chooseBackgroundColor(evt);
    }

    static void relayAutomaticBackgroundColor(StyleAttributesDialog dialog, ActionEvent evt)
    {
        dialog.onAutomaticBackgroundColor(evt);
    }

    static void relayChooseBorderColor(StyleAttributesDialog dialog, ActionEvent evt)
    {
        dialog.chooseBorderColor(evt);
    }

    static void relayAutomaticBorderColor(StyleAttributesDialog dialog, ActionEvent evt)
    {
        dialog.onAutomaticBorderColor(evt);
    }

    static void relayBorderWidthFieldAction(StyleAttributesDialog dialog, ActionEvent evt)
    {
        dialog.onBorderWidthFieldAction(evt);
    }

    static void relayCancel(StyleAttributesDialog dialog, ActionEvent evt)
    {
        dialog.onCancel(evt);
    }

    static void relayOk(StyleAttributesDialog dialog, ActionEvent evt)
    {
        dialog.onOk(evt);
    }

    private JLabel backgroundColorLabel;
    private JPanel mainPanel;
    private JTextField lineHeightField;
    private JLabel lineHeightLabel;
    private JLabel marginRightLabel;
    private JLabel marginLeftLabel;
    private JTextField marginTopField;
    private JTextField marginBottomField;
    private JLabel borderColorLabel;
    private JPanel colorPanel;
    private JButton automaticBorderColorButton;
    private JLabel styleClassLabel;
    private JTextField textIndentField;
    private JTextField marginLeftField;
    private JPanel marginPanel;
    private JTextField marginRightField;
    private JLabel textIndentLabel;
    private JTextField borderWidthField;
    /**
     * A label used as a colour swatch: its background holds the colour, its text holds the hex or
     * attribute string, and its opacity marks whether a colour is set.
     */
    private JLabel borderColorSwatch;
    private JComboBox styleClassComboBox;
    private JButton okButton;
    private JLabel marginTopLabel;
    private JLabel borderWidthLabel;
    private JButton automaticBackgroundColorButton;
    private JPanel buttonPanel;
    /**
     * Background colour swatch, following the same background, text and opacity rules as the
     * border swatch.
     */
    private JLabel backgroundColorSwatch;
    private JLabel marginBottomLabel;
    private JButton selectBackgroundColorButton;
    private JButton cancelButton;
    private JButton selectBorderColorButton;

    // XORs each character with a repeating five-value key
    private static String decryptString(String encryptedString)
    {
        // The result has the same length as the input, since each character is replaced in place.
        char[] charArray = encryptedString.toCharArray();
        int textLength = charArray.length;
        int charIndex = 0;
        while (charIndex < textLength)
        {
            int key;
            // The key repeats every five characters, so position 7 uses the same key as position
            // 2, because 7 % 5 = 2.
            switch (charIndex % 5)
            {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 89;
                    break;
            }
            // Because XOR with the same key undoes itself, running the method twice on a string
            // gives back that string.
            charArray[charIndex] =
                (char)
                    (
                        charArray[charIndex] ^
                        key
                    );
            charIndex += 1;
        }
        return new String(charArray);
    }
}
