package obnotia.administration.editors.escape;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

import obnotia.administration.editors.imaging.ImageRenderer;

/**
 * Reads rich text (RTF) and writes it as HTML: the driver of the writers of
 * this package and the state they share.
 *
 * <p>The tokenizer it extends calls back for text, control words, binary
 * data and groups. Each group may change the destination (a DocumentSink)
 * that receives them: the document body (SpanWriter, or ListWriter while a
 * list is written), page headers and footers (HeadingWriter,
 * ParagraphWriter), the font and colour tables, the style sheet
 * (StyleOwner), pictures, field instructions, or a destination that is
 * skipped (SectionWriter). Closing the group restores the destination and
 * the attributes it had.</p>
 *
 * <p>Use: {@link #convert(String)}, or write the RTF to the stream
 * (writeReader, write) and call close() and then {@link #getHtml()}.</p>
 */
public class ExportState extends TagFilterWriter {
    /** Twips per pixel at 96 pixels per inch. */
    static final float TWIPS_PER_PIXEL = 15f;

    // state shared with the writers
    /** Where the writers write; the header and footer writers point it at their buffers. */
    StringBuffer output = new StringBuffer();
    StringBuffer headingBuffer, altHeadingBuffer, paragraphBuffer, altParagraphBuffer;
    /** Document the style sheet's styles are made in. */
    StyledDocument document = new DefaultStyledDocument();
    /** Properties read from property lines (see LineHandler). */
    Hashtable properties = new Hashtable();
    /** Cell widths (Integer, twips) of each row (Vector) of the current table. */
    Vector tableRows = new Vector();
    /** Per item of the current list: number (Integer), colour (Color), style and type (String). */
    Vector itemValues = new Vector(), itemColors = new Vector(), itemStyles = new Vector(), itemTypes = new Vector();
    /** The item values of the lists written so far. */
    Vector completedLists = new Vector();
    int level, currentDepth, itemWidth;
    float pendingSpacing = -1f, pendingLineSpacing = -1f;
    String pendingText = "";
    boolean paragraphOpen, inList, inItem, listOpen, afterList, blockOpen, spanOpen, inCell, inTable;
    boolean itemHeaderEnabled, suppressOutput, contentStarted, propertiesInserted, readingProperties;
    boolean skipMarkup, ignoreAfterProperties, openBlankParagraphs, propertiesOnly, wrapRuns;

    // driver
    /** The dictionary the current destination's start() fills for the group that opens. */
    Dictionary groupState;
    /** Styles of the style sheet by number. */
    Hashtable styleTable = new Hashtable();
    /** Where pictures are written as PNG files; null writes them into the page as data. */
    public File imageFolder = null;

    private DocumentSink sink;
    private LineHandler body;
    private final Stack frames = new Stack();
    private final Hashtable fontTable = new Hashtable();
    private final Vector colorTable = new Vector();
    private int defaultFont = -1;
    private int unicodeSkip = 1;
    private int skipping = 0;
    private boolean destinationFollows = false;
    private String pendingLink = null;
    private int imageCount = 0;
    /** Text received and not yet handed on: adjacent pieces go to the destination as one. */
    private final StringBuffer pendingRun = new StringBuffer();
    private boolean closed = false;
    // paragraph and table state
    private boolean paragraphStart = true;
    private boolean rowOpen, cellOpen;
    private int cellIndex, lastCellEdge;
    // list state of the current paragraph: \ls list number, old-style \pn kind
    private int listNumber = -1, listKind = 0, listStart = 1, listColor = -1;
    private final Hashtable itemCounts = new Hashtable();

    /** Characters of the keywords that stand for one character. */
    private static final Hashtable textKeywords = new Hashtable();

    static {
        String[][] pairs = {
            {"\\", "\\"}, {"{", "{"}, {"}", "}"}, {"~", "\u00a0"}, {"_", "\u2011"},
            {"tab", "\t"}, {"bullet", "\u2022"}, {"emdash", "\u2014"}, {"endash", "\u2013"},
            {"emspace", "\u2003"}, {"enspace", "\u2002"}, {"qmspace", "\u2005"},
            {"lquote", "\u2018"}, {"rquote", "\u2019"}, {"ldblquote", "\u201c"}, {"rdblquote", "\u201d"},
            {"zwj", "\u200d"}, {"zwnj", "\u200c"}, {"ltrmark", "\u200e"}, {"rtlmark", "\u200f"}};
        for (int i = 0; i < pairs.length; i++) {
            textKeywords.put(pairs[i][0], pairs[i][1]);
        }
    }

    public ExportState() {
        useCharset("windows-1252");
        body = new SpanWriter(this);
        sink = body;
    }

    /** Converts a whole RTF text to HTML. */
    public String convert(String rtf) throws IOException {
        writeReader(new StringReader(rtf));
        close();
        return getHtml();
    }

    /** The HTML written: page header, body and page footer. */
    public String getHtml() {
        StringBuffer html = new StringBuffer();
        StringBuffer header = headingBuffer != null ? headingBuffer : altHeadingBuffer;
        StringBuffer footer = paragraphBuffer != null ? paragraphBuffer : altParagraphBuffer;
        if (header != null) {
            html.append(header);
        }
        html.append(output);
        if (footer != null) {
            html.append(footer);
        }
        return html.toString();
    }

    // values the writers look up

    String defaultFontFamily() {
        return fontFamily(defaultFont);
    }

    String fontFamily(int number) {
        return (String) fontTable.get(Integer.valueOf(number));
    }

    Color color(int index) {
        if (index < 0 || index >= colorTable.size()) {
            return null;
        }
        return (Color) colorTable.elementAt(index);
    }

    Style style(int number) {
        return (Style) styleTable.get(Integer.valueOf(number));
    }

    /** Makes the given destination current for the rest of the group. */
    void setSink(DocumentSink next) {
        sink = next;
    }

    // tokenizer callbacks

    /** A group opens. */
    public void endTag() {
        flushText();
        Hashtable saved = new Hashtable();
        frames.push(new Object[] {sink, saved, Integer.valueOf(unicodeSkip), Boolean.valueOf(wrapRuns)});
        groupState = saved;
        sink.start();
        groupState = null;
        destinationFollows = false;
    }

    /** A group closes. */
    public void endBlock() {
        flushText();
        destinationFollows = false;
        if (frames.isEmpty()) {
            return;
        }
        Object[] frame = (Object[]) frames.pop();
        currentDepth = depth;
        DocumentSink restored = (DocumentSink) frame[0];
        if (restored != sink) {
            sink.finish();
            sink = restored;
        }
        unicodeSkip = ((Integer) frame[2]).intValue();
        wrapRuns = ((Boolean) frame[3]).booleanValue();
        sink.applyDictionary((Dictionary) frame[1]);
    }

    public void emitText(String text) {
        if (skipping > 0 && text.length() > 0) {
            int skip = Math.min(skipping, text.length());
            skipping -= skip;
            text = text.substring(skip);
        }
        if (text.length() == 0 || suppressOutput) {
            return;
        }
        pendingRun.append(text);
    }

    /** Hands the text received so far to the current destination. */
    private void flushText() {
        if (pendingRun.length() == 0) {
            return;
        }
        String text = pendingRun.toString();
        pendingRun.setLength(0);
        if (suppressOutput) {
            return;
        }
        if (sink == body) {
            beforeBodyText();
        }
        sink.processLine(text);
    }

    public void emitBytes(byte[] bytes) {
        flushText();
        if (!suppressOutput) {
            sink.writeBytes(bytes);
        }
    }

    /**
     * A control word or symbol without a parameter. Unknown ones are ignored,
     * as the format requires, and reported as known.
     */
    public boolean isKnownTag(String word) {
        boolean destination = destinationFollows;
        destinationFollows = false;
        if (suppressOutput) {
            return true;
        }
        String text = (String) textKeywords.get(word);
        if (text != null) {
            emitText(text);
            return true;
        }
        flushText();
        if (word.equals("*")) {
            destinationFollows = true;
            return true;
        }
        if (word.equals("-") || word.equals(":") || word.equals("|")) {
            return true;
        }
        if (startDestination(word, destination)) {
            return true;
        }
        if (sink == body && bodyKeyword(word)) {
            return true;
        }
        if (word.equals("ansi")) {
            useCharset("windows-1252");
        } else if (word.equals("mac")) {
            useCharset("x-MacRoman");
        } else if (word.equals("pc")) {
            useCharset("IBM437");
        } else if (word.equals("pca")) {
            useCharset("IBM850");
        } else {
            sink.handleKey(word);
        }
        if ((word.equals("par") || word.equals("\n") || word.equals("\r")) && sink == body) {
            afterParagraph();
        }
        return true;
    }

    /** A control word with a numeric parameter. */
    public boolean isKnownEntity(String word, int value) {
        destinationFollows = false;
        if (suppressOutput) {
            return true;
        }
        if (!word.equals("u")) {
            flushText();
        }
        if (word.equals("u")) {
            emitText(String.valueOf((char) (value < 0 ? value + 65536 : value)));
            skipping = unicodeSkip;
            return true;
        }
        if (word.equals("uc")) {
            unicodeSkip = Math.max(0, value);
            return true;
        }
        if (word.equals("deff")) {
            defaultFont = value;
            return true;
        }
        if (word.equals("ansicpg")) {
            if (!useCharset("windows-" + value)) {
                useCharset("cp" + value);
            }
            return true;
        }
        if (sink == body) {
            if (word.equals("cellx")) {
                if (!tableRows.isEmpty()) {
                    ((Vector) tableRows.lastElement()).addElement(Integer.valueOf(value - lastCellEdge));
                }
                lastCellEdge = value;
                return true;
            }
            if (word.equals("ls")) {
                listNumber = value;
            } else if (word.equals("pnlvl")) {
                listKind = listKind == 0 ? 1 : listKind;
            } else if (word.equals("pnstart")) {
                listStart = value;
            } else if (word.equals("pncf")) {
                listColor = value;
            }
        }
        sink.setOption(word, value);
        return true;
    }

    // destinations

    /** Starts the destination a keyword names; false if it names none. */
    private boolean startDestination(String word, boolean ignorable) {
        if (word.equals("fonttbl")) {
            setSink(new FontTable());
        } else if (word.equals("colortbl")) {
            setSink(new ColorTable());
        } else if (word.equals("stylesheet")) {
            setSink(new StyleOwner(this));
        } else if (word.equals("pict")) {
            setSink(new Picture(sink));
        } else if (word.equals("header") || word.equals("headerl") || word.equals("headerr")) {
            setSink(new HeadingWriter(this, false));
        } else if (word.equals("headerf")) {
            setSink(new HeadingWriter(this, true));
        } else if (word.equals("footer") || word.equals("footerl") || word.equals("footerr")) {
            setSink(new ParagraphWriter(this, false));
        } else if (word.equals("footerf")) {
            setSink(new ParagraphWriter(this, true));
        } else if (word.equals("fldinst")) {
            setSink(new FieldInstruction());
        } else if (word.equals("fldrslt")) {
            // the visible result of a field: a link's text is wrapped with its target
            if (pendingLink != null && sink instanceof StyleBase) {
                ((StyleBase) sink).wrapValue = pendingLink;
                wrapRuns = true;
            }
            pendingLink = null;
        } else if (word.equals("field") || word.equals("shppict") || word.equals("pn")) {
            // groups whose content belongs to the current destination
        } else if (word.equals("info") || word.equals("nonshppict") || word.equals("shp")
                || word.equals("listtable") || word.equals("listoverridetable") || word.equals("listtext")
                || word.equals("pntext") || word.equals("pntxta") || word.equals("pntxtb")
                || word.equals("footnote") || word.equals("annotation") || word.equals("object")
                || word.equals("xe") || word.equals("tc") || word.equals("bkmkstart") || word.equals("bkmkend")
                || ignorable) {
            // skipped; creating the writer must not end the paragraph the group is in
            boolean open = paragraphOpen;
            setSink(new SectionWriter(this, depth));
            paragraphOpen = open;
        } else {
            return false;
        }
        return true;
    }

    /** Structure keywords of the document body: paragraphs, tables and lists. */
    private boolean bodyKeyword(String word) {
        if (word.equals("pard")) {
            inCell = false;
            listNumber = -1;
            listKind = 0;
            listStart = 1;
            listColor = -1;
            body.handleKey(word);
            return true;
        }
        if (word.equals("trowd")) {
            if (!inTable) {
                closeList();
                output.append("<table>");
                inTable = true;
                tableRows.removeAllElements();
            }
            tableRows.addElement(new Vector());
            lastCellEdge = 0;
            cellIndex = 0;
            return true;
        }
        if (word.equals("intbl")) {
            inCell = true;
            body.handleKey(word);
            return true;
        }
        if (word.equals("cell")) {
            body.handleKey(word);
            if (!inTable) {
                return true;
            }
            if (!cellOpen) {
                openCell();
            }
            if (paragraphOpen) {
                body.closeParagraph();
            }
            output.append("</td>");
            cellOpen = false;
            cellIndex++;
            paragraphStart = true;
            return true;
        }
        if (word.equals("row")) {
            body.handleKey(word);
            if (cellOpen) {
                output.append("</td>");
                cellOpen = false;
            }
            if (rowOpen) {
                output.append("</tr>");
                rowOpen = false;
            }
            inCell = false;
            paragraphStart = true;
            return true;
        }
        if (word.equals("pnlvlblt")) {
            listKind = 6;
        } else if (word.equals("pnlvlbody") || word.equals("pndec")) {
            listKind = 1;
        } else if (word.equals("pnucrm")) {
            listKind = 2;
        } else if (word.equals("pnlcrm")) {
            listKind = 3;
        } else if (word.equals("pnucltr")) {
            listKind = 4;
        } else if (word.equals("pnlcltr")) {
            listKind = 5;
        }
        return false;
    }

    /** A paragraph of the body ended. */
    private void afterParagraph() {
        paragraphStart = true;
        if (inTable && !inCell) {
            closeTable();
        }
    }

    /** Before text of the body: start list items, leave lists and tables, open cells. */
    private void beforeBodyText() {
        if (paragraphStart) {
            paragraphStart = false;
            if (inTable && !inCell) {
                closeTable();
            }
            if (!inCell && (listNumber >= 0 || listKind != 0)) {
                startListItem();
            } else if (listOpen) {
                // the paragraph is no list item: the list writer closes the list
                itemHeaderEnabled = false;
                itemCounts.remove(Integer.valueOf(-1));
            }
        }
        if (inTable && inCell && !cellOpen) {
            openCell();
        }
    }

    private void openCell() {
        if (!rowOpen) {
            output.append("<tr>");
            rowOpen = true;
        }
        output.append("<td");
        if (!tableRows.isEmpty()) {
            Vector row = (Vector) tableRows.lastElement();
            if (cellIndex < row.size()) {
                int width = Math.round(((Integer) row.elementAt(cellIndex)).intValue() / TWIPS_PER_PIXEL);
                if (width > 0) {
                    output.append(" width=\"").append(width).append('"');
                }
            }
        }
        output.append('>');
        cellOpen = true;
    }

    private void closeTable() {
        if (paragraphOpen && cellOpen) {
            body.closeParagraph();
        }
        if (cellOpen) {
            output.append("</td>");
            cellOpen = false;
        }
        if (rowOpen) {
            output.append("</tr>");
            rowOpen = false;
        }
        output.append("</table>");
        inTable = false;
        inCell = false;
    }

    /** The paragraph is an item of a list: hands the body to a list writer. */
    private void startListItem() {
        if (!(body instanceof ListWriter) || !listOpen) {
            LineHandler previous = body;
            ListWriter writer = new ListWriter(this);
            writer.inheritAttributes(previous);
            replaceBody(writer);
            inItem = false;
        } else {
            inList = true;
        }
        ListWriter writer = (ListWriter) body;
        if (writer.itemIndex == 0) {
            itemValues.removeAllElements();
            itemColors.removeAllElements();
            itemStyles.removeAllElements();
            itemTypes.removeAllElements();
        }
        Integer key = Integer.valueOf(listNumber >= 0 ? listNumber : -1);
        Integer count = (Integer) itemCounts.get(key);
        int number = count == null ? (listNumber >= 0 ? 1 : listStart) : count.intValue() + 1;
        itemCounts.put(key, Integer.valueOf(number));
        itemValues.addElement(Integer.valueOf(number));
        Color color = listColor >= 0 ? color(listColor) : null;
        itemColors.addElement(color != null ? (Object) color : "");
        itemStyles.addElement("");
        String type = "";
        switch (listKind) {
            case 2: type = " type=\"I\""; break;
            case 3: type = " type=\"i\""; break;
            case 4: type = " type=\"A\""; break;
            case 5: type = " type=\"a\""; break;
        }
        itemTypes.addElement(type);
        itemHeaderEnabled = true;
        inList = true;
    }

    /** Ends an open list before other block content (a table). */
    private void closeList() {
        if (body instanceof ListWriter && listOpen) {
            itemHeaderEnabled = false;
            ((ListWriter) body).insertLine("", body.characterAttributes());
        }
    }

    /** Makes another writer the document body, in this group and the groups around it. */
    private void replaceBody(LineHandler next) {
        LineHandler previous = body;
        for (int i = 0; i < frames.size(); i++) {
            Object[] frame = (Object[]) frames.elementAt(i);
            if (frame[0] == previous) {
                frame[0] = next;
                Dictionary saved = (Dictionary) frame[1];
                Object attributes = saved.remove(previous);
                if (attributes != null) {
                    saved.put(next, attributes);
                }
            }
        }
        if (sink == previous) {
            sink = next;
        }
        body = next;
    }

    /** Ends the document: closes the groups, lists and tables left open. */
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        super.close();
        flushText();
        while (!frames.isEmpty()) {
            endBlock();
        }
        closeList();
        if (inTable) {
            closeTable();
        }
        body.finish();
    }

    // pictures

    /** Writes a picture (PNG bytes) that a destination received into the output. */
    void insertImage(StyleBase from, byte[] png) {
        if (png == null || png.length == 0 || suppressOutput) {
            return;
        }
        if (from == body) {
            beforeBodyText();
        }
        String source = null;
        if (imageFolder != null) {
            try {
                File file = new File(imageFolder, "image" + (++imageCount) + ".png");
                java.nio.file.Files.write(file.toPath(), png);
                source = file.toURI().toString();
            } catch (IOException e) {
                source = null;
            }
        }
        if (source == null) {
            source = "data:image/png;base64," + Base64.getEncoder().encodeToString(png);
        }
        output.append("<img src=\"").append(source).append("\">");
    }

    /** Decodes bytes and hex escapes with the given character set; false if it is unknown. */
    private boolean useCharset(String name) {
        char[] table = charTable(name);
        if (table != null) {
            charMap = table;
        }
        return table != null;
    }

    /** The 256 characters of a single-byte character set, null if the set is unknown. */
    static char[] charTable(String name) {
        try {
            if (!Charset.isSupported(name)) {
                return null;
            }
            Charset charset = Charset.forName(name);
            char[] table = new char[256];
            byte[] one = new byte[1];
            for (int i = 0; i < 256; i++) {
                one[0] = (byte) i;
                String s = new String(one, charset);
                table[i] = s.length() == 1 ? s.charAt(0) : (char) i;
            }
            return table;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Destination of the font table: font numbers and names. */
    final class FontTable implements DocumentSink {
        private int number = -1;
        private final StringBuffer name = new StringBuffer();

        public void processLine(String text) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == ';') {
                    store();
                } else {
                    name.append(c);
                }
            }
        }

        private void store() {
            String family = name.toString().trim();
            if (number >= 0 && family.length() > 0) {
                fontTable.put(Integer.valueOf(number), family);
            }
            name.setLength(0);
        }

        public boolean handleKey(String keyword) {
            return false;
        }

        public boolean setOption(String keyword, int value) {
            if (keyword.equals("f")) {
                number = value;
                name.setLength(0);
                return true;
            }
            return false;
        }

        public void applyDictionary(Dictionary savedState) {
        }

        public void start() {
        }

        public void writeBytes(byte[] data) {
        }

        public void finish() {
            if (name.length() > 0) {
                store();
            }
        }
    }

    /** Destination of the colour table: entries end with ';', an empty one is the automatic colour. */
    final class ColorTable implements DocumentSink {
        private int red, green, blue;
        private boolean set;

        public void processLine(String text) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ';') {
                    colorTable.addElement(set ? new Color(red & 255, green & 255, blue & 255) : null);
                    red = green = blue = 0;
                    set = false;
                }
            }
        }

        public boolean handleKey(String keyword) {
            return false;
        }

        public boolean setOption(String keyword, int value) {
            if (keyword.equals("red")) {
                red = value;
            } else if (keyword.equals("green")) {
                green = value;
            } else if (keyword.equals("blue")) {
                blue = value;
            } else {
                return false;
            }
            set = true;
            return true;
        }

        public void applyDictionary(Dictionary savedState) {
        }

        public void start() {
        }

        public void writeBytes(byte[] data) {
        }

        public void finish() {
        }
    }

    /** Destination of a field instruction: a HYPERLINK's target becomes the link of the field's result. */
    final class FieldInstruction implements DocumentSink {
        private final StringBuffer text = new StringBuffer();

        public void processLine(String line) {
            text.append(line);
        }

        public boolean handleKey(String keyword) {
            return false;
        }

        public boolean setOption(String keyword, int value) {
            return false;
        }

        public void applyDictionary(Dictionary savedState) {
        }

        public void start() {
        }

        public void writeBytes(byte[] data) {
        }

        public void finish() {
            String instruction = text.toString().trim();
            if (!instruction.regionMatches(true, 0, "HYPERLINK", 0, 9)) {
                return;
            }
            String target = instruction.substring(9).trim();
            // switches such as \l (a place in the document) come before the target
            while (target.startsWith("\\") && target.length() > 2) {
                boolean anchor = target.charAt(1) == 'l';
                target = target.substring(2).trim();
                if (anchor && target.length() > 0) {
                    target = "#" + unquote(target);
                    break;
                }
            }
            target = unquote(target);
            if (target.length() > 0) {
                pendingLink = target;
            }
        }

        private String unquote(String s) {
            if (s.startsWith("#") && s.length() > 1 && s.charAt(1) == '"') {
                return "#" + unquote(s.substring(1));
            }
            if (s.startsWith("\"")) {
                int end = s.indexOf('"', 1);
                return end > 0 ? s.substring(1, end) : s.substring(1);
            }
            int space = s.indexOf(' ');
            return space > 0 ? s.substring(0, space) : s;
        }
    }

    /**
     * Destination of a picture: its data as hex text or binary, its kind and
     * sizes. When it ends the picture is decoded (PNG and JPEG through
     * javax.imageio, Windows metafiles through the imaging package), scaled to
     * the size it is shown at and handed as PNG to the destination around it.
     */
    final class Picture implements DocumentSink {
        private final DocumentSink target;
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();
        private int high = -1;
        private boolean metafile;
        private int width, height, goalWidth, goalHeight, scaleX = 100, scaleY = 100;

        Picture(DocumentSink target) {
            this.target = target;
        }

        public void processLine(String text) {
            for (int i = 0; i < text.length(); i++) {
                int digit = Character.digit(text.charAt(i), 16);
                if (digit < 0) {
                    continue;
                }
                if (high < 0) {
                    high = digit;
                } else {
                    data.write(high << 4 | digit);
                    high = -1;
                }
            }
        }

        public void writeBytes(byte[] bytes) {
            data.write(bytes, 0, bytes.length);
        }

        public boolean handleKey(String keyword) {
            return false;
        }

        public boolean setOption(String keyword, int value) {
            if (keyword.equals("wmetafile")) {
                metafile = true;
            } else if (keyword.equals("picw")) {
                width = value;
            } else if (keyword.equals("pich")) {
                height = value;
            } else if (keyword.equals("picwgoal")) {
                goalWidth = value;
            } else if (keyword.equals("pichgoal")) {
                goalHeight = value;
            } else if (keyword.equals("picscalex")) {
                scaleX = value;
            } else if (keyword.equals("picscaley")) {
                scaleY = value;
            } else {
                return false;
            }
            return true;
        }

        public void applyDictionary(Dictionary savedState) {
        }

        public void start() {
        }

        public void finish() {
            byte[] bytes = data.toByteArray();
            if (bytes.length == 0) {
                return;
            }
            BufferedImage image = null;
            try {
                if (metafile) {
                    image = new ImageRenderer().renderImage(new DataInputStream(new ByteArrayInputStream(bytes)));
                } else {
                    image = ImageIO.read(new ByteArrayInputStream(bytes));
                }
            } catch (Exception e) {
                image = null;
            }
            if (image == null) {
                return;
            }
            int w = goalWidth > 0 ? Math.round(goalWidth / TWIPS_PER_PIXEL) : image.getWidth();
            int h = goalHeight > 0 ? Math.round(goalHeight / TWIPS_PER_PIXEL) : image.getHeight();
            w = Math.max(1, w * scaleX / 100);
            h = Math.max(1, h * scaleY / 100);
            if (w != image.getWidth() || h != image.getHeight()) {
                BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = scaled.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(image, 0, 0, w, h, null);
                g.dispose();
                image = scaled;
            }
            try {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                if (ImageIO.write(image, "png", png)) {
                    target.writeBytes(png.toByteArray());
                }
            } catch (IOException e) {
                // a picture that cannot be encoded is left out
            }
        }
    }
}
