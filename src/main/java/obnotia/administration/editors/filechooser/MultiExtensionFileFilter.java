/*
 * Accepts directories and any file whose extension, as computed by the supplied EditorFileChooser,
 * equals one of seven fixed strings, for use as a Swing file chooser filter.
 */
package obnotia.administration.editors.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class MultiExtensionFileFilter extends FileFilter {
	private final EditorFileChooser resolver;
	
	MultiExtensionFileFilter(EditorFileChooser resolver) {
		this.resolver = resolver;
	}
	
	public boolean accept(File f) {
		// Directories always pass so the chooser can still open folders.
		if (f.isDirectory()) return true;
		
		String extension = resolver.fileExtension(f);
		if (extension != null) {
			if (
				extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
				|| extension.equals(decodeString(""))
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
	 * XORs each character with one of five key characters picked by its index modulo 5, so running
	 * the result through again restores the input.
	 */
	private static String decodeString(String name) {
		char nameChars[] = name.toCharArray();
		for (int i = 0; i < nameChars.length; i++) {
			nameChars[i] ^= i % 5 == 0 ? 'g' : (i % 5 == 1 ? '#' : (i % 5 == 2 ? 0x02 : (i % 5 == 3 ? '6' : 'z')));
		}
		return new String(nameChars);
	}
}
