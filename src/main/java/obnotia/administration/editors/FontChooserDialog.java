/*
 * A Swing dialog for picking a font family, size, bold and italic style and a foreground colour,
 * shown live on a preview label. That label's font and foreground hold the current choice, and
 * each handler rebuilds the font from it, changing only the part its control owns. Listener
 * objects built around this dialog are registered on the lists, checkboxes and buttons. Callers
 * seed the controls with setAttributes, show the dialog, then read getSelectedFont or
 * getAttributes once it is hidden, and the static show methods follow that order. Cancelling gives
 * null when EditorUtils.flag is zero.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class FontChooserDialog extends javax.swing.JDialog {
  /**
   * Guards addNotify while EditorUtils.flag is zero, so a second addNotify on this instance does
   * not add the insets to the size again.
   */
  boolean sizeSelectedFlag = false;
  
  javax.swing.JPanel contentPanel = new javax.swing.JPanel();
  javax.swing.JCheckBox boldBox = new javax.swing.JCheckBox();
  javax.swing.JCheckBox italicBox = new javax.swing.JCheckBox();
  javax.swing.JLabel previewLabel = new javax.swing.JLabel();
  javax.swing.JLabel fontLabel = new javax.swing.JLabel();
  javax.swing.JLabel sizeLabel = new javax.swing.JLabel();
  javax.swing.JLabel styleLabel = new javax.swing.JLabel();
  javax.swing.JScrollPane fontScroll = new javax.swing.JScrollPane();
  /**
   * Holds the installed family names, so setAttributes can select a family only if its name
   * matches one of them exactly.
   */
  javax.swing.JList fontList;
  javax.swing.JScrollPane sizeScroll = new javax.swing.JScrollPane();
  javax.swing.JList sizeList;
  javax.swing.JButton OkButton = new javax.swing.JButton();
  javax.swing.JButton CancelButton = new javax.swing.JButton();
  javax.swing.JButton ColorButton = new javax.swing.JButton();
  javax.swing.border.TitledBorder titleBorder = new javax.swing.border.TitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "");
  javax.swing.border.BevelBorder sizeBorder = new javax.swing.border.BevelBorder(BevelBorder.RAISED);
  javax.swing.border.BevelBorder fontBorder = new javax.swing.border.BevelBorder(BevelBorder.RAISED);
  javax.swing.border.BevelBorder bevelBorder = new javax.swing.border.BevelBorder(BevelBorder.RAISED);
  javax.swing.border.CompoundBorder compoundBorder = new javax.swing.border.CompoundBorder();
  javax.swing.border.EtchedBorder etchedBorder = new javax.swing.border.EtchedBorder();
  javax.swing.JSeparator separator = new javax.swing.JSeparator();
  javax.swing.JLabel hintLabel = new javax.swing.JLabel(decodeString(""));
  javax.swing.JLabel colorSwatch = new javax.swing.JLabel("");
  javax.swing.JLabel colorLabel = new javax.swing.JLabel(decodeString(""));
  
  // only OK clears it: closing the window is a cancel
  boolean cancelled = true;
  /**
   * Kept from setAttributes as the base that getAttributes copies, including a null base.
   */
  AttributeSet attributes;
  
  /**
   * applyFontSize parses the selected entry with Integer.parseInt, and setAttributes selects by
   * String.valueOf(size), so a size is highlighted only if its decimal text equals an entry.
   */
  private static String fontSizes[] = {
      "", "", decodeString(""),
      decodeString(""), decodeString(""), decodeString(""),
      decodeString(""), decodeString(""), decodeString(""),
      decodeString(""), decodeString(""), decodeString(""),
      decodeString(""), decodeString(""), decodeString(""),
      decodeString("")
  };
  
  /**
   * Starts plain at size 10 and modal, so a caller of setVisible(true) blocks until the dialog is
   * hidden.
   */
  public FontChooserDialog(Frame frame) {
    this(frame, new Font(decodeString(""), Font.PLAIN, 10), true);
  }
  
  /**
   * mode is passed to JDialog as the modal flag, and the static show methods rely on it being true
   * to read results only after the user closes.
   */
  public FontChooserDialog(Frame frame, Font font, boolean mode) {
    super(frame, mode);
    setTitle(decodeString(""));
    
    
    // With no layout manager, every added component is placed only by its own setBounds call.
    getContentPane().setLayout(null);
    
    // Goes through the overridden setSize, so only the dialog is scaled and the child bounds below
    // stay fixed.
    this.setSize(400, 300);
    this.setVisible(false);
    contentPanel.setLayout(null);
    
    
    
    getContentPane().add(contentPanel);
    contentPanel.setBounds(8, 8, 392, 290);
    
    // bold
    boldBox.setText(decodeString(""));
    contentPanel.add(boldBox);
    boldBox.setBounds(280, 52, 82, 21);
    
    // italic
    italicBox.setText(decodeString(""));
    contentPanel.add(italicBox);
    italicBox.setFont(new Font(decodeString(""), Font.ITALIC, 11));
    italicBox.setBounds(280, 32, 64, 20);
    
    contentPanel.add(colorLabel);
    colorLabel.setBounds(280, 72, 100, 17);
    colorLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    
    contentPanel.add(colorSwatch);
    colorSwatch.setBounds(280, 95, 15, 15);
    colorSwatch.setOpaque(true);
    
    contentPanel.add(ColorButton);
    ColorButton.setBounds(305, 92, 75, 20);
    
    previewLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
    previewLabel.setText(decodeString(""));
    // The preview font is the only store of the chosen family, size and style, and every handler
    // derives its new font from it.
    previewLabel.setFont(font);
    previewLabel.setBorder(etchedBorder);
    
    contentPanel.add(previewLabel);
    previewLabel.setOpaque(true);
    previewLabel.setForeground(Color.black);
    previewLabel.setBackground(Color.white);
    previewLabel.setBounds(10, 140, 370, 100);
    
    
    fontLabel.setText(decodeString(""));
    contentPanel.add(fontLabel);
    fontLabel.setForeground(Color.black);
    fontLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    fontLabel.setBounds(10, 10, 102, 17);
    
    sizeLabel.setText(decodeString(""));
    contentPanel.add(sizeLabel);
    sizeLabel.setForeground(Color.black);
    sizeLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    sizeLabel.setBounds(220, 10, 52, 19);
    
    
    styleLabel.setText(decodeString(""));
    contentPanel.add(styleLabel);
    styleLabel.setForeground(Color.black);
    styleLabel.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    styleLabel.setBounds(280, 10, 52, 19);
    
    
    
    contentPanel.add(fontScroll);
    fontScroll.setBounds(10, 32, 200, 82);
    
    fontList = new JList<>(java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    
    fontList.setBorder(fontBorder);
    
    fontScroll.getViewport().add(fontList);
    
    
    fontList.setBounds(0, 0, 95, 79);
    
    contentPanel.add(sizeScroll);
    sizeScroll.setBounds(220, 32, 51, 82);
    
    sizeList = new JList<>(fontSizes);
    sizeList.setBorder(sizeBorder);
    sizeScroll.getViewport().add(sizeList);
    sizeList.setBounds(0, 0, 48, 79);
    
    OkButton.setText(decodeString(""));
    ColorButton.setText(decodeString(""));
    CancelButton.setText(decodeString(""));
    
    contentPanel.add(OkButton);
    contentPanel.add(CancelButton);
    
    OkButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    OkButton.setBounds(210, 250, 80, 25);
    
    ColorButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    
    CancelButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
    CancelButton.setBounds(300, 250, 80, 25);
    
    
    titleBorder.setTitleFont(new Font(decodeString(""), Font.PLAIN, 11));
    titleBorder.setTitle(decodeString(""));
    
    titleBorder.setTitleColor(Color.black);
    
    
    // One listener instance serves both lists, and likewise the style and button listeners are
    // each shared.
    FontListSelectionListener listListener = new FontListSelectionListener(this);
    fontList.addListSelectionListener(listListener);
    sizeList.addListSelectionListener(listListener);
    
    StyleItemListener styleListener = new StyleItemListener(this);
    boldBox.addItemListener(styleListener);
    italicBox.addItemListener(styleListener);
    
    ButtonActionListener buttonListener = new ButtonActionListener(this);
    OkButton.addActionListener(buttonListener);
    ColorButton.addActionListener(buttonListener);
    CancelButton.addActionListener(buttonListener);
    
    contentPanel.add(separator);
    separator.setBounds(60, 130, 320, 2);
    
    contentPanel.add(hintLabel);
    hintLabel.setBounds(10, 120, 50, 20);
    
  }
  
  public FontChooserDialog() {
    this((Frame) null);
  }
  
  public FontChooserDialog(String title) {
    this();
    setTitle(title);
  }
  
  /**
   * Multiplies by EditorUtils.scaleFactor and truncates, so 400 by 300 at 1.25 becomes 500 by 375.
   */
  public void setSize(int width, int height) {
    super.setSize((int) (width * EditorUtils.scaleFactor), (int) (height * EditorUtils.scaleFactor));
  }
  
  /**
   * Centres on the owner before showing, because a modal super.setVisible(true) does not return
   * until the dialog hides. With the owner at x 100 and width 800 and a dialog width of 400, x is
   * 100 + 400 - 200 = 300.
   */
  public void setVisible(boolean b) {
    if (b) {
      setLocation((int) (getParent().getBounds().getX() + getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2),
          (int) (getParent().getBounds().getY() + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2));
    }
    
    super.setVisible(b);
  }
  
  static public void main(String args[]) {
    (new FontChooserDialog()).setVisible(true);
  }
  
  // Grows the dialog by its insets once, after the peer is created
  public void addNotify() {
    // The size is read before the peer exists and the insets are read after it, so the decorations
    // are added around the content size. Because setSize scales, the sum is multiplied again: 400
    // by 300 with insets of 30 top and 8 elsewhere gives 416 by 338 at a factor of 1.
    Dimension size = getSize();
    
    super.addNotify();
    
    // When EditorUtils.flag is not zero there is no guard, and each addNotify grows the dialog
    // again.
    if (EditorUtils.flag == 0) {
      if (sizeSelectedFlag) {
        return;
      }
      
      sizeSelectedFlag = true;
    }
    
    Insets insets = getInsets();
    
    setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
  } // End of addNotify()
  
  void familySelectionChanged(ListSelectionEvent e) {
    applyFontFamily(e);
  }
  
  /**
   * Keeps the current style and size and replaces only the family, and any exception leaves the
   * preview as it was.
   */
  void applyFontFamily(ListSelectionEvent e) {
    try {
      previewLabel.setFont(new Font((String) fontList.getSelectedValue(), previewLabel.getFont().getStyle(), previewLabel.getFont().getSize()));
      previewLabel.repaint();
    } catch (Exception ex) {
    }
  }
  
  void sizeSelectionChanged(ListSelectionEvent e) {
    applyFontSize(e);
  }
  
  /**
   * A null selection or non-numeric entry makes parseInt throw, and the catch leaves the size
   * unchanged.
   */
  void applyFontSize(ListSelectionEvent e) {
    try {
      previewLabel.setFont(new Font(previewLabel.getFont().getName(), previewLabel.getFont().getStyle(), Integer.parseInt((String) sizeList.getSelectedValue())));
      previewLabel.repaint();
    } catch (Exception ex) {
    }
  }
  
  void styleToggled(ItemEvent e) {
    applyStyle(e);
  }
  
  /**
   * The style is summed from the checkboxes: PLAIN is 0, BOLD 1 and ITALIC 2, so both checked
   * gives 3, which is BOLD with ITALIC.
   */
  void applyStyle(ItemEvent e) {
    try {
      int style = Font.PLAIN;
      
      if (
      boldBox.isSelected()) {
  
        style += Font.BOLD;
      }
      
      
      if (
      italicBox.isSelected()) {
  
        style += Font.ITALIC;
      }
      
      previewLabel.setFont(new Font(previewLabel.getFont().getName(), style, previewLabel.getFont().getSize()));
      previewLabel.repaint();
    } catch (Exception ex) {
    }
  }
  
  void styleItemChanged(ItemEvent e) {
    applyStyleFromChecks(e);
  }
  
  /**
   * Starting from 0 equals starting from Font.PLAIN, so this yields the same style as applyStyle.
   */
  void applyStyleFromChecks(ItemEvent e) {
    try {
      int style = 0;
      
      if (
      boldBox.isSelected()) {
  
        style += Font.BOLD;
      }
      
      if (
      italicBox.isSelected()) {
  
        style += Font.ITALIC;
      }
      previewLabel.setFont(new Font(previewLabel.getFont().getName(), style, previewLabel.getFont().getSize()));
      previewLabel.repaint();
    } catch (Exception ex) {
    }
  }
  
  void handleOk(ActionEvent e) {
    acceptSelection(e);
  }
  
  void acceptSelection(ActionEvent e) {
    try {
      // Cleared before hiding so that a caller blocked in a modal setVisible reads false once it
      // resumes.
      cancelled = false;
      this.setVisible(false);
    } catch (Exception ex) {
    }
  }
  
  void handleCancel(ActionEvent e) {
    cancelled = true;
    this.setVisible(false);
  }
  
  /**
   * showDialog returns null when the user cancels it, and when EditorUtils.flag is zero nothing
   * changes. A picked colour goes to the swatch, which seeds the next chooser, and to the preview
   * foreground, which getAttributes reads.
   */
  void handleColorChoice(ActionEvent e) {
    Color color = JColorChooser.showDialog(this,
        decodeString(""), colorSwatch.getBackground());
    if (EditorUtils.flag == 0) {
      if (color == null) {
        return;
      }
      
      colorSwatch.setBackground(color);
      previewLabel.setForeground(color);
    }
  }
  
  /**
   * Stored before the null check, so after a null argument getAttributes also returns null.
   */
  public void setAttributes(AttributeSet attrs) {
    attributes = attrs;
    
    if (EditorUtils.flag == 0) {
      if (attrs == null) {
        return;
      }
    }
    String fontFamily = StyleConstants.getFontFamily(attrs);
    int fontSize = StyleConstants.getFontSize(attrs);
    Color foreColor = StyleConstants.getForeground(attrs);
    boolean bold = StyleConstants.isBold(attrs);
    boolean italic = StyleConstants.isItalic(attrs);
    
    int style = Font.PLAIN;
    
    // When EditorUtils.flag is zero both flags map to a style. Otherwise only bold is read here,
    // even though the italic checkbox is still set below.
    if (EditorUtils.flag == 0) {
      if (
      bold && italic) {
  
        style = Font.BOLD + Font.ITALIC;
      } else if (
      bold) {
  
        style = Font.BOLD;
      } else if (
      italic) {
  
        style = Font.ITALIC;
      }
    } else if (
    bold) {
  
      style = Font.BOLD;
    }
    
    // The preview is set before the lists are selected; selecting then fires the listeners, which
    // rebuild from this font and keep it consistent. A family absent from the list leaves nothing
    // selected, but the preview keeps that family.
    previewLabel.setFont(new Font(fontFamily, style, fontSize));
    previewLabel.setForeground(foreColor);
    colorSwatch.setBackground(foreColor);
    
    fontList.setSelectedValue(fontFamily, true);
    sizeList.setSelectedValue(String.valueOf(fontSize), true);
    boldBox.setSelected(bold);
    italicBox.setSelected(italic);
  }
  
  /**
   * The owner is the nearest Frame ancestor of parent, or null, in which case Swing supplies its
   * shared hidden owner. Reading happens after the modal setVisible returns, and dispose then
   * frees the native window.
   */
  static public Font showFontDialog(Component parent, AttributeSet attrs) {
    FontChooserDialog dlg = new FontChooserDialog((Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent));
    
    dlg.setAttributes(attrs);
    dlg.setVisible(true);
    
    Font selectedFont = dlg.getSelectedFont();
    
    dlg.dispose();
    
    return selectedFont;
  }
  
  static public AttributeSet showAttributesDialog(Component parent, AttributeSet attrs) {
    FontChooserDialog dlg = new FontChooserDialog((Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent));
    
    dlg.setAttributes(attrs);
    dlg.setVisible(true);
    
    AttributeSet attributesResult = dlg.getAttributes();
    
    dlg.dispose();
    
    return attributesResult;
  }
  
  /**
   * Builds a new set from the stored attributes, so the caller's set is not changed. It overlays
   * the family, size, colour, bold and italic from the preview, plus the Font object under a
   * decoded key.
   */
  public AttributeSet getAttributes() {
    if (EditorUtils.flag == 0) {
      if (cancelled) {
        return null;
      }
    }
    if (attributes == null) {
      return null;
    }
    
    SimpleAttributeSet newAttributes = new SimpleAttributeSet(attributes);
    Font f = previewLabel.getFont();
    Color fg = previewLabel.getForeground();
    
    StyleConstants.setFontFamily(newAttributes, f.getFamily());
    StyleConstants.setFontSize(newAttributes, f.getSize());
    StyleConstants.setForeground(newAttributes, fg);
    StyleConstants.setItalic(newAttributes, f.isItalic());
    StyleConstants.setBold(newAttributes, f.isBold());
    newAttributes.addAttribute(decodeString(""), f);
    
    return newAttributes;
  }
  
  /**
   * Returns the preview font whenever not cancelled, even if setAttributes was never called.
   */
  public Font getSelectedFont() {
    if (EditorUtils.flag == 0) {
      if (cancelled) {
        return null;
      }
    }
    return previewLabel.getFont();
  }
  
  
  /**
   * XORs each character with one of five key characters chosen by its index modulo 5, so index 7
   * uses the third key. The output has the same length as the input, and applying the function
   * twice restores the input.
   */
  private static String decodeString(final String data) {
    char[] chars = data.toCharArray();
  
    int len = chars.length;
    int i = 0;
  
    for (; i < len; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= '!';
          break;
        case 1:
          chars[i] ^= 'a';
          break;
        case 2:
          chars[i] ^= '_';
          break;
        case 3:
          chars[i] ^= 'U';
          break;
        default:
          chars[i] ^= 'k';
      }
    }
  
    return new String(chars);
  }
}
