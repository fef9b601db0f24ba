/*
 * Runnable that builds an ImageIcon from the stored URL and stores it in the owner's icon field;
 * ImageIcon waits while the image loads, so run can block for the fetch.
 */
package obnotia.administration.editors;

import java.net.URL;

import javax.swing.ImageIcon;

class IconLoader implements Runnable {
    private final URL url;
    private final BackgroundPainter owner;

    IconLoader(BackgroundPainter owner, URL url) {
        this.owner = owner;
        this.url = url;
    }

    public void run() {
        owner.icon = new ImageIcon(this.url);
    }
}
