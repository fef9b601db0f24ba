/*
 * Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg, shipped only
 * with Sun JDK 6 and earlier; no Maven artifact serves it). Only the members
 * the project calls are here; the encoding is done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public final class JPEGCodec {
    private JPEGCodec() {
    }

    /** Creates an encoder that writes JPEG data to the given stream. */
    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        if (dest == null) {
            throw new NullPointerException();
        }
        return new ImageIOJPEGEncoder(dest);
    }
}
