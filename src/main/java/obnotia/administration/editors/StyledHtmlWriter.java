/*
 * Writes an HTMLDocument range through HtmlWriterBase, reshaping attributes on the way according
 * to static HTMLEditor switches. Character runs pass through a StyleAttributeConverter only while
 * span or font tag generation is forced. Tag attributes are flattened so that all CSS entries end
 * up in one style attribute while CSS generation is forced. Line separators are written only while
 * lineSeparatorEnabled is set, and indentation is dropped. The converter receives the document in
 * the constructor, before any write can reach it.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class StyledHtmlWriter extends HtmlWriterBase {

    /**
     * One converter serves the whole writer; it is given the same document the base writer holds.
     */
    private final StyleAttributeConverter converter = new StyleAttributeConverter();

    public StyledHtmlWriter(Writer writer, HTMLDocument document, int i, int j) {
        super(writer, document, i, j);
        converter.document = document;
    }

    // the character runs go through the converter when span or font tags are forced
    protected void writeEmbeddedTags(AttributeSet attr) throws IOException {
        super.writeEmbeddedTags(convertRun(attr));
    }

    /**
     * Closing tags use the same conversion as opening tags, so both decisions are made on an
     * identically converted run.
     */
    protected void closeOutUnwantedEmbeddedTags(AttributeSet attr) throws IOException {
        super.closeOutUnwantedEmbeddedTags(convertRun(attr));
    }

    /**
     * With neither flag set, the original set passes through untouched; otherwise the converter
     * fills a fresh empty SimpleAttributeSet and its result replaces the run's attributes.
     */
    private AttributeSet convertRun(AttributeSet attr) {
        if (!HTMLEditor.isForcedSpanGeneration() && !HTMLEditor.isForcedFontTagGeneration()) {
            return attr;
        }
        return converter.convertAttributes(attr, new SimpleAttributeSet());
    }

    protected void writeLineSeparator() throws IOException {
        if (this.lineSeparatorEnabled) {
            super.writeLineSeparator();
        }
    }

    /**
     * Left empty so no indentation whitespace is written before tags.
     */
    protected void indent() throws IOException {
    }

    @Override
    public void writeAttributes(AttributeSet attributeset) throws IOException {
        // In CSS mode the base attribute writer is bypassed entirely; the early return keeps it
        // from writing the attributes a second time.
        if (HTMLEditor.isForcedCSSGeneration()) {
            AttributeSet styled = new SimpleAttributeSet();
            // The cast holds because the set was just created as a SimpleAttributeSet, which is
            // mutable.
            collectStyleAttributes(attributeset, (MutableAttributeSet) styled);
            for (Enumeration enumeration = styled.getAttributeNames(); enumeration.hasMoreElements();) {
                Object name = enumeration.nextElement();
                // Tag names and StyleConstants keys are internal element metadata rather than
                // markup attributes, so they are not written out.
                if ((name instanceof HTML.Tag)
                        || (name instanceof StyleConstants)) {
                    continue;
                }

                if ((name == HTML.Attribute.ENDTAG)) {
                    continue;
                }
                // Each remaining attribute is written after a leading space as its name followed
                // by its value.
                write(" " + name + unmaskText("") + styled.getAttribute(name) + "");
            }

            return;
        }
        super.writeAttributes(attributeset);
    }

    /**
     * Copies every non-CSS attribute as is and folds all CSS attributes into one string, stored as
     * a single STYLE attribute. For example, a set holding ALIGN=center, CSS text-align and CSS
     * color yields ALIGN copied and a style string built from the color entry alone.
     */
    private static void collectStyleAttributes(AttributeSet attributeset, MutableAttributeSet mutableattributeset) {
        String style = "";
        for (Enumeration enumeration = attributeset.getAttributeNames(); enumeration.hasMoreElements();) {
            Object key = enumeration.nextElement();
            boolean stylecssattribute;
            stylecssattribute = key instanceof CSS.Attribute;
            if (!stylecssattribute) {
                mutableattributeset.addAttribute(key, attributeset.getAttribute(key));
                continue;
            }
            // text-align is left out when an align attribute is present
            if (key == CSS.Attribute.TEXT_ALIGN) {
                Object align = attributeset.getAttribute(HTML.Attribute.ALIGN);
                if (align != null) {
                    continue;
                }
            }
            style = style + key + "" + attributeset.getAttribute(key) + "";
        }

        // No STYLE attribute is added when no CSS entry survived, so plain tags gain no empty
        // style.
        if (style.length() > 0) {
            mutableattributeset.addAttribute(HTML.Attribute.STYLE, style);
        }
    }

    /**
     * Walks the attributes once: CSS entries are gathered into a style string, each prefixed by a
     * space, while SIZE, FACE, BORDER and CELLSPACING keep their HTML value and also get a paired
     * entry.
     */
    private void convertFontAttributes(AttributeSet attributeset, MutableAttributeSet mutableattributeset) {
        String style = "";
        for (Enumeration enumeration = attributeset.getAttributeNames(); enumeration.hasMoreElements();) {
            Object key = enumeration.nextElement();
            boolean stylecssattribute;
            stylecssattribute = key instanceof CSS.Attribute;
            if (stylecssattribute) {
                style = style + " " + key + "" + attributeset.getAttribute(key) + "";
                continue;
            }
            Object value = attributeset.getAttribute(key);
            if (key == HTML.Attribute.SIZE) {
                // Removing first makes the derived font size replace any earlier value instead of
                // sitting beside it.
                mutableattributeset.removeAttribute(CSS.Attribute.FONT_SIZE);
                // The HTML size value is turned into its string form and mapped to points by the
                // document's own style sheet.
                mutableattributeset.addAttribute(CSS.Attribute.FONT_SIZE, ((HTMLDocument) getDocument()).getStyleSheet().getPointSize("" + value) + unmaskText(""));
                mutableattributeset.addAttribute(key, value);
                continue;
            }
            if (key == HTML.Attribute.FACE) {
                mutableattributeset.removeAttribute(CSS.Attribute.FONT_FAMILY);
                mutableattributeset.addAttribute(CSS.Attribute.FONT_FAMILY, value);
                mutableattributeset.addAttribute(key, value);
                continue;
            }
            if ((key == HTML.Attribute.BORDER)) {
                mutableattributeset.removeAttribute(unmaskText(""));
                mutableattributeset.addAttribute(unmaskText(""), value);
                mutableattributeset.addAttribute(key, value);
                continue;
            }
            if ((key == HTML.Attribute.CELLSPACING)) {
                mutableattributeset.removeAttribute(unmaskText(""));
                mutableattributeset.addAttribute(unmaskText(""), value);
                mutableattributeset.addAttribute(key, value);
                continue;
            }
            boolean skip = key.equals(unmaskText(""));
            if (skip) {
                continue;
            }
            skip = key.equals(unmaskText(""));
            if (skip) {
                continue;
            }
            skip = key.equals(unmaskText(""));
            if (skip) {
                continue;
            }
            skip = key.equals(unmaskText(""));
            if (skip) {
                continue;
            }
            // Keys matching none of the cases above are copied unchanged.
            mutableattributeset.addAttribute(key, value);
        }

        if (style.length() > 0) {
            mutableattributeset.addAttribute(HTML.Attribute.STYLE, style);
        }
    }

    // each character is XORed with a key that repeats every five characters
    private static String unmaskText(String masked) {
        char[] chars = masked.toCharArray();
        int len = chars.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i = i + 1;
        }
        return new String(chars);
    }
}
