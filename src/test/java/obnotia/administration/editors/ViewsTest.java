/*
 * Tests the views that a real HTMLEditor's visual pane builds for HTML, and their layout and
 * painting. show() loads a body into an editor in a shown 900x700 frame and revalidates a few
 * times with pauses, so asynchronous loading and layout settle before the root view is captured.
 * The helpers find views by element name in document order and locate a view's rectangle by
 * descending through child allocations from the pane's inset area. paint() renders the pane into
 * an image whose pixels are sampled for colours. Several layout tests take a plain JEditorPane
 * with the same HTML as the reference for positions and wrapping.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;
import static obnotia.administration.editors.SwingTestSupport.disposeAll;
import static obnotia.administration.editors.SwingTestSupport.edt;
import static obnotia.administration.editors.SwingTestSupport.frameWith;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.text.ComponentView;
import javax.swing.text.GlyphView;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.Test;

/** The views the editor's factory builds in the visual pane of a real HTMLEditor, and their layout. */
public class ViewsTest {
    private JFrame frame;
    private JEditorPane pane;
    /**
     * Root view of the pane after the last show; views() and bounds() search from it.
     */
    private View root;

    @After
    public void close() throws Exception {
        disposeAll();
    }

    /** Shows the body in an editor's visual pane and waits until the views are laid out. */
    private void show(String body, File base) throws Exception {
        edt(() -> {
            HTMLEditor editor = new HTMLEditor();
            frame = frameWith(editor, 900, 700);
            // A base element makes relative src and background URLs resolve against the given
            // folder.
            String head = base == null ? "" : "<head><base href=\"" + base.toURI() + "\"></head>";
            editor.setContent("<html>" + head + "<body>" + body + "</body></html>");
            pane = editor.getInternalJEditorPane();
        });
        // Six rounds of a 150 ms pause and a validate, about 0.9 seconds, give pictures, frames
        // and layout time to settle before the root view is read.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(150);
            edt(() -> pane.getRootPane().validate());
        }
        edt(() -> root = pane.getUI().getRootView(pane));
    }

    private void show(String body) throws Exception {
        show(body, null);
    }

    /** The views of the elements with the name, in document order. */
    private List<View> views(String name) {
        List<View> found = new ArrayList<View>();
        collect(root, name, found);
        return found;
    }

    private static void collect(View v, String name, List<View> found) {
        // Matching is by element name. Text runs are leaf elements named "content" and comments
        // are named "comment", as the tests look them up.
        if (v.getElement() != null && v.getElement().getName().equals(name))
            found.add(v);
        // Parent before children, depth first, so the list follows document order.
        for (int i = 0; i < v.getViewCount(); i++)
            collect(v.getView(i), name, found);
    }

    private View view(String name) {
        List<View> found = views(name);
        assertFalse("no view of " + name, found.isEmpty());
        return found.get(0);
    }

    private String kind(String name) {
        return view(name).getClass().getSimpleName();
    }

    /** The bounds of a view in the pane. */
    private Rectangle bounds(View target) throws Exception {
        Rectangle[] r = new Rectangle[1];
        edt(() -> {
            java.awt.Insets in = pane.getInsets();
            // The root's allocation is the pane's area inside its insets, the rectangle the root
            // is laid out in.
            r[0] = find(root, new Rectangle(in.left, in.top, pane.getWidth() - in.left - in.right, pane.getHeight() - in.top - in.bottom), target);
        });
        assertNotNull(r[0]);
        return r[0];
    }

    /**
     * Each parent is asked for the child's shape within its own shape, down to the target. A child
     * with no allocation is skipped, and null means the target is not under v.
     */
    private static Rectangle find(View v, Shape a, View target) {
        if (v == target)
            return a.getBounds();
        for (int i = 0; i < v.getViewCount(); i++) {
            Shape c = v.getChildAllocation(i, a);
            Rectangle r = c == null ? null : find(v.getView(i), c, target);
            if (r != null)
                return r;
        }
        return null;
    }

    /** The text run that starts with the text. */
    private GlyphView run(String text) throws Exception {
        // The first text run, in document order, whose text begins with the given string; a prefix
        // must not also begin an earlier run.
        for (View v : views("content")) {
            String s = v.getDocument().getText(v.getStartOffset(), v.getEndOffset() - v.getStartOffset());
            if (s.startsWith(text))
                return (GlyphView) v;
        }
        throw new AssertionError("no run " + text);
    }

    private BufferedImage paint() throws Exception {
        BufferedImage img = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
        edt(() -> { Graphics2D g = img.createGraphics(); pane.paint(g); g.dispose(); });
        return img;
    }

    /**
     * Reports whether any pixel in r has a blue byte below 100, which detects markers and borders
     * drawn in dark colours. r must end inside the image on the right and at the bottom.
     */
    private static boolean dark(BufferedImage img, Rectangle r) {
        for (int x = Math.max(0, r.x); x < r.x + r.width; x++)
            for (int y = Math.max(0, r.y); y < r.y + r.height; y++)
                if ((img.getRGB(x, y) & 0xff) < 100)
                    return true;
        return false;
    }

    @Test
    public void paragraphsHeadingsInlineStylesBreaksAndRules() throws Exception {
        show("<h1>Title</h1><p>plain <b>bold</b> <i>italic</i> <u>under</u> <span style=\"color: #00ff00\">green</span><br>next</p><hr>");
        assertEquals("BodyView", kind("body"));
        assertEquals("BorderedView", kind("h1"));
        assertEquals("BorderedView", kind("p"));
        assertEquals("LineBreakView", kind("br"));
        assertEquals("RuleView", kind("hr"));
        // the b and i tags reach the fonts of their text
        assertTrue(run("bold").getFont().isBold());
        assertTrue(run("italic").getFont().isItalic());
        // The plain run is checked to have neither style, so the bold and italic results above
        // come from the tags.
        assertFalse(run("plain").getFont().isBold() || run("plain").getFont().isItalic());
        assertTrue(run("under").isUnderline());
        assertEquals(new Color(0, 255, 0), run("green").getForeground());
        assertTrue(run("Title").getFont().getSize() > run("plain").getFont().getSize());
        // the line break starts a new row
        assertTrue(bounds(run("next")).y > bounds(run("plain")).y);
    }

    @Test
    public void cssMarginBorderAndPaddingMoveTheContentOnce() throws Exception {
        show("<div>a</div><div style=\"margin-left: 40px; border: 2px solid blue; padding: 5px\">b</div>"
                + "<div style=\"border: 2px solid rgb(0, 128, 0)\">c</div>");
        Rectangle plain = bounds(views("div").get(0)), box = bounds(views("div").get(1)), green = bounds(views("div").get(2));
        // Worked example: 40 px margin + 2 px border + 5 px padding = 47, so the b text starts 47
        // px right of the unstyled a text.
        assertEquals(bounds(run("a")).x + 47, bounds(run("b")).x);
        // the insets count once in the height: one line, 7 above and 7 below
        assertEquals(plain.height + 14, box.height);
        // the border is painted inside the margin
        BufferedImage img = paint();
        // box includes the margin. x+40 is the first pixel past the 40 px margin, where the blue
        // border begins; x+20 lies in the margin, which stays white.
        assertEquals(Color.blue.getRGB(), img.getRGB(box.x + 40, box.y + box.height / 2));
        assertEquals(Color.white.getRGB(), img.getRGB(box.x + 20, box.y + box.height / 2));
        // a colour in functional notation, spaces and all
        assertEquals(new Color(0, 128, 0).getRGB(), img.getRGB(green.x, green.y + green.height / 2));
    }

    @Test
    public void paragraphMarginsMoveTheTextAsInAPlainPane() throws Exception {
        String body = "<p>plain</p><p style=\"margin-left: 144px; margin-top: 30px\">moved</p><p>next</p>";
        show(body);
        int plain = run("plain").getStartOffset(), moved = run("moved").getStartOffset(), next = run("next").getStartOffset();
        Rectangle[] at = new Rectangle[3];
        int[] reference = new int[1];
        edt(() -> {
            at[0] = pane.modelToView(plain);
            at[1] = pane.modelToView(moved);
            at[2] = pane.modelToView(next);
            // A stock pane with the same HTML; the horizontal distance between the two paragraphs'
            // first characters is the expected indentation.
            JEditorPane plainPane = new JEditorPane("text/html", "<html><body>" + body + "</body></html>");
            plainPane.setSize(900, 700);
            String text = plainPane.getDocument().getText(0, plainPane.getDocument().getLength());
            reference[0] = plainPane.modelToView(text.indexOf("moved")).x - plainPane.modelToView(text.indexOf("plain")).x;
        });
        // indented as far as a plain JEditorPane indents it, and lowered by its top margin
        assertTrue(reference[0] > 100);
        assertEquals(reference[0], at[1].x - at[0].x);
        // The step from plain to moved exceeds the step from moved to next by the 30 px top
        // margin.
        assertTrue(at[1].y - at[0].y > at[2].y - at[1].y);
    }

    @Test
    public void anIndentedFirstLineWrapsWhereAPlainPaneWrapsIt() throws Exception {
        // Twenty copies of the sentence make the paragraph wrap over several rows.
        String body = "<p style=\"text-indent: 40px\">" + String.join(" ", java.util.Collections.nCopies(20, "the quick brown fox jumps over a lazy dog")) + "</p>";
        show(body);
        // The paragraph's first child is its first row.
        View first = view("p").getView(0);
        int[] reference = new int[1];
        edt(() -> {
            JEditorPane plainPane = new JEditorPane("text/html", "<html><body>" + body + "</body></html>");
            // Same size as the editor's pane, so both break rows at the same width.
            plainPane.setSize(pane.getSize());
            // The end of the plain pane's row holding offset 1; the editor's first row must end at
            // the same offset.
            reference[0] = javax.swing.text.Utilities.getRowEnd(plainPane, 1);
        });
        // With text-indent, the first row's first piece starts right of the second row's.
        assertTrue(bounds(first.getView(0)).x > bounds(view("p").getView(1).getView(0)).x);
        // A view's end offset is exclusive, so 1 is subtracted before comparing with the row end.
        assertEquals(reference[0], first.getEndOffset() - 1);
    }

    @Test
    public void listsAreIndentedWithMarkers() throws Exception {
        show("<ul><li>one</li><li>two</li></ul><ol><li>first</li></ol>");
        assertEquals("HtmlListView", kind("ul"));
        assertEquals("HtmlListView", kind("ol"));
        Rectangle one = bounds(views("li").get(0)), two = bounds(views("li").get(1));
        assertTrue(one.height > 0);
        // The items follow each other with no gap.
        assertEquals(one.y + one.height, two.y);
        assertTrue(one.x > bounds(view("ul")).x);
        // a bullet and a number left of the items' text
        BufferedImage img = paint();
        Rectangle text = bounds(run("one")), first = bounds(run("first"));
        // A dark pixel within 15 px left of the bullet item's text, and within 20 px left of the
        // numbered item's, is taken as the marker.
        assertTrue(dark(img, new Rectangle(text.x - 15, text.y, 15, text.height)));
        assertTrue(dark(img, new Rectangle(first.x - 20, first.y, 20, first.height)));
    }

    @Test
    public void tablesHaveSpacingPaddingBordersAndBackgrounds() throws Exception {
        show("<table border=1 cellpadding=6 cellspacing=4 bgcolor=#ddffdd><tr><td>a</td><td bgcolor=#ff0000>b</td></tr>"
                + "<tr><td>c</td><td style=\"background-color: #0000ff\">d</td></tr></table>");
        View table = view("table");
        assertEquals("EditorTableView", table.getClass().getSimpleName());
        assertEquals("TableBodyView", kind("tr"));
        assertEquals("FloatingBlockView", kind("td"));
        // the overlay of the cells is the table's last child
        assertEquals("ChildView", table.getView(table.getViewCount() - 1).getClass().getSimpleName());
        Rectangle a = bounds(views("td").get(0)), b = bounds(views("td").get(1)), c = bounds(views("td").get(2));
        // Worked example: cellspacing 4 puts 4 px between a and b across and between a and c down.
        assertEquals(a.x + a.width + 4, b.x);
        assertEquals(a.y + a.height + 4, c.y);
        // 7 = 6 px cellpadding + 1 px border from border=1.
        assertEquals(a.x + 7, bounds(run("a")).x);
        BufferedImage img = paint();
        Rectangle d = bounds(views("td").get(3));
        assertEquals(Color.red.getRGB(), img.getRGB(b.x + b.width - 3, b.y + 3));
        assertEquals(Color.blue.getRGB(), img.getRGB(d.x + d.width - 3, d.y + 3));
        // a.x - 2 lies in the 4 px spacing left of cell a, where the table's own bgcolor shows.
        assertEquals(new Color(0xdd, 0xff, 0xdd).getRGB(), img.getRGB(a.x - 2, a.y + 3));
        // The cell's left edge holds its border: either a dark pixel or a colour unlike the cell's
        // interior 3 px in.
        assertTrue(dark(img, new Rectangle(a.x, a.y + 3, 1, 1)) || img.getRGB(a.x, a.y + 3) != img.getRGB(a.x + 3, a.y + 3));
    }

    @Test
    public void backgroundPainterReadsColoursAndPictures() throws Exception {
        File dir = Files.createTempDirectory("views").toFile();
        // A solid green 8x8 tile saved as a PNG in a temporary folder.
        BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                tile.setRGB(x, y, 0x00ff00);
        ImageIO.write(tile, "png", new File(dir, "tile.png"));
        show("<table><tr><td background=\"tile.png\">picture cell</td></tr></table>", dir);
        Rectangle cell = bounds(view("td"));
        assertEquals(0x00ff00, paint().getRGB(cell.x + 2, cell.y + 2) & 0xffffff);
        // a colour in the background shorthand or the background-color
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        doc.getStyleSheet().addCSSAttribute(attrs, CSS.Attribute.BACKGROUND_COLOR, "#eef");
        // The painter is built directly from the attributes; backgroundColor comes from
        // background-color written in short hex.
        assertEquals(new Color(0xee, 0xee, 0xff), new BackgroundPainter(attrs, doc.getStyleSheet(), view("td")).backgroundColor);
        attrs = new SimpleAttributeSet();
        doc.getStyleSheet().addCSSAttribute(attrs, CSS.Attribute.BACKGROUND, "#00ff00 no-repeat");
        // From the shorthand only the colour part is taken; no-repeat does not change the colour.
        assertEquals(Color.green, new BackgroundPainter(attrs, doc.getStyleSheet(), view("td")).backgroundColor);
        // cells that share a small picture: one that tiles it leaves one that shows it once unchanged
        ImageIO.write(tile, "png", new File(dir, "shared.png"));
        // All four cells are 100x80 and use the same 8x8 picture, so the ones that tile it cover
        // far more than one tile.
        String td = "<td width=\"100\" height=\"80\" background=\"shared.png\"";
        show("<table><tr>" + td + ">a</td>" + td + ">b</td>" + td + ">c</td>" + td
                + " style=\"background-repeat: no-repeat\">d</td></tr></table>", dir);
        Rectangle once = bounds(views("td").get(3));
        BufferedImage shown = paint();
        // The no-repeat cell is green near its corner but not at (20, 40), beyond the single 8x8
        // tile, even though the three cells before it tile the same picture.
        assertEquals(0x00ff00, shown.getRGB(once.x + 2, once.y + 2) & 0xffffff);
        assertNotEquals(0x00ff00, shown.getRGB(once.x + 20, once.y + 40) & 0xffffff);
    }

    @Test
    public void imagesShowThePictureOrTheirPlace() throws Exception {
        File dir = Files.createTempDirectory("views").toFile();
        // A 30x20 picture of all-black pixels; missing.png is never written.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "pic.png"));
        show("<p><img src=\"pic.png\"> <img src=\"missing.png\" alt=\"gone\" width=50 height=25></p>", dir);
        assertEquals("EditorImageView", views("img").get(0).getClass().getSimpleName());
        Rectangle pic = bounds(views("img").get(0)), missing = bounds(views("img").get(1));
        // The loaded picture's view takes its natural 30x20 size.
        assertEquals(new Rectangle(pic.x, pic.y, 30, 20), pic);
        // The missing picture still takes its declared 50x25 place.
        assertEquals(50, missing.width);
        assertEquals(25, missing.height);
    }

    @Test
    public void floatsStandAtTheSidesAndClearGoesBelow() throws Exception {
        show("<div style=\"float: left; width: 100px; margin: 10px\">left box</div><div style=\"float: right; width: 80px\">right</div>"
                + "<p style=\"margin-top: 0\">beside</p><div style=\"clear: both\">below</div>");
        Rectangle left = bounds(views("div").get(0)), right = bounds(views("div").get(1)), below = bounds(views("div").get(2));
        Rectangle body = bounds(view("body"));
        // Worked example: width 100 + 10 px margin on each side = 120, starting at the body's left
        // edge.
        assertEquals(new Rectangle(body.x, left.y, 120, left.height), left);
        assertEquals(body.x + body.width, right.x + right.width);
        assertEquals(80, right.width);
        assertEquals(left.y, right.y);
        Rectangle beside = bounds(view("p"));
        assertEquals(left.y, beside.y);
        // The paragraph fills exactly the room between the two floats, on the same row as they
        // are.
        assertEquals(left.x + left.width, beside.x);
        assertEquals(right.x, beside.x + beside.width);
        // clear: both places the div below the left float.
        assertTrue(below.y >= left.y + left.height);
        assertEquals(body.x, below.x);
    }

    @Test
    public void formControlsHaveTheirComponents() throws Exception {
        show("<form><input type=text value=\"field\"><select><option>one</option></select><textarea>area</textarea>"
                + "<input type=submit value=\"Send\"><input type=button value=\"Push\"><input type=hidden value=\"h\"></form>");
        List<View> inputs = views("input");
        assertEquals("InputFormView", inputs.get(0).getClass().getSimpleName());
        assertEquals("InputFormView", kind("select"));
        assertEquals("InputFormView", kind("textarea"));
        // Order of input elements: 0 text, 1 submit, 2 button, 3 hidden; select and textarea have
        // their own names.
        assertEquals("Send", ((AbstractButton) ((ComponentView) inputs.get(1)).getComponent()).getText());
        Component push = ((ComponentView) inputs.get(2)).getComponent();
        assertEquals("Push", ((AbstractButton) push).getText());
        assertTrue(bounds(inputs.get(2)).width > 20);
        // The hidden input has no component and takes no width.
        assertNull(((ComponentView) inputs.get(3)).getComponent());
        assertEquals(0, bounds(inputs.get(3)).width);
    }

    @Test
    public void aControlWithAWidthAndBordersButNoHeightKeepsItsHeight() throws Exception {
        show("<form><input type=text value=\"field\" style=\"width: 150px; border: 4px solid black\"></form>");
        View input = view("input");
        float[] height = new float[1];
        edt(() -> height[0] = input.getPreferredSpan(View.Y_AXIS));
        // The border and fixed width must not shrink the preferred height below the component's
        // minimum height.
        assertTrue(height[0] + "", height[0] >= ((ComponentView) input).getComponent().getMinimumSize().height);
    }

    @Test
    public void hiddenElementsAndCustomTagsTakeTheFactorysViews() throws Exception {
        // Registers the tag before the content is parsed, so the view factory knows vwidget.
        CustomXMLTagsGrammarSpecification.registerCustomXMLTag("vwidget", true);
        show("<p>a<script>var x = 1;</script><!-- note --><vwidget/><unknowntag>b</unknowntag></p>");
        assertEquals("HiddenView", kind("script"));
        assertEquals("HiddenView", kind("comment"));
        assertEquals("HiddenView", kind("unknowntag"));
        // Hidden views take no width, unlike the custom tag below.
        assertEquals(0, bounds(view("script")).width);
        assertEquals("CustomBlockView", kind("vwidget"));
        assertTrue(bounds(view("vwidget")).width > 0);
    }

    @Test
    public void framesShowTheirPageInANestedEditor() throws Exception {
        File dir = Files.createTempDirectory("views").toFile();
        // The page the iframe loads, resolved through the base folder.
        Files.write(new File(dir, "inner.html").toPath(), "<html><body><p>inner page</p></body></html>".getBytes("UTF-8"));
        show("<p>outer</p><iframe src=\"inner.html\" width=300 height=120></iframe>", dir);
        View frameView = views("iframe").get(0);
        assertEquals("CustomComponentView", frameView.getClass().getSimpleName());
        assertEquals(300, bounds(frameView).width);
        Container panel = (Container) ((ComponentView) frameView).getComponent();
        HTMLEditor[] nested = new HTMLEditor[1];
        // The nested editor is added to the panel later, so this polls up to 50 times at 100 ms.
        for (int i = 0; i < 50 && nested[0] == null; i++) {
            Thread.sleep(100);
            edt(() -> { if (panel.getComponentCount() > 0) nested[0] = (HTMLEditor) panel.getComponent(0); });
        }
        assertNotNull(nested[0]);
        assertTrue(nested[0].getContent().contains("inner page"));
    }

    @Test
    public void thePaneScrollsOverLongContent() throws Exception {
        StringBuilder body = new StringBuilder();
        // Sixty paragraphs, far taller than the 700 px frame.
        for (int i = 0; i < 60; i++)
            body.append("<p>line ").append(i).append("</p>");
        show(body.toString());
        Rectangle last = bounds(run("line 59"));
        // The pane grows to hold the last line and becomes taller than its parent, which is what
        // makes it scroll.
        assertTrue(pane.getHeight() >= last.y + last.height);
        assertTrue(pane.getHeight() > pane.getParent().getHeight());
    }
}
