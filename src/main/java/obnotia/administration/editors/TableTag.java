package obnotia.administration.editors;

/**
 * A table-like block tag of the editor's own.
 */
class TableTag extends CustomXmlTagAction {
    TableTag(EditorHtmlReader reader, String name) {
        super(reader, name, true, true);
    }
}
