/*
 * Inline HTML view that measures text with its own font. It uses the hosting container's metrics
 * when it has one and the default toolkit's metrics otherwise, and it keeps the HtmlViewFactory
 * that created it.
 */
package obnotia.administration.editors;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import javax.swing.text.Element;
import javax.swing.text.html.InlineView;

class FontInlineView extends InlineView {
	public FontInlineView(HtmlViewFactory ctx,Element elem) {
		super(elem);
		this.factory=ctx;
	}
	//InlineView
	protected FontMetrics getFontMetrics() {
		// A view that has not yet been placed in a component has no container, so the toolkit
		// fallback lets layout measure text anyway.
		Container c=getContainer();
		return (c!=null)?c.getFontMetrics(getFont()):Toolkit.getDefaultToolkit().getFontMetrics(getFont());
	}
	private final HtmlViewFactory factory;
}
