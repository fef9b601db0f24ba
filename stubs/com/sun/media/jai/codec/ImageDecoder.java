/*
 * Stand-in for JAI (Java Advanced Imaging, com.sun.media.jai.codec): a decoder
 * of one image format, with only the member the project calls.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageDecoder {
    /** Decodes the first image of the stream. */
    RenderedImage decodeAsRenderedImage() throws IOException;
}
