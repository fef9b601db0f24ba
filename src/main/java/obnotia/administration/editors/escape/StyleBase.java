package obnotia.administration.editors.escape;

import java.awt.Color;
import java.util.Dictionary;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Base of the destinations that keep track of the character, paragraph and
 * section attributes set by the formatting keywords of the rich text, and
 * restore them when a group closes.
 *
 * <p>Keywords with a parameter go through {@link #setOption}, which calls
 * {@link #updateLevel}, which calls {@link #applyFontSize}, where the
 * attributes are set; subclasses take the keywords they handle at the step
 * they override.</p>
 */
abstract class StyleBase implements DocumentSink {
    /** Font size (points) of text that sets none. */
    static final int DEFAULT_FONT_SIZE = 12;

    private final ExportState state;
    private MutableAttributeSet characterAttributes;
    private MutableAttributeSet paragraphAttributes;
    private MutableAttributeSet sectionAttributes;

    /** The value of the last property line read (see LineHandler). */
    String argument;

    /** The value runs are wrapped with while the reader's wrapRuns is set (a link target). */
    String wrapValue;

    StyleBase(ExportState state) {
        this.state = state;
        characterAttributes = defaultCharacterAttributes();
        paragraphAttributes = new SimpleAttributeSet();
        sectionAttributes = new SimpleAttributeSet();
    }

    /** Takes over the current attributes of another destination. */
    void inheritAttributes(StyleBase other) {
        characterAttributes = new SimpleAttributeSet(other.characterAttributes);
        paragraphAttributes = new SimpleAttributeSet(other.paragraphAttributes);
        sectionAttributes = new SimpleAttributeSet(other.sectionAttributes);
        wrapValue = other.wrapValue;
    }

    /** The attributes of the text; text that names no font has the document's default font. */
    MutableAttributeSet characterAttributes() {
        if (characterAttributes.getAttribute(StyleConstants.FontFamily) == null) {
            String family = state.defaultFontFamily();
            if (family != null) {
                StyleConstants.setFontFamily(characterAttributes, family);
            }
        }
        return characterAttributes;
    }

    MutableAttributeSet paragraphAttributes() {
        return paragraphAttributes;
    }

    MutableAttributeSet sectionAttributes() {
        return sectionAttributes;
    }

    MutableAttributeSet getParagraphAttributes() {
        return paragraphAttributes();
    }

    AttributeSet getTextAttributes() {
        return characterAttributes();
    }

    /** Ends the block (list or quotation) the text was in. */
    void closeBlock() {
        state.blockOpen = false;
    }

    private MutableAttributeSet defaultCharacterAttributes() {
        MutableAttributeSet attributes = new SimpleAttributeSet();
        String family = state.defaultFontFamily();
        if (family != null) {
            StyleConstants.setFontFamily(attributes, family);
        }
        StyleConstants.setFontSize(attributes, DEFAULT_FONT_SIZE);
        return attributes;
    }

    /** Saves the attributes in the state of the group that opens. */
    public void start() {
        Dictionary saved = state.groupState;
        if (saved != null) {
            saved.put(this, new AttributeSet[] {
                    characterAttributes.copyAttributes(),
                    paragraphAttributes.copyAttributes(),
                    sectionAttributes.copyAttributes()});
        }
    }

    /** Restores the attributes saved when the group that closed opened. */
    public void applyDictionary(Dictionary savedState) {
        if (savedState == null) {
            return;
        }
        Object saved = savedState.get(this);
        if (saved instanceof AttributeSet[]) {
            AttributeSet[] sets = (AttributeSet[]) saved;
            characterAttributes = new SimpleAttributeSet(sets[0]);
            paragraphAttributes = new SimpleAttributeSet(sets[1]);
            sectionAttributes = new SimpleAttributeSet(sets[2]);
        }
    }

    /** A picture (PNG bytes) at the current position. */
    public void writeBytes(byte[] data) {
        state.insertImage(this, data);
    }

    public void finish() {
    }

    /** Formatting keywords without a parameter. */
    public boolean handleKey(String keyword) {
        if (keyword.equals("plain")) {
            characterAttributes = defaultCharacterAttributes();
            return true;
        }
        if (keyword.equals("pard")) {
            paragraphAttributes = new SimpleAttributeSet();
            return true;
        }
        if (keyword.equals("sectd")) {
            sectionAttributes = new SimpleAttributeSet();
            return true;
        }
        if (keyword.equals("b")) {
            StyleConstants.setBold(characterAttributes, true);
            return true;
        }
        if (keyword.equals("i")) {
            StyleConstants.setItalic(characterAttributes, true);
            return true;
        }
        if (keyword.equals("ul") || keyword.equals("uld") || keyword.equals("uldb") || keyword.equals("uldash")
                || keyword.equals("ulw") || keyword.equals("ulth") || keyword.equals("ulwave")) {
            StyleConstants.setUnderline(characterAttributes, true);
            return true;
        }
        if (keyword.equals("ulnone")) {
            StyleConstants.setUnderline(characterAttributes, false);
            return true;
        }
        if (keyword.equals("strike") || keyword.equals("striked")) {
            StyleConstants.setStrikeThrough(characterAttributes, true);
            return true;
        }
        if (keyword.equals("super")) {
            StyleConstants.setSuperscript(characterAttributes, true);
            StyleConstants.setSubscript(characterAttributes, false);
            return true;
        }
        if (keyword.equals("sub")) {
            StyleConstants.setSubscript(characterAttributes, true);
            StyleConstants.setSuperscript(characterAttributes, false);
            return true;
        }
        if (keyword.equals("nosupersub")) {
            StyleConstants.setSuperscript(characterAttributes, false);
            StyleConstants.setSubscript(characterAttributes, false);
            return true;
        }
        if (keyword.equals("ql")) {
            StyleConstants.setAlignment(paragraphAttributes, StyleConstants.ALIGN_LEFT);
            return true;
        }
        if (keyword.equals("qr")) {
            StyleConstants.setAlignment(paragraphAttributes, StyleConstants.ALIGN_RIGHT);
            return true;
        }
        if (keyword.equals("qc")) {
            StyleConstants.setAlignment(paragraphAttributes, StyleConstants.ALIGN_CENTER);
            return true;
        }
        if (keyword.equals("qj")) {
            StyleConstants.setAlignment(paragraphAttributes, StyleConstants.ALIGN_JUSTIFIED);
            return true;
        }
        return false;
    }

    /** Keywords with a parameter: see applyFontSize. */
    public boolean setOption(String keyword, int value) {
        return updateLevel(keyword, value);
    }

    /** Keywords with a parameter: see applyFontSize. */
    public boolean updateLevel(String keyword, int value) {
        return applyFontSize(keyword, value);
    }

    /**
     * Formatting keywords with a parameter: toggles (b0, i1 ...), font, size
     * (half points), colours (indexes into the colour table), indents and
     * spacing (twips) and styles.
     */
    public boolean applyFontSize(String keyword, int value) {
        if (keyword.equals("b")) {
            StyleConstants.setBold(characterAttributes, value != 0);
            return true;
        }
        if (keyword.equals("i")) {
            StyleConstants.setItalic(characterAttributes, value != 0);
            return true;
        }
        if (keyword.equals("ul")) {
            StyleConstants.setUnderline(characterAttributes, value != 0);
            return true;
        }
        if (keyword.equals("strike")) {
            StyleConstants.setStrikeThrough(characterAttributes, value != 0);
            return true;
        }
        if (keyword.equals("fs")) {
            if (value > 0) {
                StyleConstants.setFontSize(characterAttributes, Math.max(1, Math.round(value / 2f)));
            }
            return true;
        }
        if (keyword.equals("f")) {
            String family = state.fontFamily(value);
            if (family != null) {
                StyleConstants.setFontFamily(characterAttributes, family);
            }
            return true;
        }
        if (keyword.equals("cf")) {
            Color color = state.color(value);
            if (color != null) {
                StyleConstants.setForeground(characterAttributes, color);
            } else {
                characterAttributes.removeAttribute(StyleConstants.Foreground);
            }
            return true;
        }
        if (keyword.equals("cb") || keyword.equals("highlight") || keyword.equals("chcbpat")) {
            Color color = state.color(value);
            if (color != null) {
                StyleConstants.setBackground(characterAttributes, color);
            } else {
                characterAttributes.removeAttribute(StyleConstants.Background);
            }
            return true;
        }
        if (keyword.equals("up")) {
            StyleConstants.setSuperscript(characterAttributes, value > 0);
            return true;
        }
        if (keyword.equals("dn")) {
            StyleConstants.setSubscript(characterAttributes, value > 0);
            return true;
        }
        if (keyword.equals("li")) {
            StyleConstants.setLeftIndent(paragraphAttributes, value / 20f);
            return true;
        }
        if (keyword.equals("ri")) {
            StyleConstants.setRightIndent(paragraphAttributes, value / 20f);
            return true;
        }
        if (keyword.equals("fi")) {
            StyleConstants.setFirstLineIndent(paragraphAttributes, value / 20f);
            return true;
        }
        if (keyword.equals("sb")) {
            StyleConstants.setSpaceAbove(paragraphAttributes, value / 20f);
            return true;
        }
        if (keyword.equals("sa")) {
            StyleConstants.setSpaceBelow(paragraphAttributes, value / 20f);
            return true;
        }
        if (keyword.equals("sl")) {
            // 240 twips is single spacing; negative values are exact heights
            if (value != 0) {
                StyleConstants.setLineSpacing(paragraphAttributes, Math.max(0f, Math.abs(value) / 240f - 1f));
            }
            return true;
        }
        if (keyword.equals("s")) {
            Style style = state.style(value);
            if (style != null) {
                paragraphAttributes.setResolveParent(style);
                characterAttributes.setResolveParent(style);
            }
            return true;
        }
        if (keyword.equals("cs")) {
            Style style = state.style(value);
            if (style != null) {
                characterAttributes.setResolveParent(style);
            }
            return true;
        }
        return false;
    }
}
