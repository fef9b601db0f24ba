/*
 * LabelView that renders its element the same way as the base class and also keeps the
 * HtmlViewFactory that created it.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.LabelView;

class FactoryLabelView extends LabelView {
	public FactoryLabelView(HtmlViewFactory ctx,Element elem) {
		super(elem);
		this.factory=ctx;
	}

	private final HtmlViewFactory factory;
}
