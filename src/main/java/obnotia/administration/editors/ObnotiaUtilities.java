package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JDialog;

/**
 * UI scaling of the dialogs that are not made by the editor itself (the file
 * choosers' dialogs).
 */
public class ObnotiaUtilities {

    /** The font each scaled component had before it was first scaled. */
    private static final Map<Component, Font> baseFonts = new WeakHashMap<Component, Font>();

    /**
     * Applies a UI scale to a dialog: the font of every component in it is set to its
     * unscaled font times the scale (the unscaled font is remembered, so scaling the same
     * components again at another scale does not compound), and the dialog is sized to its
     * preferred size times the scale.
     *
     * @param dialog the dialog to scale
     * @param scale  the scale, 1 for the normal size
     * @param editor the editor whose UI scale it is
     */
    public static void propagateCustomScaledDialog(JDialog dialog, float scale, HTMLEditor editor) {
        scaleFonts(dialog.getContentPane(), scale);
        dialog.validate();
        Dimension size = dialog.getPreferredSize();
        dialog.setSize((int) (size.width * scale), (int) (size.height * scale));
    }

    private static void scaleFonts(Component component, float scale) {
        Font base;
        synchronized (baseFonts) {
            base = baseFonts.get(component);
            if (base == null && component.getFont() != null) {
                base = component.getFont();
                baseFonts.put(component, base);
            }
        }
        if (base != null) {
            component.setFont(base.deriveFont(base.getSize2D() * scale));
        }
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                scaleFonts(children[i], scale);
            }
        }
    }
}
