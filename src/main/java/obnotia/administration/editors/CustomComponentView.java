package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/**
 * View of a frame-like element: a panel (sized by the width and height attributes) into which
 * a FrameEditorLoader puts an editor showing the page named by the src attribute.
 */
public class CustomComponentView extends ComponentView {

    JPanel panel;

    public CustomComponentView(Element elem) {
        super(elem);
    }

    private int size(HTML.Attribute key, int none) {
        float f = EditorUtils.parseLength((String) getElement().getAttributes().getAttribute(key));
        return f > 0 ? (int) f : none;
    }

    protected Component createComponent() {
        panel = new JPanel();
        panel.setPreferredSize(new Dimension(size(HTML.Attribute.WIDTH, 300), size(HTML.Attribute.HEIGHT, 150)));
        panel.setMaximumSize(panel.getPreferredSize());
        SwingUtilities.invokeLater(new FrameEditorLoader(this));
        return panel;
    }
}
