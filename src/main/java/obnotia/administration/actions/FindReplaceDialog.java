/*
 * Shows a find-and-replace dialog that searches the text of a JTextComponent given through
 * setTarget and selects each hit there. The private handlers reset searchPosition and call
 * search(), which picks one of four scans from the wrap box and the direction buttons. Each scan
 * either selects a hit or sets searchDone when it reaches a document boundary or throws;
 * replaceAll loops on that flag. replaceOne replaces the current selection, keeping its character
 * attributes in styled documents, then searches for the next hit. The static call* methods let
 * code in this package reach the private handlers.
 */
package obnotia.administration.actions;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.EditorUtils;
import obnotia.administration.editors.EditorDocument;

public class FindReplaceDialog extends JDialog {
	
    /**
     * Component that every scan and replace works on; it must be set through setTarget before
     * searching, since the scans dereference it without a null check.
     */
    JTextComponent target;

    /**
     * Document offset where a scan resumes; -1 means start from the caret (forward) or the
     * selection start (backward). Every caller in this class resets it to -1 before search(), so
     * each search starts from the current caret or selection.
     */
    int searchPosition = -1; 

    /**
     * Set true when a scan reaches a document boundary or throws, and false at the start of each
     * loop pass; replaceAll and replaceOne read it to tell whether another hit was found.
     */
    boolean searchDone = false;
    
	/** Creates new form JDialog */
    public FindReplaceDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		// Reads the static guard before building the components; when HTMLEditor.guardCounter is
		// non-zero, guard ends up as the inverse of this saved value.
		boolean initialGuard = guard;
		initComponents();
		// A null font makes each field inherit its container's font, overriding the font set in
		// initComponents.
		searchField.setFont(null);
		replaceField.setFont(null);
		if (HTMLEditor.guardCounter != 0) {
		    guard = !initialGuard;
		}
    }

    public FindReplaceDialog(java.awt.Dialog parent, boolean modal) {
		super(parent, modal);
		// Here the saved guard value instead decides whether HTMLEditor.guardCounter is
		// incremented.
		boolean initialGuard = guard;
		initComponents();
		searchField.setFont(null);
		replaceField.setFont(null);
		if (initialGuard) HTMLEditor.guardCounter++;
    }

    private void initComponents() {
        directionGroup = new ButtonGroup();
        replaceField = new JTextField();
        replaceLabel = new JLabel();
        hintLabel = new JLabel();
        separator = new JSeparator();
        cancelButton = new JButton();
        findButton = new JButton();
        forwardButton = new JRadioButton();
        backwardButton = new JRadioButton();
        optionsLabel = new JLabel();
        directionLabel = new JLabel();
        caseSensitiveBox = new JCheckBox();
        wrapBox = new JCheckBox();
        findLabel = new JLabel();
        searchField = new JTextField();
        replaceButton = new JButton();
        replaceButtonAll = new JButton();

        // With a null layout, the setBounds calls below alone fix each component's position and
        // size.
        getContentPane().setLayout(null);

        setTitle(decodeString(""));
        setResizable(false);
        addWindowListener(new WindowCloseForwarder(this));
        replaceField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        replaceField.addActionListener(new ReplaceFieldEnterForwarder(this));

        getContentPane().add(replaceField);
        replaceField.setBounds(130, 50, 270, 30);

        replaceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        replaceLabel.setText(decodeString(""));
        getContentPane().add(replaceLabel);
        replaceLabel.setBounds(0, 50, 120, 20);

        hintLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        hintLabel.setText(decodeString(""));
        getContentPane().add(hintLabel);
        hintLabel.setBounds(10, 100, 130, 16);
        getContentPane().add(separator);
        separator.setBounds(150, 110, 250, 2);

        cancelButton.setText(decodeString(""));
        cancelButton.addActionListener(new HideDialogForwarder(this));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(430, 50, 120, 26);

        findButton.setText(decodeString(""));
        findButton.setToolTipText(decodeString(""));
        findButton.addActionListener(new FindNextForwarder(this));
        getContentPane().add(findButton);
        findButton.setBounds(430, 20, 120, 26);

        forwardButton.setText(decodeString(""));
        directionGroup.add(forwardButton);
        forwardButton.addActionListener(new RestartFindButtonForwarder(this));
        forwardButton.addChangeListener(new ForwardChangeForwarder(this));
        getContentPane().add(forwardButton);
        forwardButton.setBounds(120, 140, 130, 24);

        // Starting with backwardButton selected makes search() take the forward scans (findForward
        // or findForwardWhole) until the user changes direction.
        backwardButton.setSelected(true);
        backwardButton.setText(decodeString(""));
        directionGroup.add(backwardButton);
        backwardButton.addChangeListener(new BackwardChangeForwarder(this));
        getContentPane().add(backwardButton);
        backwardButton.setBounds(120, 160, 130, 24);

        optionsLabel.setText(decodeString(""));
        getContentPane().add(optionsLabel);
        optionsLabel.setBounds(250, 120, 110, 16);

        directionLabel.setText(decodeString(""));
        getContentPane().add(directionLabel);
        directionLabel.setBounds(110, 120, 130, 16);

        caseSensitiveBox.setText(decodeString(""));
        caseSensitiveBox.addChangeListener(new CaseChangeForwarder(this));
        getContentPane().add(caseSensitiveBox);
        caseSensitiveBox.setBounds(260, 140, 340, 24);

        wrapBox.setText(decodeString(""));
        wrapBox.addChangeListener(new WrapChangeForwarder(this));
        getContentPane().add(wrapBox);
        wrapBox.setBounds(260, 160, 340, 24);

        findLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        findLabel.setText(decodeString(""));
        getContentPane().add(findLabel);
        findLabel.setBounds(10, 20, 110, 20);

        searchField.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        searchField.addActionListener(new RestartFindForwarder(this));
        getContentPane().add(searchField);
        searchField.setBounds(130, 14, 270, 30);

        replaceButton.setText(decodeString(""));
        replaceButton.addActionListener(new ReplaceOneForwarder(this));
        getContentPane().add(replaceButton);
        replaceButton.setBounds(430, 80, 120, 26);

        replaceButtonAll.setText(decodeString(""));
        replaceButtonAll.addActionListener(new ReplaceAllForwarder(this));
        getContentPane().add(replaceButtonAll);
        replaceButtonAll.setBounds(430, 110, 120, 26);

        pack();
    }

    private void restartFind(ActionEvent evt) {
		searchPosition = -1;
		search();
    }
    
    private void restartFindFromButton(ActionEvent evt) {
		searchPosition = -1;
		search();
    }

    private void replaceAll(ActionEvent evt) {
		String sf = searchField.getText();
		if (sf == null) return;
		// An empty search string would match everywhere, so nothing is replaced.
		if (searchField.getText().equals("")) return;
		// nothing to replace in an empty document
		if (target.getDocument() instanceof EditorDocument) {
		    EditorDocument doc = (EditorDocument) target.getDocument();
		    // Stops when the body element spans a single offset, as the preceding comment covers.
		    if (doc.getBodyElement().getStartOffset() + 1 == doc.getBodyElement().getEndOffset()) return;
		}
		if (target.getDocument().getLength() == 0) return;
		// Moving the caret to 0 and selecting backwardButton makes each search() a forward scan
		// from the top, so the loop walks the document once from start to end.
		target.setCaretPosition(0);
		backwardButton.setSelected(true);
		searchDone = false;
		// Each replaceOne replaces one hit and searches for the next; the loop ends only when a
		// scan sets searchDone at the end of the document or after an exception.
		while (!searchDone) {
		    replaceOne(evt);
		}
    }   

    private void replaceOne(ActionEvent evt) {
		boolean done;
		String sf = searchField.getText();
		if (sf == null) return;
		sf = searchField.getText();
		if (sf.equals("")) return;
		
		// With no selection there is nothing to replace yet, so a fresh search selects the first
		// hit and done reflects whether one was found.
		if (target.getSelectedText() == null) {
		    searchPosition = -1;
		    search();
		    done = (searchDone);
		}
		else {
		    // An empty selection is handled like no selection; otherwise done keeps the searchDone
		    // value left by the previous search.
		    done = (target.getSelectedText().equals(""));
		    if (done) {
		        searchPosition = -1;
		        search();
		    }
		    done = (searchDone);
		}
		if (!done) {
		if (target.getDocument() instanceof DefaultStyledDocument) {
			// keep the character attributes of the replaced text
			DefaultStyledDocument doc = (DefaultStyledDocument)target.getDocument();
			// The attributes are read before replaceSelection because the replaced text's element
			// is gone afterwards; they are then reapplied from selectionStart to the end of the
			// element now there, but only when the set has more than one attribute.
			int selectionStart = target.getSelectionStart();
			Element el = doc.getCharacterElement(selectionStart);
			AttributeSet as = el.getAttributes();
			target.replaceSelection(replaceField.getText());
			el = ((DefaultStyledDocument)target.getDocument()).getCharacterElement(selectionStart);
			if (as.getAttributeCount() > 1) doc.setCharacterAttributes(selectionStart,
			el.getEndOffset() - selectionStart, as, true);
		}
		else
		    target.replaceSelection(replaceField.getText());
	
		    // Searching again right after the replacement leaves the next hit selected for the
		    // following replaceOne.
		    searchPosition = -1;
		    search();
		}
    }

    private void onForwardChange(ChangeEvent evt) {
    }

    private void onBackwardChange(ChangeEvent evt) {
    }

    private void onCaseChange(ChangeEvent evt) {
    }

    private void onWrapChange(ChangeEvent evt) {
    }

    private void onReplaceFieldEnter(ActionEvent evt) {
    }

    private void hideDialog(ActionEvent evt) {
		setVisible(false);  
    }

    private void findNext(ActionEvent evt) {
		searchPosition = -1;
		search();
    }

    private void onWindowClosing(WindowEvent evt) {
		setVisible(false);
    }

    public void setSize(int _x, int _y) {
		// Scales both sizes by EditorUtils.scaleFactor; with a factor of 1.5, setSize(570, 250)
		// gives 855 by 375.
		super.setSize((int)(_x * EditorUtils.scaleFactor), (int)(_y * EditorUtils.scaleFactor));  
    }

    public void setVisible(boolean visibility) {
		if (visibility) {
	        // This call goes through the scaling override above, so the centering below uses the
	        // scaled size.
	        setSize(570, 250);
			// center over the parent
			setLocation
			( 
			(int)         (
			    (getParent().getBounds().getX() + getParent().getBounds().getWidth() / 2.0) - 
			    (getBounds().getWidth() / 2.0) 
			    ),  
			    (int)(
			    (getParent().getBounds().getY() + getParent().getBounds().getHeight() / 2.0) - 
			    (getBounds().getHeight() / 2.0)
			    )
			);
	    }
		// Focus is requested only after super.setVisible, once the search field is showing.
		super.setVisible(visibility);
		if (visibility) searchField.requestFocus();
    }

    public void setTarget(JTextComponent target) {
		this.target = target;
    }

    public void search() {
		if (target != null) {
		    target.grabFocus();
		}
		// The wrap box selects the whole-word scans; forwardButton selects the backward scans and
		// otherwise the forward scans run.
		if (wrapBox.isSelected()) {
			if (forwardButton.isSelected())
		        findBackwardWhole();
			else
		        findForwardWhole();
		}
		else {
			if (forwardButton.isSelected())
		        findBackward();
			else
		        findForward();
		}
    }

    public void findForward() {
		// Scans one paragraph at a time from searchPosition. Example: a paragraph spanning offsets
		// 10 to 30 with the caret at 15 searches the paragraph text from index 5; a hit of "ab" at
		// index 8 selects offsets 18 to 20 and leaves searchPosition at 20.
		int index = -1;
		try{
		while (index == -1) {
		    searchDone = false;
		    if (searchPosition == -1) {
		        searchPosition = target.getCaretPosition();
		    }
		    else if (searchPosition >= target.getDocument().getEndPosition().getOffset()) {
		        JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		        searchDone = true;
		        return;
		    }
		    
		    int para = Utilities.getParagraphElement(target, searchPosition).getStartOffset();
		    int xl = Utilities.getParagraphElement(target, searchPosition).getEndOffset();    
		    String text = (target.getText(para, xl - para));
		    if (caseSensitiveBox.isSelected())
		        index = text.indexOf(searchField.getText(), searchPosition - para);
		    else index = text.toLowerCase().indexOf(searchField.getText().toLowerCase(), searchPosition - para);
		    if (index == -1) {
		        // No hit in this paragraph: resume at its end offset, which is the start of the
		        // next paragraph.
		        searchPosition = xl;
		        continue;
		    }
		    target.select(para + index, para + index + searchField.getText().length());
		    searchPosition = para + index + searchField.getText().length(); 
		}
		}catch (Exception exc) {
		    exc.printStackTrace();
		    searchDone = true;
		    return;
		}
    }

    public void findBackward() {
		int index = -1;
		try{
		while (index == -1) {
		    searchDone = false;
		    if (searchPosition == -1) {
		        // For a one-character search string, stepping back one offset keeps the already
		        // selected character out of the inclusive text window below; a longer match
		        // starting at the selection start cannot fit in that window anyway.
		        searchPosition = target.getSelectionStart();
		        if (searchField.getText().length() == 1)
		            searchPosition--;
		    }
		    else if (searchPosition <= target.getDocument().getStartPosition().getOffset()) {
		        JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		        searchDone = true;
		        return;
		    }
		    int para = Utilities.getParagraphElement(target, searchPosition).getStartOffset();
		    int xl = Utilities.getParagraphElement(target, searchPosition).getEndOffset();    
		    // The text window runs from the paragraph start through searchPosition inclusive; when
		    // that length is zero or less there is nothing left to search.
		    if (searchPosition - para + 1 <= target.getDocument().getStartPosition().getOffset()) {
		        JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		        searchDone = true;
		        return;
		    }
		    String text = (target.getText(para, searchPosition - para + 1));
		    if (caseSensitiveBox.isSelected())
		        index = text.lastIndexOf(searchField.getText());
		    else index = text.toLowerCase().lastIndexOf(searchField.getText().toLowerCase());
		    if (index != -1) {
		        target.select(para + index, para + index + searchField.getText().length());
		        // Moves searchPosition back from the hit by the search length; a hit of length 3
		        // at offset 20 in a paragraph starting at 0 leaves it at 17, so a later pass reads
		        // offsets 0 through 17.
		        searchPosition = para + index - searchField.getText().length();	
			}
		    else {
		        // No hit: jump to the last offset of the previous paragraph, or stop at the
		        // document start.
		        searchPosition = para - 1;
		        if (searchPosition <= target.getDocument().getStartPosition().getOffset()) {
		            JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		            searchDone = true;
		            return;
		        }
		    }
		}
		}catch (Exception exc) {
		    exc.printStackTrace();
		    searchDone = true;
		    return;
		}
    }

    public void findForwardWhole() {
		// The index i becomes 1 on a match and ends the loop; para is local, so each call starts
		// again from the caret, which select() leaves at the end of the previous hit.
		int i = -1;
		int para = -1; 
		int wordStart;
		int wordEnd;
		try{
		while (i == -1) {
		    searchDone = false;
		    if (para == -1) {
		        para = target.getCaretPosition();
		    }
		    if (para >= target.getDocument().getEndPosition().getOffset()) {
		        JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		        searchDone = true;
		        return;
		    }
		    // Utilities.getWordStart and getWordEnd give the bounds of the word or whitespace run
		    // containing para; the whole run is compared with the search string, so only complete
		    // words match.
		    wordStart = Utilities.getWordStart(target, para);
		    wordEnd = Utilities.getWordEnd(target, para);
		    String text = target.getText(wordStart, wordEnd - wordStart);
		    if (text == null) return;
		    if (wordEnd == target.getDocument().getLength() && (text.trim()).equals("")) {
		        JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		        searchDone = true;
		        return;
		    }
		    if (wordStart == target.getDocument().getLength()) {
		        JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		        searchDone = true;
		        return;
		    }
		    if (target.getDocument().getLength() < target.getCaretPosition()) continue;
		    // Whitespace-only runs are stepped over by their length without comparing.
		    if ((text.trim()).equals("")) {
		        para = para + text.length();
		        if (para >= target.getDocument().getEndPosition().getOffset()) {
		            JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		            searchDone = true;	
		            return;
		        }
		        continue;
		    }
		    boolean caseSensitive = (caseSensitiveBox.isSelected());
		    if (caseSensitive) {
		        if (text.equals(searchField.getText())) {
		            target.select(java.lang.Math.min(wordStart, wordEnd), java.lang.Math.max(wordStart, wordEnd));
		            i = 1;
		        }
		    }
		    else {
				if (text.equalsIgnoreCase(searchField.getText())) {
	            	target.select(java.lang.Math.min(wordStart, wordEnd), java.lang.Math.max(wordStart, wordEnd));
	            	i = 1;
				}
		    }
		    // After each run para moves past it, and the scan stops with a message once it passes
		    // the document end.
		    para = para + text.length();
		    if (para >= target.getDocument().getEndPosition().getOffset()) {
		        JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		        searchDone = true;	
		        return;
		    }
		}
		}catch (Exception exc) {
		    exc.printStackTrace();
		    searchDone = true;
		    return;
		}
    }

    public void findBackwardWhole() {
		int i = -1;
		int para = -1; 
		int wordStart;
		int wordEnd;
		try{
		while (i == -1) {
		    searchDone = false;
		    if (para == -1) {
		        // Starting one offset before the selection keeps the selected word out of the
		        // backward scan.
		        para = (target.getSelectionStart()-1);
		    }
		    if (para <= target.getDocument().getStartPosition().getOffset()) {
		        JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		        searchDone = true;
		        return;
		    }
		    wordStart = Utilities.getWordStart(target, para);
		    wordEnd = Utilities.getWordEnd(target, para);
		    
		    String text = target.getText(wordStart, wordEnd - wordStart);
		    
		    if (text == null) return;    
		    
		    if (target.getDocument().getLength() < target.getCaretPosition()) continue;
		    if ((text.trim()).equals("")) {
		        // Whitespace runs are stepped back over by their length.
		        para = para - text.length();
		        continue;
		    }
		    boolean caseSensitive = (caseSensitiveBox.isSelected());
		    boolean matches;
		    if (caseSensitive)
		        matches = text.equals(searchField.getText());
		    else
		        matches = text.equalsIgnoreCase(searchField.getText());
		    if (matches) {
		        target.select(java.lang.Math.min(wordStart, wordEnd), java.lang.Math.max(wordStart, wordEnd));
		        para = para - text.length() - 1;
		        i = 1;
		    }
		    else {
		        // Moves para back past this run and one more offset into the preceding run;
		        // reaching the document start ends the scan with a message.
		        para = para - text.length() - 1;
		        if (para <= target.getDocument().getStartPosition().getOffset()) {
		            JOptionPane.showMessageDialog(getParent(),translate(decodeString("")),translate(decodeString("")),1);
		            searchDone = true;	
		            return;
		        }
		    }
		}
		}catch (Exception exc) {
		    exc.printStackTrace();
		    searchDone = true;
		    return;
		}
    }

    /**
     * Looks up the editor that owns target and lets it translate the message; without one, the
     * string is returned as it is.
     */
    String translate(String s) {
		if (s != null) {
			HTMLEditor he = EditorUtils.getEditor(target);
			if (he == null)
			    return s;
			else
			    return he.getTranslatedString(s);
		}
		return s;
    }
    
    /**
     * Standalone launch: shows the dialog over a new frame with no target set.
     */
    public static void main(String[] args) {
		FindReplaceDialog d = new FindReplaceDialog(new JFrame(), true);
		d.setVisible(true);
    }

    /**
     * Each static call* method just invokes the matching private handler, so package code holding
     * a dialog reference can reach it.
     */
    static void callOnWindowClosing(FindReplaceDialog dialog, WindowEvent evt) {
		dialog.onWindowClosing(evt);
    }

    static void callRestartFind(FindReplaceDialog dialog, ActionEvent evt) {
		dialog.restartFind(evt);
    }

    static void callHideDialog(FindReplaceDialog dialog, ActionEvent evt) {
		dialog.hideDialog(evt);
    }

    static void callFindNext(FindReplaceDialog dialog, ActionEvent evt) {
		dialog.findNext(evt);
    }

    static void callOnReplaceFieldEnter(FindReplaceDialog dialog, ActionEvent evt) {
		dialog.onReplaceFieldEnter(evt);
    }

    static void callOnBackwardChange(FindReplaceDialog dialog, ChangeEvent evt) {
		dialog.onBackwardChange(evt);
    }

    static void callOnForwardChange(FindReplaceDialog dialog, ChangeEvent evt) {
		dialog.onForwardChange(evt);
    }

    static void callOnWrapChange(FindReplaceDialog dialog, ChangeEvent evt) {
		dialog.onWrapChange(evt);
    }

    static void callOnCaseChange(FindReplaceDialog dialog, ChangeEvent evt) {
		dialog.onCaseChange(evt);
    }

    static void callRestartFindFromButton(FindReplaceDialog dialog, ActionEvent evt) {
		dialog.restartFindFromButton(evt);
    }

    static void callReplaceOne(FindReplaceDialog dialog, ActionEvent evt) {
		dialog.replaceOne(evt);
    }

    static void callReplaceAll(FindReplaceDialog dialog, ActionEvent evt) {
		dialog.replaceAll(evt);
    }

    private JLabel findLabel;

    private JLabel directionLabel;

    private JRadioButton forwardButton;

    private JButton replaceButtonAll;

    private JTextField replaceField;

    private JButton replaceButton;

    private JCheckBox caseSensitiveBox;

    private JButton findButton;

    private JLabel hintLabel;

    private JLabel replaceLabel;

    private JButton cancelButton;

    private JSeparator separator;

    private JLabel optionsLabel;

    private JRadioButton backwardButton;

    private ButtonGroup directionGroup;

    private JTextField searchField;

    private JCheckBox wrapBox;

/**
 * Shared across all dialogs; the constructors read it, and the first one may also change it.
 */
public static boolean guard;
    
private static String decodeString(String s) {
	// Works on a copy of the characters; the input string is not changed.
	char[] result = s.toCharArray();
	int j = 0;
	char key;
	// XOR every character with a repeating five-value key
	while (j < result.length) {
		key = result[j];
		// The key depends on the position modulo 5, so index 7 uses the case 2 value; XOR is its
		// own inverse, so applying this twice returns the input.
		switch (j % 5) {
			case 0: key ^= 55; break;
			case 1: key ^= 117; break;
			case 2: key ^= 6; break;
			case 3: key ^= 42; break;
			default: key ^= 68; break;
		}
	 	result[j] = key;
	 	j++;
	}
	return new String(result);
}
}
