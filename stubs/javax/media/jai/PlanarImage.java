/*
 * Stand-in for JAI (Java Advanced Imaging, javax.media.jai): wraps a rendered
 * image; only the members the project calls.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public class PlanarImage {
    private final RenderedImage source;

    protected PlanarImage(RenderedImage source) {
        this.source = source;
    }

    /** Wraps the given image. */
    public static PlanarImage wrapRenderedImage(RenderedImage im) {
        if (im == null) {
            throw new IllegalArgumentException();
        }
        return new PlanarImage(im);
    }

    /** Returns the image as a BufferedImage (a copy unless it already is one). */
    public BufferedImage getAsBufferedImage() {
        if (source instanceof BufferedImage) {
            return (BufferedImage) source;
        }
        ColorModel cm = source.getColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(source.getWidth(), source.getHeight());
        // copyData copies in the source's coordinates: shift the raster to its origin
        WritableRaster target = raster.createWritableTranslatedChild(source.getMinX(), source.getMinY());
        source.copyData(target);
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), new Hashtable());
    }
}
