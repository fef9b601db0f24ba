/*
 * Paragraph view that takes its top margin from the CSS MARGIN_TOP attribute when that attribute
 * is set on its own element, and uses 0 otherwise.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.ParagraphView;

public class WhitespaceView extends ParagraphView {
	public WhitespaceView(Element elem) {
		super(elem);
	}

	public int getTopMargin() {
		// The value counts only when it is present and defined on this element's own set, not
		// inherited through a resolving parent. The parsed float is cut to an int, so 12.7 becomes
		// 12.
		return getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) == null ? 0 : getAttributes().isDefined(CSS.Attribute.MARGIN_TOP) ? (int) EditorUtils.parseFloat(getAttributes().getAttribute(
				CSS.Attribute.MARGIN_TOP).toString()) : 0;
	}

	protected void setInsets(short top, short bottom, short left, short right) {
		super.setInsets(top, bottom, left, right);
	}
}
