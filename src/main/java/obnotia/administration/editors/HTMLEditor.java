package obnotia.administration.editors;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.Option;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.actions.FindReplaceDialog;
import obnotia.administration.editors.filechooser.EditorFileChooser;
import obnotia.administration.editors.support.Displayable;
import obnotia.administration.events.FindDialog;
import obnotia.administration.printing.PagePrinter;

/**
 * The WYSIWYG HTML editor component: a root pane holding a menu bar, two tool
 * bars, a tabbed pane with the visual editor, the HTML source and a preview,
 * and a status bar.
 */
@SuppressWarnings("removal")
public class HTMLEditor extends JRootPane {

    // Static configuration read by the views, readers and writers

    /** Edition and mode strings (compared with prefixes by their readers). */
    public static String proKey = "";
    public static String editionString = "";
    public static String editorType = "";
    public static String htmlPrefix = "";
    public static String currentText = "";
    public static String fontPrefix = "";
    public static String fontSizeMode = "";

    /** Shared counters; the regular code paths run while they are zero. */
    public static int stateCounter;
    public static int guardCounter;
    public static int controlCounter;
    public static int gX;

    /** Switches of the reader, the views and the converters. */
    public static boolean underlineEnabled = true;
    public static boolean blockBreaksEnabled = true;
    public static boolean omitFormattingTags = false;
    public static boolean customViewsEnabled = true;
    public static boolean useStringConversion = true;
    public static boolean fontFlag = false;
    public static boolean limitCharacterMap = false;

    /** The applet hosting the editor, if any. */
    public static JApplet parentApplet;
    public static Applet applet;

    /** Definitions of custom components (by name) and contents of custom tags. */
    public static Hashtable componentDefinitions = new Hashtable();
    public static Hashtable tagContents = new Hashtable();

    /** The font family names of the system. */
    public static String[] fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

    /**
     * These are static, so a setter called on one editor changes the flag for every editor in the
     * program. Of the four, only forcedSpanGeneration has a setter in this class; the others are
     * only read, through their static accessors.
     */
    private static boolean forcedSpanGeneration;
    private static boolean forcedFontTagGeneration;
    private static boolean forcedCSSGeneration;
    private static boolean renderInvisibleContent;

    /** The editor whose visual pane had the focus last. */
    private static HTMLEditor activeEditor;

    /**
     * A bare style sheet that only parseColor uses, for its stringToColor conversion; no rules are
     * ever added to it, so every editor shares the one instance.
     */
    private static final StyleSheet COLOR_PARSER = new StyleSheet();

    /** Editor states, as returned by getEditorState(). */
    static final int STATE_VISUAL = 0;
    static final int STATE_SOURCE = 1;
    static final int STATE_PREVIEW = 2;

    // Instance data shared with the dialogs and renderers

    public UndoHistory undoManager = new UndoHistory();
    /**
     * Undo history of the source pane's text. The listener that installListeners puts on the
     * source document fills it, and showSource empties it each time it refills the source tab.
     */
    public UndoHistory sourceUndoManager = new UndoHistory();
    public UndoAction undoAction;
    public RedoAction redoAction;

    /**
     * chooseTextColor creates colorChooserDialog on first use and keeps it; colorChooser and
     * colorDialog are public fields that this class never assigns.
     */
    public ColorChooserDialog colorChooserDialog;
    public ColorChooserDialog colorChooser;
    public ColorChooserDialog colorDialog;

    /**
     * Names of the document's bookmarks, rebuilt in place by refreshBookmarkNames.
     * openBookmarkDialog gives the dialog a copy, and openHyperlinkDialog offers them as #name
     * targets.
     */
    public Vector bookmarkNames = new Vector();
    public Hashtable formMethods = new Hashtable();
    public Hashtable itemLabels = new Hashtable();

    /**
     * Font family names, filled once in the constructor from the static fontFamilyNames; the
     * family combo is built from them.
     */
    public Vector fontFamilies;
    /**
     * Point sizes as strings, taken from the fixed list in the constructor. The size combo shows
     * them, and buildMenus turns each into a Font size menu item named fontSize followed by the
     * number.
     */
    public Vector fontSizes;
    /**
     * The same object as fontFamilyCombo, exposed as a plain Component.
     */
    public Component fontsList;
    public boolean fontFallbackEnabled;
    /**
     * View > Wrap source lines toggles it and then revalidates the source pane; that pane received
     * this editor in its constructor.
     */
    public boolean lineWrapEnabled = true;

    /**
     * updateToolState sets these on each caret move to the character element and the leaf view at
     * the selection start; openImageDialog sets them to the image it edits.
     */
    public View selectedView;
    public Element selectedElement;

    public Rectangle printPreviewBounds;
    /**
     * View > Page margins toggles it, after which relayoutVisualPane lays the visual pane out
     * again.
     */
    public boolean pageMarginsHidden;
    public boolean pageFormatIgnored;
    /**
     * When it is set and not empty, openPagePropertiesDialog adds a Content-Type META with this
     * charset to a head that has none.
     */
    public String pageEncoding;

    // Components

    private final EditorHtmlKit kit = new EditorHtmlKit();
    private final EditorHtmlKit previewKit = new EditorHtmlKit();
    private final EditableContainer editorPane;
    private final ViewportFitTextPane sourcePane;
    private final JEditorPane previewPane;
    private final JScrollPane editorScrollPane;
    private final JScrollPane sourceScrollPane;
    private final JScrollPane previewScrollPane;
    private final JTabbedPane mainTabbedPane = new JTabbedPane();
    private final JMenuBar menuBar = new JMenuBar();
    private final JPopupMenu popupMenu = new JPopupMenu();
    private final SizedToolBar editingToolBar;
    private final SizedToolBar formattingToolBar;
    private final JPanel toolBarPanel = new JPanel();
    private final JPanel statusBar = new JPanel(new BorderLayout());
    private final JLabel statusLabel = new JLabel(" ");
    private final JComboBox fontFamilyCombo;
    private final JComboBox fontSizeCombo;
    private JToggleButton boldButton;
    private JToggleButton italicButton;
    private JToggleButton underlineButton;
    private JFileChooser fileChooser;

    /** Actions that work on the visual pane only, and the table actions among them. */
    private final Vector visualActions = new Vector();
    private final Vector tableActions = new Vector();

    // State

    private URL base;
    /**
     * The file of the current document, or null for a new document or one opened from a URL that
     * is not a file. A plain Save asks for a file while this is null, and printDocument names its
     * PostScript file and its job after it.
     */
    private File currentFile;
    /**
     * Used both to decode what openLocation reads and to encode what saveFile writes; changing it
     * does not read the current content again.
     */
    private String defaultCharset = "UTF-8";
    /**
     * editedListener sets it on every insert, remove or attribute change of the visual document.
     * setContent and a successful saveFile clear it, and applyToDocuments restores its value
     * around the view refresh, because the synthetic change event of that refresh would set it.
     */
    private boolean documentEdited;
    /**
     * Null while no buffer is open; appendContentToContentBuffer opens one when needed and
     * closeBufferAndInsert consumes it.
     */
    private StringBuffer contentBuffer;
    /**
     * The tab that tabChanged handled last, which is not always the selected one. syncFromSource
     * and visualChanged use it to know whether the source or the preview is currently showing the
     * document.
     */
    private Component lastSelectedTab;
    /**
     * The exact text that showSource put into the source pane, or the text last synced back;
     * syncFromSource reads the source again only when the pane's text differs from it.
     */
    private String sourceTextOnEntry;
    /**
     * Raised while rebuildTabs rebuilds the tabs, so tabChanged ignores the selection events in
     * between, and while updateToolState sets the font combos, so their action listeners do not
     * apply the displayed font back to the text.
     */
    private boolean updatingState;

    /**
     * These decide which of the three tabs rebuildTabs adds; the visual editor is always on at
     * construction.
     */
    private boolean visualEditorVisible = true;
    private boolean sourceEditorVisible = true;
    private boolean previewVisible = true;
    private boolean popupMenuVisible = true;
    private boolean showRulers = true;
    private boolean browsingInPreviewEnabled;
    private boolean visualEditorFollowsPreview;
    private boolean showBodyContentOnlyInSource;
    private boolean tableItemsEnabled = true;
    private boolean asYouTypeSpellcheckingEnabled;
    private String externalDictionary;
    private String lastAddedWordToDictionary;
    private SpellChecker spellChecker;
    private JMenuItem addToDictionaryItem;
    private final JPopupMenu.Separator spellingPopupSeparator = new JPopupMenu.Separator();
    /**
     * One of the EditorTransferHandler.PASTE_* values, stored here for callers of the getter.
     */
    private int preferredPasteOperation;
    private boolean singleParagraphSpacing;
    private String defaultInitialFont;
    private String defaultInitialFontSize;
    private String externalStyleSheetLocation;
    private StyleSheet externalStyleSheet;
    /**
     * All CSS text given to loadStyleSheetRules, one chunk per line; applyDocumentStyles adds the
     * whole buffer to each style sheet it prepares.
     */
    private final StringBuffer styleRules = new StringBuffer();
    private boolean usePixelsForFontSizeListCombo;
    private boolean dontLoadDocumentImages;
    private boolean disableTableBackgrounds;
    /**
     * These are only read through getters; this class gives them no setter, so here they stay 1
     * and false.
     */
    private float scaleForUIElements = 1f;
    private boolean scaleForUIElementsSet;
    private Dimension defaultPrintPreviewDimension;
    private PageFormat defaultPrintPageFormat;
    /**
     * True only while job.print() runs in printDocument; its finally block resets it.
     */
    private boolean printingHost;
    private Displayable hyperlinkCustomBrowsableComponent;
    private Displayable imageCustomBrowsableComponent;

    /** The trial and product notice shown over the editor (the HTMLEditor() path, or Help > About). */
    PromoWindow promoWindow;

    /** Pending ruler changes and the ruler guide. */
    private int leftIndentDelta;
    private int rightIndentDelta;
    private int firstLineIndentDelta;
    private int markerOffset;
    /**
     * The last x passed to showRulerGuide; -1 means the guide is hidden.
     */
    private int rulerGuide = -1;
    private OrientationLine rulerGuideLine;
    private HtmlRuler horizontalRuler;
    private EditorDocument rulerDocument;

    /**
     * Key-to-text table filled by loadInterfaceLanguageFile. Each load adds to it and replaces
     * only the keys that the new file defines.
     */
    private final Properties translations = new Properties();
    /** Components translated again when a language file is loaded (held weakly: dialogs come and go). */
    private final java.util.Set registeredComponents = java.util.Collections.newSetFromMap(new java.util.WeakHashMap());
    /**
     * User document listeners, kept so that documentReplaced can move them from each old visual
     * document to the new one.
     */
    private final Vector documentListeners = new Vector();

    // Construction

    /**
     * Creates an editor with its menu bar, tool bars, status bar, source and
     * preview tabs and popup menu.
     */
    public HTMLEditor() {
        this(true, true, true, true, true, true);
        // Only this constructor creates the notice at construction; the six-argument constructor
        // leaves promoWindow null until Help > About calls showPromoWindow.
        promoWindow = new PromoWindow((Frame) null, this);
    }

    /**
     * Creates an editor.
     *
     * @param mainMenuVisible whether the menu bar is shown
     * @param toolBarVisible whether the tool bars are shown
     * @param statusBarVisible whether the status bar is shown
     * @param sourceEditorVisible whether the HTML source tab is shown
     * @param previewVisible whether the preview tab is shown
     * @param popupMenuVisible whether the popup menu of the visual editor is shown
     */
    public HTMLEditor(boolean mainMenuVisible, boolean toolBarVisible, boolean statusBarVisible,
            boolean sourceEditorVisible, boolean previewVisible, boolean popupMenuVisible) {
        editorPane = new EditableContainer();
        // The visual pane registers the kit for text/html as well as being set to it, so a
        // content-type lookup on this pane returns the same kit.
        editorPane.setEditorKitForContentType("text/html", kit);
        editorPane.setEditorKit(kit);
        // The custom caret replaces the look-and-feel caret but keeps that caret's blink rate.
        EditorCaret caret = new EditorCaret();
        caret.setBlinkRate(editorPane.getCaret().getBlinkRate());
        editorPane.setCaret(caret);
        // The transfer handler receives the editor and the pane's previous handler.
        editorPane.setTransferHandler(new EditorTransferHandler(this, editorPane.getTransferHandler()));
        editorScrollPane = new JScrollPane(editorPane);

        sourcePane = new ViewportFitTextPane(this);
        // A monospaced font, so the lines of the HTML source align in columns.
        sourcePane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        sourceScrollPane = new JScrollPane(sourcePane);

        previewPane = new JEditorPane();
        previewPane.setEditorKitForContentType("text/html", previewKit);
        previewPane.setEditorKit(previewKit);
        // Read-only, because a JEditorPane fires hyperlink events only when it is not editable,
        // and previewHyperlink depends on those events.
        previewPane.setEditable(false);
        previewScrollPane = new JScrollPane(previewPane);

        editingToolBar = new SizedToolBar(this);
        editingToolBar.setName("editingToolBar");
        formattingToolBar = new SizedToolBar(this);
        formattingToolBar.setName("formattingToolBar");

        fontFamilies = new Vector();
        for (int i = 0; i < fontFamilyNames.length; i++) {
            fontFamilies.addElement(fontFamilyNames[i]);
        }
        fontSizes = new Vector();
        // Fixed point sizes for the size combo and the Font size menu. They are stored as strings
        // because both show them as text and parse them back with Integer.parseInt.
        int[] sizes = {8, 10, 12, 14, 18, 24, 36};
        for (int i = 0; i < sizes.length; i++) {
            fontSizes.addElement("" + sizes[i]);
        }
        fontFamilyCombo = new JComboBox(fontFamilies);
        fontFamilyCombo.setName("fontFamily");
        fontsList = fontFamilyCombo;
        fontSizeCombo = new JComboBox(fontSizes);
        fontSizeCombo.setName("fontSize");

        // The undo and redo actions must exist before buildMenus and buildToolBars place them;
        // retranslate later sets both names again from the translations.
        undoAction = new UndoAction(this);
        redoAction = new RedoAction(this);
        redoAction.putValue(Action.NAME, getTranslatedString("Redo"));

        // The six-argument constructor has no parameter for the Design tab: it starts visible, and
        // only setPreviewModeOnly or setSourceCodeModeOnly hide it.
        this.visualEditorVisible = true;
        this.sourceEditorVisible = sourceEditorVisible;
        this.previewVisible = previewVisible;
        this.popupMenuVisible = popupMenuVisible;

        // The order matters: buildMenus creates the shared actions and tablePopupActions, which
        // buildToolBars and buildPopupMenu then reuse.
        buildMenus();
        buildToolBars();
        buildPopupMenu();

        statusBar.setName("statusBar");
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        statusBar.add(statusLabel, BorderLayout.CENTER);

        // The two tool bars are stacked vertically and left-aligned inside the one area that
        // setToolBarVisible shows or hides.
        toolBarPanel.setLayout(new BoxLayout(toolBarPanel, BoxLayout.Y_AXIS));
        editingToolBar.setAlignmentX(0f);
        formattingToolBar.setAlignmentX(0f);
        toolBarPanel.add(editingToolBar);
        toolBarPanel.add(formattingToolBar);

        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        content.add(toolBarPanel, BorderLayout.NORTH);
        content.add(mainTabbedPane, BorderLayout.CENTER);
        content.add(statusBar, BorderLayout.SOUTH);
        setJMenuBar(menuBar);

        // rebuildTabs adds the tabs and, through tabChanged, records Design as the last tab before
        // any listener exists. installListeners then hooks up the panes, and setContent runs after
        // it so that the new empty document receives the undo, edited and read-only listeners
        // through the document property listener.
        rebuildTabs();
        installListeners();
        setContent("");
        // This creates the ruler, since showRulers starts out true.
        setShowRulers(showRulers);

        // Visibility is applied last, so the menus and bars are fully built before any of them is
        // hidden.
        setMainMenuVisible(mainMenuVisible);
        setToolBarVisible(toolBarVisible);
        setStatusBarVisible(statusBarVisible);
    }

    private void installListeners() {
        // Every tab switch goes through tabChanged, which syncs the source back and refreshes the
        // source or the preview.
        mainTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabChanged();
            }
        });
        // setDocument fires the document property, so every document the pane receives, whether
        // from setContent or from a source sync, gets the listeners moved onto it.
        editorPane.addPropertyChangeListener("document", new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent e) {
                documentReplaced((Document) e.getOldValue(), (Document) e.getNewValue());
            }
        });
        // The property listener only sees later changes, so this call hooks up the document the
        // pane already has.
        documentReplaced(null, editorPane.getDocument());
        // Source edits go into their own undo history, separate from the visual one.
        sourcePane.getDocument().addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                sourceUndoManager.addEdit(e.getEdit());
                updateUndoRedoState();
            }
        });
        editorPane.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                updateToolState();
                // later: the caret may move while the document changes, before the views follow
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateRulerMargins((EditorDocument) editorPane.getDocument());
                    }
                });
            }
        });
        // a double click on a form element opens its dialog (the form components take the clicks)
        addFormElementsMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    openFormElementDialog(getFormElementForComponent(e.getComponent(), editorPane));
                }
            }
        });
        editorPane.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                activeEditor = HTMLEditor.this;
            }
        });
        // The popup is checked on both press and release, because isPopupTrigger is true on press
        // on some platforms and on release on others.
        MouseAdapter popupListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        };
        editorPane.addMouseListener(popupListener);
        sourcePane.addMouseListener(popupListener);
        // When the editor becomes showing, the pane of the selected tab takes the focus.
        addHierarchyListener(new java.awt.event.HierarchyListener() {
            public void hierarchyChanged(java.awt.event.HierarchyEvent e) {
                if ((e.getChangeFlags() & java.awt.event.HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                    getSelectedEditorComponent().requestFocusInWindow();
                }
            }
        });
        // Preview links go to previewHyperlink, which acts only while browsing in the preview is
        // enabled.
        previewPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                previewHyperlink(e);
            }
        });
    }

    /** The undo, edit and user listeners follow the visual pane's document. */
    private final UndoableEditListener visualUndoListener = new UndoableEditListener() {
        // While insertContent or makeList has pendingEdit open, each edit is added to that
        // compound edit instead of the history, so the whole operation undoes in one step.
        public void undoableEditHappened(UndoableEditEvent e) {
            if (pendingEdit != null) {
                pendingEdit.addEdit(e.getEdit());
                return;
            }
            undoManager.addEdit(e.getEdit());
            updateUndoRedoState();
        }
    };

    private final DocumentListener editedListener = new DocumentListener() {
        // Attribute-only changes count as well: any document event marks the document edited.
        public void insertUpdate(DocumentEvent e) {
            documentEdited = true;
        }

        public void removeUpdate(DocumentEvent e) {
            documentEdited = true;
        }

        public void changedUpdate(DocumentEvent e) {
            documentEdited = true;
        }
    };

    /** Refuses the edits that touch a section marked contenteditable="false". */
    private final DocumentFilter readOnlySections = new DocumentFilter() {
        // documentReplaced installs this on every visual document. A refused edit is dropped after
        // the look-and-feel's error feedback, without an exception, so the caller carries on as if
        // the edit had been made.
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
                throws BadLocationException {
            // An insertion is tested as a zero-length range at its offset.
            if (allowed(fb.getDocument(), offset, 0)) {
                super.insertString(fb, offset, text, attrs);
            }
        }

        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            if (allowed(fb.getDocument(), offset, length)) {
                super.remove(fb, offset, length);
            }
        }

        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            if (allowed(fb.getDocument(), offset, length)) {
                super.replace(fb, offset, length, text, attrs);
            }
        }

        private boolean allowed(Document document, int offset, int length) {
            if (!isReadOnly(document.getDefaultRootElement(), offset, length)) {
                return true;
            }
            javax.swing.UIManager.getLookAndFeel().provideErrorFeedback(editorPane);
            return false;
        }
    };

    /**
     * Whether the range (length 0: an insertion at the offset) touches an element marked
     * contenteditable="false": a removal that overlaps it, an insertion strictly inside it.
     */
    static boolean isReadOnly(Element element, int offset, int length) {
        // The test starts at the root and descends only into elements that the range touches.
        // Example with an element spanning 10 to 20: an insertion at 10 or at 20 is allowed
        // because the comparison is strict, an insertion at 15 is refused, and removing 5
        // characters from 18 overlaps it since 10 < 23 and 18 < 20. An insertion at offset 0 is
        // never refused, because even the root's start equals it.
        int start = element.getStartOffset();
        int end = element.getEndOffset();
        boolean touched = length > 0 ? start < offset + length && offset < end : start < offset && offset < end;
        if (!touched) {
            return false;
        }
        if (isLocked(element.getAttributes())) {
            return true;
        }
        // A locked descendant anywhere in the touched range refuses the edit, even when its
        // ancestors are editable.
        for (int i = 0; i < element.getElementCount(); i++) {
            if (isReadOnly(element.getElement(i), offset, length)) {
                return true;
            }
        }
        return false;
    }

    /** contenteditable="false" in the set, or in the nested set of an inline tag (span, b...). */
    private static boolean isLocked(AttributeSet attributes) {
        // String.valueOf turns a missing attribute into "null", so only an explicit false, in any
        // letter case, locks the element.
        if ("false".equalsIgnoreCase(String.valueOf(attributes.getAttribute("contenteditable")))) {
            return true;
        }
        // Character elements keep inline tags such as SPAN as attributes whose values are
        // attribute sets, so the check descends into every nested set.
        for (Enumeration names = attributes.getAttributeNames(); names.hasMoreElements();) {
            Object value = attributes.getAttribute(names.nextElement());
            if (value instanceof AttributeSet && isLocked((AttributeSet) value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the editor's listeners, the read-only filter and the user listeners from the old
     * visual document to the new one, then empties the visual undo history, because edits recorded
     * against the old document cannot apply to the new one.
     */
    private void documentReplaced(Document oldDocument, Document newDocument) {
        if (oldDocument != null) {
            oldDocument.removeUndoableEditListener(visualUndoListener);
            oldDocument.removeDocumentListener(editedListener);
            for (int i = 0; i < documentListeners.size(); i++) {
                oldDocument.removeDocumentListener((DocumentListener) documentListeners.elementAt(i));
            }
        }
        if (newDocument != null) {
            newDocument.addUndoableEditListener(visualUndoListener);
            newDocument.addDocumentListener(editedListener);
            // Only an AbstractDocument can carry a document filter; other documents get no
            // read-only protection.
            if (newDocument instanceof AbstractDocument) {
                ((AbstractDocument) newDocument).setDocumentFilter(readOnlySections);
            }
            for (int i = 0; i < documentListeners.size(); i++) {
                newDocument.addDocumentListener((DocumentListener) documentListeners.elementAt(i));
            }
        }
        undoManager.discardAllEdits();
        updateUndoRedoState();
    }

    // Static accessors

    public static boolean isForcedSpanGeneration() {
        return forcedSpanGeneration;
    }

    public static boolean isForcedFontTagGeneration() {
        return forcedFontTagGeneration;
    }

    public static boolean isForcedCSSGeneration() {
        return forcedCSSGeneration;
    }

    public static boolean isRenderInvisibleContent() {
        return renderInvisibleContent;
    }

    /** Returns the visual editor pane of the given editor. */
    public static JEditorPane getEditorPane(HTMLEditor editor) {
        // A null editor gives a null pane.
        return editor == null ? null : editor.getInternalJEditorPane();
    }

    /** Returns the HTML source pane of the given editor. */
    public static JEditorPane code(HTMLEditor editor) {
        return editor.sourcePane;
    }

    // A. Content

    /**
     * Replaces the document of the visual editor with the given HTML.
     */
    public void setContent(String html) {
        // The HTML is read into a fresh document; then the edited flag is cleared and the source
        // or preview tab is refreshed if it was the one last shown. The document swap also empties
        // the visual undo history.
        readIntoEditor(html);
        documentEdited = false;
        visualChanged();
    }

    /** Reads the HTML into a new document of the visual pane, through the kit's reader. */
    private void readIntoEditor(String html) {
        // A null string is read as an empty document.
        HTMLDocument doc = readDocument(kit, html == null ? "" : html);
        editorPane.setDocument(doc);
        // The caret goes to offset 1, or to 0 when the document is empty.
        editorPane.setCaretPosition(Math.min(1, doc.getLength()));
    }

    /** A new document of the kit (with the base and the editor's styles) holding the HTML. */
    private HTMLDocument readDocument(HTMLEditorKit editorKit, String html) {
        // IgnoreCharsetDirective makes the parser ignore a META charset instead of stopping with a
        // ChangedCharSetException, since the text arrives here already decoded.
        HTMLDocument doc = (HTMLDocument) editorKit.createDefaultDocument();
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        // A negative priority makes the load synchronous, so the document is complete when read
        // returns.
        doc.setAsynchronousLoadPriority(-1);
        // The base is set before reading, so relative URLs in the HTML resolve against the
        // document's location.
        if (base != null) {
            doc.setBase(base);
        }
        // Style rules, default fonts and the external sheet are applied before reading, so the
        // first views are built with them.
        applyDocumentStyles(doc.getStyleSheet());
        try {
            editorKit.read(new StringReader(html), doc, 0);
        } catch (IOException | BadLocationException e) {
            // Reading from a StringReader does not fail on I/O; a bad position is turned into an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
        return doc;
    }

    /** The content of the visual editor; characters outside ASCII as character references. */
    public String getContent() {
        // Example: a visual document containing é gives &#233; in the result, so the returned
        // string is pure ASCII.
        return toCharacterReferences(writeContent());
    }

    /** The content of the visual editor with its characters as they are. */
    public String getUnicodeContent() {
        // Numeric references above 127 in the writer's output are decoded back to characters, for
        // example &#233; becomes é. References to ASCII characters such as &#60; stay escaped, so
        // they cannot turn into markup.
        return fromCharacterReferences(writeContent());
    }

    /** The inner HTML of the BODY; characters outside ASCII as character references. */
    public String getBodyContent() {
        // Falls back to the whole HTML when no BODY tags are found.
        return bodyOf(getContent());
    }

    /** The inner HTML of the BODY with its characters as they are. */
    public String getBodyUnicodeContent() {
        return bodyOf(getUnicodeContent());
    }

    /**
     * The content with each image replaced by its ALT text (by nothing for an image without one):
     * the visual pane's accessible context (AccessibleEditorComponent) gives screen readers its text only.
     */
    public String getContentAccessibleForScreenReaders() {
        return imagesAsAltTexts(getContent());
    }

    public String getBodyContentAccessibleForScreenReaders() {
        return imagesAsAltTexts(getBodyContent());
    }

    /**
     * Each call serializes the whole document again, as getContent does.
     */
    public int getContentLenght() {
        return getContent().length();
    }

    public int getBodyContentLenght() {
        return getBodyContent().length();
    }

    public String getContentPortion(int offset, int length) {
        // Out-of-range arguments are clamped instead of causing an exception; see portion.
        return portion(getContent(), offset, length);
    }

    public String getBodyContentPortion(int offset, int length) {
        return portion(getBodyContent(), offset, length);
    }

    /** The text of the visual editor without markup. */
    public String getPlainText() {
        // Paragraph ends appear as the newlines the document stores; a bad location gives the
        // empty string.
        Document doc = editorPane.getDocument();
        try {
            return doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }

    /**
     * Inserts HTML at the caret of the visual editor. Text-level HTML goes into the
     * caret's paragraph; HTML with blocks splits the paragraph at the caret.
     */
    public void insertContent(String html) {
        // Edits made in the source tab are read back first, so the insertion goes into the
        // document the user last saw.
        syncFromSource();
        HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
        int pos = editorPane.getCaretPosition();
        // An offset before the BODY moves to the body's start, so the HTML is never inserted ahead
        // of it.
        Element body = findElement(doc.getDefaultRootElement(), HTML.Tag.BODY);
        if (body != null && pos < body.getStartOffset()) {
            pos = body.getStartOffset();
        }
        // All edits of this insertion are gathered into one compound edit (see
        // visualUndoListener), so a single undo removes the whole insertion.
        pendingEdit = new javax.swing.undo.CompoundEdit();
        try {
            // A single paragraph of inline content is merged into the caret's paragraph; anything
            // else goes through insertHTML, which splits the paragraph at pos.
            if (!insertTextLevel(doc, pos, html)) {
                kit.insertHTML(doc, pos, html, 0, 0, null);
            }
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // Runs in finally so pendingEdit is always cleared; if it stayed open it would swallow
            // every later edit.
            endPendingEdit();
        }
        visualChanged();
    }

    /** The edits of one insert, undone together. */
    private javax.swing.undo.CompoundEdit pendingEdit;

    private void endPendingEdit() {
        // The field is cleared before the compound edit is ended and filed; a compound edit that
        // gathered nothing significant adds no undo step.
        javax.swing.undo.CompoundEdit edit = pendingEdit;
        pendingEdit = null;
        edit.end();
        if (edit.isSignificant()) {
            undoManager.addEdit(edit);
        }
        updateUndoRedoState();
    }

    /**
     * Reads the HTML through the kit into a scratch document; when it holds a single
     * paragraph of text-level runs only, inserts its runs with their attributes
     * at pos and returns true.
     */
    private boolean insertTextLevel(HTMLDocument doc, int pos, String html) throws IOException, BadLocationException {
        // A scratch document of the same kit parses the HTML, so its runs carry the same attribute
        // keys as the visual document.
        HTMLDocument fragment = (HTMLDocument) kit.createDefaultDocument();
        fragment.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        // the reader drops the spaces at the ends of a paragraph: they are read as character references
        kit.read(new StringReader(html.replaceAll("(?i)(<(?:p|body)\\b[^>]*>\\r?\\n?) +(?=[^\\s<])", "$1&#32;")
                .replaceAll("(?i)(?<=[^\\s>]) +(\\r?\\n?(?:</(?:p|body|html)>|$))", "&#32;$1")), fragment, 0);
        // Example: "<p> hi </p>" is read as "<p>&#32;hi&#32;</p>"; a run of several spaces becomes
        // a single reference.
        Element body = findElement(fragment.getDefaultRootElement(), HTML.Tag.BODY);
        // More than one body child, such as two paragraphs or a table, means the HTML is
        // block-level.
        if (body == null || body.getElementCount() != 1) {
            return false;
        }
        Element paragraph = body.getElement(0);
        Object name = paragraph.getAttributes().getAttribute(StyleConstants.NameAttribute);
        // Plain inline HTML such as "<b>x</b>" is parsed into one implied paragraph; a DIV, a list
        // or a heading fails this test.
        if (name != HTML.Tag.IMPLIED && name != HTML.Tag.P) {
            return false;
        }
        // Every child must be a leaf run; a nested element inside the paragraph sends the HTML to
        // insertHTML instead.
        for (int i = 0; i < paragraph.getElementCount(); i++) {
            if (!paragraph.getElement(i).isLeaf()) {
                return false;
            }
        }
        int at = pos;
        for (int i = 0; i < paragraph.getElementCount(); i++) {
            Element leaf = paragraph.getElement(i);
            String text = fragment.getText(leaf.getStartOffset(), leaf.getEndOffset() - leaf.getStartOffset());
            // The reader ends the paragraph with a newline in its last run; dropping that newline
            // keeps the insertion from adding a paragraph break.
            if (i == paragraph.getElementCount() - 1 && text.endsWith("\n")) {
                text = text.substring(0, text.length() - 1);
            }
            if (text.length() > 0) {
                // Each run is inserted with a copy of its attribute set, so tags such as B, or an
                // A with its HREF, come along; at advances by the inserted length.
                doc.insertString(at, text, leaf.getAttributes().copyAttributes());
                at += text.length();
            }
        }
        return true;
    }

    private static Element findElement(Element element, HTML.Tag tag) {
        // Searches depth-first, visiting a parent before its children, so the first match in
        // document order is returned.
        if (hasTag(element, tag)) {
            return element;
        }
        for (int i = 0; i < element.getElementCount(); i++) {
            Element found = findElement(element.getElement(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Inserts text at the caret of the visual editor, replacing the selection. */
    public void insertPlainText(String text) {
        // replaceSelection passes through the read-only filter, so text aimed into a locked
        // section is dropped.
        syncFromSource();
        editorPane.replaceSelection(text);
        visualChanged();
    }

    /** Shows a change of the visual document in the source or preview tab when one of them is shown. */
    private void visualChanged() {
        // The source or preview is regenerated only when it was the tab last shown; otherwise
        // tabChanged regenerates it when that tab is opened.
        if (lastSelectedTab == sourceScrollPane) {
            showSource();
        } else if (lastSelectedTab == previewScrollPane) {
            showPreview();
        }
    }

    /** Inserts an image with the given source at the caret. */
    public void insertImage(String imagePath) {
        // The path is escaped, so quotes or ampersands in it cannot break the attribute.
        insertContent("<img src=\"" + escapeAttribute(imagePath) + "\">");
    }

    /** Makes the selection a link to href; without a selection, inserts the link with href as its text. */
    public void insertLink(String href) {
        syncFromSource();
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        // With a selection, only the A attribute is merged onto the selected runs; without one, a
        // new anchor whose text is the escaped URL is inserted at the caret.
        if (end > start) {
            SimpleAttributeSet anchor = new SimpleAttributeSet();
            anchor.addAttribute(HTML.Attribute.HREF, href);
            setLink(start, end, anchor);
            visualChanged();
        } else {
            insertContent("<a href=\"" + escapeAttribute(href) + "\">" + escapeText(href) + "</a>");
        }
    }

    public void openContentBuffer() {
        // A new buffer discards any text that a previously opened buffer held.
        contentBuffer = new StringBuffer();
    }

    public void appendContentToContentBuffer(String content) {
        if (contentBuffer == null) {
            openContentBuffer();
        }
        contentBuffer.append(content);
    }

    public void closeBufferAndInsert() {
        if (contentBuffer == null) {
            return;
        }
        // The buffered pieces are inserted as one HTML string, so they are parsed together and
        // undo as one step; without an open buffer nothing happens.
        String content = contentBuffer.toString();
        contentBuffer = null;
        insertContent(content);
    }

    /**
     * Opens a file or URL: reads it in the default charset, makes it the content
     * and keeps its location as the document base.
     */
    public void openLocation(String location) {
        // The file is read before any field changes, so a failed read leaves base and currentFile
        // as they were.
        try {
            URL url = toURL(location);
            String text = EditorTransferHandler.readDocument(url, defaultCharset);
            // The base is set before setContent, so the new document resolves relative URLs
            // against the opened location.
            base = url;
            // Only a file: URL sets currentFile; any other location leaves it null, so Save then
            // asks for a file.
            currentFile = "file".equals(url.getProtocol()) ? new File(url.toURI()) : null;
            setContent(text);
            setStatusMessage(location);
        } catch (Exception e) {
            // The error is shown in the status bar and rethrown with the location as its message;
            // callers such as openFile show its cause in a dialog.
            setStatusMessage(e.toString());
            throw new IllegalArgumentException(location, e);
        }
    }

    public void setDefaultCharset(String charset) {
        // Applies to the next open and the next save only.
        defaultCharset = charset;
    }

    /** Whether the document was edited since the last setContent. */
    public boolean isDocumentEdited() {
        return documentEdited;
    }

    /**
     * How the visual editor pastes: 0 as the clipboard offers, 1 HTML, 2 plain text, 3 rich text (RTF)
     * first (EditorTransferHandler.PASTE_*).
     */
    public void setPreferredPasteOperation(int operation) {
        preferredPasteOperation = operation;
    }

    public int getPreferredPasteOperation() {
        return preferredPasteOperation;
    }

    private String writeContent() {
        // Source edits are synced first, so the content getters reflect the source tab.
        syncFromSource();
        return writeVisual();
    }

    /**
     * Greedy and DOTALL: it captures from the first <body ...> to the last </body>, across lines
     * and in any letter case.
     */
    private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*)</body\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Matches decimal references such as &#233; and hexadecimal ones such as &#xE9;.
     */
    private static final Pattern CHARACTER_REFERENCE = Pattern.compile("&#([0-9]+|[xX][0-9a-fA-F]+);");
    private static final Pattern IMG = Pattern.compile("<img\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    /**
     * The ALT value in double quotes, in single quotes or unquoted; imagesAsAltTexts uses
     * whichever group matched.
     */
    private static final Pattern ALT = Pattern.compile("\\balt\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

    private static String bodyOf(String html) {
        Matcher m = BODY.matcher(html);
        // Returns the trimmed inner HTML, or the input unchanged when it has no BODY.
        return m.find() ? m.group(1).trim() : html;
    }

    private static String toCharacterReferences(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length();) {
            // Walks by code point, so a character outside the BMP, stored as two chars, becomes
            // one reference: U+1F600 gives &#128512;.
            int cp = s.codePointAt(i);
            if (cp > 127) {
                b.append("&#").append(cp).append(';');
            } else {
                b.append((char) cp);
            }
            i += Character.charCount(cp);
        }
        return b.toString();
    }

    private static String fromCharacterReferences(String s) {
        Matcher m = CHARACTER_REFERENCE.matcher(s);
        StringBuffer b = new StringBuffer(s.length());
        while (m.find()) {
            String n = m.group(1);
            // Example: "xE9" is parsed as hex 233 and "233" as decimal; both give é.
            int cp = n.charAt(0) == 'x' || n.charAt(0) == 'X' ? Integer.parseInt(n.substring(1), 16) : Integer.parseInt(n);
            // Only values above ASCII and within the Unicode range are decoded; other references
            // are copied back unchanged, and quoteReplacement keeps appendReplacement from reading
            // characters of the text as group references.
            if (cp > 127 && cp <= Character.MAX_CODE_POINT) {
                m.appendReplacement(b, Matcher.quoteReplacement(new String(Character.toChars(cp))));
            } else {
                m.appendReplacement(b, Matcher.quoteReplacement(m.group()));
            }
        }
        m.appendTail(b);
        return b.toString();
    }

    private static String imagesAsAltTexts(String html) {
        Matcher m = IMG.matcher(html);
        StringBuffer b = new StringBuffer(html.length());
        while (m.find()) {
            // Example: <img src="a.png" alt="Logo"> becomes Logo, and an image without ALT
            // disappears entirely.
            Matcher alt = ALT.matcher(m.group(1));
            String text = !alt.find() ? "" : alt.group(1) != null ? alt.group(1) : alt.group(2) != null ? alt.group(2) : alt.group(3);
            m.appendReplacement(b, Matcher.quoteReplacement(text));
        }
        m.appendTail(b);
        return b.toString();
    }

    private static String portion(String s, int offset, int length) {
        // Both ends are clamped: with a 10-character string, offset 8 and length 5 give the last 2
        // characters; a negative offset starts at 0, and a negative length gives the empty string.
        int start = Math.max(0, Math.min(offset, s.length()));
        int end = Math.max(start, Math.min(s.length(), start + Math.max(0, length)));
        return s.substring(start, end);
    }

    private static String escapeAttribute(String s) {
        // Text escaping comes first, then the double quote: a<b becomes a&lt;b and a"b becomes
        // a&quot;b.
        return escapeText(s).replace("\"", "&quot;");
    }

    private static String escapeText(String s) {
        // The ampersand is replaced first, so the entities produced for < and > are not escaped a
        // second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A file name or a URL as URL; a relative name is looked up as a class resource first. */
    private URL toURL(String location) throws IOException {
        if (location.indexOf(':') > 1) {
            try {
                return new URI(location).toURL();
            } catch (Exception e) {
                // not a URL: a file name
            }
        }
        // A name that is not an existing file is looked up as a class resource; if that also
        // fails, the file URL is returned anyway and the caller's read fails.
        File file = new File(location);
        if (!file.exists()) {
            URL resource = getClass().getResource(location);
            if (resource != null) {
                return resource;
            }
        }
        return file.toURI().toURL();
    }

    // B. Style sheets, fonts, generation options

    /** Loads the style sheet at the URL into every document of the editor. */
    public void loadExternalStyleSheet(String url) {
        try {
            // The fields change only after the sheet has been imported. applyToDocuments links the
            // sheet into the current visual and preview documents, and readDocument links it into
            // every later one.
            StyleSheet sheet = new StyleSheet();
            sheet.importStyleSheet(toURL(url));
            externalStyleSheet = sheet;
            externalStyleSheetLocation = url;
            applyToDocuments();
        } catch (IOException e) {
            throw new IllegalArgumentException(url, e);
        }
    }

    /** Loads the style sheet at the path into the given style sheet. */
    public void loadExternalStyleSheet(StyleSheet styleSheet, String path) {
        try {
            URL url = toURL(path);
            // The URL is passed as the reference, so relative paths in the sheet resolve against
            // it; the sheet is read as UTF-8, and the editor's documents are not touched.
            Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);
            try {
                styleSheet.loadRules(reader, url);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(path, e);
        }
    }

    public String getExternalStyleSheetLocation() {
        return externalStyleSheetLocation;
    }

    public void setExternalStyleSheetLocation(String location) {
        externalStyleSheetLocation = location;
    }

    /** Adds CSS rules to every document of the editor. */
    public void loadStyleSheetRules(String rules) {
        // Rules accumulate: each call appends to the buffer, and every refresh adds the whole
        // buffer to each sheet again.
        styleRules.append(rules).append('\n');
        applyToDocuments();
    }

    /** "true" makes the source tab show the inner HTML of the BODY only. */
    public void setShowBodyContentOnlyInSource(String value) {
        // The source is synced under the old setting, because syncFromSource splices body-only
        // text back into the full HTML only while the flag is on.
        syncFromSource();
        // Only "true", in any letter case, turns it on; null, blank or any other value turns it
        // off.
        showBodyContentOnlyInSource = Boolean.valueOf(value == null ? "" : value.trim()).booleanValue();
        if (lastSelectedTab == sourceScrollPane) {
            showSource();
        }
    }

    public void setDefaultInitialFont(String fontName) {
        // The value is placed into a body font-family rule exactly as given and applied to the
        // current documents and to later ones.
        defaultInitialFont = fontName;
        applyToDocuments();
    }

    public void setDefaultInitialFontSize(String fontSize) {
        defaultInitialFontSize = fontSize;
        applyToDocuments();
    }

    public void setForcedSpanGeneration(boolean forced) {
        forcedSpanGeneration = forced;
    }

    /** Rule of single paragraph spacing; linked into the documents' style sheets while it is on. */
    private StyleSheet singleSpacingSheet;

    /** Paragraphs without margins above and below: on or off, in the visual and preview documents. */
    public void setSingleParagraphSpacing(boolean single) {
        singleParagraphSpacing = single;
        applyToDocuments();
    }

    private void applyParagraphSpacing(StyleSheet sheet) {
        // The sheet is created once and linked or unlinked as a whole, so switching the option off
        // removes the rule, which addRule alone could not take back.
        if (singleSpacingSheet == null) {
            singleSpacingSheet = new StyleSheet();   // a plain sheet: its margins are the CSS values the views read
            singleSpacingSheet.addRule("p { margin-top: 0; margin-bottom: 0 }");
        }
        if (singleParagraphSpacing)
            sheet.addStyleSheet(singleSpacingSheet);
        else
            sheet.removeStyleSheet(singleSpacingSheet);
    }

    /** Makes the pane build its views anew, so that they read the changed style rules (no undoable edit). */
    private static void refreshViews(JEditorPane pane) {
        // Only EditorDocument exposes the write lock needed here; any other document is left as it
        // is.
        if (!(pane.getDocument() instanceof EditorDocument))
            return;
        EditorDocument doc = (EditorDocument) pane.getDocument();
        Element root = doc.getDefaultRootElement();
        Element[] children = new Element[root.getElementCount()];
        for (int i = 0; i < children.length; i++)
            children[i] = root.getElement(i);
        doc.lockForWrite();
        try {
            // A CHANGE event whose ElementEdit replaces the root's children with themselves makes
            // the root view recreate its child views, which read the style sheet again. The event
            // goes only to the document listeners, not to the undo listeners, so no undo step
            // appears.
            AbstractDocument.DefaultDocumentEvent change = doc.new DefaultDocumentEvent(0, doc.getLength(),
                    DocumentEvent.EventType.CHANGE);
            change.addEdit(new AbstractDocument.ElementEdit(root, 0, children, children));
            change.end();
            DocumentListener[] listeners = doc.getDocumentListeners();
            // Listeners are called last-added first, the same order AbstractDocument uses.
            for (int i = listeners.length - 1; i >= 0; i--)
                listeners[i].changedUpdate(change);
        } finally {
            doc.unlockForWrite();
        }
        pane.repaint();
    }

    private void applyToDocuments() {
        // The preview is checked because its document need not be an HTMLDocument.
        applyDocumentStyles(((HTMLDocument) editorPane.getDocument()).getStyleSheet());
        if (previewPane.getDocument() instanceof HTMLDocument) {
            applyDocumentStyles(((HTMLDocument) previewPane.getDocument()).getStyleSheet());
        }
        // The refresh event passes through editedListener, so the edited flag is saved before and
        // restored after it; a style change alone does not mark the document edited.
        boolean edited = documentEdited;
        refreshViews(editorPane);   // the views read the changed rules
        documentEdited = edited;
        refreshViews(previewPane);
        editorPane.repaint();
        previewPane.repaint();
    }

    private void applyDocumentStyles(StyleSheet sheet) {
        if (externalStyleSheet != null) {
            // The external sheet is linked only when it is not already among the linked sheets,
            // compared by identity, so repeated calls never link it twice.
            StyleSheet[] linked = sheet.getStyleSheets();
            boolean present = false;
            for (int i = 0; linked != null && i < linked.length; i++) {
                present |= linked[i] == externalStyleSheet;
            }
            if (!present) {
                sheet.addStyleSheet(externalStyleSheet);
            }
        }
        // The rule text and the default-font rules are added on every call, to new and existing
        // documents alike.
        if (styleRules.length() > 0) {
            sheet.addRule(styleRules.toString());
        }
        if (defaultInitialFont != null) {
            sheet.addRule("body { font-family: " + defaultInitialFont + " }");
        }
        if (defaultInitialFontSize != null) {
            sheet.addRule("body { font-size: " + defaultInitialFontSize + " }");
        }
        applyParagraphSpacing(sheet);
    }

    /** The class names of the document's style rules, after an empty entry for "no class". */
    public Vector getStyleClasses() {
        // A TreeSet sorts the names and removes duplicates; the empty first entry stands for no
        // class.
        TreeSet names = new TreeSet();
        collectStyleClasses(((HTMLDocument) editorPane.getDocument()).getStyleSheet(), names);
        Vector classes = new Vector();
        classes.addElement("");
        classes.addAll(names);
        return classes;
    }

    private static void collectStyleClasses(StyleSheet sheet, TreeSet names) {
        for (Enumeration e = sheet.getStyleNames(); e.hasMoreElements();) {
            String selector = e.nextElement().toString();
            // Only the last simple selector counts. For "div p.note:hover" the part after the last
            // space is p.note:hover; the name after the dot is cut at the first '.', ':', '#' or
            // '[', which gives note.
            String last = selector.substring(selector.lastIndexOf(' ') + 1);
            int dot = last.indexOf('.');
            // A dot in last place, as in "p.", gives no name.
            if (dot >= 0 && dot < last.length() - 1) {
                String name = last.substring(dot + 1);
                int end = name.length();
                for (int i = 0; i < name.length(); i++) {
                    char c = name.charAt(i);
                    if (c == '.' || c == ':' || c == '#' || c == '[') {
                        end = i;
                        break;
                    }
                }
                if (end > 0) {
                    names.add(name.substring(0, end));
                }
            }
        }
        // Linked sheets, such as the external sheet and the paragraph-spacing sheet, are searched
        // as well.
        StyleSheet[] linked = sheet.getStyleSheets();
        for (int i = 0; linked != null && i < linked.length; i++) {
            collectStyleClasses(linked[i], names);
        }
    }

    /** The style class combos of the dialogs show each class in its own font and colours. */
    public ListCellRenderer getStyleClassRendererInstance() {
        return new StyleSampleCellRenderer(this);
    }

    public boolean isUsePixelsForFontSizeListCombo() {
        return usePixelsForFontSizeListCombo;
    }

    public boolean isDontLoadDocumentImages() {
        return dontLoadDocumentImages;
    }

    public boolean isDisableTableBackgrounds() {
        return disableTableBackgrounds;
    }

    // C. Menus, tool bars, bars and visibility

    /** Removes the menu items (and popup items) with the given names. */
    public void setRemovedMenuItems(String names) {
        // The names are the ones given to items when they were built (setName), such as cut or
        // insertTable. Each name is removed from every menu, at any submenu depth, and from the
        // popup; for example "cut; paste" removes both.
        String[] list = splitNames(names);
        for (int i = 0; i < list.length; i++) {
            for (int m = 0; m < menuBar.getMenuCount(); m++) {
                removeNamedItems(menuBar.getMenu(m).getPopupMenu(), list[i]);
            }
            removeNamedItems(popupMenu, list[i]);
        }
    }

    /** Removes the menus with the given names. */
    public void setRemovedMenus(String names) {
        String[] list = splitNames(names);
        for (int i = 0; i < list.length; i++) {
            // Walks backwards because removing a menu shifts the indexes of the menus after it;
            // menu names are the untranslated keys such as File or Table.
            for (int m = menuBar.getMenuCount() - 1; m >= 0; m--) {
                JMenu menu = menuBar.getMenu(m);
                if (menu != null && list[i].equals(menu.getName())) {
                    menuBar.remove(menu);
                }
            }
        }
        menuBar.revalidate();
        menuBar.repaint();
    }

    /** Removes the tool bar items with the given names. */
    public void setRemovedToolbarItems(String names) {
        String[] list = splitNames(names);
        for (int i = 0; i < list.length; i++) {
            // Only direct children of the two tool bars are matched.
            removeNamedComponents(editingToolBar, list[i]);
            removeNamedComponents(formattingToolBar, list[i]);
        }
        toolBarPanel.revalidate();
        toolBarPanel.repaint();
    }

    private static String[] splitNames(String names) {
        Vector list = new Vector();
        if (names != null) {
            // Commas and semicolons separate the names and blank parts are skipped, so " a,,b; "
            // gives a and b, and null gives none.
            String[] parts = names.split("[,;]");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().length() > 0) {
                    list.addElement(parts[i].trim());
                }
            }
        }
        String[] result = new String[list.size()];
        list.copyInto(result);
        return result;
    }

    private static void removeNamedItems(JPopupMenu menu, String name) {
        // Works on a snapshot of the children, so removing items does not disturb the loop.
        Component[] items = menu.getComponents();
        for (int i = 0; i < items.length; i++) {
            if (name.equals(items[i].getName())) {
                menu.remove(items[i]);
            } else if (items[i] instanceof JMenu) {
                removeNamedItems(((JMenu) items[i]).getPopupMenu(), name);
            }
        }
    }

    private static void removeNamedComponents(Container container, String name) {
        Component[] items = container.getComponents();
        for (int i = 0; i < items.length; i++) {
            if (name.equals(items[i].getName())) {
                container.remove(items[i]);
            }
        }
    }

    public void setMainMenuVisible(boolean visible) {
        menuBar.setVisible(visible);
        revalidate();
    }

    public boolean isMainMenuVisible() {
        return menuBar.isVisible();
    }

    /** Shows or hides the tool bar area (tool bars moved elsewhere stay as they are). */
    public void setToolBarVisible(boolean visible) {
        toolBarPanel.setVisible(visible);
        revalidate();
    }

    /** Lets the tool bar items wrap into several rows when the editor is narrow. */
    public void setFlowToolbarLayout() {
        editingToolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        formattingToolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // the tool bars' heights follow from their widths: lay them out again when the width changes
        toolBarPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            private int width = -1;

            public void componentResized(java.awt.event.ComponentEvent e) {
                if (toolBarPanel.getWidth() != width) {
                    width = toolBarPanel.getWidth();
                    toolBarPanel.revalidate();
                }
            }
        });
        toolBarPanel.revalidate();
    }

    public JToolBar getEditingToolBar() {
        return editingToolBar;
    }

    public JToolBar getFormattingToolBar() {
        return formattingToolBar;
    }

    /**
     * Adds a button to a tool bar.
     *
     * @param toolBar the tool bar
     * @param name the button's name (used by setRemovedToolbarItems)
     * @param iconResource a class resource with the button's icon; without it the button shows its translated name
     * @param toolTip the key of the tool tip
     * @return the button
     */
    public JButton createMenuButton(JToolBar toolBar, String name, String iconResource, String toolTip) {
        JButton button = new JButton();
        button.setName(name);
        // The icon is a class resource relative to this class; without one, the button shows its
        // translated name.
        URL icon = iconResource == null || iconResource.length() == 0 ? null : getClass().getResource(iconResource);
        if (icon != null) {
            button.setIcon(new javax.swing.ImageIcon(icon));
        } else {
            button.setText(getTranslatedString(name));
        }
        if (toolTip != null && toolTip.length() > 0) {
            button.setToolTipText(getTranslatedString(toolTip));
        }
        // Not focusable, so a click leaves the focus and the selection in the editor pane.
        button.setFocusable(false);
        toolBar.add(button);
        toolBar.revalidate();
        return button;
    }

    public JTabbedPane getMainTabbedPane() {
        return mainTabbedPane;
    }

    /** 0 while the visual editor is shown, 1 for the HTML source, 2 for the preview. */
    public int getEditorState() {
        // With no tab selected, this reports the visual state.
        Component selected = mainTabbedPane.getSelectedComponent();
        if (selected == sourceScrollPane) {
            return STATE_SOURCE;
        }
        if (selected == previewScrollPane) {
            return STATE_PREVIEW;
        }
        return STATE_VISUAL;
    }

    public void setStatusBarVisible(boolean visible) {
        statusBar.setVisible(visible);
        revalidate();
    }

    public void setStatusMessage(String message) {
        // A single space keeps the label's height when the message is empty.
        statusLabel.setText(message == null || message.length() == 0 ? " " : message);
    }

    public void setPopupMenuVisible(boolean visible) {
        popupMenuVisible = visible;
    }

    /** Enables or disables the table commands. */
    public void setTableItemsStatus(boolean enabled) {
        tableItemsEnabled = enabled;
        // Takes effect at once through updateActionStates.
        updateActionStates();
    }

    /** Shows or hides the horizontal ruler above the visual pane. */
    public void setShowRulers(boolean show) {
        showRulers = show;
        // The ruler is created on first use only, hooked to the pane's resize events and sized to
        // the pane's current width; hiding it later only removes it from the column header.
        if (show && horizontalRuler == null) {
            horizontalRuler = new HtmlRuler(HtmlRuler.ORIENTATION_HORIZONTAL, false);
            horizontalRuler.editor = this;
            // the ruler follows the pane's width and, as the column header, its horizontal scrolling
            editorPane.addComponentListener(horizontalRuler);
            horizontalRuler.setHorizontalSize(editorPane.getWidth());
        }
        editorScrollPane.setColumnHeaderView(show ? horizontalRuler : null);
        if (show) {
            updateRulerMargins((EditorDocument) editorPane.getDocument());
        }
    }

    public void setSourceEditorVisible(boolean visible) {
        // rebuildTabs keeps the current tab selected if it is still shown.
        sourceEditorVisible = visible;
        rebuildTabs();
    }

    public void setPreviewVisible(boolean visible) {
        previewVisible = visible;
        rebuildTabs();
    }

    /** Shows only the preview. */
    public void setPreviewModeOnly(boolean previewOnly) {
        // Passing false makes all three tabs visible again, whatever setSourceEditorVisible chose
        // earlier.
        visualEditorVisible = !previewOnly;
        sourceEditorVisible = !previewOnly;
        previewVisible = true;
        rebuildTabs();
    }

    /** Shows only the HTML source. */
    public void setSourceCodeModeOnly(boolean sourceOnly) {
        // As with preview mode, passing false shows all three tabs.
        visualEditorVisible = !sourceOnly;
        previewVisible = !sourceOnly;
        sourceEditorVisible = true;
        rebuildTabs();
    }

    /** Lets links followed in the preview load the linked page there. */
    public void setBrowsingInPreviewEnabled(boolean enabled) {
        browsingInPreviewEnabled = enabled;
    }

    /** Lets the visual editor open the pages browsed in the preview. */
    public void setVisualEditorFollowsPreview(boolean follows) {
        visualEditorFollowsPreview = follows;
    }

    /** Makes the editor's panes transparent. */
    public void setEditorTransparent(boolean transparent) {
        JComponent[] parts = {editorPane, editorScrollPane, editorScrollPane.getViewport(), mainTabbedPane,
            (JComponent) getContentPane(), sourcePane, sourceScrollPane, sourceScrollPane.getViewport(),
            previewPane, previewScrollPane, previewScrollPane.getViewport()};
        // The look-and-feel value is changed only for this updateUI call and restored right after,
        // so other tabbed panes keep the default.
        Object contentOpaque = javax.swing.UIManager.get("TabbedPane.contentOpaque");
        javax.swing.UIManager.put("TabbedPane.contentOpaque", Boolean.valueOf(!transparent)); // the tabs' content area
        mainTabbedPane.updateUI();
        javax.swing.UIManager.put("TabbedPane.contentOpaque", contentOpaque);
        for (int i = 0; i < parts.length; i++) {
            parts[i].setOpaque(!transparent);
        }
        if (transparent) {
            // A fully transparent colour, with alpha 0.
            editorPane.setBackground(new Color(0, 0, 0, 0));
        } else {
            editorPane.setBackground(javax.swing.UIManager.getColor("EditorPane.background"));
        }
        repaint();
    }

    /** Turns the red marking of the visual editor's words that the dictionary lacks on or off. */
    public void setAsYouTypeSpellcheckingEnabled(boolean enabled) {
        asYouTypeSpellcheckingEnabled = enabled;
        // Creates the spell checker on first use.
        spellChecker().setEnabled(enabled);
    }

    /** Loads the word list (one word a line) at the URL or file name as the dictionary. */
    public void setExternalDictionary(String url) {
        try {
            // The location is recorded only after the word list has loaded; a failure is shown in
            // the status bar and rethrown.
            spellChecker().load(toURL(url));
        } catch (IOException e) {
            setStatusMessage(e.toString());
            throw new IllegalArgumentException(url, e);
        }
        externalDictionary = url;
    }

    private SpellChecker spellChecker() {
        // Created lazily for the visual pane and kept for the editor's lifetime.
        if (spellChecker == null) {
            spellChecker = new SpellChecker(editorPane);
        }
        return spellChecker;
    }

    /** Adds the word to the dictionary (its marks go) and tells the action listeners, the word as command. */
    public void addWordToDictionary(String word) {
        spellChecker().addWord(word);
        lastAddedWordToDictionary = word;
        // Uses the listener list that JComponent provides; each listener gets an event whose
        // command is the added word.
        java.awt.event.ActionListener[] listeners = listenerList.getListeners(java.awt.event.ActionListener.class);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, word));
        }
    }

    /** Adds a listener told of each word added to the dictionary. */
    public void addActionListener(java.awt.event.ActionListener listener) {
        listenerList.add(java.awt.event.ActionListener.class, listener);
    }

    /** The word added to the dictionary last (null while none was added). */
    public String getLastAddedWordToDictionary() {
        return lastAddedWordToDictionary;
    }

    public void setHyperlinkCustomBrowsableComponent(Displayable component) {
        hyperlinkCustomBrowsableComponent = component;
    }

    public void setImageCustomBrowsableComponent(Displayable component) {
        imageCustomBrowsableComponent = component;
    }

    private void rebuildTabs() {
        // The tabs are removed and added again in the fixed order Design, HTML, Preview.
        // updatingState keeps the change events in between from reaching tabChanged, which then
        // runs once for the final selection. If the previous tab is no longer present, the
        // selection stays on the first tab added.
        Component selected = mainTabbedPane.getSelectedComponent();
        updatingState = true;
        try {
            mainTabbedPane.removeAll();
            if (visualEditorVisible) {
                mainTabbedPane.addTab(getTranslatedString("Design"), editorScrollPane);
            }
            if (sourceEditorVisible) {
                mainTabbedPane.addTab(getTranslatedString("HTML"), sourceScrollPane);
            }
            if (previewVisible) {
                mainTabbedPane.addTab(getTranslatedString("Preview"), previewScrollPane);
            }
            if (selected != null && mainTabbedPane.indexOfComponent(selected) >= 0) {
                mainTabbedPane.setSelectedComponent(selected);
            }
        } finally {
            updatingState = false;
        }
        tabChanged();
    }

    private void tabChanged() {
        // Skipped while rebuildTabs or updateToolState is running.
        if (updatingState) {
            return;
        }
        Component selected = mainTabbedPane.getSelectedComponent();
        // Nothing to do when the same tab is reported again.
        if (selected == lastSelectedTab) {
            return;
        }
        // When the source tab is left, its edits are read back before anything else looks at the
        // visual document.
        if (lastSelectedTab == sourceScrollPane) {
            syncFromSource();
        }
        // lastSelectedTab is updated before showSource or showPreview runs.
        lastSelectedTab = selected;
        if (selected == sourceScrollPane) {
            showSource();
        } else if (selected == previewScrollPane) {
            showPreview();
        }
        // Action enablement depends on whether the Design tab is shown, and the undo and redo
        // actions are refreshed for the new tab.
        updateActionStates();
        updateUndoRedoState();
    }

    /** Shows the content of the visual editor in the source tab. */
    private void showSource() {
        // The source shows the writer's output with references above ASCII decoded, so non-ASCII
        // text appears as characters; in body-only mode it is trimmed to the inner BODY.
        String text = showBodyContentOnlyInSource ? bodyOf(fromCharacterReferences(writeVisual()))
                : fromCharacterReferences(writeVisual());
        sourcePane.setText(text);
        sourcePane.setCaretPosition(0);
        // Remembered so that syncFromSource can tell whether the user changed anything.
        sourceTextOnEntry = text;
        // Edits made during an earlier visit to the source tab no longer match its text, so they
        // are dropped.
        sourceUndoManager.discardAllEdits();
    }

    /** Takes the source text back into the visual editor when it was changed. */
    private void syncFromSource() {
        // Runs only while the source tab was the last tab shown and has been filled.
        if (lastSelectedTab != sourceScrollPane || sourceTextOnEntry == null) {
            return;
        }
        String text = sourcePane.getText();
        // Unchanged source is not read again, so the visual document, its undo history and its
        // caret stay as they are.
        if (text.equals(sourceTextOnEntry)) {
            return;
        }
        if (showBodyContentOnlyInSource) {
            // Body-only mode splices the edited inner HTML between the current document's BODY
            // tags: "<html><body>old</body></html>" with source text new becomes
            // "<html><body>new</body></html>".
            String html = writeVisual();
            Matcher m = BODY.matcher(html);
            if (m.find()) {
                text = html.substring(0, m.start(1)) + text + html.substring(m.end(1));
            }
        }
        // Updated before reading, so a second call with the same text returns early.
        sourceTextOnEntry = sourcePane.getText();
        readIntoEditor(text);
        // Reading the text replaces the document, which also clears the visual undo history; the
        // new document counts as edited because its text differs from what the source tab showed.
        documentEdited = true;
    }

    private String writeVisual() {
        Document doc = editorPane.getDocument();
        StringWriter out = new StringWriter();
        try {
            kit.write(out, doc, 0, doc.getLength() + 1); // with the last line, that an empty block may hold alone
        } catch (IOException | BadLocationException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** Shows the content of the visual editor in the preview tab. */
    private void showPreview() {
        // A new document each time, read through the preview kit with the editor's base and
        // styles.
        previewPane.setDocument(readDocument(previewKit, writeVisual()));
    }

    private void previewHyperlink(HyperlinkEvent e) {
        // Only activated links count, and only while browsing is enabled; links that the mouse
        // enters or exits are ignored.
        if (!browsingInPreviewEnabled || e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        try {
            // Links that target frames are handed to the frame handling of the preview document.
            if (e instanceof HTMLFrameHyperlinkEvent) {
                ((HTMLDocument) previewPane.getDocument()).processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent) e);
            } else if (e.getURL() != null) {
                if (visualEditorFollowsPreview) {
                    // the visual editor opens the page; the preview then shows it
                    openLocation(e.getURL().toString());
                } else {
                    previewPane.setPage(e.getURL());
                }
            } else if (e.getDescription() != null && e.getDescription().startsWith("#")) {
                previewPane.scrollToReference(e.getDescription().substring(1));
            }
            setStatusMessage(e.getURL() != null ? e.getURL().toString() : e.getDescription());
        } catch (Exception ex) {
            // Any failure, such as an unreachable page, is shown only in the status bar.
            setStatusMessage(ex.toString());
        }
    }

    private void showPopup(MouseEvent e) {
        // Nothing is shown when the popup is disabled, when the event is not the platform's popup
        // trigger, or when every item has been removed.
        if (popupMenuVisible && e.isPopupTrigger() && popupMenu.getComponentCount() > 0) {
            boolean visual = e.getComponent() == editorPane;
            if (visual) {
                // the table and form items work at the caret: a click outside the selection moves it there
                int pos = editorPane.viewToModel2D(e.getPoint());
                if (pos >= 0 && (pos < editorPane.getSelectionStart() || pos > editorPane.getSelectionEnd())) {
                    editorPane.setCaretPosition(pos);
                }
            }
            // The table items and their separator show only while the caret is in a TD or TH of
            // the visual pane, and the form item only at a form element.
            boolean inTable = visual && getTableCell() != null;
            tablePopupSeparator.setVisible(inTable);
            for (int i = 0; i < tablePopupItems.size(); i++) {
                ((Component) tablePopupItems.elementAt(i)).setVisible(inTable);
            }
            boolean atFormElement = visual && getFormElementAtCaret() != null;
            formPopupSeparator.setVisible(atFormElement);
            formPopupItem.setVisible(atFormElement);
            // The word under the click is tried first, then the word at the caret; the add item
            // carries the word as its command, which addWordToDictionary receives.
            String word = null;
            if (visual && spellChecker != null) {
                word = spellChecker.getMarkedWordAt(editorPane.viewToModel2D(e.getPoint()));
                if (word == null) {
                    word = spellChecker.getMarkedWordAt(editorPane.getCaretPosition());
                }
            }
            spellingPopupSeparator.setVisible(word != null);
            addToDictionaryItem.setActionCommand(word);
            addToDictionaryItem.setVisible(word != null);
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    // D. Panes and editor selection

    /** The visual (WYSIWYG) editor pane. */
    public JEditorPane getInternalJEditorPane() {
        return editorPane;
    }

    public JEditorPane getPreviewJEditorPane() {
        return previewPane;
    }

    /** The pane of the selected tab: the visual pane, the source pane or the preview pane. */
    public JEditorPane getSelectedEditorComponent() {
        Component selected = mainTabbedPane.getSelectedComponent();
        if (selected == sourceScrollPane) {
            return sourcePane;
        }
        if (selected == previewScrollPane) {
            return previewPane;
        }
        return editorPane;
    }

    /** The editor whose visual pane had the focus last (null before any had it). */
    public HTMLEditor getActiveHTMLEditor() {
        return activeEditor;
    }

    /** Adds a listener to the visual pane's document, also to the documents set later. */
    public void addDocumentListener(DocumentListener listener) {
        // Stored so that documentReplaced moves it to each document the pane gets later.
        documentListeners.addElement(listener);
        editorPane.getDocument().addDocumentListener(listener);
    }

    public boolean isPrintingHost() {
        return printingHost;
    }

    // E. Translation, paths, colours, dialog placement

    /** Loads a language file (key=text lines) and translates the interface. */
    public void loadInterfaceLanguageFile(String location) {
        try {
            // Read as UTF-8 key=text lines; the entries are merged into the existing translations.
            Reader reader = new InputStreamReader(toURL(location).openStream(), StandardCharsets.UTF_8);
            try {
                translations.load(reader);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(location, e);
        }
        // Menus, tool bars, the popup, tab titles, action names and registered components are all
        // translated again.
        retranslate();
    }

    /** The translation of the key, or the key itself when there is none. */
    public String getTranslatedString(String key) {
        if (key == null) {
            return null;
        }
        // An untranslated key is returned as it is, so the English keys serve as the default
        // texts.
        return translations.getProperty(key, key);
    }

    /** Shows the entries of a combo box or list (or the text of a button or label) translated. */
    public void translateComponent(Object component) {
        if (component instanceof JComboBox) {
            JComboBox combo = (JComboBox) component;
            // The renderer is wrapped only once; the list items stay untranslated keys and are
            // translated only when drawn.
            if (!(combo.getRenderer() instanceof TranslatingRenderer)) {
                combo.setRenderer(new TranslatingRenderer(combo.getRenderer()));
            }
            combo.repaint();
        } else if (component instanceof JList) {
            JList list = (JList) component;
            if (!(list.getCellRenderer() instanceof TranslatingRenderer)) {
                list.setCellRenderer(new TranslatingRenderer(list.getCellRenderer()));
            }
            list.repaint();
        } else if (component instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) component;
            // The original text is saved once under LABEL_KEY, so each later translation starts
            // from the key rather than from text that is already translated.
            if (button.getClientProperty(LABEL_KEY) == null)
                button.putClientProperty(LABEL_KEY, button.getText());
            button.setText(getTranslatedString((String) button.getClientProperty(LABEL_KEY)));
        } else if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            if (label.getClientProperty(LABEL_KEY) == null)
                label.putClientProperty(LABEL_KEY, label.getText());
            label.setText(getTranslatedString((String) label.getClientProperty(LABEL_KEY)));
        }
    }

    /** Translates a component now and whenever a language file is loaded. */
    public void registerComponent(Object component) {
        // Held weakly, so a registered dialog that is no longer used does not stay in memory just
        // to be translated.
        registeredComponents.add(component);
        translateComponent(component);
    }

    /** Prepares a component before it is shown: centres windows on the editor, translates lists. */
    public void prepareComponent(Object component) {
        if (component instanceof Window) {
            // Windows are centred; other components are translated.
            positionDialog((Window) component);
        } else {
            translateComponent(component);
        }
    }

    /** Centres the dialog on the editor. */
    public void prepareDialog(Window dialog) {
        positionDialog(dialog);
    }

    /** Centres the dialog on the editor. */
    public void positionDialog(Window dialog) {
        if (dialog != null) {
            // Placed relative to the editor while it is showing; otherwise null, which centres the
            // window on the screen.
            dialog.setLocationRelativeTo(isShowing() ? this : null);
        }
    }

    /** Centres the colour dialog on the editor. */
    public void setColorDialog(Window dialog) {
        positionDialog(dialog);
    }

    private class TranslatingRenderer implements ListCellRenderer {
        private final ListCellRenderer renderer;

        TranslatingRenderer(ListCellRenderer renderer) {
            this.renderer = renderer;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                boolean focus) {
            // Only String values are translated; any other value goes to the wrapped renderer
            // unchanged.
            Object shown = value instanceof String ? getTranslatedString((String) value) : value;
            return renderer.getListCellRendererComponent(list, shown, index, selected, focus);
        }
    }

    private void retranslate() {
        // Every menu, popup item and tool bar component is labelled again from the keys stored on
        // it.
        for (int m = 0; m < menuBar.getMenuCount(); m++) {
            retranslate(menuBar.getMenu(m));
        }
        for (int i = 0; i < popupMenu.getComponentCount(); i++) {
            retranslate(popupMenu.getComponent(i));
        }
        Component[] tools = editingToolBar.getComponents();
        for (int i = 0; i < tools.length; i++) {
            retranslate(tools[i]);
        }
        tools = formattingToolBar.getComponents();
        for (int i = 0; i < tools.length; i++) {
            retranslate(tools[i]);
        }
        undoAction.putValue(Action.NAME, getTranslatedString("Undo"));
        redoAction.putValue(Action.NAME, getTranslatedString("Redo"));
        // Tab titles are set only when tabs are added, so the tabs are rebuilt to pick up the new
        // texts.
        rebuildTabs();
        // Works on a snapshot of the weak set, since entries may disappear during the loop.
        Object[] registered = registeredComponents.toArray();
        for (int i = 0; i < registered.length; i++) {
            translateComponent(registered[i]);
        }
    }

    private void retranslate(Component component) {
        if (!(component instanceof JComponent)) {
            return;
        }
        JComponent c = (JComponent) component;
        // Only components given a LABEL_KEY or TIP_KEY when they were built change; the Font size
        // items had their LABEL_KEY removed, so they keep their numbers.
        Object label = c.getClientProperty(LABEL_KEY);
        Object tip = c.getClientProperty(TIP_KEY);
        if (label != null && c instanceof AbstractButton) {
            ((AbstractButton) c).setText(getTranslatedString(label.toString()));
        }
        if (tip != null) {
            c.setToolTipText(getTranslatedString(tip.toString()));
        }
        // The items of a submenu are reached through the menu's own components.
        if (c instanceof JMenu) {
            Component[] items = ((JMenu) c).getMenuComponents();
            for (int i = 0; i < items.length; i++) {
                retranslate(items[i]);
            }
        }
    }

    /** The URL relative to the document's location (unchanged when it is elsewhere or there is none). */
    public String getRelativePath(String url) {
        // A document base is needed; without one, or for a null URL, the URL is returned as given.
        if (url == null || base == null) {
            return url;
        }
        try {
            URI target = new URI(url);
            URI from = base.toURI();
            // Only a URL with the same scheme and authority as the base is made relative.
            if (target.getScheme() == null || !target.getScheme().equalsIgnoreCase(from.getScheme())
                    || !String.valueOf(target.getRawAuthority()).equals(String.valueOf(from.getRawAuthority()))
                    || target.getRawPath() == null || from.getRawPath() == null) {
                return url;
            }
            String[] fromParts = from.getRawPath().split("/", -1);
            String[] targetParts = target.getRawPath().split("/", -1);
            int common = 0;
            // The last segment of each path, the file name, never counts as a common directory, so
            // a URL of the same file keeps just its name plus any query or fragment.
            while (common < fromParts.length - 1 && common < targetParts.length - 1
                    && fromParts[common].equals(targetParts[common])) {
                common++;
            }
            StringBuilder b = new StringBuilder();
            for (int i = common; i < fromParts.length - 1; i++) {
                b.append("../");
            }
            for (int i = common; i < targetParts.length; i++) {
                b.append(targetParts[i]);
                if (i < targetParts.length - 1) {
                    b.append('/');
                }
            }
            if (target.getRawQuery() != null) {
                b.append('?').append(target.getRawQuery());
            }
            if (target.getRawFragment() != null) {
                b.append('#').append(target.getRawFragment());
            }
            return b.toString();
        } catch (Exception e) {
            // A URL that cannot be parsed is returned as given.
            return url;
        }
    }

    /** A colour from "#rrggbb" (or "rrggbb") or an HTML colour name; null when it is none. */
    public Color parseColor(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        // The style sheet's parser handles hex codes and HTML colour names.
        return COLOR_PARSER.stringToColor(value.trim());
    }

    public Color stringToColor(String value) {
        return parseColor(value);
    }

    /** The colour as "#rrggbb". */
    public String colorToString(Color color) {
        return EditorUtils.colorToString(color);
    }

    public float getScaleForUIElements() {
        return scaleForUIElements;
    }

    public boolean isScaleForUIElementsSet() {
        return scaleForUIElementsSet;
    }

    // F. Rulers

    /**
     * Shows the ruler guide, a vertical line over the visual pane at x (in the pane's
     * coordinates, as the horizontal ruler uses them); a negative x hides it.
     */
    public void showRulerGuide(int x) {
        // The line is created once, in the drag layer above all other content.
        rulerGuide = x;
        if (rulerGuideLine == null) {
            rulerGuideLine = new OrientationLine();
            rulerGuideLine.setOrientation(OrientationLine.VERTICAL);
            getLayeredPane().add(rulerGuideLine, JLayeredPane.DRAG_LAYER);
        }
        // Shown only for a non-negative x, and only while the visual pane is on screen.
        boolean shown = x >= 0 && editorScrollPane.isShowing();
        if (shown) {
            Rectangle area = SwingUtilities.convertRectangle(editorScrollPane.getViewport(),
                    new Rectangle(editorScrollPane.getViewport().getSize()), getLayeredPane());
            // x is converted from the pane's coordinates to the layered pane's, and the line is
            // hidden when that point falls outside the viewport, that is, when it is scrolled out
            // of view; the line is 3 pixels wide, centred on the point.
            int at = SwingUtilities.convertPoint(editorPane, x, 0, getLayeredPane()).x;
            shown = at >= area.x && at < area.x + area.width;
            rulerGuideLine.setBounds(at - 1, area.y, 3, area.height);
        }
        rulerGuideLine.setVisible(shown);
        getLayeredPane().repaint();
    }

    public void adjustRightIndent(int delta) {
        // Deltas add up across drags until applyRulerChanges uses and clears them.
        rightIndentDelta += delta;
    }

    public void adjustLeftIndent(int delta) {
        leftIndentDelta += delta;
    }

    public void adjustMarker(int delta) {
        markerOffset += delta;
    }

    public void adjustFirstLineIndent(int delta) {
        firstLineIndentDelta += delta;
    }

    /** Applies the indents dragged on the ruler to the selected paragraphs (CSS margins in points, the unit of the StyleConstants indents the ruler shows). */
    public void applyRulerChanges() {
        HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
        StyleSheet sheet = doc.getStyleSheet();
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        // Visits each paragraph from the selection start to the last selected character, or only
        // the caret's paragraph when nothing is selected. Each step jumps to the paragraph's end,
        // and the break guards against a paragraph that would not move pos forward.
        for (int pos = start; pos <= Math.max(start, end - 1);) {
            Element paragraph = doc.getParagraphElement(pos);
            // The indents come from the paragraph's view, whose attributes hold the effective
            // indent, CSS included; a delta of zero changes nothing.
            AttributeSet attrs = EditorUtils.getViewForElement(paragraph, editorPane).getAttributes();
            MutableAttributeSet changed = new SimpleAttributeSet();
            addIndent(sheet, changed, CSS.Attribute.MARGIN_LEFT, StyleConstants.getLeftIndent(attrs), leftIndentDelta);
            addIndent(sheet, changed, CSS.Attribute.MARGIN_RIGHT, StyleConstants.getRightIndent(attrs), rightIndentDelta);
            addIndent(sheet, changed, CSS.Attribute.TEXT_INDENT, StyleConstants.getFirstLineIndent(attrs), firstLineIndentDelta);
            // Paragraphs with no delta to apply are not touched, so no empty undo step appears.
            if (changed.getAttributeCount() > 0) {
                // A length of zero still sets the attributes of the paragraph that holds the
                // offset.
                doc.setParagraphAttributes(paragraph.getStartOffset(), 0, changed, false);
            }
            if (paragraph.getEndOffset() <= pos) {
                break;
            }
            pos = paragraph.getEndOffset();
        }
        // The deltas are reset, the guide is hidden and the ruler markers are read again from the
        // changed paragraph.
        leftIndentDelta = 0;
        rightIndentDelta = 0;
        firstLineIndentDelta = 0;
        showRulerGuide(-1);
        updateRulerMargins((EditorDocument) doc);
    }

    private static void addIndent(StyleSheet sheet, MutableAttributeSet attrs, CSS.Attribute key, float current, int delta) {
        if (delta != 0) {
            // The new value is the current indent plus the delta, rounded, not below zero, in
            // points: a left indent of 18 moved by 12 gives 30pt, and 18 moved by -30 gives 0pt.
            sheet.addCSSAttribute(attrs, key, Math.max(0, Math.round(current + delta)) + "pt");
        }
    }

    /** Sets the ruler's markers to the indents of the paragraph at the caret of the document's pane. */
    public void updateRulerMargins(EditorDocument document) {
        rulerDocument = document;
        // The document is recorded even when nothing is drawn; nothing is measured without a
        // ruler, for another document, or before the pane has a width.
        if (horizontalRuler == null || document != editorPane.getDocument() || editorPane.getWidth() <= 0) {
            return;
        }
        Element paragraph = document.getParagraphElement(editorPane.getCaretPosition());
        java.awt.Insets in = editorPane.getInsets();
        Rectangle area = new Rectangle(in.left, in.top, editorPane.getWidth() - in.left - in.right,
                editorPane.getHeight() - in.top - in.bottom);
        java.awt.Shape a = area;
        // A read lock, because the view tree is walked while the document must not change.
        document.readLock();
        try {
            // the allocation of the paragraph's view, as the text UI finds it for modelToView
            View view = editorPane.getUI().getRootView(editorPane);
            // The root view is sized to the pane's inner area first, so the child allocations
            // match the current layout.
            view.setSize(area.width, area.height);
            // Each step picks the child view that holds the paragraph's start and narrows the
            // allocation to it, until the paragraph's own view is reached or no child covers the
            // offset.
            while (a != null && view != null && view.getElement() != paragraph) {
                int i = view.getViewIndex(paragraph.getStartOffset(), Position.Bias.Forward);
                boolean child = i >= 0 && i < view.getViewCount();
                a = child ? view.getChildAllocation(i, a) : null;
                view = child ? view.getView(i) : null;
            }
            if (a != null && view != null) {
                Rectangle box = a.getBounds();
                AttributeSet attrs = view.getAttributes();
                // The markers are in pane coordinates: the left edge of the paragraph's box plus
                // its left indent, the first line indented from that, and the right edge minus the
                // right indent.
                int left = box.x + Math.round(StyleConstants.getLeftIndent(attrs));
                horizontalRuler.setLeftMarker(left);
                horizontalRuler.setFirstLineIndent(left + Math.round(StyleConstants.getFirstLineIndent(attrs)));
                horizontalRuler.setRightEdge(box.x + box.width - Math.round(StyleConstants.getRightIndent(attrs)));
                horizontalRuler.setMarkerOffset(left);
                horizontalRuler.repaint();
            }
        } finally {
            document.readUnlock();
        }
    }

    // H. Printing

    public Dimension getDefaultPrintPreviewDimension() {
        return defaultPrintPreviewDimension;
    }

    public PageFormat getDefaultPrintPageFormat() {
        return defaultPrintPageFormat;
    }

    /** Sets the page format of printing and print preview; the visual pane's page view follows it. */
    public void setDefaultPrintPageFormat(PageFormat pageFormat) {
        defaultPrintPageFormat = pageFormat;
        // The visual pane receives the format and is laid out again.
        editorPane.setPageFormat(pageFormat);
        relayoutVisualPane();
    }

    /** The format pages are printed in: the one set, else the default page of the printer. */
    PageFormat getPrintPageFormat() {
        // Falls back to the printer job's default page when no format has been set.
        return defaultPrintPageFormat != null ? defaultPrintPageFormat : PrinterJob.getPrinterJob().defaultPage();
    }

    /** Lays the visual pane out anew (after a change of the page format or of the page margins' visibility). */
    private void relayoutVisualPane() {
        // Every composite view is told, bottom-up, that its preferences changed, so the next
        // layout recomputes their sizes; revalidate and repaint then carry it out.
        invalidateLayout(editorPane.getUI().getRootView(editorPane));
        editorPane.revalidate();
        editorPane.repaint();
    }

    private static void invalidateLayout(View view) {
        // Children come first; leaf views are skipped.
        for (int i = 0; i < view.getViewCount(); i++) {
            invalidateLayout(view.getView(i));
        }
        if (view.getViewCount() > 0) {
            view.preferenceChanged(null, true, true);
        }
    }

    /** The JDK's PostScript print service writing into out; null when the JDK has none. */
    private static StreamPrintService postScriptService(OutputStream out) {
        // Returns the service of the first PostScript stream factory for printable jobs, or null
        // when none is installed.
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript");
        return factories.length == 0 ? null : factories[0].getPrintService(out);
    }

    /** The page setup: edits the page format in the JDK's page dialog. */
    void openPageSetupDialog() {
        PrinterJob job = PrinterJob.getPrinterJob();
        // With no printer installed, a PostScript stream service writing into a discarded buffer
        // gives the page dialog a service to work with.
        if (PrinterJob.lookupPrintServices().length == 0) {
            StreamPrintService service = postScriptService(new ByteArrayOutputStream());
            if (service != null) {
                try {
                    job.setPrintService(service);
                } catch (PrinterException e) {
                    // the dialog then says that there is no printer
                }
            }
        }
        PageFormat current = getPrintPageFormat();
        // pageDialog returns the same object when cancelled, so only a different object means that
        // a new format was chosen.
        PageFormat chosen = job.pageDialog(current);
        if (chosen != current) {
            setDefaultPrintPageFormat(chosen);
        }
    }

    /** The print preview: the document in pages, in the print preview window. */
    void openPrintPreview() {
        Window window = SwingUtilities.getWindowAncestor(this);
        String title = getTranslatedString("Print preview");
        // The preview dialog is owned by the editor's dialog or frame and is not modal.
        EditorDialog dialog = window instanceof Dialog ? new EditorDialog(this, (Dialog) window, title, false)
                : new EditorDialog(this, JOptionPane.getFrameForComponent(this), title, false);
        dialog.setPagePrinter(new PagePrinter(editorPane, getPrintPageFormat()));
        dialog.setVisible(true);
    }

    /** Prints the document: on a printer if one is installed, else into a PostScript file. */
    void printDocument() {
        PrinterJob job = PrinterJob.getPrinterJob();
        // The PagePrinter lays out the visual pane in the chosen page format, and its own format
        // is passed to the job.
        PagePrinter printer = new PagePrinter(editorPane, getPrintPageFormat());
        job.setPrintable(printer, printer.getPageFormat());
        File file = null;
        OutputStream out = null;
        try {
            if (PrinterJob.lookupPrintServices().length > 0) {
                // When printers are installed, the print dialog decides; cancelling returns, and
                // the finally block still resets printingHost and ends the preview.
                if (!job.printDialog()) {
                    return;
                }
            } else {
                if (currentFile != null) {
                    // The PostScript file sits beside the current file with its extension
                    // replaced: report.html becomes report.ps, and a name with no dot, or only a
                    // leading dot, just gets .ps added. A new document prints to a temporary file
                    // instead.
                    String name = currentFile.getName();
                    int dot = name.lastIndexOf('.');
                    file = new File(currentFile.getAbsoluteFile().getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".ps");
                } else {
                    file = File.createTempFile("document", ".ps");
                }
                out = new FileOutputStream(file);
                StreamPrintService service = postScriptService(out);
                // Without a PostScript service, the status bar says so and nothing is printed.
                if (service == null) {
                    setStatusMessage(getTranslatedString("No printer"));
                    return;
                }
                job.setPrintService(service);
            }
            job.setJobName(currentFile != null ? currentFile.getName() : getTranslatedString("Document"));
            // printingHost stays true only while job.print runs.
            printingHost = true;
            job.print();
            setStatusMessage(file == null ? getTranslatedString("Printed")
                    : getTranslatedString("Printed to") + " " + file.getPath());
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(this, e.toString());
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.toString());
        } finally {
            printingHost = false;
            printer.endPreview();
            // The file stream is closed whether or not printing succeeded.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the status bar names the file already
                }
            }
        }
    }

    // G. Undo / redo and editor state

    private void updateUndoRedoState() {
        // Nothing happens until both actions exist.
        if (undoAction != null && redoAction != null) {
            undoAction.updateUndoState();
            redoAction.updateRedoState();
        }
    }

    /** Brings the panes, the tool bars, the selection data and the actions up to date (after an undo or redo). */
    public void refreshEditorState() {
        updateToolState();
        editorPane.revalidate();
        editorPane.repaint();
        sourcePane.repaint();
    }

    /** Brings the tool bars, the selected element and view and the undo actions up to date with the caret. */
    private void updateToolState() {
        updatingState = true;
        try {
            HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
            int start = editorPane.getSelectionStart();
            boolean selection = editorPane.getSelectionEnd() > start;
            // The element and the view at the selection start, which dialogs and renderers read
            // through the public fields.
            selectedElement = doc.getCharacterElement(start);
            selectedView = leafViewAt(start);
            // the tool bar shows the attributes typing would use: those of the selection or of the character before the caret
            AttributeSet attrs = doc.getCharacterElement(selection ? start : Math.max(0, start - 1)).getAttributes();
            if (boldButton != null) {
                boldButton.setSelected(StyleConstants.isBold(attrs));
                italicButton.setSelected(StyleConstants.isItalic(attrs));
                underlineButton.setSelected(StyleConstants.isUnderline(attrs));
            }
            Object family = attrs.getAttribute(CSS.Attribute.FONT_FAMILY);
            // Set while updatingState is raised, so the combos' action listeners do not apply
            // these values back to the text; a run without a CSS font size shows an empty size
            // box.
            fontFamilyCombo.setSelectedItem(family == null ? null : family.toString());
            fontSizeCombo.setSelectedItem(attrs.getAttribute(CSS.Attribute.FONT_SIZE) == null ? null
                    : "" + StyleConstants.getFontSize(attrs));
        } finally {
            updatingState = false;
        }
        updateUndoRedoState();
    }

    private View leafViewAt(int pos) {
        // Descends from the root into the child that holds pos until it reaches a leaf or gets an
        // index outside the children.
        View view = editorPane.getUI().getRootView(editorPane);
        while (view != null && view.getViewCount() > 0) {
            int index = view.getViewIndex(pos, Position.Bias.Forward);
            if (index < 0 || index >= view.getViewCount()) {
                break;
            }
            view = view.getView(index);
        }
        return view;
    }

    private void updateActionStates() {
        // Visual actions work only on the Design tab, and table actions additionally need
        // tableItemsEnabled; the font combos also follow the Design tab.
        boolean visual = getEditorState() == STATE_VISUAL;
        for (int i = 0; i < visualActions.size(); i++) {
            Action a = (Action) visualActions.elementAt(i);
            a.setEnabled(visual && (tableItemsEnabled || !tableActions.contains(a)));
        }
        fontFamilyCombo.setEnabled(visual);
        fontSizeCombo.setEnabled(visual);
    }

    // I. Find, replace, special characters, locations

    private FindDialog findDialog;
    private JTextComponent findDialogTarget;
    private javax.swing.text.Document findDialogDocument;
    private FindReplaceDialog replaceDialog;
    private CharacterMapDialog characterMapDialog;

    /** The frame that owns the editor's dialogs (a hidden shared frame when the editor is in none). */
    Frame getDialogOwnerFrame() {
        return JOptionPane.getFrameForComponent(this);
    }

    /** Edit > Find: the find dialog on the pane being edited (visual or source), not modal. */
    public void openFindDialog() {
        JTextComponent target = getSelectedEditorComponent();
        if (target == null)
            target = getInternalJEditorPane();
        // The dialog is created once and reused.
        if (findDialog == null)
            findDialog = new FindDialog(getDialogOwnerFrame(), false);
        // setTextComponent registers listeners on the pane and its document: only once for each
        if (target != findDialogTarget || target.getDocument() != findDialogDocument) {
            findDialog.setTextComponent(target);
            findDialogTarget = target;
            findDialogDocument = target.getDocument();
        }
        findDialog.setVisible(true);
    }

    /** Edit > Replace: find and replace in the visual pane, not modal; it edits the document itself. */
    public void openReplaceDialog() {
        if (replaceDialog == null)
            replaceDialog = new FindReplaceDialog(getDialogOwnerFrame(), false);
        // Always the visual pane, even when called from another tab.
        replaceDialog.setTarget(getInternalJEditorPane());
        replaceDialog.setVisible(true);
    }

    /** Insert > Special character: the character map, set to the font at the caret. */
    public void openCharacterMapDialog() {
        // the dialog builds its grid of glyphs per font: keep it
        if (characterMapDialog == null)
            characterMapDialog = new CharacterMapDialog(getDialogOwnerFrame(), true);
        // The map is modal, so setVisible returns only after it closes; the focus then goes back
        // to the visual pane.
        characterMapDialog.selectCurrentFont(this);
        characterMapDialog.setVisible(true);
        getInternalJEditorPane().requestFocus();
    }

    /**
     * Inserts a character at the caret of the visual pane (in place of the selection). When the
     * font differs from the one at the caret, the character gets that font's family (CSS
     * font-family, written as a span's style).
     * @param ch the character's code
     * @param font the font it was chosen in; null for the font at the caret
     */
    public void insertCharacter(int ch, Font font) {
        JEditorPane pane = getInternalJEditorPane();
        // Negative codes, a read-only pane or a document that is not HTML are ignored.
        if (ch < 0 || !pane.isEditable() || !(pane.getDocument() instanceof HTMLDocument))
            return;
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        // A code point outside the BMP gives two chars, and the length used below accounts for
        // that.
        String text = new String(Character.toChars(ch));
        int start = pane.getSelectionStart();
        pane.replaceSelection(text);
        if (font == null)
            return;
        // The font at the start of the inserted text decides: if it has the same family, in any
        // letter case, the character stays as typed.
        Font atCaret = doc.getFont(doc.getCharacterElement(start).getAttributes());
        if (atCaret != null && atCaret.getFamily().equalsIgnoreCase(font.getFamily()))
            return;
        SimpleAttributeSet family = new SimpleAttributeSet();
        doc.getStyleSheet().addCSSAttribute(family, CSS.Attribute.FONT_FAMILY, font.getFamily());
        // Only the inserted text gets the family, and the caret is placed after it.
        doc.setCharacterAttributes(start, text.length(), family, false);
        pane.setCaretPosition(start + text.length());
    }

    /** File > Open location: asks for a URL and opens it; nothing when cancelled. */
    public void openLocationDialog() {
        TextInputDialog dialog = new TextInputDialog(getDialogOwnerFrame(), true);
        dialog.setSize(450, 130);   // the dialog lays out by hand (null layout) and sets no size
        dialog.setVisible(true);
        // A null input means the dialog was cancelled.
        String url = dialog.getNormalizedInput();
        if (url != null)
            openLocation(url);
    }

    // J. Tables, cells, borders

    /** File chooser of the table and cell dialogs' background picture, made on first use. */
    private JFileChooser tablePictureChooser;

    // elements at the caret

    private HTMLDocument htmlDocument() {
        return (HTMLDocument) getInternalJEditorPane().getDocument();
    }

    private static boolean hasTag(Element e, HTML.Tag tag) {
        // Null-safe, so a missing parent or child simply does not match.
        return e != null && tagOf(e) == tag;
    }

    private static boolean isTableCell(Element e) {
        return hasTag(e, HTML.Tag.TD) || hasTag(e, HTML.Tag.TH);
    }

    /** The innermost element with the tag around the caret, or null. */
    Element getElementAtCaret(HTML.Tag tag) {
        return getEnclosingElement(getInternalJEditorPane().getCaretPosition(), tag);
    }

    /** The table cell (TD or TH) around the caret, or null. */
    Element getTableCell() {
        return getEnclosingElement(getInternalJEditorPane().getCaretPosition(), HTML.Tag.TD, HTML.Tag.TH);
    }

    private static Element enclosingTable(Element e) {
        // Walks up to the nearest TABLE, and gives null outside a table.
        while (e != null && !hasTag(e, HTML.Tag.TABLE))
            e = e.getParentElement();
        return e;
    }

    private static Element childWithTag(Element parent, HTML.Tag tag) {
        for (int i = 0; i < parent.getElementCount(); i++)
            if (hasTag(parent.getElement(i), tag))
                return parent.getElement(i);
        return null;
    }

    /** The rows of a table (TR children). */
    private static Vector tableRows(Element table) {
        Vector rows = new Vector();
        // Only direct TR children count.
        for (int i = 0; i < table.getElementCount(); i++)
            if (hasTag(table.getElement(i), HTML.Tag.TR))
                rows.add(table.getElement(i));
        return rows;
    }

    private static int cellSpan(Element cell, HTML.Attribute key) {
        // A missing, non-numeric or below-one value counts as 1: "3" gives 3, while "0" or "x"
        // gives 1.
        Object v = cell.getAttributes().isDefined(key) ? cell.getAttributes().getAttribute(key) : null;
        try {
            return v == null ? 1 : Math.max(1, Integer.parseInt(v.toString().trim()));
        } catch (NumberFormatException ex) {
            return 1;
        }
    }

    /** Column where a cell starts, counting the column spans of the cells before it in its row. */
    private static int columnOf(Element cell) {
        // Example: in a row whose first cell spans 2 columns, the third cell starts at column 3 (2
        // + 1). Row spans from the rows above are not counted.
        Element row = cell.getParentElement();
        int col = 0;
        for (int i = 0; i < row.getElementCount() && row.getElement(i) != cell; i++)
            if (isTableCell(row.getElement(i)))
                col += cellSpan(row.getElement(i), HTML.Attribute.COLSPAN);
        return col;
    }

    /** The cell of a row that covers a column, or null when the row is shorter. */
    private static Element cellAtColumn(Element row, int column) {
        // Example with spans 2, 1 and 1: column 1 falls in the first cell, column 3 in the third,
        // and column 4 in none.
        int col = 0;
        for (int i = 0; i < row.getElementCount(); i++) {
            Element c = row.getElement(i);
            if (!isTableCell(c))
                continue;
            col += cellSpan(c, HTML.Attribute.COLSPAN);
            if (column < col)
                return c;
        }
        return null;
    }

    private static int columnCount(Element row) {
        // The sum of the column spans of the row's cells.
        int n = 0;
        for (int i = 0; i < row.getElementCount(); i++)
            if (isTableCell(row.getElement(i)))
                n += cellSpan(row.getElement(i), HTML.Attribute.COLSPAN);
        return n;
    }

    /** Child indexes from the root to an element: survives the changes made inside it. */
    private static int[] elementPath(Element e) {
        Vector v = new Vector();
        // A structural edit can replace Element objects, so code that edits a table records this
        // path first and finds the element again by position afterwards.
        for (; e.getParentElement() != null; e = e.getParentElement())
            v.add(0, Integer.valueOf(childIndex(e.getParentElement(), e)));
        int[] path = new int[v.size()];
        for (int i = 0; i < path.length; i++)
            path[i] = ((Integer) v.get(i)).intValue();
        return path;
    }

    private static int childIndex(Element parent, Element child) {
        for (int i = 0; i < parent.getElementCount(); i++)
            if (parent.getElement(i) == child)
                return i;
        return -1;
    }

    private Element elementOnPath(int[] path) {
        Element e = htmlDocument().getDefaultRootElement();
        // Returns null when one of the indexes no longer exists.
        for (int i = 0; i < path.length && e != null; i++)
            e = path[i] < e.getElementCount() ? e.getElement(path[i]) : null;
        return e;
    }

    private static String emptyCells(int n) {
        StringBuffer b = new StringBuffer();
        // n empty TD cells; for example 2 gives <td></td><td></td>.
        for (int i = 0; i < n; i++)
            b.append("<td></td>");
        return b.toString();
    }

    private void tableCommandFailed(Exception ex) {
        // The stack trace goes to the error stream and the look and feel signals the failure; the
        // document keeps whatever changes were made before it.
        ex.printStackTrace();
        UIManager.getLookAndFeel().provideErrorFeedback(getInternalJEditorPane());
    }

    // writing attributes back

    /**
     * Replaces the attributes of an element with the given ones (NameAttribute included) as one
     * undoable change, and rebuilds the views of the element.
     */
    void replaceElementAttributes(Element elem, AttributeSet attrs) {
        EditorDocument doc = (EditorDocument) getInternalJEditorPane().getDocument();
        Element parent = elem.getParentElement();
        // The element's index in its parent is needed for the ElementEdit that rebuilds its view.
        int index = parent == null ? 0 : childIndex(parent, elem);
        doc.lockForWrite();
        try {
            // One CHANGE event holds both edits, so the whole replacement undoes as one step.
            AbstractDocument.DefaultDocumentEvent change = doc.new DefaultDocumentEvent(elem.getStartOffset(),
                    elem.getEndOffset() - elem.getStartOffset(), DocumentEvent.EventType.CHANGE);
            // The attribute edit is created before the element changes, because it records the
            // element's current attributes as the ones to restore.
            change.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(elem, attrs.copyAttributes(), true));
            // The document's elements are mutable attribute sets: all old attributes are removed,
            // then the new set is added as a whole.
            MutableAttributeSet target = (MutableAttributeSet) elem;
            target.removeAttributes(target.copyAttributes());
            target.addAttributes(attrs);
            // the element replaces itself: the views of the parent make new views for it
            if (parent != null)
                change.addEdit(new AbstractDocument.ElementEdit(parent, index, new Element[] {elem}, new Element[] {elem}));
            change.end();
            // Document listeners and undo listeners are called last-added first, as
            // AbstractDocument does; the undo event reaches visualUndoListener, and through it the
            // history or an open compound edit.
            DocumentListener[] listeners = doc.getDocumentListeners();
            for (int i = listeners.length - 1; i >= 0; i--)
                listeners[i].changedUpdate(change);
            UndoableEditEvent undo = new UndoableEditEvent(doc, change);
            UndoableEditListener[] undoListeners = doc.getUndoableEditListeners();
            for (int i = undoListeners.length - 1; i >= 0; i--)
                undoListeners[i].undoableEditHappened(undo);
        } finally {
            doc.unlockForWrite();
        }
        getInternalJEditorPane().repaint();
    }

    private JFileChooser tablePictureChooser() {
        // Shared by the table and cell dialogs, so both open in the folder used last.
        if (tablePictureChooser == null)
            tablePictureChooser = new EditorFileChooser();
        return tablePictureChooser;
    }

    TableEditorDialog createTableEditorDialog() {
        Window w = getDialogOwner();
        // Owned by the editor's dialog when the editor sits in one, otherwise by its frame or the
        // shared hidden frame; the dialog is modal.
        TableEditorDialog d = w instanceof Dialog ? new TableEditorDialog((Dialog) w, true)
                : new TableEditorDialog(JOptionPane.getFrameForComponent(this), true);
        d.setEditor(this);
        d.setFileChooser(tablePictureChooser());
        return d;
    }

    TableCellDialog createTableCellDialog() {
        Window w = getDialogOwner();
        TableCellDialog d = w instanceof Dialog ? new TableCellDialog((Dialog) w, true)
                : new TableCellDialog(JOptionPane.getFrameForComponent(this), true);
        d.setEditor(this);
        d.setFileChooser(tablePictureChooser());
        return d;
    }

    AttributesDialog createBorderDialog() {
        Window w = getDialogOwner();
        AttributesDialog d = w instanceof Dialog ? new AttributesDialog((Dialog) w, true)
                : new AttributesDialog(JOptionPane.getFrameForComponent(this), true);
        d.setEditor(this);
        return d;
    }

    // the dialogs

    /** Asks for the table's properties and inserts a table of rows x columns empty cells after the paragraph at the caret. */
    public void insertTable(int rows, int columns) {
        TableEditorDialog d = createTableEditorDialog();
        SimpleAttributeSet initial = new SimpleAttributeSet();
        initial.addAttribute(StyleConstants.NameAttribute, HTML.Tag.TABLE);
        // A new table starts in the dialog with BORDER 1.
        initial.addAttribute(HTML.Attribute.BORDER, "1");
        d.loadAttributes(initial);
        d.setCaptionSelection(null);
        d.setVisible(true);
        // Null means the dialog was cancelled, and nothing is inserted.
        AttributeSet attrs = d.buildAttributes();
        if (attrs == null)
            return;
        HTMLDocument doc = htmlDocument();
        // Plain table markup is inserted first; the dialog's attributes are then put on the table
        // element, so they are stored as that element's attributes.
        StringBuffer html = new StringBuffer("<table>");
        for (int r = 0; r < rows; r++)
            html.append("<tr>").append(emptyCells(columns)).append("</tr>");
        html.append("</table>");
        try {
            Element paragraph = doc.getParagraphElement(getInternalJEditorPane().getCaretPosition());
            Element parent = paragraph.getParentElement();
            int index = childIndex(parent, paragraph);
            int[] parentPath = elementPath(parent);
            // The table goes after the caret's paragraph, and the parent is found again by its
            // path because the insertion rebuilds it.
            doc.insertAfterEnd(paragraph, html.toString());
            parent = elementOnPath(parentPath);
            Element table = null;
            // The new table is the first TABLE among the siblings after the paragraph.
            for (int i = index + 1; table == null && i < parent.getElementCount(); i++)
                if (hasTag(parent.getElement(i), HTML.Tag.TABLE))
                    table = parent.getElement(i);
            // Each further edit finds the table again by its path.
            int[] tablePath = elementPath(table);
            replaceElementAttributes(table, attrs);
            writeTableCaption(elementOnPath(tablePath), d.descriptionText, d.getCaption());
            getInternalJEditorPane().setCaretPosition(elementOnPath(tablePath).getStartOffset());
        } catch (Exception ex) {
            tableCommandFailed(ex);
        }
    }

    /** Opens TableEditorDialog on the table at the caret; OK writes the attributes and caption back. */
    public void openTablePropertiesDialog() {
        Element table = getElementAtCaret(HTML.Tag.TABLE);
        if (table == null)
            return;
        TableEditorDialog d = createTableEditorDialog();
        // The dialog starts from the table's attributes and from the caption's trimmed text and
        // ALIGN.
        d.loadAttributes(table.getAttributes());
        Element caption = childWithTag(table, HTML.Tag.CAPTION);
        if (caption != null) {
            try {
                d.setDescription(htmlDocument().getText(caption.getStartOffset(),
                        caption.getEndOffset() - caption.getStartOffset()).trim());
            } catch (BadLocationException ex) {
                tableCommandFailed(ex);
            }
            d.setCaptionSelection((String) caption.getAttributes().getAttribute(HTML.Attribute.ALIGN));
        } else {
            d.setCaptionSelection(null);
        }
        d.setVisible(true);
        AttributeSet attrs = d.buildAttributes();
        if (attrs == null)
            return;
        // The path is taken before the attributes are replaced, and the table is found again
        // through it for the caption.
        int[] tablePath = elementPath(table);
        replaceElementAttributes(table, attrs);
        try {
            writeTableCaption(elementOnPath(tablePath), d.descriptionText, d.getCaption());
        } catch (Exception ex) {
            tableCommandFailed(ex);
        }
    }

    /** Sets, changes or removes the CAPTION of a table: text empty removes it; align empty leaves the default. */
    void writeTableCaption(Element table, String text, String align) throws BadLocationException, IOException {
        HTMLDocument doc = htmlDocument();
        Element caption = childWithTag(table, HTML.Tag.CAPTION);
        if (text == null || text.trim().length() == 0) {
            if (caption != null)
                doc.removeElement(caption);
            return;
        }
        // The text is escaped because it is inserted as HTML.
        String escaped = escapeText(text.trim());
        int[] tablePath = elementPath(table);
        if (caption == null) {
            // A new caption is placed first inside the table.
            doc.insertAfterStart(table, "<caption>" + escaped + "</caption>");
        } else {
            String old = doc.getText(caption.getStartOffset(), caption.getEndOffset() - caption.getStartOffset()).trim();
            // An unchanged text is not written again, so no needless undo step appears.
            if (!old.equals(text.trim()))
                doc.setInnerHTML(caption, escaped);
        }
        // The caption is found again through the table's path, since the insertion may have
        // replaced it; its ALIGN is then set or removed, and written only if the attributes
        // actually changed.
        caption = childWithTag(elementOnPath(tablePath), HTML.Tag.CAPTION);
        SimpleAttributeSet attrs = new SimpleAttributeSet(caption.getAttributes());
        if (align == null || align.length() == 0)
            attrs.removeAttribute(HTML.Attribute.ALIGN);
        else
            attrs.addAttribute(HTML.Attribute.ALIGN, align);
        if (!attrs.isEqual(caption.getAttributes()))
            replaceElementAttributes(caption, attrs);
    }

    /** Opens TableCellDialog on the cell at the caret; OK writes its attributes back (TH or TD included). */
    public void openTableCellDialog() {
        Element cell = getTableCell();
        if (cell == null)
            return;
        TableCellDialog d = createTableCellDialog();
        // Tells the dialog whether the cell is a TH, so its result can keep the cell type or
        // change it.
        d.headerCell = hasTag(cell, HTML.Tag.TH);
        d.loadAttributes(cell.getAttributes());
        d.setVisible(true);
        AttributeSet attrs = d.buildAttributes();
        if (attrs != null)
            replaceElementAttributes(cell, attrs);
    }

    /** Opens AttributesDialog (borders per side) on the cell at the caret, else on the paragraph. */
    public void openBorderDialog() {
        Element elem = getTableCell();
        // Outside a table, the border dialog edits the caret's paragraph.
        if (elem == null)
            elem = htmlDocument().getParagraphElement(getInternalJEditorPane().getCaretPosition());
        AttributesDialog d = createBorderDialog();
        d.setAttributes(elem.getAttributes(), elem);
        d.setVisible(true);
        AttributeSet attrs = d.getAttributes();
        if (attrs != null)
            replaceElementAttributes(elem, attrs);
    }

    // table structure

    /** Inserts a row of empty cells above or below the row at the caret. */
    public void insertTableRow(boolean below) {
        Element cell = getTableCell();
        if (cell == null)
            return;
        Element row = cell.getParentElement();
        // The new row gets as many cells as the current row's column spans add up to, and at least
        // one: a row with spans 2 and 1 gives a new row of 3 cells.
        String html = "<tr>" + emptyCells(Math.max(1, columnCount(row))) + "</tr>";
        try {
            if (below)
                htmlDocument().insertAfterEnd(row, html);
            else
                htmlDocument().insertBeforeStart(row, html);
        } catch (Exception ex) {
            tableCommandFailed(ex);
        }
    }

    /** Deletes the row at the caret (the table with its last row). */
    public void deleteTableRow() {
        Element cell = getTableCell();
        if (cell == null)
            return;
        Element row = cell.getParentElement();
        Element table = enclosingTable(row);
        // Removing the last row removes the whole table, so no empty table is left.
        htmlDocument().removeElement(tableRows(table).size() > 1 ? row : table);
    }

    /** Inserts a column of empty cells left or right of the column at the caret. */
    public void insertTableColumn(boolean right) {
        Element cell = getTableCell();
        if (cell == null)
            return;
        // Left inserts before the cell's first column and right after its last one: for a cell at
        // column 1 spanning 2 columns, right inserts after column 2.
        int column = right ? columnOf(cell) + cellSpan(cell, HTML.Attribute.COLSPAN) - 1 : columnOf(cell);
        // The table is found again by its path for every row, since each insertion rebuilds part
        // of it; the row count is taken once beforehand.
        int[] tablePath = elementPath(enclosingTable(cell));
        int rows = tableRows(enclosingTable(cell)).size();
        try {
            for (int r = 0; r < rows; r++) {
                Element row = (Element) tableRows(elementOnPath(tablePath)).get(r);
                Element at = cellAtColumn(row, column);
                // A row too short to reach the column gets its new cell at the end, or as its
                // first cell when it has none.
                if (at == null) {
                    Element last = null;
                    for (int i = 0; i < row.getElementCount(); i++)
                        if (isTableCell(row.getElement(i)))
                            last = row.getElement(i);
                    if (last == null)
                        htmlDocument().insertAfterStart(row, emptyCells(1));
                    else
                        htmlDocument().insertAfterEnd(last, emptyCells(1));
                } else if (right) {
                    // A cell in another row that spans the column gets the new cell beside it and
                    // keeps its own span.
                    htmlDocument().insertAfterEnd(at, emptyCells(1));
                } else {
                    htmlDocument().insertBeforeStart(at, emptyCells(1));
                }
            }
        } catch (Exception ex) {
            tableCommandFailed(ex);
        }
    }

    /** Deletes the column at the caret; a cell spanning it loses one column of span; the table with its last column. */
    public void deleteTableColumn() {
        Element cell = getTableCell();
        if (cell == null)
            return;
        int column = columnOf(cell);
        Element table = enclosingTable(cell);
        int[] tablePath = elementPath(table);
        // The widest row decides; a table with at most one column is removed as a whole.
        int columns = 0;
        Vector rows = tableRows(table);
        for (int r = 0; r < rows.size(); r++)
            columns = Math.max(columns, columnCount((Element) rows.get(r)));
        if (columns <= 1) {
            htmlDocument().removeElement(table);
            return;
        }
        // Rows are handled from the last one up, so removing a row does not shift the index of a
        // row still to be processed.
        for (int r = rows.size() - 1; r >= 0; r--) {
            Element row = (Element) tableRows(elementOnPath(tablePath)).get(r);
            Element at = cellAtColumn(row, column);
            if (at == null)
                continue;
            int span = cellSpan(at, HTML.Attribute.COLSPAN);
            // A spanning cell shrinks instead of being removed: span 2 loses its COLSPAN, and span
            // 3 becomes 2.
            if (span > 1) {
                SimpleAttributeSet attrs = new SimpleAttributeSet(at.getAttributes());
                if (span == 2)
                    attrs.removeAttribute(HTML.Attribute.COLSPAN);
                else
                    attrs.addAttribute(HTML.Attribute.COLSPAN, String.valueOf(span - 1));
                replaceElementAttributes(at, attrs);
            } else if (columnCount(row) <= 1) {
                // A row left with a single column is removed rather than emptied.
                htmlDocument().removeElement(row);
            } else {
                htmlDocument().removeElement(at);
            }
        }
    }

    /** Deletes the table at the caret. */
    public void deleteTable() {
        Element table = getElementAtCaret(HTML.Tag.TABLE);
        if (table != null)
            htmlDocument().removeElement(table);
    }

    /**
     * Merges the selected cells of the caret's row (EditorDocument.selectedCells), or the cell at
     * the caret with the next one, into the leftmost: its column span grows by theirs and their
     * text is appended to it.
     */
    public void mergeTableCells() {
        Element cell = getTableCell();
        if (cell == null)
            return;
        Element row = cell.getParentElement();
        Vector merged = new Vector();
        // Selected cells count only in the caret's row, taken in row order.
        Vector selected = ((EditorDocument) htmlDocument()).selectedCells;
        for (int i = 0; i < row.getElementCount(); i++)
            if (selected.contains(row.getElement(i)))
                merged.add(row.getElement(i));
        // With fewer than two selected cells there, the caret's cell merges with the next cell, if
        // there is one.
        if (merged.size() < 2) {
            merged.clear();
            int index = childIndex(row, cell);
            if (index + 1 >= row.getElementCount() || !isTableCell(row.getElement(index + 1)))
                return;
            merged.add(cell);
            merged.add(row.getElement(index + 1));
        }
        HTMLDocument doc = htmlDocument();
        Element first = (Element) merged.get(0);
        int span = 0;
        StringBuffer text = new StringBuffer();
        try {
            for (int i = 0; i < merged.size(); i++) {
                Element c = (Element) merged.get(i);
                // Example: spans 2 and 1 give colspan 3; the trimmed texts of the later cells are
                // appended, each preceded by a space.
                span += cellSpan(c, HTML.Attribute.COLSPAN);
                if (i > 0) {
                    String t = doc.getText(c.getStartOffset(), c.getEndOffset() - c.getStartOffset()).trim();
                    if (t.length() > 0)
                        text.append(' ').append(t);
                }
            }
            int[] firstPath = elementPath(first);
            // Cells are removed from the right so each removal leaves the positions of those still
            // to be removed unchanged; the cell selection is emptied because its elements are
            // gone.
            for (int i = merged.size() - 1; i > 0; i--)
                doc.removeElement((Element) merged.get(i));
            selected.removeAllElements();
            first = elementOnPath(firstPath);
            // The gathered text goes before the first cell's closing newline and is inserted as
            // plain text, without attributes.
            if (text.length() > 0)
                doc.insertString(first.getEndOffset() - 1, text.toString(), null);
            first = elementOnPath(firstPath);
            SimpleAttributeSet attrs = new SimpleAttributeSet(first.getAttributes());
            attrs.addAttribute(HTML.Attribute.COLSPAN, String.valueOf(span));
            replaceElementAttributes(first, attrs);
            getInternalJEditorPane().setCaretPosition(first.getStartOffset());
        } catch (Exception ex) {
            tableCommandFailed(ex);
        }
    }

    /**
     * Splits the cell at the caret: a cell spanning columns gives them back as empty cells; a
     * single cell gets a new empty cell beside it, and the cells of that column in the other
     * rows span one more column.
     */
    public void splitTableCell() {
        Element cell = getTableCell();
        if (cell == null)
            return;
        // Example: a cell spanning 3 columns loses its COLSPAN, and 2 empty cells follow it.
        int span = cellSpan(cell, HTML.Attribute.COLSPAN);
        int[] cellPath = elementPath(cell);
        try {
            if (span > 1) {
                SimpleAttributeSet attrs = new SimpleAttributeSet(cell.getAttributes());
                attrs.removeAttribute(HTML.Attribute.COLSPAN);
                replaceElementAttributes(cell, attrs);
                htmlDocument().insertAfterEnd(elementOnPath(cellPath), emptyCells(span - 1));
                return;
            }
            int column = columnOf(cell);
            Element row = cell.getParentElement();
            int[] tablePath = elementPath(enclosingTable(row));
            Vector rows = tableRows(enclosingTable(row));
            // For a single cell, the cell covering the same column in every other row spans one
            // more column, so the rows stay aligned with the new cell.
            int own = rows.indexOf(row);
            for (int r = 0; r < rows.size(); r++) {
                if (r == own)
                    continue;
                Element other = cellAtColumn((Element) tableRows(elementOnPath(tablePath)).get(r), column);
                if (other == null)
                    continue;
                SimpleAttributeSet attrs = new SimpleAttributeSet(other.getAttributes());
                attrs.addAttribute(HTML.Attribute.COLSPAN, String.valueOf(cellSpan(other, HTML.Attribute.COLSPAN) + 1));
                replaceElementAttributes(other, attrs);
            }
            htmlDocument().insertAfterEnd(elementOnPath(cellPath), emptyCells(1));
        } catch (Exception ex) {
            tableCommandFailed(ex);
        }
    }

    // cell selection (painted by ChildView)

    private void selectCells(Vector cells, boolean toggle) {
        // The selection lives in the document, so a new document starts with none; toggle removes
        // cells that are already selected, and otherwise cells are only added.
        Vector selected = ((EditorDocument) htmlDocument()).selectedCells;
        for (int i = 0; i < cells.size(); i++) {
            Object c = cells.get(i);
            if (toggle && selected.contains(c))
                selected.remove(c);
            else if (!selected.contains(c))
                selected.add(c);
        }
        getInternalJEditorPane().repaint();
    }

    /** Adds the cell at the caret to the selected cells, or takes it out. */
    public void selectTableCell() {
        Element cell = getTableCell();
        if (cell != null) {
            Vector v = new Vector();
            v.add(cell);
            selectCells(v, true);
        }
    }

    /** Selects the cells of the row at the caret. */
    public void selectTableRow() {
        Element cell = getTableCell();
        if (cell == null)
            return;
        Vector v = new Vector();
        Element row = cell.getParentElement();
        for (int i = 0; i < row.getElementCount(); i++)
            if (isTableCell(row.getElement(i)))
                v.add(row.getElement(i));
        // Adds the whole row without toggling.
        selectCells(v, false);
    }

    /** Selects the cells of the column at the caret. */
    public void selectTableColumn() {
        Element cell = getTableCell();
        if (cell == null)
            return;
        Vector v = new Vector();
        Vector rows = tableRows(enclosingTable(cell));
        // The cell of each row that covers the caret cell's first column, spanning cells included.
        int column = columnOf(cell);
        for (int r = 0; r < rows.size(); r++) {
            Element c = cellAtColumn((Element) rows.get(r), column);
            if (c != null)
                v.add(c);
        }
        selectCells(v, false);
    }

    public void clearTableCellSelection() {
        ((EditorDocument) htmlDocument()).selectedCells.removeAllElements();
        getInternalJEditorPane().repaint();
    }

    // K. Form elements

    /** Mouse listeners given to every form component of the visual pane, present and future. */
    private final List<MouseListener> formElementsMouseListeners = new ArrayList<MouseListener>();

    /**
     * Adds a mouse listener to the form elements (the live Swing components of inputs, selects
     * and text areas) of the visual pane, those there now and those the document gets later.
     */
    public void addFormElementsMouseListener(MouseListener listener) {
        JEditorPane pane = getInternalJEditorPane();
        // The pane's container listener is installed with the first listener only; it hands every
        // listener to each component the pane adds later.
        if (formElementsMouseListeners.isEmpty()) {
            pane.addContainerListener(new ContainerAdapter() {
                public void componentAdded(ContainerEvent e) {
                    for (MouseListener l : formElementsMouseListeners)
                        addFormMouseListener(e.getChild(), l);
                }
            });
        }
        formElementsMouseListeners.add(listener);
        // Components already in the pane get the new listener at once.
        for (Component c : pane.getComponents())
            addFormMouseListener(c, listener);
    }

    /** Adds the listener to the form components in c and below it (not to scroll bars). */
    private static void addFormMouseListener(Component c, MouseListener listener) {
        // Scroll bars of text areas and lists are skipped, so clicks used for scrolling do not
        // reach the listeners.
        if (c instanceof JScrollBar)
            return;
        // Only the form component types get the listener; below them, containers are searched.
        if (c instanceof AbstractButton || c instanceof JTextComponent
                || c instanceof JComboBox || c instanceof JList)
            c.addMouseListener(listener);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                addFormMouseListener(child, listener);
    }

    /**
     * The attributes of the element shown by a form component (or one of its parts), or null.
     * pane is the editor pane showing it (null: the visual pane).
     */
    public AttributeSet getAttributesForComponent(Component component, JEditorPane pane) {
        Element element = getFormElementForComponent(component, pane);
        return element == null ? null : element.getAttributes();
    }

    /** The element whose form model (StyleConstants.ModelAttribute) the component shows, or null. */
    Element getFormElementForComponent(Component component, JEditorPane pane) {
        if (pane == null)
            pane = getInternalJEditorPane();
        Element root = pane.getDocument().getDefaultRootElement();
        // Walks up from the clicked component to the pane, and the first ancestor whose model an
        // element holds decides, so a click on a part of a combo box finds the combo's element.
        for (Component c = component; c != null && c != pane; c = c.getParent()) {
            Object model = getFormModel(c);
            if (model != null) {
                Element element = findElementWithModel(root, model);
                if (element != null)
                    return element;
            }
        }
        return null;
    }

    private static Object getFormModel(Component c) {
        if (c instanceof AbstractButton)
            return ((AbstractButton) c).getModel();
        if (c instanceof JTextComponent)
            return ((JTextComponent) c).getDocument();
        if (c instanceof JComboBox)
            return ((JComboBox) c).getModel();
        if (c instanceof JList)
            return ((JList) c).getModel();
        // A scroll pane stands for the list or text area it shows.
        if (c instanceof JScrollPane)
            return getFormModel(((JScrollPane) c).getViewport().getView());
        return null;
    }

    private static Element findElementWithModel(Element element, Object model) {
        AttributeSet a = element.getAttributes();
        // Compared by identity, because the document stores each form control's live model under
        // ModelAttribute.
        if (a.isDefined(StyleConstants.ModelAttribute) && a.getAttribute(StyleConstants.ModelAttribute) == model)
            return element;
        for (int i = 0; i < element.getElementCount(); i++) {
            Element found = findElementWithModel(element.getElement(i), model);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Form, inserted after the caret's paragraph or, with the caret in a form, that form edited. */
    public void openFormDialog() {
        // With the caret in a form, the dialog edits that form; otherwise it starts empty and a
        // new form is inserted.
        Element old = getFormElementAtCaret(HTML.Tag.FORM);
        Window owner = getDialogOwner();
        FormAttributesDialog dialog = owner instanceof Dialog
                ? new FormAttributesDialog((Dialog) owner, true) : new FormAttributesDialog((Frame) owner, true);
        dialog.loadAttributes(old != null ? old.getAttributes() : new SimpleAttributeSet());
        dialog.setVisible(true);
        // Cancelling gives null attributes, which writeFormElement ignores.
        writeFormElement(HTML.Tag.FORM, old, dialog.getAttributes());
    }

    /** Text (or password) input at the caret. */
    public void openTextFieldDialog() {
        Element old = getFormElementAtCaret(HTML.Tag.INPUT, "text", "password");
        Window owner = getDialogOwner();
        InputAttributesDialog dialog = owner instanceof Dialog
                ? new InputAttributesDialog((Dialog) owner, true) : new InputAttributesDialog((Frame) owner, true);
        dialog.editor = this;
        // A new field defaults to type text.
        dialog.loadAttributes(old != null ? old.getAttributes() : newInputAttributes("text"));
        dialog.setVisible(true);
        writeFormElement(HTML.Tag.INPUT, old, dialog.getAttributes());
    }

    public void openCheckBoxDialog() {
        openCheckableInputDialog("checkbox");
    }

    public void openRadioButtonDialog() {
        openCheckableInputDialog("radio");
    }

    /** Check box or radio button at the caret: name, value, checked, class. */
    void openCheckableInputDialog(String type) {
        Element old = getFormElementAtCaret(HTML.Tag.INPUT, type);
        Window owner = getDialogOwner();
        InputTagDialog2 dialog = owner instanceof Dialog
                ? new InputTagDialog2((Dialog) owner, true) : new InputTagDialog2((Frame) owner, true);
        dialog.editor = this;
        dialog.loadAttributes(old != null ? old.getAttributes() : newInputAttributes(type));
        dialog.setVisible(true);
        writeFormElement(HTML.Tag.INPUT, old, dialog.buildAttributes());
    }

    /** Button-like input (submit, reset, button, image) at the caret. */
    public void openButtonDialog() {
        Element old = getFormElementAtCaret(HTML.Tag.INPUT, "submit", "reset", "button", "image");
        Window owner = getDialogOwner();
        FormFieldDialog dialog = owner instanceof Dialog
                ? new FormFieldDialog((Dialog) owner, true) : new FormFieldDialog((Frame) owner, true);
        dialog.editor = this;
        dialog.setAttributes(old != null ? old.getAttributes() : newInputAttributes("submit"));
        dialog.setVisible(true);
        writeFormElement(HTML.Tag.INPUT, old, dialog.getAttributes());
    }

    /** Select list at the caret, with its options. */
    public void openSelectDialog() {
        Element old = getFormElementAtCaret(HTML.Tag.SELECT);
        Window owner = getDialogOwner();
        SelectAttributesDialog dialog = owner instanceof Dialog
                ? new SelectAttributesDialog((Dialog) owner, true) : new SelectAttributesDialog((Frame) owner, true);
        dialog.editor = this;
        dialog.loadAttributes(old != null ? old.getAttributes() : new SimpleAttributeSet());
        dialog.setVisible(true);
        writeFormElement(HTML.Tag.SELECT, old, dialog.buildAttributes());
    }

    /** Text area at the caret. */
    public void openTextAreaDialog() {
        Element old = getFormElementAtCaret(HTML.Tag.TEXTAREA);
        Window owner = getDialogOwner();
        TextAreaAttributesDialog dialog = owner instanceof Dialog
                ? new TextAreaAttributesDialog((Dialog) owner, true) : new TextAreaAttributesDialog((Frame) owner, true);
        dialog.editor = this;
        dialog.loadAttributes(old != null ? old.getAttributes() : new SimpleAttributeSet());
        dialog.setVisible(true);
        writeFormElement(HTML.Tag.TEXTAREA, old, dialog.getAttributes());
    }

    /** Popup: the dialog of the form element at the caret (or, failing that, of the enclosing form). */
    public void openFormElementDialog() {
        openFormElementDialog(getFormElementAtCaret());
    }

    /** Opens the dialog that fits the element (input by type, select, text area, form) and moves the caret onto it. */
    void openFormElementDialog(Element element) {
        if (element == null)
            return;
        Object tag = tagOf(element);
        // The caret moves onto the element first, so the specific dialog finds it again through
        // getFormElementAtCaret.
        getInternalJEditorPane().setCaretPosition(element.getStartOffset());
        if (tag == HTML.Tag.FORM)
            openFormDialog();
        else if (tag == HTML.Tag.SELECT)
            openSelectDialog();
        else if (tag == HTML.Tag.TEXTAREA)
            openTextAreaDialog();
        else if (tag == HTML.Tag.INPUT) {
            // Input types that have no dialog here, such as hidden or file, open nothing.
            String type = getInputType(element);
            if (type.equals("checkbox") || type.equals("radio"))
                openCheckableInputDialog(type);
            else if (type.equals("submit") || type.equals("reset") || type.equals("button") || type.equals("image"))
                openButtonDialog();
            else if (type.equals("text") || type.equals("password"))
                openTextFieldDialog();
        }
    }

    /** The input, select or text area at the caret, else the form around the caret, else null. */
    Element getFormElementAtCaret() {
        Element element = getFormElementAtCaret(HTML.Tag.INPUT);
        if (element == null)
            element = getFormElementAtCaret(HTML.Tag.SELECT);
        if (element == null)
            element = getFormElementAtCaret(HTML.Tag.TEXTAREA);
        if (element == null)
            element = getFormElementAtCaret(HTML.Tag.FORM);
        return element;
    }

    /**
     * The element of the tag at the caret: for FORM the form around the selection start; for the
     * others the one at the selection start or just before it, of one of the given input types
     * (none given: any).
     */
    Element getFormElementAtCaret(HTML.Tag tag, String... types) {
        JEditorPane pane = getInternalJEditorPane();
        if (!(pane.getDocument() instanceof HTMLDocument))
            return null;
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        int pos = pane.getSelectionStart();
        // A form is looked up as the element around the selection start.
        if (tag == HTML.Tag.FORM)
            return getEnclosingElement(pos, HTML.Tag.FORM);
        // A form control is a one-character leaf, so positions p and p-1 are both tried: with the
        // control at offset 5, a caret at 6 still finds it.
        for (int p = pos; p >= Math.max(0, pos - 1); p--) {
            Element e = doc.getCharacterElement(p);
            if (hasTag(e, tag)) {
                // With no types given, any element with the tag matches; a missing TYPE counts as
                // text.
                if (types.length == 0)
                    return e;
                String type = getInputType(e);
                for (String t : types)
                    if (t.equals(type))
                        return e;
            }
        }
        return null;
    }

    private static String getInputType(Element input) {
        Object type = input.getAttributes().getAttribute(HTML.Attribute.TYPE);
        // Lowercased, so TYPE="Checkbox" matches checkbox.
        return type == null ? "text" : type.toString().toLowerCase();
    }

    private static SimpleAttributeSet newInputAttributes(String type) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        a.addAttribute(HTML.Attribute.TYPE, type);
        return a;
    }

    /** The editor's frame or dialog, owner of the editor's modal dialogs (a hidden shared frame when it is in none). */
    private Window getDialogOwner() {
        Window w = SwingUtilities.getWindowAncestor(this);
        // A Frame or Dialog ancestor owns the dialogs; with any other ancestor, or none,
        // JOptionPane's frame is used.
        if (w instanceof Frame || w instanceof Dialog)
            return w;
        return JOptionPane.getFrameForComponent(this);
    }

    /**
     * Writes a dialog's result into the visual pane's document: replaces the old element, or
     * inserts the new one at the caret (a new form after the caret's paragraph). Null attributes
     * (the dialog was cancelled) change nothing.
     */
    void writeFormElement(HTML.Tag tag, Element old, AttributeSet attributes) {
        if (attributes == null)
            return;
        JEditorPane pane = getInternalJEditorPane();
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        try {
            String inner = null;
            // Editing a form keeps its current content; a new form gets an empty paragraph to hold
            // its fields.
            if (tag == HTML.Tag.FORM)
                inner = old != null ? getFormContentHtml(doc, old) : "<p></p>";
            String html = getFormElementHtml(tag, attributes, inner);
            // An existing element is replaced whole. A new form goes after the caret's paragraph;
            // a new field at the start of a paragraph goes first inside it, and anywhere else it
            // goes through insertHTML with the tag as insertTag.
            if (old != null)
                doc.setOuterHTML(old, html);
            else if (tag == HTML.Tag.FORM)
                doc.insertAfterEnd(doc.getParagraphElement(pane.getSelectionStart()), html);
            else if (pane.getSelectionStart() == doc.getParagraphElement(pane.getSelectionStart()).getStartOffset())
                doc.insertAfterStart(doc.getParagraphElement(pane.getSelectionStart()), html);
            else
                ((HTMLEditorKit) pane.getEditorKit()).insertHTML(doc, pane.getSelectionStart(), html, 0, 0, tag);
        } catch (BadLocationException | IOException ex) {
            // Failures are only printed; the document keeps any part that was already changed.
            ex.printStackTrace();
        }
    }

    /** The HTML between a form's start and end tags, as the document holds it now. */
    private static String getFormContentHtml(HTMLDocument doc, Element form) throws BadLocationException, IOException {
        StringWriter out = new StringWriter();
        // Writes only the form's range; the content is what lies after the first <form ...> tag
        // and before the last </form>. Example: <form action="x"><p>a</p></form> gives <p>a</p>,
        // and output lacking either tag gives the empty string.
        new HTMLWriter(out, doc, form.getStartOffset(), form.getEndOffset() - form.getStartOffset()).write();
        String html = out.toString();
        String lower = html.toLowerCase();
        int start = html.indexOf('>', lower.indexOf("<form")) + 1;
        int end = lower.lastIndexOf("</form>");
        return start > 0 && end >= start ? html.substring(start, end) : "";
    }

    /**
     * A form element as HTML: the tag with its HTML attributes (CSS attributes as style; empty
     * values left out; checked, multiple, selected, disabled, readonly without value), then for a
     * text area its value, for a select its options (ModelAttribute: a list or ListModel of
     * Option), for a form the given content, and the end tag.
     */
    static String getFormElementHtml(HTML.Tag tag, AttributeSet attributes, String formContent) {
        StringBuilder html = new StringBuilder("<").append(tag);
        StringBuilder style = new StringBuilder();
        for (Enumeration<?> names = attributes.getAttributeNames(); names.hasMoreElements();) {
            Object key = names.nextElement();
            Object value = attributes.getAttribute(key);
            // CSS attributes are collected into one style attribute: a color of red becomes
            // style="color: red;".
            if (key instanceof CSS.Attribute) {
                style.append(key).append(": ").append(value).append("; ");
                continue;
            }
            // Only HTML attribute keys or string keys with a value are written; other keys, such
            // as the element's model or its name, are skipped.
            if (!(key instanceof HTML.Attribute || key instanceof String) || value == null)
                continue;
            String name = key.toString();
            // The end-tag marker, a text area's VALUE (written as its content) and names that are
            // not valid attribute names are left out.
            if (key == HTML.Attribute.ENDTAG
                    || (tag == HTML.Tag.TEXTAREA && key == HTML.Attribute.VALUE)
                    || !name.matches("[A-Za-z][-A-Za-z0-9_:.]*"))
                continue;
            if (key == HTML.Attribute.STYLE) {
                style.append(value).append(' ');
            } else if (key == HTML.Attribute.CHECKED || key == HTML.Attribute.MULTIPLE || key == HTML.Attribute.SELECTED
                    || name.equalsIgnoreCase("disabled") || name.equalsIgnoreCase("readonly")) {
                // Boolean attributes are written without a value whenever they are present.
                html.append(' ').append(name);
            } else if (!value.toString().equals("")) {
                // Empty values are left out, and others are escaped, for example name="a&quot;b".
                html.append(' ').append(name).append("=\"").append(escapeAttribute(value.toString())).append('"');
            }
        }
        if (style.length() > 0)
            html.append(" style=\"").append(escapeAttribute(style.toString().trim())).append('"');
        html.append('>');
        if (tag == HTML.Tag.TEXTAREA) {
            Object value = attributes.getAttribute(HTML.Attribute.VALUE);
            Object model = attributes.getAttribute(StyleConstants.ModelAttribute);
            // Without a VALUE, the text of the live text area's document is written as the
            // content.
            if (value == null && model instanceof Document) {
                try {
                    value = ((Document) model).getText(0, ((Document) model).getLength());
                } catch (BadLocationException ex) {
                    value = null;
                }
            }
            html.append(value == null ? "" : escapeAttribute(value.toString())).append("</textarea>");
        } else if (tag == HTML.Tag.SELECT) {
            Object model = attributes.getAttribute(StyleConstants.ModelAttribute);
            List<Object> options = new ArrayList<Object>();
            // Options come from a list or from a list model; entries that are not Option objects
            // are skipped.
            if (model instanceof List)
                options.addAll((List<?>) model);
            else if (model instanceof ListModel)
                for (int i = 0; i < ((ListModel) model).getSize(); i++)
                    options.add(((ListModel) model).getElementAt(i));
            for (Object o : options) {
                if (!(o instanceof Option))
                    continue;
                Option option = (Option) o;
                Object value = option.getAttributes().getAttribute(HTML.Attribute.VALUE);
                html.append("<option");
                if (value != null)
                    html.append(" value=\"").append(escapeAttribute(value.toString())).append('"');
                if (option.isSelected())
                    html.append(" selected");
                html.append('>').append(option.getLabel() == null ? "" : escapeAttribute(option.getLabel())).append("</option>");
            }
            html.append("</select>");
        } else if (tag == HTML.Tag.FORM) {
            html.append(formContent == null ? "" : formContent).append("</form>");
        }
        return html.toString();
    }

    // L. Images, links, bookmarks, files or URLs

    /** A copy of the attributes that the dialogs may change, with a copy of the A set. */
    private static SimpleAttributeSet copyWithLink(AttributeSet attrs) {
        // The nested A set is copied too, so a dialog that changes it cannot alter the document's
        // own set.
        SimpleAttributeSet copy = new SimpleAttributeSet(attrs);
        Object link = attrs.getAttribute(HTML.Tag.A);
        if (link instanceof AttributeSet)
            copy.addAttribute(HTML.Tag.A, new SimpleAttributeSet((AttributeSet) link));
        return copy;
    }

    /** The IMG at the caret (just after or before it) or at the start of the selection; null if none. */
    Element getImageElementAtCaret() {
        JEditorPane pane = getInternalJEditorPane();
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        int start = pane.getSelectionStart();
        Element e = doc.getCharacterElement(start);
        // Without a selection, an image just before the caret also counts, so a click right after
        // an image edits that image.
        if (!hasTag(e, HTML.Tag.IMG) && start > 0 && pane.getSelectionEnd() == start)
            e = doc.getCharacterElement(start - 1);
        return hasTag(e, HTML.Tag.IMG) ? e : null;
    }

    /** The character run at the caret for a link or bookmark: the one before the caret when the one after has no A. */
    private Element getLinkRunAtCaret() {
        JEditorPane pane = getInternalJEditorPane();
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        int start = pane.getSelectionStart();
        Element e = doc.getCharacterElement(start);
        // With the caret at the end of a link, the run after it has no A, so the run before it is
        // used.
        if (e.getAttributes().getAttribute(HTML.Tag.A) == null && start > 0 && pane.getSelectionEnd() == start) {
            Element before = doc.getCharacterElement(start - 1);
            if (before.getAttributes().getAttribute(HTML.Tag.A) != null)
                e = before;
        }
        return e;
    }

    /** The extent {start, end} of the runs around run that carry the same A. */
    private int[] getLinkRange(Element run) {
        HTMLDocument doc = (HTMLDocument) getInternalJEditorPane().getDocument();
        // The run must carry an A. Neighbouring runs with an equal A set, compared with equals,
        // extend the range, so a link split into bold and plain runs is taken whole.
        Object link = run.getAttributes().getAttribute(HTML.Tag.A);
        int start = run.getStartOffset();
        int end = run.getEndOffset();
        while (start > 0) {
            Element before = doc.getCharacterElement(start - 1);
            if (!link.equals(before.getAttributes().getAttribute(HTML.Tag.A)))
                break;
            start = before.getStartOffset();
        }
        while (end < doc.getLength()) {
            Element after = doc.getCharacterElement(end);
            if (!link.equals(after.getAttributes().getAttribute(HTML.Tag.A)))
                break;
            end = after.getEndOffset();
        }
        return new int[] {start, end};
    }

    /** Removes an attribute from every character run between start and end. */
    private void removeCharacterAttribute(int start, int end, Object key) {
        HTMLDocument doc = (HTMLDocument) getInternalJEditorPane().getDocument();
        int pos = start;
        while (pos < end) {
            // Each run is clipped to the range and set as a whole, with replace on, from a copy
            // without the key, so its other attributes stay.
            Element run = doc.getCharacterElement(pos);
            int runEnd = Math.min(end, run.getEndOffset());
            if (run.getAttributes().isDefined(key)) {
                SimpleAttributeSet attrs = new SimpleAttributeSet(run.getAttributes());
                attrs.removeAttribute(key);
                doc.setCharacterAttributes(pos, runEnd - pos, attrs, true);
            }
            pos = runEnd;
        }
    }

    /** Puts the A attributes on the character runs between start and end (replacing their A). */
    private void setLink(int start, int end, AttributeSet anchor) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        // Merged without replace, so the value of the A key is swapped for the new set while the
        // other attributes stay.
        attrs.addAttribute(HTML.Tag.A, anchor);
        ((HTMLDocument) getInternalJEditorPane().getDocument()).setCharacterAttributes(start, end - start, attrs, false);
    }

    /** Rebuilds bookmarkNames from the document: the NAME of every A in it, in document order. */
    public Vector refreshBookmarkNames() {
        // Rebuilt in place and returned; each name appears once, in the order of its first
        // occurrence.
        bookmarkNames.removeAllElements();
        collectBookmarkNames(getInternalJEditorPane().getDocument().getDefaultRootElement());
        return bookmarkNames;
    }

    private void collectBookmarkNames(Element e) {
        // Bookmarks are A sets with a NAME, held by character runs.
        if (e.isLeaf()) {
            Object link = e.getAttributes().getAttribute(HTML.Tag.A);
            Object name = link instanceof AttributeSet ? ((AttributeSet) link).getAttribute(HTML.Attribute.NAME) : null;
            if (name != null && !bookmarkNames.contains(name.toString()))
                bookmarkNames.addElement(name.toString());
            return;
        }
        for (int i = 0; i < e.getElementCount(); i++)
            collectBookmarkNames(e.getElement(i));
    }

    /** Writes an image's attributes: onto the IMG element, or as a new image at the caret (replacing the selection). */
    private void writeImage(Element image, AttributeSet result) {
        JEditorPane pane = getInternalJEditorPane();
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        SimpleAttributeSet attrs = new SimpleAttributeSet(result);
        attrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMG);
        // the dialogs always write the border field; an empty one means no BORDER
        if ("".equals(attrs.getAttribute(HTML.Attribute.BORDER)))
            attrs.removeAttribute(HTML.Attribute.BORDER);
        try {
            if (image != null) {
                // An existing image gets the dialog's full set with replace on, so attributes that
                // the dialog cleared are removed.
                doc.setCharacterAttributes(image.getStartOffset(), image.getEndOffset() - image.getStartOffset(), attrs, true);
            } else {
                // A new image replaces the selection: one space carrying the IMG attributes
                // becomes the image element, and the caret goes after it.
                int pos = pane.getSelectionStart();
                if (pane.getSelectionEnd() > pos)
                    doc.remove(pos, pane.getSelectionEnd() - pos);
                doc.insertString(pos, " ", attrs);
                pane.setCaretPosition(pos + 1);
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        visualChanged();
    }

    /** Insert > Image...: inserts an image, or edits the image at the caret, with its link. */
    public void openImageDialog() {
        // Source-tab edits are read back first, so the dialog sees the current document.
        syncFromSource();
        Window owner = getDialogOwner();
        ImagePropertiesDialog2 dialog = owner instanceof Dialog ? new ImagePropertiesDialog2((Dialog) owner, true)
                : new ImagePropertiesDialog2((Frame) owner, true);
        dialog.setEditor(this);
        dialog.setFileChooser(getFileChooser());
        if (imageCustomBrowsableComponent != null)
            dialog.setPictureBrowser(imageCustomBrowsableComponent);
        if (hyperlinkCustomBrowsableComponent != null)
            dialog.setHyperlinkBrowser(hyperlinkCustomBrowsableComponent);
        Element image = getImageElementAtCaret();
        SimpleAttributeSet attrs;
        if (image != null) {
            attrs = copyWithLink(image.getAttributes());
            selectedElement = image;
            selectedView = leafViewAt(image.getStartOffset());
            // the aspect-ratio lock needs the image's size: only when its view has loaded it
            dialog.imageLoaded = selectedView instanceof EditorImageView
                    && ((EditorImageView) selectedView).getLoadedImage() != null
                    && ((EditorImageView) selectedView).getLoadedImage().getWidth(null) > 0
                    && ((EditorImageView) selectedView).getLoadedImage().getHeight(null) > 0;
        } else {
            attrs = new SimpleAttributeSet();
            attrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMG);
        }
        dialog.loadAttributes(attrs);
        dialog.setVisible(true);
        AttributeSet result = dialog.buildAttributes();
        // Nothing is written when the dialog is cancelled, or when a new image has no SRC.
        if (result == null || (image == null && result.getAttribute(HTML.Attribute.SRC) == null))
            return;
        writeImage(image, result);
    }

    /** Format > Image properties...: the source, name, text and layout of the image at the caret. */
    public void openImagePropertiesDialog() {
        syncFromSource();
        Element image = getImageElementAtCaret();
        // Only an existing image is edited; without one at the caret, nothing opens.
        if (image == null)
            return;
        Window owner = getDialogOwner();
        ImagePropertiesDialog dialog = owner instanceof Dialog ? new ImagePropertiesDialog((Dialog) owner, true)
                : new ImagePropertiesDialog((Frame) owner, true);
        dialog.setEditor(this);
        dialog.setFileChooser(getFileChooser());
        if (imageCustomBrowsableComponent != null)
            dialog.setImageSource(imageCustomBrowsableComponent);
        dialog.loadAttributes(copyWithLink(image.getAttributes()));
        dialog.setVisible(true);
        AttributeSet result = dialog.buildAttributes();
        if (result != null)
            writeImage(image, result);
    }

    /** Insert > Image of a size...: chooses a picture, asks its width, height and layout, inserts it. */
    public void insertImageOfSize() {
        syncFromSource();
        String src = null;
        // A custom browser, when one is set, replaces the file chooser; a chosen file's URL is
        // made relative to the document base.
        if (imageCustomBrowsableComponent != null) {
            imageCustomBrowsableComponent.show();
            if (!imageCustomBrowsableComponent.isCancelled())
                src = imageCustomBrowsableComponent.getSelectedPath();
        } else {
            JFileChooser chooser = getFileChooser();
            if (chooser instanceof EditorFileChooser)
                ((EditorFileChooser) chooser).useImageFilter();
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                try {
                    src = getRelativePath(chooser.getSelectedFile().toURI().toURL().toString());
                } catch (java.net.MalformedURLException e) {
                    setStatusMessage(e.toString());
                }
            }
        }
        // Nothing is inserted without a source.
        if (src == null || src.trim().length() == 0)
            return;
        Window owner = getDialogOwner();
        ImagePropertiesDialog3 dialog = owner instanceof Dialog ? new ImagePropertiesDialog3((Dialog) owner, true)
                : new ImagePropertiesDialog3((Frame) owner, true);
        dialog.setEditor(this);
        dialog.setStyleClasses(getStyleClasses());
        dialog.setVisible(true);
        int[] size = dialog.getDimensions();   // null when cancelled
        if (size == null)
            return;
        // The dialog's style string is placed into the tag exactly as the dialog returns it.
        insertContent("<img src=\"" + escapeAttribute(src.trim()) + "\" width=\"" + size[0] + "\" height=\"" + size[1]
                + "\" " + dialog.getStyleString() + ">");
    }

    /** Insert > Link...: makes the selection (or the link at the caret) a link; without either, inserts the URL as a link. */
    public void openHyperlinkDialog() {
        syncFromSource();
        JEditorPane pane = getInternalJEditorPane();
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        int start = pane.getSelectionStart();
        int end = pane.getSelectionEnd();
        Element run = getLinkRunAtCaret();
        AttributeSet oldLink = (AttributeSet) run.getAttributes().getAttribute(HTML.Tag.A);
        // The A set of the run at the caret, or null, and range, the extent of that link. Example:
        // with a link over 10 to 13 and a selection from 11 to 12, the selection lies inside, so
        // the link 10 to 13 is edited; a selection from 8 to 12 is linked as selected.
        int[] range = oldLink != null ? getLinkRange(run) : null;
        // a selection is linked as it is, unless it lies inside the link at the caret: then that link is edited
        if (end > start && (range == null || start < range[0] || end > range[1]))
            range = new int[] {start, end};

        Window owner = getDialogOwner();
        HyperlinkDialog dialog = owner instanceof Dialog ? new HyperlinkDialog((Dialog) owner, true)
                : new HyperlinkDialog((Frame) owner, true);
        dialog.setEditor(this);
        dialog.setFileChooser(getFileChooser());
        if (hyperlinkCustomBrowsableComponent != null)
            dialog.setPicker(hyperlinkCustomBrowsableComponent);
        Vector targets = new Vector();
        // Bookmarks are offered as #name targets.
        for (Object name : refreshBookmarkNames())
            targets.addElement("#" + name);
        dialog.setBookmarks(targets);
        dialog.loadAttributes(copyWithLink(run.getAttributes()));
        dialog.setVisible(true);
        AttributeSet result = dialog.buildAttributes();
        if (result == null)
            return;
        AttributeSet anchor = (AttributeSet) result.getAttribute(HTML.Tag.A);
        try {
            // Without any range, a link is inserted only if a URL was given: its HREF becomes the
            // link text, carrying the typing attributes plus the A.
            if (range == null) {
                if (anchor == null)
                    return;
                String href = String.valueOf(anchor.getAttribute(HTML.Attribute.HREF));
                SimpleAttributeSet attrs = new SimpleAttributeSet(kit.getInputAttributes());
                attrs.addAttribute(HTML.Tag.A, anchor);
                doc.insertString(start, href, attrs);
            } else if (anchor != null) {
                setLink(range[0], range[1], anchor);
            } else if (oldLink != null && oldLink.getAttribute(HTML.Attribute.NAME) != null) {
                // no URL any more: the link stays a bookmark
                SimpleAttributeSet bookmark = new SimpleAttributeSet();
                bookmark.addAttribute(HTML.Attribute.NAME, oldLink.getAttribute(HTML.Attribute.NAME));
                setLink(range[0], range[1], bookmark);
            } else {
                // With neither a URL nor a name left, the A is removed from the range.
                removeCharacterAttribute(range[0], range[1], HTML.Tag.A);
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        visualChanged();
    }

    /** Insert > Bookmark...: names the selection, the bookmark at the caret or the word at the caret. */
    public void openBookmarkDialog() {
        syncFromSource();
        JEditorPane pane = getInternalJEditorPane();
        int start = pane.getSelectionStart();
        int end = pane.getSelectionEnd();
        Element run = getLinkRunAtCaret();
        AttributeSet oldLink = (AttributeSet) run.getAttributes().getAttribute(HTML.Tag.A);
        int[] range = oldLink != null ? getLinkRange(run) : null;
        // The range is the selection unless it lies inside the link at the caret; otherwise that
        // link, or failing that the word at the caret when it is not blank.
        if (end > start && (range == null || start < range[0] || end > range[1]))
            range = new int[] {start, end};
        else if (range == null) {
            try {
                int wordStart = Utilities.getWordStart(pane, start);
                int wordEnd = Utilities.getWordEnd(pane, start);
                if (wordEnd > wordStart && pane.getText(wordStart, wordEnd - wordStart).trim().length() > 0)
                    range = new int[] {wordStart, wordEnd};
            } catch (BadLocationException e) {
                // no word at the caret
            }
        }
        refreshBookmarkNames();
        Window owner = getDialogOwner();
        BookmarkPropertiesDialog dialog = owner instanceof Dialog ? new BookmarkPropertiesDialog((Dialog) owner, true)
                : new BookmarkPropertiesDialog((Frame) owner, true);
        dialog.setEditor(this);
        dialog.setBookmarks(new Vector(bookmarkNames));
        dialog.setAttributes(copyWithLink(run.getAttributes()));
        dialog.setVisible(true);
        AttributeSet result = dialog.buildAttributes();   // also updates bookmarkNames
        if (result == null)
            return;
        AttributeSet anchor = (AttributeSet) result.getAttribute(HTML.Tag.A);
        // An empty A in the result means no bookmark, so the A is removed from the range.
        boolean none = anchor == null || anchor.getAttributeCount() == 0;
        if (range != null) {
            if (none)
                removeCharacterAttribute(range[0], range[1], HTML.Tag.A);
            else
                setLink(range[0], range[1], anchor);
        } else if (!none) {
            // nothing to name at the caret: an empty named anchor (the reader keeps it as one character)
            insertContent("<a name=\"" + escapeAttribute(String.valueOf(anchor.getAttribute(HTML.Attribute.NAME))) + "\"></a>");
        }
        visualChanged();
    }

    /** File > Open file or URL...: asks for a URL (or a file through Browse) and opens it. */
    public void openFileOrUrlDialog() {
        Window owner = getDialogOwner();
        FileUrlDialog dialog = owner instanceof Dialog ? new FileUrlDialog((Dialog) owner, true)
                : new FileUrlDialog((Frame) owner, true);
        JFileChooser chooser = getFileChooser();
        if (chooser instanceof EditorFileChooser)
            ((EditorFileChooser) chooser).useTextFilter();
        dialog.setFileChooser(chooser);
        dialog.setSize(450, 130);   // the dialog lays out by hand (null layout) and sets no size
        dialog.setVisible(true);
        String url = dialog.getUrl();   // null when cancelled
        // Cancelling or empty input opens nothing, and an open error is shown with its cause in a
        // dialog.
        if (url == null || url.trim().length() == 0)
            return;
        try {
            openLocation(url.trim());
        } catch (IllegalArgumentException e) {
            showOpenError(e);
        }
    }

    // M. Character, font, paragraph, list, page and attribute dialogs

    private static Object tagOf(Element e) {
        return e.getAttributes().getAttribute(StyleConstants.NameAttribute);
    }

    /** The innermost element with one of the tags around the offset, or null. */
    Element getEnclosingElement(int offset, HTML.Tag... tags) {
        // Walks up from the character element, so the innermost match wins: in a table nested in a
        // cell, the inner cell is returned.
        for (Element e = htmlDocument().getCharacterElement(offset); e != null; e = e.getParentElement())
            for (int i = 0; i < tags.length; i++)
                if (hasTag(e, tags[i]))
                    return e;
        return null;
    }

    // writing attributes back

    /** Text values of CSS attributes become the style sheet's parsed values (as the views need them). */
    private static void parseStyleValues(MutableAttributeSet attrs, StyleSheet sheet) {
        SimpleAttributeSet copy = new SimpleAttributeSet(attrs);
        // Iterates over a copy because the set itself changes. Example: a margin-left of "12pt"
        // held as a String is replaced by the style sheet's parsed value.
        for (Enumeration e = copy.getAttributeNames(); e.hasMoreElements();) {
            Object name = e.nextElement();
            Object value = copy.getAttribute(name);
            if (name instanceof CSS.Attribute && value instanceof String) {
                attrs.removeAttribute(name);
                sheet.addCSSAttribute(attrs, (CSS.Attribute) name, (String) value);
            }
        }
    }

    /**
     * The attributes of a character run after a character dialog: the run keeps what the dialog
     * does not set; a property the dialog sets replaces the tags that gave it before (B, I, U, S,
     * STRIKE, SUB, SUP, FONT); the class goes into the run's SPAN.
     */
    private AttributeSet characterStyle(AttributeSet run, AttributeSet result, StyleSheet sheet) {
        SimpleAttributeSet s = new SimpleAttributeSet(run);
        // Underline and strike are first read from the run's CSS text decoration or its U, S and
        // STRIKE tags, so setting one keeps the other: a run inside U that is given strike-through
        // ends up as underline line-through, with the U tag removed.
        String decoration = String.valueOf(run.getAttribute(CSS.Attribute.TEXT_DECORATION));
        boolean underline = decoration.indexOf("underline") >= 0 || run.isDefined(HTML.Tag.U);
        boolean strike = decoration.indexOf("line-through") >= 0 || run.isDefined(HTML.Tag.S) || run.isDefined(HTML.Tag.STRIKE);
        for (Enumeration e = result.getAttributeNames(); e.hasMoreElements();) {
            Object name = e.nextElement();
            // Every CSS value the dialog set is copied, except text decoration, which is computed
            // below.
            if (name instanceof CSS.Attribute && name != CSS.Attribute.TEXT_DECORATION)
                s.addAttribute(name, result.getAttribute(name));
        }
        // Setting bold either way removes B and STRONG and writes font-weight bold or normal, so a
        // bold tag cannot contradict the choice.
        if (result.isDefined(StyleConstants.Bold) || result.isDefined(CSS.Attribute.FONT_WEIGHT)) {
            s.removeAttribute(HTML.Tag.B);
            s.removeAttribute(HTML.Tag.STRONG);
            if (result.isDefined(StyleConstants.Bold))
                sheet.addCSSAttribute(s, CSS.Attribute.FONT_WEIGHT, StyleConstants.isBold(result) ? "bold" : "normal");
        }
        if (result.isDefined(StyleConstants.Italic) || result.isDefined(CSS.Attribute.FONT_STYLE)) {
            s.removeAttribute(HTML.Tag.I);
            s.removeAttribute(HTML.Tag.EM);
            if (result.isDefined(StyleConstants.Italic))
                sheet.addCSSAttribute(s, CSS.Attribute.FONT_STYLE, StyleConstants.isItalic(result) ? "italic" : "normal");
        }
        // Setting any font property drops the FONT tag, so only the CSS values remain for family,
        // size and colour.
        if (result.isDefined(StyleConstants.FontFamily) || result.isDefined(StyleConstants.FontSize)
                || result.isDefined(StyleConstants.Foreground) || result.isDefined(CSS.Attribute.FONT_FAMILY)
                || result.isDefined(CSS.Attribute.FONT_SIZE) || result.isDefined(CSS.Attribute.COLOR))
            s.removeAttribute(HTML.Tag.FONT);
        if (result.isDefined(StyleConstants.FontFamily))
            sheet.addCSSAttribute(s, CSS.Attribute.FONT_FAMILY, StyleConstants.getFontFamily(result));
        // Sizes are written in points.
        if (result.isDefined(StyleConstants.FontSize))
            sheet.addCSSAttribute(s, CSS.Attribute.FONT_SIZE, StyleConstants.getFontSize(result) + "pt");
        if (result.isDefined(StyleConstants.Foreground))
            sheet.addCSSAttribute(s, CSS.Attribute.COLOR, colorToString(StyleConstants.getForeground(result)));
        if (result.isDefined(StyleConstants.Subscript) || result.isDefined(StyleConstants.Superscript)) {
            s.removeAttribute(HTML.Tag.SUB);
            s.removeAttribute(HTML.Tag.SUP);
            // Subscript wins when both are set; when neither is set, the vertical alignment is
            // removed.
            if (StyleConstants.isSubscript(result))
                sheet.addCSSAttribute(s, CSS.Attribute.VERTICAL_ALIGN, "sub");
            else if (StyleConstants.isSuperscript(result))
                sheet.addCSSAttribute(s, CSS.Attribute.VERTICAL_ALIGN, "super");
            else
                s.removeAttribute(CSS.Attribute.VERTICAL_ALIGN);
        }
        if (result.isDefined(StyleConstants.Underline) || result.isDefined(StyleConstants.StrikeThrough)) {
            if (result.isDefined(StyleConstants.Underline))
                underline = StyleConstants.isUnderline(result);
            if (result.isDefined(StyleConstants.StrikeThrough))
                strike = StyleConstants.isStrikeThrough(result);
            s.removeAttribute(HTML.Tag.U);
            s.removeAttribute(HTML.Tag.S);
            s.removeAttribute(HTML.Tag.STRIKE);
            if (underline || strike)
                sheet.addCSSAttribute(s, CSS.Attribute.TEXT_DECORATION,
                        underline && strike ? "underline line-through" : underline ? "underline" : "line-through");
            else
                s.removeAttribute(CSS.Attribute.TEXT_DECORATION);
        }
        // An empty class removes CLASS from the run's SPAN, and a SPAN left with no attributes is
        // removed too.
        if (result.isDefined(HTML.Attribute.CLASS)) {
            Object styleClass = result.getAttribute(HTML.Attribute.CLASS);
            AttributeSet oldSpan = (AttributeSet) run.getAttribute(HTML.Tag.SPAN);
            SimpleAttributeSet span = oldSpan == null ? new SimpleAttributeSet() : new SimpleAttributeSet(oldSpan);
            if (styleClass == null || styleClass.toString().trim().length() == 0)
                span.removeAttribute(HTML.Attribute.CLASS);
            else
                span.addAttribute(HTML.Attribute.CLASS, styleClass.toString().trim());
            if (span.getAttributeCount() == 0)
                s.removeAttribute(HTML.Tag.SPAN);
            else
                s.addAttribute(HTML.Tag.SPAN, span);
        }
        return s;
    }

    /** Applies a character dialog's result to each run of the selection and to the typing attributes. */
    void applyCharacterStyle(AttributeSet result) {
        JEditorPane pane = getInternalJEditorPane();
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        StyleSheet sheet = doc.getStyleSheet();
        int start = pane.getSelectionStart();
        int end = pane.getSelectionEnd();
        // Each run of the selection is rewritten from its own attributes with replace on, so every
        // run keeps the properties the dialog did not set.
        for (int pos = start; pos < end;) {
            Element run = doc.getCharacterElement(pos);
            int runEnd = Math.min(end, run.getEndOffset());
            doc.setCharacterAttributes(pos, runEnd - pos, characterStyle(run.getAttributes(), result, sheet), true);
            pos = runEnd;
        }
        if (pane.getEditorKit() instanceof StyledEditorKit) {
            // The typing attributes get the same treatment, so text typed next uses the new style.
            MutableAttributeSet input = ((StyledEditorKit) pane.getEditorKit()).getInputAttributes();
            AttributeSet typed = characterStyle(input.copyAttributes(), result, sheet);
            input.removeAttributes(input);
            input.addAttributes(typed);
        }
    }

    /** The attributes of the character run the character dialogs edit: the selection's first, else the typing ones. */
    private AttributeSet selectedCharacterAttributes() {
        JEditorPane pane = getInternalJEditorPane();
        // With a selection, or with a kit that has no typing attributes, the first selected run is
        // used.
        if (pane.getSelectionStart() < pane.getSelectionEnd() || !(pane.getEditorKit() instanceof StyledEditorKit))
            return htmlDocument().getCharacterElement(pane.getSelectionStart()).getAttributes();
        return ((StyledEditorKit) pane.getEditorKit()).getInputAttributes().copyAttributes();
    }

    // the dialogs

    /** Font family, style, size, colour, underline, strike, sub/superscript and class of the selection (SelectionPanel). */
    public void openCharacterStyleDialog() {
        Window w = getDialogOwner();
        SelectionPanel d = w instanceof Dialog ? new SelectionPanel((Dialog) w, true) : new SelectionPanel((Frame) w, true);
        d.editor = this;
        d.setEditorPane(getInternalJEditorPane());
        d.setAttributes(selectedCharacterAttributes());
        d.setVisible(true);
        AttributeSet result = d.getAttributes();
        if (result != null)
            applyCharacterStyle(result);
    }

    /** Family, size, bold, italic and colour of the selection (FontChooserDialog); only what the dialog changed is written. */
    public void openFontDialog() {
        HTMLDocument doc = htmlDocument();
        AttributeSet run = selectedCharacterAttributes();
        // The dialog starts from the run's resolved font and colour.
        Font font = doc.getFont(run);
        SimpleAttributeSet initial = new SimpleAttributeSet();
        StyleConstants.setFontFamily(initial, font.getFamily());
        StyleConstants.setFontSize(initial, font.getSize());
        StyleConstants.setBold(initial, font.isBold());
        StyleConstants.setItalic(initial, font.isItalic());
        StyleConstants.setForeground(initial, doc.getForeground(run));
        AttributeSet result = FontChooserDialog.showAttributesDialog(getInternalJEditorPane(), initial);
        if (result == null)
            return;
        SimpleAttributeSet changed = new SimpleAttributeSet();
        Object[] keys = {StyleConstants.FontFamily, StyleConstants.FontSize, StyleConstants.Bold,
                StyleConstants.Italic, StyleConstants.Foreground};
        for (int i = 0; i < keys.length; i++) {
            Object value = result.getAttribute(keys[i]);
            // Only values that differ from the starting ones are written, so changing only the
            // size writes only the size.
            if (value != null && !value.equals(initial.getAttribute(keys[i])))
                changed.addAttribute(keys[i], value);
        }
        if (!changed.isEmpty())
            applyCharacterStyle(changed);
    }

    /**
     * The block that holds the text at the offset: the paragraph, or the element around an implied
     * paragraph when the implied paragraph is its only child (P, LI, TD, DIV, ...).
     */
    Element getBlockElement(int offset) {
        Element p = htmlDocument().getParagraphElement(offset);
        Element parent = p.getParentElement();
        // Example: an LI whose only child is an implied paragraph gives the LI itself, so its own
        // attributes are edited; BODY and HTML are never returned this way.
        if (tagOf(p) == HTML.Tag.IMPLIED && parent != null && parent.getElementCount() == 1
                && tagOf(parent) != HTML.Tag.BODY && tagOf(parent) != HTML.Tag.HTML)
            return parent;
        return p;
    }

    /** Margins, indent, line height, border, background and class of the paragraphs of the selection (StyleAttributesDialog). */
    public void openParagraphStyleDialog() {
        JEditorPane pane = getInternalJEditorPane();
        HTMLDocument doc = htmlDocument();
        int start = pane.getSelectionStart();
        // The last selected character, or the selection start when nothing is selected.
        int last = Math.max(start, pane.getSelectionEnd() > start ? pane.getSelectionEnd() - 1 : start);
        Vector blocks = new Vector();
        for (int pos = start; pos <= last;) {
            Element block = getBlockElement(pos);
            if (!blocks.contains(block))
                blocks.addElement(block);
            // Moves forward at least one character, to the end of the paragraph, and collects each
            // block once.
            pos = Math.max(pos + 1, doc.getParagraphElement(pos).getEndOffset());
        }
        Window w = getDialogOwner();
        StyleAttributesDialog d = w instanceof Dialog ? new StyleAttributesDialog((Dialog) w, true)
                : new StyleAttributesDialog((Frame) w, true);
        d.setEditor(this);
        d.setDocument(doc);
        AttributeSet before = ((Element) blocks.elementAt(0)).getAttributes().copyAttributes();
        d.loadAttributes(before);
        d.setVisible(true);
        AttributeSet after = d.getAttributes();
        if (after == null)
            return;
        // what the dialog changed on the first block is changed on every block of the selection
        SimpleAttributeSet changed = new SimpleAttributeSet();
        Vector removed = new Vector();
        for (Enumeration e = after.getAttributeNames(); e.hasMoreElements();) {
            Object name = e.nextElement();
            // Collects the differences from the first block's attributes before the dialog; the
            // name attribute is excluded, so the tag does not change.
            if (name != StyleConstants.NameAttribute && !after.getAttribute(name).equals(before.getAttribute(name)))
                changed.addAttribute(name, after.getAttribute(name));
        }
        // Keys that the dialog dropped are removed from every block.
        for (Enumeration e = before.getAttributeNames(); e.hasMoreElements();) {
            Object name = e.nextElement();
            if (!after.isDefined(name))
                removed.addElement(name);
        }
        // String CSS values from the dialog become parsed values before they are stored.
        parseStyleValues(changed, doc.getStyleSheet());
        for (int i = 0; i < blocks.size(); i++) {
            Element block = (Element) blocks.elementAt(i);
            SimpleAttributeSet attrs = new SimpleAttributeSet(block.getAttributes());
            attrs.removeAttributes(removed.elements());
            attrs.addAttributes(changed);
            if (tagOf(block) == HTML.Tag.IMPLIED && attrs.getAttributeCount() > 1)
                attrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.P);   // an implied paragraph is not written
            replaceElementAttributes(block, attrs);
        }
        // The ruler follows the new margins.
        updateRulerMargins((EditorDocument) doc);
    }

    /** Makes the paragraphs at the caret or in the selection the items of a list of the type (UL or OL). */
    void makeList(HTML.Tag type) {
        JEditorPane pane = getInternalJEditorPane();
        HTMLDocument doc = htmlDocument();
        // The last selected character. The first paragraph and the following siblings that start
        // at or before it make up the list; only siblings under the first paragraph's parent are
        // taken.
        int last = Math.max(pane.getSelectionStart(), pane.getSelectionEnd() - 1);
        Element first = doc.getParagraphElement(pane.getSelectionStart());
        Element parent = first.getParentElement();
        int from = childIndex(parent, first);
        int to = from;
        while (to + 1 < parent.getElementCount() && parent.getElement(to + 1).getStartOffset() <= last)
            to++;
        // The removals and the replacement undo as one step.
        pendingEdit = new javax.swing.undo.CompoundEdit();
        try {
            StringBuffer html = new StringBuffer("<" + type + ">");
            // Each paragraph's inline HTML becomes one LI, so three selected paragraphs give <ul>
            // with three <li> items.
            for (int i = from; i <= to; i++)
                html.append("<li>").append(paragraphContentHtml(parent.getElement(i))).append("</li>");
            html.append("</" + type + ">");
            // Later paragraphs are removed from the last one backwards, then the first is replaced
            // by the whole list.
            for (int i = to; i > from; i--)
                doc.removeElement(parent.getElement(i));
            doc.setOuterHTML(parent.getElement(from), html.toString());
        } catch (BadLocationException | IOException e) {
            throw new IllegalStateException(e);
        } finally {
            endPendingEdit();
        }
    }

    /** The HTML of a paragraph's runs, without the tags of the paragraph and of the blocks around it. */
    private String paragraphContentHtml(Element paragraph) throws BadLocationException, IOException {
        StringWriter out = new StringWriter();
        kit.write(out, paragraph.getDocument(), paragraph.getStartOffset(), paragraph.getEndOffset() - paragraph.getStartOffset());
        String html = bodyOf(out.toString());
        Vector tags = new Vector();
        // Collects the tags of the paragraph and of its enclosing blocks up to BODY, outermost
        // first, leaving out implied paragraphs.
        for (Element e = paragraph; tagOf(e) != HTML.Tag.BODY; e = e.getParentElement())
            if (tagOf(e) != HTML.Tag.IMPLIED)
                tags.insertElementAt(tagOf(e), 0);
        // Each tag is stripped only when it wraps the whole string: <div><p>x</p></div> gives x
        // once the DIV and then the P are removed.
        for (int i = 0; i < tags.size(); i++)
            html = html.replaceFirst("(?is)^\\s*<" + tags.elementAt(i) + "\\b[^>]*>(.*)</" + tags.elementAt(i) + ">\\s*$", "$1");
        return html;
    }

    /** Type (UL/OL and marker), start number and class of the list at the caret (ListStyleDialog). */
    public void openListStyleDialog() {
        // The innermost UL or OL around the selection start; outside a list nothing opens.
        Element list = getEnclosingElement(getInternalJEditorPane().getSelectionStart(), HTML.Tag.UL, HTML.Tag.OL);
        if (list == null)
            return;
        Window w = getDialogOwner();
        ListStyleDialog d = w instanceof Dialog ? new ListStyleDialog((Dialog) w, true) : new ListStyleDialog((Frame) w, true);
        d.setEditor(this);
        d.loadAttributes(list.getAttributes().copyAttributes());
        d.setVisible(true);
        AttributeSet attrs = d.buildAttributes();
        if (attrs != null)
            replaceElementAttributes(list, attrs);
    }

    /** The element the attribute table edits: the object at the caret (image, form field, ...), else its paragraph. */
    Element getAttributeElement() {
        int pos = getInternalJEditorPane().getSelectionStart();
        Element leaf = htmlDocument().getCharacterElement(pos);
        // An object such as an image right before the caret is preferred over the text run after
        // it.
        if (tagOf(leaf) == HTML.Tag.CONTENT && pos > 0 && pos == leaf.getStartOffset()) {
            Element before = htmlDocument().getCharacterElement(pos - 1);
            if (tagOf(before) != HTML.Tag.CONTENT)
                leaf = before;
        }
        // For ordinary text, the paragraph is edited instead.
        return tagOf(leaf) == HTML.Tag.CONTENT ? htmlDocument().getParagraphElement(pos) : leaf;
    }

    /** Name/value table of all the attributes of the element at the caret (AttributeEditorDialog). */
    public void openAttributeEditorDialog() {
        Element element = getAttributeElement();
        AttributeEditorDialog d = new AttributeEditorDialog(getDialogOwnerFrame(), true);
        d.setAttributes(element.getAttributes().copyAttributes());
        d.setVisible(true);
        AttributeSet result = d.getAttributes();
        if (result == null)
            return;
        // names typed into the table become HTML attribute keys where HTML knows them; rows without a name are dropped
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        for (Enumeration e = result.getAttributeNames(); e.hasMoreElements();) {
            Object name = e.nextElement();
            Object value = result.getAttribute(name);
            if (name instanceof String) {
                String text = ((String) name).trim();
                if (text.length() == 0)
                    continue;
                // Example: "Width" becomes HTML.Attribute.WIDTH, while a name HTML does not know
                // stays a string key.
                HTML.Attribute key = HTML.getAttributeKey(text.toLowerCase());
                name = key != null ? (Object) key : text;
            }
            attrs.addAttribute(name, value);
        }
        // The tag name is restored from the element, so the table cannot change the element's
        // type.
        attrs.addAttribute(StyleConstants.NameAttribute, tagOf(element));
        replaceElementAttributes(element, attrs);
    }

    /** Title, base, character set, background picture and colours of the page (PagePropertiesDialog). */
    public void openPagePropertiesDialog() {
        HTMLDocument doc = htmlDocument();
        Element html = doc.getDefaultRootElement();
        Element head = null;
        Element body = null;
        // Head and body are looked for among the root's direct children; without a body nothing
        // opens.
        for (int i = 0; i < html.getElementCount(); i++) {
            if (tagOf(html.getElement(i)) == HTML.Tag.HEAD)
                head = html.getElement(i);
            if (tagOf(html.getElement(i)) == HTML.Tag.BODY)
                body = html.getElement(i);
        }
        if (body == null)
            return;
        Element meta = head == null ? null : findContentTypeMeta(head);
        // The dialog's charset list is static, built once per program from the JDK's charset
        // names.
        if (PagePropertiesDialog.charsetProperties == null) {
            // the dialog's list of character sets: the ones the JDK knows, by name
            Properties charsets = new Properties();
            for (java.util.Iterator it = java.nio.charset.Charset.availableCharsets().keySet().iterator(); it.hasNext();) {
                String name = (String) it.next();
                charsets.setProperty(name, name);
            }
            PagePropertiesDialog.charsetProperties = charsets;
        }
        Window w = getDialogOwner();
        PagePropertiesDialog d = w instanceof Dialog ? new PagePropertiesDialog((Dialog) w, true)
                : new PagePropertiesDialog((Frame) w, true);
        d.setEditor(this);
        d.setFileChooser(new JFileChooser());
        if (imageCustomBrowsableComponent != null)
            d.setPicker(imageCustomBrowsableComponent);
        SimpleAttributeSet headAttrs = new SimpleAttributeSet();
        Object title = doc.getProperty(Document.TitleProperty);
        if (title != null)
            headAttrs.addAttribute(HTML.Tag.TITLE, title.toString());
        d.loadTitle(headAttrs);
        d.loadColors(body.getAttributes().copyAttributes());
        d.loadCharsetFromElement(meta);
        d.setVisible(true);
        AttributeSet bodyAttrs = d.getBodyAttributes();
        if (bodyAttrs == null)
            return;
        AttributeSet newHead;
        ((EditorDocument) doc).lockForWrite();   // the dialog writes a present META's CONTENT in place
        try {
            newHead = d.getHeadAttributes();
        } finally {
            ((EditorDocument) doc).unlockForWrite();
        }
        replaceElementAttributes(body, bodyAttrs);
        Object newTitle = newHead.getAttribute(HTML.Tag.TITLE);
        // The title is stored as the document's title property; with no title, it becomes an empty
        // string.
        doc.putProperty(Document.TitleProperty, newTitle == null ? "" : newTitle.toString());
        Object baseHref = newHead.getAttribute(HTML.Tag.BASE);
        // A BASE value is resolved against the current base and becomes the new document base.
        if (baseHref != null) {
            try {
                doc.setBase(new java.net.URL(doc.getBase(), baseHref.toString()));
            } catch (java.net.MalformedURLException ex) {
                setStatusMessage(ex.toString());
            }
        }
        // If the head has no TITLE yet and a title was given, a TITLE start element and its end
        // element are added to the head.
        if (head != null && !containsTag(head, HTML.Tag.TITLE) && newTitle != null) {
            SimpleAttributeSet titleEnd = new SimpleAttributeSet();
            titleEnd.addAttribute(HTML.Attribute.ENDTAG, "true");
            insertHeadElements((EditorDocument) doc, head, HTML.Tag.TITLE, new SimpleAttributeSet(), titleEnd);
        }
        // A Content-Type META is added only when none exists and pageEncoding holds a value.
        if (head != null && meta == null && pageEncoding != null && pageEncoding.length() > 0) {
            SimpleAttributeSet m = new SimpleAttributeSet();
            m.addAttribute(HTML.Attribute.HTTPEQUIV, "Content-Type");
            m.addAttribute(HTML.Attribute.CONTENT, "text/html; charset=" + pageEncoding);
            insertHeadElements((EditorDocument) doc, head, HTML.Tag.META, m);
        }
    }

    /** Adds hidden elements with the tag (TITLE, META, ...) at the end of the head, as the reader makes them. */
    private void insertHeadElements(EditorDocument doc, Element head, HTML.Tag tag, AttributeSet... elements) {
        DefaultStyledDocument.ElementSpec[] specs = new DefaultStyledDocument.ElementSpec[elements.length];
        for (int i = 0; i < elements.length; i++) {
            // Each element becomes a content spec of one newline, named with the tag.
            SimpleAttributeSet a = new SimpleAttributeSet(elements[i]);
            a.addAttribute(StyleConstants.NameAttribute, tag);
            specs[i] = new DefaultStyledDocument.ElementSpec(a, DefaultStyledDocument.ElementSpec.ContentType,
                    new char[] {'\n'}, 0, 1);
        }
        try {
            // Inserted before the head's final character, and never before the head's start.
            doc.insert(Math.max(head.getStartOffset(), head.getEndOffset() - 1), specs);
        } catch (BadLocationException ex) {
            setStatusMessage(ex.toString());
        }
    }

    private static boolean containsTag(Element parent, HTML.Tag tag) {
        // Searches all descendants, depth-first.
        for (int i = 0; i < parent.getElementCount(); i++)
            if (tagOf(parent.getElement(i)) == tag || containsTag(parent.getElement(i), tag))
                return true;
        return false;
    }

    /** The META element of the head that gives the content type (and charset), or null. */
    private static Element findContentTypeMeta(Element parent) {
        for (int i = 0; i < parent.getElementCount(); i++) {
            Element e = parent.getElement(i);
            AttributeSet a = e.getAttributes();
            // http-equiv is compared without regard to letter case, and CONTENT must be present.
            if (tagOf(e) == HTML.Tag.META && a.getAttribute(HTML.Attribute.CONTENT) != null
                    && "content-type".equalsIgnoreCase(String.valueOf(a.getAttribute(HTML.Attribute.HTTPEQUIV))))
                return e;
            Element inner = findContentTypeMeta(e);
            if (inner != null)
                return inner;
        }
        return null;
    }

    // N. Component editor

    /**
     * Opens the component editor on the element at the caret (its encoded component content, when
     * it carries one) and, on OK, inserts the edited component at the caret: its image saved to a
     * file and its content, as ComponentEditorDialog.getEncodedContent() puts them together.
     */
    public void openComponentEditorDialog() {
        // Owned by the editor's dialog when the editor is in one.
        Window window = SwingUtilities.windowForComponent(this);
        ComponentEditorDialog dialog = window instanceof Dialog
                ? new ComponentEditorDialog((Dialog) window, true, this)
                : new ComponentEditorDialog(JOptionPane.getFrameForComponent(this), true, this);
        JEditorPane pane = getInternalJEditorPane();
        // The element at the caret supplies the component's content, when it carries any.
        Element element = ((HTMLDocument) pane.getDocument()).getCharacterElement(pane.getCaretPosition());
        dialog.loadAttributes(element.getAttributes());
        dialog.setVisible(true);
        if (dialog.getResult() != null) {
            String html = dialog.getEncodedContent();
            if (html != null) {
                dialog.sendToEditor(html);
            }
        }
        // The dialog is disposed after use, and a new one is created each time.
        dialog.dispose();
    }

    // Menus, tool bars and their commands

    private static final String LABEL_KEY = "HTMLEditor.label";
    private static final String TIP_KEY = "HTMLEditor.toolTip";

    /** An action run on the visual pane (with the command its JDK action reads). */
    private Action visual(final Action action, final String command) {
        Action a = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The event's source is the visual pane: StyledEditorKit actions work on the
                // component that is the source, and read their parameter, such as alignment or
                // size, from the command when it is, so menu items work whatever holds the focus.
                action.actionPerformed(new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED, command));
                // The focus returns to the pane, and the tool bar reflects the new attributes.
                editorPane.requestFocusInWindow();
                updateToolState();
            }
        };
        visualActions.addElement(a);
        return a;
    }

    private Action kitAction(String name) {
        // Looked up by NAME among the kit's actions; a missing name fails during construction.
        Action[] actions = kit.getActions();
        for (int i = 0; i < actions.length; i++) {
            if (name.equals(actions[i].getValue(Action.NAME))) {
                return actions[i];
            }
        }
        throw new IllegalStateException(name);
    }

    private JMenu menu(String name) {
        // The name is the untranslated key: setRemovedMenus matches on it, and retranslate
        // relabels the menu from it.
        JMenu menu = new JMenu(getTranslatedString(name));
        menu.setName(name);
        menu.putClientProperty(LABEL_KEY, name);
        menuBar.add(menu);
        return menu;
    }

    private JMenuItem item(JMenu menu, String name, String label, Action action, KeyStroke key) {
        // name serves setRemovedMenuItems and the action command, and label is the translation
        // key; the menu item shows no icon from the action.
        JMenuItem item = new JMenuItem(action);
        item.setName(name);
        item.setActionCommand(name);
        item.setText(getTranslatedString(label));
        item.setIcon(null);
        item.putClientProperty(LABEL_KEY, label);
        if (key != null) {
            item.setAccelerator(key);
        }
        menu.add(item);
        return item;
    }

    private JCheckBoxMenuItem check(JMenu menu, String name, String label, boolean selected, final Runnable toggled) {
        // The Runnable reads the item's state after each click.
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(getTranslatedString(label), selected);
        item.setName(name);
        item.setActionCommand(name);
        item.putClientProperty(LABEL_KEY, label);
        item.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggled.run();
            }
        });
        menu.add(item);
        return item;
    }

    private static KeyStroke ctrl(int key) {
        // The platform's menu shortcut modifier, combined with the key.
        return KeyStroke.getKeyStroke(key, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
    }

    private static KeyStroke ctrlShift(int key) {
        return KeyStroke.getKeyStroke(key, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | InputEvent.SHIFT_DOWN_MASK);
    }

    private Action cutAction;
    private Action copyAction;
    private Action pasteAction;
    private Action boldAction;
    private Action italicAction;
    private Action underlineAction;
    private Action[] alignActions;
    private Action newAction;
    private Action openAction;
    private Action saveAction;
    private Action insertImageAction;
    private Action insertLinkAction;

    private void buildMenus() {
        // New, Open and Save are not wrapped by visual(), so they stay enabled on every tab.
        newAction = new FocusedTextAction(this, "new") {
            public void actionPerformed(ActionEvent e) {
                newDocument();
            }
        };
        openAction = new FocusedTextAction(this, "open") {
            public void actionPerformed(ActionEvent e) {
                openFile();
            }
        };
        saveAction = new FocusedTextAction(this, "save") {
            public void actionPerformed(ActionEvent e) {
                saveFile(false);
            }
        };
        // The default editor kit's cut, copy and paste act on the focused text component, so they
        // also work in the source pane.
        cutAction = new DefaultEditorKit.CutAction();
        copyAction = new DefaultEditorKit.CopyAction();
        pasteAction = new DefaultEditorKit.PasteAction();
        // Bold, italic and underline work on the visual pane only.
        boldAction = visual(new StyledEditorKit.BoldAction(), null);
        italicAction = visual(new StyledEditorKit.ItalicAction(), null);
        underlineAction = visual(new StyledEditorKit.UnderlineAction(), null);
        // Each alignment's command is its StyleConstants number, which AlignmentAction parses
        // because the visual pane is the event's source.
        alignActions = new Action[] {
            visual(new StyledEditorKit.AlignmentAction("left-justify", StyleConstants.ALIGN_LEFT), "" + StyleConstants.ALIGN_LEFT),
            visual(new StyledEditorKit.AlignmentAction("center-justify", StyleConstants.ALIGN_CENTER), "" + StyleConstants.ALIGN_CENTER),
            visual(new StyledEditorKit.AlignmentAction("right-justify", StyleConstants.ALIGN_RIGHT), "" + StyleConstants.ALIGN_RIGHT),
            visual(new StyledEditorKit.AlignmentAction("justify", StyleConstants.ALIGN_JUSTIFIED), "" + StyleConstants.ALIGN_JUSTIFIED)};
        insertImageAction = visual(new FocusedTextAction(this, "insertImage") {
            public void actionPerformed(ActionEvent e) {
                openImageDialog();
            }
        }, null);
        insertLinkAction = visual(new FocusedTextAction(this, "insertLink") {
            public void actionPerformed(ActionEvent e) {
                openHyperlinkDialog();
            }
        }, null);

        JMenu file = menu("File");
        item(file, "new", "New", newAction, ctrl(KeyEvent.VK_N));
        item(file, "open", "Open...", openAction, ctrl(KeyEvent.VK_O));
        // An error from the opened location is shown as a message with its cause.
        item(file, "openLocation", "Open location...", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    openLocationDialog();
                } catch (IllegalArgumentException ex) {
                    showOpenError(ex);
                }
            }
        }, null);
        item(file, "openFileOrUrl", "Open file or URL...", command(this::openFileOrUrlDialog), null);
        item(file, "save", "Save", saveAction, ctrl(KeyEvent.VK_S));
        item(file, "saveAs", "Save as...", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                saveFile(true);
            }
        }, null);
        item(file, "exportArchive", "Export archive...", command(() -> EditorTransferHandler.exportArchive(this, getFileChooser())), null);
        file.addSeparator();
        item(file, "pageSetup", "Page setup...", command(this::openPageSetupDialog), null);
        item(file, "printPreview", "Print preview", command(this::openPrintPreview), null);
        item(file, "print", "Print...", command(this::printDocument), ctrl(KeyEvent.VK_P));

        JMenu edit = menu("Edit");
        item(edit, "undo", "Undo", undoAction, ctrl(KeyEvent.VK_Z));
        item(edit, "redo", "Redo", redoAction, ctrl(KeyEvent.VK_Y));
        edit.addSeparator();
        item(edit, "cut", "Cut", cutAction, ctrl(KeyEvent.VK_X));
        item(edit, "copy", "Copy", copyAction, ctrl(KeyEvent.VK_C));
        item(edit, "paste", "Paste", pasteAction, ctrl(KeyEvent.VK_V));
        edit.addSeparator();
        item(edit, "selectAll", "Select all", kitAction(DefaultEditorKit.selectAllAction), ctrl(KeyEvent.VK_A));
        edit.addSeparator();
        item(edit, "find", "Find...", command(this::openFindDialog), ctrl(KeyEvent.VK_F));
        // Replace is visual-only, matching openReplaceDialog, which works on the visual pane.
        item(edit, "replace", "Replace...", visual(command(this::openReplaceDialog), null), ctrl(KeyEvent.VK_H));

        JMenu view = menu("View");
        item(view, "viewDesign", "Design", selectTab(editorScrollPane), null);
        item(view, "viewSource", "HTML", selectTab(sourceScrollPane), null);
        item(view, "viewPreview", "Preview", selectTab(previewScrollPane), null);
        view.addSeparator();
        // The arrays hold the items so that the Runnables, created before the items exist, can
        // read them.
        final JCheckBoxMenuItem[] toggles = new JCheckBoxMenuItem[3];
        toggles[0] = check(view, "viewToolBar", "Tool bar", true, new Runnable() {
            public void run() {
                setToolBarVisible(toggles[0].isSelected());
            }
        });
        toggles[1] = check(view, "viewStatusBar", "Status bar", true, new Runnable() {
            public void run() {
                setStatusBarVisible(toggles[1].isSelected());
            }
        });
        toggles[2] = check(view, "lineWrap", "Wrap source lines", lineWrapEnabled, new Runnable() {
            public void run() {
                lineWrapEnabled = toggles[2].isSelected();
                sourcePane.revalidate();
            }
        });
        final JCheckBoxMenuItem[] pageMargins = new JCheckBoxMenuItem[1];
        pageMargins[0] = check(view, "pageMargins", "Page margins", !pageMarginsHidden, new Runnable() {
            public void run() {
                pageMarginsHidden = !pageMargins[0].isSelected();
                relayoutVisualPane();
            }
        });
        final JCheckBoxMenuItem[] rulers = new JCheckBoxMenuItem[1];
        rulers[0] = check(view, "viewRulers", "Rulers", showRulers, new Runnable() {
            public void run() {
                setShowRulers(rulers[0].isSelected());
            }
        });

        JMenu insert = menu("Insert");
        item(insert, "insertImage", "Image...", insertImageAction, null);
        item(insert, "insertLink", "Link...", insertLinkAction, ctrl(KeyEvent.VK_K));
        item(insert, "insertBookmark", "Bookmark...", visual(command(this::openBookmarkDialog), null), null);
        item(insert, "insertImageOfSize", "Image of a size...", visual(command(this::insertImageOfSize), null), null);
        item(insert, "insertHR", "Horizontal line", visual(new FocusedTextAction(this, "insertHR") {
            public void actionPerformed(ActionEvent e) {
                insertContent("<hr>");
            }
        }, null), null);
        item(insert, "insertComponent", "Component...", visual(command(this::openComponentEditorDialog), null), null);
        item(insert, "insertUnorderedList", "Bulleted list", visual(command(() -> makeList(HTML.Tag.UL)), null), null);
        item(insert, "insertOrderedList", "Numbered list", visual(command(() -> makeList(HTML.Tag.OL)), null), null);
        item(insert, "insertPre", "Preformatted text", visual(kitAction("InsertPre"), null), null);
        insert.addSeparator();
        item(insert, "insertForm", "Form...", visual(command(this::openFormDialog), null), null);
        item(insert, "insertTextField", "Text field...", visual(command(this::openTextFieldDialog), null), null);
        item(insert, "insertCheckBox", "Check box...", visual(command(this::openCheckBoxDialog), null), null);
        item(insert, "insertRadioButton", "Radio button...", visual(command(this::openRadioButtonDialog), null), null);
        item(insert, "insertButton", "Button...", visual(command(this::openButtonDialog), null), null);
        item(insert, "insertSelect", "Select list...", visual(command(this::openSelectDialog), null), null);
        item(insert, "insertTextArea", "Text area...", visual(command(this::openTextAreaDialog), null), null);
        insert.addSeparator();
        item(insert, "characterMap", "Special character...", visual(command(this::openCharacterMapDialog), null), null);

        JMenu format = menu("Format");
        item(format, "bold", "Bold", boldAction, ctrl(KeyEvent.VK_B));
        item(format, "italic", "Italic", italicAction, ctrl(KeyEvent.VK_I));
        item(format, "underline", "Underline", underlineAction, ctrl(KeyEvent.VK_U));
        format.addSeparator();
        item(format, "alignLeft", "Align left", alignActions[0], ctrlShift(KeyEvent.VK_L));
        item(format, "alignCenter", "Center", alignActions[1], ctrlShift(KeyEvent.VK_E));
        item(format, "alignRight", "Align right", alignActions[2], ctrlShift(KeyEvent.VK_R));
        item(format, "alignJustify", "Justify", alignActions[3], ctrlShift(KeyEvent.VK_J));
        format.addSeparator();
        JMenu size = new JMenu(getTranslatedString("Font size"));
        size.setName("fontSizeMenu");
        size.putClientProperty(LABEL_KEY, "Font size");
        // One item per size, named fontSize followed by the number; FontSizeAction receives the
        // number as its command.
        for (int i = 0; i < fontSizes.size(); i++) {
            String s = (String) fontSizes.elementAt(i);
            JMenuItem sizeItem = item(size, "fontSize" + s, s,
                    visual(new StyledEditorKit.FontSizeAction("font-size-" + s, Integer.parseInt(s)), s), null);
            // Removing the label key keeps the number as the item's text when the interface is
            // translated.
            sizeItem.putClientProperty(LABEL_KEY, null);
        }
        format.add(size);
        item(format, "textColor", "Text color...", visual(new FocusedTextAction(this, "textColor") {
            public void actionPerformed(ActionEvent e) {
                chooseTextColor();
            }
        }, null), null);
        item(format, "imageProperties", "Image properties...", visual(command(this::openImagePropertiesDialog), null), null);
        format.addSeparator();
        item(format, "characterStyle", "Character style...", visual(command(this::openCharacterStyleDialog), null), null);
        item(format, "font", "Font...", visual(command(this::openFontDialog), null), null);
        item(format, "paragraphStyle", "Paragraph style...", visual(command(this::openParagraphStyleDialog), null), null);
        item(format, "listStyle", "List style...", visual(command(this::openListStyleDialog), null), null);
        item(format, "elementAttributes", "Element attributes...", visual(command(this::openAttributeEditorDialog), null), null);
        format.addSeparator();
        item(format, "pageProperties", "Page properties...", visual(command(this::openPagePropertiesDialog), null), null);

        JMenu table = menu("Table");
        // Each of these actions is created once and used in both the Table menu and the popup, so
        // enabling it affects both places.
        Action tableProperties = tableAction(command(this::openTablePropertiesDialog));
        Action cellProperties = tableAction(command(this::openTableCellDialog));
        Action borders = tableAction(command(this::openBorderDialog));
        Action rowBelow = tableAction(command(() -> insertTableRow(true)));
        Action columnRight = tableAction(command(() -> insertTableColumn(true)));
        Action deleteRow = tableAction(command(this::deleteTableRow));
        Action deleteColumn = tableAction(command(this::deleteTableColumn));
        Action merge = tableAction(command(this::mergeTableCells));
        Action split = tableAction(command(this::splitTableCell));
        Action selectCell = tableAction(command(this::selectTableCell));
        item(table, "insertTable", "Insert table...", tableAction(command(() -> insertTable(2, 2))), null);
        item(table, "tableProperties", "Table properties...", tableProperties, null);
        item(table, "cellProperties", "Cell properties...", cellProperties, null);
        item(table, "borders", "Borders...", borders, null);
        table.addSeparator();
        item(table, "insertRowAbove", "Insert row above", tableAction(command(() -> insertTableRow(false))), null);
        item(table, "insertRowBelow", "Insert row below", rowBelow, null);
        item(table, "insertColumnLeft", "Insert column left", tableAction(command(() -> insertTableColumn(false))), null);
        item(table, "insertColumnRight", "Insert column right", columnRight, null);
        item(table, "deleteRow", "Delete row", deleteRow, null);
        item(table, "deleteColumn", "Delete column", deleteColumn, null);
        item(table, "deleteTable", "Delete table", tableAction(command(this::deleteTable)), null);
        table.addSeparator();
        item(table, "mergeCells", "Merge cells", merge, null);
        item(table, "splitCell", "Split cell", split, null);
        table.addSeparator();
        item(table, "selectCell", "Select cell", selectCell, null);
        item(table, "selectRow", "Select row", tableAction(command(this::selectTableRow)), null);
        item(table, "selectColumn", "Select column", tableAction(command(this::selectTableColumn)), null);
        item(table, "clearCellSelection", "Clear cell selection", tableAction(command(this::clearTableCellSelection)), null);
        // The name, label and action of each table item that buildPopupMenu adds to the popup.
        tablePopupActions = new Object[][] {{"tableProperties", "Table properties...", tableProperties},
            {"cellProperties", "Cell properties...", cellProperties}, {"borders", "Borders...", borders},
            {"insertRowBelow", "Insert row below", rowBelow}, {"insertColumnRight", "Insert column right", columnRight},
            {"deleteRow", "Delete row", deleteRow}, {"deleteColumn", "Delete column", deleteColumn},
            {"mergeCells", "Merge cells", merge}, {"splitCell", "Split cell", split}, {"selectCell", "Select cell", selectCell}};

        JMenu tools = menu("Tools");
        item(tools, "languageFile", "Interface language file...", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The filters are cleared so that any file can be picked.
                JFileChooser chooser = getFileChooser();
                ((EditorFileChooser) chooser).clearFilters();
                if (chooser.showOpenDialog(HTMLEditor.this) == JFileChooser.APPROVE_OPTION) {
                    loadInterfaceLanguageFile(chooser.getSelectedFile().getPath());
                }
            }
        }, null);

        JMenu help = menu("Help");
        item(help, "about", "About", command(this::showPromoWindow), null);
    }

    /**
     * Help > About: shows the product notice over the editor again (its check of the trial
     * period runs when it is laid out).
     */
    void showPromoWindow() {
        // The window is created on first use, owned by the editor's frame if there is one.
        if (promoWindow == null) {
            Window window = SwingUtilities.getWindowAncestor(this);
            promoWindow = new PromoWindow(window instanceof Frame ? (Frame) window : null, this);
        }
        // The notice's content pane is shown over the editor in its layered pane, at popup level,
        // and added there only once.
        Container overlay = promoWindow.getContentPane();
        promoWindow.setDismissed(false);
        overlay.setVisible(true);
        if (overlay.getParent() != getLayeredPane()) {
            getLayeredPane().add(overlay, JLayeredPane.POPUP_LAYER);
        }
        // The notice receives a synthetic resize event of the editor, just as on a real resize.
        promoWindow.componentResized(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
        getLayeredPane().repaint();
    }

    /** An action running the command. */
    private static Action command(final Runnable command) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                command.run();
            }
        };
    }

    private Action tableAction(Action action) {
        // Registered in both lists: visual-only, and also subject to setTableItemsStatus.
        Action a = visual(action, null);
        tableActions.addElement(a);
        return a;
    }

    private Action selectTab(final Component tab) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // A hidden tab cannot be selected; the action then does nothing.
                if (mainTabbedPane.indexOfComponent(tab) >= 0) {
                    mainTabbedPane.setSelectedComponent(tab);
                }
            }
        };
    }

    private void buildToolBars() {
        tool(editingToolBar, "new", "New", newAction);
        tool(editingToolBar, "open", "Open", openAction);
        tool(editingToolBar, "save", "Save", saveAction);
        editingToolBar.addSeparator();
        tool(editingToolBar, "cut", "Cut", cutAction);
        tool(editingToolBar, "copy", "Copy", copyAction);
        tool(editingToolBar, "paste", "Paste", pasteAction);
        editingToolBar.addSeparator();
        tool(editingToolBar, "undo", "Undo", undoAction);
        tool(editingToolBar, "redo", "Redo", redoAction);
        editingToolBar.addSeparator();
        tool(editingToolBar, "insertImage", "Image", insertImageAction);
        tool(editingToolBar, "insertLink", "Link", insertLinkAction);

        // The prototype fixes the family combo's width whatever the longest font name is, and the
        // maximum equals the preferred size so the tool bar does not stretch the combo.
        fontFamilyCombo.setPrototypeDisplayValue("MMMMMMMMMMMM");
        fontFamilyCombo.setMaximumSize(fontFamilyCombo.getPreferredSize());
        fontFamilyCombo.setSelectedItem(null);
        fontFamilyCombo.setToolTipText(getTranslatedString("Font"));
        fontFamilyCombo.putClientProperty(TIP_KEY, "Font");
        fontFamilyCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object family = fontFamilyCombo.getSelectedItem();
                // Ignored while updateToolState sets the combo; otherwise the family is applied to
                // the visual pane through FontFamilyAction, which takes the family from the
                // command.
                if (!updatingState && family != null) {
                    new StyledEditorKit.FontFamilyAction("font-family", family.toString())
                            .actionPerformed(new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED, family.toString()));
                    editorPane.requestFocusInWindow();
                }
            }
        });
        // The size combo is editable, so any whole number typed in applies; text that is not a
        // number only shows in the status bar.
        fontSizeCombo.setEditable(true);
        fontSizeCombo.setSelectedItem(null);
        fontSizeCombo.setPreferredSize(new Dimension(64, fontFamilyCombo.getPreferredSize().height));
        fontSizeCombo.setMaximumSize(fontSizeCombo.getPreferredSize());
        fontSizeCombo.setToolTipText(getTranslatedString("Font size"));
        fontSizeCombo.putClientProperty(TIP_KEY, "Font size");
        fontSizeCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object size = fontSizeCombo.getSelectedItem();
                if (!updatingState && size != null) {
                    try {
                        int points = Integer.parseInt(size.toString().trim());
                        new StyledEditorKit.FontSizeAction("font-size", points)
                                .actionPerformed(new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED, "" + points));
                        editorPane.requestFocusInWindow();
                    } catch (NumberFormatException ex) {
                        setStatusMessage(size.toString());
                    }
                }
            }
        });
        // These renderers draw the family names and the sizes; both receive the editor.
        fontFamilyCombo.setRenderer(new FontListCellRenderer(this));
        fontSizeCombo.setRenderer(new FontSizeCellRenderer(this));
        formattingToolBar.add(fontFamilyCombo);
        formattingToolBar.add(fontSizeCombo);
        formattingToolBar.addSeparator();
        boldButton = toggle(formattingToolBar, "bold", "B", "Bold", boldAction, Font.BOLD);
        italicButton = toggle(formattingToolBar, "italic", "I", "Italic", italicAction, Font.ITALIC);
        underlineButton = toggle(formattingToolBar, "underline", "U", "Underline", underlineAction, Font.PLAIN);
        formattingToolBar.addSeparator();
        tool(formattingToolBar, "alignLeft", "Left", alignActions[0]);
        tool(formattingToolBar, "alignCenter", "Center", alignActions[1]);
        tool(formattingToolBar, "alignRight", "Right", alignActions[2]);
        tool(formattingToolBar, "alignJustify", "Justify", alignActions[3]);
    }

    private JButton tool(JToolBar toolBar, String name, String label, Action action) {
        JButton button = new JButton(action);
        button.setName(name);
        // The text and tool tip are translated now, and their keys are stored for retranslate.
        button.setText(getTranslatedString(label));
        button.putClientProperty(LABEL_KEY, label);
        button.setToolTipText(getTranslatedString(label));
        button.putClientProperty(TIP_KEY, label);
        button.setFocusable(false);
        toolBar.add(button);
        return button;
    }

    private JToggleButton toggle(JToolBar toolBar, String name, String text, String tip, Action action, int style) {
        JToggleButton button = new JToggleButton(action);
        button.setName(name);
        button.setText(text);
        button.setFont(button.getFont().deriveFont(style));
        button.setToolTipText(getTranslatedString(tip));
        button.putClientProperty(TIP_KEY, tip);
        button.setFocusable(false);
        toolBar.add(button);
        return button;
    }

    private void buildPopupMenu() {
        // The clipboard, link, image and style items always show; showPopup shows or hides the
        // table, form and spelling groups.
        popupItem("cut", "Cut", cutAction);
        popupItem("copy", "Copy", copyAction);
        popupItem("paste", "Paste", pasteAction);
        popupMenu.addSeparator();
        popupItem("insertLink", "Link...", insertLinkAction);
        popupItem("insertImage", "Image...", insertImageAction);
        popupMenu.addSeparator();
        popupItem("characterStyle", "Character style...", visual(command(this::openCharacterStyleDialog), null));
        popupItem("paragraphStyle", "Paragraph style...", visual(command(this::openParagraphStyleDialog), null));
        popupItem("listStyle", "List style...", visual(command(this::openListStyleDialog), null));
        popupItem("elementAttributes", "Element attributes...", visual(command(this::openAttributeEditorDialog), null));
        // shown while the caret stands in a table / at a form element (see showPopup)
        popupMenu.add(tablePopupSeparator);
        // Uses the triples that buildMenus prepared, so buildMenus must run first.
        for (int i = 0; i < tablePopupActions.length; i++) {
            tablePopupItems.addElement(popupItem((String) tablePopupActions[i][0], (String) tablePopupActions[i][1],
                    (Action) tablePopupActions[i][2]));
        }
        popupMenu.add(formPopupSeparator);
        formPopupItem = popupItem("formElementProperties", "Form element properties...",
                visual(command(this::openFormElementDialog), null));
        // shown while the click or the caret is on a word marked by the spell checking (see showPopup)
        popupMenu.add(spellingPopupSeparator);
        // showPopup sets the action command to the marked word.
        addToDictionaryItem = popupItem("addToDictionary", "Add to dictionary", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                addWordToDictionary(e.getActionCommand());
            }
        });
    }

    private Object[][] tablePopupActions;
    private final Vector tablePopupItems = new Vector();
    private final JPopupMenu.Separator tablePopupSeparator = new JPopupMenu.Separator();
    private final JPopupMenu.Separator formPopupSeparator = new JPopupMenu.Separator();
    private JMenuItem formPopupItem;

    private JMenuItem popupItem(String name, String label, Action action) {
        JMenuItem item = new JMenuItem(action);
        item.setName(name);
        item.setText(getTranslatedString(label));
        item.putClientProperty(LABEL_KEY, label);
        popupMenu.add(item);
        return item;
    }

    private void chooseTextColor() {
        Window window = SwingUtilities.windowForComponent(this);
        // The colour dialog is created once, owned by the editor's dialog or frame.
        if (colorChooserDialog == null) {
            if (window instanceof Dialog) {
                colorChooserDialog = new ColorChooserDialog((Dialog) window, true, getTranslatedString("Text color"));
            } else {
                colorChooserDialog = new ColorChooserDialog(window instanceof Frame ? (Frame) window : null, true,
                        getTranslatedString("Text color"));
            }
        }
        // Starts from the typing colour of the visual pane.
        colorChooserDialog.setInitialColor(StyleConstants.getForeground(kit.getInputAttributes()));
        positionDialog(colorChooserDialog);
        colorChooserDialog.setVisible(true);
        Color color = colorChooserDialog.getSelectedColor();
        // Only OK with a colour applies it; ForegroundAction decodes the #rrggbb command because
        // the visual pane is the event's source.
        if (colorChooserDialog.getResult() == ColorChooserDialog.RESULT_OK && color != null) {
            new StyledEditorKit.ForegroundAction("foreground", color)
                    .actionPerformed(new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED, colorToString(color)));
        }
    }

    // File commands

    private JFileChooser getFileChooser() {
        if (fileChooser == null) {
            // One chooser shared by opening, saving, images, links and export, so it remembers the
            // last folder used.
            fileChooser = new EditorFileChooser();
        }
        return fileChooser;
    }

    private void newDocument() {
        // Clears the base and the file, so the next Save asks for a file.
        base = null;
        currentFile = null;
        setContent("");
        setStatusMessage("");
    }

    private void openFile() {
        JFileChooser chooser = getFileChooser();
        ((EditorFileChooser) chooser).useTextFilter();
        // Only an approved choice is opened, and an open error is shown with its cause.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                openLocation(chooser.getSelectedFile().getPath());
            } catch (IllegalArgumentException e) {
                showOpenError(e);
            }
        }
    }

    /** Tells why openLocation could not open a location (the cause of its exception). */
    private void showOpenError(IllegalArgumentException e) {
        JOptionPane.showMessageDialog(this, e.getCause() == null ? e.toString() : e.getCause().toString());
    }

    private void saveFile(boolean choose) {
        File file = currentFile;
        // Save as, or a document without a file, asks for a file; cancelling saves nothing.
        if (choose || file == null) {
            JFileChooser chooser = getFileChooser();
            ((EditorFileChooser) chooser).useTextFilter();
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
        }
        try {
            // The characters are written as they are when the charset can encode all of them;
            // otherwise everything above ASCII is written as references, for example € as &#8364;.
            String text = getUnicodeContent();
            if (!java.nio.charset.Charset.forName(defaultCharset).newEncoder().canEncode(text)) {
                text = getContent();
            }
            // Written in defaultCharset and closed in finally.
            Writer out = new OutputStreamWriter(new FileOutputStream(file), defaultCharset);
            try {
                out.write(text);
            } finally {
                out.close();
            }
            // Only after a successful write do the file, the base and the edited flag change; a
            // failed write shows the error and leaves them unchanged.
            currentFile = file;
            base = file.toURI().toURL();
            ((HTMLDocument) editorPane.getDocument()).setBase(base);
            documentEdited = false;
            setStatusMessage(file.getPath());
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.toString());
        }
    }
}
