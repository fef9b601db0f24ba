package obnotia.administration.editors;

/**
 * A division-like block tag of the editor's own.
 */
class DivisionTag extends CustomXmlTagAction {
    DivisionTag(EditorHtmlReader reader, String name) {
        super(reader, name, true, true);
    }
}
