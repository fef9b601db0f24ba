/*
 * Shows a dialog where the user picks a marker type, a start value and a style class for an HTML
 * list, and turns that choice back into attributes. Callers first call setEditor, then
 * loadAttributes with the list's current attributes, which pre-selects a button and fills the
 * start field and the class combo. They then show the dialog, and after it closes they call
 * buildAttributes, which returns null unless OK was pressed. The nine toggle buttons share one
 * ButtonGroup, and the dialog listens to each one so it can swap its border between a blue bevel
 * when selected and a plain bevel otherwise.
 */
package obnotia.administration.editors;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

public class ListStyleDialog extends javax.swing.JDialog  implements ChangeListener{

    /**
     * Supplies the style class list and the combo renderer in loadAttributes, so it must be set
     * through setEditor before that call, or loadAttributes fails on null.
     */
    HTMLEditor editor;
    /**
     * Starts false. Only onOk sets it true and onCancel sets it false; closing the window leaves
     * it as it is. buildAttributes returns null while it is false.
     */
    boolean confirmed=false;
    /**
     * Holds the set passed to loadAttributes. buildAttributes starts its result from a copy of it,
     * so any attribute the dialog does not touch carries over unchanged.
     */
    AttributeSet attributes;
    /**
     * One border instance shared by whichever toggle button is currently selected; stateChanged
     * applies it.
     */
    BevelBorder selectedBorder=new BevelBorder(BevelBorder.LOWERED,Color.blue,Color.blue);
    /**
     * Border applied by stateChanged when a button becomes unselected; it looks the same as the
     * initial border each button gets in initComponents.
     */
    BevelBorder unselectedBorder=new BevelBorder(BevelBorder.LOWERED);



    /** Creates new form ListStyleDialog */
    public ListStyleDialog(java.awt.Frame parent, boolean modal) {
        // initComponents must run before addListeners, because the buttons are only created there;
        // in the other order addListeners would dereference null fields.
        super(parent, modal);
        initComponents();
        addListeners(); 
    }

    /**
     * Registers this dialog as ChangeListener on all nine toggle buttons, so every model change on
     * them reaches stateChanged and restyles the border.
     */
    void addListeners(){
        unorderedDefaultButton.addChangeListener(this);
        orderedDefaultButton.addChangeListener(this);
        squareButton.addChangeListener(this);
        decimalButton.addChangeListener(this);
        noTypeButton.addChangeListener(this);
        discButton.addChangeListener(this);
        upperAlphaButton.addChangeListener(this);
        circleButton.addChangeListener(this);
        noStyleClassButton.addChangeListener(this);
    }
    /** Creates new form ListStyleDialog */
    public ListStyleDialog(java.awt.Dialog parent, boolean modal) {
        // Same setup as the Frame constructor, for a dialog that is owned by another dialog.
        super(parent, modal);
        initComponents();
        addListeners(); 
    }


    /**
     * Builds two panels: a 3x3 grid of nine icon toggle buttons in the centre, and a south panel
     * laid out by absolute coordinates that holds OK, Cancel, the class combo and the start field.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup=new javax.swing.ButtonGroup();
        typePanel=new javax.swing.JPanel();
        unorderedDefaultButton=new javax.swing.JToggleButton();
        decimalButton=new javax.swing.JToggleButton();
        upperAlphaButton=new javax.swing.JToggleButton();
        orderedDefaultButton=new javax.swing.JToggleButton();
        discButton=new javax.swing.JToggleButton();
        squareButton=new javax.swing.JToggleButton();
        noTypeButton=new javax.swing.JToggleButton();
        circleButton=new javax.swing.JToggleButton();
        noStyleClassButton=new javax.swing.JToggleButton();
        actionPanel=new javax.swing.JPanel();
        OkButton=new javax.swing.JButton();
        CancelButton=new javax.swing.JButton();
        classLabel=new javax.swing.JLabel();
        styleClassComboBox=new javax.swing.JComboBox();
        startField=new javax.swing.JTextField();
        startLabel=new javax.swing.JLabel();

        setTitle(decode(""));
        setResizable(false);
        // Closing from the title bar goes to onWindowClosing, which hides and disposes the dialog
        // without changing confirmed.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });


        // Three rows by three columns with 10-pixel gaps hold exactly the nine buttons, which fill
        // the grid row by row in the order they are added below.
        typePanel.setLayout(new java.awt.GridLayout(3, 3, 10, 10));

        typePanel.setBorder(new javax.swing.border.TitledBorder(decode("")));

        unorderedDefaultButton.setBackground(new java.awt.Color(255, 255, 255));
        unorderedDefaultButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));

        // Group membership keeps selection exclusive: selecting one button deselects the others,
        // and buildAttributes reads the group's single selected model.
        buttonGroup.add(unorderedDefaultButton);

        // The action command is what buildAttributes compares and may write as the list TYPE
        // value. It therefore has to agree with the strings that loadAttributes and
        // buildAttributes compare against.
        unorderedDefaultButton.setActionCommand(decode(""));
 
        unorderedDefaultButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
 
        // With the content area unfilled and no focus ring, only the icon and the border show
        // state, which is why stateChanged changes the border colour to mark the selection.
        unorderedDefaultButton.setContentAreaFilled(false);
        unorderedDefaultButton.setFocusPainted(false); 
        unorderedDefaultButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        unorderedDefaultButton.setMargin(new java.awt.Insets(2, 0, 2, 0));

        typePanel.add(unorderedDefaultButton);

 
        decimalButton.setBackground(new java.awt.Color(255, 255, 255));
        decimalButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));

        buttonGroup.add(decimalButton);

        decimalButton.setActionCommand(decode(""));
 
        decimalButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
 
        decimalButton.setContentAreaFilled(false);
        decimalButton.setFocusPainted(false); 
        decimalButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        decimalButton.setMargin(new java.awt.Insets(2, 0, 2, 0));

        typePanel.add(decimalButton);

 
        upperAlphaButton.setBackground(new java.awt.Color(255, 255, 255));
        upperAlphaButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));

        buttonGroup.add(upperAlphaButton);

        upperAlphaButton.setActionCommand(decode(""));
 
        upperAlphaButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
 
        upperAlphaButton.setContentAreaFilled(false);
        upperAlphaButton.setFocusPainted(false); 
        upperAlphaButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        upperAlphaButton.setMargin(new java.awt.Insets(2, 0, 2, 0));

        typePanel.add(upperAlphaButton);

 
        orderedDefaultButton.setBackground(new java.awt.Color(255, 255, 255));
        orderedDefaultButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));

        buttonGroup.add(orderedDefaultButton);

        orderedDefaultButton.setActionCommand(decode(""));
 
        orderedDefaultButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
 
        orderedDefaultButton.setContentAreaFilled(false);
        orderedDefaultButton.setFocusPainted(false); 
        orderedDefaultButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        orderedDefaultButton.setMargin(new java.awt.Insets(2, 0, 2, 0));

        typePanel.add(orderedDefaultButton);

 
        discButton.setBackground(new java.awt.Color(255, 255, 255));
        discButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));

        buttonGroup.add(discButton);

        discButton.setActionCommand("");
 
        discButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
 
        discButton.setContentAreaFilled(false);
        discButton.setFocusPainted(false); 
        discButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        discButton.setMargin(new java.awt.Insets(2, 0, 2, 0));

        typePanel.add(discButton);

 
        squareButton.setBackground(new java.awt.Color(255, 255, 255));
        squareButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));

        buttonGroup.add(squareButton);

        squareButton.setActionCommand("");
 
        squareButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
 
        squareButton.setContentAreaFilled(false);
        squareButton.setFocusPainted(false); 
        squareButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        squareButton.setMargin(new java.awt.Insets(2, 0, 2, 0));

        typePanel.add(squareButton);

 
        noTypeButton.setBackground(new java.awt.Color(255, 255, 255));
        noTypeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));

        buttonGroup.add(noTypeButton);

        noTypeButton.setActionCommand("");
 
        noTypeButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
 
        noTypeButton.setContentAreaFilled(false);
        noTypeButton.setFocusPainted(false); 
        noTypeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        noTypeButton.setMargin(new java.awt.Insets(2, 0, 2, 0));

        typePanel.add(noTypeButton);

 
        circleButton.setBackground(new java.awt.Color(255, 255, 255));
        circleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));

        buttonGroup.add(circleButton);

        circleButton.setActionCommand("");
 
        circleButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
 
        circleButton.setContentAreaFilled(false);
        circleButton.setFocusPainted(false); 
        circleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        circleButton.setMargin(new java.awt.Insets(2, 0, 2, 0));

        typePanel.add(circleButton);

 
        noStyleClassButton.setBackground(new java.awt.Color(255, 255, 255));
        noStyleClassButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));

        buttonGroup.add(noStyleClassButton);

        noStyleClassButton.setActionCommand(decode(""));
 
        noStyleClassButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
 
        noStyleClassButton.setContentAreaFilled(false);
        noStyleClassButton.setFocusPainted(false); 
        noStyleClassButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        noStyleClassButton.setMargin(new java.awt.Insets(2, 0, 2, 0));

        typePanel.add(noStyleClassButton);

 
        // The type grid takes the CENTER region, so it gets whatever space is left after the south
        // action panel.
        getContentPane().add(typePanel, java.awt.BorderLayout.CENTER);


        // With a null layout, each child is placed only by its setBounds call, so the preferred
        // sizes set on the buttons do not affect where they sit.
        actionPanel.setLayout(null);

        // A height of 70 holds two rows: the combo and the start field in y 5–36, and the buttons
        // at y 40. The visible width comes from the 400 that setVisible applies.
        actionPanel.setPreferredSize(new java.awt.Dimension(215, 70));
        OkButton.setText(decode(""));
        OkButton.setPreferredSize(new java.awt.Dimension(100, 26));
        // OK and Cancel reach the private handlers through the inner relay classes below.
        OkButton.addActionListener(new DialogCommandsRelay1());

        actionPanel.add(OkButton);
        OkButton.setBounds(100, 40, 124, 26);

        CancelButton.setText(decode(""));
        CancelButton.setMaximumSize(new java.awt.Dimension(1000, 26));
        CancelButton.setMinimumSize(new java.awt.Dimension(200, 26));
        CancelButton.setPreferredSize(new java.awt.Dimension(100, 26));
        CancelButton.addActionListener(new DialogCommandsRelay2());

        actionPanel.add(CancelButton);
        CancelButton.setBounds(232, 40, 120, 26);

        classLabel.setText(decode(""));
        actionPanel.add(classLabel);
        classLabel.setBounds(10, 10, 60, 16);

        // An editable combo lets the user type a class name that is not in the editor's list;
        // buildAttributes reads whatever getSelectedItem returns, typed text included.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        actionPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(70, 5, 142, 28);

        actionPanel.add(startField);
        startField.setBounds(306, 6, 60, 30);

        startLabel.setText(decode(""));
        actionPanel.add(startLabel);
        startLabel.setBounds(226, 10, 60, 16);

        getContentPane().add(actionPanel, java.awt.BorderLayout.SOUTH);

        // pack sizes the dialog from preferred sizes, but each setVisible(true) then overrides
        // that with the scaled 400x410.
        pack();
    }//GEN-END:initComponents

    private void onOk(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOk
        // confirmed is set before hiding, so a caller blocked in a modal setVisible(true) already
        // sees true when that call returns.
        confirmed=true;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_onOk

    private void onCancel(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancel
        // Resets confirmed, so buildAttributes returns null even if OK was pressed in an earlier
        // showing.
        confirmed=false;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_onCancel

    /** Closes the dialog */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_onWindowClosing
        // Leaves confirmed unchanged, so on a fresh dialog closing the window counts as cancel.
        setVisible (false);
        dispose ();
    }//GEN-LAST:event_onWindowClosing

    /**
    * @param args the command line arguments
    */
    public static void main (String args[]) {
        // Demo entry point. The owner is shown first because setVisible reads
        // getParent().getLocationOnScreen(), which throws IllegalComponentStateException for a
        // component that is not showing.
        ListStyleDialog dialog = new ListStyleDialog (new javax.swing.JFrame(), true);
        dialog.getOwner().setVisible(true); // the dialog centres itself over its owner on the screen
        dialog.setVisible (true);
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JToggleButton orderedDefaultButton;
    private javax.swing.JToggleButton unorderedDefaultButton;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JPanel typePanel;
    private javax.swing.JToggleButton noTypeButton;
    private javax.swing.JTextField startField;
    private javax.swing.JComboBox styleClassComboBox;
    private javax.swing.JLabel classLabel;
    private javax.swing.JToggleButton squareButton;
    private javax.swing.JToggleButton discButton;
    private javax.swing.JToggleButton decimalButton;
    private javax.swing.JToggleButton noStyleClassButton;
    private javax.swing.JButton OkButton;
    private javax.swing.JLabel startLabel;
    private javax.swing.JButton CancelButton;
    private javax.swing.JPanel actionPanel;
    private javax.swing.JToggleButton circleButton;
    private javax.swing.JToggleButton upperAlphaButton;
    // End of variables declaration//GEN-END:variables

    class DialogCommandsRelay1 implements java.awt.event.ActionListener{
        public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
            // Relays the OK button's action to the private onOk handler.
            onOk(actionEvent);
        }
    }

    class DialogCommandsRelay2 implements java.awt.event.ActionListener{
        public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
            // Relays the Cancel button's action to the private onCancel handler.
            onCancel(actionEvent);
        }
    }

    public void setSize(int w, int h){
        // Scales every requested size by EditorUtils.scaleFactor and truncates to int. For
        // example, with a factor of 1.5, the 400x410 from setVisible becomes 600x615.
        super.setSize((int)(w * EditorUtils.scaleFactor),(int) (h * EditorUtils.scaleFactor));
    }

    public void setVisible(boolean b){
        if(b){
            // The size must be set before the location is computed, because centring uses this
            // dialog's bounds width and height.
            setSize(400,410);

            // Centres the dialog over its parent. For example, a parent at x 100 with width 800
            // and a dialog width of 400 gives x = 100 + 400 - 200 = 300; y is found the same way.
            setLocation(
              (int)(getParent().getLocationOnScreen().x+(getParent().getBounds().getWidth()/2)-(getBounds().getWidth()/2)),
              (int)(getParent().getLocationOnScreen().y+(getParent().getBounds().getHeight()/2)-(getBounds().getHeight()/2)));

        }
        super.setVisible(b);
    }

    public void loadAttributes(AttributeSet attrs){
        // Stored for buildAttributes, which copies it. Call this before buildAttributes.
        this.attributes=attrs;
        //select the correct button
        String typeValue=(String)attributes.getAttribute(HTML.Attribute.TYPE);
        // The tag comes from NameAttribute. Only OL and UL lead to a button being chosen; for any
        // other tag the type buttons are left as they are.
        HTML.Tag tag=(HTML.Tag)attributes.getAttribute(StyleConstants.NameAttribute);
        // For OL, a missing TYPE selects the ordered default. Otherwise each value comparison
        // below runs in turn, not as else-if, so if more than one matches, the last one wins,
        // because the group keeps only the latest selection. If none matches, no button is
        // selected.
        if(tag==HTML.Tag.OL){
            if(typeValue==null){
                orderedDefaultButton.setSelected(true);
            } else if(attributes.containsAttribute(HTML.Attribute.TYPE,typeValue)){
                if(typeValue.equals("")) {
                    squareButton.setSelected(true);
                }
                if(typeValue.equals("")){
                    discButton.setSelected(true);
                }
                if(typeValue.equals("")){
                    circleButton.setSelected(true);
                }
                if(typeValue.equals("")){
                    noTypeButton.setSelected(true);
                }
                if(typeValue.equals(decode(""))){
                    decimalButton.setSelected(true);
                }
                if(typeValue.equals(decode(""))){
                    upperAlphaButton.setSelected(true);
                }
            } 
        }else if(tag==HTML.Tag.UL){
            // For UL, a missing TYPE selects the unordered default. The comparisons match the OL
            // branch, plus a last one that also maps to the unordered default.
            if(typeValue==null){
                unorderedDefaultButton.setSelected(true);
            } else {
                if(attributes.containsAttribute(HTML.Attribute.TYPE,typeValue)){
                    if(typeValue.equals("")){
                        squareButton.setSelected(true);
                    }
                    if(typeValue.equals("")){
                        discButton.setSelected(true);
                    }
                    if(typeValue.equals("")){
                        circleButton.setSelected(true);
                    }
                    if(typeValue.equals("")){
                        noTypeButton.setSelected(true);
                    }
                    if(typeValue.equals(decode(""))){
                        decimalButton.setSelected(true);
                    }
                    if(typeValue.equals(decode(""))){
                        upperAlphaButton.setSelected(true);
                    }
                    if(typeValue.equals(decode(""))){
                        unorderedDefaultButton.setSelected(true);
                    }
                }
            }
        }
        //set the start value
        String startValue=(String)attributes.getAttribute(HTML.Attribute.START);
        // A missing START gives an empty field, and buildAttributes removes START for an empty
        // field, so an absent start value stays absent after OK.
        if(startValue==null) {
            startField.setText("");
        } else {
            startField.setText(startValue);
        }
        // The null check comes first so toString is never called on null. Because this test runs
        // after the type selection, a match here replaces whichever type button was chosen above.
        if(attributes.getAttribute(HtmlKeys.LIST_MARKER)!=null && attributes.getAttribute(HtmlKeys.LIST_MARKER).toString().equalsIgnoreCase(decode("")) && attributes.containsAttribute(HtmlKeys.LIST_MARKER,decode(""))){
            noStyleClassButton.setSelected(true);
        }

        // Rebuilds the combo model from the editor on every load, which is why the editor must
        // already be set.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
        String lSC = (String)attributes.getAttribute(HTML.Attribute.CLASS);
        if(lSC!=null) {
            // A class value in the set selects it in the combo. Otherwise index -1 sets the
            // selected item to null, so buildAttributes will remove CLASS unless the user picks or
            // types one.
            if(attributes.containsAttribute(HTML.Attribute.CLASS,lSC)){
                styleClassComboBox.setSelectedItem(lSC);
            }else{
                styleClassComboBox.setSelectedIndex(-1);
            }            
        }else{
            styleClassComboBox.setSelectedIndex(-1);
        }       
        // Uses the editor's renderer so the combo entries are drawn by the editor's style class
        // renderer.
        styleClassComboBox.setRenderer(editor.getStyleClassRendererInstance());        
    }

    public AttributeSet buildAttributes(){
        // null means the dialog was not confirmed with OK; callers should then apply nothing.
        if(!confirmed) {
            return null;
        }
        // The result is a copy of the loaded set, so attributes the dialog does not handle pass
        // through unchanged.
        SimpleAttributeSet result=new SimpleAttributeSet(attributes);
        JToggleButton.ToggleButtonModel buttonSelection=(JToggleButton.ToggleButtonModel)buttonGroup.getSelection();
        // no button is selected for a list type the dialog does not know: that type then stays
        String command=buttonSelection==null?null:buttonSelection.getActionCommand();
        if(command!=null) {
            // Every command except the one compared here clears both LIST_MARKER and the CSS
            // list-style-type, so an earlier marker or CSS style cannot override the newly chosen
            // type.
            if(!((String)command).equals(decode(""))){
                result.removeAttribute(HtmlKeys.LIST_MARKER);
                result.removeAttribute(CSS.Attribute.LIST_STYLE_TYPE);
            }
            HTML.Tag tag=(HTML.Tag)attributes.getAttribute(StyleConstants.NameAttribute);
            // The first two branches force UL, the first without TYPE and the second with the
            // command as TYPE. The third forces OL without TYPE. The fourth only adds LIST_MARKER.
            // Any other command is written as TYPE and keeps the current tag.
            if(command.equals(decode(""))){
                result.addAttribute(StyleConstants.NameAttribute,HTML.Tag.UL);
                result.removeAttribute(HTML.Attribute.TYPE);
            } else if(command.equals(decode(""))){
                result.addAttribute(StyleConstants.NameAttribute,HTML.Tag.UL);
                result.addAttribute(HTML.Attribute.TYPE,command);
            } else if(command.equals(decode(""))){
                result.addAttribute(StyleConstants.NameAttribute,HTML.Tag.OL);
                result.removeAttribute(HTML.Attribute.TYPE);
            } else if(command.equals(decode(""))) {
                result.addAttribute(HtmlKeys.LIST_MARKER,decode(""));
            }else{
                result.addAttribute(HTML.Attribute.TYPE,command);
            }
        }
        //set the start value
        String startValue=(String)startField.getText();
        if(startValue.equals("")) {
            result.removeAttribute(HTML.Attribute.START);
        } else {
            result.addAttribute(HTML.Attribute.START,startValue);    
        }
        // A non-blank selected item is stored as CLASS and returns early; a null or blank
        // selection falls through and removes CLASS.
        if(styleClassComboBox.getSelectedItem()!=null){
            if(!((String)styleClassComboBox.getSelectedItem()).trim().equals("")){
                result.addAttribute(HTML.Attribute.CLASS,styleClassComboBox.getSelectedItem());
                return result;
            }
        }
        result.removeAttribute(HTML.Attribute.CLASS);
        
        return result;
    }

    public void stateChanged(ChangeEvent e) {
        // Only toggle buttons are handled; change events from any other source are ignored.
        if(!(e.getSource() instanceof JToggleButton)) {
            return;
        }
        JToggleButton src=(JToggleButton)e.getSource();
        // An AbstractButton's change event fires for every model change, such as rollover and
        // press, so the border is re-applied often. It always matches the current selected state.
        if(src.isSelected()){
            src.setBorder(selectedBorder);
            //to prevent the setting of unselectedBorder
            return;
        }
        src.setBorder(unselectedBorder);
    }

    public void setEditor(HTMLEditor editor) {
        // Must be called before loadAttributes, which reads the style classes and renderer from
        // this editor.
        this.editor = editor;
    }

    // Entry points for the separate listener classes, which cannot reach the private handlers
    static void okAction(ListStyleDialog dialog, java.awt.event.ActionEvent evt) {
        // Lets a separate listener trigger OK; this has the same effect as pressing the OK button.
        dialog.onOk(evt);
    }

    static void cancelAction(ListStyleDialog dialog, java.awt.event.ActionEvent evt) {
        // Lets a separate listener trigger Cancel; confirmed becomes false and buildAttributes
        // returns null.
        dialog.onCancel(evt);
    }

    /** Cancel for the Cancel button; any other action (Enter in a field) confirms. */
    static void handleAction(ListStyleDialog dialog, java.awt.event.ActionEvent evt) {
        // The source is compared by identity, so only this dialog's Cancel button cancels; any
        // other source, including the OK button, confirms.
        if (evt.getSource() == dialog.CancelButton) {
            dialog.onCancel(evt);
        } else {
            dialog.onOk(evt);
        }
    }

    static void windowClosingAction(ListStyleDialog dialog, java.awt.event.WindowEvent evt) {
        // Goes through the same handler as the title-bar close, leaving confirmed unchanged.
        dialog.onWindowClosing(evt);
    }

    // XORs each character with a five-value repeating key
    private static String decode(String s) {
        // Works on a copy of the characters, so the output has the input's length. Because XOR
        // undoes itself, applying decode twice gives back the original string.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters: index 7 uses the same key as index 2, because
            // 7 % 5 = 2.
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
