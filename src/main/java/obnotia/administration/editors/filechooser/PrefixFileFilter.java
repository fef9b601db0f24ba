/*
 * Swing file filter that accepts directories and files whose extension, from
 * EditorFileChooser.fileExtension, passes one of sixteen tests: fourteen exact matches and two
 * prefix matches using startsWith. The comparison strings and the description are produced by
 * decodeString each time accept or getDescription runs.
 */
package obnotia.administration.editors.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class PrefixFileFilter extends FileFilter {
	private final EditorFileChooser resolver;
	
	PrefixFileFilter(EditorFileChooser resolver) {
		this.resolver = resolver;
	}
	
	public boolean accept(File f) {
		if (f.isDirectory()) return true;
		
		String extension = resolver.fileExtension(f);
		if (extension != null) {
			// The tests short-circuit left to right, so the first match returns true; a null
			// extension skips them all and falls through to false.
			if (
				extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.startsWith(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.startsWith(decodeString(""))
			) {
				return true;
			}
		}
		
		return false;
	}
	public String getDescription() {
		return decodeString("");
	}
	
	/**
	 * Each character is XORed with a key character chosen by its position modulo 5, which makes
	 * the transform its own inverse.
	 */
	private static String decodeString(String name) {
		char nameChars[] = name.toCharArray();
		for (int i = 0; i < nameChars.length; i++) {
			nameChars[i] ^= i % 5 == 0 ? 'I' : (i % 5 == 1 ? 0x11 : (i % 5 == 2 ? '#' : (i % 5 == 3 ? '+' : '7')));
		}
		return new String(nameChars);
	}
}
