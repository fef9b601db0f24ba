/*
 * Shows an image thumbnail beside a file chooser's list. It registers itself as a property
 * listener on the chooser and records the selected file from change events. On each refresh it
 * sizes itself to 200 by 200 for matching paths or to zero otherwise, then loads the file as an
 * ImageIcon and scales it to fit. paintComponent draws the thumbnail and builds it lazily if
 * needed. Every method reads EditorFileChooser.enabled on entry and branches on it, and
 * updatePreview sets that flag to the inverse of what it read while HTMLEditor.guardCounter is
 * nonzero.
 */
package obnotia.administration.editors.filechooser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.border.TitledBorder;

import obnotia.administration.editors.HTMLEditor;

public class FilePreview extends JComponent implements PropertyChangeListener {
    ImageIcon thumbnail = null;
    File file = null;
    JFileChooser chooser;

    public FilePreview(JFileChooser fc) {
        boolean z = EditorFileChooser.enabled;
        fc.addPropertyChangeListener(this);
        setBorder(new TitledBorder(decodeString("")));
        this.chooser = fc;
        if (z) {
            // When the shared flag is set, each construction raises the editor counter that
            // updatePreview checks.
            int i = HTMLEditor.guardCounter;
            HTMLEditor.guardCounter = i + 1;
        }
    }

    public void updatePreview() {
        boolean z = EditorFileChooser.enabled;
        // With no file selected, the accessory collapses to zero size and the chooser lays out
        // again so the list reclaims the space.
        if (!z && this.file == null) {
            this.thumbnail = null;
            this.setPreferredSize(new Dimension(0, 0));
            revalidate();
            this.chooser.doLayout();
            return;
        }
        // The path is tested against three suffixes, and only the first comparison ignores case.
        boolean previewable = this.file.getPath().toLowerCase().endsWith(decodeString(""))
                || !z && (this.file.getPath().endsWith(decodeString(""))
                        || this.file.getPath().endsWith(decodeString("")));
        if (previewable) {
            setPreferredSize(new Dimension(200, 200));
            revalidate();
        }
        if (previewable || z) {
            this.chooser.doLayout();
        }
        if (!previewable || z) {
            setPreferredSize(new Dimension(0, 0));
            revalidate();
            this.chooser.doLayout();
        }
        ImageIcon icon = new ImageIcon(this.file.getPath());
        if (z || icon != null) {
            int preferredwidth = this.getPreferredSize().width;
            // Images wider than the preferred width minus a 10-pixel margin are scaled down, and a
            // height of -1 keeps the aspect ratio. With width 200, a 640-pixel-wide image becomes
            // 190 wide.
            if (icon.getIconWidth() > preferredwidth - 10) {
                this.thumbnail = new ImageIcon(icon.getImage().getScaledInstance(preferredwidth - 10, -1, 1));
                if (z) {
                    this.thumbnail = icon;
                }
            } else {
                this.thumbnail = icon;
            }
        }
        // flips the shared flag once the editor counter has been raised
        if (HTMLEditor.guardCounter != 0) {
            EditorFileChooser.enabled = !z;
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        boolean z = EditorFileChooser.enabled;
        String prop = e.getPropertyName();
        // Two property names are checked: one clears the file, the other takes the new File from
        // the event, and any other name returns without work.
        boolean equals = decodeString("").equals(prop);
        if (!z) {
            if (equals) {
                this.file = null;
            } else {
                equals = decodeString("").equals(prop);
                if (equals) {
                    this.file = (File) e.getNewValue();
                }
            }
            if (!equals) {
                return;
            }
            this.thumbnail = null;
            // The refresh is skipped while the component is not on screen; the cleared thumbnail
            // is then rebuilt on the next paint.
            equals = this.isShowing();
        }
        if (!equals) {
            return;
        }
        this.updatePreview();
        this.repaint();
    }

    protected void paintComponent(Graphics g) {
        boolean z = EditorFileChooser.enabled;
        if (!z && this.thumbnail == null) {
            this.updatePreview();
        }
        if (this.thumbnail == null) {
            return;
        }
        // The icon is centred. When it is larger than the component the offsets go negative, so y
        // is clamped to 0 and x to a 5-pixel left margin.
        int x = this.getWidth() / 2 - this.thumbnail.getIconWidth() / 2;
        int y = this.getHeight() / 2 - this.thumbnail.getIconHeight() / 2;
        if (z) {
            x = y;
        } else {
            if (y < 0) {
                y = 0;
            }
            if (x < 5) {
                x = 5;
            }
        }
        this.thumbnail.paintIcon(this, g, x, y);
    }

    /**
     * XORs each character with a key chosen by its index modulo 5 and returns the result; applying
     * it twice restores the input.
     */
    private static String decodeString(String input) {
        char[] ar = input.toCharArray();
        int i = 0;
        while (i < ar.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 84;
                    break;
            }
            ar[i] = (char) (ar[i] ^ key);
            i++;
        }
        return new String(ar);
    }
}
