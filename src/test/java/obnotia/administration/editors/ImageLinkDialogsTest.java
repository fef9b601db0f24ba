/*
 * Exercises the editor's image, link, bookmark and file-or-URL dialogs, plus the file chooser, the
 * image preview and dialog scaling. Each test starts from two paragraphs, the second holding an
 * anchor named top. It selects text or places the caret, opens a dialog through runLater, types
 * into the dialog's private fields by name and presses a button. finish then passes the opener's
 * latch to SwingTestSupport.finish before the document is checked. Links are read from character
 * attributes, where Swing stores an A tag as a nested attribute set under HTML.Tag.A.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;
import static obnotia.administration.editors.SwingTestSupport.await;
import static obnotia.administration.editors.SwingTestSupport.disposeAll;
import static obnotia.administration.editors.SwingTestSupport.edt;
import static obnotia.administration.editors.SwingTestSupport.field;
import static obnotia.administration.editors.SwingTestSupport.frameWith;
import static obnotia.administration.editors.SwingTestSupport.runLater;

import java.awt.*;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.text.*;
import javax.swing.text.html.*;

import obnotia.administration.editors.filechooser.*;
import obnotia.administration.editors.support.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Image, link, bookmark and file/URL dialogs opened as HTMLEditor opens them; file choosers. */
public class ImageLinkDialogsTest {
    private JFrame frame;
    private HTMLEditor editor;
    private File dir;
    private CountDownLatch done;

    @Before
    public void open() throws Exception {
        // A new temporary directory per test keeps names such as pic.png from clashing between
        // tests.
        dir = Files.createTempDirectory("ild").toFile();
        edt(() -> {
            editor = new HTMLEditor();
            frame = frameWith(editor, 700, 500);
            // The anchor named top is the single bookmark that the bookmark tests later expect to
            // find.
            editor.setContent("<p>hello world</p><p><a name=\"top\">Top</a></p>");
        });
    }

    @After
    public void close() throws Exception { disposeAll(); }

    /** Runs an opener that shows a modal window; returns the window of the type once it shows. */
    <T extends Window> T open(Runnable opener, Class<T> type) throws Exception {
        done = runLater(opener);
        return await(type);
    }

    /**
     * Waits on the latch of the most recent open, so each open needs exactly one finish.
     */
    void finish() throws Exception { SwingTestSupport.finish(done); }

    /**
     * Runs the click through edt, for buttons whose handler does not open a modal window; later is
     * used for the ones that do.
     */
    static void click(Object dialog, String button) throws Exception { edt(((AbstractButton) field(dialog, button))::doClick); }

    static void type(Object dialog, String... fieldsAndTexts) throws Exception {
        // Arguments come in field name and text pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            JTextComponent t = field(dialog, fieldsAndTexts[i]);
            String text = fieldsAndTexts[i + 1];
            edt(() -> t.setText(text));
        }
    }

    static String text(Object dialog, String field) throws Exception { return ((JTextComponent) field(dialog, field)).getText(); }

    HTMLDocument doc() { return (HTMLDocument) editor.getInternalJEditorPane().getDocument(); }

    void select(String word) throws Exception {
        // Selects the first occurrence of the word, using document offsets taken from the full
        // document text.
        edt(() -> { int at = doc().getText(0, doc().getLength()).indexOf(word); editor.getInternalJEditorPane().select(at, at + word.length()); });
    }

    /** An attribute of the A at the first character of text (HTML.Tag.A: the A set). */
    Object link(String text, Object key) throws Exception {
        Element run = doc().getCharacterElement(doc().getText(0, doc().getLength()).indexOf(text));
        AttributeSet a = (AttributeSet) run.getAttributes().getAttribute(HTML.Tag.A);
        // Returns the whole A set when the key is HTML.Tag.A, otherwise one attribute of it; it
        // returns null when the text is not inside a link.
        return a == null || key == HTML.Tag.A ? a : a.getAttribute(key);
    }

    static void assertAttrs(AttributeSet a, Object... keysAndValues) {
        // The key's name is the failure message; a null expected value asserts that the attribute
        // is absent.
        for (int i = 0; i < keysAndValues.length; i += 2)
            assertEquals(keysAndValues[i].toString(), keysAndValues[i + 1], a.getAttribute(keysAndValues[i]));
    }

    Element image() {
        // Tests every offset up to and including the length and returns the first IMG character
        // element, or null if there is none.
        for (int i = 0; i <= doc().getLength(); i++)
            if (doc().getCharacterElement(i).getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMG)
                return doc().getCharacterElement(i);
        return null;
    }

    File png(String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        // mkdirs lets names with a subfolder, such as img/pic.png, work.
        file.getParentFile().mkdirs();
        // Writes a blank image; only its width and height matter to the tests.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void imageDialogInsertsImageWithLink() throws Exception {
        select("world");
        ImagePropertiesDialog2 d = open(editor::openImageDialog, ImagePropertiesDialog2.class);
        type(d, "imageSourceField", "pic.png", "altField", "A picture", "hyperlinkField", "http://x.org/",
                "borderField", "2", "hspaceField", "3");
        // The size box is clicked before width and height are typed.
        click(d, "sizeCheckBox");
        type(d, "widthField", "40", "heightField", "20");
        edt(() -> ((JComboBox) field(d, "alignmentCombo")).setSelectedItem("left"));
        click(d, "okButton");
        finish();
        AttributeSet img = image().getAttributes();
        assertAttrs(img, HTML.Attribute.SRC, "pic.png", HTML.Attribute.ALT, "A picture", HTML.Attribute.WIDTH, "40",
                HTML.Attribute.HEIGHT, "20", HTML.Attribute.BORDER, "2", HTML.Attribute.ALIGN, "left", HTML.Attribute.HSPACE, "3");
        assertAttrs((AttributeSet) img.getAttribute(HTML.Tag.A), HTML.Attribute.HREF, "http://x.org/");
        assertFalse("the selection was replaced", doc().getText(0, doc().getLength()).contains("world"));
        // The serialized HTML must nest the img inside the a that carries the hyperlink.
        assertTrue(editor.getInternalJEditorPane().getText().matches("(?s).*<a href=\"http://x.org/\">\\s*<img.*"));
    }

    @Test
    public void editedImageKeepsItsAspectRatioAndCancelChangesNothing() throws Exception {
        // A real 40 by 20 PNG gives the aspect lock a 2:1 ratio to keep.
        String url = png("pic.png", 40, 20).toURI().toURL().toString();
        edt(() -> editor.setContent("<p>a<img src=\"" + url + "\">b</p>"));
        edt(() -> editor.getInternalJEditorPane().setCaretPosition(image().getStartOffset()));
        // Polls up to 100 times at 50 ms, about 5 s, until the selected view is an EditorImageView
        // with a loaded width. Without that wait the dialog has no size to lock to.
        for (int i = 0; i < 100 && !(editor.selectedView instanceof EditorImageView
                && ((EditorImageView) editor.selectedView).getLoadedImage().getWidth(null) > 0); i++)
            Thread.sleep(50);
        ImagePropertiesDialog2 d = open(editor::openImageDialog, ImagePropertiesDialog2.class);
        assertTrue("lock on (needs the kit to make an EditorImageView for IMG)", ((JCheckBox) field(d, "aspectRatioCheckBox")).isSelected());
        assertEquals("40", text(d, "widthField"));
        click(d, "sizeCheckBox");
        type(d, "widthField", "100");
        // Trace: width 100 times 20 over 40 gives height 50.
        assertEquals("50", text(d, "heightField"));
        click(d, "cancelButton");
        finish();
        // Cancel wrote nothing, so the width stays absent.
        assertNull(image().getAttributes().getAttribute(HTML.Attribute.WIDTH));

        d = open(editor::openImageDialog, ImagePropertiesDialog2.class);
        click(d, "sizeCheckBox");
        type(d, "widthField", "80");
        click(d, "okButton");
        finish();
        // Trace: width 80 gives height 80 times 20 over 40, which is 40; src keeps the file URL.
        assertAttrs(image().getAttributes(), HTML.Attribute.WIDTH, "80", HTML.Attribute.HEIGHT, "40", HTML.Attribute.SRC, url);
    }

    @Test
    public void imagePropertiesDialogSetsTheName() throws Exception {
        edt(() -> editor.setContent("<p>a<img src=\"x.png\">b</p>"));
        edt(() -> editor.getInternalJEditorPane().setCaretPosition(image().getEndOffset()));
        ImagePropertiesDialog d = open(editor::openImagePropertiesDialog, ImagePropertiesDialog.class);
        assertEquals("x.png", text(d, "srcField"));
        type(d, "nameField", "logo", "altField", "Logo");
        click(d, "okButton");
        finish();
        assertAttrs(image().getAttributes(), HTML.Attribute.NAME, "logo", HTML.Attribute.ALT, "Logo");
    }

    @Test
    public void anImageWithOnlyAWidthKeepsItThroughBothImageDialogs() throws Exception {
        edt(() -> editor.setContent("<p>a<img src=\"x.png\" width=\"30\">b</p>"));
        edt(() -> editor.getInternalJEditorPane().setCaretPosition(image().getEndOffset()));
        ImagePropertiesDialog d = open(editor::openImagePropertiesDialog, ImagePropertiesDialog.class);
        // A width-only image opens with the size box checked.
        assertTrue(((JCheckBox) field(d, "sizeCheckBox")).isSelected());
        click(d, "okButton");
        finish();
        // Height stays absent: neither dialog adds a height that was never set, and the width
        // survives both dialogs.
        assertAttrs(image().getAttributes(), HTML.Attribute.WIDTH, "30", HTML.Attribute.HEIGHT, null);
        ImagePropertiesDialog2 d2 = open(editor::openImageDialog, ImagePropertiesDialog2.class);
        click(d2, "okButton");
        finish();
        assertAttrs(image().getAttributes(), HTML.Attribute.WIDTH, "30", HTML.Attribute.HEIGHT, null);
    }

    @Test
    public void hyperlinkDialogLinksTheSelectionAndOffersBookmarks() throws Exception {
        select("world");
        HyperlinkDialog d = open(editor::openHyperlinkDialog, HyperlinkDialog.class);
        JComboBox marks = field(d, "bookmarkComboBox");
        // Choosing the bookmark copies #top into the URL field; the test then overwrites it.
        edt(() -> marks.setSelectedItem("#top"));
        assertEquals("#top", text(d, "urlField"));
        type(d, "urlField", "http://a.org/");
        edt(() -> ((JComboBox) field(d, "targetFrameComboBox")).setSelectedItem("_blank"));
        click(d, "okButton");
        finish();
        assertEquals("http://a.org/", link("world", HTML.Attribute.HREF));
        assertEquals("_blank", link("world", HTML.Attribute.TARGET));
        // Only the selected word was linked; hello stays outside the link.
        assertNull(link("hello", HTML.Tag.A));

        // the link at the caret, URL removed: no link any more
        select("orl");
        HyperlinkDialog d2 = open(editor::openHyperlinkDialog, HyperlinkDialog.class);
        // With the caret inside the link, the dialog loads its href.
        assertEquals("http://a.org/", text(d2, "urlField"));
        type(d2, "urlField", "");
        click(d2, "okButton");
        finish();
        assertNull(link("world", HTML.Tag.A));
    }

    @Test
    public void bookmarkDialogNamesAndUnnamesAndCloseIsCancel() throws Exception {
        select("hello");
        BookmarkPropertiesDialog d = open(editor::openBookmarkDialog, BookmarkPropertiesDialog.class);
        // Lists one bookmark, the anchor top from setContent.
        assertEquals(1, ((JList) field(d, "bookmarkList")).getModel().getSize());
        type(d, "nameField", "intro");
        // The button's field name OkButton is used as it stands.
        click(d, "OkButton");
        finish();
        assertEquals("intro", link("hello", HTML.Attribute.NAME));
        assertTrue(editor.bookmarkNames.contains("intro"));

        // Offset 2 is inside hello, which now carries the anchor, so the dialog loads intro.
        edt(() -> editor.getInternalJEditorPane().setCaretPosition(2));
        BookmarkPropertiesDialog d2 = open(editor::openBookmarkDialog, BookmarkPropertiesDialog.class);
        assertEquals("intro", text(d2, "nameField"));
        type(d2, "nameField", "other");
        // Closing the window acts like cancel, so the name stays intro.
        edt(() -> d2.dispatchEvent(new WindowEvent(d2, WindowEvent.WINDOW_CLOSING)));
        finish();
        assertEquals("intro", link("hello", HTML.Attribute.NAME));

        BookmarkPropertiesDialog d3 = open(editor::openBookmarkDialog, BookmarkPropertiesDialog.class);
        // An empty name removes the anchor and drops intro from bookmarkNames.
        type(d3, "nameField", "");
        click(d3, "OkButton");
        finish();
        assertNull(link("hello", HTML.Tag.A));
        assertFalse(editor.bookmarkNames.contains("intro"));
    }

    @Test
    public void fileUrlDialogBrowsesAndOpensTheFile() throws Exception {
        File page = new File(dir, "page.html");
        Files.write(page.toPath(), "<html><body><p>opened page</p></body></html>".getBytes("UTF-8"));
        FileUrlDialog d = open(editor::openFileOrUrlDialog, FileUrlDialog.class);
        JFileChooser chooser = field(d, "fileChooser");
        assertTrue(chooser instanceof EditorFileChooser);
        // Uses later because browsing opens a modal chooser, and awaitChooser finds it.
        later(d, "browseButton");
        awaitChooser();
        // Approving the chooser opens the page, which replaces the document text.
        edt(() -> { chooser.setSelectedFile(page); chooser.approveSelection(); });
        finish();
        assertTrue(doc().getText(0, doc().getLength()).contains("opened page"));
    }

    @Test
    public void customBrowsableComponentsFillTheLinkAndImageFields() throws Exception {
        editor.setHyperlinkCustomBrowsableComponent(new Picker("http://custom/link"));
        editor.setImageCustomBrowsableComponent(new Picker("http://custom/pic.png"));
        HyperlinkDialog d = open(editor::openHyperlinkDialog, HyperlinkDialog.class);
        // The Picker answers at once, so browse fills the field with no window to wait for.
        click(d, "browseButton");
        assertEquals("http://custom/link", text(d, "urlField"));
        click(d, "cancelButton");
        finish();
        ImagePropertiesDialog2 i = open(editor::openImageDialog, ImagePropertiesDialog2.class);
        click(i, "pictureSrcBrowseButton");
        // The image dialog's hyperlink browse uses the hyperlink component, not the image one.
        click(i, "defaultHyperlinkBrowseButton1");
        assertEquals("http://custom/pic.png", text(i, "imageSourceField"));
        assertEquals("http://custom/link", text(i, "hyperlinkField"));
        click(i, "cancelButton");
        finish();
    }

    /** A browsable component that answers at once. */
    static class Picker implements Displayable {
        /**
         * Path returned as the selection; isActive is true and isCancelled false, so it is taken
         * as chosen.
         */
        final String path;
        Picker(String path) { this.path = path; }
        public String getName() { return null; }
        public boolean isActive() { return true; }
        public void show() { }
        public boolean isCancelled() { return false; }
        public String getSelectedPath() { return path; }
    }

    @Test
    public void chosenFilesAreRelativeToTheDocument() throws Exception {
        File page = new File(dir, "doc.html");
        Files.write(page.toPath(), "<p>text</p>".getBytes("UTF-8"));
        File pic = png("img/pic.png", 8, 8);
        // Opening the page gives the editor a location, so chosen files are made relative to
        // doc.html.
        edt(() -> editor.openLocation(page.getPath()));
        ImagePropertiesDialog2 d = open(editor::openImageDialog, ImagePropertiesDialog2.class);
        later(d, "pictureSrcBrowseButton");
        JFileChooser chooser = awaitChooser();
        assertTrue(chooser instanceof EditorFileChooser);
        edt(() -> { chooser.setSelectedFile(pic); chooser.approveSelection(); });
        // An empty edt call lets events queued before it run, so the source field is filled before
        // it is read.
        edt(() -> { });
        // Trace: dir/img/pic.png relative to dir/doc.html is img/pic.png.
        assertEquals("img/pic.png", text(d, "imageSourceField"));
        click(d, "cancelButton");
        finish();
        // A file in the sibling folder other under dir's parent becomes ../other/x.html.
        assertEquals("../other/x.html", editor.getRelativePath(new File(dir.getParentFile(), "other/x.html").toURI().toURL().toString()));
    }

    /** Clicks a button that opens a modal window. */
    static void later(Object dialog, String button) throws Exception { SwingUtilities.invokeLater(((AbstractButton) field(dialog, button))::doClick); }

    /** The chooser of the file dialog that shows. */
    static JFileChooser awaitChooser() throws InterruptedException {
        // Polls 200 times at 50 ms, about 10 s, for a showing JDialog whose first content
        // component is a JFileChooser.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
                    return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
        throw new AssertionError("no file chooser shown");
    }

    @Test
    public void previewShowsAThumbnailOfTheImage() throws Exception {
        File pic = png("wide.png", 400, 100);
        edt(() -> {
            FilePreview preview = new FilePreview(new EditorFileChooser());
            // The private file field is set by reflection, so updatePreview can run without a
            // chooser event.
            Field file = FilePreview.class.getDeclaredField("file");
            file.setAccessible(true);
            file.set(preview, pic);
            preview.updatePreview();
            ImageIcon thumbnail = field(preview, "thumbnail");
            // The 400 by 100 image is scaled down to a thumbnail 190 pixels wide.
            assertEquals(190, thumbnail.getIconWidth());
        });
    }

    @Test
    public void scalingADialogTwiceDoesNotCompound() throws Exception {
        edt(() -> {
            JDialog dialog = new JDialog(frame);
            JLabel label = new JLabel("x");
            label.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
            dialog.getContentPane().add(label);
            // Scaling by 2 turns the 10 point font into 20.
            ObnotiaUtilities.propagateCustomScaledDialog(dialog, 2f, editor);
            assertEquals(20f, label.getFont().getSize2D(), 0.01);
            ObnotiaUtilities.propagateCustomScaledDialog(dialog, 1.5f, editor);
            // The second scale, by 1.5, gives 15 and not 30, so it applies to the unscaled size;
            // the dialog width is then 1.5 times its preferred width.
            assertEquals(15f, label.getFont().getSize2D(), 0.01);
            assertEquals((int) (dialog.getPreferredSize().width * 1.5f), dialog.getWidth());
        });
    }
}
