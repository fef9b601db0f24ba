package obnotia.administration.editors;

import javax.swing.text.html.HTML;

/**
 * A custom XML tag known to the reader, matched by name like the parser's unknown tags.
 */
class CustomXmlTagAction extends HTML.UnknownTag {
    final EditorHtmlReader reader;
    private final boolean breaksFlow;
    private final boolean block;

    CustomXmlTagAction(EditorHtmlReader reader, String name, boolean breaksFlow, boolean block) {
        super(name);
        this.reader = reader;
        this.breaksFlow = breaksFlow;
        this.block = block;
    }

    @Override
    public boolean breaksFlow() {
        return breaksFlow;
    }

    @Override
    public boolean isBlock() {
        return block;
    }
}
