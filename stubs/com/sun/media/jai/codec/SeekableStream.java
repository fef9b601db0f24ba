/*
 * Stand-in for JAI (Java Advanced Imaging, com.sun.media.jai.codec; the jar is
 * served by no Maven repository). An input stream that can be positioned;
 * only the members the project's code and this stand-in use.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableStream extends InputStream {
    /** The offset of the next byte to read. */
    public abstract long getFilePointer() throws IOException;

    /** Moves to the given offset. */
    public abstract void seek(long pos) throws IOException;
}
