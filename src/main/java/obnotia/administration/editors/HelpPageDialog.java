/*
 * Shows an HTML page loaded from a URL in a read-only editor pane and lets the user pick a command
 * from buttons the pane creates while it renders. Each time the pane adds a component,
 * onContainerAdded checks it and may restyle a button as a flat command entry, with the dialog as
 * its action and focus listener. focusGained records the focused button's action command in
 * selectedCommand. OK, Cancel and window close set cancelled, hide the dialog and dispose it, and
 * the caller then reads the outcome through getTarget. The listener classes reach the private
 * handlers through the static relay methods, and EditorUtils.flag switches several branches.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HelpPageDialog extends JDialog implements ActionListener, FocusListener  {
  /**
   * Prefix assigned by setTarget; getTarget returns it alone when EditorUtils.flag is nonzero and
   * joins it with selectedCommand otherwise.
   */
  String target;
  /**
   * Action command of the most recently focused restyled button; stays null until one of them
   * gains focus.
   */
  String selectedCommand;
  /**
   * True after Cancel or closing the window; when EditorUtils.flag is zero this makes getTarget
   * return null.
   */
  boolean cancelled = false;

  public HelpPageDialog(Frame parent, boolean modal) {
                super(parent, modal);
                initComponents();
                // Runs after pack() inside initComponents, so this fixed 600 by 250 size replaces
                // the packed size.
                this.setSize(600,250);
        }

        private void initComponents() {
                scrollPane = new JScrollPane();
                editorPane = new JEditorPane();
                buttonPanel = new JPanel();
                okButton = new JButton();
                cancelButton = new JButton();
                infoPanel = new JPanel();
                labelFirst = new JLabel();
                labelSecond = new JLabel();
                labelThird = new JLabel();

                setTitle(decodeText(""));
                setResizable(false);
                // Closing from the title bar goes through onWindowClosing and so counts as a
                // cancel.
                addWindowListener(new HelpPageDialogCloseAdapter(this));
                Container contentPane = getContentPane();

                {
                        // Fires for each component the editor pane adds to itself, such as
                        // controls embedded in the HTML, so they can be restyled before the user
                        // sees them.
                        editorPane.addContainerListener(new ContainerStyleListener(this));
                        editorPane.addHyperlinkListener(new LinkHyperlinkRelay(this));
                        scrollPane.setViewportView(editorPane);
                }
                contentPane.add(scrollPane, java.awt.BorderLayout.CENTER);
                {

                        //---- okButton ----
                        okButton.setText(decodeText(""));
                        okButton.setPreferredSize(new Dimension(100, 23));
                        okButton.addActionListener(new LinkCommandsRelay1(this));
                        buttonPanel.add(okButton);

                        //---- cancelButton ----
                        cancelButton.setText(decodeText(""));
                        cancelButton.setPreferredSize(new Dimension(100, 23));
                        cancelButton.addActionListener(new LinkCommandsRelay2(this));
                        buttonPanel.add(cancelButton);
                }
                contentPane.add(buttonPanel, java.awt.BorderLayout.SOUTH);

                {
                        // One row of three equal-width cells for the three labels.
                        infoPanel.setLayout(new GridLayout(1, 3));

                        //---- labelFirst ----
                        labelFirst.setHorizontalAlignment(SwingConstants.CENTER);
                        labelFirst.setText(decodeText(""));
                        labelFirst.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
                        labelFirst.setMaximumSize(new Dimension(52, 20));
                        labelFirst.setPreferredSize(new Dimension(100, 20));
                        infoPanel.add(labelFirst);

                        //---- labelSecond ----
                        labelSecond.setHorizontalAlignment(SwingConstants.RIGHT);
                        labelSecond.setText(decodeText(""));
                        labelSecond.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
                        labelSecond.setPreferredSize(new Dimension(50, 20));
                        infoPanel.add(labelSecond);

                        //---- labelThird ----
                        labelThird.setHorizontalAlignment(SwingConstants.CENTER);
                        labelThird.setText(decodeText(""));
                        labelThird.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
                        infoPanel.add(labelThird);
                }
                contentPane.add(infoPanel, java.awt.BorderLayout.NORTH);
                pack();
        }

        /**
         * The added child is cast to Container and its first component is inspected. With flag
         * zero, radio buttons and anything other than a JButton are skipped. With a nonzero flag,
         * only a JRadioButton passes the check. Any exception, for example a child that is not a
         * Container or that has no components, is printed and the event is otherwise ignored.
         */
        private void onContainerAdded(ContainerEvent e) {
        try {
          Container conPanel = (Container)e.getChild();
          Component comp = conPanel.getComponent(0);
          if (EditorUtils.flag == 0) {
            if (comp instanceof JRadioButton)
              return;
            if (!(comp instanceof JButton))
              return;
          }
          else if (!(comp instanceof JRadioButton))
            return;
          // Draws the button flat, with no fill, border or focus ring; focusGained turns the fill
          // back on to mark the current choice.
          JButton pb = (JButton) comp;
          pb.setContentAreaFilled(false);
          pb.setBackground(SystemColor.textHighlight);
          pb.setBorderPainted(false);
          pb.setFocusPainted(false);
          pb.setFont(new Font(decodeText(""), 0, 12));
          // Focus events, not clicks, drive selection: focusGained stores the command and
          // actionPerformed does nothing.
          pb.addActionListener(this);
          pb.addFocusListener(this);
          pb.setMargin(new Insets(0,0,0,0));
          // The action command keeps the full original text, and only the visible label may be
          // shortened below to the part after pos.
          String text = ((JButton)comp).getText();
          ((JButton)comp).setActionCommand(text);
          int pos;
          pos = text.lastIndexOf("");
          if(EditorUtils.flag == 0) {
            if(pos == -1)
              return;
            if(text.equals(""))
              return;
          }
          else if(pos != 0)
            return;
            ((JButton)comp).setText(text.substring(pos+1));

        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
    }

        /**
         * With flag zero, frame-targeted hyperlink events are ignored. Every other ACTIVATED event
         * loads its URL into the same pane, and a failed load is swallowed so the current page
         * stays.
         */
        private void onHyperlink(HyperlinkEvent e) {
      HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
      if(EditorUtils.flag != 0)
        ;
      else {
        if (e instanceof HTMLFrameHyperlinkEvent) {
          return;
        }
      }
      if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        try {
          editorPane.setPage(e.getURL());
        }
        catch(Throwable t) {
        }
      }
    }

        /**
         * Clears cancelled so getTarget can return a selection once the dialog has closed.
         */
        private void onOk(ActionEvent e) {
          this.cancelled = false;
          setVisible(false);
          dispose();
        }

        private void onCancel(ActionEvent e) {
          this.cancelled = true;
          setVisible(false);
          dispose();
        }

        private void onWindowClosing(WindowEvent e) {
          this.cancelled = true;
          setVisible(false);
          dispose();
        }

  /**
   * Makes the pane read-only and sets its content type before loading. A malformed URL or a failed
   * load shows an error dialog with the exception message and leaves the pane unchanged.
   */
  public void showPage(String url) {
        try {
          editorPane.setEditable(false);
          editorPane.setContentType(decodeText(""));
          URL helpURL = new URL(url);
          editorPane.setPage(helpURL);
        }
        catch(Exception e) {
                JOptionPane.showMessageDialog(null,decodeText("")+e.getMessage(),decodeText(""), JOptionPane.ERROR_MESSAGE);
        }
        }

  public void setTarget(String targetName) {
        this.target = targetName;
  }

  /**
   * Centres the dialog on the screen using its current size before showing it. For example, on a
   * 1920 by 1080 screen a 600 by 250 dialog goes to x = 960 - 300 = 660 and y = 540 - 125 = 415.
   */
  public void setVisible(boolean b) {
    if(b) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension screenSize = toolkit.getScreenSize();

      int x = (int)screenSize.getWidth()/2 - this.getWidth()/2;
      int y = (int)screenSize.getHeight()/2 - this.getHeight()/2;
      this.setLocation(x,y);

    }
    super.setVisible(b);

  }

  public void actionPerformed(ActionEvent e) {

  }

  /**
   * With a nonzero flag, target is returned whether or not the dialog was cancelled. With flag
   * zero, a cancel gives null. Otherwise the result is target plus selectedCommand when both are
   * set, for example "a/" and "b" give "a/b", or else selectedCommand alone, which may be null.
   */
  public String getTarget() {
    if((EditorUtils.flag != 0)||(!cancelled)) {
      if(EditorUtils.flag != 0)
        return this.target;
      if(this.target != null && this.selectedCommand != null) {
        return (this.target+this.selectedCommand);
      }
      else
      return selectedCommand;
    }
    else
    return null;
  }

  /**
   * Only buttons restyled in onContainerAdded register this listener, so the source is expected to
   * be a JButton.
   */
  public void focusGained(FocusEvent e) {
        JButton b = (JButton)e.getSource();
        b.setContentAreaFilled(true);
        b.setForeground(SystemColor.textHighlightText);
        this.selectedCommand = b.getActionCommand();
  }

  /**
   * Restores the flat, unfilled look set in onContainerAdded; selectedCommand keeps its value.
   */
  public void focusLost(FocusEvent e) {
    JButton b = (JButton) e.getSource();
    b.setContentAreaFilled(false);
    b.setForeground(Color.black);
  }

  // Entry points used by the dialog's listener classes
  static void relayWindowClosing(HelpPageDialog dialog, WindowEvent e) {
    dialog.onWindowClosing(e);
  }

  static void relayContainerAdded(HelpPageDialog dialog, ContainerEvent e) {
    dialog.onContainerAdded(e);
  }

  static void relayHyperlink(HelpPageDialog dialog, HyperlinkEvent e) {
    dialog.onHyperlink(e);
  }

  static void relayCancel(HelpPageDialog dialog, ActionEvent e) {
    dialog.onCancel(e);
  }

  static void relayOk(HelpPageDialog dialog, ActionEvent e) {
    dialog.onOk(e);
  }

  private JScrollPane scrollPane;
  private JPanel buttonPanel;
  private JLabel labelSecond;
  private JButton okButton;
  private JPanel infoPanel;
  private JLabel labelFirst;
  private JEditorPane editorPane;
  private JButton cancelButton;
  private JLabel labelThird;


  // XOR-decodes an obfuscated string literal
  private static String decodeText(String encodedText) {
    // Each character is XORed with key[i % 5], cycling through the five key characters. Applying
    // XOR twice with the same key returns the input, so the same routine works in both directions.
    char key[] = new char[5];
    key[0] = 53;
    key[1] = 19;
    key[2] = 94;
    key[3] = 47;
    key[4] = 109;
    char codeTab[] = encodedText.toCharArray();
    // A one-character input takes the second branch, which XORs it with key[0] only, the same
    // result the loop would give.
    final boolean useKeyTab = codeTab.length != 1;

    if (useKeyTab) {
      for (int i = 0; i < codeTab.length; i++) {
        codeTab[i] = (char) (codeTab[i] ^ key[i % key.length]);
      }
      return new String(codeTab);
    } else {
      char encodedChar = encodedText.charAt(0);
      for (int i = 0; i < 1; i++) {
        encodedChar = (char) (encodedChar ^ key[i % key.length]);
      }
      return new String(new char[]{encodedChar});
    }
  }
}
