package obnotia.administration.editors;

import java.awt.Image;

import javax.swing.text.Element;
import javax.swing.text.html.ImageView;

/**
 * View of IMG; a missing image shows its alt text.
 */
public class EditorImageView extends ImageView {

    public EditorImageView(Element elem) {
        super(elem);
    }

    /** The loaded image, or null while it is not loaded or when it could not be. */
    public Image getLoadedImage() {
        return getImage();
    }
}
