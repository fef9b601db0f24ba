package obnotia.administration.editors.pdfexport;

import java.awt.Font;
import java.io.File;
import java.util.Hashtable;

/**
 * Fonts that documents bring with them, for the PDF export: by normalised font
 * name (family and style, blanks as dashes) the font file and the loaded font.
 */
public class PDFExportSystem {

    public static Hashtable<String, File> fontNamesToFilesMapping = new Hashtable<String, File>();

    public static Hashtable<String, Font> fontNamesToFontMapping = new Hashtable<String, Font>();
}
