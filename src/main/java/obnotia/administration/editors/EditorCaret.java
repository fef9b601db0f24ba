package obnotia.administration.editors;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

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
    // NavigationContext (scroll to the new dot, repaint it) is not scheduled: DefaultCaret runs its own
    // after every move, and NavigationContext would then overwrite the magic caret position that keeps
    // the column of up/down moves.
    /** Owner of the system selection while the caret's selection is in it. */
    private final SelectionClipboardOwner selectionOwner = new SelectionClipboardOwner(this);
    /** Lets the component's navigation filter place the dot. */
    private final NavigationFilter.FilterBypass filterBypass = new CaretNavigationFilter(this, null);

    public void install(JTextComponent c) {
        component = c;
        super.install(c);
    }

    public void deinstall(JTextComponent c) {
        super.deinstall(c);
        component = null;
    }

    public void setDot(int dot, Position.Bias dotBias) {
        NavigationFilter filter = component == null ? null : component.getNavigationFilter();
        if (filter != null) {
            filter.setDot(filterBypass, dot, dotBias);
            return;
        }
        super.setDot(dot, dotBias);
        position = getDot();
        bias = dotBias == null ? Position.Bias.Forward : dotBias;
    }

    public void moveDot(int dot, Position.Bias dotBias) {
        NavigationFilter filter = component == null ? null : component.getNavigationFilter();
        if (filter != null) {
            filter.moveDot(filterBypass, dot, dotBias);
            return;
        }
        super.moveDot(dot, dotBias);
        position = getDot();
        bias = dotBias == null ? Position.Bias.Forward : dotBias;
        updateSystemSelection();
    }

    /** Puts the selected text into the system selection (where the platform has one). */
    private void updateSystemSelection() {
        Clipboard selection = null;
        try {
            selection = component == null || getDot() == getMark() ? null : Toolkit.getDefaultToolkit().getSystemSelection();
        } catch (SecurityException e) {
            // no access to the system selection
        }
        String text = selection == null ? null : component.getSelectedText();
        if (text != null) {
            selection.setContents(new StringSelection(text), selectionOwner);
            ownsSelection = true;
        }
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
