package obnotia.administration.editors.escape;

import java.util.Dictionary;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import obnotia.administration.editors.EditorUtils;

/**
 * Processes text and keywords and writes paragraph markup to the
 * output buffer of an <code>ExportState</code>.
 */
abstract class LineHandler extends StyleBase implements DocumentSink {
    private final ExportState state;

    /**
     * Public constructor.
     */
    public LineHandler(ExportState state) {
        super(state);
        this.state = state;

        state.paragraphOpen = false;
    }

    /**
     * Passes the dictionary to the base class.
     *
     * @param dictionary the dictionary of styles
     */
    public void applyDictionary(Dictionary dictionary) {
        super.applyDictionary(dictionary);
    }

    /**
     * Processes a line of character data.
     *
     * @param line the line of character data
     */
    public void processLine(String line) {
        if (state.ignoreAfterProperties && state.propertiesInserted)
            return;

        if (state.propertiesOnly && !state.readingProperties && !state.contentStarted)
            return;

        // Property lines store the text after the first space
        if (state.readingProperties) {
            String trimmed = line.trim();
            if (trimmed.startsWith(unscramble(""))) {
                int firstSpace = line.trim().indexOf(" ");
                if (firstSpace > -1) {
                    state.properties.put(unscramble(""), line.trim().substring(line.trim().indexOf(" ") + 1));
                    argument = line.trim().substring(line.trim().indexOf(" ") + 1);
                }
                return;
            }
            if (trimmed.equals(unscramble(""))) {
                insertLine(unscramble(""), characterAttributes());
                state.propertiesInserted = true;
                return;
            }
            return;
        }

        // Open a paragraph if necessary
        if (!state.paragraphOpen) {
            if (!line.trim().equals(""))
                this.openParagraph();
            else if (state.openBlankParagraphs)
                this.openParagraph();
        }

        if (state.inTable && !state.inCell)
            return;
        line = EditorUtils.replace(EditorUtils.replace(line, "", unscramble("")), "", unscramble(""));

        // Insert the line of text
        insertLine(line, characterAttributes());
    }

    /**
     * Inserts a given String with attributes.
     *
     * @param s the string to insert
     * @param a the attributes to apply
     */
    abstract void insertLine(String s, AttributeSet a);

    /**
     * Closes an open paragraph and finishes the base class.
     */
    public void finish() {
        if (state.paragraphOpen)
            this.closeParagraph();
        super.finish();
    }

    /**
     * Handles a keyword or control character.
     *
     * @param key the special character or keyword
     * @return <code>true</code> if handled; otherwise the result of the base class
     */
    public boolean handleKey(String key) {
        // Carriage returns and line feeds are handled as the same keyword
        if (key.equals("\r") || key.equals("\n"))
            key = unscramble("");
        if (key.equals(unscramble("")))
            state.output.append(unscramble(""));

        if (key.equals(unscramble(""))) {
            state.inCell = true;
            return true;
        }

        // Paragraph end
        if (key.equals(unscramble(""))) {
            if (!state.inCell && state.inTable) {
                state.output.append(unscramble(""));
                state.inTable = false;
                this.alignColumns();
            }
            this.closeParagraph();
            return true;
        }

        // Line break
        if (key.equals(unscramble(""))) {
            this.breakLine();
            return true;
        }

        if (key.equals(unscramble("")))
            state.contentStarted = true;

        return super.handleKey(key);
    }

    /**
     * Aligns column widths.
     */
    void alignColumns() {
        int min = 0, max = 0, mincols = -1, maxcols = 0;
        Vector maxrow = null;
        int k;

        // Find the maximum width
        for (k = 0; k < state.tableRows.size(); k++) {
            Vector cols = (Vector) state.tableRows.elementAt(k);
            for (int j = 0; j < cols.size(); j++) {
                int num = (Integer) cols.elementAt(j);
                if (num > max)
                    max = num;
            }
        }

        // Find the minimum width
        for (k = 0; k < state.tableRows.size(); k++) {
            Vector cols = (Vector) state.tableRows.elementAt(k);
            for (int j = 0; j < cols.size(); j++) {
                int num = (Integer) cols.elementAt(j);
                if (min == 0 || num < min)
                    min = num;
            }
        }

        // Calculate the width multiple
        int mult = Math.round((float) max / (float) min);

        // Find the row with the most columns and the smallest column count
        for (k = 0; k < state.tableRows.size(); k++) {
            Vector cols = (Vector) state.tableRows.elementAt(k);
            if (k == 0)
                mincols = cols.size();
            if (cols.size() > maxcols) {
                maxcols = cols.size();
                maxrow = (Vector) state.tableRows.elementAt(k);
            }
            if (cols.size() < mincols)
                mincols = cols.size();
        }

        // Adjust all rows
        for (int i = 0; i < state.tableRows.size(); i++) {
            Vector cols = (Vector) state.tableRows.elementAt(i);

            for (int j = 0; j < cols.size(); j++) {
                int colspan;
                String start, end;
                int num = (Integer) cols.elementAt(j);
                int maxnum = (Integer) maxrow.elementAt(j);

                // Span of the cell in units of the width multiple
                if (mult == 0)
                    colspan = 1;
                else {
                    colspan = Math.round((float) num / mult);
                    if (colspan == num)
                        colspan = 1;
                }

                // Rows of equal length or no rows get no span
                if (mincols != maxcols && mincols != -1) {
                    start = unscramble("") + i + "" + j + "";
                    end = unscramble("") + colspan + "";
                } else {
                    start = unscramble("") + i + "" + j + "";
                    end = " ";
                }

                // Replace the cell placeholder in the output
                state.output = new StringBuffer(EditorUtils.replace(state.output.toString(), start, end));
            }
        }
    }

    /**
     * Opens a paragraph with the current style's attributes.
     */
    protected void openParagraph() {
        state.paragraphOpen = true;
        AttributeSet a = paragraphAttributes();
        String align = unscramble("");
        String indents = "";
        String spaceBelow = "";
        String spacingStyle = "";

        // Alignment
        switch (StyleConstants.getAlignment(a)) {
            case 0 -> {
                align = unscramble("");
            }
            case 2 -> {
                align = unscramble("");
            }
            case 1 -> {
                align = unscramble("");
            }
            case 3 -> {
                align = unscramble("");
            }
        }

        // Indentation
        float left = (float) (StyleConstants.getLeftIndent(a) * 1.33);
        indents = unscramble("") + left + unscramble("");

        // Space Below
        float below = 0;
        if (a.isDefined(StyleConstants.SpaceBelow)
                && a.containsAttribute(StyleConstants.SpaceBelow, a.getAttribute(StyleConstants.SpaceBelow))) {
            below = (float) (StyleConstants.getSpaceBelow(a) * 1.33);
        }
        spaceBelow = unscramble("") + below + unscramble("");

        // Pending spacing values are written once and then reset
        if (a.getAttribute(unscramble("")) != null || state.pendingSpacing >= 0) {
            spacingStyle = unscramble("") + state.pendingSpacing + unscramble("");
            state.pendingSpacing = -1f;
        }
        if (a.getAttribute(unscramble("")) != null || state.pendingLineSpacing >= 0) {
            if (spacingStyle.equals(""))
                spacingStyle = unscramble("") + state.pendingLineSpacing + unscramble("");
            else
                spacingStyle += unscramble("") + state.pendingLineSpacing + unscramble("");
            state.pendingLineSpacing = -1f;
        }

        // Open the paragraph
        state.output.append(unscramble("") + spaceBelow + indents + spacingStyle +
                unscramble("") + align + unscramble(""));
        if (!state.paragraphOpen)
            state.paragraphOpen = true;
    }

    /**
     * Closes a paragraph.
     */
    protected void closeParagraph() {
        this.emitParagraph(paragraphAttributes(), characterAttributes());

        // Close the paragraph
        if (!state.paragraphOpen)
            state.output.append(unscramble(""));
        state.paragraphOpen = false;
        state.output.append(unscramble(""));
    }

    /**
     * Emits a paragraph.
     *
     * @param para  the paragraph attributes
     * @param field the character attributes
     */
    abstract void emitParagraph(AttributeSet para, AttributeSet field);

    /**
     * Handles a line break keyword.
     */
    abstract void breakLine();

    /**
     * Decodes an obfuscated string literal with a repeating XOR key.
     */
    private static String unscramble(String code) {
        char[] letters = code.toCharArray();
        int length = letters.length;
        int i = 0;
        while (i < length) {
            char c = letters[i];
            c ^= switch (i % 5) { case 0 -> 17; case 1 -> 35; case 2 -> 1; case 3 -> 121; default -> 29; };
            letters[i] = c;
            i++;
        }

        return new String(letters);
    }
}
