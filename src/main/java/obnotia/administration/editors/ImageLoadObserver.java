/*
 * An ImageObserver for a BackgroundPainter's image. It checks the all-bits flag
 * (ImageObserver.ALLBITS, value 32) on each callback. On a callback without that flag it installs
 * the image as the owner's icon and calls BackgroundPainter.refresh. The boolean returned follows
 * the ImageObserver contract, in which false tells the image producer that no further updates are
 * wanted.
 */
package obnotia.administration.editors;

import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

class ImageLoadObserver implements ImageObserver {
    private final BackgroundPainter owner;

    ImageLoadObserver(BackgroundPainter owner) {
        this.owner = owner;
    }

    /**
     * Prints a line to standard output on every callback, before the flag is examined.
     */
    public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
        System.out.println(unscramble(""));
        int allBits = infoflags & 32;
        if (EditorUtils.flag == 0) {
            // With EditorUtils.flag at 0 and the image not yet complete, the image is wrapped as
            // the owner's icon, a second line is printed, the painter refreshes, and false ends
            // further notifications.
            if (allBits == 0) {
                owner.icon = new ImageIcon(image);
                System.out.println(unscramble(""));
                BackgroundPainter.refresh(owner);
                return false;
            }

            // A complete image leaves the icon untouched and takes the true return, so the
            // producer may keep sending updates.
            allBits = 1;
        }

        return (allBits & 1) != 0;
    }

    // Decodes a string scrambled with a repeating five-value XOR key.
    private static String unscramble(String text) {
        // Same in-place, index-modulo-5 XOR pass as in HtmlKeys, but with this class's own five
        // key values, so input meant for one decoder does not read correctly through the other.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int pending = length == 1 ? 0 : 1;
        int index = 0;

        while(pending != 0) {
            if (index >= length) {
                return new String(chars);
            }

            pending = 0;
        }

        char[] target = chars;
        int position = index;

        while(true) {
            char current = target[position];
            byte key;
            switch (index % 5) {
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                    key = 31;
                    break;
                default:
                    key = 96;
            }

            target[position] = (char)(current ^ key);
            ++index;
            if (length == 0) {
                target = chars;
                position = length;
            } else {
                position = index;
                pending = 1;
            }

            while(pending != 0) {
                if (index >= length) {
                    return new String(chars);
                }

                pending = 0;
            }
        }
    }
}
