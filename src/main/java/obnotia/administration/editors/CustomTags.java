package obnotia.administration.editors;

import javax.swing.text.html.HTML;

/**
 * Tags of the editor's own that are not in HTML.Tag. Their names are not known here.
 */
public class CustomTags {
    public static final HTML.Tag LINK = new HTML.UnknownTag("");
    public static final HTML.Tag CHARACTER_TAG = new HTML.UnknownTag("");
    public static final HTML.Tag SECOND_CHARACTER_TAG = new HTML.UnknownTag("");
}
