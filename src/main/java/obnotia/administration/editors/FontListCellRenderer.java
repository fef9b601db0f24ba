/*
 * Renders each row of a font list as an opaque label whose text and font are decided only when it
 * paints. getListCellRendererComponent just stores the row value and its selection state in
 * fields, and paint reads those fields, so the label must be painted right after it is fetched for
 * a row. paint chooses between a fixed decoded font, the entry's own font, the font of the
 * editor's fontsList or the current font. The choice depends on decoded constants, static
 * HTMLEditor settings and the editor's fallback flag, and labels for special entries come from the
 * editor's translation lookup.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FontListCellRenderer extends JLabel implements ListCellRenderer {

	/**
	 * Value of the row last passed to getListCellRendererComponent; paint casts it to String, so
	 * list entries are expected to be strings.
	 */
	Object cellValue;
	/**
	 * Selection state of that same row, used only to pick the background and foreground colors.
	 */
	boolean selected;
    /**
     * Filled from two system properties in the constructor; System.getProperty yields null for a
     * property that is not set.
     */
    String firstProperty;
    String secondProperty;
    private final HTMLEditor editor;
	public FontListCellRenderer(HTMLEditor anEditor) {
        editor = anEditor;
		cellValue = "";
		selected = false;
        firstProperty = "";
        secondProperty = "";
        // Any throwable, such as a SecurityException, is swallowed, so a property whose read threw
        // keeps the empty string.
        try {
            firstProperty = System.getProperty(decodeString(""));
            secondProperty = System.getProperty(decodeString(""));
        } catch (Throwable nsaex) {
        }
		// Opaque so the white or highlight background set in paint is actually filled.
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList anyList, Object anyObject, int anyInt, boolean anyBoolean, boolean anotherBoolean) {

		// Nothing is drawn here; paint turns these two fields into text, font and colors.
		cellValue = anyObject;
		selected = anyBoolean;

		return this;

	}

	public void paint(Graphics g) {
		String tempString;
		// Entries starting with a decoded prefix are shown verbatim in a fixed decoded font and
		// skip the name parsing below.
		if (cellValue != null && ((String) cellValue).startsWith(decodeString(""))) {
			setOpaque(true);
			setText((String) cellValue);
			setFont(Font.decode(decodeString("")));
			setBackground(selected ? SystemColor.textHighlight : Color.white);
			setForeground(selected ? Color.white : Color.black);
			super.paint(g);
			return;
		}
		// A null cell also reaches this line, because StringBuffer.append writes "null" for a null
		// String, so Font.decode still gets a non-empty spec made of the value plus a decoded
		// suffix.
		tempString = new StringBuffer().append((String) cellValue).append(decodeString("")).toString();

		Font nameFont = Font.decode(tempString);

		setOpaque(true);
		if (nameFont != null) {
			// A parsed name equal to this constant gets a translated label and keeps whatever font
			// the label already has.
			if (nameFont.getName().equals(decodeString(""))) {
				setText(editor.getTranslatedString(decodeString("")));
				setBackground(selected ? SystemColor.textHighlight : Color.white);
				setForeground(selected ? Color.white : Color.black);
				super.paint(g);
				return;
			}
			// A case-insensitive match only swaps the text for a translated label; the font choice
			// below still runs.
			if (nameFont.getName().equalsIgnoreCase(decodeString(""))) {
				setText(editor.getTranslatedString(decodeString("")));
			} else {
				setText((String) cellValue);
			}
			// for these prefixes the current font is kept
			if (!HTMLEditor.fontPrefix.startsWith(decodeString(""))
					&& !HTMLEditor.fontPrefix.startsWith(decodeString(""))) {
				// fontFlag wins over the prefix test, which in turn wins over the per-entry
				// preview.
				if (HTMLEditor.fontFlag) {
					setFont(Font.decode(decodeString("")));
				} else if (HTMLEditor.fontPrefix.startsWith(decodeString(""))) {
					setFont(Font.decode(decodeString("")));
				} else if (!((String) cellValue).startsWith(decodeString(""))
						&& !((String) cellValue).startsWith(decodeString(""))
						&& editor.fontFallbackEnabled
						&& nameFont.getName() != null
						&& nameFont.getName().length() > 0
						&& nameFont.canDisplayUpTo(nameFont.getName().charAt(0) + "") == -1) {
					// preview the entry in its own font when it can render its name
					setFont(nameFont);
				} else if (editor.fontsList != null) {
					// When the preview does not apply, the editor's fontsList font is used, and a
					// fixed decoded font only when that list is null.
					setFont(editor.fontsList.getFont());
				} else {
					setFont(Font.decode(decodeString("")));
				}
			}
			setBackground(selected ? SystemColor.textHighlight : Color.white);
			setForeground(selected ? Color.white : Color.black);
		} else {
			setText(editor.getTranslatedString(decodeString("")));
			setBackground(selected ? SystemColor.textHighlight : Color.white);
			setForeground(selected ? Color.white : Color.black);
		}
		
		// If the prefix check skipped every setFont call, the font left by an earlier paint is the
		// one drawn.
		super.paint(g);

	}
    /**
     * Each character is XORed with a key chosen by its index mod 5, so index 7 uses key 119;
     * output length equals input length, and applying it twice returns the input.
     */
    private static String decodeString(String anyString) {
        char[] charArray = anyString.toCharArray();
        int length = charArray.length;
        int currentIndex = 0;
        // XOR each character with a five-value rolling key
        while (currentIndex < length) {
            char charCodeValue = charArray[currentIndex];
            int key;
            switch (currentIndex % 5) {
                case 0: key = 115; break;
                case 1: key = 90; break;
                case 2: key = 119; break;
                case 3: key = 99; break;
                default: key = 112;
            }
            charArray[currentIndex] = (char) (charCodeValue ^ key);
            currentIndex++;
        }
        return new String(charArray);
    }
}
