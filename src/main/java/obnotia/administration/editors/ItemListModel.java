/*
 * Supplies a four-entry list of strings to a Swing list. The constructor decodes each entry once,
 * and getSize and getElementAt only read the items array.
 */
package obnotia.administration.editors;

import javax.swing.AbstractListModel;

class ItemListModel extends AbstractListModel {
	private final SelectionPanel owner;

	String[] items;

	ItemListModel(SelectionPanel owner) {
		this.owner = owner;
		items = (new String[] { decodeString(""),
				decodeString(""),
				decodeString(""),
				decodeString("") });
	}

	public int getSize() {
		return items.length;
	}

	public Object getElementAt(int index) {
		return items[index];
	}

	// reverses the XOR masking of the string constants
	private static String decodeString(String s) {
		// Each character is XORed with a key chosen by its position modulo 5, so applying the
		// method twice restores the input. The checkEnd flag alternates between testing position
		// against the length and changing one character. A one-character string skips the first
		// test, and an empty string returns at once.
		char[] cs = s.toCharArray();
		int i = cs.length;
		int position = 0;
		for (int checkEnd = (1 != i ? 1 : 0);;) {
			if (checkEnd != 0) {
				if (position < i) {
					checkEnd = 0;
					continue;
				}
				break;
			}
			char[] target = cs;
			int index = position;
			for (;;) {
				int character = target[index];
				int key;
				switch (position % 5) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 120;
					break;
				}
				target[index] = (char) (character ^ key);
				position++;
				if (i != 0) {
					checkEnd = 1;
					break;
				}
				target = cs;
				index = i;
			}
		}
		return String.valueOf(cs);
	}
}
