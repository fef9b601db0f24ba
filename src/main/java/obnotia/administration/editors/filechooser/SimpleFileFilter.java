/*
 * Swing file filter accepting directories plus files whose extension, as returned by the supplied
 * EditorFileChooser, equals a single fixed string.
 */
package obnotia.administration.editors.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class SimpleFileFilter extends FileFilter {
	private final EditorFileChooser resolver;
	
	SimpleFileFilter(EditorFileChooser resolver) {
		this.resolver = resolver;
	}
	
	public boolean accept(File f) {
		if (f.isDirectory()) return true;
		
		String extension = resolver.fileExtension(f);
		if (extension != null) {
			if (extension.equals(decodeString(""))){
				return true;
			}
		}
		
		return false;
	}
	public String getDescription() {
		return decodeString("");
	}
	
	/**
	 * XORs each character with a key character chosen by its position modulo 5; running it twice
	 * returns the original text.
	 */
	private static String decodeString(String name) {
		char nameChars[] = name.toCharArray();
		for (int i = 0; i < nameChars.length; i++) {
			nameChars[i] ^= i % 5 == 0 ? 'x' : (i % 5 == 1 ? 0x10 : (i % 5 == 2 ? 0x12 : (i % 5 == 3 ? 'q' : 'L')));
		}
		return new String(nameChars);
	}
}
