package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.ParagraphView;

/**
 * The editor's paragraph view; its insets can be read by the views it holds.
 */
public class BlockBaseView extends ParagraphView implements CssBoxView {

    public BlockBaseView(Element elem) {
        super(elem);
    }

    public short getLeftInset() {
        return super.getLeftInset();
    }

    public short getRightInset() {
        return super.getRightInset();
    }
}
