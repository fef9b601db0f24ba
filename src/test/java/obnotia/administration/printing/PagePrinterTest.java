/*
 * Checks that PagePrinter splits an HTML pane into pages of whole lines and paints only inside the
 * imageable area, and that the editor's File menu opens a print preview and prints. Each paragraph
 * gets its own background colour, so paragraphsOn can tell from pixel colours which paragraphs a
 * rendered page holds. render paints one page onto a white image of the page's size. Pagination
 * runs on the event thread through edt, each printer is closed with endPreview after use, and
 * disposeAll closes every window after each test.
 */
package obnotia.administration.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static obnotia.administration.editors.SwingTestSupport.disposeAll;
import static obnotia.administration.editors.SwingTestSupport.edt;
import static obnotia.administration.editors.SwingTestSupport.find;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.editors.EditorHtmlKit;
import obnotia.administration.editors.HTMLEditor;

import org.junit.After;
import org.junit.Test;

public class PagePrinterTest {
    /**
     * Set by editor() so that the editor tests' frame exists for the teardown.
     */
    private JFrame frame;

    @After
    public void close() throws Exception {
        disposeAll();
    }

    /** Paragraph i has the background colour (255, 50 + 4i, 0). */
    static String document(int paragraphs) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = 0; i < paragraphs; i++)
            html.append(String.format("<p style=\"background-color: #ff%02x00\">Paragraph %d</p>", 50 + 4 * i, i));
        return html.append("</body></html>").toString();
    }

    static JEditorPane pane(int paragraphs) {
        JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new EditorHtmlKit());
        pane.setText(document(paragraphs));
        return pane;
    }

    static BufferedImage render(PagePrinter printer, PageFormat pf, int page, int[] result) {
        // The image is the full page size and starts white, so any paint outside the imageable
        // area shows as a non-white pixel.
        BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        // The return code of print is handed back through result[0], since the method already
        // returns the image.
        result[0] = printer.print(g, pf, page);
        g.dispose();
        return img;
    }

    /** The paragraphs whose background shows on the image; fails on paint outside the imageable area. */
    static TreeSet<Integer> paragraphsOn(BufferedImage img, PageFormat pf) {
        TreeSet<Integer> seen = new TreeSet<>();
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) {
                // Alpha is masked off so that the colour compares with the 24-bit values that
                // document writes.
                int rgb = img.getRGB(x, y) & 0xffffff;
                boolean inside = x >= pf.getImageableX() && x < pf.getImageableX() + pf.getImageableWidth()
                        && y >= pf.getImageableY() && y < pf.getImageableY() + pf.getImageableHeight();
                if (!inside) assertEquals("paint outside the imageable area at " + x + "," + y, 0xffffff, rgb);
                int r = rgb >> 16, green = (rgb >> 8) & 0xff, b = rgb & 0xff;
                // Only exact paragraph backgrounds count: red 255, blue 0 and green equal to 50
                // plus a multiple of 4, mapped back to the index, so green 62 gives (62 - 50) / 4
                // = 3. Text and anti-aliased edge pixels fail this test and are ignored.
                if (r == 255 && b == 0 && green >= 50 && (green - 50) % 4 == 0) seen.add((green - 50) / 4);
            }
        return seen;
    }

    @Test
    public void longDocumentIsPrintedInWholeLinesPageByPage() throws Exception {
        edt(() -> {
            PagePrinter printer = new PagePrinter(pane(40), null);
            PageFormat pf = printer.getPageFormat();
            int count = printer.getPageCount(pf);
            // Forty paragraphs must not fit on one page, or the page-boundary checks below would
            // prove nothing.
            assertTrue("pages: " + count, count >= 2);
            int[] result = new int[1];
            List<TreeSet<Integer>> pages = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                pages.add(paragraphsOn(render(printer, pf, i, result), pf));
                assertEquals(Printable.PAGE_EXISTS, result[0]);
            }
            // The index equal to the count, one past the last page, must be refused.
            render(printer, pf, count, result);
            assertEquals(Printable.NO_SUCH_PAGE, result[0]);
            printer.endPreview();

            assertEquals(0, (int) pages.get(0).first());
            assertFalse(pages.get(1).isEmpty());
            // page 2 goes on where page 1 stops: no line twice, none cut, none lost
            int next = 0;
            for (TreeSet<Integer> page : pages) {
                // A paragraph split across two pages would show on both and fail this check; for
                // example, a page holding 0 to 17 forces the next page to start at 18.
                assertEquals(next, (int) page.first());
                assertEquals(page.last() - page.first() + 1, page.size());
                next = page.last() + 1;
            }
            assertEquals(40, next);
        });
    }

    @Test
    public void endPreviewLetsTheNextRunFollowTheDocument() throws Exception {
        edt(() -> {
            JEditorPane pane = pane(10);
            PagePrinter printer = new PagePrinter(pane, null);
            PageFormat pf = printer.getPageFormat();
            int before = printer.getPageCount(pf);
            HTMLDocument doc = (HTMLDocument) pane.getDocument();
            // Appends the paragraphs of a 40-paragraph document to the body; the html and body
            // tags are stripped so only p elements are inserted.
            doc.insertBeforeEnd(doc.getElement(doc.getDefaultRootElement(), javax.swing.text.StyleConstants.NameAttribute,
                    javax.swing.text.html.HTML.Tag.BODY), document(40).replaceAll("</?(html|body)>", ""));
            // endPreview comes between the edit and the second count, and the count taken after it
            // must grow with the inserted paragraphs.
            printer.endPreview();
            assertTrue(printer.getPageCount(pf) > before);
        });
    }

    /**
     * Builds a real editor in a visible 700 x 500 frame.
     */
    HTMLEditor editor(int paragraphs) {
        HTMLEditor editor = new HTMLEditor();
        frame = new JFrame();
        frame.setContentPane(editor);
        frame.setBounds(0, 0, 700, 500);
        frame.setVisible(true);
        editor.setContent(document(paragraphs));
        return editor;
    }

    static void click(HTMLEditor editor, String item) {
        // Searches the first menu's popup for an item whose component name matches and clicks the
        // first one found; the match is on component names, not on the visible labels.
        for (JMenuItem i : find(editor.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class))
            if (item.equals(i.getName())) {
                i.doClick();
                return;
            }
        throw new AssertionError("no File menu item " + item);
    }

    @Test
    public void printPreviewOpensFromTheFileMenuWithThePages() throws Exception {
        edt(() -> {
            HTMLEditor editor = editor(60);
            click(editor, "printPreview");
            JDialog preview = null;
            for (Window w : Window.getWindows())
                if (w.isShowing() && w.getClass().getName().endsWith(".EditorDialog")) preview = (JDialog) w;
            assertNotNull("no print preview window", preview);
            PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
            // A separate printer on the same pane with the default page format gives the page
            // count that the preview's list must show.
            PagePrinter printer = new PagePrinter(editor.getInternalJEditorPane(), pf);
            JList list = find(preview.getContentPane(), JList.class).get(0);
            assertEquals(printer.getPageCount(pf), list.getModel().getSize());
            printer.endPreview();

            JLabel page = null;
            // The page image is the label that carries an icon; the last such label found is used.
            for (JLabel l : find(preview.getContentPane(), JLabel.class)) if (l.getIcon() != null) page = l;
            assertNotNull("no page shown", page);
            Icon first = page.getIcon();
            assertEquals((int) pf.getWidth(), first.getIconWidth());
            // Selecting the second page puts a new image in the label, and that image must show
            // different paragraphs from the first page.
            list.setSelectedIndex(1);
            BufferedImage one = (BufferedImage) ((ImageIcon) first).getImage();
            BufferedImage two = (BufferedImage) ((ImageIcon) page.getIcon()).getImage();
            assertTrue(first != page.getIcon());
            assertFalse(paragraphsOn(one, pf).equals(paragraphsOn(two, pf)));
            preview.dispose();
            // Disposing the preview records its bounds in the editor's printPreviewBounds.
            assertEquals(preview.getBounds(), editor.printPreviewBounds);
        });
    }

    @Test
    public void printWithoutPrinterWritesAPostScriptFile() throws Exception {
        // Runs only where no print service exists, the case in which Print must write a .ps file
        // and name it in the status bar.
        assumeTrue(PrinterJob.lookupPrintServices().length == 0);
        String[] status = new String[1];
        int[] pages = new int[1];
        edt(() -> {
            HTMLEditor editor = editor(60);
            click(editor, "print");
            PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
            PagePrinter printer = new PagePrinter(editor.getInternalJEditorPane(), pf);
            pages[0] = printer.getPageCount(pf);
            printer.endPreview();
            for (JLabel l : find(editor, JLabel.class))
                if (SwingUtilities.getAncestorNamed("statusBar", l) != null) status[0] = l.getText();
        });
        assertTrue(status[0], status[0].contains(".ps"));
        // The path runs from the first separator character in the status text to its end.
        File file = new File(status[0].substring(status[0].indexOf(File.separatorChar)));
        try {
            String ps = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(ps.startsWith("%!PS"));
            // Splitting with limit -1 keeps a trailing empty piece, so the number of pieces minus
            // one counts every %%Page: marker, one per expected page.
            assertEquals(pages[0], ps.split("%%Page: ", -1).length - 1);
        } finally {
            // The file is removed even when an assertion fails.
            file.delete();
        }
    }
}
