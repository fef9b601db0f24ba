package obnotia.administration.editors;

import javax.swing.text.Caret;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

/**
 * FilterBypass that moves the editor caret directly.
 */
class CaretNavigationFilter extends NavigationFilter.FilterBypass {
    public Caret getCaret() {
			return caret;
    }

    public void setDot(int dot, Position.Bias bias) {
			caret.placeDot(dot,bias);
    }

    public void moveDot(int dot, Position.Bias bias) {
			caret.moveDotTo(dot,bias);
    }

	private final EditorCaret caret;

	private CaretNavigationFilter(EditorCaret amp) {
		caret=amp;
	}

	// the second argument is not used
	CaretNavigationFilter(EditorCaret amp,FilterBypassKey key) {
		this(amp);
	}
}

/** Type of the unused second argument of CaretNavigationFilter's constructor. */
final class FilterBypassKey {
}
