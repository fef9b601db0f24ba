/*
 * Bundles text formatting and document metadata settings for a MarkupWriter, which it holds; the
 * constructor sets every flag false, every number 0 and every string empty, so no option reads as
 * null.
 */
package obnotia.administration.editors.archive;

class ExportOptions
{
    boolean bold;
    boolean italic;
    boolean underline;
    boolean embedded;
    boolean visible;
    boolean enabled;
    String fontName;
    String encoding;
    int size;
    int leading;
    int alignment;
    String caption;
    String author;
    private final MarkupWriter writer;

    ExportOptions(MarkupWriter writer)
    {
        this.writer = writer;

        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.embedded = false;
        this.visible = false;
        this.enabled = false;
        this.fontName = "";
        this.encoding = "";
        this.size = 0;
        this.leading = 0;
        this.alignment = 0;
        this.caption = "";
        this.author = "";
    }
}
