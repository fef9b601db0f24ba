package obnotia.administration.editors;

import javax.swing.text.html.HTML;

/**
 * A custom XML tag known to the reader, matched by name like the parser's unknown tags.
 */
class CustomXmlTagAction extends HTML.UnknownTag {
    final EditorHtmlReader reader;

    CustomXmlTagAction(EditorHtmlReader reader, String name, boolean breaksFlow, boolean block) {
        super(name);
        this.reader = reader;
    }
}
