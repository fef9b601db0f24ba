/*
 * Extends the base writer so that each IMG empty tag is also exported, but only when both an
 * exporter and a pane are set. The writer finds that element's ImageView in the pane's view tree
 * and hands its image, a running index and the src attribute to the exporter. It then writes the
 * tag as the base writer does.
 */
package obnotia.administration.editors;

import java.awt.Image;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

import obnotia.administration.editors.archive.HtmlArchiveExporter;

/**
 * Writes a document for an HTML archive: the images shown in {@link #pane} are handed
 * to the exporter as they are met.
 */
public class HtmlWriter extends HtmlWriterBase {
    /** Pane whose views hold the images; null: images are not exported. */
    public JEditorPane pane;

    private final HtmlArchiveExporter exporter;
    /**
     * Index passed with each exported image, starting at 0. It is incremented when the call's
     * arguments are evaluated, so it advances even if addImage throws.
     */
    private int imageCount;

    public HtmlWriter(Writer writer, EditorDocument document, int pos, int len, HtmlArchiveExporter exporter) {
        super(writer, document, pos, len);
        this.exporter = exporter;
    }

    protected void emptyTag(Element elem) throws BadLocationException, IOException {
        if (exporter != null && pane != null
                && elem.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMG) {
            Object src = elem.getAttributes().getAttribute(HTML.Attribute.SRC);
            Image image = imageOf(pane.getUI().getRootView(pane), elem);
            if (src != null && image != null) {
                try {
                    exporter.addImage(image, imageCount++, src.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.emptyTag(elem);
    }

    /**
     * Descends depth-first only into children whose offset range contains the element's range.
     * Returns the first ImageView built for the element, or null if none is found.
     */
    private static Image imageOf(View view, Element elem) {
        if (view.getElement() == elem && view instanceof ImageView) {
            return ((ImageView) view).getImage();
        }
        for (int i = 0; i < view.getViewCount(); i++) {
            View child = view.getView(i);
            if (child != null && child.getStartOffset() <= elem.getStartOffset()
                    && elem.getEndOffset() <= child.getEndOffset()) {
                Image image = imageOf(child, elem);
                if (image != null) {
                    return image;
                }
            }
        }
        return null;
    }
}
