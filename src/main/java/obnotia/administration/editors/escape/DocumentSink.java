package obnotia.administration.editors.escape;

import java.util.Dictionary;

/**
 * A destination of the rich-text reader (ExportState): it receives the text,
 * the keywords and the binary data of the groups it is current for.
 */
interface DocumentSink {
    /** Text of the document, in the current destination. */
    void processLine(String text);

    /** A keyword without a parameter; true when it was used. */
    boolean handleKey(String keyword);

    /** A keyword with a numeric parameter; true when it was used. */
    boolean setOption(String keyword, int value);

    /**
     * A group closed and this destination is current again: the dictionary is
     * the one its start() filled when the group opened.
     */
    void applyDictionary(Dictionary savedState);

    /** A group opens while this destination is current. */
    void start();

    /** Binary data: the bytes of a \bin keyword, or a decoded picture (PNG). */
    void writeBytes(byte[] data);

    /** The destination is left: its group closed or the document ended. */
    void finish();
}
