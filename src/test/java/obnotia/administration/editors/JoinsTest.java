/*
 * Checks that BackgroundPainter loads a background image whose icon carries an ImageLoadObserver,
 * and that when a frame of that image arrives the painter takes a new icon and asks its view to
 * lay out again. CountingView stands in as that view and records only its preferenceChanged calls,
 * which the test reads after emptying the event queue.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.StyleSheet;

import org.junit.Test;

/** Classes of the first commit joined to their owners. */
public class JoinsTest {

    /** A view that only counts the preference changes it is told of. */
    static class CountingView extends View {
        /**
         * How many times preferenceChanged was called; it is read once the event queue has been
         * drained.
         */
        int changes;

        CountingView() {
            // A View needs an element, and a fresh PlainDocument's root serves because nothing
            // here reads it.
            super(new PlainDocument().getDefaultRootElement());
        }

        public void preferenceChanged(View child, boolean width, boolean height) {
            changes++;
        }

        public float getPreferredSpan(int axis) {
            return 0;
        }

        public void paint(Graphics g, Shape allocation) {
        }

        public Shape modelToView(int pos, Shape a, Position.Bias b) {
            return a;
        }

        public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn) {
            return 0;
        }
    }

    @Test
    public void backgroundImageIsObservedAndAFrameRefreshesTheView() throws Exception {
        File png = File.createTempFile("joins", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", png);
        CountingView view = new CountingView();
        // An empty attribute set and style sheet are enough, since the image URL is given straight
        // to loadImage.
        BackgroundPainter painter = new BackgroundPainter(new SimpleAttributeSet(), new StyleSheet(), view);

        ImageIcon icon = painter.loadImage(png.toURI().toURL().toString());
        assertSame(icon, painter.icon);
        ImageObserver observer = icon.getImageObserver();
        assertTrue(observer instanceof ImageLoadObserver);

        // a frame of the image came in (not all bits): the painter takes it and its view is laid out anew
        assertFalse(observer.imageUpdate(icon.getImage(), ImageObserver.FRAMEBITS, 0, 0, 4, 3));
        assertNotSame(icon, painter.icon);
        // invokeAndWait runs only after every event already queued, so this empty task ensures any
        // refresh posted to the event thread has run before the count is read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertTrue(view.changes > 0);
    }
}
