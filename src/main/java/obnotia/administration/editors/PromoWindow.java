/*
 * Builds a small window with an icon, a read-only text pane, labels for trial days and status, and
 * two buttons. With the editor constructor, its content pane is moved into the editor's layered
 * pane at popup level, and on each resize it is kept centred over the editor and then
 * checkCodeBase runs. The first button dismisses the overlay and returns focus to the editor; the
 * second queues a BrowserLauncher and disposes the window. Helper listener classes reach the
 * private handlers and labels through the static accessors at the end.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class PromoWindow
extends JWindow
implements ComponentListener {
  /**
   * Height after pack plus 40. componentResized restores it while the overlay is shorter than the
   * editor.
   */
  int savedHeight = 0;
  HTMLEditor editor;
  /**
   * Once true, componentResized does nothing, so resize events caused by removing the overlay do
   * not reposition it or run checkCodeBase.
   */
  boolean dismissed = false;
  private JEditorPane textPane;
  private JLabel iconLabel;
  private JPanel contentPanel;
  private JPanel buttonPanel;
  private JButton OkButton;
  private JButton BuyButton;
  private JLabel trialDaysLabel;
  private JLabel statusLabel;

  public PromoWindow() {
    buildUi();
  }

  public PromoWindow(Frame owner) {
    super(owner);
    buildUi();
  }

  /**
   * buildUi must run first so that textPane and contentPanel exist. savedHeight is taken only
   * after the 40-pixel increase, and the content pane listener is added last. For example, a
   * packed height of 150 gives a savedHeight of 190.
   */
  public PromoWindow(Frame owner, HTMLEditor editor) {
    super(owner);
    buildUi();
    this.editor = editor;
    editor.addComponentListener(this);
    textPane.setContentType(decryptString(""));
    textPane.setPreferredSize(new Dimension(textPane.getWidth(), 70));
    contentPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(51, 102, 255), new Color(102, 153, 255), new Color(51, 102, 255), new Color(102, 153, 255)));
    setSize(getWidth(), getHeight() + 40);
    // Adding the content pane to the layered pane takes it from this window, so it is shown inside
    // the editor rather than in a separate window.
    editor.getLayeredPane().add(getContentPane(), JLayeredPane.POPUP_LAYER);

    savedHeight = getHeight();
    getContentPane().addComponentListener(this);
  }

  private void buildUi() {
    iconLabel = new JLabel();
    contentPanel = new JPanel();
    textPane = new JEditorPane();
    buttonPanel = new JPanel();
    OkButton = new JButton();
    BuyButton = new JButton();

    setBackground(new Color(31, 78, 155));
    // Closing this window ends the whole JVM through onWindowClosing.
    addWindowListener(new PrWindowCloseAdapter(this));
    iconLabel.setIcon(new ImageIcon(getClass().getResource(decryptString(""))));
    iconLabel.setVerticalAlignment(SwingConstants.TOP);
    iconLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(51, 102, 255), new Color(102, 153, 255), new Color(51, 102, 255), new Color(102, 153, 255)));
    iconLabel.addMouseListener(new LabelMouseListener(this));
    getContentPane().add(iconLabel, BorderLayout.WEST);

    contentPanel.setLayout(new BorderLayout());

    textPane.setEditable(false);
    textPane.setToolTipText("");
    textPane.setContentType(decryptString(""));
    contentPanel.add(textPane, BorderLayout.CENTER);

    OkButton.setText(decryptString(""));
    OkButton.addActionListener(new PrimaryActionListener(this));
    buttonPanel.add(OkButton);

    BuyButton.setText(decryptString(""));
    BuyButton.addActionListener(new SecondaryActionListener(this));
    buttonPanel.add(BuyButton);

    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    trialDaysLabel = new JLabel();
    statusLabel = new JLabel();
    JPanel labelPanel = new JPanel(new BorderLayout());
    labelPanel.add(trialDaysLabel, BorderLayout.NORTH);
    labelPanel.add(statusLabel, BorderLayout.SOUTH);
    contentPanel.add(labelPanel, BorderLayout.NORTH);

    getContentPane().add(contentPanel, BorderLayout.CENTER);
    pack();
  }

  private void onBuy(ActionEvent e) {
    // The Thread is never started. invokeLater calls its run on the event thread, and run
    // delegates to the BrowserLauncher after the current event finishes.
    Thread browserStartThread = new Thread(new BrowserLauncher(this));
    SwingUtilities.invokeLater(browserStartThread);
    dispose();
  }

  /**
   * Needs the editor constructor, since both editor and the content pane's parent are used.
   * dismissed is set first so that the resize events caused by the removal are ignored.
   */
  private void onDismiss(java.awt.event.ActionEvent e) {
    dismissed = true;
    dispose();
    getContentPane().setVisible(false);
    getContentPane().getParent().remove(getContentPane());
    editor.getInternalJEditorPane().requestFocus();
  }


  private void onLabelClick(java.awt.event.MouseEvent e) {
  }

  private void onWindowClosing(WindowEvent e) {
    System.exit(0);
  }


  public static void main(String[] args) {
    (new PromoWindow()).show();
  }

  public void setDismissed(boolean d) {
    dismissed = d;
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }

  /**
   * The overlay is centred on the editor. With an 800x600 editor and a 400x190 pane, it is placed
   * at (200, 205). Its width is taken from this window's size, and its height is savedHeight when
   * the pane is shorter than the editor and otherwise the editor's height.
   */
  public void componentResized(ComponentEvent e) {
    if (!this.dismissed) {
      if (this.getContentPane().getParent() != null) {
        java.awt.Component root = this.editor;
        this.getContentPane().setLocation(root.getWidth() / 2 - this.getContentPane().getWidth() / 2, root.getHeight() / 2 - this.getContentPane().getHeight() / 2);
        if (this.getContentPane().getHeight() < root.getHeight()) {
          this.getContentPane().setSize(new java.awt.Dimension((int)this.getSize().getWidth(), this.savedHeight));
        } else {
          this.getContentPane().setSize(new java.awt.Dimension((int)this.getSize().getWidth(), root.getHeight()));
        }
        // laid out here: a host that validates nothing after this (a JavaFX SwingNode) would leave it blank
        this.getContentPane().validate();
      }
      // Runs on every resize while not dismissed, even when the overlay has no parent.
      this.checkCodeBase();
      return;
    }
  }

  public void componentShown(ComponentEvent e) {
  }

  /**
   * A code base is read only when the editor's window is a JFrame and HTMLEditor.parentApplet is
   * set. Errors from reading it or from TrialPeriodChecker are swallowed; anything else is
   * printed.
   */
  void checkCodeBase() {
    try {
      String cb = null;
      try {
        if (SwingUtilities.windowForComponent(editor) instanceof JFrame) {
          if (HTMLEditor.parentApplet != null) {
            cb = HTMLEditor.parentApplet.getCodeBase().toString();
          }
        }
      } catch (Throwable throwable) {
      }
      // no check for the listed code bases
      if (cb != null) {
        if (listed(cb, decryptString(""))
                || listed(cb, decryptString(""))
                || listed(cb, decryptString(""))) {
          return;
        }
      }
      try {
        // Only the constructor is called; the object is discarded.
        new TrialPeriodChecker(this);
      } catch (Throwable throwable1) {
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  
  /** Whether the code base starts with a listed one; an empty listed code base matches none. */
  private static boolean listed(String cb, String listedBase) {
    return listedBase.length() > 0 && cb.startsWith(listedBase);
  }

  /**
   * These static accessors let the helper listener classes reach private labels and handlers.
   */
  static JLabel getTrialDaysLabel(PromoWindow w) {
    return w.trialDaysLabel;
  }

  static JLabel getStatusLabel(PromoWindow w) {
    return w.statusLabel;
  }

  static void handlePrimaryAction(PromoWindow w, ActionEvent e) {
    w.onDismiss(e);
  }

  static void handleSecondaryAction(PromoWindow w, ActionEvent e) {
    w.onBuy(e);
  }

  static void handleWindowClosing(PromoWindow w, WindowEvent e) {
    w.onWindowClosing(e);
  }

  static void handleLabelClick(PromoWindow w, java.awt.event.MouseEvent e) {
    w.onLabelClick(e);
  }

  /**
   * XORs each char with mask[index % 5], which is the same scheme as PreviewPanel but with a
   * different mask.
   */
  private static String decryptString(
          String str)
  {
    char[] buffer = str.toCharArray();
    int length = buffer.length;
    int index = 0;

    while (index < length) {
      buffer[index] = (char)
              (buffer[index] ^ mask[index % 5]);
      ++index;
    }

    return new String(buffer);
  }

  private static final int mask[] = {
          94, 26, 107, 3, 78
  };

  
}
