package obnotia.administration.editors;

/**
 * A block tag of the editor's own whose content is preformatted.
 */
class PreformattedTag extends CustomXmlTagAction {
    PreformattedTag(EditorHtmlReader reader, String name) {
        super(reader, name, true, true);
    }

    public boolean isPreformatted() {
        return true;
    }
}
