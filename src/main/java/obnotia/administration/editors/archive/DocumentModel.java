/*
 * Holds one loaded document: its sections, named items, styles, images, layout numbers such as
 * margins and page height, and the text content built from it. Each constructor passes this model
 * to an XmlArchiveLoader and then to an XmlLoader for the same source. The find methods scan a
 * section list for a matching key and return that section's content, wrapped with the zoom and
 * language when zoom is positive. The static aborted flag is read throughout the package; once
 * set, loops stop early and several methods return partial results.
 */
package obnotia.administration.editors.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class DocumentModel
{
    Hashtable nameIndex = new Hashtable();
    /**
     * Section objects in order; findContent and findValue scan it front to back and return the
     * first match.
     */
    Vector sections = new Vector();
    /**
     * Searched only by findTitle.
     */
    Vector titledSections = new Vector();
    Hashtable namedItems = new Hashtable();
    public String title = null;
    public String language = xorText("");

    /**
     * When above zero, findContent and findValue return the section content joined with this value
     * and the language instead of the bare content.
     */
    public float zoom = 0.0F;

    public float marginTop = 0.0F;
    public float marginLeft = 0.0F;
    public float marginBottom = 0.0F;
    public float marginRight = 0.0F;
    public float lineSpacing = 0.0F;
    public float fontSize = 0.0F;
    public float indent = 0.0F;

    public float pageHeader = 0.0F;
    public float pageFooter = 0.0F;
    public float pageHeight = 0.0F;

    Hashtable styles = new Hashtable();
    Hashtable images = new Hashtable();
    /**
     * Starts empty rather than null; the String pair constructor writes it to the target file.
     */
    String content = "";
    /**
     * Null until appendContent first runs; getContent then joins it after content with a
     * separator.
     */
    String appendedContent;
    /**
     * Static, so one flag covers every instance and the other classes in this package that read
     * it.
     */
    public static boolean aborted = false;

    /**
     * Returns null when no section matches or aborted is set. For zoom 1.5 the result is built
     * from fixed text, 1.5, the language and the section content, in that order.
     */
    public String findContent()
    {
        boolean stop = DocumentModel.aborted;
        for (int i = 0; i < this.sections.size(); i++)
        {
            Section sect = (Section)this.sections.elementAt(i);
            if (stop) break;
            // Keyless sections are skipped before equals, so a null key cannot throw.
            if (sect.key != null) if (sect.key.equals(xorText("")))
                {
                    if (this.zoom > 0.0F) return new StringBuffer().append(xorText("")).append(this.zoom).append(xorText("")).append(this.language).append(xorText("")).append(sect.content).append(xorText("")).toString();
                    return sect.content;
                }
        }
        return null;
    }

    /**
     * Works as findContent does, over the same list and with the same zoom wrapping.
     */
    public String findValue()
    {
        boolean stop = DocumentModel.aborted;
        for (int i = 0; i < this.sections.size(); i++)
        {
            Section sect = (Section)this.sections.elementAt(i);
            if (stop) break;
            if (sect.key != null) if (sect.key.equals(xorText("")))
                {
                    if (this.zoom > 0.0F) return new StringBuffer().append(xorText("")).append(this.zoom).append(xorText("")).append(this.language).append(xorText("")).append(sect.content).append(xorText("")).toString();
                    return sect.content;
                }
        }
        return null;
    }

    /**
     * Searches titledSections and returns the content without zoom wrapping.
     */
    public String findTitle()
    {
        boolean stop = DocumentModel.aborted;
        for (int i = 0; i < this.titledSections.size(); i++)
        {
            Section sect = (Section)this.titledSections.elementAt(i);
            if (stop) break;
            if (sect.key != null)
                if (sect.key.equals(xorText("")))
                    return sect.content;
        }
        return null;
    }

    /**
     * Returns the live table, so a caller's changes affect this model.
     */
    public Hashtable getNameIndex()
    {
        return this.nameIndex;
    }

    public Hashtable getNamedItems() {
        return this.namedItems;
    }

    public Hashtable getStyles() {
        return this.styles;
    }

    public Hashtable getImages() {
        return this.images;
    }

    public DocumentModel(File file)
    {
        new XmlArchiveLoader(this).loadFromFile(file);
        new XmlLoader(this).loadFile(file);
    }

    public DocumentModel(URL url) {
        new XmlArchiveLoader(this).loadFromUrl(url);
        new XmlLoader(this).loadUrl(url);
    }

    /**
     * Loads from a URL string, transforms the content, then writes content to the target path in a
     * named charset. Write failures are printed and swallowed, so the constructor still completes.
     */
    public DocumentModel(String source, String target) {
        new XmlArchiveLoader(this).loadFromUrlString(source);
        XmlLoader loader = new XmlLoader(this);
        loader.loadUrlString(source);
        loader.transformAndSetContent();
        try {
            FileOutputStream os = new FileOutputStream(target);
            os.write(this.content.getBytes(xorText("")));
            os.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * With appended text present, returns content, a separator and the appended text; otherwise
     * content alone. When aborted is set, returns appendedContent as it stands, which may be null.
     */
    public String getContent() {
        String result = this.appendedContent;
        if (!DocumentModel.aborted)
        {
            if (result != null) return new StringBuffer().append(this.content).append(xorText("")).append(this.appendedContent).toString();
            result = this.content;
        }
        return result;
    }

    /**
     * The first call stores the part; later calls add it to the end of what is stored.
     */
    public void appendContent(String contentPart)
    {
        if (!DocumentModel.aborted) if (this.appendedContent == null) {
            this.appendedContent = contentPart;
            if (!DocumentModel.aborted)
                return;
        }
        this.appendedContent = new StringBuffer().append(this.appendedContent).append(contentPart).toString();
    }

    public static void main(String[] args)
    {
    }

    /**
     * XORs each character with a repeating five-value pattern, so applying it twice returns the
     * input.
     */
    private static String xorText(String source)
    {
        char[] chars = source.toCharArray();
        int i = 0; for (int n = chars.length; i < n; i++) {
            int idx = i % 5;
            int pattern = idx == 1 ? 118 : idx == 0 ? 47 : idx == 2 ? 91 : idx == 3 ? 105 : 12;
            chars[i] = (char)(chars[i] ^ pattern);
        }
        return new String(chars);
    }
}
