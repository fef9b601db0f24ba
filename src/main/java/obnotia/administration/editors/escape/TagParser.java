package obnotia.administration.editors.escape;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;

/**
 * Document parser used by CustomTagParser.
 */
class TagParser extends DocumentParser {
    /** The custom XML tags the DTD was given are parsed as elements of their own. */
    boolean useCustomTags;

    TagParser(DTD dtd) {
        super(dtd);
    }

    void parseDocument(Reader in, HTMLEditorKit.ParserCallback callback, boolean ignoreCharSet) throws IOException {
        parse(in, callback, ignoreCharSet);
    }
}
