/*
 * Adapts byte and character output into per-character calls on a subclass. Each byte is normalised
 * to 0..255, then either passed to writeEscaped when escapeMask marks it, or translated through
 * charMap and passed to writeChar, with a mapped value of 0 dropped. The bulk helpers writeStream,
 * writeReader and writeString feed the same path. charMap and escapeMask are per-instance fields
 * that start out pointing at the shared identity and no-escape tables built in the static block.
 * Each loop also checks CustomTagParser.mode; when it is nonzero, loops end early and write(int)
 * skips translation.
 */
package obnotia.administration.editors.escape;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

abstract class EscapingOutputStream extends OutputStream {
    // *******************************************************************
    // Constructor
    // *******************************************************************

    public EscapingOutputStream() {
    }

    // *******************************************************************
    // Convenience methods
    // *******************************************************************

    /**
     * writes stream
     */
    public void writeStream(InputStream is) throws IOException {
        int z = CustomTagParser.mode;
        // The 16384-byte buffer is reused for every read, so only the first r bytes are passed on;
        // the loop ends when read returns -1 at end of stream.
        byte[] bytes = new byte[16384];
        while (true) {
            int r = is.read(bytes);
            if (r < 0) {
                return;
            }
            write(bytes, 0, r);
            if (z != 0) {
                break;
            }
        }
    }

    /**
     * writes reader
     */
    public void writeReader(Reader reader) throws IOException {
        int z = CustomTagParser.mode;
        // The 2048-char buffer is refilled on each pass and only its first r chars are valid; at
        // end of input r is -1, so the inner loop runs zero times.
        char[] chars = new char[2048];
        while (true) {
            int r = reader.read(chars);
            if (r < 0 && z == 0) {
                return;
            }
            for (int i = 0; i < r; i++) {
                writeChar(chars[i]);
                if (z != 0) {
                    break;
                }
            }
            if (z != 0) {
                return;
            }
        }
    }

    // *******************************************************************
    // OutputStream Methods
    // *******************************************************************

    public void write(int b) throws IOException {
        int z = CustomTagParser.mode;
        int temp = b;
        if (z == 0) {
            // Bytes arrive as signed values, so -61 becomes 195 here before it indexes the
            // 256-entry tables.
            if (temp < 0) {
                temp += 256;
            }
            if (escapeMask[temp]) {
                writeEscaped(temp);
                return;
            }
            temp = charMap[temp];
        }

        // A zero result means charMap maps the byte to nothing, so it is dropped without output.
        if (temp != 0) {
            writeChar((char) temp);
        }
    }

    public void write(byte[] b, int off, int len) throws IOException {
        int z = CustomTagParser.mode;
        // Runs of unescaped bytes are collected and sent in one writeString call. The buffer is
        // flushed before each escaped byte so output keeps input order: bytes A, escaped, B give
        // writeString of A, writeEscaped, then writeString of B.
        StringBuffer buffer = null;
        while (len > 0) {
            int i = b[off];
            if (z != 0) {
                return;
            }
            if (i < 0) {
                i += 256;
            }
            if (escapeMask[i]) {
                if (buffer != null) {
                    writeString(buffer.toString());
                    buffer = null;
                }
                writeEscaped(i);
            } else {
                int r;
                r = charMap[i];

                if (r != 0) {
                    if (buffer == null) {
                        buffer = new StringBuffer();
                    }
                    buffer.append((char) r);
                }
            }

            len--;
            off++;
        }
        // Flushes the trailing run; buffer is still null if every byte was escaped or dropped.
        if (buffer != null) {
            writeString(buffer.toString());
        }
    }

    // *******************************************************************
    // Other Methods
    // *******************************************************************

    /**
     * writes string
     */
    public void writeString(String s) throws IOException {
        // Each char goes straight to writeChar, bypassing charMap and escapeMask.
        int length = s.length();
        for (int i = 0; i < length;) {
            writeChar(s.charAt(i));
            i++;
            if (CustomTagParser.mode != 0) {
                break;
            }
        }
    }

    // *******************************************************************
    // Internal methods
    // *******************************************************************

    /**
     * writes character
     */
    protected abstract void writeChar(char c) throws IOException;

    /**
     * writes escaped
     */
    protected abstract void writeEscaped(int nonAsciiByte)
            throws IOException;

    // Default array values.
    static final boolean[] noEscape = new boolean[256];
    static final boolean[] allEscape = new boolean[256];
    static final char[] identityChars = new char[256];

    static {
        // Fills the three default tables once at class load; with mode zero each loop covers
        // indices 0 to 255, and identityChars maps each byte to the char of the same value.
        int z = CustomTagParser.mode;
        int i = 0;
        while (true) {
            if (i >= 256) {
                break;
            }
            noEscape[i] = false;
            i++;
            if (z != 0) {
                break;
            }
        }

        i = 0;
        while (true) {
            if (i >= 256) {
                break;
            }
            allEscape[i] = true;
            i++;
            if (z != 0) {
                break;
            }
        }

        // init identityChars
        i = 0;
        while (true) {
            if (i >= 256) {
                break;
            }
            identityChars[i] = (char) i;
            i++;
            if (z != 0) {
                break;
            }
        }
    }

    // User-controlled method values.
    protected char[] charMap = identityChars;
    /**
     * Both tables are indexed by unsigned byte value. Because they start as references to the
     * shared static arrays, writing into their elements changes the defaults for every instance,
     * whereas assigning a new array affects only this one.
     */
    protected boolean[] escapeMask = noEscape;

}
