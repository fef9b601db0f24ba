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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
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
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.actions.FindReplaceDialog;
import obnotia.administration.editors.support.Displayable;

/**
 * The WYSIWYG HTML editor component: a root pane holding a menu bar, two tool
 * bars, a tabbed pane with the visual editor, the HTML source and a preview,
 * and a status bar.
 */
@SuppressWarnings("removal")
public class HTMLEditor extends JRootPane {

    // ------------------------------------------------------------------
    // Static configuration read by the views, readers and writers
    // ------------------------------------------------------------------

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

    private static boolean forcedSpanGeneration;
    private static boolean forcedFontTagGeneration;
    private static boolean forcedCSSGeneration;
    private static boolean renderInvisibleContent;

    /** The editor whose visual pane had the focus last. */
    private static HTMLEditor activeEditor;

    private static final StyleSheet COLOR_PARSER = new StyleSheet();

    /** Editor states, as returned by getEditorState(). */
    static final int STATE_VISUAL = 0;
    static final int STATE_SOURCE = 1;
    static final int STATE_PREVIEW = 2;

    // ------------------------------------------------------------------
    // Instance data shared with the dialogs and renderers
    // ------------------------------------------------------------------

    public UndoHistory undoManager = new UndoHistory();
    public UndoHistory sourceUndoManager = new UndoHistory();
    public UndoAction undoAction;
    public RedoAction redoAction;

    public ColorChooserDialog colorChooserDialog;
    public ColorChooserDialog colorChooser;
    public ColorChooserDialog colorDialog;

    public Vector bookmarkNames = new Vector();
    public Hashtable formMethods = new Hashtable();
    public Hashtable itemLabels = new Hashtable();

    public Vector fontFamilies;
    public Vector fontSizes;
    public Component fontsList;
    public boolean fontFallbackEnabled;
    public boolean lineWrapEnabled = true;

    public View selectedView;
    public Element selectedElement;

    public Rectangle printPreviewBounds;
    public boolean pageMarginsHidden;
    public boolean pageFormatIgnored;
    public String pageEncoding;

    // ------------------------------------------------------------------
    // Components
    // ------------------------------------------------------------------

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
    private FindReplaceDialog findReplaceDialog;

    /** Actions that work on the visual pane only, and the table actions among them. */
    private final Vector visualActions = new Vector();
    private final Vector tableActions = new Vector();

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------

    private URL base;
    private File currentFile;
    private String defaultCharset = "UTF-8";
    private boolean documentEdited;
    private StringBuffer contentBuffer;
    private Component lastSelectedTab;
    private String sourceTextOnEntry;
    private boolean updatingState;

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
    private int preferredPasteOperation;
    private boolean singleParagraphSpacing;
    private String defaultInitialFont;
    private String defaultInitialFontSize;
    private String externalStyleSheetLocation;
    private StyleSheet externalStyleSheet;
    private final StringBuffer styleRules = new StringBuffer();
    private boolean usePixelsForFontSizeListCombo;
    private boolean dontLoadDocumentImages;
    private boolean disableTableBackgrounds;
    private float scaleForUIElements = 1f;
    private boolean scaleForUIElementsSet;
    private Dimension defaultPrintPreviewDimension;
    private PageFormat defaultPrintPageFormat;
    private boolean printingHost;
    private Displayable hyperlinkCustomBrowsableComponent;
    private Displayable imageCustomBrowsableComponent;

    /** Pending ruler changes and the ruler guide. */
    private int leftIndentDelta;
    private int rightIndentDelta;
    private int firstLineIndentDelta;
    private int markerOffset;
    private int rulerGuide = -1;
    private EditorDocument rulerDocument;

    private final Properties translations = new Properties();
    /** Components translated again when a language file is loaded (held weakly: dialogs come and go). */
    private final java.util.Set registeredComponents = java.util.Collections.newSetFromMap(new java.util.WeakHashMap());
    private final Vector documentListeners = new Vector();
    private final Vector formElementsMouseListeners = new Vector();

    // ------------------------------------------------------------------
    // Construction
    // ------------------------------------------------------------------

    /**
     * Creates an editor with its menu bar, tool bars, status bar, source and
     * preview tabs and popup menu.
     */
    public HTMLEditor() {
        this(true, true, true, true, true, true);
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
        editorPane.setEditorKitForContentType("text/html", kit);
        editorPane.setEditorKit(kit);
        editorScrollPane = new JScrollPane(editorPane);

        sourcePane = new ViewportFitTextPane(this);
        sourcePane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        sourceScrollPane = new JScrollPane(sourcePane);

        previewPane = new JEditorPane();
        previewPane.setEditorKitForContentType("text/html", previewKit);
        previewPane.setEditorKit(previewKit);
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
        int[] sizes = {8, 10, 12, 14, 18, 24, 36};
        for (int i = 0; i < sizes.length; i++) {
            fontSizes.addElement("" + sizes[i]);
        }
        fontFamilyCombo = new JComboBox(fontFamilies);
        fontFamilyCombo.setName("fontFamily");
        fontsList = fontFamilyCombo;
        fontSizeCombo = new JComboBox(fontSizes);
        fontSizeCombo.setName("fontSize");

        undoAction = new UndoAction(this);
        redoAction = new RedoAction(this);
        redoAction.putValue(Action.NAME, getTranslatedString("Redo"));

        this.visualEditorVisible = true;
        this.sourceEditorVisible = sourceEditorVisible;
        this.previewVisible = previewVisible;
        this.popupMenuVisible = popupMenuVisible;

        buildMenus();
        buildToolBars();
        buildPopupMenu();

        statusBar.setName("statusBar");
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        statusBar.add(statusLabel, BorderLayout.CENTER);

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

        rebuildTabs();
        installListeners();
        setContent("");

        setMainMenuVisible(mainMenuVisible);
        setToolBarVisible(toolBarVisible);
        setStatusBarVisible(statusBarVisible);
    }

    private void installListeners() {
        mainTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabChanged();
            }
        });
        editorPane.addPropertyChangeListener("document", new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent e) {
                documentReplaced((Document) e.getOldValue(), (Document) e.getNewValue());
            }
        });
        documentReplaced(null, editorPane.getDocument());
        sourcePane.getDocument().addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                sourceUndoManager.addEdit(e.getEdit());
                updateUndoRedoState();
            }
        });
        editorPane.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                updateToolState();
            }
        });
        editorPane.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                activeEditor = HTMLEditor.this;
            }
        });
        editorPane.addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                for (int i = 0; i < formElementsMouseListeners.size(); i++) {
                    addMouseListenerDeep(e.getChild(), (MouseListener) formElementsMouseListeners.elementAt(i));
                }
            }
        });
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
        addHierarchyListener(new java.awt.event.HierarchyListener() {
            public void hierarchyChanged(java.awt.event.HierarchyEvent e) {
                if ((e.getChangeFlags() & java.awt.event.HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                    getSelectedEditorComponent().requestFocusInWindow();
                }
            }
        });
        previewPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                previewHyperlink(e);
            }
        });
    }

    /** The undo, edit and user listeners follow the visual pane's document. */
    private final UndoableEditListener visualUndoListener = new UndoableEditListener() {
        public void undoableEditHappened(UndoableEditEvent e) {
            undoManager.addEdit(e.getEdit());
            updateUndoRedoState();
        }
    };

    private final DocumentListener editedListener = new DocumentListener() {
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
            for (int i = 0; i < documentListeners.size(); i++) {
                newDocument.addDocumentListener((DocumentListener) documentListeners.elementAt(i));
            }
        }
        undoManager.discardAllEdits();
        updateUndoRedoState();
    }

    // ------------------------------------------------------------------
    // Static accessors
    // ------------------------------------------------------------------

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
        return editor == null ? null : editor.getInternalJEditorPane();
    }

    /** Returns the HTML source pane of the given editor. */
    public static JEditorPane code(HTMLEditor editor) {
        return editor.sourcePane;
    }

    // ------------------------------------------------------------------
    // A. Content
    // ------------------------------------------------------------------

    /**
     * Replaces the document of the visual editor with the given HTML.
     */
    public void setContent(String html) {
        readIntoEditor(html);
        documentEdited = false;
        visualChanged();
    }

    /** Reads the HTML into a new document of the visual pane, through the kit's reader. */
    private void readIntoEditor(String html) {
        HTMLDocument doc = newDocument(kit);
        try {
            kit.read(new StringReader(html == null ? "" : html), doc, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        editorPane.setDocument(doc);
        editorPane.setCaretPosition(Math.min(1, doc.getLength()));
    }

    private HTMLDocument newDocument(HTMLEditorKit editorKit) {
        HTMLDocument doc = (HTMLDocument) editorKit.createDefaultDocument();
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        doc.setAsynchronousLoadPriority(-1);
        if (base != null) {
            doc.setBase(base);
        }
        applyDocumentStyles(doc.getStyleSheet());
        return doc;
    }

    /** The content of the visual editor; characters outside ASCII as character references. */
    public String getContent() {
        return toCharacterReferences(writeContent());
    }

    /** The content of the visual editor with its characters as they are. */
    public String getUnicodeContent() {
        return fromCharacterReferences(writeContent());
    }

    /** The inner HTML of the BODY; characters outside ASCII as character references. */
    public String getBodyContent() {
        return bodyOf(getContent());
    }

    /** The inner HTML of the BODY with its characters as they are. */
    public String getBodyUnicodeContent() {
        return bodyOf(getUnicodeContent());
    }

    /** The content with an ALT text on every image (empty for images without one). */
    public String getContentAccessibleForScreenReaders() {
        return addMissingAltTexts(getContent());
    }

    public String getBodyContentAccessibleForScreenReaders() {
        return addMissingAltTexts(getBodyContent());
    }

    public int getContentLenght() {
        return getContent().length();
    }

    public int getBodyContentLenght() {
        return getBodyContent().length();
    }

    public String getContentPortion(int offset, int length) {
        return portion(getContent(), offset, length);
    }

    public String getBodyContentPortion(int offset, int length) {
        return portion(getBodyContent(), offset, length);
    }

    /** The text of the visual editor without markup. */
    public String getPlainText() {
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
        syncFromSource();
        HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
        int pos = editorPane.getCaretPosition();
        Element body = findElement(doc.getDefaultRootElement(), HTML.Tag.BODY);
        if (body != null && pos < body.getStartOffset()) {
            pos = body.getStartOffset();
        }
        try {
            if (!insertTextLevel(doc, pos, html)) {
                kit.insertHTML(doc, pos, html, 0, 0, null);
            }
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        visualChanged();
    }

    /**
     * Reads the HTML through the kit into a scratch document; when it holds a single
     * implied paragraph (text-level HTML only), inserts its runs with their attributes
     * at pos and returns true.
     */
    private boolean insertTextLevel(HTMLDocument doc, int pos, String html) throws IOException, BadLocationException {
        HTMLDocument fragment = (HTMLDocument) kit.createDefaultDocument();
        fragment.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        kit.read(new StringReader(html), fragment, 0);
        Element body = findElement(fragment.getDefaultRootElement(), HTML.Tag.BODY);
        if (body == null || body.getElementCount() != 1) {
            return false;
        }
        Element paragraph = body.getElement(0);
        if (paragraph.getAttributes().getAttribute(StyleConstants.NameAttribute) != HTML.Tag.IMPLIED) {
            return false;
        }
        for (int i = 0; i < paragraph.getElementCount(); i++) {
            if (!paragraph.getElement(i).isLeaf()) {
                return false;
            }
        }
        int at = pos;
        for (int i = 0; i < paragraph.getElementCount(); i++) {
            Element leaf = paragraph.getElement(i);
            String text = fragment.getText(leaf.getStartOffset(), leaf.getEndOffset() - leaf.getStartOffset());
            if (i == paragraph.getElementCount() - 1 && text.endsWith("\n")) {
                text = text.substring(0, text.length() - 1);
            }
            if (text.length() > 0) {
                doc.insertString(at, text, leaf.getAttributes().copyAttributes());
                at += text.length();
            }
        }
        return true;
    }

    private static Element findElement(Element element, HTML.Tag tag) {
        if (element.getAttributes().getAttribute(StyleConstants.NameAttribute) == tag) {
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
        syncFromSource();
        editorPane.replaceSelection(text);
        visualChanged();
    }

    /** Shows a change of the visual document in the source or preview tab when one of them is shown. */
    private void visualChanged() {
        if (lastSelectedTab == sourceScrollPane) {
            showSource();
        } else if (lastSelectedTab == previewScrollPane) {
            showPreview();
        }
    }

    /** Inserts a character at the caret, in the given font when it differs from the caret's. */
    public void insertCharacter(int ch, Font font) {
        HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
        AttributeSet attrs = kit.getInputAttributes().copyAttributes();
        if (font != null && !font.getFamily().equals(StyleConstants.getFontFamily(attrs))) {
            attrs = doc.getStyleSheet().addAttribute(attrs, StyleConstants.FontFamily, font.getFamily());
        }
        int pos = editorPane.getSelectionStart();
        try {
            if (editorPane.getSelectionEnd() > pos) {
                doc.remove(pos, editorPane.getSelectionEnd() - pos);
            }
            doc.insertString(pos, new String(Character.toChars(ch)), attrs);
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Inserts an image with the given source at the caret. */
    public void insertImage(String imagePath) {
        insertContent("<img src=\"" + escapeAttribute(imagePath) + "\">");
    }

    /** Makes the selection a link to href; without a selection, inserts the link with href as its text. */
    public void insertLink(String href) {
        syncFromSource();
        HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        if (end > start) {
            SimpleAttributeSet anchor = new SimpleAttributeSet();
            anchor.addAttribute(HTML.Attribute.HREF, href);
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            attrs.addAttribute(HTML.Tag.A, anchor);
            doc.setCharacterAttributes(start, end - start, attrs, false);
            visualChanged();
        } else {
            insertContent("<a href=\"" + escapeAttribute(href) + "\">" + escapeText(href) + "</a>");
        }
    }

    public void openContentBuffer() {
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
        String content = contentBuffer.toString();
        contentBuffer = null;
        insertContent(content);
    }

    /**
     * Opens a file or URL: reads it in the default charset, makes it the content
     * and keeps its location as the document base.
     */
    public void openLocation(String location) {
        try {
            URL url = toURL(location);
            String text = readText(url.openStream(), defaultCharset);
            base = url;
            currentFile = "file".equals(url.getProtocol()) ? new File(url.toURI()) : null;
            setContent(text);
            setStatusMessage(location);
        } catch (Exception e) {
            setStatusMessage(e.toString());
            throw new IllegalArgumentException(location, e);
        }
    }

    public void setDefaultCharset(String charset) {
        defaultCharset = charset;
    }

    /** Whether the document was edited since the last setContent. */
    public boolean isDocumentEdited() {
        return documentEdited;
    }

    public void setPreferredPasteOperation(int operation) {
        preferredPasteOperation = operation;
    }

    public int getPreferredPasteOperation() {
        return preferredPasteOperation;
    }

    /** The attributes of the form element shown by the given component. */
    public AttributeSet getAttributesForComponent(Component component, JEditorPane pane) {
        if (pane == null || component == null) {
            return null;
        }
        View view = findComponentView(pane.getUI().getRootView(pane), component);
        return view == null ? null : view.getElement().getAttributes();
    }

    private static View findComponentView(View view, Component component) {
        if (view instanceof javax.swing.text.ComponentView) {
            Component c = ((javax.swing.text.ComponentView) view).getComponent();
            if (c != null && (c == component || SwingUtilities.isDescendingFrom(component, c))) {
                return view;
            }
        }
        for (int i = 0; i < view.getViewCount(); i++) {
            View found = findComponentView(view.getView(i), component);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String writeContent() {
        syncFromSource();
        Document doc = editorPane.getDocument();
        StringWriter out = new StringWriter();
        try {
            kit.write(out, doc, 0, doc.getLength());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*)</body\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CHARACTER_REFERENCE = Pattern.compile("&#([0-9]+|[xX][0-9a-fA-F]+);");
    private static final Pattern IMG = Pattern.compile("<img\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ALT = Pattern.compile("\\balt\\s*=", Pattern.CASE_INSENSITIVE);

    private static String bodyOf(String html) {
        Matcher m = BODY.matcher(html);
        return m.find() ? m.group(1).trim() : html;
    }

    private static String toCharacterReferences(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length();) {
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
            int cp = n.charAt(0) == 'x' || n.charAt(0) == 'X' ? Integer.parseInt(n.substring(1), 16) : Integer.parseInt(n);
            if (cp > 127 && cp <= Character.MAX_CODE_POINT) {
                m.appendReplacement(b, Matcher.quoteReplacement(new String(Character.toChars(cp))));
            } else {
                m.appendReplacement(b, Matcher.quoteReplacement(m.group()));
            }
        }
        m.appendTail(b);
        return b.toString();
    }

    private static String addMissingAltTexts(String html) {
        Matcher m = IMG.matcher(html);
        StringBuffer b = new StringBuffer(html.length());
        while (m.find()) {
            String tag = m.group();
            if (!ALT.matcher(m.group(1)).find()) {
                tag = "<img alt=\"\"" + m.group(1) + ">";
            }
            m.appendReplacement(b, Matcher.quoteReplacement(tag));
        }
        m.appendTail(b);
        return b.toString();
    }

    private static String portion(String s, int offset, int length) {
        int start = Math.max(0, Math.min(offset, s.length()));
        int end = Math.max(start, Math.min(s.length(), start + Math.max(0, length)));
        return s.substring(start, end);
    }

    private static String escapeAttribute(String s) {
        return escapeText(s).replace("\"", "&quot;");
    }

    private static String escapeText(String s) {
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
        File file = new File(location);
        if (!file.exists()) {
            URL resource = getClass().getResource(location);
            if (resource != null) {
                return resource;
            }
        }
        return file.toURI().toURL();
    }

    private static String readText(InputStream in, String charset) throws IOException {
        Reader reader = new InputStreamReader(in, charset == null ? "UTF-8" : charset);
        try {
            StringBuilder b = new StringBuilder();
            char[] buffer = new char[8192];
            for (int n; (n = reader.read(buffer)) != -1;) {
                b.append(buffer, 0, n);
            }
            return b.toString();
        } finally {
            reader.close();
        }
    }

    // ------------------------------------------------------------------
    // B. Style sheets, fonts, generation options
    // ------------------------------------------------------------------

    /** Loads the style sheet at the URL into every document of the editor. */
    public void loadExternalStyleSheet(String url) {
        try {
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
        styleRules.append(rules).append('\n');
        applyToDocuments();
    }

    /** "true" makes the source tab show the inner HTML of the BODY only. */
    public void setShowBodyContentOnlyInSource(String value) {
        syncFromSource();
        showBodyContentOnlyInSource = Boolean.valueOf(value == null ? "" : value.trim()).booleanValue();
        if (lastSelectedTab == sourceScrollPane) {
            showSource();
        }
    }

    public void setDefaultInitialFont(String fontName) {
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

    /** Paragraphs without margins above and below. */
    public void setSingleParagraphSpacing(boolean single) {
        singleParagraphSpacing = single;
        applyToDocuments();
    }

    private void applyToDocuments() {
        applyDocumentStyles(((HTMLDocument) editorPane.getDocument()).getStyleSheet());
        if (previewPane.getDocument() instanceof HTMLDocument) {
            applyDocumentStyles(((HTMLDocument) previewPane.getDocument()).getStyleSheet());
        }
        editorPane.repaint();
        previewPane.repaint();
    }

    private void applyDocumentStyles(StyleSheet sheet) {
        if (externalStyleSheet != null) {
            StyleSheet[] linked = sheet.getStyleSheets();
            boolean present = false;
            for (int i = 0; linked != null && i < linked.length; i++) {
                present |= linked[i] == externalStyleSheet;
            }
            if (!present) {
                sheet.addStyleSheet(externalStyleSheet);
            }
        }
        if (styleRules.length() > 0) {
            sheet.addRule(styleRules.toString());
        }
        if (defaultInitialFont != null) {
            sheet.addRule("body { font-family: " + defaultInitialFont + " }");
        }
        if (defaultInitialFontSize != null) {
            sheet.addRule("body { font-size: " + defaultInitialFontSize + " }");
        }
        if (singleParagraphSpacing) {
            sheet.addRule("p { margin-top: 0; margin-bottom: 0 }");
        }
    }

    /** The class names of the document's style rules, after an empty entry for "no class". */
    public Vector getStyleClasses() {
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
            String last = selector.substring(selector.lastIndexOf(' ') + 1);
            int dot = last.indexOf('.');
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
        StyleSheet[] linked = sheet.getStyleSheets();
        for (int i = 0; linked != null && i < linked.length; i++) {
            collectStyleClasses(linked[i], names);
        }
    }

    /** A renderer for the style class entries (names translated; "" is the "no class" entry). */
    public ListCellRenderer getStyleClassRendererInstance() {
        return new TranslatingRenderer(new javax.swing.DefaultListCellRenderer());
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

    // ------------------------------------------------------------------
    // C. Menus, tool bars, bars and visibility
    // ------------------------------------------------------------------

    /** Removes the menu items (and popup items) with the given names. */
    public void setRemovedMenuItems(String names) {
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
            removeNamedComponents(editingToolBar, list[i]);
            removeNamedComponents(formattingToolBar, list[i]);
        }
        toolBarPanel.revalidate();
        toolBarPanel.repaint();
    }

    private static String[] splitNames(String names) {
        Vector list = new Vector();
        if (names != null) {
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
        URL icon = iconResource == null || iconResource.length() == 0 ? null : getClass().getResource(iconResource);
        if (icon != null) {
            button.setIcon(new javax.swing.ImageIcon(icon));
        } else {
            button.setText(getTranslatedString(name));
        }
        if (toolTip != null && toolTip.length() > 0) {
            button.setToolTipText(getTranslatedString(toolTip));
        }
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
        statusLabel.setText(message == null || message.length() == 0 ? " " : message);
    }

    public void setPopupMenuVisible(boolean visible) {
        popupMenuVisible = visible;
    }

    /** Enables or disables the table commands. */
    public void setTableItemsStatus(boolean enabled) {
        tableItemsEnabled = enabled;
        updateActionStates();
    }

    public void setShowRulers(boolean show) {
        showRulers = show;
    }

    public void setSourceEditorVisible(boolean visible) {
        sourceEditorVisible = visible;
        rebuildTabs();
    }

    public void setPreviewVisible(boolean visible) {
        previewVisible = visible;
        rebuildTabs();
    }

    /** Shows only the preview. */
    public void setPreviewModeOnly(boolean previewOnly) {
        visualEditorVisible = !previewOnly;
        sourceEditorVisible = !previewOnly;
        previewVisible = true;
        rebuildTabs();
    }

    /** Shows only the HTML source. */
    public void setSourceCodeModeOnly(boolean sourceOnly) {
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
        for (int i = 0; i < parts.length; i++) {
            parts[i].setOpaque(!transparent);
        }
        if (transparent) {
            editorPane.setBackground(new Color(0, 0, 0, 0));
        } else {
            editorPane.setBackground(javax.swing.UIManager.getColor("EditorPane.background"));
        }
        repaint();
    }

    public void setAsYouTypeSpellcheckingEnabled(boolean enabled) {
        asYouTypeSpellcheckingEnabled = enabled;
    }

    public void setExternalDictionary(String url) {
        externalDictionary = url;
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
        if (updatingState) {
            return;
        }
        Component selected = mainTabbedPane.getSelectedComponent();
        if (selected == lastSelectedTab) {
            return;
        }
        if (lastSelectedTab == sourceScrollPane) {
            syncFromSource();
        }
        lastSelectedTab = selected;
        if (selected == sourceScrollPane) {
            showSource();
        } else if (selected == previewScrollPane) {
            showPreview();
        }
        updateActionStates();
        updateUndoRedoState();
    }

    /** Shows the content of the visual editor in the source tab. */
    private void showSource() {
        String text = showBodyContentOnlyInSource ? bodyOf(fromCharacterReferences(writeVisual()))
                : fromCharacterReferences(writeVisual());
        sourcePane.setText(text);
        sourcePane.setCaretPosition(0);
        sourceTextOnEntry = text;
        sourceUndoManager.discardAllEdits();
    }

    /** Takes the source text back into the visual editor when it was changed. */
    private void syncFromSource() {
        if (lastSelectedTab != sourceScrollPane || sourceTextOnEntry == null) {
            return;
        }
        String text = sourcePane.getText();
        if (text.equals(sourceTextOnEntry)) {
            return;
        }
        if (showBodyContentOnlyInSource) {
            String html = writeVisual();
            Matcher m = BODY.matcher(html);
            if (m.find()) {
                text = html.substring(0, m.start(1)) + text + html.substring(m.end(1));
            }
        }
        sourceTextOnEntry = sourcePane.getText();
        readIntoEditor(text);
        documentEdited = true;
    }

    private String writeVisual() {
        Document doc = editorPane.getDocument();
        StringWriter out = new StringWriter();
        try {
            kit.write(out, doc, 0, doc.getLength());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** Shows the content of the visual editor in the preview tab. */
    private void showPreview() {
        HTMLDocument doc = newDocument(previewKit);
        try {
            previewKit.read(new StringReader(writeVisual()), doc, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        previewPane.setDocument(doc);
    }

    private void previewHyperlink(HyperlinkEvent e) {
        if (!browsingInPreviewEnabled || e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        try {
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
            setStatusMessage(ex.toString());
        }
    }

    private void showPopup(MouseEvent e) {
        if (popupMenuVisible && e.isPopupTrigger() && popupMenu.getComponentCount() > 0) {
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    // ------------------------------------------------------------------
    // D. Panes and editor selection
    // ------------------------------------------------------------------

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
        documentListeners.addElement(listener);
        editorPane.getDocument().addDocumentListener(listener);
    }

    /** Adds a mouse listener to the form elements of the visual pane, also to those shown later. */
    public void addFormElementsMouseListener(MouseListener listener) {
        formElementsMouseListeners.addElement(listener);
        Component[] children = editorPane.getComponents();
        for (int i = 0; i < children.length; i++) {
            addMouseListenerDeep(children[i], listener);
        }
    }

    private static void addMouseListenerDeep(Component component, MouseListener listener) {
        component.addMouseListener(listener);
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                addMouseListenerDeep(children[i], listener);
            }
        }
    }

    public boolean isPrintingHost() {
        return printingHost;
    }

    // ------------------------------------------------------------------
    // E. Translation, paths, colours, dialog placement
    // ------------------------------------------------------------------

    /** Loads a language file (key=text lines) and translates the interface. */
    public void loadInterfaceLanguageFile(String location) {
        try {
            Reader reader = new InputStreamReader(toURL(location).openStream(), StandardCharsets.UTF_8);
            try {
                translations.load(reader);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(location, e);
        }
        retranslate();
    }

    /** The translation of the key, or the key itself when there is none. */
    public String getTranslatedString(String key) {
        if (key == null) {
            return null;
        }
        return translations.getProperty(key, key);
    }

    /** Shows the entries of a combo box or list (or the text of a button or label) translated. */
    public void translateComponent(Object component) {
        if (component instanceof JComboBox) {
            JComboBox combo = (JComboBox) component;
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
            button.setText(getTranslatedString(button.getText()));
        } else if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            label.setText(getTranslatedString(label.getText()));
        }
    }

    /** Translates a component now and whenever a language file is loaded. */
    public void registerComponent(Object component) {
        registeredComponents.add(component);
        translateComponent(component);
    }

    /** Prepares a component before it is shown: centres windows on the editor, translates lists. */
    public void prepareComponent(Object component) {
        if (component instanceof Window) {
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
            Object shown = value instanceof String ? getTranslatedString((String) value) : value;
            return renderer.getListCellRendererComponent(list, shown, index, selected, focus);
        }
    }

    private void retranslate() {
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
        rebuildTabs();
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
        Object label = c.getClientProperty(LABEL_KEY);
        Object tip = c.getClientProperty(TIP_KEY);
        if (label != null && c instanceof AbstractButton) {
            ((AbstractButton) c).setText(getTranslatedString(label.toString()));
        }
        if (tip != null) {
            c.setToolTipText(getTranslatedString(tip.toString()));
        }
        if (c instanceof JMenu) {
            Component[] items = ((JMenu) c).getMenuComponents();
            for (int i = 0; i < items.length; i++) {
                retranslate(items[i]);
            }
        }
    }

    /** The URL relative to the document's location (unchanged when it is elsewhere or there is none). */
    public String getRelativePath(String url) {
        if (url == null || base == null) {
            return url;
        }
        try {
            URI target = new URI(url);
            URI from = base.toURI();
            if (target.getScheme() == null || !target.getScheme().equalsIgnoreCase(from.getScheme())
                    || !String.valueOf(target.getRawAuthority()).equals(String.valueOf(from.getRawAuthority()))
                    || target.getRawPath() == null || from.getRawPath() == null) {
                return url;
            }
            String[] fromParts = from.getRawPath().split("/", -1);
            String[] targetParts = target.getRawPath().split("/", -1);
            int common = 0;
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
            return url;
        }
    }

    /** A colour from "#rrggbb" (or "rrggbb") or an HTML colour name; null when it is none. */
    public Color parseColor(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        return COLOR_PARSER.stringToColor(value.trim());
    }

    public Color stringToColor(String value) {
        return parseColor(value);
    }

    /** The colour as "#rrggbb". */
    public String colorToString(Color color) {
        if (color == null) {
            return null;
        }
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    public float getScaleForUIElements() {
        return scaleForUIElements;
    }

    public boolean isScaleForUIElementsSet() {
        return scaleForUIElementsSet;
    }

    // ------------------------------------------------------------------
    // F. Rulers
    // ------------------------------------------------------------------

    /**
     * Shows the ruler guide, a vertical line over the visual pane at x (in the pane's
     * coordinates, as the horizontal ruler uses them); a negative x hides it.
     */
    public void showRulerGuide(int x) {
        rulerGuide = x;
        if (!(getGlassPane() instanceof RulerGuidePane)) {
            setGlassPane(new RulerGuidePane());
        }
        getGlassPane().setVisible(x >= 0);
        getGlassPane().repaint();
    }

    private class RulerGuidePane extends JComponent {
        RulerGuidePane() {
            setOpaque(false);
        }

        protected void paintComponent(java.awt.Graphics g) {
            if (rulerGuide < 0 || !editorScrollPane.isShowing()) {
                return;
            }
            Rectangle area = SwingUtilities.convertRectangle(editorScrollPane.getViewport(),
                    new Rectangle(editorScrollPane.getViewport().getSize()), this);
            int x = SwingUtilities.convertPoint(editorPane, rulerGuide, 0, this).x;
            if (x >= area.x && x < area.x + area.width) {
                g.setColor(Color.gray);
                for (int y = area.y; y < area.y + area.height; y += 4) {
                    g.drawLine(x, y, x, y + 1);
                }
            }
        }
    }

    public void adjustRightIndent(int delta) {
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

    /** Applies the indents dragged on the ruler to the selected paragraphs (CSS margins in pixels). */
    public void applyRulerChanges() {
        HTMLDocument doc = (HTMLDocument) editorPane.getDocument();
        StyleSheet sheet = doc.getStyleSheet();
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        for (int pos = start; pos <= end;) {
            Element paragraph = doc.getParagraphElement(pos);
            AttributeSet attrs = paragraph.getAttributes();
            MutableAttributeSet changed = new SimpleAttributeSet();
            addIndent(sheet, changed, CSS.Attribute.MARGIN_LEFT, StyleConstants.getLeftIndent(attrs), leftIndentDelta);
            addIndent(sheet, changed, CSS.Attribute.MARGIN_RIGHT, StyleConstants.getRightIndent(attrs), rightIndentDelta);
            addIndent(sheet, changed, CSS.Attribute.TEXT_INDENT, StyleConstants.getFirstLineIndent(attrs), firstLineIndentDelta);
            if (changed.getAttributeCount() > 0) {
                doc.setParagraphAttributes(paragraph.getStartOffset(), 0, changed, false);
            }
            if (paragraph.getEndOffset() <= pos) {
                break;
            }
            pos = paragraph.getEndOffset();
        }
        leftIndentDelta = 0;
        rightIndentDelta = 0;
        firstLineIndentDelta = 0;
        showRulerGuide(-1);
    }

    private static void addIndent(StyleSheet sheet, MutableAttributeSet attrs, CSS.Attribute key, float current, int delta) {
        if (delta != 0) {
            sheet.addCSSAttribute(attrs, key, Math.max(0, Math.round(current + delta)) + "px");
        }
    }

    /** Takes the document whose margins the rulers show. */
    public void updateRulerMargins(EditorDocument document) {
        rulerDocument = document;
    }

    // ------------------------------------------------------------------
    // H. Printing
    // ------------------------------------------------------------------

    public Dimension getDefaultPrintPreviewDimension() {
        return defaultPrintPreviewDimension;
    }

    public PageFormat getDefaultPrintPageFormat() {
        return defaultPrintPageFormat;
    }

    // ------------------------------------------------------------------
    // G. Undo / redo and editor state
    // ------------------------------------------------------------------

    private void updateUndoRedoState() {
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
            fontFamilyCombo.setSelectedItem(family == null ? null : family.toString());
            fontSizeCombo.setSelectedItem(attrs.getAttribute(CSS.Attribute.FONT_SIZE) == null ? null
                    : "" + StyleConstants.getFontSize(attrs));
        } finally {
            updatingState = false;
        }
        updateUndoRedoState();
    }

    private View leafViewAt(int pos) {
        View view = editorPane.getUI().getRootView(editorPane);
        while (view != null && view.getViewCount() > 0) {
            int index = view.getViewIndex(pos, Position.Bias.Forward);
            if (index < 0) {
                break;
            }
            view = view.getView(index);
        }
        return view;
    }

    private void updateActionStates() {
        boolean visual = getEditorState() == STATE_VISUAL;
        for (int i = 0; i < visualActions.size(); i++) {
            Action a = (Action) visualActions.elementAt(i);
            a.setEnabled(visual && (tableItemsEnabled || !tableActions.contains(a)));
        }
        fontFamilyCombo.setEnabled(visual);
        fontSizeCombo.setEnabled(visual);
    }

    // ------------------------------------------------------------------
    // Menus, tool bars and their commands
    // ------------------------------------------------------------------

    private static final String LABEL_KEY = "HTMLEditor.label";
    private static final String TIP_KEY = "HTMLEditor.toolTip";

    /** An action run on the visual pane (with the command its JDK action reads). */
    private Action visual(final Action action, final String command) {
        Action a = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                action.actionPerformed(new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED, command));
                editorPane.requestFocusInWindow();
                updateToolState();
            }
        };
        visualActions.addElement(a);
        return a;
    }

    private Action kitAction(String name) {
        Action[] actions = kit.getActions();
        for (int i = 0; i < actions.length; i++) {
            if (name.equals(actions[i].getValue(Action.NAME))) {
                return actions[i];
            }
        }
        throw new IllegalStateException(name);
    }

    private JMenu menu(String name) {
        JMenu menu = new JMenu(getTranslatedString(name));
        menu.setName(name);
        menu.putClientProperty(LABEL_KEY, name);
        menuBar.add(menu);
        return menu;
    }

    private JMenuItem item(JMenu menu, String name, String label, Action action, KeyStroke key) {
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
        cutAction = new DefaultEditorKit.CutAction();
        copyAction = new DefaultEditorKit.CopyAction();
        pasteAction = new DefaultEditorKit.PasteAction();
        boldAction = visual(new StyledEditorKit.BoldAction(), null);
        italicAction = visual(new StyledEditorKit.ItalicAction(), null);
        underlineAction = visual(new StyledEditorKit.UnderlineAction(), null);
        alignActions = new Action[] {
            visual(new StyledEditorKit.AlignmentAction("left-justify", StyleConstants.ALIGN_LEFT), "" + StyleConstants.ALIGN_LEFT),
            visual(new StyledEditorKit.AlignmentAction("center-justify", StyleConstants.ALIGN_CENTER), "" + StyleConstants.ALIGN_CENTER),
            visual(new StyledEditorKit.AlignmentAction("right-justify", StyleConstants.ALIGN_RIGHT), "" + StyleConstants.ALIGN_RIGHT),
            visual(new StyledEditorKit.AlignmentAction("justify", StyleConstants.ALIGN_JUSTIFIED), "" + StyleConstants.ALIGN_JUSTIFIED)};
        insertImageAction = visual(new FocusedTextAction(this, "insertImage") {
            public void actionPerformed(ActionEvent e) {
                String src = JOptionPane.showInputDialog(HTMLEditor.this, getTranslatedString("Image location"));
                if (src != null && src.trim().length() > 0) {
                    insertImage(getRelativePath(src.trim()));
                }
            }
        }, null);
        insertLinkAction = visual(new FocusedTextAction(this, "insertLink") {
            public void actionPerformed(ActionEvent e) {
                String href = JOptionPane.showInputDialog(HTMLEditor.this, getTranslatedString("Link address"));
                if (href != null && href.trim().length() > 0) {
                    insertLink(getRelativePath(href.trim()));
                }
            }
        }, null);

        JMenu file = menu("File");
        item(file, "new", "New", newAction, ctrl(KeyEvent.VK_N));
        item(file, "open", "Open...", openAction, ctrl(KeyEvent.VK_O));
        item(file, "openLocation", "Open location...", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                String location = JOptionPane.showInputDialog(HTMLEditor.this, getTranslatedString("Location"));
                if (location != null && location.trim().length() > 0) {
                    try {
                        openLocation(location.trim());
                    } catch (IllegalArgumentException ex) {
                        JOptionPane.showMessageDialog(HTMLEditor.this, ex.getCause() == null ? ex.toString() : ex.getCause().toString());
                    }
                }
            }
        }, null);
        item(file, "save", "Save", saveAction, ctrl(KeyEvent.VK_S));
        item(file, "saveAs", "Save as...", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                saveFile(true);
            }
        }, null);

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
        item(edit, "findReplace", "Find and replace...", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                showFindReplaceDialog();
            }
        }, ctrl(KeyEvent.VK_F));

        JMenu view = menu("View");
        item(view, "viewDesign", "Design", selectTab(editorScrollPane), null);
        item(view, "viewSource", "HTML", selectTab(sourceScrollPane), null);
        item(view, "viewPreview", "Preview", selectTab(previewScrollPane), null);
        view.addSeparator();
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

        JMenu insert = menu("Insert");
        item(insert, "insertImage", "Image...", insertImageAction, null);
        item(insert, "insertLink", "Link...", insertLinkAction, ctrl(KeyEvent.VK_K));
        item(insert, "insertHR", "Horizontal line", visual(new FocusedTextAction(this, "insertHR") {
            public void actionPerformed(ActionEvent e) {
                insertContent("<hr>");
            }
        }, null), null);
        item(insert, "insertUnorderedList", "Bulleted list", visual(kitAction("InsertUnorderedList"), null), null);
        item(insert, "insertOrderedList", "Numbered list", visual(kitAction("InsertOrderedList"), null), null);
        item(insert, "insertPre", "Preformatted text", visual(kitAction("InsertPre"), null), null);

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
        for (int i = 0; i < fontSizes.size(); i++) {
            String s = (String) fontSizes.elementAt(i);
            JMenuItem sizeItem = item(size, "fontSize" + s, s,
                    visual(new StyledEditorKit.FontSizeAction("font-size-" + s, Integer.parseInt(s)), s), null);
            sizeItem.putClientProperty(LABEL_KEY, null);
        }
        format.add(size);
        item(format, "textColor", "Text color...", visual(new FocusedTextAction(this, "textColor") {
            public void actionPerformed(ActionEvent e) {
                chooseTextColor();
            }
        }, null), null);

        JMenu table = menu("Table");
        item(table, "insertTable", "Insert table", tableAction(kitAction("InsertTable")), null);
        item(table, "insertTableRow", "Insert row", tableAction(kitAction("InsertTableRow")), null);
        item(table, "insertTableDataCell", "Insert cell", tableAction(kitAction("InsertTableDataCell")), null);

        JMenu tools = menu("Tools");
        item(tools, "characterMap", "Special character...", visual(new FocusedTextAction(this, "characterMap") {
            public void actionPerformed(ActionEvent e) {
                Window window = SwingUtilities.windowForComponent(HTMLEditor.this);
                CharacterMapDialog dialog = window instanceof Dialog ? new CharacterMapDialog((Dialog) window, true)
                        : new CharacterMapDialog(window instanceof Frame ? (Frame) window : null, true);
                dialog.selectCurrentFont(HTMLEditor.this);
                dialog.setVisible(true);
                dialog.dispose();
            }
        }, null), null);
        item(tools, "languageFile", "Interface language file...", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = getFileChooser();
                if (chooser.showOpenDialog(HTMLEditor.this) == JFileChooser.APPROVE_OPTION) {
                    loadInterfaceLanguageFile(chooser.getSelectedFile().getPath());
                }
            }
        }, null);

        JMenu help = menu("Help");
        item(help, "about", "About", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(HTMLEditor.this,
                        getTranslatedString("HTML editor") + "\nJava " + System.getProperty("java.version"),
                        getTranslatedString("About"), JOptionPane.INFORMATION_MESSAGE);
            }
        }, null);
    }

    private void showFindReplaceDialog() {
        if (findReplaceDialog == null) {
            Window window = SwingUtilities.windowForComponent(this);
            findReplaceDialog = window instanceof Dialog ? new FindReplaceDialog((Dialog) window, false)
                    : new FindReplaceDialog(window instanceof Frame ? (Frame) window : null, false);
        }
        findReplaceDialog.setTarget(getSelectedEditorComponent());
        findReplaceDialog.setVisible(true);
    }

    private Action tableAction(Action action) {
        Action a = visual(action, null);
        tableActions.addElement(a);
        return a;
    }

    private Action selectTab(final Component tab) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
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

        fontFamilyCombo.setPrototypeDisplayValue("MMMMMMMMMMMM");
        fontFamilyCombo.setMaximumSize(fontFamilyCombo.getPreferredSize());
        fontFamilyCombo.setSelectedItem(null);
        fontFamilyCombo.setToolTipText(getTranslatedString("Font"));
        fontFamilyCombo.putClientProperty(TIP_KEY, "Font");
        fontFamilyCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object family = fontFamilyCombo.getSelectedItem();
                if (!updatingState && family != null) {
                    new StyledEditorKit.FontFamilyAction("font-family", family.toString())
                            .actionPerformed(new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED, family.toString()));
                    editorPane.requestFocusInWindow();
                }
            }
        });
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
        popupItem("cut", "Cut", cutAction);
        popupItem("copy", "Copy", copyAction);
        popupItem("paste", "Paste", pasteAction);
        popupMenu.addSeparator();
        popupItem("insertLink", "Link...", insertLinkAction);
        popupItem("insertImage", "Image...", insertImageAction);
    }

    private void popupItem(String name, String label, Action action) {
        JMenuItem item = new JMenuItem(action);
        item.setName(name);
        item.setText(getTranslatedString(label));
        item.putClientProperty(LABEL_KEY, label);
        popupMenu.add(item);
    }

    private void chooseTextColor() {
        Window window = SwingUtilities.windowForComponent(this);
        if (colorChooserDialog == null) {
            if (window instanceof Dialog) {
                colorChooserDialog = new ColorChooserDialog((Dialog) window, true, getTranslatedString("Text color"));
            } else {
                colorChooserDialog = new ColorChooserDialog(window instanceof Frame ? (Frame) window : null, true,
                        getTranslatedString("Text color"));
            }
        }
        colorChooserDialog.setInitialColor(StyleConstants.getForeground(kit.getInputAttributes()));
        positionDialog(colorChooserDialog);
        colorChooserDialog.setVisible(true);
        Color color = colorChooserDialog.getSelectedColor();
        if (colorChooserDialog.getResult() == ColorChooserDialog.RESULT_OK && color != null) {
            new StyledEditorKit.ForegroundAction("foreground", color)
                    .actionPerformed(new ActionEvent(editorPane, ActionEvent.ACTION_PERFORMED, colorToString(color)));
        }
    }

    // ------------------------------------------------------------------
    // File commands
    // ------------------------------------------------------------------

    private JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
        }
        return fileChooser;
    }

    private void newDocument() {
        base = null;
        currentFile = null;
        setContent("");
        setStatusMessage("");
    }

    private void openFile() {
        JFileChooser chooser = getFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                openLocation(chooser.getSelectedFile().getPath());
            } catch (IllegalArgumentException e) {
                JOptionPane.showMessageDialog(this, e.getCause() == null ? e.toString() : e.getCause().toString());
            }
        }
    }

    private void saveFile(boolean choose) {
        File file = currentFile;
        if (choose || file == null) {
            JFileChooser chooser = getFileChooser();
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
        }
        try {
            String text = getUnicodeContent();
            if (!java.nio.charset.Charset.forName(defaultCharset).newEncoder().canEncode(text)) {
                text = getContent();
            }
            Writer out = new OutputStreamWriter(new FileOutputStream(file), defaultCharset);
            try {
                out.write(text);
            } finally {
                out.close();
            }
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
