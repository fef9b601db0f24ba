package obnotia.administration.editors;

import javax.swing.text.html.HTMLDocument;

/**
 * Tag action for spans and other character-level tags: the tag and its style become
 * character attributes of the text it holds.
 */
class SpanTagAction extends HTMLDocument.HTMLReader.CharacterAction {
    SpanTagAction(EditorHtmlReader reader) {
        reader.super();
    }
}
