package obnotia.administration.editors;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * The editor's HTML document: read through {@link EditorHtmlReader}, with the state
 * the reader, the views and the dialogs share.
 */
public class EditorDocument extends HTMLDocument {
    /**
     * Key of the running number the reader gives the elements it reads. It is a tag
     * object so that the writers leave it out of the written attributes.
     */
    public static final Object INDEX_ATTRIBUTE = new HTML.UnknownTag("element index");

    private static final char[] NEWLINE = {'\n'};

    /** Last number given to an element while reading. */
    public int indexCounter;
    /** Comments (and the tags marked as such) are dropped while reading. */
    public boolean stripComments;
    /** Style rules by class or tag name, merged into the style attribute while reading; null for none. */
    public Hashtable styleRules;
    /** Base against which style sheet links and image sources are resolved while reading; null for none. */
    public URL baseUrl;
    /** The image map being read. */
    public ImageMap currentImageMap;
    /** Image maps by name. */
    public Hashtable imageMaps = new Hashtable();
    /** Attributes of the link elements read. */
    public Vector linkElements = new Vector();
    /** Font family given to every block read; null for none. */
    public String defaultFontFamily;
    /** Blocks that follow a division or a table get a line of their own. */
    public boolean addBlockBreaks;
    /** Blocks take the width of their content. */
    public boolean autoWidthEnabled;
    /** Selected table cells. */
    public Vector selectedCells = new Vector();
    /** Selected elements, painted by the selection layer. */
    public Vector elements = new Vector();

    public EditorDocument(StyleSheet styles) {
        super(styles);
    }

    /**
     * Content of a line end, as the reader adds it.
     */
    public static char[] newlineChars() {
        return NEWLINE.clone();
    }

    public HTMLEditorKit.ParserCallback getReader(int pos) {
        Object desc = getProperty(Document.StreamDescriptionProperty);
        if (desc instanceof URL) {
            setBase((URL) desc);
        }
        return new EditorHtmlReader(this, pos);
    }

    public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
        Object desc = getProperty(Document.StreamDescriptionProperty);
        if (desc instanceof URL) {
            setBase((URL) desc);
        }
        return new EditorHtmlReader(this, pos, popDepth, pushDepth, insertTag);
    }

    protected void insert(int offset, ElementSpec[] data) throws BadLocationException {
        super.insert(offset, data);
    }

    protected void create(ElementSpec[] data) {
        super.create(data);
    }

    /**
     * Returns the table that holds the given offset, or the root element when there is none.
     */
    public Element findRoot(int offset) {
        for (Element e = getCharacterElement(offset); e != null; e = e.getParentElement()) {
            if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TABLE) {
                return e;
            }
        }
        return getDefaultRootElement();
    }

    /**
     * Returns the leaf element at the given offset.
     */
    public Element getElementAt(int offset) {
        return getCharacterElement(offset);
    }

    /**
     * Returns the body element, or the root element when the document has no body.
     */
    public Element getBodyElement() {
        Element root = getDefaultRootElement();
        for (int i = 0; i < root.getElementCount(); i++) {
            Element e = root.getElement(i);
            if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BODY) {
                return e;
            }
        }
        return root;
    }

    /**
     * Looks for an attribute with the given name (case ignored) on the element at the
     * offset and on its parents; returns its value, or null.
     */
    public Object findAttribute(int offset, String name) {
        for (Element e = getCharacterElement(offset); e != null; e = e.getParentElement()) {
            AttributeSet attrs = e.getAttributes();
            for (Enumeration names = attrs.getAttributeNames(); names.hasMoreElements();) {
                Object key = names.nextElement();
                if (key != null && key.toString().equalsIgnoreCase(name)) {
                    return attrs.getAttribute(key);
                }
            }
        }
        return null;
    }

    /**
     * Tells whether the text between the offsets runs left to right.
     */
    public boolean isLeftToRight(int p0, int p1) {
        if (!Boolean.TRUE.equals(getProperty("i18n"))) {
            return true;
        }
        Element bidiRoot = getBidiRootElement();
        Element run = bidiRoot.getElement(bidiRoot.getElementIndex(p0));
        if (run.getEndOffset() >= p1) {
            return StyleConstants.getBidiLevel(run.getAttributes()) % 2 == 0;
        }
        return true;
    }

    public void lockForWrite() {
        writeLock();
    }

    public void unlockForWrite() {
        writeUnlock();
    }

    public void beginAttributeUpdate() {
        writeLock();
    }

    public void endAttributeUpdate() {
        writeUnlock();
    }
}
