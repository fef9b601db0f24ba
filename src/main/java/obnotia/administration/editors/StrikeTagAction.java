package obnotia.administration.editors;

/**
 * Tag action for struck-through text.
 */
class StrikeTagAction extends UnderlineTagAction {
    StrikeTagAction(EditorHtmlReader reader) {
        super(reader, "line-through");
    }
}
