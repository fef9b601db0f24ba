/*
 * Style built on a SimpleAttributeSet that belongs to a StyleOwner. It is created either as a copy
 * of an existing set, which leaves the name null, or empty with a given name. It accepts change
 * listeners but drops them, so it never sends change events.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;

class NamedStyle extends SimpleAttributeSet implements Style {
	NamedStyle(StyleOwner amp,AttributeSet src) {
		super(src);
		owner=amp;
	}

	NamedStyle(StyleOwner amp,String name) {
		owner=amp;
		this.name=name;
	}

	public String getName() {
		return name;
	}

	public void addChangeListener(ChangeListener listener) {

	}

	public void removeChangeListener(ChangeListener listener) {

	}

	/**
	 * Package-visible and not final, so code in the package can rename the style after creating
	 * it.
	 */
	String name;
	private final StyleOwner owner;
}
