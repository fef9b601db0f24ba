/*
 * Stand-in for JAI (Java Advanced Imaging, com.sun.media.jai.codec): marker
 * type of decoding parameters (the project passes none).
 */
package com.sun.media.jai.codec;

public interface ImageDecodeParam {
}
