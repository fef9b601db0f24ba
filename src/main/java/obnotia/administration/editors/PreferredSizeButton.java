/*
 * A JButton whose maximum size equals its preferred size, so layouts that honour maximums never
 * stretch it.
 */
package obnotia.administration.editors;

import java.awt.Dimension;

import javax.swing.JButton;

class PreferredSizeButton extends JButton {
	private final InputFormView owner;

	PreferredSizeButton(InputFormView owner, String s) {
		super(s);
		this.owner = owner;
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
