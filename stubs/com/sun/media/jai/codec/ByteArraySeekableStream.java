/*
 * Stand-in for JAI (Java Advanced Imaging, com.sun.media.jai.codec): a
 * seekable stream over a byte array.
 */
package com.sun.media.jai.codec;

import java.io.IOException;

/**
 * Mark and reset come from InputStream in this stub, so markSupported gives false and reset
 * throws, unlike JAI, where streams that can seek backward support marking through seek.
 */
public class ByteArraySeekableStream extends SeekableStream {
    private final byte[] data;
    private int pos;

    public ByteArraySeekableStream(byte[] src) throws IOException {
        if (src == null) {
            throw new NullPointerException();
        }
        this.data = src;
    }

    public long getFilePointer() {
        return pos;
    }

    public void seek(long pos) throws IOException {
        if (pos < 0) {
            throw new IOException("negative position");
        }
        this.pos = (int) Math.min(pos, data.length);
    }

    public int read() {
        return pos < data.length ? data[pos++] & 0xff : -1;
    }

    public int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        if (pos >= data.length) {
            return -1;
        }
        int n = Math.min(len, data.length - pos);
        System.arraycopy(data, pos, b, off, n);
        pos += n;
        return n;
    }

    public int available() {
        return data.length - pos;
    }

    public long skip(long n) {
        if (n <= 0) {
            return 0;
        }
        int k = (int) Math.min(n, data.length - pos);
        pos += k;
        return k;
    }
}
