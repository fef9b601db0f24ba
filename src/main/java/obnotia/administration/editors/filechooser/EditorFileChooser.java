/*
 * A Swing file chooser that carries a preview accessory and switches between three filter setups,
 * each of which replaces the filters registered before; it also extracts lowercase file
 * extensions.
 */
package obnotia.administration.editors.filechooser;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;

public class EditorFileChooser extends JFileChooser {
    Dimension preferredSize;

    /**
     * Shared mutable switch that FilePreview also reads and toggles.
     */
    public static boolean enabled = false;

    public EditorFileChooser() {
        setAccessory(new FilePreview(this));
        // Captured after the accessory is attached so the size includes it, then reapplied in
        // addNotify before the component is shown.
        preferredSize = getPreferredSize();
    }

    public void addNotify() {
        setPreferredSize(preferredSize);
        super.addNotify();
    }

    public void useImageFilter() {
        clearFilters();
        setFileFilter(new MultiExtensionFileFilter(this));
    }

    public void useTextFilter() {
        clearFilters();
        setFileFilter(new PrefixFileFilter(this));
    }

    public void useWebFilter() {
        clearFilters();
        setFileFilter(new SimpleFileFilter(this));
    }

    public void clearFilters() {
        resetChoosableFileFilters();
    }

    public String fileExtension(File f) {
        String ext = null;
        String s = f.getName();
        int dot = s.lastIndexOf('.');
        // Without enabled, a name with no dot or only a leading dot, such as .profile, yields
        // null, and so does a trailing dot. Photo.JPG gives jpg. With enabled set and no dot, dot
        // is -1, so the whole name is lowercased.
        if (enabled || dot > 0) {
            if (dot < s.length() - 1) {
                ext = s.substring(dot + 1).toLowerCase();
            }
        }
        return ext;
    }
}
