/*
 * Builds a Swing window with the HTMLEditor in the centre, a scrolling single column of check
 * boxes and buttons on the right, and a read-only event log at the bottom. Each control gets a
 * listener object constructed with this demo, and static methods taking the demo as their first
 * argument turn a box's new state into a boolean editor setter, or a click into an editor call
 * using the value field. Commands that read a location run through load(), so a RuntimeException
 * is appended to the log instead of escaping. The preview-only and source-only boxes re-apply tab
 * visibility through restoreTabs() after each change.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Demo of the editor's customisation API: check boxes switch the editor's bars,
 * tabs and options on and off, buttons apply the value typed in the value field
 * (names of removed menus and items, style sheet and language file locations,
 * content), and a log shows the document events of the editor.
 */
public class HTMLEditorCustomizationDemo extends JFrame {

    /** Guards read by the example programs; false on the normal path. */
    public static boolean controlFlag;
    public static boolean suppressUpdates;

    /**
     * Created first in the constructor, before any listener that calls it is attached.
     */
    HTMLEditor htmlEditor;

    /**
     * Shared input of every button that needs a value; most read it trimmed through value(), but
     * Set content reads the raw text.
     */
    JTextField valueField = new JTextField();
    /**
     * Six rows by forty columns sets only its preferred size; the constructor makes it read-only,
     * so only log() and the Clear log button change it.
     */
    JTextArea eventLogArea = new JTextArea(6, 40);

    // switched through DemoItemListener1..8
    JCheckBox menuBarBox = new JCheckBox("Menu bar", true);
    /**
     * Initial states are set on the boxes only: listeners are added after construction, so no
     * ItemEvent fires and the editor is not told these states until a box is clicked.
     */
    JCheckBox toolBarsBox = new JCheckBox("Tool bars", true);
    JCheckBox statusBarBox = new JCheckBox("Status bar", true);
    JCheckBox sourceTabBox = new JCheckBox("HTML source tab", true);
    JCheckBox previewTabBox = new JCheckBox("Preview tab", true);
    JCheckBox popupMenuBox = new JCheckBox("Popup menu", true);
    JCheckBox tableItemsBox = new JCheckBox("Table commands", true);
    JCheckBox browsingBox = new JCheckBox("Browsing in preview", false);
    // switched through unnamed.HtmlDemoItemListener1..7
    JCheckBox spanBox = new JCheckBox("Forced <span> generation", false);
    JCheckBox singleSpacingBox = new JCheckBox("Single paragraph spacing", false);
    JCheckBox bodyOnlyBox = new JCheckBox("Body content only in source", false);
    JCheckBox followsPreviewBox = new JCheckBox("Visual editor follows preview", false);
    JCheckBox previewOnlyBox = new JCheckBox("Preview only", false);
    JCheckBox sourceOnlyBox = new JCheckBox("Source only", false);
    JCheckBox transparentBox = new JCheckBox("Transparent", false);

    // DemoActionListener1..9, unnamed.HtmlDemoActionListener and DemoInfoActionListener
    JButton removeMenuItemsButton = new JButton("Remove menu items");
    JButton removeMenusButton = new JButton("Remove menus");
    JButton removeToolbarItemsButton = new JButton("Remove tool bar items");
    JButton styleSheetButton = new JButton("Load style sheet");
    JButton languageButton = new JButton("Load language file");
    JButton setContentButton = new JButton("Set content");
    JButton getContentButton = new JButton("Get content");
    JButton clearLogButton = new JButton("Clear log");
    JButton flowToolbarButton = new JButton("Flow tool bars");
    JButton openLocationButton = new JButton("Open location");
    JButton infoButton = new JButton("Info");

    /**
     * Order matters: the editor exists before the listeners that call it, and each listener is
     * attached before its control is shown.
     */
    public HTMLEditorCustomizationDemo() {
        htmlEditor = new HTMLEditor();
        setTitle("HTMLEditor customization");
        // Closing the window does nothing by itself, so closing is left entirely to the window
        // listener added next.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new HTMLEditorCustomizationDemoCloseAdapter(this));

        // Zero rows with one column lets the grid grow a row per component, all of the same
        // height.
        JPanel controls = new JPanel(new GridLayout(0, 1));
        add(controls, menuBarBox, new DemoItemListener1(this));
        add(controls, toolBarsBox, new DemoItemListener2(this));
        add(controls, statusBarBox, new DemoItemListener3(this));
        add(controls, sourceTabBox, new DemoItemListener4(this));
        add(controls, previewTabBox, new DemoItemListener5(this));
        add(controls, popupMenuBox, new DemoItemListener6(this));
        add(controls, tableItemsBox, new DemoItemListener7(this));
        add(controls, browsingBox, new DemoItemListener8(this));
        add(controls, spanBox, new unnamed.HtmlDemoItemListener1(this));
        add(controls, singleSpacingBox, new unnamed.HtmlDemoItemListener2(this));
        add(controls, bodyOnlyBox, new unnamed.HtmlDemoItemListener3(this));
        add(controls, followsPreviewBox, new unnamed.HtmlDemoItemListener4(this));
        add(controls, previewOnlyBox, new unnamed.HtmlDemoItemListener5(this));
        add(controls, sourceOnlyBox, new unnamed.HtmlDemoItemListener6(this));
        add(controls, transparentBox, new unnamed.HtmlDemoItemListener7(this));
        // The label and the field sit between the check boxes and the buttons, so the field is
        // next to the buttons that read it.
        controls.add(new JLabel("Value:"));
        controls.add(valueField);
        add(controls, removeMenuItemsButton, new DemoActionListener1(this));
        add(controls, removeMenusButton, new DemoActionListener2(this));
        add(controls, removeToolbarItemsButton, new DemoActionListener3(this));
        add(controls, styleSheetButton, new DemoActionListener4(this));
        add(controls, languageButton, new DemoActionListener5(this));
        add(controls, setContentButton, new DemoActionListener6(this));
        add(controls, getContentButton, new DemoActionListener7(this));
        add(controls, clearLogButton, new DemoActionListener8(this));
        add(controls, flowToolbarButton, new DemoActionListener9(this));
        add(controls, openLocationButton, new unnamed.HtmlDemoActionListener(this));
        add(controls, infoButton, new DemoInfoActionListener(this));

        // Document changes of the editor reach the log through this listener.
        htmlEditor.addDocumentListener(new DemoDocumentLogListener(this));
        eventLogArea.setEditable(false);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(htmlEditor, BorderLayout.CENTER);
        // The grid holds 28 rows (15 boxes, label, field, 11 buttons), which may not fit the
        // 750-pixel height, hence the scroll pane.
        getContentPane().add(new JScrollPane(controls), BorderLayout.EAST);
        getContentPane().add(new JScrollPane(eventLogArea), BorderLayout.SOUTH);
        setSize(new Dimension(1100, 750));
    }

    /**
     * Which add overload runs depends on the static type of the second argument; both attach the
     * listener before adding the control.
     */
    private static void add(JPanel panel, JCheckBox box, ItemListener listener) {
        box.addItemListener(listener);
        panel.add(box);
    }

    private static void add(JPanel panel, JButton button, ActionListener listener) {
        button.addActionListener(listener);
        panel.add(button);
    }

    /** The value typed in the value field. */
    private String value() {
        // Trimming drops surrounding blanks, e.g. "  style.css " becomes "style.css"; an empty
        // field gives "".
        return valueField.getText().trim();
    }

    private void log(String text) {
        eventLogArea.append(text + "\n");
    }

    private static boolean selected(ItemEvent e) {
        // True for SELECTED, false for DESELECTED, so each setter follows the box's new state.
        return e.getStateChange() == ItemEvent.SELECTED;
    }

    /** Runs a command that reads a location, logging a failure instead of throwing it. */
    private void load(Runnable command) {
        // Only RuntimeException is caught; an Error still propagates to the event thread.
        try {
            command.run();
        } catch (RuntimeException ex) {
            log(ex.toString());
        }
    }

    private void onWindowClosing(WindowEvent e) {
        // Ends the whole JVM with status 0, which the close operation above depends on.
        System.exit(0);
    }

    public static void main(String[] args) {
        try {
            // If the system look and feel cannot be set, the exception is ignored and the default
            // one stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        new HTMLEditorCustomizationDemo().setVisible(true);
    }

    static void handleWindowClosing(HTMLEditorCustomizationDemo demo, WindowEvent e) {
        demo.onWindowClosing(e);
    }

    /**
     * Gives other classes of the package access to the log area.
     */
    static JTextArea getEventLogArea(HTMLEditorCustomizationDemo demo) {
        return demo.eventLogArea;
    }

    // check boxes (editors package listeners)

    static void demoItemListener1StateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setMainMenuVisible(selected(e));
    }

    static void demoItemListener2StateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setToolBarVisible(selected(e));
    }

    static void demoItemListener3StateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setStatusBarVisible(selected(e));
    }

    static void demoItemListener4StateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setSourceEditorVisible(selected(e));
    }

    static void demoItemListener5StateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setPreviewVisible(selected(e));
    }

    static void demoItemListener6StateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setPopupMenuVisible(selected(e));
    }

    static void demoItemListener7StateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setTableItemsStatus(selected(e));
    }

    static void demoItemListener8StateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setBrowsingInPreviewEnabled(selected(e));
    }

    // buttons (editors package listeners)

    static void demoActionListener1Performed(HTMLEditorCustomizationDemo demo, ActionEvent e) {
        // The whole trimmed text is passed on as one string; how it is split into names is up to
        // the editor.
        demo.htmlEditor.setRemovedMenuItems(demo.value());
    }

    static void demoActionListener2Performed(HTMLEditorCustomizationDemo demo, ActionEvent e) {
        demo.htmlEditor.setRemovedMenus(demo.value());
    }

    static void demoActionListener3Performed(HTMLEditorCustomizationDemo demo, ActionEvent e) {
        demo.htmlEditor.setRemovedToolbarItems(demo.value());
    }

    static void demoActionListener4Performed(final HTMLEditorCustomizationDemo demo, ActionEvent e) {
        demo.load(new Runnable() {
            public void run() {
                demo.htmlEditor.loadExternalStyleSheet(demo.value());
            }
        });
    }

    static void demoActionListener5Performed(final HTMLEditorCustomizationDemo demo, ActionEvent e) {
        demo.load(new Runnable() {
            public void run() {
                demo.htmlEditor.loadInterfaceLanguageFile(demo.value());
            }
        });
    }

    static void demoActionListener6Performed(HTMLEditorCustomizationDemo demo, ActionEvent e) {
        // The untrimmed text is used, so leading and trailing whitespace stays part of the
        // content.
        demo.htmlEditor.setContent(demo.valueField.getText());
    }

    static void demoActionListener7Performed(HTMLEditorCustomizationDemo demo, ActionEvent e) {
        // The full content is appended as one log entry, followed by a newline.
        demo.log(demo.htmlEditor.getContent());
    }

    static void demoActionListener8Performed(HTMLEditorCustomizationDemo demo, ActionEvent e) {
        demo.eventLogArea.setText("");
    }

    static void demoActionListener9Performed(HTMLEditorCustomizationDemo demo, ActionEvent e) {
        demo.htmlEditor.setFlowToolbarLayout();
    }

    // unnamed package listeners

    public static void forwardActionPerformed(final HTMLEditorCustomizationDemo demo, ActionEvent e) {
        demo.load(new Runnable() {
            public void run() {
                demo.htmlEditor.openLocation(demo.value());
            }
        });
    }

    public static void forwardFirstItemStateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setForcedSpanGeneration(selected(e));
    }

    public static void forwardSecondItemStateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setSingleParagraphSpacing(selected(e));
    }

    public static void forwardThirdItemStateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        // This setter takes the state as the string "true" or "false" rather than a boolean.
        demo.htmlEditor.setShowBodyContentOnlyInSource(String.valueOf(selected(e)));
    }

    public static void forwardFourthItemStateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setVisualEditorFollowsPreview(selected(e));
    }

    public static void forwardFifthItemStateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        // After the mode changes, restoreTabs() re-applies the state of every tab box. For
        // example, unchecking Preview only while Source only is checked calls
        // setPreviewModeOnly(false) and then setSourceCodeModeOnly(true).
        demo.htmlEditor.setPreviewModeOnly(selected(e));
        demo.restoreTabs();
    }

    public static void forwardSixthItemStateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setSourceCodeModeOnly(selected(e));
        demo.restoreTabs();
    }

    public static void forwardSeventhItemStateChanged(HTMLEditorCustomizationDemo demo, ItemEvent e) {
        demo.htmlEditor.setEditorTransparent(selected(e));
    }

    /** Shows the tabs the check boxes ask for, the single-tab modes first. */
    private void restoreTabs() {
        // Preview only wins when both single-tab boxes are selected; the tab boxes count only when
        // neither is selected.
        if (previewOnlyBox.isSelected()) {
            htmlEditor.setPreviewModeOnly(true);
        } else if (sourceOnlyBox.isSelected()) {
            htmlEditor.setSourceCodeModeOnly(true);
        } else {
            // Both tab boxes are applied, so a tab hidden by a single-tab mode comes back only if
            // its box is still checked.
            htmlEditor.setSourceEditorVisible(sourceTabBox.isSelected());
            htmlEditor.setPreviewVisible(previewTabBox.isSelected());
        }
    }
}
