/*
 * Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg): the encoder
 * interface, with only the members the project calls.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {
    /** Returns encoding parameters suited to the given image. */
    JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi);

    /** Encodes the image as one JPEG stream with the encoder's parameters. */
    void encode(BufferedImage bi) throws IOException;
}
