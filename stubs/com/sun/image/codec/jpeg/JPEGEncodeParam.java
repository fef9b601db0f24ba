/*
 * Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg): the encoding
 * parameters, with only the members the project calls.
 */
package com.sun.image.codec.jpeg;

public interface JPEGEncodeParam {
    /**
     * Sets the compression quality, 0 (small) to 1 (best). The second argument
     * asked the old codec to rebuild its quantization tables; javax.imageio
     * always derives them from the quality.
     */
    void setQuality(float quality, boolean forceBaseline);
}
