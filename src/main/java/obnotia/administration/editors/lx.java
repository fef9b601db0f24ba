package obnotia.administration.editors;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.text.ComponentView;
import javax.swing.text.View;

/**
 * Finds the Swing component that shows a document element in the editor.
 */
public class lx {

    /**
     * The component that shows the element in the editor's visual pane (null when
     * the element is not shown by a component).
     */
    public static JComponent a(obnotia.a.a.a element, HTMLEditor editor) {
        if (element == null) {
            return null;
        }
        JEditorPane pane = editor.getInternalJEditorPane();
        return find(pane.getUI().getRootView(pane), element.element());
    }

    private static JComponent find(View view, javax.swing.text.Element element) {
        if (view instanceof ComponentView && view.getElement() == element) {
            Component c = ((ComponentView) view).getComponent();
            return c instanceof JComponent ? (JComponent) c : null;
        }
        for (int i = 0; i < view.getViewCount(); i++) {
            JComponent found = find(view.getView(i), element);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
