package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.InlineView;

/**
 * View of a run of text (CONTENT), drawn by a TabbedGlyphPainter.
 */
public class ContentWrapperView extends InlineView {

    public ContentWrapperView(Element elem) {
        super(elem);
        setGlyphPainter(new TabbedGlyphPainter());
    }

    /** The left padding of the text's element on the fragment where the element starts; else 0. */
    public int getMargin() {
        return getStartOffset() == getElement().getStartOffset() ? EditorUtils.leftPaddingOf(this) : 0;
    }

    public float getPreferredSpan(int axis) {
        return super.getPreferredSpan(axis) + (axis == X_AXIS ? getMargin() : 0);
    }
}
