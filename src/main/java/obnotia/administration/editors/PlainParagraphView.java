/*
 * HTML ParagraphView with no added behaviour; it lays out its element the same way as the base
 * class.
 */
package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.ParagraphView;

public class PlainParagraphView extends ParagraphView {
	public PlainParagraphView(Element elem) {
		super(elem);
	}
}
