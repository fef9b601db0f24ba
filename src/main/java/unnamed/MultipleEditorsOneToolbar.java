/*
 * Puts two HTMLEditors in internal frames on a desktop pane and drives both from one shared
 * toolbar panel at the top of the window. The constructor gets the frames and panel from buildUi,
 * creates the editors, moves the left editor's editing and formatting toolbars into the shared
 * panel, and hides each editor's own toolbar. Focus gained on either editor's internal pane calls
 * refreshToolbars, which fills the panel again with the toolbars of the editor reported by
 * leftEditor.getActiveHTMLEditor. The static HTMLEditorCustomizationDemo.suppressUpdates flag is
 * shared state that is read both at construction and on every refresh.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HTMLEditorCustomizationDemo;

public class MultipleEditorsOneToolbar extends JFrame implements FocusListener {
  boolean enabled = false;
  HTMLEditor leftEditor;
  HTMLEditor rightEditor;
  /**
   * The internal frames, toolbarPanel and desktop are all created in buildUi and are null before
   * it runs.
   */
  private JInternalFrame rightFrame;
  private JPanel toolbarPanel;
  private JDesktopPane desktop;
  private JInternalFrame leftFrame;

  public MultipleEditorsOneToolbar() {
    super();
    // Read before any UI is built; this saved value, not a later one, decides the final step of
    // the constructor.
    boolean updatesSuppressed = HTMLEditorCustomizationDemo.suppressUpdates;
    // buildUi must come first because it creates desktop, the two internal frames and
    // toolbarPanel, which the lines below use.
    buildUi();    
    setSize(800, 600);
    leftEditor = new HTMLEditor();
    rightEditor = new HTMLEditor();

    // Both editors report focus to this frame, so focusing either one starts refreshToolbars.
    leftEditor.getInternalJEditorPane().addFocusListener(this);
    rightEditor.getInternalJEditorPane().addFocusListener(this);

    leftEditor.setName(decryptString(""));
    rightEditor.setName(decryptString(""));

    // Replaces the sizes set in buildUi but keeps the locations, so the frames become 400 by 400
    // at (90, 130) and (20, 10).
    leftFrame.setSize(400, 400);
    rightFrame.setSize(400, 400);

    leftFrame.setTitle(decryptString(""));
    rightFrame.setTitle(decryptString(""));

    leftEditor.setMainMenuVisible(false);
    rightEditor.setMainMenuVisible(false);

    leftFrame.getContentPane().add(leftEditor);
    rightFrame.getContentPane().add(rightEditor);

    desktop.setBackground(Color.lightGray.brighter());

    setTitle(decryptString(""));
    // Cleared first so the two-row grid holds only this editing and formatting pair.
    toolbarPanel.removeAll();
    toolbarPanel.add(leftEditor.getEditingToolBar());
    toolbarPanel.add(leftEditor.getFormattingToolBar());
    
    // The toolbars now sit in the shared panel, so each editor's own toolbar area is turned off.
    leftEditor.setToolBarVisible(false);
    rightEditor.setToolBarVisible(false);

    leftEditor.setContent(decryptString(""));

    rightEditor.setContent(decryptString(""));

    // Uses the value saved at the start of the constructor, not the flag's current value.
    if (updatesSuppressed) {
      HTMLEditor.gX++;
    }
  }
 
  private void buildUi() {
    desktop = new JDesktopPane();
    leftFrame = new JInternalFrame();
    rightFrame = new JInternalFrame();
    toolbarPanel = new JPanel();

    addWindowListener(new MultipleEditorsWindowListener(this));

    leftFrame.setResizable(true);
    leftFrame.setVisible(true);
    // These bounds are temporary; the constructor later resizes both frames to 400 by 400.
    leftFrame.setBounds(90, 130, 270, 140);

    desktop.add(leftFrame, JLayeredPane.DEFAULT_LAYER);

    rightFrame.setResizable(true);
    rightFrame.setVisible(true);
    rightFrame.setBounds(20, 10, 290, 130);

    desktop.add(rightFrame, JLayeredPane.DEFAULT_LAYER);

    getContentPane().add(desktop, java.awt.BorderLayout.CENTER);
    // Two rows and one column, so the editing toolbar fills the top row and the formatting toolbar
    // the second row, each at full width.
    toolbarPanel.setLayout(new GridLayout(2, 1));

    getContentPane().add(toolbarPanel, java.awt.BorderLayout.NORTH);

    // pack runs before the constructor's setSize(800, 600), which then fixes the final size.
    pack();
  }

  private void exitApplication(WindowEvent e) {
    System.exit(0);
  }

  // Main entry point when used as an application
  public static void main(String[] args) {
    try {
      // Set System L&F
      javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) {
    }
    
    // show is called on the fully built frame, after the look and feel has been set above.
    new MultipleEditorsOneToolbar().show();
  }

  public void focusGained(FocusEvent e) {
    // update toolbars
    refreshToolbars();
  }

  public void refreshToolbars() {
    // Always asked of leftEditor, even when the right editor has focus; the result may be null,
    // which is handled below.
    HTMLEditor activeEditor = leftEditor.getActiveHTMLEditor();
    // While updates are suppressed, the panel keeps its current toolbars and only the validate
    // below runs.
    if (!HTMLEditorCustomizationDemo.suppressUpdates) {
      if (activeEditor == null) {
        // Falls back to the left editor, whose toolbars were put in place at construction.
        activeEditor = leftEditor;
      }
      toolbarPanel.removeAll();
      // Adding a Swing component to a new parent removes it from its old one, so these toolbars
      // leave their editor and take the place cleared by removeAll.
      toolbarPanel.add(activeEditor.getEditingToolBar());
      toolbarPanel.add(activeEditor.getFormattingToolBar());
    }
    // Lays the panel out again so the toolbars are shown in their grid rows; without this, a swap
    // may not appear until the next layout pass.
    toolbarPanel.validate();
  }

  public void focusLost(FocusEvent e) {
  }

  static void forwardWindowClosing(MultipleEditorsOneToolbar toolbar, WindowEvent e) {
    // Ends the whole application through exitApplication, with exit status 0.
    toolbar.exitApplication(e);
  }
    
  // XOR each char with a key that repeats every five chars
  private static String decryptString(String source) {
      // Keys cycle 75, 13, 31, 1, 78, so index 9 uses 78 and index 10 starts again at 75; an empty
      // source gives an empty result.
      char[] data = source.toCharArray();
      int sourceLength = data.length;
      int index = 0;
      while (index < sourceLength) {
          int key;
          switch (index % 5) {
              case 0: key = 75; break;
              case 1: key = 13; break;
              case 2: key = 31; break;
              case 3: key = 1; break;
              default: key = 78; break;
          }
          data[index] = (char) (data[index] ^ key);
          index++;
      }
      return new String(data);
  }
}
