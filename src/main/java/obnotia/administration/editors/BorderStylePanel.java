/*
 * Builds a dialog panel for editing the four borders of a box, one group of controls per side
 * (left, top, right, bottom), plus a preview area and OK and Cancel buttons. Each group has a
 * style combo box, a width combo box and a clickable color label. Callers supply an HTMLEditor
 * through setEditor and a working attribute set through setAttributes, and fill each side's
 * controls with the setXxxBorder methods. Listener objects created in initComponents are handed
 * this panel, and the static dispatch methods give them access to the private handlers. Those
 * handlers write the chosen value into the working set and call setAttributes again, which
 * repaints the preview.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class BorderStylePanel extends JPanel {

    /**
     * Set true only by confirm, and reset to false by cancel, setElement and the constructor, so
     * after the dialog closes it tells whether OK was the last button used.
     */
    boolean confirmed;
    HTMLEditor editor;
    /**
     * The component that OK and Cancel hide. The constructor points it at this panel, and because
     * the field is package-visible an enclosing window can be stored here instead.
     */
    Component dialog;
    /**
     * Working copy of the attributes being edited, or null until setAttributes is first called.
     * Handlers cast it to MutableAttributeSet, change it, and pass it back through setAttributes.
     */
    AttributeSet attributes;
    Element element;
    private JLabel topColorLabel;
    private JComboBox rightBorderStyle;
    private JPanel rightPanel;
    private JComboBox rightBorderWidth;
    private JPanel topPanel;
    private JButton cancelButton;
    private JLabel rightColorLabel;
    private JPanel previewPanel;
    private JLabel leftColorLabel;
    private JComboBox bottomBorderWidth;
    private JComboBox topBorderStyle;
    private JComboBox topBorderWidth;
    private JPanel leftPanel;
    private JComboBox leftBorderStyle;
    private JComboBox bottomBorderStyle;
    private JPanel bottomPanel;
    private JComboBox leftBorderWidth;
    private JLabel bottomColorLabel;
    private JButton okButton;

    /**
     * Creates new form BorderStylePanel
     */
    public BorderStylePanel() {
        confirmed = false;
        dialog = this;
        // Must run before the preview is added, because previewPanel is created inside
        // initComponents.
        initComponents();

        // PreviewPanel receives this panel; setAttributes repaints previewPanel after every change
        // so the preview follows the working attributes.
        this.previewPanel.add(new PreviewPanel(this), BorderLayout.CENTER);
    }

    /**
     * Every container here uses a null layout, so each setBounds call fixes pixel positions
     * directly and nothing moves when the panel is resized. Each combo box and color label gets
     * its own listener object built around this panel.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        okButton = new JButton();
        cancelButton = new JButton();
        leftPanel = new JPanel();
        leftColorLabel = new JLabel();
        leftBorderStyle = new JComboBox<>();
        leftBorderWidth = new JComboBox<>();
        topPanel = new JPanel();
        topColorLabel = new JLabel();
        topBorderStyle = new JComboBox<>();
        topBorderWidth = new JComboBox<>();
        rightPanel = new JPanel();
        rightBorderStyle = new JComboBox<>();
        rightBorderWidth = new JComboBox<>();
        rightColorLabel = new JLabel();
        bottomPanel = new JPanel();
        bottomBorderStyle = new JComboBox<>();
        bottomBorderWidth = new JComboBox<>();
        bottomColorLabel = new JLabel();
        previewPanel = new JPanel();

        setLayout(null);

        setBorder(new TitledBorder(decode("")));
        okButton.setText(decode(""));
        okButton.addActionListener(new ActionForwarderA(this));

        add(okButton);
        okButton.setBounds(122, 240, 118, 26);

        cancelButton.setText(decode(""));
        cancelButton.addActionListener(new ActionForwarderC(this));

        add(cancelButton);
        cancelButton.setBounds(250, 240, 118, 26);

        leftPanel.setLayout(null);

        leftPanel.setBorder(new TitledBorder(decode("")));
        leftColorLabel.setOpaque(true);
        leftColorLabel.addMouseListener(new PopupMouseAdapter(this));

        leftPanel.add(leftColorLabel);
        leftColorLabel.setBounds(20, 90, 60, 23);

        // Each side's style list has the same nine entries.
        leftBorderStyle.setModel(new DefaultComboBoxModel<>(new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")}));
        leftBorderStyle.addItemListener(new ItemForwarderD(this));

        leftPanel.add(leftBorderStyle);
        leftBorderStyle.setBounds(20, 30, 60, 25);

        // Width lists hold nineteen entries: ten literal strings followed by nine decoded ones.
        // The combo box is not editable, so setLeftBorder passing a width whose text matches no
        // entry leaves the previous selection in place.
        leftBorderWidth.setModel(new DefaultComboBoxModel<>(new String[]{"", "", "", "", "", "", "", "", "", "", decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")}));
        leftBorderWidth.addItemListener(new ItemForwarderE(this));

        leftPanel.add(leftBorderWidth);
        leftBorderWidth.setBounds(20, 60, 60, 25);

        add(leftPanel);
        leftPanel.setBounds(10, 50, 100, 130);

        topPanel.setLayout(null);

        topPanel.setBorder(new TitledBorder(decode("")));
        topColorLabel.setOpaque(true);
        topColorLabel.addMouseListener(new PaneMouseReleaseHandler(this));

        topPanel.add(topColorLabel);
        topColorLabel.setBounds(170, 20, 60, 23);

        topBorderStyle.setModel(new DefaultComboBoxModel<>(new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")}));
        topBorderStyle.addItemListener(new ItemForwarderF(this));

        topPanel.add(topBorderStyle);
        topBorderStyle.setBounds(30, 20, 60, 25);

        topBorderWidth.setModel(new DefaultComboBoxModel<>(new String[]{"", "", "", "", "", "", "", "", "", "", decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")}));
        topBorderWidth.addItemListener(new ItemForwarderG(this));

        topPanel.add(topBorderWidth);
        topBorderWidth.setBounds(100, 20, 60, 25);

        add(topPanel);
        topPanel.setBounds(120, 10, 240, 60);

        rightPanel.setLayout(null);

        rightPanel.setBorder(new TitledBorder(decode("")));
        rightBorderStyle.setModel(new DefaultComboBoxModel<>(new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")}));
        rightBorderStyle.addItemListener(new ItemForwarderH(this));

        rightPanel.add(rightBorderStyle);
        rightBorderStyle.setBounds(20, 30, 60, 25);

        rightBorderWidth.setModel(new DefaultComboBoxModel<>(new String[]{"", "", "", "", "", "", "", "", "", "", decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")}));
        // This is the only width box that also gets an action listener. JComboBox fires an action
        // event on selection as well as the item events.
        rightBorderWidth.addActionListener(new ActionForwarderB(this));
        rightBorderWidth.addItemListener(new ItemForwarderA(this));

        rightPanel.add(rightBorderWidth);
        rightBorderWidth.setBounds(20, 60, 60, 25);

        rightColorLabel.setOpaque(true);
        rightColorLabel.addMouseListener(new RightColorMouseListener(this));

        rightPanel.add(rightColorLabel);
        rightColorLabel.setBounds(20, 90, 60, 23);

        add(rightPanel);
        rightPanel.setBounds(370, 50, 100, 130);

        bottomPanel.setLayout(null);

        bottomPanel.setBorder(new TitledBorder(decode("")));
        bottomBorderStyle.setModel(new DefaultComboBoxModel<>(new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")}));
        bottomBorderStyle.addItemListener(new ItemForwarderB(this));

        bottomPanel.add(bottomBorderStyle);
        bottomBorderStyle.setBounds(20, 30, 60, 25);

        bottomBorderWidth.setModel(new DefaultComboBoxModel<>(new String[]{"", "", "", "", "", "", "", "", "", "", decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")}));
        bottomBorderWidth.addItemListener(new ItemForwarderC(this));

        bottomPanel.add(bottomBorderWidth);
        bottomBorderWidth.setBounds(90, 30, 60, 25);

        bottomColorLabel.setOpaque(true);
        bottomColorLabel.addMouseListener(new EditorMouseAdapter(this));

        bottomPanel.add(bottomColorLabel);
        bottomColorLabel.setBounds(160, 30, 60, 23);

        add(bottomPanel);
        bottomPanel.setBounds(120, 160, 240, 70);

        previewPanel.setLayout(new BorderLayout());

        previewPanel.setBorder(new TitledBorder(decode("")));
        add(previewPanel);
        // The preview spans x 130 to 350 and y 80 to 150. That places it in the gap framed by the
        // top panel (y 10 to 70), the bottom panel (y 160 to 230), the left panel (x 10 to 110)
        // and the right panel (x 370 to 470), with the buttons below at y 240.
        previewPanel.setBounds(130, 80, 220, 70);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the color chooser for the clicked label, then stores the label's text in the working
     * attributes under a decoded key and calls setAttributes to refresh the preview. pickColor
     * rewrites the label text only on OK, so after Cancel the previous text is stored again. When
     * EditorUtils.flag is 0 and no attributes have been set, the method returns after the chooser
     * closes and changes nothing.
     */
    private void applyLeftColor(MouseEvent mouseevent) {
        pickColor((JLabel) mouseevent.getSource());

        if (EditorUtils.flag == 0)
        {
            if (attributes == null) {
                return;
            }
        }

        ((MutableAttributeSet) attributes).addAttribute(decode(""), leftColorLabel.getText());
        setAttributes(attributes);
    }

    /**
     * Same flow as applyLeftColor, using the bottom label's text.
     */
    private void applyBottomColor(MouseEvent mouseevent) {
        pickColor((JLabel) mouseevent.getSource());
        
        if (EditorUtils.flag == 0)
        {
            if (attributes == null) {
                return;
            }
        }
        
        ((MutableAttributeSet) attributes).addAttribute(decode(""), bottomColorLabel.getText());
        setAttributes(attributes);
    }

    /**
     * Same flow as applyLeftColor, using the right label's text.
     */
    private void applyRightColor(MouseEvent mouseevent) {
        pickColor((JLabel) mouseevent.getSource());
        
        if (EditorUtils.flag == 0)
        {
            if (attributes == null) {
                return;
            }
        }
        
        ((MutableAttributeSet) attributes).addAttribute(decode(""), rightColorLabel.getText());
        setAttributes(attributes);
    }

    /**
     * Same flow as applyLeftColor, using the top label's text.
     */
    private void applyTopColor(MouseEvent mouseevent) {
        pickColor((JLabel) mouseevent.getSource());
        
        if (EditorUtils.flag == 0)
        {
            if (attributes == null) {
                return;
            }
        }
        
        ((MutableAttributeSet) attributes).addAttribute(decode(""), topColorLabel.getText());
        setAttributes(attributes);
    }

    private void cancel(ActionEvent actionevent) {
        confirmed = false;
        dialog.setVisible(false);
    }

    private void confirm(ActionEvent actionevent) {
        confirmed = true;
        dialog.setVisible(false);
    }

    /**
     * Acts only on SELECTED events. JComboBox fires a DESELECTED event for the old item and then a
     * SELECTED event for the new one, so this check keeps one change from writing twice. The
     * method also does nothing until setAttributes has supplied a working set.
     */
    private void onLeftStyleChanged(ItemEvent itemevent) {
        if (attributes != null && itemevent.getStateChange() == ItemEvent.SELECTED) {
            ((MutableAttributeSet) attributes).addAttribute(decode(""), leftBorderStyle.getSelectedItem().toString());
            setAttributes(attributes);
        }
    }

    /**
     * Unlike the other width handlers, this one has no SELECTED check, so it runs for both item
     * events of a change. When EditorUtils.flag is 0 and attributes is null, it returns before
     * touching the style sheet.
     */
    private void onLeftWidthChanged(ItemEvent itemevent) {
        if (EditorUtils.flag == 0)
        {
            if (attributes == null)
            {
                return;
            }

            StyleSheet stylesheet = ((HTMLDocument) editor.getInternalJEditorPane().getDocument()).getStyleSheet();
            // addCSSAttribute has the document's style sheet turn the text into a CSS value for
            // BORDER_LEFT_WIDTH, instead of storing a raw string as the style handlers do. For
            // example, selecting item 3 builds the text 3 followed by a decoded suffix.
            stylesheet.addCSSAttribute((MutableAttributeSet) attributes, javax.swing.text.html.CSS.Attribute.BORDER_LEFT_WIDTH, (new StringBuffer()).append(leftBorderWidth.getSelectedItem().toString()).append(decode("")).toString());
        }
        
        setAttributes(attributes);
    }

    private void onBottomStyleChanged(ItemEvent itemevent) {
        if (attributes != null && itemevent.getStateChange() == ItemEvent.SELECTED) {
            ((MutableAttributeSet) attributes).addAttribute(decode(""), bottomBorderStyle.getSelectedItem().toString());
            setAttributes(attributes);
        }
    }

    /**
     * Same path as the left width handler, but only on SELECTED events and only once attributes
     * exist, writing BORDER_BOTTOM_WIDTH.
     */
    private void onBottomWidthChanged(ItemEvent itemevent) {
        if (attributes != null && itemevent.getStateChange() == ItemEvent.SELECTED) {
            StyleSheet stylesheet = ((HTMLDocument) editor.getInternalJEditorPane().getDocument()).getStyleSheet();
            stylesheet.addCSSAttribute((MutableAttributeSet) attributes, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM_WIDTH, (new StringBuffer()).append(bottomBorderWidth.getSelectedItem().toString()).append(decode("")).toString());
            setAttributes(attributes);
        }
    }

    /**
     * Writes BORDER_RIGHT_WIDTH through the style sheet, following the same guard and steps as
     * onBottomWidthChanged.
     */
    private void onRightWidthChanged(ItemEvent itemevent) {
        if (attributes != null && itemevent.getStateChange() == ItemEvent.SELECTED) {
            StyleSheet stylesheet = ((HTMLDocument) editor.getInternalJEditorPane().getDocument()).getStyleSheet();
            stylesheet.addCSSAttribute((MutableAttributeSet) attributes, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT_WIDTH, (new StringBuffer()).append(rightBorderWidth.getSelectedItem().toString()).append(decode("")).toString());
            setAttributes(attributes);
        }
    }

    private void onRightStyleChanged(ItemEvent itemevent) {
        if (attributes != null && itemevent.getStateChange() == ItemEvent.SELECTED) {
            ((MutableAttributeSet) attributes).addAttribute(decode(""), rightBorderStyle.getSelectedItem().toString());
            setAttributes(attributes);
        }
    }

    /**
     * Writes BORDER_TOP_WIDTH through the style sheet, following the same guard and steps as
     * onBottomWidthChanged.
     */
    private void onTopWidthChanged(ItemEvent itemevent) {
        if (attributes != null && itemevent.getStateChange() == ItemEvent.SELECTED) {
            StyleSheet stylesheet = ((HTMLDocument) editor.getInternalJEditorPane().getDocument()).getStyleSheet();
            stylesheet.addCSSAttribute((MutableAttributeSet) attributes, javax.swing.text.html.CSS.Attribute.BORDER_TOP_WIDTH, (new StringBuffer()).append(topBorderWidth.getSelectedItem().toString()).append(decode("")).toString());
            setAttributes(attributes);
        }
    }

    private void onTopStyleChanged(ItemEvent itemevent) {
        if (attributes != null && itemevent.getStateChange() == ItemEvent.SELECTED) {
            ((MutableAttributeSet) attributes).addAttribute(decode(""), topBorderStyle.getSelectedItem().toString());
            setAttributes(attributes);
        }
    }

    private void onRightWidthAction(ActionEvent actionevent) {
    }

    /**
     * Must be called before any width change or color pick, because those handlers reach through
     * editor for the style sheet and the chooser dialog. Only the four style boxes are passed to
     * translateComponent.
     */
    public void setEditor(HTMLEditor htmleditor) {
        editor = htmleditor;
        editor.translateComponent(leftBorderStyle);
        editor.translateComponent(rightBorderStyle);
        editor.translateComponent(topBorderStyle);
        editor.translateComponent(bottomBorderStyle);
    }

    public void setElement(Element element) {
        // Clearing confirmed here means a reused panel starts each edit as not confirmed.
        confirmed = false;
        this.element = element;
    }

    /**
     * Stores a copy, so handler edits never reach the caller's set. Each handler feeds that copy
     * back in, which copies it again and repaints. The casts in the handlers rely on
     * copyAttributes returning a mutable set, and a null argument fails on the copy call.
     */
    public void setAttributes(AttributeSet attributeset) {
        attributes = attributeset.copyAttributes();
        previewPanel.repaint();
    }

    /**
     * Fills the top controls. The width i becomes text (3 becomes "3") and that entry is selected,
     * and s is selected by equality. Selecting items fires the item listeners, so if attributes
     * are already set this also writes into them. When EditorUtils.flag is 0, a null or fully
     * transparent color (alpha 0) is shown as opaque black; otherwise the given color is shown.
     */
    public void setTopBorder(int i, String s, Color color) {
        int state = EditorUtils.flag;
        topBorderWidth.setSelectedItem((new StringBuffer()).append(i).append("").toString());
        topBorderStyle.setSelectedItem(s);
        topColorLabel.setBackground(((Color) (color)));
        
        if (state == 0)
        {
            if (color != null && color.getAlpha() != 0) 
            {
                topColorLabel.setBackground(((Color) (color)));
                return;
            }

            topColorLabel.setBackground(((Color) (Color.black)));
            topColorLabel.setOpaque(true);
            return;
        }

        topColorLabel.setBackground(((Color) (color)));
    }

    /**
     * Fills the bottom controls in the same way as setTopBorder.
     */
    public void setBottomBorder(int i, String s, Color color) {
        int state = EditorUtils.flag;
        bottomBorderWidth.setSelectedItem((new StringBuffer()).append(i).append("").toString());
        bottomBorderStyle.setSelectedItem(s);
        bottomColorLabel.setBackground(((Color) (color)));
        
        if (state == 0)
        {
            if (color != null && color.getAlpha() != 0) 
            {
                bottomColorLabel.setBackground(((Color) (color)));
                return;
            }

            bottomColorLabel.setBackground(((Color) (Color.black)));
            bottomColorLabel.setOpaque(true);
            return;
        }

        bottomColorLabel.setBackground(((Color) (color)));
    }

    /**
     * Fills the left controls in the same way as setTopBorder.
     */
    public void setLeftBorder(int i, String s, Color color) {
        int state = EditorUtils.flag;
        leftBorderWidth.setSelectedItem((new StringBuffer()).append(i).append("").toString());
        leftBorderStyle.setSelectedItem(s);
        leftColorLabel.setBackground(((Color) (color)));
        
        if (state == 0)
        {
            if (color != null && color.getAlpha() != 0) 
            {
                leftColorLabel.setBackground(((Color) (color)));
                return;
            }

            leftColorLabel.setBackground(((Color) (Color.black)));
            leftColorLabel.setOpaque(true);
            return;
        }

        leftColorLabel.setBackground(((Color) (color)));
    }

    /**
     * Fills the right controls in the same way as setTopBorder.
     */
    public void setRightBorder(int i, String s, Color color) {
        int state = EditorUtils.flag;
        rightBorderWidth.setSelectedItem((new StringBuffer()).append(i).append("").toString());
        rightBorderStyle.setSelectedItem(s);
        
        if (state == 0)
        {
            if (color != null && color.getAlpha() != 0) 
            {
                rightColorLabel.setBackground(((Color) (color)));
                return;
            }

            rightColorLabel.setBackground(((Color) (Color.black)));
            rightColorLabel.setOpaque(true);
            return;
        }

        rightColorLabel.setBackground(((Color) (color)));
    }

    /**
     * Shows the editor's shared color chooser and, on OK, copies the result into the label. The
     * result is read straight after setVisible returns, which depends on the chooser blocking
     * until it is closed. When EditorUtils.flag is 0, the chooser is created on first use and
     * owned by the editor's window, and the label's background is offered as the starting color
     * only when the label is opaque.
     */
    void pickColor(JLabel jlabel) {
        int state = EditorUtils.flag;

        if (state == 0)
        {
            if (editor.colorChooserDialog == null) {
                // windowForComponent gives the editor's ancestor window; any window that is not a
                // Frame is cast to Dialog.
                if (SwingUtilities.windowForComponent(editor) instanceof Frame) {
                    editor.colorChooserDialog = new ColorChooserDialog((Frame) SwingUtilities.windowForComponent(editor), true, editor.getTranslatedString(decode("")));
                } else {
                    editor.colorChooserDialog = new ColorChooserDialog((Dialog) SwingUtilities.windowForComponent(editor), true, editor.getTranslatedString(decode("")));
                }
            }

            editor.colorChooserDialog.setTitle(editor.getTranslatedString(decode("")));
            if ((jlabel.isOpaque())) {
                editor.colorChooserDialog.setInitialColor(((Color) (jlabel.getBackground())));
            } else {
                editor.colorChooserDialog.setInitialColor(null);
            }
        }
        else
        {
            editor.colorChooserDialog.setInitialColor(null);
        }

        editor.positionDialog(editor.colorChooserDialog);
        editor.colorChooserDialog.setVisible(true);
        int color = editor.colorChooserDialog.getResult();
        // On OK with flag 0, a null selection leaves the label untouched. Otherwise the label
        // turns opaque with the new background, and its text takes the editor's string form of the
        // color, which the apply handlers then store.
        if (ColorChooserDialog.RESULT_OK == color) {
            Color color1 = editor.colorChooserDialog.getSelectedColor();
            
            if (state == 0)
            {
                if (color1 == null)
                {
                    return;
                }

                jlabel.setBackground(((Color) (color1)));
                jlabel.setOpaque(true);
            }

            jlabel.setText(editor.colorToString(((Color) (color1))));
        }
    }

    // Entry points for the listener classes, which cannot reach the private handlers
    static void dispatchConfirm(BorderStylePanel panel, ActionEvent event) {
        panel.confirm(event);
    }

    static void dispatchCancel(BorderStylePanel panel, ActionEvent event) {
        panel.cancel(event);
    }

    static void dispatchLeftColor(BorderStylePanel panel, MouseEvent event) {
        panel.applyLeftColor(event);
    }

    static void dispatchLeftStyleChanged(BorderStylePanel panel, ItemEvent event) {
        panel.onLeftStyleChanged(event);
    }

    static void dispatchLeftWidthChanged(BorderStylePanel panel, ItemEvent event) {
        panel.onLeftWidthChanged(event);
    }

    static void dispatchTopColor(BorderStylePanel panel, MouseEvent event) {
        panel.applyTopColor(event);
    }

    static void dispatchTopStyleChanged(BorderStylePanel panel, ItemEvent event) {
        panel.onTopStyleChanged(event);
    }

    static void dispatchTopWidthChanged(BorderStylePanel panel, ItemEvent event) {
        panel.onTopWidthChanged(event);
    }

    static void dispatchRightStyleChanged(BorderStylePanel panel, ItemEvent event) {
        panel.onRightStyleChanged(event);
    }

    static void dispatchRightWidthAction(BorderStylePanel panel, ActionEvent event) {
        panel.onRightWidthAction(event);
    }

    static void dispatchRightWidthChanged(BorderStylePanel panel, ItemEvent event) {
        panel.onRightWidthChanged(event);
    }

    static void dispatchRightColor(BorderStylePanel panel, MouseEvent event) {
        panel.applyRightColor(event);
    }

    static void dispatchBottomStyleChanged(BorderStylePanel panel, ItemEvent event) {
        panel.onBottomStyleChanged(event);
    }

    static void dispatchBottomWidthChanged(BorderStylePanel panel, ItemEvent event) {
        panel.onBottomWidthChanged(event);
    }

    static void dispatchBottomColor(BorderStylePanel panel, MouseEvent event) {
        panel.applyBottomColor(event);
    }

    // XORs each character with a repeating five-value key; an empty input fails on the first index
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;

        while (i < chars.length) {
            int key;
            // The key cycles every five characters, so the sixth character uses the same key as
            // the first. Because the work is done on the array from toCharArray, the input string
            // stays unchanged.
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }

        return new String(chars);
    }
}
