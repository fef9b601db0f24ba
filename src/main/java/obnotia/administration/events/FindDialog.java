/*
 * Provides a non-resizable Swing find dialog that searches an attached text component, selects the
 * next or previous hit and can highlight every occurrence in yellow. setTextComponent must run
 * before any search, because it stores the component and registers the dialog as that component's
 * document and property listener. The Find button and the Enter key both reset searchOffset to -1
 * and call findMatch. findMatch picks one of four scanners, depending on the whole-word box and
 * the direction buttons. Document edits and Find presses call highlightAll, which first removes
 * every highlight tag held in the shared highlights set and then re-adds one tag per occurrence.
 */
package obnotia.administration.events;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;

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
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.EditorUtils;

/**
 * Acts as its own DocumentListener, so edits re-run highlighting. Acts as its own
 * PropertyChangeListener so it can react to the property registered in setTextComponent.
 */
public class FindDialog extends JDialog implements DocumentListener, PropertyChangeListener {
  /**
   * Refetched from textComponent on each highlightAll call, so it always matches the current
   * component.
   */
  DefaultHighlighter highlighter;
  /**
   * One shared yellow painter is used for every tag added by highlightAll.
   */
  DefaultHighlighter.DefaultHighlightPainter highlightPainter = new
      DefaultHighlighter.DefaultHighlightPainter(Color.yellow);
  /**
   * Holds the tags returned by addHighlight, so the next highlightAll call can remove exactly the
   * highlights this dialog added.
   */
  HashSet highlights = new HashSet();
  JTextComponent textComponent;
  /**
   * Document offset where the next character scan resumes; -1 means start again from the caret or
   * selection. findNextMatch and findPreviousMatch keep it between loop passes.
   */
  int searchOffset = -1;

  /** Creates new form */
  public FindDialog(Frame parent, boolean modal) {
    // The text set by initComponents is replaced with a null font here. The static instances
    // counter is raised only when HTMLEditor.stateCounter is non-zero.
    super(parent, modal);
    initComponents();
    findField.setFont(null);
    if (HTMLEditor.stateCounter != 0)
      instances++;
  }

  /** Creates new form */
  public FindDialog(Dialog parent, boolean modal) {
    super(parent, modal);
    initComponents();
    findField.setFont(null);
    // This constructor builds the same form, but its counting is reversed: it raises
    // HTMLEditor.stateCounter when instances is already non-zero.
    if (instances != 0)
      HTMLEditor.stateCounter++;
  }

  /**
   * Any insert or removal in the watched document redraws all highlights, so the tag offsets track
   * the edited text.
   */
  public void insertUpdate(DocumentEvent e) {
    highlightAll(highlightCheckBox.isSelected());
  }
  public void removeUpdate(DocumentEvent e) {
    highlightAll(highlightCheckBox.isSelected());
  }
  /**
   * Attribute-only changes leave the text unchanged, so they don't affect where matches lie.
   */
  public void changedUpdate(DocumentEvent e) {}

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    directionGroup = new ButtonGroup();
    findField = new JTextField();
    findLabel = new JLabel();
    replaceLabel = new JLabel();
    separator = new JSeparator();
    cancelButton = new JButton();
    findButton = new JButton();
    backwardButton = new JRadioButton();
    forwardButton = new JRadioButton();
    rightLabel = new JLabel();
    leftLabel = new JLabel();
    ignoreCaseCheckBox = new JCheckBox();
    wholeWordCheckBox = new JCheckBox();
    highlightCheckBox = new JCheckBox();
    // A null layout means every component is placed by the absolute setBounds calls below, in
    // unscaled pixels.
    getContentPane().setLayout(null);
    // All visible strings come through decodeString. The labels on the buttons and boxes are
    // therefore not visible in this source.
    setTitle(decodeString(""));
    setResizable(false);
    // Each listener is a small forwarder object holding this dialog. It calls one of the static
    // dispatch methods near the end of the class, which reach the private on* handlers.
    addWindowListener(new WindowCloseForwarder(this));
    findField.setFont(new Font(decodeString(""), 0, 11));
    findField.addActionListener(new FindFieldActionForwarder(this));
    getContentPane().add(findField);
    findField.setBounds(120, 10, 280, 30);
    findLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    findLabel.setText(decodeString(""));
    getContentPane().add(findLabel);
    findLabel.setBounds(10, 20, 100, 16);
    replaceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    replaceLabel.setText(decodeString(""));
    getContentPane().add(replaceLabel);
    replaceLabel.setBounds(10, 50, 130, 16);
    getContentPane().add(separator);
    separator.setBounds(150, 60, 250, 2);
    cancelButton.setText(decodeString(""));
    cancelButton.addActionListener(new CancelActionForwarder(this));
    getContentPane().add(cancelButton);
    cancelButton.setBounds(430, 50, 120, 26);
    findButton.setText(decodeString(""));
    findButton.setToolTipText(decodeString(""));
    findButton.addActionListener(new FindNextActionForwarder(this));
    getContentPane().add(findButton);
    findButton.setBounds(430, 20, 120, 26);
    backwardButton.setText(decodeString(""));
    directionGroup.add(backwardButton);
    // The backward button also carries a replace-action forwarder. That forwarder ends in
    // onReplaceAction, which has an empty body.
    backwardButton.addActionListener(new ReplaceActionForwarder(this));
    backwardButton.addChangeListener(new DirectionChangeForwarder(this));
    getContentPane().add(backwardButton);
    backwardButton.setBounds(120, 100, 130, 24);
    // Forward is selected at start, and the two buttons share directionGroup. So findMatch takes a
    // forward path until the user picks backward.
    forwardButton.setSelected(true);
    forwardButton.setText(decodeString(""));
    directionGroup.add(forwardButton);
    forwardButton.addChangeListener(new WrapChangeForwarder(this));
    getContentPane().add(forwardButton);
    forwardButton.setBounds(120, 120, 130, 24);
    rightLabel.setText(decodeString(""));
    getContentPane().add(rightLabel);
    rightLabel.setBounds(250, 80, 180, 16);
    leftLabel.setText(decodeString(""));
    getContentPane().add(leftLabel);
    leftLabel.setBounds(100, 80, 130, 16);
    ignoreCaseCheckBox.setText(decodeString(""));
    ignoreCaseCheckBox.setMargin(new Insets(0, 0, 0, 0));
    ignoreCaseCheckBox.addChangeListener(new IgnoreCaseChangeForwarder(this));
    getContentPane().add(ignoreCaseCheckBox);
    ignoreCaseCheckBox.setBounds(260, 100, 290, 20);
    wholeWordCheckBox.setText(decodeString(""));
    wholeWordCheckBox.setMargin(new Insets(0, 0, 0, 0));
    wholeWordCheckBox.addChangeListener(new WholeWordChangeForwarder(this));
    getContentPane().add(wholeWordCheckBox);
    wholeWordCheckBox.setBounds(260, 120, 290, 20);
    highlightCheckBox.setText(decodeString(""));
    highlightCheckBox.setMargin(new Insets(0, 0, 0, 0));
    highlightCheckBox.addChangeListener(new HighlightChangeForwarder(this));
    getContentPane().add(highlightCheckBox);
    highlightCheckBox.setBounds(260, 140, 290, 20);

    // The size computed by pack is overridden by the fixed, scaled size that setVisible applies
    // each time the dialog is shown.
    pack();
  }

  private void onDirectionChange(ChangeEvent e) {
  }

  /**
   * Enter in the find field behaves like Find, except that highlights are not refreshed.
   */
  private void onFindFieldAction(ActionEvent e) {
    //reset the offset for the next search, and find
    searchOffset = -1;
    findMatch();
  }

  private void onIgnoreCaseChange(ChangeEvent e) {
  }

  private void onHighlightChange(ChangeEvent e) {
  }

  private void onWrapChange(ChangeEvent e) {
  }

  private void onWholeWordChange(ChangeEvent e) {
  }

  private void onReplaceAction(ActionEvent e) {
  }

  private void onCancelAction(ActionEvent e) {
    setVisible(false);
  }

  private void onFindNextAction(ActionEvent e) {
    //reset the offset for the next search, and find
    searchOffset = -1;
    findMatch();
    // Highlights are redrawn after the search, so a changed find text is reflected at once.
    highlightAll(highlightCheckBox.isSelected());
  }

  private void onWindowClosing(WindowEvent e) {
    setVisible(false);
    // Closing from the window frame disposes the dialog, while Cancel only hides it and keeps it
    // reusable.
    dispose();
  }

  /**
  Removes the previous highlights and, if selected is true,
  highlights every occurrence of the find text in the text component.
  */
  void highlightAll(boolean selected) {
    // Everything is wrapped in a Throwable catch, so a missing text component or a
    // non-DefaultHighlighter only prints a stack trace.
    try {
      highlighter = (DefaultHighlighter) textComponent.getHighlighter();
      // Old tags are always removed first, so unchecking the box (selected false) simply clears
      // all highlights.
      for (Iterator i = highlights.iterator(); i.hasNext();) {
        highlighter.removeHighlight(i.next());
      }
      highlights.clear();
      if (selected) {
        String match = findField.getText();
        // An empty find text is skipped, so no zero-length highlights are made.
        if (match.length() > 0 ) {
          // The text is read straight from the document, so string indices equal document offsets
          // and can be passed to addHighlight unchanged.
          String content = textComponent.getText(0, textComponent.getDocument().getLength());
          // The scan resumes one character after each hit, so overlapping hits are all marked. For
          // example, "aa" in "aaa" is found at 0 and again at 1.
          for (int pos = 0, index = content.indexOf(match, pos);
                 index >= 0 ; pos = index + 1, index = content.indexOf(match, pos)) {

            if (index >= 0) {
              try {
                int end = index + match.length();
                highlights.add(highlighter.addHighlight(index, end, highlightPainter));
              }
              catch (BadLocationException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void setSize(int x, int y) {
    // Both sides are multiplied by EditorUtils.scaleFactor and truncated by the int cast. For
    // example, a factor of 1.5 turns 570x220 into 855x330.
    int newX = (int) (x * EditorUtils.scaleFactor);
    int newY = (int) (y * EditorUtils.scaleFactor);
    super.setSize(newX, newY);
  }

  public void setVisible(boolean b) {
    // Size, position and the real show or hide happen only while the static instances count is 0;
    // otherwise the call just moves focus.
    if (instances == 0) {
      if (b) {
        this.setSize(570, 220);
        // Centres the dialog on its parent: parent x + parent width/2 − own width/2, and the same
        // for y. For example, a parent at x 100 of width 1000 with an 855-wide dialog gives 100 +
        // 500 − 427.5, cast to 172.
        this.setLocation(
            (int) ((getParent().getBounds().getX() + getParent().getBounds().getWidth() /
                    2 - getBounds().getWidth() / 2)),
            (int) (getParent().getBounds().getY() + getParent().getBounds().getHeight() /
                         2 -
                         getBounds().getHeight() / 2));
      }
      super.setVisible(b);
    }
    // A hide request stops here, so focus moves to the find field only when showing.
    if (!b)
      return;
    findField.requestFocus();
  }

  public void propertyChange(PropertyChangeEvent e) {
      // Nothing is queued while highlighting is off. When it is on, the work is deferred with
      // invokeLater until the current event has finished.
      if (highlightCheckBox.isSelected()) {
        SwingUtilities.invokeLater(
          new SelectionStateSyncTask(this));
      }
  }

  /**
   * Calling this again attaches the dialog to the new component without detaching it from the old
   * one.
   */
  public void setTextComponent(JTextComponent component) {
    textComponent = component;
    textComponent.getDocument().addDocumentListener(this);
    textComponent.addPropertyChangeListener(decodeString(""), this);

  }

  /**
Selects the next occurrence of the find text in the chosen
direction, matching either whole words or any substring.
*/
  public void findMatch() {
    // The null check covers only grabFocus; each scanner dereferences textComponent and relies on
    // its own catch block.
    if (textComponent != null)
      textComponent.grabFocus();
    // The whole-word box picks word scanning over substring scanning, and the backward button
    // picks direction, giving four paths.
    if (wholeWordCheckBox.isSelected()) {
      if (backwardButton.isSelected())
        findPreviousWord();
      else
        findNextWord();
    }
    else {
      if (backwardButton.isSelected())
        findPreviousMatch();
      else
        findNextMatch();
    }
  }

  /**
   * Scans one paragraph at a time from searchOffset, using Utilities.getParagraphElement. Any
   * exception is printed and the search ends quietly.
   */
  public void findNextMatch() {
    int pos = -1;
    int rowStartOffset, rowEndOffset;
    String rowText;
    try {
      while (pos == -1) {
        // On the first pass the scan starts at the caret. Every later pass uses the offset left by
        // the previous paragraph.
        if (searchOffset == -1) {
          int selectionPos = textComponent.getCaretPosition();
          searchOffset = selectionPos;
        }
        //if we are greater or equal to the end offset of the document,
        //we have reached the end of the file, and should tell the user
        //and stop trying to search
        else if (searchOffset >= textComponent.getDocument().getEndPosition().getOffset()) {
          JOptionPane.showMessageDialog(getParent(),
                                        translate(decodeString("")),
                                        translate(decodeString("")),
                                        JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        //get the paragraph's start and end, and the paragraph's text
        Element rowElement = Utilities.getParagraphElement(
            textComponent,
            searchOffset);
        rowStartOffset = rowElement.getStartOffset();
        rowEndOffset = rowElement.getEndOffset();
        rowText = textComponent.getText(rowStartOffset, rowEndOffset - rowStartOffset);

        // With the box selected, the raw strings are compared. Otherwise both sides are
        // lower-cased before indexOf.
        if (ignoreCaseCheckBox.isSelected()) {
          // The start index is made relative to the paragraph. For example, searchOffset 12 in a
          // paragraph starting at 10 searches from index 2.
          pos = rowText.indexOf(findField.getText(), searchOffset - rowStartOffset);
        }
        else
          pos = rowText.toLowerCase().indexOf(
              findField.getText().toLowerCase(),
              searchOffset - rowStartOffset);

        // With no hit, the scan jumps to the paragraph's end offset, which is where the next
        // paragraph starts. Each loop pass therefore covers a new paragraph.
        if (pos == -1)
          searchOffset = rowEndOffset;
        else {
          textComponent.select(rowStartOffset + pos,
                               rowStartOffset + pos +
                               findField.getText().length());
          // The next scan resumes just after this hit. For example, a 3-character hit at paragraph
          // offset 5 in a paragraph at 10 selects 15..18 and sets searchOffset to 18.
          searchOffset = rowStartOffset + pos + findField.getText().length();

          return;
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Mirrors findNextMatch backwards. Each paragraph is cut at searchOffset, and lastIndexOf takes
   * the nearest hit before that point.
   */
  public void findPreviousMatch() {
    int pos = -1;
    int rowStartOffset, rowEndOffset;
    String rowText;

    try {
      while (pos == -1) {
        if (searchOffset == -1) {
          int selectionPos = textComponent.getSelectionStart();
          searchOffset = selectionPos;
          // The text read below includes the character at searchOffset. For a one-character
          // search, stepping back one skips the currently selected hit. A longer search can't fit
          // before selectionStart + 1 anyway.
          if (findField.getText().length() == 1)
            searchOffset--;
        }
        else if (searchOffset <= textComponent.getDocument().getStartPosition().getOffset()) {
          JOptionPane.showMessageDialog(getParent(),
                                        translate(decodeString("")),
                                        translate(decodeString("")),
                                        JOptionPane.INFORMATION_MESSAGE);

          return;
        }
        //get the paragraph's start and end, and the paragraph's text
        Element rowElement = Utilities.getParagraphElement(
            textComponent, searchOffset);

        rowStartOffset = rowElement.getStartOffset();
        rowEndOffset = rowElement.getEndOffset();
        //as the search is across the current paragraph, check that we
        //are still in the paragraph
        if (searchOffset - rowStartOffset + 1 <=
            textComponent.getDocument().getStartPosition().getOffset()) {
          JOptionPane.showMessageDialog(getParent(),
                                        translate(decodeString("")),
                                        translate(decodeString("")),
                                        JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        // Reads from the paragraph start through searchOffset inclusive. For example, offset 25 in
        // a paragraph starting at 20 reads 6 characters.
        rowText = textComponent.getText(rowStartOffset, searchOffset -
                                        rowStartOffset + 1);
        if (ignoreCaseCheckBox.isSelected())
          pos = rowText.lastIndexOf(findField.getText());
        else
          pos = rowText.toLowerCase().lastIndexOf(findField.getText().
              toLowerCase());
        if (pos != -1) {
          textComponent.select(rowStartOffset + pos,
                               rowStartOffset + pos +
                               findField.getText().length());
          // Moves the resume point before the selected hit. For example, a 3-character hit at
          // offset 20 leaves searchOffset at 17.
          searchOffset = rowStartOffset + pos - findField.getText().length();
          return;
        }
        else {
          // Steps to the last character of the previous paragraph. At or before the document
          // start, it reports and stops instead.
          searchOffset = rowStartOffset - 1;
          if (searchOffset <= textComponent.getDocument().getStartPosition().getOffset()) {
            JOptionPane.showMessageDialog(getParent(),
                                          translate(decodeString("")),
                                          translate(decodeString("")),
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Walks the text one word at a time from the caret, using Utilities.getWordStart and getWordEnd,
   * and compares each whole word with the find text. selectionPos is local, so each call restarts
   * at the caret, which sits after the last selected word.
   */
  public void findNextWord() {
    boolean matched = false;
    int tmpSelectionPos = -1;
    int selectionPos = -1;
    int endPos = -1;
    int startPos = -1;
    try {
      while (!matched) {
        if (selectionPos == -1) {
          selectionPos = textComponent.getCaretPosition();
        }
        if (selectionPos >= textComponent.getDocument().getEndPosition().
            getOffset()) {
          JOptionPane.showMessageDialog(getParent(),
                                        translate(decodeString("")),
                                        translate(decodeString("")),
                                        JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        tmpSelectionPos = Utilities.getWordStart(textComponent,
            selectionPos);

        startPos = tmpSelectionPos;
        endPos = Utilities.getWordEnd(textComponent, selectionPos);

        String word = textComponent.getText(startPos, endPos - startPos);
        if (word == null) {
          return;
        }
        tmpSelectionPos = endPos;
        // If the word runs to the document end and is only whitespace, no word is left to test.
        if (tmpSelectionPos == textComponent.getDocument().getLength()) {
          if (word.trim().equals("")) {
            JOptionPane.showMessageDialog(getParent(),
                                          translate(decodeString("")),
                                          translate(decodeString("")),
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
          }
        }
        tmpSelectionPos = startPos;
        //if the word starts at the end of the document, tell them
        if (tmpSelectionPos == textComponent.getDocument().getLength()) {
          JOptionPane.showMessageDialog(getParent(),
              translate(decodeString("")),
              translate(decodeString("")),
              JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        //retry while the caret lies beyond the end of the document
        if (textComponent.getDocument().getLength() < textComponent.getCaretPosition()) {
          continue;
        }
        // Whitespace runs are stepped over by their length. An empty word advances by one, so the
        // loop can't keep reading the same offset.
        if (word.trim().equals("")) {
          //strip the white space
          selectionPos += word.length();
          selectionPos = word.equals("") ? selectionPos + 1 : selectionPos;
          if (selectionPos >= textComponent.getDocument().getEndPosition().
              getOffset()) {
            JOptionPane.showMessageDialog(getParent(),
                                          translate(decodeString("")),
                                          translate(decodeString("")),
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          continue;
        }

        // With the box selected, words must match exactly; otherwise equalsIgnoreCase is used.
        if (ignoreCaseCheckBox.isSelected()) {
          if (word.equals(findField.getText())) {
            textComponent.select(Math.min(startPos, endPos),
                                 Math.max(startPos, endPos));
            matched = true;
            // The hit is already selected before this bound check. A match ending past the end
            // offset therefore stays selected while the message is shown.
            selectionPos += word.length();
            if (selectionPos >= textComponent.getDocument().getEndPosition().
                getOffset()) {
              JOptionPane.showMessageDialog(getParent(),
                                            translate(decodeString("")),
                                            translate(decodeString("")),
                                            JOptionPane.INFORMATION_MESSAGE);
              return;
            }
          }
          else {
            selectionPos += word.length();
            if (selectionPos >= textComponent.getDocument().getEndPosition().
                getOffset()) {
              JOptionPane.showMessageDialog(getParent(),
                                            translate(decodeString("")),
                                            translate(decodeString("")),
                                            JOptionPane.INFORMATION_MESSAGE);
              return;
            }
          }
        }
        else if (word.equalsIgnoreCase(findField.getText())) {
          textComponent.select(Math.min(startPos, endPos),
                               Math.max(startPos, endPos));
          matched = true;
          selectionPos += word.length();
          if (selectionPos >= textComponent.getDocument().getEndPosition().
              getOffset()) {
            JOptionPane.showMessageDialog(getParent(),
                                          translate(decodeString("")),
                                          translate(decodeString("")),
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
          }
        }
        else {
          selectionPos += word.length();
          if (selectionPos >= textComponent.getDocument().getEndPosition().
              getOffset()) {
            // Unlike the other messages, this one passes the decoded strings without translate.
            JOptionPane.showMessageDialog(getParent(),
                                          decodeString(""),
                                          decodeString(""),
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
          }
        }
      } //end while
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Steps backwards from one character before the selection start, so the currently selected word
   * is not matched again.
   */
  public void findPreviousWord() {
    boolean matched = false;
    int tmpSelectionPos = -1;
    int selectionPos = -1;
    int endPos = -1;
    int startPos = -1;
    try {
      while (!matched) {
        if (selectionPos == -1) {
          // For example, with "dog" selected at 4..7 in "cat dog", the scan starts at 3, the
          // space. The space is stepped over to 2, which lies inside "cat" (0..3).
          selectionPos = textComponent.getSelectionStart() - 1;
        }
        // Offset 0 ends the scan, so a first word is tested only while selectionPos still lies
        // inside it past its first character.
        if (selectionPos <= textComponent.getDocument().getStartPosition().
            getOffset()) {
          JOptionPane.showMessageDialog(getParent(),
                                        translate(decodeString("")),
                                        translate(decodeString("")),
                                        JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        tmpSelectionPos = Utilities.getWordStart(textComponent,
            selectionPos);
        startPos = tmpSelectionPos;
        endPos = Utilities.getWordEnd(textComponent, selectionPos);

        String word = textComponent.getText(startPos, endPos - startPos);
        if (word == null) {
          return;
        }
        //retry while the caret lies beyond the end of the document
        if (textComponent.getDocument().getLength() < textComponent.getCaretPosition()) {
          continue;
        }
        if (word.trim().equals("")) {
          //strip the white space
          selectionPos -= word.length();
          continue;
        }
        if (ignoreCaseCheckBox.isSelected()) {
          if (word.equals(findField.getText())) {
            textComponent.select(Math.min(startPos, endPos),
                                 Math.max(startPos, endPos));
            matched = true;
            selectionPos = selectionPos - word.length() - 1;
          }
          else {
            // Skips the word's length plus one separator. In the "cat dog" case, a miss on "cat"
            // from offset 2 gives 2 − 3 − 1 = −2, which triggers the start-of-document message.
            selectionPos = selectionPos - word.length() - 1;
            if (selectionPos <= textComponent.getDocument().getStartPosition().
                getOffset()) {
              JOptionPane.showMessageDialog(getParent(),
                                            translate(decodeString("")),
                                            translate(decodeString("")),
                                            JOptionPane.INFORMATION_MESSAGE);
              return;
            }
          }
        }
        else if (word.equalsIgnoreCase(findField.getText())) {
          textComponent.select(Math.min(startPos, endPos),
                               Math.max(startPos, endPos));
          matched = true;
          selectionPos = selectionPos - word.length() - 1;
        }
        else {
          selectionPos = selectionPos - word.length() - 1;
          if (selectionPos <= textComponent.getDocument().getStartPosition().
              getOffset()) {
            JOptionPane.showMessageDialog(getParent(),
                                          translate(decodeString("")),
                                          translate(decodeString("")),
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
          }
        }

      } //end while
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
* Translates the string through the editor that owns the text component, if any
* @param s the string to translate
* @return the translated string, or s itself
*/
 String translate(String s) {
    // A null string passes through unchanged. So does any string when EditorUtils finds no editor
    // owning textComponent.
    if (s != null) {
      HTMLEditor editor = EditorUtils.getEditor(textComponent);
      if (editor == null) {
        return s;
      }
      return editor.getTranslatedString(s);
    }

    else {
      return s;
    }
  }


  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    // Shows the dialog over a fresh frame without calling setTextComponent, so no document is
    // attached.
    new FindDialog(new JFrame(), true).setVisible(true);
  }

  private JTextField findField;
  private JLabel findLabel;
  private JSeparator separator;
  private JCheckBox highlightCheckBox;
  private JCheckBox ignoreCaseCheckBox;
  private JCheckBox wholeWordCheckBox;
  private JRadioButton forwardButton;
  private JRadioButton backwardButton;
  private JLabel rightLabel;
  private JLabel leftLabel;
  private ButtonGroup directionGroup;
  private JButton findButton;
  private JButton cancelButton;
  private JLabel replaceLabel;
  /**
   * Static and shared by every dialog. The constructors count with it, and setVisible shows or
   * hides a dialog only while it is 0.
   */
  public static int instances;

  /**
   * Static entry points that let the forwarder objects reach the private handlers. Every change
   * handler they reach has an empty body, so toggling the boxes or direction triggers nothing
   * directly.
   */
  static void dispatchWindowClosing(FindDialog _this,WindowEvent param) {
    _this.onWindowClosing(param);
  }

  static void dispatchFindFieldAction(FindDialog _this,ActionEvent param) {
    _this.onFindFieldAction(param);
  }

  static void dispatchCancelAction(FindDialog _this,ActionEvent param) {
    _this.onCancelAction(param);
  }

  static void dispatchFindNextAction(FindDialog _this,ActionEvent param) {
    _this.onFindNextAction(param);
  }

  static void dispatchReplaceAction(FindDialog _this,ActionEvent param) {
    _this.onReplaceAction(param);
  }

  static void dispatchDirectionChange(FindDialog _this,ChangeEvent param) {
    _this.onHighlightChange(param);
  }

  static void dispatchWholeWordChange(FindDialog _this,ChangeEvent param) {
    _this.onIgnoreCaseChange(param);
  }

  static void dispatchHighlightChange(FindDialog _this,ChangeEvent param) {
    _this.onWholeWordChange(param);
  }

  static void dispatchIgnoreCaseChange(FindDialog _this,ChangeEvent param) {
    _this.onWrapChange(param);
  }

  static void dispatchWrapChange(FindDialog _this,ChangeEvent param) {
    _this.onDirectionChange(param);
  }

  /**
   * Exposes the private highlight box to helper objects built with this dialog.
   */
  static JCheckBox getHighlightCheckBox(FindDialog _this) {
    return _this.highlightCheckBox;
  }

  /**
   * XORs each character with one of five constants chosen by its index, so the output has the same
   * length and applying it twice restores the input.
   */
  private static String decodeString(String s) {
    char ac[] = s.toCharArray();
    for(int i = 0; i < ac.length; ) {
      // The constants cycle every five characters: indices 0, 5, 10 share the first one, indices
      // 1, 6, 11 the second, and so on.
      switch(i % 5) {
        case 0:
          ac[i] ^= 0x34;
          break;

        case 1:
          ac[i] ^= 0x67;
          break;

        case 2:
          ac[i] ^= 0x4c;
          break;

        case 3:
          ac[i] ^= 0x2a;
          break;

        default:
          ac[i] ^= 0x29;
          break;
      }
      i++;
    }
    return new String(ac);
  }
}
