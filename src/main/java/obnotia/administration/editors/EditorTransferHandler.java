package obnotia.administration.editors;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import obnotia.administration.editors.archive.DocumentModel;
import obnotia.administration.editors.archive.HtmlArchiveExporter;
import obnotia.administration.editors.escape.ExportState;
import obnotia.administration.editors.filechooser.EditorFileChooser;
import obnotia.administration.editors.imaging.ImageRenderer;

/**
 * Transfer handler of the visual pane. Pastes and drops clipboard data as HTML, as plain text,
 * as rich text (RTF, converted to HTML by the escape package) or as a Windows metafile picture
 * (rendered to an image by the imaging package), in the order asked for by
 * {@link HTMLEditor#getPreferredPasteOperation()}: {@link #PASTE_AS_OFFERED} takes the first
 * kind the data offers, {@link #PASTE_HTML}, {@link #PASTE_TEXT} and {@link #PASTE_RTF} try
 * their kind first and then the others as offered. Copying, cutting and dragging stay with the
 * pane's own handler.
 *
 * <p>Also reads the files of the file commands ({@link #readDocument(URL, String)}): rich text
 * and word-processor archives (zipped XML, read by the archive package) as HTML, anything else
 * as text; and exports the document as an archive ({@link #exportArchive}).</p>
 */
public class EditorTransferHandler extends TransferHandler {
    /** Values of HTMLEditor.setPreferredPasteOperation. */
    public static final int PASTE_AS_OFFERED = 0, PASTE_HTML = 1, PASTE_TEXT = 2, PASTE_RTF = 3;
    /** The kinds of data pasted (the first three equal their paste operation). */
    static final int HTML = 1, TEXT = 2, RTF = 3, METAFILE = 4;

    private static final String[] METAFILE_TYPES = {"image/x-wmf", "image/wmf", "application/x-msmetafile"};

    private final HTMLEditor editor;
    /** The pane's own handler: copies, cuts, drags, and imports what this one does not know. */
    private final TransferHandler delegate;
    /** Range of the last drag from the pane, removed when the drop moved it elsewhere. */
    private JTextComponent dragSource;
    private Position dragStart, dragEnd;

    public EditorTransferHandler(HTMLEditor editor, TransferHandler delegate) {
        this.editor = editor;
        this.delegate = delegate;
    }

    // export: the pane's own handler

    public int getSourceActions(JComponent c) {
        return delegate == null ? NONE : delegate.getSourceActions(c);
    }

    public void exportToClipboard(JComponent c, Clipboard clipboard, int action) {
        if (delegate != null) {
            delegate.exportToClipboard(c, clipboard, action);
        }
    }

    /** A drag: the data the pane's own handler gives for the selection. */
    protected Transferable createTransferable(JComponent c) {
        if (delegate == null || !(c instanceof JTextComponent)) {
            return null;
        }
        JTextComponent text = (JTextComponent) c;
        Clipboard scratch = new Clipboard("drag");
        delegate.exportToClipboard(c, scratch, COPY);
        try {
            dragStart = text.getDocument().createPosition(text.getSelectionStart());
            dragEnd = text.getDocument().createPosition(text.getSelectionEnd());
            dragSource = text;
        } catch (BadLocationException e) {
            dragSource = null;
        }
        return scratch.getContents(null);
    }

    protected void exportDone(JComponent c, Transferable data, int action) {
        JTextComponent source = dragSource;
        dragSource = null;
        if (action == MOVE && source == c && source.isEditable() && dragEnd.getOffset() > dragStart.getOffset()) {
            try {
                source.getDocument().remove(dragStart.getOffset(), dragEnd.getOffset() - dragStart.getOffset());
            } catch (BadLocationException e) {
                // the range is gone already
            }
        }
    }

    // import

    public boolean canImport(TransferSupport support) {
        if (!(support.getComponent() instanceof JTextComponent)) {
            return false;
        }
        JTextComponent c = (JTextComponent) support.getComponent();
        if (!c.isEditable() || !c.isEnabled()) {
            return false;
        }
        return order(PASTE_AS_OFFERED, support.getDataFlavors()).length > 0
                || (delegate != null && delegate.canImport(support));
    }

    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        JTextComponent c = (JTextComponent) support.getComponent();
        if (support.isDrop() && c == dragSource && support.getDropLocation() instanceof JTextComponent.DropLocation) {
            int at = ((JTextComponent.DropLocation) support.getDropLocation()).getIndex();
            if (at >= dragStart.getOffset() && at <= dragEnd.getOffset()) {
                dragSource = null; // dropped on itself: nothing moves
                return true;
            }
        }
        Transferable t = support.getTransferable();
        DataFlavor[] flavors = t.getTransferDataFlavors();
        int[] kinds = order(editor.getPreferredPasteOperation(), flavors);
        for (int i = 0; i < kinds.length; i++) {
            try {
                if (paste(c, kinds[i], t, flavors)) {
                    return true;
                }
            } catch (Exception e) {
                // this kind cannot be read: the next one
            }
        }
        return delegate != null && delegate.importData(support);
    }

    /** Inserts the data of the given kind at the caret, replacing the selection; false if there is none. */
    boolean paste(JTextComponent c, int kind, Transferable t, DataFlavor[] flavors) throws Exception {
        DataFlavor flavor = flavorOf(kind, flavors);
        if (flavor == null) {
            return false;
        }
        Object data = t.getTransferData(flavor);
        String html;
        if (kind == TEXT) {
            editor.insertPlainText(text(data, flavor));
            return true;
        } else if (kind == HTML) {
            html = text(data, flavor);
        } else if (kind == RTF) {
            html = data instanceof String || data instanceof Reader ? rtfToHtml(text(data, flavor)) : rtfToHtml(stream(data));
        } else {
            html = metafileToHtml(stream(data));
            if (html == null) {
                return false;
            }
        }
        c.replaceSelection("");
        editor.insertContent(html);
        return true;
    }

    /** The kinds to try: the preferred one first, then the others in the order of the flavors. */
    static int[] order(int preferred, DataFlavor[] flavors) {
        Vector kinds = new Vector();
        if (preferred >= HTML && preferred <= RTF && flavorOf(preferred, flavors) != null) {
            kinds.addElement(Integer.valueOf(preferred));
        }
        for (int i = 0; i < flavors.length; i++) {
            Integer kind = Integer.valueOf(kindOf(flavors[i]));
            if (kind.intValue() != 0 && !kinds.contains(kind)) {
                kinds.addElement(kind);
            }
        }
        int[] result = new int[kinds.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) kinds.elementAt(i)).intValue();
        }
        return result;
    }

    /** The kind of data of a flavor this handler reads; 0 for others. */
    static int kindOf(DataFlavor f) {
        Class type = f.getRepresentationClass();
        boolean chars = String.class.equals(type) || Reader.class.isAssignableFrom(type);
        boolean bytes = InputStream.class.isAssignableFrom(type) || byte[].class.equals(type);
        if (f.isMimeTypeEqual("text/html") && (chars || bytes)) {
            return HTML;
        }
        if ((f.isMimeTypeEqual("text/rtf") || f.isMimeTypeEqual("application/rtf")) && (chars || bytes)) {
            return RTF;
        }
        for (int i = 0; i < METAFILE_TYPES.length; i++) {
            if (f.isMimeTypeEqual(METAFILE_TYPES[i]) && bytes) {
                return METAFILE;
            }
        }
        if (f.equals(DataFlavor.stringFlavor) || (f.isMimeTypeEqual("text/plain") && (chars || bytes))) {
            return TEXT;
        }
        return 0;
    }

    static DataFlavor flavorOf(int kind, DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            if (kindOf(flavors[i]) == kind) {
                return flavors[i];
            }
        }
        return null;
    }

    private static String text(Object data, DataFlavor flavor) throws IOException {
        if (data instanceof String) {
            return (String) data;
        }
        if (data instanceof Reader) {
            return read((Reader) data);
        }
        String charset = flavor.getParameter("charset");
        byte[] bytes = stream(data).readAllBytes();
        return new String(bytes, charset != null && Charset.isSupported(charset) ? charset : "UTF-8");
    }

    private static InputStream stream(Object data) throws IOException {
        if (data instanceof InputStream) {
            return (InputStream) data;
        }
        if (data instanceof byte[]) {
            return new ByteArrayInputStream((byte[]) data);
        }
        throw new IOException("no byte data");
    }

    // conversions

    /** Rich text as HTML; its pictures are written as PNG files into a new temporary folder. */
    public static String rtfToHtml(String rtf) throws IOException {
        ExportState state = newState();
        try {
            return state.convert(rtf);
        } finally {
            deleteOnExit(state.imageFolder);
        }
    }

    public static String rtfToHtml(InputStream rtf) throws IOException {
        ExportState state = newState();
        try {
            state.writeStream(rtf);
            state.close();
            return state.getHtml();
        } finally {
            deleteOnExit(state.imageFolder);
        }
    }

    private static ExportState newState() throws IOException {
        ExportState state = new ExportState();
        state.imageFolder = Files.createTempDirectory("pictures").toFile();
        state.imageFolder.deleteOnExit();
        return state;
    }

    private static void deleteOnExit(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].deleteOnExit();
        }
    }

    /** A metafile as an IMG tag of its picture, written as a temporary PNG file; null if it cannot be read. */
    public static String metafileToHtml(InputStream metafile) throws IOException {
        BufferedImage image = new ImageRenderer().renderImage(new DataInputStream(metafile));
        if (image == null) {
            return null;
        }
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return "<img src=\"" + file.toURI() + "\" width=\"" + image.getWidth() + "\" height=\"" + image.getHeight() + "\">";
    }

    /**
     * The document at the URL as HTML, for the file commands: rich text (starting with "{\rtf")
     * through the escape package, a zip archive through the archive package's DocumentModel,
     * anything else as text in the given charset.
     */
    public static String readDocument(URL url, String charset) throws Exception {
        InputStream in = url.openStream();
        byte[] bytes;
        try {
            bytes = in.readAllBytes();
        } finally {
            in.close();
        }
        if (startsWith(bytes, "PK\003\004")) {
            DocumentModel model = "file".equals(url.getProtocol()) ? new DocumentModel(new File(url.toURI())) : new DocumentModel(url);
            String content = model.getContent();
            return content == null ? "" : content;
        }
        if (startsWith(bytes, "{\\rtf")) {
            return rtfToHtml(new ByteArrayInputStream(bytes));
        }
        return new String(bytes, charset == null ? "UTF-8" : charset);
    }

    private static boolean startsWith(byte[] bytes, String prefix) {
        if (bytes.length < prefix.length()) {
            return false;
        }
        for (int i = 0; i < prefix.length(); i++) {
            if (bytes[i] != prefix.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** File > Export archive: asks for a file and saves the document there through HtmlArchiveExporter. */
    static void exportArchive(HTMLEditor editor, JFileChooser chooser) {
        if (chooser instanceof EditorFileChooser) {
            ((EditorFileChooser) chooser).clearFilters();
        }
        if (chooser.showSaveDialog(editor) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            new HtmlArchiveExporter(chooser.getSelectedFile(), editor);
            editor.setStatusMessage(chooser.getSelectedFile().getPath());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(editor, e.toString());
        }
    }

    private static String read(Reader reader) throws IOException {
        StringBuilder b = new StringBuilder();
        char[] buffer = new char[8192];
        for (int n; (n = reader.read(buffer)) != -1;) {
            b.append(buffer, 0, n);
        }
        return b.toString();
    }
}
