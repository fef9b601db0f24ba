/*
 * Tests that rich text, metafile pictures and zipped XML reach the HTML editor both by paste and
 * by opening a file. They also check that a document with a picture exports to a zip and reads
 * back, that the CSS inliner finishes, and that a scrambled embedded font is restored and
 * registered. Helpers build the inputs by hand: metafiles are written as little-endian 16-bit
 * words, the RTF sample embeds one of them as hex, and an in-memory Transferable hands each
 * offered flavor its value. Editors are made and driven on the event thread through edt, and
 * pasted pictures are checked by reading back the file their IMG tag points at.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static obnotia.administration.editors.SwingTestSupport.edt;

import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.TransferHandler;
import javax.swing.text.DefaultEditorKit;

import org.junit.Assume;
import org.junit.Test;

import obnotia.administration.editors.archive.DocumentModel;
import obnotia.administration.editors.archive.FontLoader;
import obnotia.administration.editors.archive.HtmlArchiveExporter;
import obnotia.administration.editors.escape.ExportState;
import obnotia.administration.editors.imaging.ImageRenderer;
import obnotia.administration.editors.pdfexport.PDFExportSystem;

/**
 * Paste and open of rich text, metafile pictures and archives; CSS inlining;
 * archive export; embedded fonts.
 */
public class ImportExportTest {
    /**
     * Flavors are built from MIME strings whose class parameter says what getTransferData returns;
     * data() matches it by handing byte arrays out as streams.
     */
    static final DataFlavor RTF = flavor("text/rtf; class=java.io.InputStream");
    static final DataFlavor HTML = flavor("text/html; class=java.lang.String");
    static final DataFlavor WMF = flavor("image/x-wmf; class=java.io.InputStream");

    static DataFlavor flavor(String type) {
        try {
            return new DataFlavor(type);
        } catch (ClassNotFoundException e) {
            // A static field initializer cannot throw a checked exception, so a class that fails
            // to load becomes an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /** A Windows metafile of 100 x 100 units: a red rectangle from 20 to 80 without outline, on white. */
    static byte[] metafile() {
        // Each inner array is one record, its function first and then its parameter words, as
        // metafile(int[][]) takes them.
        return metafile(new int[][] {{0x020B, 0, 0}, {0x020C, 100, 100}, {0x02FA, 5, 0, 0, 0, 0}, {0x012D, 0},
            {0x02FC, 0, 0xFF, 0, 0}, {0x012D, 1}, {0x041B, 80, 80, 20, 20}, {0}});
    }

    /** A Windows metafile of the given records (function, then its words). */
    static byte[] metafile(int[][] records) {
        // Records are gathered first because the header must carry the total size, which is known
        // only once they are all written.
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        for (int[] rec : records) {
            // A record's size in words counts its two-word size field plus its own words, so
            // {0x020B, 0, 0} becomes 5 words, or 10 bytes.
            int words = 2 + rec.length;
            // The record size is written as a 32-bit value in two 16-bit halves; the high half is
            // 0, which holds for any record under 65536 words.
            w16(r, words); w16(r, 0);
            for (int w : rec) w16(r, w);
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // The whole file in words is the 9 header words plus the record bytes halved; for the
        // default picture's eight records that is 9 + 43 = 52.
        int size = 9 + r.size() / 2;
        // size and size >> 16 write the total as its low and high 16-bit words, and w16 keeps only
        // the low 16 bits of each, so 52 becomes 52 then 0.
        for (int w : new int[] {1, 9, 0x0300, size, size >> 16, 2, 8, 0, 0}) w16(o, w);
        o.write(r.toByteArray(), 0, r.size());
        return o.toByteArray();
    }

    /** A placeable metafile of 100 x 100 pixels whose window is 200 x 100 units, all covered by a red bitmap of one pixel. */
    static byte[] stretchedBitmap() {
        // Words are written in the array's order, each low byte first, so the trailing comments
        // describe the bytes in sequence.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int[] words = {0xCDD7, 0x9AC6, 0, 0, 0, 100, 100, 96, 0, 0, 0,    // placeable header: the frame, 96 units an inch
            1, 9, 0x0300, 53, 0, 0, 36, 0, 0,                              // metafile header
            5, 0, 0x020C, 100, 200,                                       // window extent: y, x
            36, 0, 0x0F43, 0x0020, 0x00CC, 0, 1, 1, 0, 0, 100, 200, 0, 0,  // STRETCHDIB: source 1 x 1, destination 200 x 100
            40, 0, 1, 0, 1, 0, 1, 24, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0,  // its bitmap's header
            0, 0xFF,                                                       // and its pixel
            3, 0, 0};
        for (int w : words) w16(o, w);
        return o.toByteArray();
    }

    /**
     * Builds a metafile from the given records and renders it, for the tests that count pixels
     * rather than sample single points.
     */
    static BufferedImage render(int[][] records) throws Exception {
        return new ImageRenderer().renderImage(new DataInputStream(new ByteArrayInputStream(metafile(records))));
    }

    /** The number of pixels of the given colour. */
    static int count(BufferedImage image, int rgb) {
        // Scans every pixel and masks off alpha, so an opaque pixel and a translucent one of the
        // same colour both count.
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xffffff) == rgb) n++;
        return n;
    }

    /**
     * Writes the low 16 bits of v, low byte first; higher bits are dropped and negatives come out
     * in two's complement, so -20 writes 0xEC then 0xFF.
     */
    static void w16(ByteArrayOutputStream o, int v) {
        o.write(v & 255);
        o.write(v >> 8 & 255);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        // The & 255 stops negative bytes from printing sign-extended, so (byte) -1 gives ff rather
        // than ffffffff.
        for (byte x : b) s.append(String.format("%02x", x & 255));
        return s.toString();
    }

    /**
     * The sample holds a bold group, an ANSI escape for é, a Unicode escape for € with ? as its
     * fallback, a one-row table of two cells whose first edge is at 1500 twips, and the metafile
     * picture with a 1500-twip goal size.
     */
    static final String SAMPLE = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;}"
            + "\\pard Hello {\\b bold} caf\\'e9 \\u8364? end\\par"
            + "\\trowd\\cellx1500\\cellx3000\\intbl one\\cell two\\cell\\row"
            + "\\pard {\\pict\\wmetafile8\\picw100\\pich100\\picwgoal1500\\pichgoal1500 " + hex(metafile()) + "}\\par}";

    /**
     * Values line up with flavors by position; asking for a flavor not in the list yields index
     * -1, and the array lookup throws.
     */
    static Transferable data(DataFlavor[] flavors, Object... values) {
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return flavors; }
            public boolean isDataFlavorSupported(DataFlavor f) { return java.util.Arrays.asList(flavors).contains(f); }
            public Object getTransferData(DataFlavor f) {
                Object v = values[java.util.Arrays.asList(flavors).indexOf(f)];
                // Byte arrays become a fresh stream on every call, matching the InputStream class
                // of the RTF and WMF flavors, so each read starts at the beginning.
                return v instanceof byte[] ? new ByteArrayInputStream((byte[]) v) : v;
            }
        };
    }

    static HTMLEditor editor(String content) throws Exception {
        // A one-element array lets the lambda, which runs on the event thread, hand back the
        // editor it made.
        HTMLEditor[] e = new HTMLEditor[1];
        edt(() -> { e[0] = new HTMLEditor(); e[0].setContent(content); });
        return e[0];
    }

    /**
     * Goes through the pane's own transfer handler, as a paste or drop would; the result says
     * whether the handler accepted the data.
     */
    static boolean paste(HTMLEditor editor, Transferable t) throws Exception {
        boolean[] done = new boolean[1];
        edt(() -> {
            JEditorPane pane = editor.getInternalJEditorPane();
            done[0] = pane.getTransferHandler().importData(new TransferHandler.TransferSupport(pane, t));
        });
        return done[0];
    }

    /** The picture file an IMG of the HTML points at. */
    static BufferedImage picture(String html) throws Exception {
        // Takes the first IMG whose src is a file URI; a data URI or no image at all fails the
        // assertion and shows the HTML.
        Matcher m = Pattern.compile("<img[^>]*src=\"(file:[^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return ImageIO.read(new File(new URI(m.group(1))));
    }

    @Test
    public void rtfPasteGoesThroughExportStateWithItsTableAndPicture() throws Exception {
        // Converting directly first means a failure here points at the converter, not the paste:
        // cellx1500 at 15 twips a pixel gives width 100, and the picture comes out inline as
        // base64 PNG.
        String direct = new ExportState().convert(SAMPLE);
        assertTrue(direct, direct.contains("<table><tr><td width=\"100\">") && direct.contains("<img src=\"data:image/png;base64,"));
        HTMLEditor editor = editor("<p>Start</p>");
        // The sample is ASCII with escapes, so ISO-8859-1 gives one byte per char, and data()
        // wraps those bytes in a stream for the RTF flavor.
        assertTrue(paste(editor, data(new DataFlavor[] {RTF}, SAMPLE.getBytes("ISO-8859-1"))));
        String text = editor.getPlainText();
        assertTrue(text, text.contains("Start") && text.contains("Hello") && text.contains("bold")
                && text.contains("caf\u00e9 \u20ac end") && text.contains("one") && text.contains("two"));
        String html = ContentRoundTripTest.flat(editor.getBodyContent());
        // The pattern requires the table, the 100-wide cell, and one before two in order, whatever
        // the editor puts between them.
        assertTrue(html, html.matches("(?s).*<table>.*<td width=\"100\">.*one.*</td>.*two.*</table>.*"));
        // the metafile picture of the RTF, rendered and written as a file the editor shows
        BufferedImage picture = picture(html);
        // The picture is 100 units drawn at a 1500-twip goal, so 100 pixels: its middle lies in
        // the red 20..80 rectangle and (5, 5) lies in the white margin.
        assertEquals(0xffff0000, picture.getRGB(50, 50));
        assertEquals(0xffffffff, picture.getRGB(5, 5));
    }

    @Test
    public void pasteActionReadsTheClipboardAsThePreferredKind() throws Exception {
        // All three flavors are offered at once, so only the preferred operation decides which
        // value lands in the document.
        DataFlavor[] offered = {HTML, RTF, DataFlavor.stringFlavor};
        String rtf = "{\\rtf1\\ansi From rtf}";
        // Indexed by operation: 0 and 1 paste the HTML, 2 the plain string and 3 the RTF.
        String[] expected = {"<b>Rich</b>", "<b>Rich</b>", "Plain words", "From rtf"};
        for (int op = 0; op < 4; op++) {
            HTMLEditor editor = editor("<p>x</p>");
            editor.setPreferredPasteOperation(op);
            assertEquals(op, editor.getPreferredPasteOperation());
            Clipboard clipboard = editor.getToolkit().getSystemClipboard();
            clipboard.setContents(new StringSelection(""), null);
            clipboard.setContents(data(offered, "<b>Rich</b>", rtf.getBytes("ISO-8859-1"), "Plain words"), null);
            // A stock Swing paste action is fired at the pane, so the editor's handler, not the
            // test, picks the flavor.
            edt(() -> new DefaultEditorKit.PasteAction().actionPerformed(
                    new ActionEvent(editor.getInternalJEditorPane(), ActionEvent.ACTION_PERFORMED, "")));
            String body = ContentRoundTripTest.flat(editor.getBodyContent());
            assertTrue(op + ": " + body, body.contains(expected[op]));
            // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
            // counts the matches: exactly one of the three offered values was pasted.
            assertEquals(op + ": " + body, 1, body.split("Rich|Plain|From", -1).length - 1);
            // copying stays with the pane's own handler
            edt(() -> { editor.getInternalJEditorPane().selectAll(); editor.getInternalJEditorPane().copy(); });
            String copied = (String) clipboard.getData(DataFlavor.stringFlavor);
            // Tags are stripped from the expected value, so "<b>Rich</b>" is looked for in the
            // copied text as Rich.
            assertTrue(copied, copied.contains(expected[op].replaceAll("<[^>]+>", "")));
        }
        // the kind asked for first, then the others as offered; unknown flavors are left out
        DataFlavor[] mixed = {DataFlavor.imageFlavor, DataFlavor.stringFlavor, WMF, HTML};
        // order returns kind codes, not positions in mixed: operations 0 and 3 keep the offered
        // order 2, 4, 1, while operation 1 moves its own kind 1 to the front.
        assertArrayEquals(new int[] {2, 4, 1}, EditorTransferHandler.order(0, mixed));
        assertArrayEquals(new int[] {1, 2, 4}, EditorTransferHandler.order(1, mixed));
        assertArrayEquals(new int[] {2, 4, 1}, EditorTransferHandler.order(3, mixed));
    }

    @Test
    public void metafileIsRenderedToAnImageAndPastedAsOne() throws Exception {
        // The metafile is 100 units drawn at 100 pixels, so pixels equal units: 21 and 79 lie
        // inside the rectangle's 20..80 span, and 19 and 81 lie outside it.
        BufferedImage image = new ImageRenderer().renderImage(new DataInputStream(new ByteArrayInputStream(metafile())));
        assertEquals(100, image.getWidth());
        assertEquals(0xffff0000, image.getRGB(50, 50));
        assertEquals(0xffff0000, image.getRGB(21, 79));
        assertEquals(0xffffffff, image.getRGB(19, 50));
        assertEquals(0xffffffff, image.getRGB(50, 81));
        // a bitmap stretched over the window fills the picture, though its scales differ
        BufferedImage stretched = new ImageRenderer().renderImage(new DataInputStream(new ByteArrayInputStream(stretchedBitmap())));
        // The window is 200 x 100 units on a 100 x 100 frame, which halves x and keeps y; each
        // sample lies in the far half of one axis, so both scales must be applied.
        assertEquals(0xffff0000, stretched.getRGB(50, 90));
        assertEquals(0xffff0000, stretched.getRGB(90, 50));
        // an open arc is drawn with the red pen, not the blue brush
        BufferedImage arc = render(new int[][] {{0x020B, 0, 0}, {0x020C, 100, 100}, {0x02FA, 0, 1, 0, 0x00FF, 0},
            {0x012D, 0}, {0x02FC, 0, 0, 0xFF, 0}, {0x012D, 1}, {0x0817, 10, 50, 50, 90, 90, 90, 10, 10}, {0}});
        // More than 20 red pixels shows the outline was drawn, and no blue at all shows the brush
        // never filled the arc.
        assertTrue(count(arc, 0xff0000) > 20 && count(arc, 0x0000ff) == 0);
        // text clipped to a rectangle around it shows, with the window's origin away from 0
        BufferedImage text = render(new int[][] {{0x020B, 1000, 1000}, {0x020C, 100, 200},
            {0x02FB, -20, 0, 0, 0, 400, 0, 0, 0, 0, 'D' | 'i' << 8, 'a' | 'l' << 8, 'o' | 'g' << 8, 0}, {0x012D, 0},
            {0x0A32, 1010, 1010, 2, 4, 1000, 1000, 1200, 1100, 'H' | 'I' << 8}, {0}});
        // More than 10 black pixels shows the two letters survived clipping once the window's
        // origin of 1000 was taken into account.
        assertTrue(count(text, 0x000000) > 10);
        HTMLEditor editor = editor("<p>ab</p>");
        // The raw metafile is pasted under the WMF flavor; the IMG then points at the rendered
        // file, and (60, 40) lies inside the red square.
        assertTrue(paste(editor, data(new DataFlavor[] {WMF}, metafile())));
        assertEquals(0xffff0000, picture(editor.getContent()).getRGB(60, 40));
        // no metafile: nothing pasted
        assertFalse(paste(editor, data(new DataFlavor[] {WMF}, new byte[] {1, 2, 3})));
    }

    /**
     * The timeout turns a hang in the inliner into a failure.
     */
    @Test(timeout = 20000)
    public void cssInlinerEndsOnAPageWithStyleBlocks() {
        String page = "<html><head><style>p { color: red }</style></head><body><p>Hello styles</p></body></html>";
        assertTrue(new CssInliner().convert(page).contains("<p>Hello styles</p>"));
        CssInliner.main(new String[0]);
        // useStringConversion is a static flag shared by every editor, so the finally block
        // restores true for the tests that follow.
        HTMLEditor.useStringConversion = false;
        try {
            CssInliner inliner = new CssInliner();
            inliner.setKeepClasses(true);
            assertNotNull(inliner.convert(page));
        } finally {
            HTMLEditor.useStringConversion = true;
        }
    }

    @Test
    public void filesOfOtherKindsOpenThroughTheFileCommand() throws Exception {
        File dir = Files.createTempDirectory("open").toFile();
        File rtf = new File(dir, "sample.rtf");
        Files.write(rtf.toPath(), SAMPLE.getBytes("ISO-8859-1"));
        // an archive with an XML entry under the name the loaders look up (hidden: empty) and one under another
        File archive = new File(dir, "sample.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(archive))) {
            // Both entries hold the same XML, so the check below compares the editor with
            // DocumentModel's own reading of the archive rather than with a fixed string.
            for (String name : new String[] {"", "other.xml"}) {
                z.putNextEntry(new ZipEntry(name));
                z.write("<?xml version=\"1.0\"?><doc><p>Archived text</p></doc>".getBytes("UTF-8"));
                z.closeEntry();
            }
        }
        HTMLEditor editor = editor("<p>Before</p>");
        // openLocation picks the loader from the file, so the RTF goes through the same conversion
        // as a pasted one, table included.
        edt(() -> editor.openLocation(rtf.getPath()));
        String text = editor.getPlainText();
        assertTrue(text, text.contains("Hello") && text.contains("bold") && text.contains("caf\u00e9 \u20ac end"));
        assertTrue(editor.getContent().contains("<table>"));
        edt(() -> editor.openLocation(archive.getPath()));
        // DocumentModel reads the archive on its own, giving the text the editor should show once
        // whitespace is trimmed.
        String computed = new DocumentModel(archive).getContent();
        assertEquals(computed.trim(), editor.getPlainText().trim());
        // Opening the archive replaces the RTF document instead of adding to it.
        assertFalse(editor.getPlainText().contains("Hello"));
    }

    @Test
    public void exportedArchiveHoldsTheDocumentAndReadsBack() throws Exception {
        File dir = Files.createTempDirectory("export").toFile();
        File png = new File(dir, "pic.png");
        // A 4 x 4 PNG on disk gives the IMG a real file for the exporter to pack.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        HTMLEditor editor = editor("<p>Export me <img src=\"" + png.toURI() + "\"></p>");
        File zip = new File(dir, "out.zip");
        // Constructing the exporter writes the archive; no other call is made on it.
        edt(() -> new HtmlArchiveExporter(zip, editor));
        Set<String> names = new HashSet<>();
        try (ZipFile file = new ZipFile(zip)) {
            List<? extends ZipEntry> entries = Collections.list(file.entries());
            // Set.add returns false on a repeat, so every entry name must be unique.
            for (ZipEntry e : entries) assertTrue(e.getName(), names.add(e.getName()));
            // The document itself is stored under the empty name, the one the loaders look up.
            ZipEntry html = file.getEntry("");
            assertNotNull(names.toString(), html);
            String text = new String(file.getInputStream(html).readAllBytes());
            assertTrue(text, text.contains("Export me") && text.contains("<img"));
        }
        // The picture is packed under its full file URI as the entry name.
        assertTrue(names.toString(), names.contains(png.toURI().toString()));
        // opened again through the file command
        edt(() -> editor.openLocation(zip.getPath()));
        // Reading the archive back through the file command must give the same text that
        // DocumentModel computes for it.
        assertEquals(new DocumentModel(zip).getContent().trim(), editor.getPlainText().trim());
    }

    @Test
    public void embeddedFontIsUnscrambledAndRegistered() throws Exception {
        File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        // The test is skipped rather than failed where this system font is not installed.
        Assume.assumeTrue(ttf.exists());
        byte[] original = Files.readAllBytes(ttf.toPath());
        byte[] key = new byte[16];
        // The key bytes are 3, 20, 37 and on in steps of 17, wrapped to a byte, so key[15] is 258,
        // which becomes 2.
        for (int i = 0; i < 16; i++) key[i] = (byte) (17 * i + 3);
        byte[] scrambled = original.clone();
        // Only the first 32 bytes are scrambled, each XORed with the key read backwards: byte 0
        // with key[15], byte 15 with key[0], and byte 16 with key[15] again.
        for (int i = 0; i < 32; i++) scrambled[i] ^= key[15 - i % 16];
        // The key goes in as 32 hex digits with key[0] first, so the string starts 0314.
        FontLoader.loadFont(new ByteArrayInputStream(scrambled), hex(key));
        // Registration is checked through PDFExportSystem's shared static maps, keyed by the
        // lowercase hyphenated name.
        Font font = PDFExportSystem.fontNamesToFontMapping.get("dejavu-sans");
        assertNotNull(PDFExportSystem.fontNamesToFontMapping.keySet().toString(), font);
        assertEquals("DejaVu Sans", font.getFamily(java.util.Locale.US));
        File file = PDFExportSystem.fontNamesToFilesMapping.get("dejavu-sans");
        // The file recorded for the font must hold the unscrambled bytes, identical to the
        // installed file.
        assertArrayEquals(original, Files.readAllBytes(file.toPath()));
    }
}
