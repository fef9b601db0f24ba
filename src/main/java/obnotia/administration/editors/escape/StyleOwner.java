package obnotia.administration.editors.escape;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.text.Style;

/**
 * Destination of the style sheet: each group in it defines one style
 * (a NamedStyle); when the style sheet ends the styles are built and the
 * reader can apply them by number.
 */
class StyleOwner implements DocumentSink {
    private final ExportState state;

    /** The defined styles by number (Integer to NamedStyle). */
    Hashtable styleMap = new Hashtable();

    StyleOwner(ExportState state) {
        this.state = state;
    }

    /** The reader the style sheet belongs to. */
    static ExportState stateOf(StyleOwner owner) {
        return owner.state;
    }

    /** A group in the style sheet: the definition of the next style. */
    public void start() {
        state.setSink(new NamedStyle(this));
    }

    public void finish() {
        for (Enumeration e = styleMap.keys(); e.hasMoreElements();) {
            Integer number = (Integer) e.nextElement();
            NamedStyle definition = (NamedStyle) styleMap.get(number);
            Style style = definition.buildStyle();
            if (style != null) {
                state.styleTable.put(number, style);
            }
        }
    }

    public void processLine(String text) {
    }

    public boolean handleKey(String keyword) {
        return false;
    }

    public boolean setOption(String keyword, int value) {
        return false;
    }

    public void applyDictionary(Dictionary savedState) {
    }

    public void writeBytes(byte[] data) {
    }
}
