/*
 * Shows a dialog that fills a 20-column grid with the characters the chosen font family can
 * display, and lets the user insert one into an HTMLEditor. Choosing a font in the combo box
 * refills the grid through onFontSelected and refreshCharacterGrid. Moving the mouse over the
 * table calls showPopupAt, which enlarges the selected cell in a floating label, shows its code
 * and stores it in selectedChar. The insert button passes selectedChar and selectedFont to the
 * editor given by selectCurrentFont. Listener objects reach the private handlers through the
 * static forward methods.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Also serves as the combo box's list cell renderer, so each font name is drawn by
 * getListCellRendererComponent.
 */
public class CharacterMapDialog extends JDialog implements ListCellRenderer {
    /**
     * Stays null until selectCurrentFont is called, so a dialog started from main never inserts
     * anything.
     */
    HTMLEditor editor;
    /**
     * -1 means no character has been picked yet; showPopupAt overwrites it with the code of the
     * selected cell.
     */
    int selectedChar = -1;
    /**
     * One label is reused for every combo row and restyled on each call.
     */
    JLabel renderLabel = new JLabel();
    /**
     * Size-13 font built by the last grid refresh; it is sent to the editor together with
     * selectedChar.
     */
    Font selectedFont;
    private JTable charTable;
    private JLabel fontLabel;
    private JLabel sampleLabel;
    private JLabel popupLabel;
    private JLabel codeLabel;
    private JButton insertButton;
    private JPanel previewPanel;
    private JScrollPane tableScroll;
    private JButton closeButton;
    private JComboBox allFontsComboBox;

    /**
     * The two constructors run the same steps and differ only in the parent window type.
     */
    public CharacterMapDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        charTable.setColumnSelectionAllowed(false);
        popupLabel.setVisible(false);
        // Adding popupLabel here moves it out of the content pane and into the popup layer, so it
        // draws above the table.
        getLayeredPane().add(popupLabel, JLayeredPane.POPUP_LAYER);
        allFontsComboBox.setRenderer(this);
        // A null event fills the grid for the family the combo box selects at start.
        onFontSelected((ItemEvent) null);
    }

    public CharacterMapDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        charTable.setColumnSelectionAllowed(false);
        popupLabel.setVisible(false);
        getLayeredPane().add(popupLabel, JLayeredPane.POPUP_LAYER);
        allFontsComboBox.setRenderer(this);
        onFontSelected((ItemEvent) null);
    }

    private void initComponents() {
        fontLabel = new JLabel();
        allFontsComboBox = new JComboBox();
        tableScroll = new JScrollPane();
        charTable = new JTable();
        closeButton = new JButton();
        insertButton = new JButton();
        popupLabel = new JLabel();
        previewPanel = new JPanel();
        codeLabel = new JLabel();
        sampleLabel = new JLabel();
        // With no layout manager, every child keeps the fixed bounds set below; setSize later
        // scales only the window.
        getContentPane().setLayout(null);
        setTitle(decodeText(""));
        setResizable(false);
        addWindowListener(new CharacterMapDialogCloseAdapter(this));
        fontLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fontLabel.setText(decodeText(""));
        getContentPane().add(fontLabel);
        fontLabel.setBounds(10, 20, 150, 16);
        allFontsComboBox
                .setModel(new DefaultComboBoxModel(HTMLEditor.fontFamilyNames));
        allFontsComboBox
                .addItemListener(new FrameItemForwarder(this));
        getContentPane().add(allFontsComboBox);
        allFontsComboBox.setBounds(170, 20, 270, 25);
        // Twenty column names match the 20-character rows that refreshCharacterGrid adds.
        charTable.setModel(new CharTableModel(this, new Object[][]{},
                new String[]{
                        decodeText(""),
                        decodeText(""),
                        decodeText(""), decodeText(""),
                        decodeText(""), decodeText(""),
                        decodeText(""), decodeText(""),
                        decodeText(""),
                        decodeText(""),
                        decodeText(""),
                        decodeText(""),
                        decodeText(""),
                        decodeText(""),
                        decodeText(""),
                        decodeText(""),
                        decodeText(""),
                        decodeText(""),
                        decodeText(""), decodeText("")}));
        // Only single cells can be selected, and the grid has no header row.
        charTable.setCellSelectionEnabled(true);
        charTable.setRowSelectionAllowed(false);
        charTable.setTableHeader(null);
        charTable.addKeyListener(new CustomKeyListener(this));
        charTable
                .addMouseListener(new EditorMouseListener1(this));
        charTable
                .addMouseMotionListener(new CharacterMapMouseMotionAdapter(
                        this));
        tableScroll.setViewportView(charTable);
        getContentPane().add(tableScroll);
        tableScroll.setBounds(10, 50, 430, 240);
        closeButton.setText(decodeText(""));
        closeButton.setMargin(new Insets(2, 0, 2, 0));
        closeButton
                .addActionListener(new EditorCommandsRelay1(this));
        getContentPane().add(closeButton);
        closeButton.setBounds(360, 330, 75, 26);
        insertButton.setText(decodeText(""));
        insertButton.setMargin(new Insets(2, 4, 2, 0));
        insertButton
                .addActionListener(new EditorCommandsRelay2(this));
        getContentPane().add(insertButton);
        insertButton.setBounds(240, 330, 110, 26);
        popupLabel.setBackground(new Color(0, 51, 153));
        popupLabel.setForeground(new Color(255, 255, 255));
        popupLabel.setHorizontalAlignment(SwingConstants.CENTER);
        popupLabel.setBorder(new LineBorder(new Color(0, 0, 0)));
        popupLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        popupLabel.setOpaque(true);
        getContentPane().add(popupLabel);
        popupLabel.setBounds(390, 290, 70, 50);
        previewPanel.setLayout(null);
        previewPanel.setBorder(new TitledBorder(decodeText(
                "")));
        previewPanel.setOpaque(false);
        codeLabel.setText(decodeText(""));
        previewPanel.add(codeLabel);
        codeLabel.setBounds(10, 20, 100, 20);
        previewPanel.add(sampleLabel);
        sampleLabel.setBounds(130, 20, 80, 30);
        getContentPane().add(previewPanel);
        previewPanel.setBounds(10, 300, 220, 60);
        pack();
    }

    private void hidePopupOnEscape(KeyEvent evt) {
        // 27 is the Escape key code.
        if (evt.getKeyCode() == 27) {
            popupLabel.setVisible(false);
        }
    }

    private void onKeyReleased(KeyEvent evt) {
    }

    private void onMouseClicked(MouseEvent evt) {
    }

    private void onMousePressed(MouseEvent evt) {
    }

    private void onMouseReleased(MouseEvent evt) {
    }

    private void onMouseMoved(MouseEvent evt) {
        // The popup is placed at the pointer, but its text comes from the selected cell, not from
        // the cell under the pointer.
        showPopupAt(evt.getX(), evt.getY());
    }

    private void onMouseExited(MouseEvent evt) {
    }

    private void onFontSelected(ItemEvent evt) {
        refreshCharacterGrid();
        if (HTMLEditor.limitCharacterMap) {
            SwingUtilities.invokeLater(new FrameToFrontRunnable(this));
        }
    }

    private void refreshCharacterGrid() {
        // The flag is read once; if it is nonzero the loop stops before its first code point and
        // the grid stays empty.
        int t = EditorUtils.flag;
        charTable.clearSelection();
        popupLabel.setVisible(false);
        DefaultTableModel model = (DefaultTableModel) charTable.getModel();
        // Removes the rows built for the previous font before the new ones are added.
        model.setRowCount(0);
        Font currentFont = new Font((String) allFontsComboBox.getSelectedItem(), Font.PLAIN, 13);
        selectedFont = currentFont;
        charTable.setFont(selectedFont);
        // The popup and the sample show the character at 24 points, while the grid uses 13.
        popupLabel.setFont(currentFont.deriveFont(24f));
        sampleLabel.setFont(currentFont.deriveFont(24f));
        currentFont.getNumGlyphs();
        int bufCount = 0;
        Character[] buffer = new Character[20];
        for (int cp = 0; cp < 66000; cp++) {
            if (t != 0) {
                break;
            }
            // When limitCharacterMap is set, unassigned code points and the listed blocks are
            // skipped before the font is asked about them.
            boolean unicodeMode = HTMLEditor.limitCharacterMap;
            if (unicodeMode) {
                Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of((char) cp);
                // Unassigned code points and the CJK, Hangul and Kannada blocks are left out
                if (unicodeBlock == null) {
                    continue;
                }
                if (unicodeBlock == Character.UnicodeBlock.HIRAGANA || unicodeBlock == Character.UnicodeBlock.KATAKANA || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || unicodeBlock == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
                    continue;
                }
                if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY) {
                    continue;
                }
                if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || unicodeBlock == Character.UnicodeBlock.HIRAGANA || unicodeBlock == Character.UnicodeBlock.KATAKANA || unicodeBlock == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO || unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO || unicodeBlock == Character.UnicodeBlock.HANGUL_SYLLABLES || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS || unicodeBlock == Character.UnicodeBlock.KANNADA || unicodeBlock == Character.UnicodeBlock.KANGXI_RADICALS || unicodeBlock == Character.UnicodeBlock.KANBUN || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || unicodeBlock == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                    continue;
                }
            }
            // Any code point the font has no glyph for is left out, so grid size depends on the
            // family.
            if (!currentFont.canDisplay((char) cp)) {
                continue;
            }
            // Characters collect in the buffer, and a row is added only when the buffer holds 20
            // of them.
            buffer[bufCount] = new Character((char) cp);
            if (++bufCount != 20) {
                continue;
            }
            model.addRow(buffer);
            Thread.currentThread();
            // After each full row the thread yields and a repaint is requested, then a fresh
            // buffer is started.
            Thread.yield();
            charTable.repaint();
            bufCount = 0;
            buffer = new Character[20];
        }
    }

    private void onCloseClicked(ActionEvent evt) {
        setVisible(false);
    }

    /**
     * Closing follows even when nothing is inserted.
     */
    private void onInsertClicked(ActionEvent evt) {
        // started on its own (main) there is no editor; nothing chosen yet: nothing to insert
        if (editor != null && selectedChar >= 0)
            editor.insertCharacter(selectedChar, selectedFont);
        setVisible(false);
    }

    private void onWindowClosing(WindowEvent evt) {
        setVisible(false);
    }

    public void setSize(int width, int height) {
        // Every requested size is scaled by EditorUtils.scaleFactor; with a factor of 1.5, the 460
        // by 400 size from setVisible becomes 690 by 600.
        super.setSize((int) (width * EditorUtils.scaleFactor), (int) (height * EditorUtils.scaleFactor));
    }

    public void setVisible(boolean visible) {
        // The size is reset on every call, so a resize made elsewhere lasts only until the next
        // show or hide.
        setSize(460, 400);
        // When EditorUtils.flag is nonzero, the call neither shows nor hides the dialog.
        if (EditorUtils.flag == 0) {
            if (visible) {
                charTable.clearSelection();
                popupLabel.setVisible(false);
                // Centres the dialog on its parent; a parent at x 100 and 800 wide with a 460-wide
                // dialog gives x = 100 + 400 - 230 = 270.
                setLocation((int) (getParent().getX() + getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2), (int) (getParent().getY() + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2));
            }
            super.setVisible(visible);
        }
    }

    public void showPopupAt(int x, int y) {
        DefaultTableModel model = (DefaultTableModel) charTable.getModel();
        int row = charTable.getSelectedRow();
        int col = charTable.getSelectedColumn();
        int check = row;
        int limit = model.getRowCount();
        // With flag zero, the row is checked against the row count and then the column against the
        // column count; otherwise only the row is checked.
        if (EditorUtils.flag == 0) {
            if (check >= limit) {
                return;
            }
            check = col;
            limit = model.getColumnCount();
        }
        if (check >= limit) {
            return;
        }
        // Nothing is selected yet
        if (row < 0 || col < 0) {
            return;
        }
        // Cells only ever hold Character objects put there by refreshCharacterGrid.
        char ch = (Character) model.getValueAt(row, col);
        popupLabel.setText(String.valueOf(new StringBuffer().append("").append(ch)));
        sampleLabel.setText(String.valueOf(new StringBuffer().append("").append(ch)));
        // The label is placed 10 pixels up and left of the pointer, converted from table
        // coordinates to the dialog's.
        Point pos = SwingUtilities.convertPoint(charTable, x - 10, y - 10, this);
        popupLabel.setLocation(pos);
        popupLabel.setVisible(true);
        // The code label shows the fixed prefix followed by the decimal character code, so 'A'
        // gives 65.
        codeLabel.setText(String.valueOf(new StringBuffer().append(decodeText("")).append((int) ch)));
        selectedChar = ch;
    }

    public void selectCurrentFont(HTMLEditor e) {
        int t = EditorUtils.flag;
        editor = e;
        // Reads the font family from the editor kit's input attributes, which are applied to the
        // next text typed.
        MutableAttributeSet attrs = ((HTMLEditorKit) editor.getInternalJEditorPane().getEditorKit()).getInputAttributes();
        String font = StyleConstants.getFontFamily((MutableAttributeSet) attrs.copyAttributes());
        // A missing family, or one matching the fixed name, is replaced by the fixed fallback
        // family.
        if (t == 0 && (font == null || font.equalsIgnoreCase(decodeText("")))) {
            font = decodeText("");
        }
        // Matching ignores case and does not stop at the first hit, so the last matching item
        // wins. With no match, the selection stays as it was. A new selection fires the item
        // listener added in initComponents.
        int idx = allFontsComboBox.getItemCount();
        for (int i = 0; i < idx; i++) {
            if (t != 0 || ((String) allFontsComboBox.getItemAt(i)).equalsIgnoreCase(font)) {
                allFontsComboBox.setSelectedIndex(i);
            }
            if (t != 0) {
                break;
            }
        }
    }

    /**
     * The value is cast to String, which holds because the combo model is built from
     * HTMLEditor.fontFamilyNames.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        renderLabel.setText((String) value);
        renderLabel.setOpaque(true);
        renderLabel.setBackground(isSelected ? SystemColor.textHighlight : Color.white);
        renderLabel.setForeground(isSelected ? Color.white : Color.black);
        return renderLabel;
    }

    public static void main(String[] args) {
        // Standalone start with a throwaway frame as parent and no editor attached.
        new CharacterMapDialog(new JFrame(), true).setVisible(true);
    }

    // Static forwarders used by the listener classes to reach the private handlers
    static void forwardWindowClosing(CharacterMapDialog dialog, WindowEvent evt) {
        dialog.onWindowClosing(evt);
    }

    static void forwardFontSelected(CharacterMapDialog dialog, ItemEvent evt) {
        dialog.onFontSelected(evt);
    }

    static void forwardHidePopupOnEscape(CharacterMapDialog dialog, KeyEvent evt) {
        dialog.hidePopupOnEscape(evt);
    }

    static void forwardKeyReleased(CharacterMapDialog dialog, KeyEvent evt) {
        dialog.onKeyReleased(evt);
    }

    static void forwardMouseClicked(CharacterMapDialog dialog, MouseEvent evt) {
        dialog.onMouseClicked(evt);
    }

    static void forwardMouseMoved(CharacterMapDialog dialog, MouseEvent evt) {
        dialog.onMouseMoved(evt);
    }

    static void forwardMouseReleased(CharacterMapDialog dialog, MouseEvent evt) {
        dialog.onMouseReleased(evt);
    }

    static void forwardMouseExited(CharacterMapDialog dialog, MouseEvent evt) {
        dialog.onMouseExited(evt);
    }

    static void forwardMousePressed(CharacterMapDialog dialog, MouseEvent evt) {
        dialog.onMousePressed(evt);
    }

    static void forwardCloseClicked(CharacterMapDialog dialog, ActionEvent evt) {
        dialog.onCloseClicked(evt);
    }

    static void forwardInsertClicked(CharacterMapDialog dialog, ActionEvent evt) {
        dialog.onInsertClicked(evt);
    }

    /**
     * Decodes obfuscated text.
     */
    private static String decodeText(String text) {
        char[] data = text.toCharArray();
        int length = data.length;
        int index = 0;
        while (index < length) {
            char ch = data[index];
            // The key repeats every five characters, so index 7 uses the same key as index 2.
            int key = switch (index % 5) {
                case 0 -> 53; // '5'
                case 1 -> 32; // ' '
                case 2 -> 109; // 'm'
                case 3 -> 40; // '('
                default -> 112; // 'p'
            };
            // XOR with the same key undoes itself, so running the method twice on a string returns
            // the original, and an empty input returns an empty string.
            data[index] = (char) (ch ^ key);
            index++;
        }
        return new String(data);
    }
}
