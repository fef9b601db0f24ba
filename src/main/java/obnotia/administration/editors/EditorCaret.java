package obnotia.administration.editors;

import java.awt.Rectangle;

import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

/**
 * The editor's caret: a DefaultCaret that keeps its component, dot and bias where the
 * caret's helpers (NavigationContext, SelectionClipboardOwner, CaretNavigationFilter) read them.
 */
public class EditorCaret extends DefaultCaret {
    JTextComponent component;
    int position;
    Position.Bias bias = Position.Bias.Forward;
    private boolean ownsSelection;

    public void install(JTextComponent c) {
        component = c;
        super.install(c);
    }

    public void deinstall(JTextComponent c) {
        super.deinstall(c);
        component = null;
    }

    public void setDot(int dot, Position.Bias dotBias) {
        super.setDot(dot, dotBias);
        position = getDot();
        bias = dotBias == null ? Position.Bias.Forward : dotBias;
    }

    public void moveDot(int dot, Position.Bias dotBias) {
        super.moveDot(dot, dotBias);
        position = getDot();
        bias = dotBias == null ? Position.Bias.Forward : dotBias;
    }

    /**
     * Sets the dot without going through the component's navigation filter.
     */
    void placeDot(int dot, Position.Bias dotBias) {
        unfiltered(dot, dotBias, false);
    }

    /**
     * Moves the dot without going through the component's navigation filter.
     */
    void moveDotTo(int dot, Position.Bias dotBias) {
        unfiltered(dot, dotBias, true);
    }

    private void unfiltered(int dot, Position.Bias dotBias, boolean move) {
        NavigationFilter filter = component == null ? null : component.getNavigationFilter();
        if (filter != null) {
            component.setNavigationFilter(null);
        }
        try {
            if (move) {
                moveDot(dot, dotBias);
            } else {
                setDot(dot, dotBias);
            }
        } finally {
            if (filter != null) {
                component.setNavigationFilter(filter);
            }
        }
    }

    /**
     * Repaints the caret at its new place (null: nothing to repaint).
     */
    void updateCaretRect(Rectangle r) {
        damage(r);
    }

    static boolean hasSelectionFlag(EditorCaret caret) {
        return caret.ownsSelection;
    }

    static void setSelectionFlag(EditorCaret caret, boolean owns) {
        caret.ownsSelection = owns;
    }
}
