/*
 * Edits page-level HTML properties in a modal three-tab dialog: title and base URL, background
 * image and sound, five body colors, and a character encoding. A caller wires it with setEditor
 * and optionally setFileChooser, setResourceDialog or setPicker, loads current values with
 * loadTitle, loadColors and loadCharsetFromElement, shows it, then reads results back through
 * getHeadAttributes and getBodyAttributes, which return null after cancel or window close. Colors
 * are kept as hex text in opaque label swatches: the choose methods fill a swatch through the
 * editor's shared ColorChooserDialog and the clear methods empty it. The encoding list comes from
 * a properties resource loaded once into a static Properties shared by every instance.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.support.Displayable;

/**
 * Extends JDialog, so the setSize and setVisible overrides below replace the window's own sizing
 * and showing for every caller, including the hide done by accept and cancel.
 */
public class PagePropertiesDialog extends JDialog {

  /**
   * Optional picker set by setPicker; when present, both browse methods use it and never reach the
   * file chooser or the resource dialog.
   */
  Displayable resourcePicker;
  private JTextField backgroundSoundField;
  private JComboBox encodingsComboBox;
  private JLabel backgroundColorCaption;
  private JLabel visitedLinkSwatch;
  private JButton visitedHypColorAutomatic;
  private JPanel buttonPanel;
  private JSeparator separatorTop;
  private JLabel textColorCaption;
  private JSeparator separatorBottom;
  private JButton hyperlinkColorAutomatic;
  private JLabel textColorSwatch;
  private JSeparator separatorMiddle;
  private JPanel swatchPanel;
  private JLabel hyperlinkSwatch;
  private JButton selectHyperlinkColorButton;
  private JSeparator separatorEncoding;
  private JLabel baseLabel;
  private JLabel hyperlinkCaption;
  private JSeparator separatorUpper;
  private JSeparator separatorLower;
  private ButtonGroup buttonGroup;
  private JLabel titleLabel;
  private JButton backgoundColorAutomatic;
  private JLabel encodingLabel;
  private JButton selectActiveHyperlinkColorButton;
  private JButton activeHypColorAutomatic;
  private JButton okButton;
  private JTextField baseUrlField;
  private JLabel activeLinkCaption;
  private JButton selectBackgroundColorButton;
  private JButton selectTextColorButton;
  private JTextField backgroundImageField;
  private JTextField titleField;
  private JButton textColorAutomatic;
  private JSeparator separatorTitle;
  private JLabel backgroundSoundLabel;
  private JLabel backgroundImageLabel;
  private ButtonGroup otherButtonGroup;
  private JLabel activeLinkSwatch;
  private JButton pictureSrcBrowseButton;
  private JLabel visitedCaption;
  private JButton cancelButton;
  private JTabbedPane tabs;
  private JButton selectVisitedHyperlinkColorButton;
  private JLabel colorsCaption;
  private JPanel encodingPanel;
  private JLabel backgroundSwatch;
  private JPanel generalPanel;
  private JPanel colorPanel;
  private JButton backgroundSoundBrowseButton;
  /**
   * Second browse source, used only when no picker is set; setFileChooser also switches the browse
   * buttons on or off.
   */
  JFileChooser fileChooser;
  /**
   * Body attribute set handed to loadColors; getBodyAttributes copies it, so attributes this
   * dialog does not edit are carried into the result.
   */
  AttributeSet baseAttributes;
  /**
   * Head attribute set handed to loadTitle; only its TITLE entry is read here.
   */
  AttributeSet headAttributes;
  /**
   * Set by cancel and window close, cleared by accept; while true both attribute getters return
   * null. It starts false, so a dialog read without ever being shown still yields results.
   */
  boolean cancelled = false;
  /**
   * Supplies the shared color chooser, color parsing, relative paths and translated strings, and
   * receives pageEncoding; it must be set before any of those paths run, since each one
   * dereferences it.
   */
  HTMLEditor editor;
  /**
   * Charset meta element from loadCharsetFromElement, or null; when set, applyCharset edits or
   * deletes it in place instead of writing into the passed attribute set.
   */
  Element element;
  /**
   * Loaded by the first loadCharsets call and then shared across instances; property names become
   * the combo entries and property values are the charset text written to the page.
   */
  static Properties charsetProperties;
  /**
   * Third browse source, used only when neither a picker nor a file chooser is set.
   */
  HelpPageDialog resourceDialog;
  /**
   * Reverse map from property value to property name, filled in loadCharsets and used to select
   * the entry matching a page's charset. When two names share one value, the name enumerated last
   * wins.
   */
  Hashtable charsetByName = new Hashtable();

  /**
   * Builds the components before loadCharsets, which adds entries to the combo box that
   * initComponents creates; the dialog is always created modal.
   */
  public PagePropertiesDialog(Frame parent, boolean modal) {
    super(parent, true);
    initComponents();
    loadCharsets();
  }

  public PagePropertiesDialog(Dialog parent, boolean modal) {
    super(parent, true);
    initComponents();
    loadCharsets();
  }

  /**
   * Lays out every panel with a null layout and fixed pixel bounds, so moving a control means
   * editing its setBounds numbers. Every button gets its own listener object built with this
   * dialog. Horizontal alignment 4 is SwingConstants.RIGHT for captions, and 0 is CENTER for
   * swatches.
   */
  private void initComponents() {
    otherButtonGroup = new ButtonGroup();
    buttonGroup = new ButtonGroup();
    tabs = new JTabbedPane();
    generalPanel = new JPanel();
    backgroundSoundField = new JTextField();
    backgroundSoundLabel = new JLabel();
    backgroundImageField = new JTextField();
    pictureSrcBrowseButton = new JButton();
    backgroundImageLabel = new JLabel();
    baseUrlField = new JTextField();
    baseLabel = new JLabel();
    backgroundSoundBrowseButton = new JButton();
    separatorTop = new JSeparator();
    separatorTitle = new JSeparator();
    swatchPanel = new JPanel();
    titleField = new JTextField();
    titleLabel = new JLabel();
    separatorUpper = new JSeparator();
    separatorLower = new JSeparator();
    colorPanel = new JPanel();
    visitedCaption = new JLabel();
    separatorMiddle = new JSeparator();
    textColorCaption = new JLabel();
    colorsCaption = new JLabel();
    separatorBottom = new JSeparator();
    hyperlinkCaption = new JLabel();
    backgroundColorCaption = new JLabel();
    activeLinkCaption = new JLabel();
    hyperlinkSwatch = new JLabel();
    selectHyperlinkColorButton = new JButton();
    textColorSwatch = new JLabel();
    selectTextColorButton = new JButton();
    activeLinkSwatch = new JLabel();
    selectActiveHyperlinkColorButton = new JButton();
    visitedLinkSwatch = new JLabel();
    selectVisitedHyperlinkColorButton = new JButton();
    backgroundSwatch = new JLabel();
    selectBackgroundColorButton = new JButton();
    visitedHypColorAutomatic = new JButton();
    backgoundColorAutomatic = new JButton();
    hyperlinkColorAutomatic = new JButton();
    textColorAutomatic = new JButton();
    activeHypColorAutomatic = new JButton();
    encodingPanel = new JPanel();
    encodingLabel = new JLabel();
    separatorEncoding = new JSeparator();
    encodingsComboBox = new JComboBox();
    buttonPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();

    // The window title, tab titles and every caption and button text come from xorText.
    setTitle(xorText(""));
    setResizable(false);
    // Window events go to an adapter built with this dialog; onWindowClosing below treats a close
    // as a cancel.
    addWindowListener(new PagePropertiesDialogCloseAdapter(this));

    // With a null layout a component appears only at the bounds set right after it is added;
    // without setBounds it would have zero size.
    generalPanel.setLayout(null);

    backgroundSoundField.addActionListener(new MenuCommandsRelay7(this));

    generalPanel.add(backgroundSoundField);
    backgroundSoundField.setBounds(20, 220, 240, 26);

    backgroundSoundLabel.setText(xorText(""));
    generalPanel.add(backgroundSoundLabel);
    backgroundSoundLabel.setBounds(20, 200, 140, 16);
    generalPanel.add(backgroundImageField);
    backgroundImageField.setBounds(20, 160, 240, 28);

    pictureSrcBrowseButton.setText(xorText(""));
    pictureSrcBrowseButton.addActionListener(new MenuCommandsRelay6(this));

    generalPanel.add(pictureSrcBrowseButton);
    pictureSrcBrowseButton.setBounds(270, 160, 120, 26);

    backgroundImageLabel.setHorizontalAlignment(4);
    backgroundImageLabel.setText(xorText(""));
    generalPanel.add(backgroundImageLabel);
    backgroundImageLabel.setBounds(0, 140, 140, 16);
    generalPanel.add(baseUrlField);
    baseUrlField.setBounds(20, 100, 340, 28);

    baseLabel.setHorizontalAlignment(4);
    baseLabel.setText(xorText(""));
    generalPanel.add(baseLabel);
    baseLabel.setBounds(0, 70, 120, 16);

    backgroundSoundBrowseButton.setText(xorText(""));
    backgroundSoundBrowseButton.addActionListener(new MenuCommandsRelay5(this));

    generalPanel.add(backgroundSoundBrowseButton);
    backgroundSoundBrowseButton.setBounds(270, 220, 120, 26);
    generalPanel.add(separatorTop);
    separatorTop.setBounds(130, 77, 230, 1);
    generalPanel.add(separatorTitle);
    separatorTitle.setBounds(160, 207, 200, 0);
    generalPanel.add(swatchPanel);
    swatchPanel.setBounds(130, 240, 10, 10);
    generalPanel.add(titleField);
    titleField.setBounds(20, 40, 340, 28);

    titleLabel.setHorizontalAlignment(4);
    titleLabel.setText(xorText(""));
    generalPanel.add(titleLabel);
    titleLabel.setBounds(0, 20, 120, 16);
    generalPanel.add(separatorUpper);
    separatorUpper.setBounds(130, 27, 230, 1);
    generalPanel.add(separatorLower);
    separatorLower.setBounds(150, 145, 210, 1);

    // First tab: title, base URL, background image and background sound, with browse buttons
    // beside the last two fields.
    tabs.addTab(xorText(""), generalPanel);

    colorPanel.setLayout(null);

    visitedCaption.setHorizontalAlignment(4);
    visitedCaption.setText(xorText(""));
    colorPanel.add(visitedCaption);
    visitedCaption.setBounds(0, 160, 150, 16);
    colorPanel.add(separatorMiddle);
    separatorMiddle.setBounds(100, 22, 270, 1);

    textColorCaption.setHorizontalAlignment(4);
    textColorCaption.setText(xorText(""));
    colorPanel.add(textColorCaption);
    textColorCaption.setBounds(0, 70, 150, 16);

    colorsCaption.setHorizontalAlignment(4);
    colorsCaption.setText(xorText(""));
    colorPanel.add(colorsCaption);
    colorsCaption.setBounds(0, 10, 90, 16);
    colorPanel.add(separatorBottom);
    separatorBottom.setBounds(70, 200, 300, 2);

    hyperlinkCaption.setHorizontalAlignment(4);
    hyperlinkCaption.setText(xorText(""));
    colorPanel.add(hyperlinkCaption);
    hyperlinkCaption.setBounds(0, 100, 150, 16);

    backgroundColorCaption.setHorizontalAlignment(4);
    backgroundColorCaption.setText(xorText(""));
    colorPanel.add(backgroundColorCaption);
    backgroundColorCaption.setBounds(0, 40, 150, 16);

    activeLinkCaption.setHorizontalAlignment(4);
    activeLinkCaption.setText(xorText(""));
    colorPanel.add(activeLinkCaption);
    activeLinkCaption.setBounds(0, 130, 150, 16);

    hyperlinkSwatch.setHorizontalAlignment(0);
    hyperlinkSwatch.setMinimumSize(new Dimension(30, 16));
    hyperlinkSwatch.setPreferredSize(new Dimension(30, 16));
    // Opaque so the label paints its background; the background shows the color and the text holds
    // the value that getBodyAttributes reads.
    hyperlinkSwatch.setOpaque(true);
    colorPanel.add(hyperlinkSwatch);
    hyperlinkSwatch.setBounds(160, 100, 50, 16);

    selectHyperlinkColorButton.setText(xorText(""));
    selectHyperlinkColorButton.addActionListener(new MenuCommandsRelay15(this));

    colorPanel.add(selectHyperlinkColorButton);
    selectHyperlinkColorButton.setBounds(220, 100, 100, 20);

    textColorSwatch.setHorizontalAlignment(0);
    textColorSwatch.setMinimumSize(new Dimension(30, 16));
    textColorSwatch.setPreferredSize(new Dimension(30, 16));
    textColorSwatch.setOpaque(true);
    colorPanel.add(textColorSwatch);
    textColorSwatch.setBounds(160, 70, 50, 16);

    selectTextColorButton.setText(xorText(""));
    selectTextColorButton.addActionListener(new MenuCommandsRelay1(this));

    colorPanel.add(selectTextColorButton);
    selectTextColorButton.setBounds(220, 70, 100, 20);

    activeLinkSwatch.setHorizontalAlignment(0);
    activeLinkSwatch.setMinimumSize(new Dimension(30, 16));
    activeLinkSwatch.setPreferredSize(new Dimension(30, 16));
    activeLinkSwatch.setOpaque(true);
    colorPanel.add(activeLinkSwatch);
    activeLinkSwatch.setBounds(160, 130, 50, 16);

    selectActiveHyperlinkColorButton.setText(xorText(""));
    selectActiveHyperlinkColorButton.addActionListener(new MenuCommandsRelay14(this));

    colorPanel.add(selectActiveHyperlinkColorButton);
    selectActiveHyperlinkColorButton.setBounds(220, 130, 100, 20);

    visitedLinkSwatch.setHorizontalAlignment(0);
    visitedLinkSwatch.setMinimumSize(new Dimension(30, 16));
    visitedLinkSwatch.setPreferredSize(new Dimension(30, 16));
    visitedLinkSwatch.setOpaque(true);
    colorPanel.add(visitedLinkSwatch);
    visitedLinkSwatch.setBounds(160, 160, 50, 16);

    selectVisitedHyperlinkColorButton.setText(xorText(""));
    selectVisitedHyperlinkColorButton.addActionListener(new MenuCommandsRelay13(this));

    colorPanel.add(selectVisitedHyperlinkColorButton);
    selectVisitedHyperlinkColorButton.setBounds(220, 160, 100, 20);

    // Starts gray until loadColors sets or resets it; its text starts empty, which
    // getBodyAttributes treats as no background color.
    backgroundSwatch.setBackground(new Color(204, 204, 204));
    backgroundSwatch.setHorizontalAlignment(0);
    backgroundSwatch.setMaximumSize(new Dimension(30, 16));
    backgroundSwatch.setMinimumSize(new Dimension(30, 16));
    backgroundSwatch.setPreferredSize(new Dimension(30, 16));
    backgroundSwatch.setOpaque(true);
    colorPanel.add(backgroundSwatch);
    backgroundSwatch.setBounds(160, 40, 50, 16);

    selectBackgroundColorButton.setText(xorText(""));
    selectBackgroundColorButton.addActionListener(new MenuCommandsRelay2(this));

    colorPanel.add(selectBackgroundColorButton);
    selectBackgroundColorButton.setBounds(220, 40, 100, 20);

    visitedHypColorAutomatic.setText(xorText(""));
    visitedHypColorAutomatic.addActionListener(new MenuCommandsRelay12(this));

    colorPanel.add(visitedHypColorAutomatic);
    visitedHypColorAutomatic.setBounds(330, 160, 100, 20);

    backgoundColorAutomatic.setText(xorText(""));
    backgoundColorAutomatic.addActionListener(new MenuCommandsRelay11(this));

    colorPanel.add(backgoundColorAutomatic);
    backgoundColorAutomatic.setBounds(330, 40, 100, 20);

    hyperlinkColorAutomatic.setText(xorText(""));
    hyperlinkColorAutomatic.addActionListener(new MenuCommandsRelay9(this));

    colorPanel.add(hyperlinkColorAutomatic);
    hyperlinkColorAutomatic.setBounds(330, 100, 100, 20);

    textColorAutomatic.setText(xorText(""));
    textColorAutomatic.addActionListener(new MenuCommandsRelay10(this));

    colorPanel.add(textColorAutomatic);
    textColorAutomatic.setBounds(330, 70, 100, 20);

    activeHypColorAutomatic.setText(xorText(""));
    activeHypColorAutomatic.addActionListener(new MenuCommandsRelay8(this));

    colorPanel.add(activeHypColorAutomatic);
    activeHypColorAutomatic.setBounds(330, 130, 100, 20);

    // Second tab: five swatch rows, each with a choose button and, to its right, an automatic
    // button.
    tabs.addTab(xorText(""), colorPanel);

    encodingPanel.setLayout(null);

    encodingLabel.setHorizontalAlignment(4);
    encodingLabel.setText(xorText(""));
    encodingPanel.add(encodingLabel);
    encodingLabel.setBounds(10, 30, 180, 16);
    encodingPanel.add(separatorEncoding);
    separatorEncoding.setBounds(200, 37, 200, 1);
    encodingPanel.add(encodingsComboBox);
    encodingsComboBox.setBounds(40, 70, 320, 25);

    // Third tab: the encoding combo box, filled afterwards by loadCharsets.
    tabs.addTab(xorText(""), encodingPanel);

    getContentPane().add(tabs, java.awt.BorderLayout.CENTER);

    // FlowLayout(2) is FlowLayout.RIGHT, which puts OK and Cancel at the lower right.
    buttonPanel.setLayout(new FlowLayout(2));

    okButton.setText(xorText(""));
    okButton.setPreferredSize(new Dimension(120, 24));
    okButton.addActionListener(new MenuCommandsRelay3(this));

    buttonPanel.add(okButton);

    cancelButton.setText(xorText(""));
    cancelButton.setPreferredSize(new Dimension(120, 24));
    cancelButton.addActionListener(new MenuCommandsRelay4(this));

    buttonPanel.add(cancelButton);

    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

    // pack sizes the dialog to its contents, but setVisible resets it to 450 by 400, scaled,
    // whenever it is shown or hidden.
    pack();

  }

  /**
   * Emptying the text makes getBodyAttributes drop ALINK; painting the dialog's background makes
   * the swatch look blank.
   */
  private void clearActiveLinkColor(ActionEvent actionEvent) {
    activeLinkSwatch.setText("");
    activeLinkSwatch.setBackground(getBackground());
  }

  /**
   * The same reset for the link swatch; on read, LINK is removed from the result.
   */
  private void clearLinkColor(ActionEvent actionEvent) {
    hyperlinkSwatch.setText("");
    hyperlinkSwatch.setBackground(getBackground());
  }

  /**
   * The same reset for the text swatch; on read, TEXT is removed.
   */
  private void clearTextColor(ActionEvent actionEvent) {
    textColorSwatch.setText("");
    textColorSwatch.setBackground(getBackground());
  }

  /**
   * The same reset for the background swatch; on read, BGCOLOR is removed.
   */
  private void clearBackgroundColor(ActionEvent actionEvent) {
    backgroundSwatch.setText("");
    backgroundSwatch.setBackground(getBackground());
  }

  /**
   * The same reset for the visited-link swatch; on read, VLINK is removed.
   */
  private void clearVisitedColor(ActionEvent actionEvent) {
    visitedLinkSwatch.setText("");
    visitedLinkSwatch.setBackground(getBackground());
  }

  /**
   * Opens the editor's shared ColorChooserDialog, creating it on first use with this dialog's
   * window as owner, and seeds it with the swatch's current background. On OK with a non-null
   * color the swatch shows the color and its ARGB hex: opaque red, 0xFFFF0000, becomes the text
   * ffff0000, which getBodyAttributes later writes as ff0000. Any other result leaves the swatch
   * unchanged.
   */
  private void chooseVisitedColor(ActionEvent actionEvent) {
    int flowFlag = EditorUtils.flag;
    ColorChooserDialog chooser = editor.colorChooser;
    if (flowFlag == 0) {
      if (chooser == null) {
        // The shared chooser needs the owning window type for its constructor
        if (SwingUtilities.windowForComponent(this) instanceof Frame) {
          editor.colorChooser = new ColorChooserDialog((Frame) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorText("")));
        } else {
          editor.colorChooser = new ColorChooserDialog((Dialog) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorText("")));
        }
      }
      // Re-read so that chooser refers to the instance that may have just been created.
      chooser = editor.colorChooser;
    }
    chooser.setTitle(editor.getTranslatedString(xorText("")));
    // initComponents makes every swatch opaque, so this passes the current background, which after
    // a clear is the dialog's own background color.
    if (flowFlag == 0 && visitedLinkSwatch.isOpaque()) {
      editor.colorChooser.setInitialColor(visitedLinkSwatch.getBackground());
    } else {
      editor.colorChooser.setInitialColor(null);
    }
    editor.prepareDialog(editor.colorChooser);
    editor.colorChooser.setVisible(true);
    if (editor.colorChooser.getResult() == ColorChooserDialog.RESULT_OK) {
      Color color = editor.colorChooser.getSelectedColor();
      if (flowFlag == 0) {
        if (color == null) {
          return;
        }
        visitedLinkSwatch.setBackground(color);
      }
      // toHexString drops leading zeros, so only colors with an alpha of 0x10 or more give eight
      // digits, and getBodyAttributes strips the alpha pair only from eight-digit text.
      visitedLinkSwatch.setText(Integer.toHexString(color.getRGB()));
    }
  }

  /**
   * Same flow as chooseVisitedColor, for the active-link swatch that getBodyAttributes writes as
   * ALINK.
   */
  private void chooseActiveLinkColor(ActionEvent actionEvent) {
    int flowFlag = EditorUtils.flag;
    ColorChooserDialog chooser = editor.colorChooser;
    if (flowFlag == 0) {
      if (chooser == null) {
        if (SwingUtilities.windowForComponent(this) instanceof Frame) {
          editor.colorChooser = new ColorChooserDialog((Frame) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorText("")));
        } else {
          editor.colorChooser = new ColorChooserDialog((Dialog) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorText("")));
        }
      }
      chooser = editor.colorChooser;
    }
    chooser.setTitle(editor.getTranslatedString(xorText("")));
    if (flowFlag == 0 && activeLinkSwatch.isOpaque()) {
      editor.colorChooser.setInitialColor(activeLinkSwatch.getBackground());
    } else {
      editor.colorChooser.setInitialColor(null);
    }
    editor.prepareDialog(editor.colorChooser);
    editor.colorChooser.setVisible(true);
    if (editor.colorChooser.getResult() == ColorChooserDialog.RESULT_OK) {
      Color color = editor.colorChooser.getSelectedColor();
      if (flowFlag == 0) {
        if (color == null) {
          return;
        }
        activeLinkSwatch.setBackground(color);
      }
      activeLinkSwatch.setText(Integer.toHexString(color.getRGB()));
    }
  }

  /**
   * Same flow as chooseVisitedColor, for the link swatch that becomes LINK.
   */
  private void chooseLinkColor(ActionEvent actionEvent) {
    int flowFlag = EditorUtils.flag;
    ColorChooserDialog chooser = editor.colorChooser;
    if (flowFlag == 0) {
      if (chooser == null) {
        if (SwingUtilities.windowForComponent(this) instanceof Frame) {
          editor.colorChooser = new ColorChooserDialog((Frame) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorText("")));
        } else {
          editor.colorChooser = new ColorChooserDialog((Dialog) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorText("")));
        }
      }
      chooser = editor.colorChooser;
    }
    chooser.setTitle(editor.getTranslatedString(xorText("")));
    if (flowFlag == 0 && hyperlinkSwatch.isOpaque()) {
      editor.colorChooser.setInitialColor(hyperlinkSwatch.getBackground());
    } else {
      editor.colorChooser.setInitialColor(null);
    }
    editor.prepareDialog(editor.colorChooser);
    editor.colorChooser.setVisible(true);
    if (editor.colorChooser.getResult() == ColorChooserDialog.RESULT_OK) {
      Color color = editor.colorChooser.getSelectedColor();
      if (flowFlag == 0) {
        if (color == null) {
          return;
        }
        hyperlinkSwatch.setBackground(color);
      }
      hyperlinkSwatch.setText(Integer.toHexString(color.getRGB()));
    }
  }

  /**
   * Same flow as chooseVisitedColor, for the text swatch that becomes TEXT.
   */
  private void chooseTextColor(ActionEvent actionEvent) {
    int flowFlag = EditorUtils.flag;
    ColorChooserDialog chooser = editor.colorChooser;
    if (flowFlag == 0) {
      if (chooser == null) {
        if (SwingUtilities.windowForComponent(this) instanceof Frame) {
          editor.colorChooser = new ColorChooserDialog((Frame) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorText("")));
        } else {
          editor.colorChooser = new ColorChooserDialog((Dialog) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorText("")));
        }
      }
      chooser = editor.colorChooser;
    }
    chooser.setTitle(editor.getTranslatedString(xorText("")));
    if (flowFlag == 0 && textColorSwatch.isOpaque()) {
      editor.colorChooser.setInitialColor(textColorSwatch.getBackground());
    } else {
      editor.colorChooser.setInitialColor(null);
    }
    editor.prepareDialog(editor.colorChooser);
    editor.colorChooser.setVisible(true);
    if (editor.colorChooser.getResult() == ColorChooserDialog.RESULT_OK) {
      Color color = editor.colorChooser.getSelectedColor();
      if (flowFlag == 0) {
        if (color == null) {
          return;
        }
        textColorSwatch.setBackground(color);
      }
      textColorSwatch.setText(Integer.toHexString(color.getRGB()));
    }
  }

  /**
   * Same flow as chooseVisitedColor, for the background swatch that becomes BGCOLOR.
   */
  private void chooseBackgroundColor(ActionEvent actionEvent) {
    int flowFlag = EditorUtils.flag;
    ColorChooserDialog chooser = editor.colorChooser;
    if (flowFlag == 0) {
      if (chooser == null) {
        if (SwingUtilities.windowForComponent(this) instanceof Frame) {
          editor.colorChooser = new ColorChooserDialog((Frame) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorText("")));
        } else {
          editor.colorChooser = new ColorChooserDialog((Dialog) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorText("")));
        }
      }
      chooser = editor.colorChooser;
    }
    chooser.setTitle(editor.getTranslatedString(xorText("")));
    if (flowFlag == 0 && backgroundSwatch.isOpaque()) {
      editor.colorChooser.setInitialColor(backgroundSwatch.getBackground());
    } else {
      editor.colorChooser.setInitialColor(null);
    }
    editor.prepareDialog(editor.colorChooser);
    editor.colorChooser.setVisible(true);
    if (editor.colorChooser.getResult() == ColorChooserDialog.RESULT_OK) {
      Color color = editor.colorChooser.getSelectedColor();
      if (flowFlag == 0) {
        if (color == null) {
          return;
        }
        backgroundSwatch.setBackground(color);
      }
      backgroundSwatch.setText(Integer.toHexString(color.getRGB()));
    }
  }

  /**
   * Marks the result cancelled before hiding, so both attribute getters return null; dispose
   * releases the native window.
   */
  private void cancel(ActionEvent actionEvent) {
    cancelled = true;
    setVisible(false);
    dispose();
  }

  /**
   * Clears cancelled so the getters build results from the controls; Swing components keep their
   * values after dispose, so reading them afterwards still works.
   */
  private void accept(ActionEvent actionEvent) {
    cancelled = false;
    setVisible(false);
    dispose();
  }

  /**
   * Fills the sound field from the first configured source, in the order picker, file chooser,
   * resource dialog; only one source is consulted per click. A chosen file becomes a URL string
   * and then passes through editor.getRelativePath, while the resource dialog's target is copied
   * unchanged.
   */
  private void browseBackgroundSound(ActionEvent actionEvent) {
    int flowFlag = EditorUtils.flag;
    if (flowFlag == 0) {
      if (resourcePicker != null) {
        resourcePicker.show();
        // If the picker still reports itself active after show returns, no name is taken.
        if (resourcePicker.isActive()) {
          return;
        }
        try {
          backgroundSoundField.setText(resourcePicker.getName());
        } catch (Exception e) {
          e.printStackTrace();
        }
        return;
      }
      if (fileChooser != null) {
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        int result = fileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
          try {
            // toURL can throw MalformedURLException; any failure here only prints a stack trace
            // and leaves the field as it was.
            backgroundSoundField.setText(editor.getRelativePath(fileChooser.getSelectedFile().toURL().toString()));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return;
      }
    }
    HelpPageDialog dialog = resourceDialog;
    if (flowFlag == 0) {
      if (dialog == null) {
        return;
      }
      try {
        // Shows the resource dialog, then reads getTarget; a null target leaves the field
        // unchanged.
        resourceDialog.setVisible(true);
        dialog = resourceDialog;
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }
    }
    try {
      String str = dialog.getTarget();
      if (str != null) {
        backgroundSoundField.setText(str);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Enables both browse buttons whatever the other sources are; a later setFileChooser(null) or
   * setResourceDialog(null) can disable them again, so setPicker has to come after those calls for
   * the buttons to stay on.
   */
  public void setPicker(Displayable displayableResourcePicker) {
    resourcePicker = displayableResourcePicker;
    pictureSrcBrowseButton.setEnabled(true);
    backgroundSoundBrowseButton.setEnabled(true);
  }

  /**
   * Same source order as browseBackgroundSound, for the background image field; here the resource
   * dialog's target also passes through editor.getRelativePath.
   */
  private void browseBackgroundImage(ActionEvent actionEvent) {
    int flowFlag = EditorUtils.flag;
    if (flowFlag == 0) {
      if (resourcePicker != null) {
        resourcePicker.show();
        if (resourcePicker.isActive()) {
          return;
        }
        try {
          backgroundImageField.setText(resourcePicker.getName());
        } catch (Exception e) {
          e.printStackTrace();
        }
        return;
      }
      if (fileChooser != null) {
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        int result = fileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
          try {
            backgroundImageField.setText(editor.getRelativePath(fileChooser.getSelectedFile().toURL().toString()));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return;
      }
    }
    HelpPageDialog dialog = resourceDialog;
    if (flowFlag == 0) {
      if (dialog == null) {
        return;
      }
      try {
        resourceDialog.setVisible(true);
        dialog = resourceDialog;
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }
    }
    try {
      String str = dialog.getTarget();
      if (str != null) {
        backgroundImageField.setText(editor.getRelativePath(str));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Ignores its event; it is reachable through the static doNothing forwarder.
   */
  private void doNothing(ActionEvent actionEvent) {
  }

  /**
   * A window close counts as a cancel, so both attribute getters return null afterwards.
   */
  private void onWindowClosing(WindowEvent windowEvent) {
    cancelled = true;
    setVisible(false);
    dispose();
  }

  /**
   * Every size request is scaled by EditorUtils.scaleFactor and truncated: with a factor of 1.25,
   * 450 by 400 becomes 562 by 500.
   */
  public void setSize(int width, int height) {
    super.setSize((int) (width * EditorUtils.scaleFactor), (int) (height * EditorUtils.scaleFactor));
  }

  /**
   * Resets the size on every call, then centers the dialog over its parent before showing it. With
   * a factor of 1, a parent at x 100 and 800 wide, and a dialog 450 wide, x = 100 + 400 - 225 =
   * 275. getLocationOnScreen needs the parent to be showing, or AWT throws
   * IllegalComponentStateException.
   */
  public void setVisible(boolean visible) {
    setSize(450, 400);
    if (EditorUtils.flag == 0) {
      if (visible) {
        // Center over the parent window
        setLocation(
            (int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2),
            (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2));

      }
      super.setVisible(visible);
    }
  }

  /**
   * Remembers the meta element for applyCharset and selects the combo entry for the charset in its
   * CONTENT. The text is lowercased and searched for the xorText marker; everything from eight
   * characters past the match start is the charset value, which charsetByName maps back to a
   * property name. Because of the lowercasing, only lowercase property values can match. With no
   * match the selection stays; a null element selects a fixed entry.
   */
  public void loadCharsetFromElement(Element fromElement) {
    int flowFlag = EditorUtils.flag;
    if (flowFlag == 0) {
      element = fromElement;
      if (fromElement != null) {
        String tagContents = ((String) fromElement.
                              getAttributes().
                              getAttribute(HTML.Attribute.CONTENT)).toLowerCase();
        int p = tagContents.indexOf(xorText(""));
        if (p != -1) {
          // The offset of eight is counted from the start of the match, not its end, so it has to
          // change together with the marker text.
          String encoding = tagContents.substring(p + 8);
          encodingsComboBox.setSelectedItem(charsetByName.get(encoding));
        }
        return;
      }
    }
    encodingsComboBox.setSelectedItem(xorText(""));
  }

  /**
   * Writes the selected encoding into the existing meta element or, when none is loaded, as an
   * attribute in tagAttributes, and records it as editor.pageEncoding. The combo entry is a
   * property name; its property value, after a fixed prefix, is what gets written. A name with no
   * property value writes nothing, and a null selection returns at once.
   */
  public void applyCharset(SimpleAttributeSet tagAttributes) {
    int flowFlag = EditorUtils.flag;
    String charset = (String) encodingsComboBox.getSelectedItem();
    if (charset == null) {
      return;
    }
    String charsetText;
    if (element != null) {
      charsetText = charset;
      if (flowFlag == 0) {
        // Choosing this fixed entry while an element exists deletes the element from the document
        // instead of updating it.
        if (charsetText.equals(xorText(""))) {
          // Removes the existing charset meta element from the document
          try {
            // Removes exactly the element's text span; any exception is swallowed, and
            // pageEncoding is cleared anyway.
            element.getDocument().remove(element.getStartOffset(), element.getEndOffset() - element.getStartOffset());
          } catch (Exception e) {
          }
          editor.pageEncoding = null;
          return;
        }
        charsetText = charsetProperties.getProperty(charset);
      }
    } else {
      charsetText = charsetProperties.getProperty(charset);
    }
    if (charsetText == null) {
      return;
    }
    // With an element present, the code below casts its attributes to MutableAttributeSet and
    // replaces CONTENT in place, so the element must expose a mutable set.
    if (flowFlag == 0 && element == null) {
      tagAttributes.addAttribute(xorText(""),
                                 xorText("") + charsetText);
      editor.pageEncoding = charsetText;
      return;
    }
    ((MutableAttributeSet) element.getAttributes()).addAttribute(HTML.Attribute.CONTENT,
        xorText("") + charsetText);
    if (flowFlag == 0) {
      editor.pageEncoding = charsetText;
      return;
    }
    tagAttributes.addAttribute(xorText(""),
                               xorText("") + charsetText);
    editor.pageEncoding = charsetText;
  }

  /**
   * Stores the head set and shows its entry keyed by HTML.Tag.TITLE, which is a tag key rather
   * than an attribute. A null set clears both the title and base URL fields; a set without a title
   * clears only the title. The base URL field is not filled here.
   */
  public void loadTitle(AttributeSet title) {
    int flowFlag = EditorUtils.flag;
    headAttributes = title;
    Object value = headAttributes;
    if (flowFlag == 0) {
      if (value == null) {
        baseUrlField.setText("");
        titleField.setText("");
        return;
      }
      value = headAttributes.getAttribute(HTML.Tag.TITLE);
    }
    String l = (String) value;
    if (l != null && flowFlag == 0 && headAttributes.containsAttribute(HTML.Tag.TITLE, l)) {
      titleField.setText(l);
      return;
    }
    titleField.setText("");
  }

  /**
   * Fills the background image field and the five swatches from a body set, which must be non-null
   * because getAttribute is called on it directly. Each color's raw text goes into its swatch
   * before editor.parseColor runs, so a value parseColor rejects keeps its text, prints a stack
   * trace and leaves the previous background. An absent attribute empties the text and paints the
   * dialog background, as the clear methods do.
   */
  public void loadColors(AttributeSet bodyAttributes) {
    int flowFlag = EditorUtils.flag;
    baseAttributes = bodyAttributes;
    String l = (String) bodyAttributes.getAttribute(HTML.Attribute.BACKGROUND);
    if (l != null && flowFlag == 0 && baseAttributes.containsAttribute(HTML.Attribute.BACKGROUND, l)) {
      backgroundImageField.setText(l);
    } else {
      backgroundImageField.setText("");
    }

    l = (String) bodyAttributes.getAttribute(HTML.Attribute.BGCOLOR);
    if (flowFlag == 0 && l != null && bodyAttributes.containsAttribute(HTML.Attribute.BGCOLOR, l)) {
      try {
        backgroundSwatch.setText(l);
        backgroundSwatch.setBackground(editor.parseColor(l));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      if (flowFlag == 0) {
        backgroundSwatch.setText("");
      }
      backgroundSwatch.setBackground(getBackground());
    }

    l = (String) bodyAttributes.getAttribute(HTML.Attribute.TEXT);
    if (flowFlag == 0 && l != null && baseAttributes.containsAttribute(HTML.Attribute.TEXT, l)) {
      try {
        textColorSwatch.setText(l);
        textColorSwatch.setBackground(editor.parseColor(l));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      if (flowFlag == 0) {
        textColorSwatch.setText("");
      }
      textColorSwatch.setBackground(getBackground());
    }

    l = (String) bodyAttributes.getAttribute(HTML.Attribute.LINK);
    if (flowFlag == 0 && l != null && baseAttributes.containsAttribute(HTML.Attribute.LINK, l)) {
      try {
        hyperlinkSwatch.setText(l);
        hyperlinkSwatch.setBackground(editor.parseColor(l));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      if (flowFlag == 0) {
        hyperlinkSwatch.setText("");
      }
      hyperlinkSwatch.setBackground(getBackground());
    }

    l = (String) bodyAttributes.getAttribute(HTML.Attribute.ALINK);
    if (flowFlag == 0 && l != null && baseAttributes.containsAttribute(HTML.Attribute.ALINK, l)) {
      try {
        activeLinkSwatch.setText(l);
        activeLinkSwatch.setBackground(editor.parseColor(l));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      if (flowFlag == 0) {
        activeLinkSwatch.setText("");
      }
      activeLinkSwatch.setBackground(getBackground());
    }

    l = (String) bodyAttributes.getAttribute(HTML.Attribute.VLINK);
    if (flowFlag == 0 && l != null && baseAttributes.containsAttribute(HTML.Attribute.VLINK, l)) {
      try {
        visitedLinkSwatch.setText(l);
        visitedLinkSwatch.setBackground(editor.parseColor(l));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      if (flowFlag == 0) {
        visitedLinkSwatch.setText("");
      }
      visitedLinkSwatch.setBackground(getBackground());
    }
  }

  /**
   * Returns a copy of the loaded body set with the dialog's colors and background image applied,
   * or null after cancel. Text loaded from the page, such as #336699 with seven characters, is
   * written back unchanged, while eight-character chooser text loses its first two digits.
   */
  public AttributeSet getBodyAttributes() {
    int flowFlag = EditorUtils.flag;
    if (cancelled) {
      return null;
    }
    // Copying keeps every attribute this dialog does not touch; baseAttributes is the set given to
    // loadColors.
    SimpleAttributeSet simpleAttributeSet = new SimpleAttributeSet(baseAttributes);

    // Swatch texts hold ARGB hex; eight digits lose their alpha pair, and an empty text removes the attribute
    String l = backgroundSwatch.getText();
    int i = l.length();
    if (flowFlag == 0) {
      if (i == 8) {
        l = l.substring(2);
      }
      // i is reused as a flag here: 1 for empty text, 0 otherwise, and 0 leads to the add branch
      // below.
      i = l.equals("") ? 1 : 0;
    }
    if (i == 0) {
      simpleAttributeSet.addAttribute(HTML.Attribute.BGCOLOR, l);
      if (flowFlag != 0) {
        simpleAttributeSet.removeAttribute(HTML.Attribute.BGCOLOR);
      }
    } else {
      simpleAttributeSet.removeAttribute(HTML.Attribute.BGCOLOR);
    }

    l = textColorSwatch.getText();
    i = l.length();
    if (flowFlag == 0) {
      if (i == 8) {
        l = l.substring(2);
      }
      i = l.equals("") ? 1 : 0;
    }
    if (i == 0) {
      simpleAttributeSet.addAttribute(HTML.Attribute.TEXT, l);
      if (flowFlag != 0) {
        simpleAttributeSet.removeAttribute(HTML.Attribute.TEXT);
      }
    } else {
      simpleAttributeSet.removeAttribute(HTML.Attribute.TEXT);
    }

    l = hyperlinkSwatch.getText();
    i = l.length();
    if (flowFlag == 0) {
      if (i == 8) {
        l = l.substring(2);
      }
      i = l.equals("") ? 1 : 0;
    }
    if (i == 0) {
      simpleAttributeSet.addAttribute(HTML.Attribute.LINK, l);
      if (flowFlag != 0) {
        simpleAttributeSet.removeAttribute(HTML.Attribute.LINK);
      }
    } else {
      simpleAttributeSet.removeAttribute(HTML.Attribute.LINK);
    }

    l = activeLinkSwatch.getText();
    i = l.length();
    if (flowFlag == 0) {
      if (i == 8) {
        l = l.substring(2);
      }
      i = l.equals("") ? 1 : 0;
    }
    if (i == 0) {
      simpleAttributeSet.addAttribute(HTML.Attribute.ALINK, l);
      if (flowFlag != 0) {
        simpleAttributeSet.removeAttribute(HTML.Attribute.ALINK);
      }
    } else {
      simpleAttributeSet.removeAttribute(HTML.Attribute.ALINK);
    }

    l = visitedLinkSwatch.getText();
    i = l.length();
    if (flowFlag == 0) {
      if (i == 8) {
        l = l.substring(2);
      }
      i = l.equals("") ? 1 : 0;
    }
    if (i == 0) {
      simpleAttributeSet.addAttribute(HTML.Attribute.VLINK, l);
      if (flowFlag != 0) {
        simpleAttributeSet.removeAttribute(HTML.Attribute.VLINK);
      }
    } else {
      simpleAttributeSet.removeAttribute(HTML.Attribute.VLINK);
    }

    // An empty background image field removes BACKGROUND from the copy; otherwise the field text
    // is written as is.
    if (!backgroundImageField.getText().equals("")) {
      simpleAttributeSet.addAttribute(HTML.Attribute.BACKGROUND, backgroundImageField.getText());
      if (flowFlag == 0) {
        return simpleAttributeSet;
      }
    }
    simpleAttributeSet.removeAttribute(HTML.Attribute.BACKGROUND);
    return simpleAttributeSet;
  }

  /**
   * Builds a fresh head set, or returns null after cancel. applyCharset runs first and can edit or
   * delete the meta element in the document and set editor.pageEncoding, so each call repeats
   * those effects. The title is tested trimmed but stored untrimmed, and a non-empty base URL goes
   * under HTML.Tag.BASE.
   */
  public AttributeSet getHeadAttributes() {
    int flowFlag = EditorUtils.flag;
    if (cancelled) {
      return null;
    }
    SimpleAttributeSet simpleAttributeSet = new SimpleAttributeSet();
    applyCharset(simpleAttributeSet);
    if (flowFlag == 0) {
      if (titleField.getText().trim().equals("")) {
        simpleAttributeSet.removeAttribute(HTML.Tag.TITLE);
      } else {
        simpleAttributeSet.addAttribute(HTML.Tag.TITLE, titleField.getText());
      }
    } else {
      simpleAttributeSet.removeAttribute(HTML.Tag.TITLE);
    }
    if (!baseUrlField.getText().equals("")) {
      simpleAttributeSet.addAttribute(HTML.Tag.BASE, baseUrlField.getText());
      if (flowFlag == 0) {
        return simpleAttributeSet;
      }
    }
    simpleAttributeSet.removeAttribute(HTML.Tag.BASE);
    return simpleAttributeSet;
  }

  /**
   * Stores the chooser and turns both browse buttons on for a non-null chooser; a null one turns
   * them off while EditorUtils.flag is 0, even if a picker or resource dialog is already set.
   */
  public void setFileChooser(JFileChooser fileChooser) {
    if (fileChooser == null) {
      pictureSrcBrowseButton.setEnabled(false);
      backgroundSoundBrowseButton.setEnabled(false);
      if (EditorUtils.flag != 0) {
        pictureSrcBrowseButton.setEnabled(true);
        backgroundSoundBrowseButton.setEnabled(true);
      }
    } else {
      pictureSrcBrowseButton.setEnabled(true);
      backgroundSoundBrowseButton.setEnabled(true);
    }
    this.fileChooser = fileChooser;
  }

  /**
   * A non-null dialog enables both browse buttons; with EditorUtils.flag at 0, a null one keeps
   * them enabled only when a file chooser is already set, so setFileChooser has to be called
   * first.
   */
  public void setResourceDialog(HelpPageDialog dialog) {
    int flowFlag = EditorUtils.flag;
    if (dialog == null) {
      if (flowFlag != 0) {
        backgroundSoundBrowseButton.setEnabled(true);
      } else if (fileChooser == null) {
        pictureSrcBrowseButton.setEnabled(false);
        backgroundSoundBrowseButton.setEnabled(false);
      } else {
        pictureSrcBrowseButton.setEnabled(true);
        backgroundSoundBrowseButton.setEnabled(true);
      }
    } else {
      pictureSrcBrowseButton.setEnabled(true);
      backgroundSoundBrowseButton.setEnabled(true);
    }
    resourceDialog = dialog;
  }

  public void setEditor(HTMLEditor editor) {
    this.editor = editor;
  }

  /**
   * Adds a fixed first entry, then one entry for each property name, and records each value in
   * charsetByName. The properties come from a classpath resource on the first call and are reused
   * later; charsetProperties is assigned before load, so a failed load is not retried. The combo
   * follows the hashtable's enumeration order, not the file order, and any exception, such as a
   * missing resource making load throw, is printed.
   */
  public void loadCharsets() {
    int flowFlag = EditorUtils.flag;
    try {
      Properties properties = charsetProperties;
      if (flowFlag == 0) {
        if (properties == null) {
          charsetProperties = new Properties();
          charsetProperties.load(getClass().getResourceAsStream(xorText("")));
        }
        properties = charsetProperties;
      }
      Enumeration itemEnumeration = properties.propertyNames();
      encodingsComboBox.addItem(xorText(""));
      while (itemEnumeration.hasMoreElements()) {
        Object value = itemEnumeration.nextElement();
        String key = charsetProperties.getProperty((String) value);
        charsetByName.put(key, value);
        encodingsComboBox.addItem(value);
        if (flowFlag != 0) {
          return;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Static forwarders let other classes in the package reach the private handlers, each passing
   * its event to the same-named method on d.
   */
  static void onWindowClosing(PagePropertiesDialog d, WindowEvent w) {
    d.onWindowClosing(w);
  }

  static void doNothing(PagePropertiesDialog d, ActionEvent a) {
    d.doNothing(a);
  }

  static void browseBackgroundImage(PagePropertiesDialog d,
                                    ActionEvent a) {
    d.browseBackgroundImage(a);
  }

  static void browseBackgroundSound(PagePropertiesDialog d, ActionEvent a) {
    d.browseBackgroundSound(a);
  }

  static void chooseLinkColor(PagePropertiesDialog d, ActionEvent a) {
    d.chooseLinkColor(a);
  }

  static void chooseActiveLinkColor(PagePropertiesDialog d,
                                    ActionEvent a) {
    d.chooseActiveLinkColor(a);
  }

  static void chooseVisitedColor(PagePropertiesDialog d, ActionEvent a) {
    d.chooseVisitedColor(a);
  }

  static void chooseTextColor(PagePropertiesDialog d, ActionEvent a) {
    d.chooseTextColor(a);
  }

  static void clearVisitedColor(PagePropertiesDialog d, ActionEvent a) {
    d.clearVisitedColor(a);
  }

  static void clearTextColor(PagePropertiesDialog d, ActionEvent a) {
    d.clearTextColor(a);
  }

  static void clearBackgroundColor(PagePropertiesDialog d, ActionEvent a) {
    d.clearBackgroundColor(a);
  }

  static void clearLinkColor(PagePropertiesDialog d, ActionEvent a) {
    d.clearLinkColor(a);
  }

  static void chooseBackgroundColor(PagePropertiesDialog d,
                                    ActionEvent a) {
    d.chooseBackgroundColor(a);
  }

  static void clearActiveLinkColor(PagePropertiesDialog d, ActionEvent a) {
    d.clearActiveLinkColor(a);
  }

  /**
   * These forward to accept and cancel, which decide whether the attribute getters return results
   * or null.
   */
  static void accept(PagePropertiesDialog d, ActionEvent a) {
    d.accept(a);
  }

  static void cancel(PagePropertiesDialog d, ActionEvent a) {
    d.cancel(a);
  }

  // Decodes an obfuscated literal by XOR with a repeating five-value key
  private static String xorText(String s) {
    // Works on a copy from toCharArray, so the argument is untouched, and the result has the same
    // length as the input.
    char c[] = s.toCharArray();
    for (int i = 0, n = c.length; i < n; i++) {
      int key;
      // The key repeats every five positions: index 7 uses the same case as index 2.
      switch (i % 5) {
        case 0:
          key = '+';
          break;

        case 1:
          key = 4;
          break;

        case 2:
          key = 5;
          break;

        case 3:
          key = 8;
          break;

        default:
          key = 125;
          break;
      }
      // XOR with the same key twice restores a character, so applying xorText to its own output
      // returns the original input.
      c[i] ^= key;
    }

    return new String(c);
  }
}
