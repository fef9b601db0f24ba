/*
 * A modal Swing dialog that edits the HTML attributes of an image: source, alt text, link target,
 * style class, alignment, border, spacing and size. The caller wires in an editor and optional
 * browsers, then calls loadAttributes with the element's current attribute set to fill the two
 * tabs. After showing the dialog, the caller calls buildAttributes to get a modified copy, or null
 * if the user cancelled or closed the window. While the aspect-ratio box is checked,
 * syncDimensions keeps width and height in the loaded image's proportions. Listeners are separate
 * forwarder objects built with this dialog, and package-level static handle methods expose the
 * private handlers to such helpers.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.support.Displayable;
import obnotia.administration.editors.filechooser.EditorFileChooser;

public class ImagePropertiesDialog2 extends JDialog {
	
	/**
	 * Width divided by height of the loaded image. The value -1 marks it unknown, and
	 * syncDimensions does nothing until loadAttributes sets a positive value.
	 */
	float aspectRatio = -1.0f;
	
	/**
	 * Optional browsers. When set, each one takes priority over the file chooser and the image or
	 * page chooser in its browse handler.
	 */
	Displayable pictureBrowser;
	Displayable hyperlinkBrowser;

    private JComboBox alignmentCombo;
    private JLabel layoutHeaderLabel;
    private JRadioButton heightPixelsRadio;
    private JSeparator topSeparator;
    private JTextField borderField;
    private JLabel hspaceLabel;
    private JTextField imageSourceField;
    private JTextField heightField;
    private JPanel buttonPanel;
    private JLabel widthLabel;
    private JLabel borderLabel;
    private JSeparator bottomSeparator;
    private JLabel altLabel;
    private JRadioButton widthPercentRadio;
    private JSeparator sizeSeparator;
    private JComboBox styleClassComboBox;
    private JButton defaultHyperlinkBrowseButton1;
    private JLabel classLabel;
    private JPanel spacerPanel;
    private JTextField hyperlinkField;
    private JTextField widthField;
    private ButtonGroup widthGroup;
    private JLabel vspaceLabel;
    private JRadioButton widthPixelsRadio;
    private JButton pictureSrcBrowseButton;
    private JButton cancelButton;
    private JLabel heightLabel;
    private JTextField vspaceField;
    private JSeparator topSizeSeparator;
    private JLabel hyperlinkLabel;
    private JTabbedPane tabbedPane;
    private JLabel sourceLabel;
    private ButtonGroup heightGroup;
    private JLabel leftLabel;
    private JLabel alignLabel;
    private JTextField altField;
    private JRadioButton heightPercentRadio;
    private JCheckBox sizeCheckBox;
    private JCheckBox aspectRatioCheckBox;
    private JPanel imageTabPanel;
    private JPanel layoutTabPanel;
    private JTextField hspaceField;
    private JButton okButton;
    
    /**
     * Used by both browse buttons when the matching Displayable browser is absent. The selected
     * file's URL is passed through editor.getRelativePath before it is shown.
     */
    JFileChooser fileChooser;
    
    /**
     * The attribute set from the last loadAttributes call. buildAttributes copies it and overlays
     * the field values, so loadAttributes must run before buildAttributes.
     */
    AttributeSet attributes;
    /**
     * Set by OK, Cancel and window closing. buildAttributes returns null while it is true.
     */
    boolean cancelled = false;
    
    /**
     * Must be set through setEditor before loadAttributes or any chooser-based browse, since both
     * dereference it.
     */
    HTMLEditor editor;
    
    HelpPageDialog imageChooser;
    HelpPageDialog pageChooser;
    
    /**
     * When false, loadAttributes disables the aspect-ratio box and skips reading the image's
     * natural size and ratio.
     */
    boolean imageLoaded = false;
    
    /**
     * JDialog receives true for modality whatever modal holds. The two size fields start disabled,
     * so their background is set to the dialog's, matching how onSizeCheckChanged shows the
     * unchecked state.
     */
    public ImagePropertiesDialog2(Frame parent, boolean modal) {
        super(parent, true);
        
        initComponents();
        
        heightField.setBackground( getBackground() );
        widthField.setBackground( getBackground() );
        
        // Only the width and height fields are watched; they are the two fields that
        // syncDimensions couples.
        watchField( heightField );
        watchField( widthField );
        
    }
    
    public ImagePropertiesDialog2(Dialog parent, boolean modal) {
        super(parent, true);
        
        initComponents();
        
        watchField( heightField );
        watchField( widthField );
        
    }
    
    /**
     * Attaches a FieldDocumentListener built with this dialog and the field itself, so the
     * listener is tied to one specific field.
     */
    void watchField( JTextField field ) {
    	
    	field.getDocument().addDocumentListener(new FieldDocumentListener(this, field));
    	
    }
    
    /**
     * Keeps width and height in the image's aspect ratio when the
     * aspect ratio box is checked and the ratio is known.
     */
    public void syncDimensions( JTextField dim ) {
    	
    	if( !aspectRatioCheckBox.isSelected() )
    		return;
    	
    	// A ratio of -1 (unknown) leaves both fields exactly as typed.
    	if( aspectRatio > 0 ){
    		
    		try{
    			
    			// Height drives width by multiplying. A ratio of 1.5 and a height of "100" give
    			// round(150.0) = 150; a height of "33" gives 49.5, which rounds to 50.
    			if( dim == heightField ) {
    				widthField.setText( (int)Math.round( Float.parseFloat( heightField.getText() ) * aspectRatio ) + "" );
    				return;
    			}
    			
    			// Any field other than the two size fields is ignored.
    			if( dim != widthField )
    				return;
    			
    			// Width drives height by dividing: a ratio of 1.5 and a width of "150" give 100.
    			// Text that is not a number makes parseFloat throw, and the empty catch leaves the
    			// other field unchanged.
    			heightField.setText( (int)Math.round( Float.parseFloat( widthField.getText() ) / aspectRatio ) + "" );
				
    		}catch(Throwable eg){}
    		
    	}
        
    }
    
    /** 
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Both tabs use absolute positioning (null layouts plus setBounds), so moving a control
        // means editing its bounds by hand. Tab 0 is the image tab and tab 1 the layout tab;
        // selectTab relies on these indexes.
        widthGroup = new ButtonGroup();
        heightGroup = new ButtonGroup();
        tabbedPane = new JTabbedPane();
        imageTabPanel = new JPanel();
        hyperlinkField = new JTextField();
        hyperlinkLabel = new JLabel();
        imageSourceField = new JTextField();
        pictureSrcBrowseButton = new JButton();
        sourceLabel = new JLabel();
        altField = new JTextField();
        altLabel = new JLabel();
        defaultHyperlinkBrowseButton1 = new JButton();
        topSizeSeparator = new JSeparator();
        sizeSeparator = new JSeparator();
        spacerPanel = new JPanel();
        classLabel = new JLabel();
        styleClassComboBox = new JComboBox();
        layoutTabPanel = new JPanel();
        leftLabel = new JLabel();
        bottomSeparator = new JSeparator();
        topSeparator = new JSeparator();
        borderLabel = new JLabel();
        layoutHeaderLabel = new JLabel();
        vspaceLabel = new JLabel();
        alignmentCombo = new JComboBox();
        vspaceField = new JTextField();
        alignLabel = new JLabel();
        hspaceLabel = new JLabel();
        borderField = new JTextField();
        hspaceField = new JTextField();
        sizeCheckBox = new JCheckBox();
        heightField = new JTextField();
        widthField = new JTextField();
        heightLabel = new JLabel();
        widthLabel = new JLabel();
        heightPercentRadio = new JRadioButton();
        widthPixelsRadio = new JRadioButton();
        heightPixelsRadio = new JRadioButton();
        widthPercentRadio = new JRadioButton();
        aspectRatioCheckBox = new JCheckBox();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // All captions and alignment choices come from decodeLabel rather than plain literals.
        setTitle(decodeLabel(""));
        setResizable(false);
        // Closing through the window frame goes to a close adapter built with this dialog, not to
        // onCancel directly.
        addWindowListener(new ImagePropertiesDialog2CloseAdapter(this));

        imageTabPanel.setLayout(null);

        hyperlinkField.addActionListener(new FieldFourthForwarder(this));

        imageTabPanel.add(hyperlinkField);
        hyperlinkField.setBounds(20, 170, 240, 24);

        hyperlinkLabel.setText(decodeLabel(""));
        imageTabPanel.add(hyperlinkLabel);
        hyperlinkLabel.setBounds(20, 150, 160, 16);

        imageTabPanel.add(imageSourceField);
        imageSourceField.setBounds(20, 40, 240, 24);

        pictureSrcBrowseButton.setText(decodeLabel(""));
        pictureSrcBrowseButton.addActionListener(new FieldFifthForwarder(this));

        imageTabPanel.add(pictureSrcBrowseButton);
        pictureSrcBrowseButton.setBounds(270, 40, 120, 26);

        sourceLabel.setText(decodeLabel(""));
        imageTabPanel.add(sourceLabel);
        sourceLabel.setBounds(20, 20, 170, 16);

        imageTabPanel.add(altField);
        altField.setBounds(20, 120, 340, 24);

        altLabel.setText(decodeLabel(""));
        imageTabPanel.add(altLabel);
        altLabel.setBounds(20, 100, 160, 16);

        defaultHyperlinkBrowseButton1.setText(decodeLabel(""));
        defaultHyperlinkBrowseButton1.addActionListener(new FieldSixthForwarder(this));

        imageTabPanel.add(defaultHyperlinkBrowseButton1);
        defaultHyperlinkBrowseButton1.setBounds(270, 170, 120, 26);

        imageTabPanel.add(topSizeSeparator);
        topSizeSeparator.setBounds(180, 112, 180, 2);

        imageTabPanel.add(sizeSeparator);
        sizeSeparator.setBounds(180, 155, 180, 2);

        imageTabPanel.add(spacerPanel);
        spacerPanel.setBounds(130, 240, 10, 10);

        classLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        classLabel.setText(decodeLabel(""));
        imageTabPanel.add(classLabel);
        classLabel.setBounds(20, 210, 90, 20);

        // Editable so that a class name the editor does not offer can be typed. The list itself is
        // filled later, in loadAttributes.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setFocusCycleRoot(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        imageTabPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(120, 206, 120, 24);

        tabbedPane.addTab(decodeLabel(""), imageTabPanel);

        layoutTabPanel.setLayout(null);

        leftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        leftLabel.setText(decodeLabel(""));
        layoutTabPanel.add(leftLabel);
        leftLabel.setBounds(0, 110, 60, 16);

        layoutTabPanel.add(bottomSeparator);
        bottomSeparator.setBounds(80, 120, 250, 2);

        layoutTabPanel.add(topSeparator);
        topSeparator.setBounds(80, 20, 250, 2);

        borderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderLabel.setText(decodeLabel(""));
        layoutTabPanel.add(borderLabel);
        borderLabel.setBounds(10, 70, 160, 16);

        layoutHeaderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        layoutHeaderLabel.setText(decodeLabel(""));
        layoutTabPanel.add(layoutHeaderLabel);
        layoutHeaderLabel.setBounds(8, 10, 60, 16);

        vspaceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        vspaceLabel.setText(decodeLabel(""));
        layoutTabPanel.add(vspaceLabel);
        vspaceLabel.setBounds(220, 70, 160, 16);

        alignmentCombo.setEditable(true);
        // Ten fixed choices, and the combo is editable so other values can be entered.
        // buildAttributes compares the selection against one decoded entry to decide whether to
        // drop alignment altogether.
        alignmentCombo.setModel(new DefaultComboBoxModel(new String[] { decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel(""), decodeLabel("") }));
        layoutTabPanel.add(alignmentCombo);
        alignmentCombo.setBounds(120, 38, 80, 22);

        vspaceField.addActionListener(new FieldSeventhForwarder(this));

        layoutTabPanel.add(vspaceField);
        vspaceField.setBounds(390, 67, 20, 24);

        alignLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        alignLabel.setText(decodeLabel(""));
        layoutTabPanel.add(alignLabel);
        alignLabel.setBounds(0, 40, 110, 16);

        hspaceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        hspaceLabel.setText(decodeLabel(""));
        layoutTabPanel.add(hspaceLabel);
        hspaceLabel.setBounds(220, 40, 160, 16);

        borderField.setText("");
        layoutTabPanel.add(borderField);
        borderField.setBounds(180, 70, 20, 22);

        layoutTabPanel.add(hspaceField);
        hspaceField.setBounds(390, 37, 20, 22);

        sizeCheckBox.setText(decodeLabel(""));
        sizeCheckBox.addActionListener(new FieldEighthForwarder(this));
        // The change listener, not the action listener, enables and disables the size controls, so
        // it also reacts when loadAttributes calls setSelected.
        sizeCheckBox.addChangeListener(new FieldChangeForwarder(this));

        layoutTabPanel.add(sizeCheckBox);
        sizeCheckBox.setBounds(10, 150, 160, 24);

        // Both size fields and all four unit radios start disabled, matching the unchecked size
        // box; each group starts with its pixel radio selected.
        heightField.setEnabled(false);
        layoutTabPanel.add(heightField);
        heightField.setBounds(290, 147, 70, 22);

        widthField.setEnabled(false);
        layoutTabPanel.add(widthField);
        widthField.setBounds(180, 147, 70, 22);

        heightLabel.setText(decodeLabel(""));
        layoutTabPanel.add(heightLabel);
        heightLabel.setBounds(290, 130, 80, 16);

        widthLabel.setText(decodeLabel(""));
        layoutTabPanel.add(widthLabel);
        widthLabel.setBounds(180, 130, 70, 16);

        heightPercentRadio.setText(decodeLabel(""));
        heightGroup.add(heightPercentRadio);
        heightPercentRadio.setEnabled(false);
        heightPercentRadio.addActionListener(new FieldNinthForwarder(this));

        layoutTabPanel.add(heightPercentRadio);
        heightPercentRadio.setBounds(290, 190, 104, 24);

        widthPixelsRadio.setSelected(true);
        widthPixelsRadio.setText(decodeLabel(""));
        widthGroup.add(widthPixelsRadio);
        widthPixelsRadio.setEnabled(false);
        layoutTabPanel.add(widthPixelsRadio);
        widthPixelsRadio.setBounds(180, 170, 110, 24);

        heightPixelsRadio.setSelected(true);
        heightPixelsRadio.setText(decodeLabel(""));
        heightGroup.add(heightPixelsRadio);
        heightPixelsRadio.setEnabled(false);
        layoutTabPanel.add(heightPixelsRadio);
        heightPixelsRadio.setBounds(290, 170, 104, 24);

        widthPercentRadio.setText(decodeLabel(""));
        widthGroup.add(widthPercentRadio);
        widthPercentRadio.setEnabled(false);
        layoutTabPanel.add(widthPercentRadio);
        widthPercentRadio.setBounds(180, 190, 110, 24);

        aspectRatioCheckBox.setText(decodeLabel(""));
        aspectRatioCheckBox.addActionListener(new FieldFirstForwarder(this));

        layoutTabPanel.add(aspectRatioCheckBox);
        aspectRatioCheckBox.setBounds(10, 214, 264, 24);

        tabbedPane.addTab(decodeLabel(""), layoutTabPanel);

        getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton.setText(decodeLabel(""));
        okButton.setPreferredSize(new Dimension(120, 24));
        okButton.addActionListener(new FieldSecondForwarder(this));
        // Besides its action listener, the OK button gets a mouse adapter that is also built with
        // this dialog.
        okButton.addMouseListener(new EditorMouseAdapter2( this ));

        buttonPanel.add(okButton);

        cancelButton.setText(decodeLabel(""));
        cancelButton.setPreferredSize(new Dimension(120, 24));
        cancelButton.addActionListener(new FieldThirdForwarder(this));

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // pack sizes the dialog from its components, but setVisible resizes it to a fixed scaled
        // size every time it is shown or hidden.
        pack();
    }
    
    private void onPlaceholderAction(java.awt.event.ActionEvent evt) {
    }
    
    private void focusOkButton(java.awt.event.MouseEvent evt) {
    	
    	// Gives the OK button keyboard focus, so Enter-style activation targets it after mouse
    	// interaction.
    	okButton.requestFocus();
    	
    }

    private void onSizeCheckChanged(javax.swing.event.ChangeEvent evt) {
    	
    	// The source test ties these updates to sizeCheckBox only. Checking the box enables both
    	// fields with a white background and all four unit radios; unchecking disables them and
    	// gives the fields the dialog's background.
    	if( evt.getSource() == sizeCheckBox ) {
    		
	        widthField.setEnabled( sizeCheckBox.isSelected() );
	        heightField.setEnabled( sizeCheckBox.isSelected() );
	        
	        if( !sizeCheckBox.isSelected() ) {
	        	
	            heightField.setBackground( getBackground() );
	            widthField.setBackground( getBackground() );
	            
	        }
	        else {
	        	
	            heightField.setBackground( Color.white );
	            widthField.setBackground( Color.white );
	            
	        }
	        
	        widthPixelsRadio.setEnabled( sizeCheckBox.isSelected() );
	        widthPercentRadio.setEnabled( sizeCheckBox.isSelected() );
	        heightPixelsRadio.setEnabled( sizeCheckBox.isSelected() );
	        heightPercentRadio.setEnabled( sizeCheckBox.isSelected() );
    		
    	}
        
    }
    
    private void onCancel(java.awt.event.ActionEvent evt) {
        // Marks the result as cancelled and releases the dialog, so a later buildAttributes
        // returns null.
        setVisible( false );
        cancelled = true;
        dispose();
    }
    
    private void onOk(java.awt.event.ActionEvent evt) {
        // Clears cancelled so that buildAttributes produces a set. The field values stay readable
        // after dispose, which is what buildAttributes reads.
        cancelled = false;
        setVisible( false );
        dispose();
    }
    
    public void setPictureBrowser( Displayable pb ) {
    	
    	// Enabling the picture button here is undone by a later setFileChooser(null), which
    	// disables both browse buttons.
    	pictureBrowser = pb;
        pictureSrcBrowseButton.setEnabled( true );
        
    }
    
    public void setHyperlinkBrowser( Displayable hlb ) {
    	
    	hyperlinkBrowser = hlb;
        defaultHyperlinkBrowseButton1.setEnabled( true );
        
    }
    
    private void onBrowseHyperlink(java.awt.event.ActionEvent evt) {
    	
    	// Sources are tried in a fixed order: the Displayable browser first, then the file
    	// chooser, and only when no file chooser is set, the page chooser.
    	if( hyperlinkBrowser != null ) {
    		
    		hyperlinkBrowser.show();
    		
    		// A cancelled browse leaves the link field as it was.
    		if( hyperlinkBrowser.isCancelled() )
    			return;
    		
    		try{
    			
    			// The browser's path is used as is, without getRelativePath, unlike the chooser
    			// branches.
    			hyperlinkField.setText( hyperlinkBrowser.getSelectedPath() );
    			
    		}catch(Exception eg){
    			
    			eg.printStackTrace();
    		}
    		
    		return;
    	}
        
    	if( fileChooser != null ) {
    		
	        fileChooser.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);
	        
	        int op = 0;
	        
	        // Filters are cleared for links, while the picture browse installs an image filter on
	        // the same chooser object.
	        if( fileChooser instanceof EditorFileChooser ) {
	            ((EditorFileChooser)fileChooser).clearFilters();
	        }
	        
	        op = fileChooser.showOpenDialog( this );
	        
	        // Any result other than error or cancel counts as approval. A failure while converting
	        // the file to a relative URL is printed and leaves the field unchanged.
	        if( op != JFileChooser.ERROR_OPTION && op != JFileChooser.CANCEL_OPTION ) {
	        	
	        	try{
	        		
	        		hyperlinkField.setText( editor.getRelativePath( fileChooser.getSelectedFile().toURL().toString() ) );
	        		
	        	}catch(Exception eg){
	        		
	        		eg.printStackTrace();
	        	}
	        }
	        
    	} else {
    		
	        if( pageChooser != null ) {
				
	            try{
	            	
	            	// The target is read right after setVisible(true) returns. A null target
	            	// leaves the link field unchanged.
	            	pageChooser.setVisible( true );
	            	
	                String target = pageChooser.getTarget();
					
					if( target != null )
					    hyperlinkField.setText( editor.getRelativePath( target ) );
					
	            }catch(Exception eg){
	            	
	            	eg.printStackTrace();
	            	
	            }
				
	        }
    		
    	}

    }
    
    private void onBrowsePicture(java.awt.event.ActionEvent evt) {
        
    	// Uses the same priority as the link browse: the Displayable browser, then the file
    	// chooser, then the image chooser.
    	if( pictureBrowser != null ) {
    		
    		pictureBrowser.show();
    		
    		if( pictureBrowser.isCancelled() )
    			return;
    		
    		try{
    			
    			// The browser's selected path goes into the source field as is; an exception is
    			// printed and the field keeps its old text.
    			imageSourceField.setText( pictureBrowser.getSelectedPath() );
    			
    		}catch(Exception eg){
    			
    			eg.printStackTrace();
    		}
    		
    	} else {
    		
	        if( fileChooser != null ) {
	            fileChooser.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);
	            
	            int op = 0;
	            
	            // For picture browsing the chooser gets an image filter, when it is an
	            // EditorFileChooser.
	            if( fileChooser instanceof EditorFileChooser ) {
	                ((EditorFileChooser)fileChooser).useImageFilter();
	            }
	            
	            op = fileChooser.showOpenDialog( this );
	            
	            // Approval works as in the link browse, but the result is written to the source
	            // field.
	            if( op != JFileChooser.ERROR_OPTION && op != JFileChooser.CANCEL_OPTION ) {
	                
	                try{
	                    
	                    imageSourceField.setText( editor.getRelativePath( fileChooser.getSelectedFile().toURL().toString() ) );
	                    
	                }catch(Exception eg) {
	                    
	                    eg.printStackTrace();
	                    
	                }
	                
	            }
	            
	        }
	        else if( imageChooser != null ) {
	            try{
	            	
	            	// The image chooser is used only when no file chooser is set; a null target
	            	// leaves the source field unchanged.
	            	imageChooser.setVisible( true );
	                String target = imageChooser.getTarget();
	                
	                if( target != null )
	                    imageSourceField.setText( editor.getRelativePath( target ) );
	                
	            }catch(Exception eg) {
	            	
	            	eg.printStackTrace();
	            }
	            
	        }
    		
    	}
        
    }
    
    private void onSizeCheckAction(java.awt.event.ActionEvent evt) {
    }
    
    private void onHeightPercentAction(java.awt.event.ActionEvent evt) {
    }
    
    private void onVspaceFieldAction(java.awt.event.ActionEvent evt) {
    }
    
    private void onHyperlinkFieldAction(java.awt.event.ActionEvent evt) {
    }
    
    /** 
     * Closes the dialog
     */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        // Unlike onCancel, this path hides the dialog without disposing it. It still marks the
        // result as cancelled, so buildAttributes returns null.
        cancelled = true;
        
        setVisible(false);
    }
    
    public void setSize( int x, int y) {
    	
    	// Scales every requested size by EditorUtils.scaleFactor. For example, a factor of 1.5
    	// turns the 450 by 350 request from setVisible into 675 by 525.
    	super.setSize( (int)(x * EditorUtils.scaleFactor), (int)(y * EditorUtils.scaleFactor) );
    }
    
    public void setVisible( boolean show ) {
    	
    	// The size is reset on every call, for hiding as well as showing.
    	setSize( 450, 350);
    	
    	// Centers the dialog over its parent. With a parent at x 100 and 800 wide, and a dialog
    	// 450 wide, x = 100 + 400 - 225 = 275. getLocationOnScreen requires the parent to be
    	// showing, otherwise AWT throws IllegalComponentStateException.
    	if( show )
    		setLocation( (int)( getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2d - (double)getBounds().getWidth() / 2d ), 
    		             (int)( getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2d - (double)getBounds().getHeight() / 2d ) );
    	
    	super.setVisible( show );
        
    }
    
    public void loadAttributes( AttributeSet attr ) {
    	
    	// Fills every control from attr. Most values are shown only when getAttribute returns one
    	// and containsAttribute confirms the same value; otherwise the field is cleared. The ratio
    	// is reset first so the previous image's ratio is not reused.
    	aspectRatio = -1.0f;
    	
		// The aspect lock is on by default only when an image is loaded; otherwise it is unchecked
		// and cannot be changed.
		if(imageLoaded){
			aspectRatioCheckBox.setEnabled(true);
			aspectRatioCheckBox.setSelected(true);
		} else {
			aspectRatioCheckBox.setEnabled(false);
			aspectRatioCheckBox.setSelected(false);
		}
		
		// Kept for buildAttributes, which copies it as the base of the result.
		attributes = attr;
		String src = (String)attr.getAttribute( HTML.Attribute.SRC );
		
		if( src != null ) {
            if( attributes.containsAttribute( HTML.Attribute.SRC, src ) ) {
                imageSourceField.setText( src );
			}
            else {
                imageSourceField.setText( "" );
			}
		}
        else {
            imageSourceField.setText( "" );
		}
		
		// The link is a nested attribute set stored under the A tag key, and only its HREF is
		// shown. The cast requires that nested value to be a SimpleAttributeSet, or a
		// ClassCastException is thrown.
		SimpleAttributeSet hyperlink = (SimpleAttributeSet)attr.getAttribute( HTML.Tag.A );
		if( hyperlink == null ) {
            hyperlinkField.setText( "" );
		}
		else if( !attributes.containsAttribute( HTML.Tag.A, hyperlink ) ) {
            hyperlinkField.setText( "" );
		}
		else {
            hyperlinkField.setText( (String)hyperlink.getAttribute( HTML.Attribute.HREF ) );
		}
        
        String alt = (String)attr.getAttribute( HTML.Attribute.ALT );
		if( alt != null ) {
            if( attributes.containsAttribute( HTML.Attribute.ALT, alt ) ) {
                altField.setText( alt );
			}
            else {
                altField.setText( "" );
			}
		}
        else {
            altField.setText( "" );
		}
		
		String align = (String)attr.getAttribute( HTML.Attribute.ALIGN );
		if( align != null ) {
            if( attributes.containsAttribute( HTML.Attribute.ALIGN, align ) ) {
                // The value is lower-cased before selection; because the combo is editable, a
                // value not in the list still appears.
                alignmentCombo.setSelectedItem( align.toLowerCase() );
			}
            else {
                alignmentCombo.setSelectedItem( decodeLabel("") );
			}
		}
        else {
            alignmentCombo.setSelectedItem( decodeLabel("") );
		}
        
        String border = (String)attr.getAttribute( HTML.Attribute.BORDER );
		if( border != null ) {
            if( attributes.containsAttribute( HTML.Attribute.BORDER, border ) ) {
                borderField.setText( border );
			}
            else {
                borderField.setText( "" );
			}
		}
        else {
            borderField.setText( "" );
		}
		
		View dn = null;
		
		// the ratio of the loaded image drives the aspect ratio lock
		if( imageLoaded && editor.selectedView != null ) {
			dn = editor.selectedView;
			// The ratio comes only from an EditorImageView selected in the editor that has a
			// loaded image. For example, an image 400 wide and 200 high gives 2.0.
			if( dn instanceof EditorImageView && ((EditorImageView)dn).getLoadedImage() != null )
				aspectRatio = (float)((EditorImageView)dn).getLoadedImage().getWidth(null) / ((EditorImageView)dn).getLoadedImage().getHeight(null);
		}
		
		String width = (String)attr.getAttribute( HTML.Attribute.WIDTH );
		// An empty width counts as absent. Any explicit width checks the size box, which, through
		// the change listener, enables the size fields and radios.
		if( width != null && !width.equals("") && attributes.containsAttribute( HTML.Attribute.WIDTH, width ) ) {
            widthField.setText( width );
            sizeCheckBox.setSelected( true );
		}
        else {
            widthField.setText( "" );
            
            // Without an explicit width, the natural width is shown anyway and the ratio is
            // recomputed, but the size box is left unchecked.
            if( dn != null && dn instanceof EditorImageView && ((EditorImageView)dn).getLoadedImage() != null ) {
            	widthField.setText( ((EditorImageView)dn).getLoadedImage().getWidth(null)+"" );
            	aspectRatio = (float)((EditorImageView)dn).getLoadedImage().getWidth(null) / ((EditorImageView)dn).getLoadedImage().getHeight(null);
            }
            
            sizeCheckBox.setSelected( false );
		}
		
	    String height = (String)attr.getAttribute( HTML.Attribute.HEIGHT );
		if( height != null && !height.equals("") && attributes.containsAttribute( HTML.Attribute.HEIGHT, height ) ) {
            heightField.setText( height );
            sizeCheckBox.setSelected( true );
		}
        else {
            heightField.setText( "" );
            
            // Showing the natural height additionally requires the editor to have a selected
            // element.
            if( imageLoaded && editor.selectedElement != null && dn != null && dn instanceof EditorImageView ) { 
            	
                if( ((EditorImageView)dn).getLoadedImage() != null )
                    heightField.setText( ((EditorImageView)dn).getLoadedImage().getHeight(null)+"" );
                
			}
            
            // Without an explicit height, the box ends up checked only when an explicit width was
            // found. The box therefore shows whether either dimension was set explicitly.
            sizeCheckBox.setSelected( width != null && !width.equals("") && attributes.containsAttribute( HTML.Attribute.WIDTH, width ) );
		}
		
        String vspace = (String)attr.getAttribute( HTML.Attribute.VSPACE );
		if( vspace != null ) {
            if( attributes.containsAttribute( HTML.Attribute.VSPACE, vspace ) ) {
                vspaceField.setText( vspace );
			}
            else {
                vspaceField.setText( "" );
			}
		}
        else {
            vspaceField.setText( "" );
		}
		
		String hspace = (String)attr.getAttribute( HTML.Attribute.HSPACE );
		if( hspace != null ) {
            if( attributes.containsAttribute( HTML.Attribute.HSPACE, hspace ) ) {
                hspaceField.setText( hspace );
			}
            else {
                hspaceField.setText( "" );
			}
		}
        else {
            hspaceField.setText( "" );
		}
		
		// The class list is rebuilt from the editor on every load, so it follows the editor's
		// current style classes.
		styleClassComboBox.setModel( new DefaultComboBoxModel( editor.getStyleClasses() ) );
		
		String styleClass = (String)attr.getAttribute( HTML.Attribute.CLASS );
		if ( styleClass != null ) {
	        if( attributes.containsAttribute( HTML.Attribute.CLASS, styleClass ) ) {
	            styleClassComboBox.setSelectedItem( styleClass );
			}
            else {
                // Index -1 means no selection, which buildAttributes treats as removing CLASS.
                styleClassComboBox.setSelectedIndex( -1 );
            }
		}
        else {
            styleClassComboBox.setSelectedIndex( -1 );
        }
		
		styleClassComboBox.setRenderer( editor.getStyleClassRendererInstance() );
        
        // Puts focus on OK so the dialog opens ready to confirm.
        okButton.requestFocus();
    }
    
    public AttributeSet buildAttributes() {
    	
    	if( cancelled )
    		return null;
    	
        // Returns a new SimpleAttributeSet based on the loaded attributes. Each managed field is
        // either written or has its attribute removed, and attributes the dialog does not manage
        // carry over unchanged.
        SimpleAttributeSet attr = new SimpleAttributeSet( attributes );
        
        // Border is written every time, even when its text is empty.
        attr.addAttribute( HTML.Attribute.BORDER, borderField.getText() );
        
        if(!( (String)alignmentCombo.getSelectedItem() ).equalsIgnoreCase( decodeLabel("") )) {
        	attr.addAttribute( HTML.Attribute.ALIGN, alignmentCombo.getSelectedItem() );
        } else {
        	// Choosing the default alignment entry removes both the HTML ALIGN attribute and the
        	// CSS FLOAT attribute.
        	attr.removeAttribute( HTML.Attribute.ALIGN );
        	attr.removeAttribute( CSS.Attribute.FLOAT );
        }
        
        // Width is dropped whenever the size box is unchecked, so a natural width filled in by
        // loadAttributes is written only if the user checks the box.
        if( !sizeCheckBox.isSelected() || widthField.getText().equals("") )
        	attr.removeAttribute( HTML.Attribute.WIDTH );
        else {
        	String dim = widthField.getText();
        	
        	if( widthPercentRadio.isSelected() ){
        		if( !dim.endsWith("") )
        			dim += "";
        	}
        	
        	attr.addAttribute( HTML.Attribute.WIDTH, dim );
        }
        
        // Height follows the same rule as width: it is dropped when the box is unchecked or the
        // field is empty.
        if( !sizeCheckBox.isSelected() || heightField.getText().equals("") )
        	attr.removeAttribute( HTML.Attribute.HEIGHT );
        else {
        	String dim = heightField.getText();
        	
        	if( heightPercentRadio.isSelected() ){
        		if( !dim.endsWith("") )
        			dim += "";
        	}
        	
        	attr.addAttribute( HTML.Attribute.HEIGHT, dim );
        }

        // Alt, vspace, hspace and source each follow one rule: empty text removes the attribute,
        // any other text replaces it.
        if(!altField.getText().equals(""))
            attr.addAttribute( HTML.Attribute.ALT, altField.getText() );
        else
            attr.removeAttribute( HTML.Attribute.ALT );
        
        if(!vspaceField.getText().equals(""))
            attr.addAttribute( HTML.Attribute.VSPACE, vspaceField.getText() );
        else
            attr.removeAttribute( HTML.Attribute.VSPACE );
        
        if(!hspaceField.getText().equals(""))
            attr.addAttribute( HTML.Attribute.HSPACE, hspaceField.getText() );
        else
            attr.removeAttribute( HTML.Attribute.HSPACE );
        
        if(!imageSourceField.getText().equals(""))
            attr.addAttribute( HTML.Attribute.SRC, imageSourceField.getText() );
        else
            attr.removeAttribute( HTML.Attribute.SRC );
        
        if( hyperlinkField.getText() == null || hyperlinkField.getText().equals("") )
        	attr.removeAttribute( HTML.Tag.A );
        else {
        	// The nested link set is fetched from the loaded attributes, so an existing link keeps
        	// its other attributes and only HREF is replaced. A new set is created only when there
        	// was no link before.
        	MutableAttributeSet linkAttr = (MutableAttributeSet)attributes.getAttribute( HTML.Tag.A );
            
            if( linkAttr == null )
                linkAttr = new SimpleAttributeSet();
            
            linkAttr.addAttribute( HTML.Attribute.HREF, hyperlinkField.getText() );
            
            attr.addAttribute( HTML.Tag.A, linkAttr );
        }
        
        // A null selection and an empty selection both remove CLASS; any other value is stored as
        // selected.
        if(styleClassComboBox.getSelectedItem() == null)
        	attr.removeAttribute( HTML.Attribute.CLASS );
        else if( !styleClassComboBox.getSelectedItem().equals( "" ) )
        	attr.addAttribute( HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem() );
        else
        	attr.removeAttribute( HTML.Attribute.CLASS );
        
        return attr;
    }
    
    public void setFileChooser( JFileChooser browser ) {
        // Enables or disables both browse buttons together. It is the only setter that disables
        // them no matter what else is set, so call it before setImageChooser or setPageChooser,
        // which read fileChooser when given null.
        if( browser == null ) {
            pictureSrcBrowseButton.setEnabled( false );
            defaultHyperlinkBrowseButton1.setEnabled( false );
        }
        else {
            pictureSrcBrowseButton.setEnabled( true );
            defaultHyperlinkBrowseButton1.setEnabled( true );
        }
        
        fileChooser = browser;
    }
    
    public void setImageChooser( HelpPageDialog browser ) {
    	
        // A null chooser keeps both buttons enabled only when a file chooser exists. A non-null
        // chooser enables the link button too, not just the picture button.
        if( browser == null ) {
        	
        	if(fileChooser == null) {
        		
                pictureSrcBrowseButton.setEnabled( false );
                defaultHyperlinkBrowseButton1.setEnabled( false );
                
            } else {
                pictureSrcBrowseButton.setEnabled( true );
                defaultHyperlinkBrowseButton1.setEnabled( true );
            }
			
        }
        else {
        	
            pictureSrcBrowseButton.setEnabled( true );
            defaultHyperlinkBrowseButton1.setEnabled( true );
            
        }
	    
        imageChooser = browser;
    }
    
    public void setPageChooser( HelpPageDialog browser ) {
    	
        // Mirrors setImageChooser: both buttons stay enabled with a null chooser only when a file
        // chooser is present.
        if( browser == null ) {
        	
        	if(fileChooser == null) {
        		
            	pictureSrcBrowseButton.setEnabled( false );
            	defaultHyperlinkBrowseButton1.setEnabled( false );
        	
            } else {
                pictureSrcBrowseButton.setEnabled( true );
                defaultHyperlinkBrowseButton1.setEnabled( true );
            }
			
        }
        else {
        	
            pictureSrcBrowseButton.setEnabled( true );
            defaultHyperlinkBrowseButton1.setEnabled( true );
            
        }

        pageChooser = browser;
    }
    
    public void setEditor(  HTMLEditor ed ) {
    	
        // ed must be non-null, because registerComponent is called on it right away with the
        // alignment combo.
        editor = ed;
        editor.registerComponent(alignmentCombo);
        
    }
    
    public void selectTab( int index ) {
        
    	// Index 0 is the image tab and 1 the layout tab. JTabbedPane throws for any index outside
    	// -1 to 1.
    	tabbedPane.setSelectedIndex( index );
    }
    
    /**
     * These package-level static methods let helper objects in this package reach the dialog's
     * private handlers; each one only delegates to its handler.
     */
    static void handleWindowClosing( ImagePropertiesDialog2 dialog, WindowEvent event ) {
    	dialog.onWindowClosing( event );
    }
    
    static void handleHyperlinkFieldAction( ImagePropertiesDialog2 dialog, ActionEvent event ) {
    	dialog.onHyperlinkFieldAction( event );
    }
    
    static void handleBrowsePicture( ImagePropertiesDialog2 dialog, ActionEvent event ) {
    	dialog.onBrowsePicture( event );
    }
    
    static void handleBrowseHyperlink( ImagePropertiesDialog2 dialog, ActionEvent event ) {
    	dialog.onBrowseHyperlink( event );
    }
    
    static void handleVspaceFieldAction( ImagePropertiesDialog2 dialog, ActionEvent event ) {
    	dialog.onVspaceFieldAction( event );
    }
    
    static void handleSizeCheckAction( ImagePropertiesDialog2 dialog, ActionEvent event ) {
    	dialog.onSizeCheckAction( event );
    }
    
    static void handleSizeCheckChanged( ImagePropertiesDialog2 dialog, ChangeEvent event ) {
    	dialog.onSizeCheckChanged( event );
    }
    
    static void handleHeightPercentAction( ImagePropertiesDialog2 dialog, ActionEvent event ) {
    	dialog.onHeightPercentAction( event );
    }
    
    static void handlePlaceholderAction( ImagePropertiesDialog2 dialog, ActionEvent event ) {
    	dialog.onPlaceholderAction( event );
    }
    
    static void handleOk( ImagePropertiesDialog2 dialog, ActionEvent event ) {
    	dialog.onOk( event );
    }
    
    static void handleFocusOkButton( ImagePropertiesDialog2 dialog, MouseEvent event ) {
    	dialog.focusOkButton( event );
    }
    
    static void handleCancel( ImagePropertiesDialog2 dialog, ActionEvent event ) {
    	dialog.onCancel( event );
    }
    
    private static String decodeLabel(String label) {
		// Returns a new string of the same length, each character changed according to its
		// position modulo 5. Because XOR undoes itself, applying the method twice gives back the
		// input.
		char[] charArray = label.toCharArray();
		// every character is XORed with a five-character repeating key
		for(int index = 0; index < charArray.length; index++) {
			
			charArray[index] ^= (index % 5) == 0 ? 'h' : (index % 5) == 1 ? '0' : (index % 5) == 2 ? '\u0012' : (index % 5) == 3 ? 'D' : 'm' ;
			
		}
		return new String(charArray);
	}
}
