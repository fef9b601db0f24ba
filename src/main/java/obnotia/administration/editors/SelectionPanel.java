/*
 * Runs a Swing dialog where the user picks font family, style, size, colour, underline,
 * strike-through, subscript, superscript and a style class for a text selection, and collects the
 * choices in one mutable attribute set. A caller fills the controls from a starting set through
 * setAttributes, which raises the updating flag while it works. After that, each list, checkbox
 * and colour handler edits the shared attributes field and calls updatePreview to restyle the
 * sample pane. Once the dialog closes, getAttributes hands back the collected set, or null after a
 * cancel in software mode. Every attribute handler branches on whether EditorUtils.flag is zero.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * A dialog for editing text selection attributes.
 */
public class SelectionPanel extends javax.swing.JDialog implements javax.swing.ListCellRenderer 
{
    /**
     * Dirty flags are set only in software mode, when a checkbox changes while updating is false.
     * getAttributes reads only subscriptDirty and superscriptDirty, so a sub/superscript state the
     * user never touched is not written back.
     */
    boolean underlineDirty = false;
    boolean strikeDirty = false;
    boolean subscriptDirty = false;
    boolean superscriptDirty = false;

    /**
     * Raised for the whole of setAttributes. While it is set, the list handlers return at once in
     * software mode and the checkbox handlers do not mark anything dirty, so the selections made
     * there by code are not taken as user edits.
     */
    boolean updating = false;
    /**
     * Guards the subscript/superscript exclusion. While one handler clears the other checkbox, the
     * nested handler finds this flag true, so it only resets the flag and does not clear the first
     * box in turn.
     */
    boolean applying = false;
    
    /**
     * The HTMLDocument of this pane supplies the stylesheet used for CSS font size and family
     * values and for parsing colours, so setEditorPane must run before those handlers or
     * setAttributes.
     */
    JEditorPane targetPane;
    
    /**
     * Set to true by Cancel and by closing the window, and to false by OK. In software mode
     * getAttributes returns null while it is true.
     */
    boolean cancelled = false;
    
    /**
     * The working set that every handler writes into. setAttributes replaces it with a fresh
     * SimpleAttributeSet, so earlier choices do not carry over between uses.
     */
    MutableAttributeSet attributes;
    
    /**
     * One label is reused for every list cell, so the renderer sets each property it relies on at
     * every call.
     */
    JLabel rendererLabel = new JLabel();
    
    Font baseFont;
    /**
     * Supplies the decoration stylesheet, the shared colour dialog, translated titles, font
     * families and sizes, style classes and component preparation. setAttributes dereferences it
     * at its end, so it must be set before that call.
     */
    HTMLEditor editor;

    /**
     * Creates the dialog, initializes all components and installs event listeners.
     */
    public SelectionPanel(java.awt.Frame parent, boolean modal) {
        super (parent, modal);
        
        initComponents ();
 
        // The dialog itself renders the family list cells through getListCellRendererComponent.
        familyList.setCellRenderer(this);
                
        // Setting the content type installs a matching editor kit and that kit's document, which
        // replaces the HTMLDocument installed in initComponents. The text set next goes into that
        // new document.
        previewPane.setContentType(xorDecode(""));

        previewPane.setText(xorDecode(""));
    
        // The layout is absolute, with fixed pixel bounds, so resizing is turned off. The entry
        // inserted next sits at index 0, ahead of the system families, and onFamilySelected treats
        // it as the entry that removes the family attributes.
        setResizable(false);
        ((DefaultComboBoxModel) familyList.getModel()).insertElementAt(xorDecode(""), 0);
    }
    
    /**
     * Creates the dialog, initializes all components and installs event listeners.
     */
    public SelectionPanel(java.awt.Dialog parent, boolean modal) {
        // Same steps as the Frame constructor, for a dialog whose owner is itself a Dialog.
        super (parent, modal);
        
        initComponents ();
 
        familyList.setCellRenderer(this);
                
        previewPane.setContentType(xorDecode(""));

        previewPane.setText(xorDecode(""));
    
        setResizable(false);
        ((DefaultComboBoxModel) familyList.getModel()).insertElementAt(xorDecode(""), 0);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        familyLabel = new javax.swing.JLabel();
        styleScroll = new javax.swing.JScrollPane();
        styleList = new javax.swing.JList();
        familyScroll = new javax.swing.JScrollPane();
        familyList = new javax.swing.JList();
        sizeScroll = new javax.swing.JScrollPane();
        sizeList = new javax.swing.JList();
        styleLabel = new javax.swing.JLabel();
        sizeLabel = new javax.swing.JLabel();
        colorLabel = new javax.swing.JLabel();
        colorSwatch = new javax.swing.JLabel();
        selectColorButton = new javax.swing.JButton();
        separatorTop = new javax.swing.JSeparator();
        decorationLabel = new javax.swing.JLabel();
        underlineCheckBox = new javax.swing.JCheckBox();
        strikeCheckBox = new javax.swing.JCheckBox();
        previewLabel = new javax.swing.JLabel();
        separatorBottom = new javax.swing.JSeparator();
        previewPane = new javax.swing.JTextPane();
        OkButton = new javax.swing.JButton();
        CancelButton = new javax.swing.JButton();
        superscriptCheckBox = new javax.swing.JCheckBox();
        subscriptCheckBox = new javax.swing.JCheckBox();
        styleClassComboBox = new javax.swing.JComboBox<>();
        classLabel = new javax.swing.JLabel();

        // With a null layout every component is placed by its own setBounds call in pixels.
        // setVisible later sets the final window size.
        getContentPane().setLayout(null);

        setTitle(xorDecode(""));
        // The close adapter receives this dialog, and the static dispatchWindowClosing gives
        // package code a way into the private onWindowClosing.
        addWindowListener(new SelectionPanelCloseAdapter(this));

        familyLabel.setText(xorDecode(""));
        getContentPane().add(familyLabel);
        familyLabel.setBounds(10, 10, 150, 16);

        // Each list model and listener is built with this dialog as its argument.
        styleList.setModel(new ItemListModel(this));
        styleList.addListSelectionListener(new StyleSelectionListener(this));
        styleScroll.setViewportView(styleList);

        getContentPane().add(styleScroll);
        styleScroll.setBounds(180, 30, 110, 130);

        familyScroll.setEnabled(false);
        familyList.setBackground(new java.awt.Color(255, 255, 255));
        // Lists every installed font family name. The constructors then insert one extra entry at
        // index 0.
        familyList.setModel(new DefaultComboBoxModel<>(java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        familyList.addListSelectionListener(new FamilySelectionListener(this));
        familyScroll.setViewportView(familyList);

        getContentPane().add(familyScroll);
        familyScroll.setBounds(10, 30, 160, 130);

        sizeList.setModel(new OptionListModel( this ));
        sizeList.addListSelectionListener(new SizeSelectionListener(this));
        sizeScroll.setViewportView(sizeList);

        getContentPane().add(sizeScroll);
        sizeScroll.setBounds(300, 30, 110, 130);

        styleLabel.setText(xorDecode(""));
        getContentPane().add(styleLabel);
        styleLabel.setBounds(180, 10, 110, 16);

        sizeLabel.setText(xorDecode(""));
        getContentPane().add(sizeLabel);
        sizeLabel.setBounds(300, 10, 100, 16);

        colorLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        colorLabel.setText(xorDecode(""));
        getContentPane().add(colorLabel);
        colorLabel.setBounds(10, 180, 100, 16);

        // The swatch starts opaque and black. onSelectColor checks opacity to decide whether to
        // offer the swatch colour as the chooser's starting colour.
        colorSwatch.setBackground(new java.awt.Color(0, 0, 0));
        colorSwatch.setOpaque(true);
        getContentPane().add(colorSwatch);
        colorSwatch.setBounds(130, 180, 20, 20);

        selectColorButton.setText(xorDecode(""));
        selectColorButton.addActionListener(new ColorButtonListener(this));
        getContentPane().add(selectColorButton);
        selectColorButton.setBounds(160, 180, 90, 26);

        getContentPane().add(separatorTop);
        separatorTop.setBounds(120, 217, 300, 2);

        decorationLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        decorationLabel.setText(xorDecode(""));
        getContentPane().add(decorationLabel);
        decorationLabel.setBounds(10, 210, 100, 16);

        underlineCheckBox.setText(xorDecode(""));
        underlineCheckBox.addItemListener(new UnderlineItemListener(this));
        getContentPane().add(underlineCheckBox);
        underlineCheckBox.setBounds(60, 230, 170, 24);

        strikeCheckBox.setText(xorDecode(""));
        strikeCheckBox.addItemListener(new StrikeItemListener(this));
        getContentPane().add(strikeCheckBox);
        strikeCheckBox.setBounds(60, 250, 170, 24);

        previewLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        previewLabel.setText(xorDecode(""));
        getContentPane().add(previewLabel);
        previewLabel.setBounds(10, 280, 100, 16);

        getContentPane().add(separatorBottom);
        separatorBottom.setBounds(120, 289, 300, 2);

        previewPane.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
        previewPane.setEditable(false);
        previewPane.setText(xorDecode(""));
        // This HTMLDocument is replaced when a constructor later sets the content type.
        previewPane.setStyledDocument( new HTMLDocument() );
        getContentPane().add(previewPane);
        previewPane.setBounds(40, 300, 350, 70);

        OkButton.setText(xorDecode(""));
        OkButton.addActionListener(new OkActionListener(this));
        // OK gets a mouse listener besides its action listener, so a mouse event on it moves
        // keyboard focus to the button through onOkMouse.
        OkButton.addMouseListener(new OwnerMouseAdapter(this));
        getContentPane().add(OkButton);
        OkButton.setBounds(160, 420, 120, 26);

        CancelButton.setText(xorDecode(""));
        CancelButton.addActionListener(new CancelActionListener(this));
        getContentPane().add(CancelButton);
        CancelButton.setBounds(287, 420, 120, 26);

        superscriptCheckBox.setText(xorDecode(""));
        superscriptCheckBox.addItemListener(new SuperscriptItemListener(this));
        getContentPane().add(superscriptCheckBox);
        superscriptCheckBox.setBounds(230, 230, 180, 24);

        subscriptCheckBox.setText(xorDecode(""));
        subscriptCheckBox.addItemListener(new SubscriptItemListener(this));
        getContentPane().add(subscriptCheckBox);
        subscriptCheckBox.setBounds(230, 250, 180, 24);

        // Editable, so the user may type a class name that is not in the list. getAttributes
        // stores whatever item is selected as the CLASS attribute.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        getContentPane().add(styleClassComboBox);
        styleClassComboBox.setBounds(110, 380, 160, 20);

        classLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        classLabel.setText(xorDecode(""));
        getContentPane().add(classLabel);
        classLabel.setBounds(10, 380, 90, 16);

        pack();
    }

    /**
     * Moves keyboard focus to the OK button when a mouse event reaches it.
     */
    private void onOkMouse( java.awt.event.MouseEvent event ) {
       OkButton.requestFocus();
    }
        
    // The strike-through checkbox listener
    private void onStrikeItem(java.awt.event.ItemEvent evt) {
        // In software mode the checkbox state decides the outcome, and a change made while
        // updating is false marks strikeDirty. Outside software mode enable takes the value of
        // updating instead. When that is true, strike-through is applied and then cleared at once,
        // so both paths end with it cleared.
        boolean software_mode = EditorUtils.flag == 0;
        
        boolean set = strikeCheckBox.isSelected();
        
        // outside software mode the updating flag decides instead of the checkbox
        boolean enable = updating;
        
        if( software_mode ) {
            if( !updating )
                strikeDirty = true;
            enable = set;
        }
        
        if( enable ) {
            applyStrikeThrough(attributes, true );
            
            if( !software_mode) 
                applyStrikeThrough(attributes, false );
        } else
            applyStrikeThrough(attributes, false );

        // Whatever value applying had before, it ends false here.
        if( software_mode ) {
            if( !applying ) 
                applying = true;
            applying = false;
        }

        // updatePreview removes the underline and strike-through keys from its copy, so these
        // flags never reach the sample text.
        updatePreview();
    }
    
    // The subscript checkbox listener
    private void onSubscriptItem( java.awt.event.ItemEvent evt) {
        // Follows the same scheme as the strike-through handler. In software mode the checkbox
        // decides, and a change made outside updating marks subscriptDirty.
        boolean software_mode = EditorUtils.flag == 0;
        
        boolean set = subscriptCheckBox.isSelected();
        
        boolean enable = updating;
        
        if( software_mode ) {
            if( !updating )
                subscriptDirty = true;
            enable = set;
        }
        
        if( enable ) {
            StyleConstants.setSubscript(attributes, true );
            if( !software_mode) 
                StyleConstants.setSubscript(attributes, false );
        } else
            StyleConstants.setSubscript(attributes, false );

        // Trace for checking subscript while superscript is checked. applying goes true, and
        // unchecking superscript fires onSuperscriptItem synchronously. That nested handler sees
        // applying true, resets it to false and leaves subscript alone. Control then returns here,
        // and applying is set false again.
        if( software_mode ) {
            if( !applying ) {
                applying = true;

                // subscript and superscript exclude each other
                if( superscriptCheckBox.isSelected()) superscriptCheckBox.setSelected( false );

                applying = false;
            } else
                applying = false;
        }
        
        updatePreview();
    }
    
    // The superscript checkbox listener
    private void onSuperscriptItem( java.awt.event.ItemEvent evt) {
        // Mirror of the subscript handler, with the roles of the two checkboxes swapped.
        boolean software_mode = EditorUtils.flag == 0;
        
        boolean set = superscriptCheckBox.isSelected();
        
        boolean enable = updating;
        
        if( software_mode ) {
            if( !updating )
                superscriptDirty = true;
            enable = set;
        }
        
        if( enable ) {
            StyleConstants.setSuperscript(attributes, true );
            if( !software_mode)
                StyleConstants.setSuperscript(attributes, false );
        } else
            StyleConstants.setSuperscript(attributes, false );

        // Clears subscript when superscript is checked. A nested call arriving while applying is
        // true only resets the flag, which stops the two handlers from clearing each other in a
        // loop.
        if( software_mode ) {
            if( !applying ) {
                applying = true;
            
                // subscript and superscript exclude each other
                if( subscriptCheckBox.isSelected()) subscriptCheckBox.setSelected( false );

                applying = false;
            } else
                applying = false;
        }
        
        updatePreview();
    }
    
    // The Cancel button listener
    private void onCancel( java.awt.event.ActionEvent event ) {
        // cancelled is set before hiding, so a caller reading getAttributes after a modal
        // setVisible returns sees the cancel.
        cancelled = true;
        setVisible( false );
        dispose();
    }
    
    // The OK button listener
    private void onOk( java.awt.event.ActionEvent event ) {
        // OK only clears the cancelled flag. The attributes were already edited in place by the
        // handlers.
        cancelled = false;
        setVisible( false );
        dispose();
    }
    
    // The underline checkbox listener
    private void onUnderlineItem(java.awt.event.ItemEvent evt) {
        // Same scheme as the strike-through handler. In software mode the checkbox decides and
        // marks underlineDirty. Outside software mode the attribute ends cleared on both paths.
        boolean software_mode = EditorUtils.flag == 0;
        
        boolean set = underlineCheckBox.isSelected();
        
        boolean enable = updating;
        
        if( software_mode ) {
            if( !updating )
                underlineDirty = true;
            enable = set;
        }
        
        if( enable ) {
            applyUnderline(attributes, true );
            
            if( !software_mode)
                applyUnderline(attributes, false );
        } else
            applyUnderline(attributes, false );

        if( software_mode ) {
            if( !applying )
                applying = true;
            applying = false;
        }
         
        updatePreview();
    }
    
    /*
      Apply underline attribute
     */
    void applyUnderline( MutableAttributeSet attr, boolean set ) {
        // Writes both the StyleConstants underline flag and a CSS text-decoration value into attr,
        // through the stylesheet of the editor's document, so the two forms stay together. When
        // set is true in software mode, the decoration string depends on whether strike-through is
        // already present, and the method returns early.
        boolean software_mode = EditorUtils.flag == 0;
        
        EditorDocument doc = (EditorDocument) editor.getInternalJEditorPane().getDocument();
        
        String decoration = "";
        
        boolean combine = set;
        
        if( software_mode ) {
            if( set ) {
                decoration = xorDecode("");

                if( StyleConstants.isStrikeThrough( attr ))
                    decoration = xorDecode("");
            
                doc.getStyleSheet().addCSSAttribute( attr, CSS.Attribute.TEXT_DECORATION, decoration );
            
                StyleConstants.setUnderline( attr, set );
                return;
            }
            
            xorDecode("");
            
            // When underline is being removed in software mode, combine records whether
            // strike-through must survive. In that case strike-through is kept true and a
            // decoration for it alone is written. Otherwise a decoration with neither is written.
            combine = StyleConstants.isStrikeThrough( attr );
        }
        
        if( combine ) {
            decoration = xorDecode("");
            StyleConstants.setUnderline( attr, set );
            StyleConstants.setStrikeThrough( attr, true );
            
            // Outside software mode the underline flag is written a second time and the combined
            // decoration is overwritten, so the string written by the final call comes from this
            // branch.
            if( !software_mode ) {
                StyleConstants.setUnderline( attr, set );
                decoration = xorDecode("");
            }
        } else {
            StyleConstants.setUnderline( attr, set );
            decoration = xorDecode("");
        }
        
        // The stylesheet adds the CSS key to attr, so attr then holds the StyleConstants flag and
        // the CSS text-decoration value side by side.
        doc.getStyleSheet().addCSSAttribute( attr, CSS.Attribute.TEXT_DECORATION, decoration );
    }
    
    /*
      Apply strike-through attribute
     */
    void applyStrikeThrough( MutableAttributeSet attr, boolean set ) {
       
        // Mirror of applyUnderline with underline and strike-through swapped. When set is true in
        // software mode the decoration depends on whether underline is already present. When it is
        // being removed, an existing underline is kept in both the flag and the decoration.
        boolean software_mode = EditorUtils.flag == 0;
        
        EditorDocument doc = (EditorDocument) editor.getInternalJEditorPane().getDocument();
        
        String decoration = "";
        
        boolean combine = set;
        
        if( software_mode ) {
            if( set ) {
                decoration = xorDecode("");

                if( StyleConstants.isUnderline( attr ))
                    decoration = xorDecode("");
            
                doc.getStyleSheet().addCSSAttribute( attr, CSS.Attribute.TEXT_DECORATION, decoration );
            
                StyleConstants.setStrikeThrough( attr, set );
                return;
            }
            
            xorDecode("");
            
            // combine records whether underline must survive while strike-through is removed.
            combine = StyleConstants.isUnderline( attr );
        }
        
        if( combine ) {
            decoration = xorDecode("");
            StyleConstants.setStrikeThrough( attr, set );
            StyleConstants.setUnderline( attr, true );
            
            if( !software_mode ) {
                StyleConstants.setStrikeThrough( attr, set );
                decoration = xorDecode("");
            }
        } else {
            StyleConstants.setStrikeThrough( attr, set );
            decoration = xorDecode("");
        }
        
        doc.getStyleSheet().addCSSAttribute( attr, CSS.Attribute.TEXT_DECORATION, decoration );
    }     
   
   /**
    * The change handler for the size option list.
    */ 
    private void onSizeSelected( javax.swing.event.ListSelectionEvent evt) {

        // In software mode this returns while updating is set, so the selections made by
        // setAttributes change nothing.
        boolean software_mode = EditorUtils.flag == 0;
        
        int selection = updating ? 1 : 0;
        
        if( software_mode ) {
            if( updating ) 
                return;
        
            selection = sizeList.getSelectedIndex();
        }
        
        String item = (String) sizeList.getSelectedValue();
        
        // Choosing the marker size entry removes both the StyleConstants and CSS font size keys
        // rather than storing a value.
        if( software_mode ) {
            if( item != null ) {
                item = (String) sizeList.getSelectedValue();
                if( item.equalsIgnoreCase(xorDecode("")) ) {
                    // remove the attribute
                    attributes.removeAttribute(StyleConstants.FontSize);
                    attributes.removeAttribute(CSS.Attribute.FONT_SIZE);
                    updatePreview();
                    return;
                }
            }
            item = (String) sizeList.getSelectedValue();
        }

        int size;
        
        if( software_mode ) {
            // A null selection, for example after the list is cleared, also removes both size
            // keys.
            if( item == null || ((String) sizeList.getSelectedValue()).equalsIgnoreCase(xorDecode(""))) {
                // remove the attribute
                attributes.removeAttribute(StyleConstants.FontSize);
                attributes.removeAttribute(CSS.Attribute.FONT_SIZE);
                updatePreview();
                return;
            }
            item = (String) sizeList.getSelectedValue();
        }
        
        // Here item must be a decimal integer, or parseInt throws NumberFormatException.
        size = Integer.parseInt( item );

         HTMLDocument htmlDoc = (HTMLDocument) targetPane.getDocument();
        
         // Only the CSS font size is stored, with a suffix string appended. Picking 12 stores 12
         // followed by that suffix. targetPane must hold an HTMLDocument.
         htmlDoc.getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.FONT_SIZE, size + xorDecode("") );
        
        updatePreview();
    }
    
    /**
     * The change handler for the style option list.
     */
    private void onStyleSelected( javax.swing.event.ListSelectionEvent evt ) {
      
        // In software mode this returns while updating is set, and otherwise reads the selected
        // style entry.
        boolean software_mode = EditorUtils.flag == 0;
        
       // left as the dialog itself when not in software mode
       Object selected = this;
       
       if( software_mode ) {
           if( updating )
               return;
           selected = styleList.getSelectedValue();
       }
       
       String item = (String) selected;
       
       // The selection is compared with three marker strings in turn: the first gives bold only,
       // the second italic only, and the third both.
       boolean match = xorDecode("").equals(item);
       
       if( software_mode ) {
           if( match ) {
               StyleConstants.setBold(attributes, true);
               StyleConstants.setItalic(attributes, false);
               updatePreview();
               return;
           }
           
           match = xorDecode("").equals(item);
           
           if( match ) {
               StyleConstants.setItalic(attributes, true);
               StyleConstants.setBold(attributes, false);
               updatePreview();    
               return;
           }
           
           match = xorDecode("").equals(item);
       }
       
       if( match ) {
           StyleConstants.setItalic(attributes, true);
           StyleConstants.setBold(attributes, true);
           
           if( !software_mode  ) {
               StyleConstants.setBold(attributes, false);
               StyleConstants.setItalic(attributes, false);
           }
       }  else {
           StyleConstants.setBold(attributes, false);
           StyleConstants.setItalic(attributes, false);
       }
       
       updatePreview();
    }
    
    /**
     * The change handler for the family option list.
     */
    private void onFamilySelected( javax.swing.event.ListSelectionEvent evt ) {

        // In software mode this returns while updating is set, and otherwise reads the selected
        // family.
        boolean software_mode = EditorUtils.flag == 0;
        
        // left as the dialog itself when not in software mode
        Object selected = this;
        
        if( software_mode ) {
            if( updating )
                return;
            selected = familyList.getSelectedValue();
        }
       
        String item = (String) selected;

        // A null selection removes both family keys. So does the marker entry at index 0. Any
        // other family is trimmed and stored both as the StyleConstants family and as a CSS font
        // family through the target pane's stylesheet.
        if( item != null ) {
           if( ! software_mode ) 
              ((HTMLDocument) targetPane.getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.FONT_FAMILY, ((String) familyList.getSelectedValue()).trim() ); 
           else
                if( ((String) familyList.getSelectedValue()).equalsIgnoreCase(xorDecode(""))) {
                  // remove the attribute
                  attributes.removeAttribute(StyleConstants.FontFamily);
                  attributes.removeAttribute(CSS.Attribute.FONT_FAMILY);
                } else {
                    StyleConstants.setFontFamily(attributes, ((String) familyList.getSelectedValue()).trim() );
                    ((HTMLDocument) targetPane.getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.FONT_FAMILY, ((String) familyList.getSelectedValue()).trim() );
                }
        } else {
            attributes.removeAttribute(StyleConstants.FontFamily);
            attributes.removeAttribute(CSS.Attribute.FONT_FAMILY);
        }

        updatePreview();
    }
    
    /**
     * The listener for 'select color' button. Opens a color chooser dialog and 
     * updates the attribute list and preview window if a color was selected.
     */
    private void onSelectColor( java.awt.event.ActionEvent evt)  {

        // The colour chooser is created lazily and kept on the editor, so later calls reuse it.
        // Its constructor is picked by the type of this dialog's window, Frame or Dialog.
        boolean software_mode = EditorUtils.flag == 0;
      
        ColorChooserDialog result;
        
        result = editor.colorDialog ;
        
        if( software_mode ) {
            if( result == null ) 
                if( SwingUtilities.windowForComponent(this) instanceof java.awt.Frame ) 
                    editor.colorDialog = new ColorChooserDialog((java.awt.Frame) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorDecode("")));
                else
                    editor.colorDialog = new ColorChooserDialog((java.awt.Dialog) SwingUtilities.windowForComponent(this), true, editor.getTranslatedString(xorDecode("")));
            
            result = editor.colorDialog;
        }
        
        result.setTitle(editor.getTranslatedString(xorDecode("")));
        
        // In software mode an opaque swatch offers its background as the starting colour.
        // Otherwise the chooser starts with null.
        if( software_mode ) {
            if( colorSwatch.isOpaque()) 
                editor.colorDialog.setInitialColor(colorSwatch.getBackground());
            else 
                editor.colorDialog.setInitialColor(null);
        } else 
            editor.colorDialog.setInitialColor(null);
            
        editor.prepareComponent(editor.colorDialog);
        
        // The chooser is built as modal, and its result is read after this call returns.
        editor.colorDialog.setVisible(true);
				
        int resultState = editor.colorDialog.getResult();
        result = editor.colorDialog;
       
        // Only an OK result with a non-null colour changes the foreground and the swatch. An OK
        // result with a null colour returns in software mode before the preview is refreshed.
        if (resultState == ColorChooserDialog.RESULT_OK) {

            Color c = editor.colorDialog.getSelectedColor();

            if( software_mode ) {
                if( c == null )
                    return;

                StyleConstants.setForeground( attributes, c );

                colorSwatch.setBackground( c );
            }

            updatePreview();
        }
    }

    /**
     * Closing the window counts as a cancel, just like the Cancel button.
     */
    private void onWindowClosing( java.awt.event.WindowEvent event) {
        cancelled = true;
        setVisible(false);
        dispose ();
    }
        
    /**
     * The rendering method for all list options.
     */
    public java.awt.Component getListCellRendererComponent( javax.swing.JList l, Object value, int index, boolean selected, boolean cellHasFocus) {
            
        // Every model entry must be a String, or this cast throws. Selected cells use the system
        // highlight colour with white text, and other cells use the list background with black
        // text.
        rendererLabel.setText( (String) value );
        rendererLabel.setOpaque( true );
        rendererLabel.setBackground( selected ? java.awt.SystemColor.textHighlight : l.getBackground());
        rendererLabel.setForeground( selected ? java.awt.Color.white : java.awt.Color.black );
            
        return rendererLabel;
    }
    
    
    /**
     * Initializes the dialog with some attributes.
     */
    public void setAttributes( AttributeSet atset ) {
        
        // Loads a starting set into the controls and into a fresh attributes field. targetPane and
        // editor must both be set before this call.
        boolean software_mode = EditorUtils.flag == 0;
         
        // Lowered again after the try block even if an exception is thrown, because the catch
        // takes every Exception and prints it.
        updating = true;
        
        // The replacement model comes from the editor's list, so it lacks the extra index 0 entry
        // that the constructors inserted.
        if( software_mode && editor != null && editor.fontFamilies != null )
            familyList.setModel(new DefaultComboBoxModel<>(editor.fontFamilies));
        
        // outside software mode an existing editor leaves the preview and the flags untouched
        if( editor == null || software_mode ) {
            if( editor != null && editor.fontSizes != null )
                sizeList.setModel(new DefaultComboBoxModel<>(editor.fontSizes));
               
            previewPane.setText(xorDecode(""));
               
            underlineDirty = false;
            strikeDirty = false;
            subscriptDirty = false;
        }
        
        // superscriptDirty is reset on every path, unlike the other dirty flags.
        superscriptDirty = false;
        
        try {
            Enumeration<?> names = atset.getAttributeNames();
            
            AttributeSet span_style = null;
            
            // A value of -1 means no size was found, and the size selection at the end is skipped.
            int size = -1;
            
            String family = null;
            
            boolean bold = false;
            boolean italic = false;
            boolean strike = false;
            boolean under = false;
            boolean superscript = false;
            boolean subscript = false;
            
            Color clr = null;
            
            // Selections start from index 0. In software mode updating stops the list handlers
            // from reacting to them.
            sizeList.setSelectedIndex(0);
            familyList.setSelectedIndex(0);
            familyList.ensureIndexIsVisible(0);
            sizeList.ensureIndexIsVisible(0);
                        
            attributes = new SimpleAttributeSet();
            
            // Each name and value is compared by its toString form with marker strings. The local
            // flags collect results across all entries, so a later entry can combine with an
            // earlier one.
            while( names.hasMoreElements()) {
                
                Object name = names.nextElement();
                Object attr = null;
                
                attr = atset.getAttribute(name);
                
                String sname = name.toString();
                String sval  = attr.toString();
                
                // Returning here skips everything after the loop, including lowering updating and
                // the editor preparation calls.
                if( !software_mode ) 
                    return;
                
                if( sname.equals(xorDecode("")) ) {
                    try {
                        // size derived from the font resolved for the whole set
                        size = (int) Math.round(((HTMLDocument) editor.getInternalJEditorPane().getDocument()).getStyleSheet().getFont(atset).getSize()/1.33);
                        ((HTMLDocument) targetPane.getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.FONT_SIZE, size + xorDecode("") );
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if( sname.equals(xorDecode("")) ) {
                    family = sval;
                    StyleConstants.setFontFamily(attributes, family);
                }

                if( sname.equals(xorDecode("")) && sval.equals(xorDecode("")) ) {
                    bold = true;
                    StyleConstants.setBold(attributes, true);
                }

                if( sname.equals(xorDecode("")) && sval.equals(xorDecode("")) ) {
                    italic = true;
                    StyleConstants.setItalic(attributes, true);
                }

                if( sname.equals(xorDecode("")) ) {
                    // The value goes through the target pane's stylesheet. The parsed colour is
                    // stored as the foreground and later shown on the swatch.
                    clr = parseColor(sval);
                    StyleConstants.setForeground(attributes, clr);
                }

                if( sname.equals(xorDecode("")) && sval.equals(xorDecode("")) ) {
                    under = true;
                    underlineCheckBox.setSelected(true);
                    StyleConstants.setUnderline(attributes, true);
                }

                if( sname.equals(xorDecode("")) && sval.equals(xorDecode("")) ) {
                    strike = true;
                    strikeCheckBox.setSelected(true);
                    StyleConstants.setStrikeThrough(attributes, true);
                }

                // A single decoration value can set both strike-through and underline when it
                // contains both substrings.
                if( sname.equals(xorDecode("")) ) {
                    if( sval.indexOf(xorDecode("")) != -1 ) {
                        strike = true;
                        StyleConstants.setStrikeThrough(attributes, true);
                        strikeCheckBox.setSelected(true);
                    }

                    if( sval.indexOf(xorDecode("")) != -1 ) {
                        under = true;
                        underlineCheckBox.setSelected(true);
                        StyleConstants.setUnderline(attributes, true);
                    }

                    // Once both decorations are known, a combined CSS text-decoration is written
                    // through the editor's document stylesheet, so the CSS value agrees with both
                    // flags.
                    if( under && strike ) {
                        String value;
                        value = xorDecode("");
                        EditorDocument document = (EditorDocument) editor.getInternalJEditorPane().getDocument();
                        document.getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.TEXT_DECORATION,  value );
                    }
                }

                if( sname.equals(xorDecode("")) && sval.equals(xorDecode("")) ) {
                    superscript = true;
                    superscriptCheckBox.setSelected(true);
                    StyleConstants.setSuperscript(attributes, true);
                }

                if( sname.equals(xorDecode("")) && sval.equals(xorDecode("")) ) {
                    subscript = true;
                    subscriptCheckBox.setSelected(true);
                    StyleConstants.setSubscript(attributes, true);
                }

                // One attribute name carries either value: the first picks subscript and the
                // second superscript.
                if( sname.equals(xorDecode("")) ) {
                    if( sval.equals(xorDecode("")) ) {
                        subscript = true;
                        StyleConstants.setSubscript(attributes, true);
                        subscriptCheckBox.setSelected(true);
                    } else if( sval.equals(xorDecode("")) ) {
                        superscript = true;
                        StyleConstants.setSuperscript(attributes, true);
                        superscriptCheckBox.setSelected(true);
                    }
                }
            }
                
            // Building a Font maps the family string to the name the font system resolves it to.
            // That name is then looked up in the list, and a family absent from the list clears
            // the selection, giving index -1.
            Font ff = new Font( family, Font.PLAIN, 1 );
            
            // A null colour leaves the swatch with no background of its own, so it shows its
            // parent's background.
            colorSwatch.setBackground(clr);
            
            familyList.setSelectedValue(ff.getFamily(), true);
            
            int familyIndex = familyList.getSelectedIndex();
            
            if( software_mode ) {
                if( familyIndex >= 0 )
                    familyList.ensureIndexIsVisible(familyList.getSelectedIndex());

                if( size != -1 ) {
                    // Sizes are matched as strings, so a size of 12 selects the entry "12" if
                    // there is one.
                    sizeList.setSelectedValue(size + "", true);
                
                    if( sizeList.getSelectedIndex() >= 0 )
                        sizeList.ensureIndexIsVisible(sizeList.getSelectedIndex());
                }
            
                // bold and italic map to one of four style entries. In software mode updating
                // keeps onStyleSelected from rewriting the attributes.
                if( bold && italic )
                    styleList.setSelectedValue(xorDecode(""), true);
                else if( bold )
                    styleList.setSelectedValue(xorDecode(""), true);
                else if( italic )
                    styleList.setSelectedValue(xorDecode(""), true);
                else 
                    styleList.setSelectedValue(xorDecode(""), true);

                // The loop only ever checks boxes, so each box it did not check is unchecked here.
                // That stops values left over from the previous use.
                if( !subscript )
                    subscriptCheckBox.setSelected(false);

                if( !superscript )
                    superscriptCheckBox.setSelected(false);

                if( !strike )
                    strikeCheckBox.setSelected(false);

                if( !under ) 
                    underlineCheckBox.setSelected(false);
            } else {
                if( familyIndex != 0 ) {
                    styleList.setSelectedValue(xorDecode(""), true);
                    styleList.setSelectedValue(xorDecode(""), true);
                } else
                    styleList.setSelectedValue(xorDecode(""), true);

                if( !subscript )
                    underlineCheckBox.setSelected(false);
            }

            updatePreview();

            styleClassComboBox.setModel(new DefaultComboBoxModel<>(editor.getStyleClasses() ));

            span_style = (AttributeSet) atset.getAttribute(HTML.Tag.SPAN);

            // With no SPAN attribute the class combo has no selection. Otherwise the CLASS value
            // of the span set is selected when that set really contains it.
            if( software_mode && span_style == null ) {		
                styleClassComboBox.setSelectedIndex(-1);
            } else {
                Object classValue = span_style;
                
                if( software_mode )
                    classValue = span_style.getAttribute(HTML.Attribute.CLASS);

                String styleClassName = (String) classValue;

                if (styleClassName != null && span_style.containsAttribute(HTML.Attribute.CLASS, styleClassName)) {
                    styleClassComboBox.setSelectedItem( styleClassName );
                    if( !software_mode )
                        styleClassComboBox.setSelectedIndex(-1);
                } else
                    styleClassComboBox.setSelectedIndex(-1);
                
                if( !software_mode )
                    styleClassComboBox.setSelectedIndex(-1);
            }
            
            styleClassComboBox.setRenderer(editor.getStyleClassRendererInstance());

            // Focus starts on OK.
            OkButton.requestFocus();

        } catch (Exception e) { e.printStackTrace(); }

        updating = false;

        // These calls sit outside the try, so a null editor throws here.
        editor.prepareComponent(styleList);
        editor.prepareComponent(sizeList);
        
    }
    
    /**
     * Updates the text pane with the current selection attributes.
     */
    public void updatePreview() {
        
        // Copy the selection attributes without underline/strike-through
        
        // the preview's document is whatever its content type gave it (an HTML document for HTML)
        javax.swing.text.StyledDocument doc = previewPane.getStyledDocument();
        
        // Works on a copy, so the removals below never touch the attributes that getAttributes
        // returns. The CSS text-decoration key is a different key and stays in the copy.
        SimpleAttributeSet local = new SimpleAttributeSet(attributes);

        local.removeAttribute(StyleConstants.Underline );
        local.removeAttribute(StyleConstants.StrikeThrough);

        // The name attribute marks the run as a content element, as the HTML document expects of
        // character runs.
        local.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT );

        // With replace set to true the old attributes are cleared first, so a choice the user
        // removed also disappears from the preview. An empty document makes this call do nothing.
        doc.setCharacterAttributes( 0, doc.getLength(), local, true );
    }

    /**
     * Returns an acceptable size index.
     */
    public int clampSize(int size) {
        
        // In software mode a negative size gives -1 and a size above 6 gives 6. For example, 9
        // gives 6, -3 gives -1 and 4 gives 4. Outside software mode the value comes back
        // unchanged.
        boolean software_mode = EditorUtils.flag == 0;
 
        int val = size;
        
        if( software_mode )
            if ( val < 0 )
                return -1;
        
        if( !software_mode )
            return val;
        
        if ( val > 6 )
            val = 6;
        
        return val;
    }
    
    /**
     * Returns the attribute set contained in this dialog, or null if the dialog was cancelled.
     */
    public AttributeSet getAttributes () {
        
        // Returns the attributes field itself, not a copy, so later changes made by the caller
        // reach this dialog's state.
        boolean software_mode = EditorUtils.flag == 0;
        
        boolean subscript = cancelled;
        
        if( software_mode ) {
            if( cancelled )
                return null;
        
            // Both keys are removed first and added back only when dirty. A subscript loaded by
            // setAttributes and never touched is therefore dropped from the result.
            attributes.removeAttribute( StyleConstants.Superscript );
            attributes.removeAttribute( StyleConstants.Subscript );
        
            subscript = subscriptCheckBox.isSelected();
        }
        
        boolean superscript = superscriptCheckBox.isSelected();
        
        // Subscript wins when both boxes are checked. For example, after the user checks
        // superscript with subscript unchecked, superscriptDirty is true and Superscript is stored
        // as true.
        if( software_mode ) {
            if ( subscript ) {
                if( subscriptDirty )
                    StyleConstants.setSubscript(attributes, subscript );
            } else if ( superscript ) {
                if( superscriptDirty )
                    StyleConstants.setSuperscript(attributes, superscript );
            } else {
                if ( subscriptDirty )
                    StyleConstants.setSubscript(attributes, subscript );  
                if ( superscriptDirty )
                    StyleConstants.setSuperscript(attributes, superscript );  
            }
        } else {
            // Outside software mode subscript holds the cancelled flag, and the set is returned
            // without the CLASS key and never as null.
            if( subscript )
                StyleConstants.setSuperscript(attributes, superscript );
            
            attributes.removeAttribute(HTML.Attribute.CLASS);
            return attributes;
        }
        
        // A typed or chosen class name becomes the CLASS attribute, and an empty selection removes
        // any CLASS key.
        if (  styleClassComboBox.getSelectedItem() != null ) {
            attributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem() );
        } else
            attributes.removeAttribute(HTML.Attribute.CLASS);
        
         return attributes;
    }
    
    /**
     * Parses the color in an attribute value.
     */
    public java.awt.Color parseColor( String value ) {
        // targetPane must hold an HTMLDocument.
        StyleSheet css = ((HTMLDocument) targetPane.getDocument()).getStyleSheet();
                
        return css.stringToColor(value);
    }

    /**
     * Specifies the target pane on which styles will be applied.
     */
    public void setEditorPane( JEditorPane pane ) {
        targetPane = pane;
    }
    
    public void setSize( int x, int y ) {
        // Both sides are scaled and truncated to int. With a scale factor of 1.5, the 430 by 490
        // size used by setVisible becomes 645 by 735.
        super.setSize( (int) (x * EditorUtils.scaleFactor ), (int) (y * EditorUtils.scaleFactor ) );
    }

   /**
    * When showing this dialog, we centre it over its parent.
    */
    public void setVisible( boolean show ) {
       // When showing, this sizes the dialog and then centres it on its parent. A parent at x 100
       // with width 800 and a dialog 430 wide gives 100 + 400 - 215 = 285. The parent must already
       // be on screen, because getLocationOnScreen throws otherwise.
       if ( show ) {
            int w, h;
            
            w = 430;
            h = 490;
            
            setSize(w, h);
                    
            setLocation((int) ((getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2) - (getBounds().getWidth() / 2)),
                    (int) ((getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2) - (getBounds().getHeight() / 2)));
        }
        
        // Hiding skips sizing and centring and only delegates.
        super.setVisible( show );
    }
    
    /**
    * A test case main entry point.
    */
    public static void main(String args[]) {
        // Opens the dialog with a fresh frame as owner. No attributes or panes are set.
        SelectionPanel dialog = new SelectionPanel(new javax.swing.JFrame(), true);
        dialog.getOwner().setVisible(true); // the dialog centres itself over its owner on the screen
        dialog.setVisible(true);
    }

    /**
     * Each static dispatcher forwards to one private handler on the dialog it is given, which
     * gives package code a way to call those handlers.
     */
    static void dispatchWindowClosing(SelectionPanel dialog, WindowEvent event) {
        dialog.onWindowClosing(event);
    }

    static void dispatchStyleSelected(SelectionPanel dialog, ListSelectionEvent event) {
        dialog.onStyleSelected(event);
    }

    static void dispatchFamilySelected(SelectionPanel dialog, ListSelectionEvent event) {
        dialog.onFamilySelected(event);
    }

    static void dispatchSizeSelected(SelectionPanel dialog, ListSelectionEvent event) {
        dialog.onSizeSelected(event);
    }

    static void dispatchSelectColor(SelectionPanel dialog, ActionEvent event) {
        dialog.onSelectColor(event);
    }

    /**
     * The checkbox dispatchers take an ItemEvent, and the list dispatchers above take a
     * ListSelectionEvent.
     */
    static void dispatchUnderlineItem(SelectionPanel dialog, ItemEvent event) {
        dialog.onUnderlineItem(event);
    }

    static void dispatchStrikeItem(SelectionPanel dialog, ItemEvent event) {
        dialog.onStrikeItem(event);
    }

    static void dispatchOk(SelectionPanel dialog, ActionEvent event) {
        dialog.onOk(event);
    }

    static void dispatchOkMouse(SelectionPanel dialog, MouseEvent event) {
        dialog.onOkMouse(event);
    }

    static void dispatchCancel(SelectionPanel dialog, ActionEvent event) {
        dialog.onCancel(event);
    }

    static void dispatchSuperscriptItem(SelectionPanel dialog, ItemEvent event) {
        dialog.onSuperscriptItem(event);
    }

    static void dispatchSubscriptItem(SelectionPanel dialog, ItemEvent event) {
        dialog.onSubscriptItem(event);
    }
    
    // UI components
    private javax.swing.JButton CancelButton;
    private javax.swing.JButton OkButton;
    private javax.swing.JLabel classLabel;
    private javax.swing.JLabel colorLabel;
    /**
     * Its background shows the current foreground colour, and onSelectColor reads it as the
     * chooser's starting colour.
     */
    private javax.swing.JLabel colorSwatch;
    private javax.swing.JLabel decorationLabel;
    private javax.swing.JLabel familyLabel;
    /**
     * Index 0 holds the entry inserted by the constructors, unless setAttributes replaced the
     * model.
     */
    private javax.swing.JList familyList;
    private javax.swing.JScrollPane familyScroll;
    private javax.swing.JLabel previewLabel;
    private javax.swing.JTextPane previewPane;
    private javax.swing.JButton selectColorButton;
    private javax.swing.JSeparator separatorBottom;
    private javax.swing.JSeparator separatorTop;
    private javax.swing.JLabel sizeLabel;
    private javax.swing.JList sizeList;
    private javax.swing.JScrollPane sizeScroll;
    private javax.swing.JCheckBox strikeCheckBox;
    private javax.swing.JComboBox styleClassComboBox;
    private javax.swing.JLabel styleLabel;
    private javax.swing.JList styleList;
    private javax.swing.JScrollPane styleScroll;
    private javax.swing.JCheckBox subscriptCheckBox;
    private javax.swing.JCheckBox superscriptCheckBox;
    private javax.swing.JCheckBox underlineCheckBox;

    /**
     * XORs each character with a key that cycles every five positions. Index 7 gives 7 % 5 = 2 and
     * so key 25, and index 5 wraps back to key 35. XOR undoes itself, so applying the same keys
     * again restores the input.
     */
    private static String xorDecode(String ch) {
        char[] chars = ch.toCharArray();
        int index = 0;

        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0 -> key = 35;
                case 1 -> key = 62;
                case 2 -> key = 25;
                case 3 -> key = 113;
                default -> key = 49;
            }
            // Each key is below 128, so only the low seven bits of a character can change.
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        return new String(chars);
    }

}
