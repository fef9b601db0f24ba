/*
 * Gives the editor its own HTML documents, views and writer. Each new document gets a
 * CachedStyleSheet layered over the kit's style sheet, and the kit's parser. One view factory per
 * kit instance serves every pane. Writing goes through StyledHtmlWriter for HTML documents and
 * through the superclass otherwise.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The editor's HTML kit: documents are EditorDocuments read through EditorHtmlReader
 * and written through StyledHtmlWriter.
 */
public class EditorHtmlKit extends HTMLEditorKit {

    public EditorHtmlKit() {
    }

    public Document createDefaultDocument() {
        CachedStyleSheet styles = new CachedStyleSheet();
        // The kit's sheet is linked into a per-document sheet, so rules added to one document stay
        // in that document.
        styles.addStyleSheet(getStyleSheet());
        EditorDocument doc = new EditorDocument(styles);
        doc.setParser(getParser());
        // The document is loaded on a background thread of priority 4, and parsed content is
        // inserted in chunks of 100 tokens.
        doc.setAsynchronousLoadPriority(4);
        doc.setTokenThreshold(100);
        return doc;
    }

    private final ViewFactory viewFactory = new EditorHtmlFactory(this);

    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    public void write(Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {
        if (doc instanceof HTMLDocument) {
            new StyledHtmlWriter(out, (HTMLDocument) doc, pos, len).write();
        } else {
            super.write(out, doc, pos, len);
        }
    }
}
