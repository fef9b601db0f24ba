/*
 * Splits a character stream made of plain text, brace-delimited groups and backslash escapes into
 * pieces, and hands them to abstract callbacks that a subclass implements. Characters reach
 * writeChar directly, through writeEscaped, or through writeString. The state field then decides
 * whether each character extends pending text, a control word name, a numeric parameter, a
 * two-digit hex escape or a counted run of raw bytes. Pending text is flushed through emitText
 * whenever a brace or backslash arrives, so callbacks see the pieces in input order. depth counts
 * open groups, and close calls endBlock for any group left open.
 */
package obnotia.administration.editors.escape;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

abstract class TagFilterWriter extends EscapingOutputStream {
    /**
     * Number of groups opened by '{' and not yet closed. A '}' at depth 0 is dropped, so writeChar
     * never makes this negative.
     */
    public int depth;
    /**
     * Values used by writeChar: 0 plain text, 1 just after a backslash, 2 reading a control word's
     * letters, 3 reading its numeric parameter, 4 expecting the first hex digit, 5 expecting the
     * second, 6 copying raw bytes. Any other value makes writeChar drop the character.
     */
    private int state;
    /**
     * Holds pending text in state 0, control word letters in state 2 and parameter characters in
     * state 3. Each move out of those states replaces it with a new StringBuffer.
     */
    private StringBuffer buffer;
    /**
     * Name saved when a control word's letters end. State 3 needs it to decide whether the
     * parameter is a byte count and to call isKnownEntity.
     */
    private String tagName;
    /**
     * First hex digit. It is combined with the second as hexValue * 16 + digit, so the pair gives
     * 0 to 255.
     */
    private int hexValue;
    /**
     * Bytes still expected in state 6; counts down to 0.
     */
    private long remaining;
    /**
     * Collects raw bytes. It is created on entering state 6 and set to null once they have been
     * emitted.
     */
    ByteArrayOutputStream rawBuffer;
    /**
     * The escapeMask in effect before state 6, restored when the raw bytes are complete.
     */
    private boolean savedTable[];
    /**
     * Target of logLine; while it is null, log messages are dropped.
     */
    protected PrintStream out;
    private final int stateText = 0;
    private final int stateTag = 1;
    private final int stateComment = 2;
    private final int stateName = 3;
    private final int stateAttr = 4;
    private final int stateNumber = 5;
    private final int stateHex = 6;

    static final boolean specialChars[];

    static {
        // Cloning the array leaves the inherited noEscape table unchanged. The clone then marks 10
        // '\n', 13 '\r', 123 '{', 125 '}' and 92 '\\', the five characters writeChar acts on in
        // state 0.
        specialChars = (boolean[]) noEscape.clone();
        specialChars[10] = true;
        specialChars[13] = true;
        specialChars[123] = true;
        specialChars[125] = true;
        specialChars[92] = true;
    }

    /**
     * Called with a control word's name, or with the single character after a backslash when that
     * character is not a letter. A false result only produces a log line.
     */
    public abstract boolean isKnownTag(String tagName);

    /**
     * Called with a control word's name and its parameter, parsed as a long and cast to int. If
     * parsing fails or this method throws, the pair counts as unknown and is logged.
     */
    public abstract boolean isKnownEntity(String entity, int character);

    /**
     * Receives runs of plain text in input order. It is also called on every '{', even when no
     * text is pending.
     */
    public abstract void emitText(String text);
    /**
     * Receives one complete run of raw bytes, whose length was given by the preceding parameter.
     */
    public abstract void emitBytes(byte bytes[]);

    /**
     * Used for characters produced by hex escapes.
     */
    public void emitChar(char c) {
        emitText(String.valueOf(c));
    }

    /**
     * Called after each '{', once pending text has been emitted and depth has been incremented.
     */
    public abstract void endTag();

    /**
     * Called for each '}' that closes an open group, and by close once for every group still open.
     */
    public abstract void endBlock();

    public TagFilterWriter() {
        buffer = new StringBuffer();
        state = 0;
        tagName = null;
        depth = 0;
        // Makes the table marked in the static block the active mask.
        escapeMask = specialChars;
    }

    public void writeEscaped(int c) throws IOException {
        // The cast keeps only the low 16 bits of the int.
        writeChar((char) c);
    }

    /**
     * Called when a control symbol, word, or word-and-parameter pair is not known, and by close
     * when input ends with a sequence pending or groups open.
     */
    protected void logLine(String s) {
        int i = CustomTagParser.mode;
        PrintStream printstream = out;
        if (i == 0) {
            if (printstream == null)
                return;
            printstream = out;
        }
        printstream.println(s);
    }

    public void writeString(String str) throws IOException {
        int mode = CustomTagParser.mode;
        int i = state;
        if (mode == 0) {
            // While a control sequence is pending, characters go to writeChar one at a time until
            // it returns to state 0. The rest is treated as text without being scanned for braces
            // or backslashes. Example: in state 3 with digits pending, "12 abc" sends '1', '2' and
            // ' ' through writeChar; the space ends the parameter, and "abc" is emitted.
            if (i != 0) {
                // Feed single characters while a control sequence is pending
                int j;
                int k = 0;
                int pos1 = str.length();
                while (true) {
                    if (k < pos1) {
                        j = state;
                        if (mode != 0 || mode != 0)
                            break;
                        if (j != 0) {
                            writeChar(str.charAt(k));
                            k++;
                            if (mode == 0)
                                continue;
                        }
                    }
                    j = k;
                    break;
                }
                if (j >= pos1)
                    return;
                str = str.substring(k);
            }
            if (mode != 0) {
                emitText(str);
                return;
            }
            i = buffer.length();
        }
        // New text is appended while earlier text is still pending, so both reach emitText
        // together and in order. With an empty buffer it is emitted at once.
        if (i > 0) {
            buffer.append(str);
            if (mode == 0)
                return;
        }
        emitText(str);
    }

    // Splits the input into text, groups, control words with parameters, hex escapes and binary data
    public void writeChar(char c) throws IOException {
        int mode = CustomTagParser.mode;
        int known = 0;
        int i = state;
        binaryState:
        {
            secondHexState:
            {
                firstHexState:
                {
                    parameterState:
                    {
                        controlWordState:
                        {
                            escapeState:
                            {
                                // State 0 falls through to the checks on c below. Each other state
                                // jumps to the code that follows its labelled block.
                                if (mode == 0) {
                                    switch (i) {
                                        case 0:
                                            i = c;
                                            break;
                                        case 1:
                                            break escapeState;
                                        case 2:
                                            break controlWordState;
                                        case 3:
                                            break parameterState;
                                        case 4:
                                            break firstHexState;
                                        case 5:
                                            break secondHexState;
                                        case 6:
                                            break binaryState;
                                        default:
                                            return;
                                    }
                                }
                                // Line breaks in plain text are discarded rather than buffered.
                                int expected = '\n';
                                if (mode == 0) {
                                    if (i == expected) {
                                        return;
                                    }
                                    i = c;
                                    expected = '\r';
                                }
                                if (mode == 0) {
                                    if (i == expected && mode == 0) {
                                        return;
                                    }
                                    i = c;
                                    expected = '{';
                                }
                                if (mode == 0) {
                                    if (i == expected) {
                                        // Pending text is emitted before the group opens. With
                                        // nothing pending, emitText is still called, so every '{'
                                        // gives one emitText call followed by endTag.
                                        int length = buffer.length();
                                        openGroup:
                                        {
                                            flushed:
                                            {
                                                if (mode == 0) {
                                                    if (length > 0) {
                                                        emitText(buffer.toString());
                                                        buffer = new StringBuffer();
                                                        if (mode == 0) {
                                                            break flushed;
                                                        }
                                                    }
                                                    if (mode != 0) {
                                                        break openGroup;
                                                    }
                                                    length = buffer.length();
                                                }
                                                if (length == 0) {
                                                    emitText("");
                                                }
                                            }
                                            depth++;
                                        }
                                        endTag();
                                        if (mode == 0) {
                                            return;
                                        }
                                    }
                                    i = c;
                                    expected = '}';
                                }
                                textState:
                                {
                                    escapeFound:
                                    {
                                        flushCheck:
                                        {
                                            if (mode == 0) {
                                                if (i == expected) {
                                                    // Pending text is emitted first. A '}' with no open
                                                    // group is then dropped, which keeps depth from
                                                    // going below 0.
                                                    int length = buffer.length();
                                                    closeGroup:
                                                    {
                                                        if (mode == 0) {
                                                            if (length > 0) {
                                                                emitText(buffer.toString());
                                                                buffer = new StringBuffer();
                                                            }
                                                            if (mode != 0) {
                                                                break closeGroup;
                                                            }
                                                            length = depth;
                                                        }
                                                        if (length == 0 && mode == 0) {
                                                            return;
                                                        }
                                                        endBlock();
                                                    }
                                                    depth--;
                                                    if (mode == 0) {
                                                        return;
                                                    }
                                                }
                                                i = c;
                                                if (mode != 0) {
                                                    break flushCheck;
                                                }
                                                expected = '\\';
                                            }
                                            if (i != expected) {
                                                break textState;
                                            }
                                            if (mode != 0) {
                                                break escapeFound;
                                            }
                                            i = buffer.length();
                                        }
                                        // Flushing before the escape is read keeps text and the
                                        // escape's output in input order. It also leaves buffer
                                        // empty for the letters state 2 will collect.
                                        if (i > 0) {
                                            emitText(buffer.toString());
                                            buffer = new StringBuffer();
                                        }
                                    }
                                    state = 1;
                                    if (mode == 0) {
                                        return;
                                    }
                                }
                                // Any other character is plain text and waits in buffer.
                                buffer.append(c);
                                if (mode == 0) {
                                    return;
                                }
                            }
                            // After a backslash: an apostrophe starts a hex escape, a letter a control word
                            int symbol = c;
                            // The apostrophe case returns before the letter test.
                            if (mode == 0) {
                                if (symbol == '\'') {
                                    state = 4;
                                    if (mode == 0) {
                                        return;
                                    }
                                }
                                symbol = Character.isLetter(c) ? 1 : 0;
                            }
                            controlSymbol:
                            {
                                if (mode == 0) {
                                    if (symbol != 0) {
                                        break controlSymbol;
                                    }
                                    symbol = 1;
                                }
                                // Reached for a non-letter after the backslash. That character
                                // alone is checked as a control symbol, and writeChar returns to
                                // text. Example: after a backslash, '~' leads to isKnownTag("~").
                                // An escaped brace or backslash likewise goes only to isKnownTag
                                // and is never buffered as text.
                                char ac[] = new char[symbol];
                                ac[0] = c;
                                if (mode == 0) {
                                    if (!isKnownTag(new String(ac))) {
                                        logLine((new StringBuffer()).append(decode("")).append(ac).append(decode("")).append((byte) c).append("").toString());
                                    }
                                    state = 0;
                                }
                                tagName = null;
                                if (mode == 0) {
                                    return;
                                }
                            }
                            // A letter starts a control word. Control falls into the next section,
                            // which appends this letter to the emptied buffer.
                            state = 2;
                        }
                        boolean flag = Character.isLetter(c);
                        int result;
                        lookupDone:
                        {
                            lookupWord:
                            {
                                startParameter:
                                {
                                    if (mode == 0) {
                                        if (flag) {
                                            buffer.append(c);
                                            if (mode == 0) {
                                                return;
                                            }
                                        }
                                        // The first non-letter ends the word. A digit or '-'
                                        // starts the parameter and is kept as its first character.
                                        tagName = buffer.toString();
                                        buffer = new StringBuffer();
                                        if (mode != 0) {
                                            break startParameter;
                                        }
                                        flag = Character.isDigit(c);
                                    }
                                    if (!flag) {
                                        result = c;
                                        if (mode != 0) {
                                            break lookupDone;
                                        }
                                        if (result != '-') {
                                            break lookupWord;
                                        }
                                    }
                                    state = 3;
                                    buffer.append(c);
                                }
                                if (mode == 0) {
                                    return;
                                }
                            }
                            // Reached when the word ends without a parameter.
                            known = isKnownTag(tagName) ? 1 : 0;
                            result = known;
                        }
                        wordDone:
                        {
                            if (mode == 0) {
                                if (result == 0) {
                                    logLine((new StringBuffer()).append(decode("")).append(tagName).toString());
                                }
                                tagName = null;
                                state = 0;
                                if (mode != 0) {
                                    break wordDone;
                                }
                                // A whitespace delimiter is consumed. Any other character is fed
                                // back through writeChar in state 0, so "\abc}" checks abc and
                                // then closes a group.
                                result = Character.isWhitespace(c) ? 1 : 0;
                            }
                            if (result != 0) {
                                return;
                            }
                            writeChar(c);
                        }
                        if (mode == 0) {
                            return;
                        }
                    }
                    // Digits keep extending the parameter; the first other character ends it.
                    int digit = Character.isDigit(c) ? 1 : 0;
                    if (mode == 0) {
                        if (digit != 0) {
                            buffer.append(c);
                            if (mode == 0) {
                                return;
                            }
                        }
                        // The word is compared with a fixed name; on a match, the parameter is a
                        // byte count.
                        digit = tagName.equals(decode("")) ? 1 : 0;
                    }
                    parameterDone:
                    {
                        if (mode == 0) {
                            if (digit != 0) {
                                // Raw binary data of the given length follows
                                long length = Long.parseLong(buffer.toString());
                                buffer = new StringBuffer();
                                tagName = null;
                                // The character that ended the count is consumed and not counted
                                // as data. A count of 0 or less goes straight back to text.
                                // Example: a count of 3 enters state 6, and the next three
                                // characters become the bytes.
                                if (length <= 0L) {
                                    state = 0;
                                    return;
                                }
                                state = 6;
                                remaining = length;
                                // The buffer grows with the bytes actually received
                                rawBuffer = new ByteArrayOutputStream();
                                // escapeMask is replaced by allEscape for the length of the
                                // payload and restored when the payload is complete.
                                savedTable = escapeMask;
                                escapeMask = allEscape;
                                if (mode == 0) {
                                    return;
                                }
                            }
                            // The parameter is parsed as a long and cast to int, which keeps only
                            // the low 32 bits: 4294967297 becomes 1. A lone '-' fails to parse, so
                            // the pair is logged as unknown.
                            try {
                                digit = (int) Long.parseLong(buffer.toString());
                            } catch (Throwable ignored) {
                                break parameterDone;
                            }
                        }
                        try {
                            known = isKnownEntity(tagName, digit) ? 1 : 0;
                        } catch (Throwable ignored) {
                        }
                    }
                    int result = known;
                    parameterHandled:
                    {
                        if (mode == 0) {
                            if (result == 0) {
                                logLine((new StringBuffer()).append(decode("")).append(tagName).append(decode("")).append(buffer).append("").toString());
                            }
                            tagName = null;
                            buffer = new StringBuffer();
                            state = 0;
                            if (mode != 0) {
                                break parameterHandled;
                            }
                            // As after a bare word, whitespace ends the parameter silently and any
                            // other character is re-fed in state 0. Example: "\abc12}" calls
                            // isKnownEntity("abc", 12) and then closes the group.
                            result = Character.isWhitespace(c) ? 1 : 0;
                        }
                        if (result != 0) {
                            return;
                        }
                        writeChar(c);
                    }
                    if (mode == 0) {
                        return;
                    }
                }
                // A non-hex first digit abandons the escape, and that character is dropped.
                if (Character.digit(c, 16) == -1) {
                    state = 0;
                    if (mode == 0) {
                        return;
                    }
                }
                hexValue = Character.digit(c, 16);
                state = 5;
                if (mode == 0) {
                    return;
                }
            }
            // State returns to text before the second digit is checked, so a bad second digit
            // drops both characters. Otherwise the two digits select an entry in charMap, and a 0
            // entry emits nothing. Example: 'e' then '9' gives 14 * 16 + 9 = 233.
            state = 0;
            int digit = Character.digit(c, 16);
            translated:
            {
                if (mode == 0) {
                    if (digit == -1) {
                        return;
                    }
                    hexValue = hexValue * 16 + Character.digit(c, 16);
                    c = charMap[hexValue];
                    if (mode != 0) {
                        break translated;
                    }
                    digit = c;
                }
                if (digit == 0) {
                    return;
                }
                emitChar(c);
            }
            if (mode == 0) {
                return;
            }
        }
        // ByteArrayOutputStream.write keeps only the low 8 bits of each char.
        rawBuffer.write(c);
        remaining -= 1L;
        if (mode == 0) {
            // When the count reaches 0, the previous mask is restored and all the bytes go out in
            // one emitBytes call.
            if (remaining != 0L) {
                return;
            }
            state = 0;
            escapeMask = savedTable;
            savedTable = null;
            emitBytes(rawBuffer.toByteArray());
        }
        rawBuffer = null;
    }

    /**
     * Pending characters are emitted only in state 0. In the other states, buffer holds part of a
     * control word or parameter and is kept for the characters still to come.
     */
    public void flush() throws IOException {
        int mode = CustomTagParser.mode;
        super.flush();
        int i = state;
        if (mode == 0) {
            if (i != 0)
                return;
            i = buffer.length();
        }
        if (i <= 0)
            return;
        emitText(buffer.toString());
        buffer = new StringBuffer();
    }

    /**
     * flush runs first, so pending text is emitted before any closing endBlock. With a sequence
     * pending or groups open, a message is logged and the unfinished sequence is dropped. Each
     * open group then gets one endBlock; depth 2 gives two calls and leaves depth at 0.
     */
    public void close() throws IOException {
        int mode = CustomTagParser.mode;
        flush();
        if (mode == 0) {
            if (state == 0 || mode != 0) {
                if (depth <= 0 || mode != 0) {
                    superClose();
                    return;
                }
            }
        }
        logLine(decode(""));
        // Close all groups that are still open
        while (depth > 0) {
            endBlock();
            depth--;
            if (mode != 0)
                return;
        }
        superClose();
    }

    // Decodes an obfuscated string constant
    private static String decode(final String s) {
        // XORs each character with a key chosen by its index modulo 5 from this method's own five
        // values; applying it twice gives back the input.
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        boolean flag = i == 1;
        int j1 = ((flag) ? 0 : 1);
        do {
            if (j1 != 0) {
                if (j >= i) {
                    break;
                }
                j1 = 0;
            }
            int key;
            switch (j % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 27;
                    break;
            }
            ac[j] = (char) (ac[j] ^ key);
            j++;
            j1 = i != 0 ? 1 : 0;
        } while (true);

        return new String(ac);
    }

    private void superClose() throws IOException {
        super.close();
    }
}
