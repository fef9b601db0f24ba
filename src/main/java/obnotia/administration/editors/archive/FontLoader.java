/*
 * Loads encrypted font data into memory and XORs its first 32 bytes with a 16-byte key given as
 * hex text, after the key passes through three replaceAll calls. decryptTo and decryptFileTo write
 * the result to a stream. loadFont instead saves it to a temporary file, creates and registers an
 * AWT font from it, and stores both file and font in PDFExportSystem's name maps. Setting aborted
 * cuts reads short and makes the key and XOR loops return without writing anything.
 */
package obnotia.administration.editors.archive;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import obnotia.administration.editors.pdfexport.PDFExportSystem;

public class FontLoader
{
    static int fileCounter = 0;

    /**
     * Copies in 1024-byte chunks until end of stream, or returns what was read so far once aborted
     * is set; the stream is left open for the caller.
     */
    public static byte[] readAll(InputStream is) throws FileNotFoundException, IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int read;
        while (((read = is.read(buf, 0, buf.length)) != -1) && (!DocumentModel.aborted))
        {
            out.write(buf, 0, read);
        }
        out.flush();

        return out.toByteArray();
    }

    /**
     * The same chunked copy, from a file opened by name.
     */
    public static byte[] readFileBytes(String fileName) throws FileNotFoundException, IOException
    {
        FileInputStream is = new FileInputStream(fileName);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int read;
        while (((read = is.read(buf, 0, buf.length)) != -1) && (!DocumentModel.aborted))
        {
            out.write(buf, 0, read);
        }
        out.flush();

        return out.toByteArray();
    }

    public static void loadFont(InputStream is, String key) throws FileNotFoundException, IOException {
        key = replaceAll(replaceAll(replaceAll(key, "", ""), "", ""), "", "");
        byte[] bytes = readAll(is);

        byte[] keyBytes = new byte[16];
        for (int i = 0; i < keyBytes.length; i++) {
            // Each key byte comes from two hex digits, so the key needs at least 32 hex
            // characters; shorter text throws StringIndexOutOfBoundsException and non-hex text
            // NumberFormatException.
            keyBytes[i] = (byte)Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
            if (DocumentModel.aborted) return;
        }
        // only the first 32 bytes are scrambled
        for (int i = 0; i < 32; i++) {
            // Key bytes are used in reverse: byte i uses keyBytes[15 - i % 16], so bytes 0 and 16
            // both use keyBytes[15]. Data shorter than 32 bytes throws
            // ArrayIndexOutOfBoundsException.
            bytes[i] = (byte)(bytes[i] ^ keyBytes[(keyBytes.length - i % keyBytes.length - 1)]);
            if (DocumentModel.aborted) return;
        }
        // Static and shared, giving each temporary font file a distinct prefix within the run.
        fileCounter += 1;

        // Files.createTempFile: File.createTempFile refuses a prefix shorter than three characters (the hidden one is empty)
        File fontFile = java.nio.file.Files.createTempFile(new StringBuffer().append(xorTransform("")).append(fileCounter).toString(), xorTransform("")).toFile();
        // Kept until the JVM exits, because fontNamesToFilesMapping keeps referring to it.
        fontFile.deleteOnExit();

        OutputStream fos = new FileOutputStream(fontFile);
        fos.write(bytes, 0, bytes.length);
        fos.flush();
        fos.close();
        try
        {
            // Format 0 is Font.TRUETYPE_FONT. Any failure from here on is swallowed, so a font
            // that fails to load is not added to the maps while its temporary file stays.
            Font font = Font.createFont(0, new FileInputStream(fontFile));
            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            graphicsEnvironment.registerFont(font);
            String familyName = font.getFamily(Locale.US).toLowerCase();
            String fontName = font.getFontName(Locale.US).toLowerCase();
            String styleSuffix = "";
            // The style suffix comes from markers found in the lowercase font name, with a default
            // suffix when none match.
            if (fontName.indexOf(xorTransform("")) != -1) styleSuffix = xorTransform("");
            if (fontName.indexOf(xorTransform("")) != -1 || fontName.indexOf(xorTransform("")) != -1) styleSuffix = new StringBuffer().append(styleSuffix).append(xorTransform("")).toString();
            if (styleSuffix.equals("")) styleSuffix = xorTransform("");
            // Both maps use the same key, lowercase family plus suffix with spaces turned into
            // hyphens.
            PDFExportSystem.fontNamesToFilesMapping.put(new StringBuffer().append(familyName).append("").append(styleSuffix).toString().replace(' ', '-'), fontFile);
            PDFExportSystem.fontNamesToFontMapping.put(new StringBuffer().append(familyName).append("").append(styleSuffix).toString().replace(' ', '-'), font);
        } catch (Exception e) {
        }
    }

    /**
     * Same key parsing and 32-byte XOR as loadFont, but writes the result to os and closes it.
     */
    public static void decryptTo(InputStream is, OutputStream os, String key) throws FileNotFoundException, IOException {
        key = replaceAll(replaceAll(replaceAll(key, "", ""), "", ""), "", "");
        byte[] bytes = readAll(is);

        byte[] keyBytes = new byte[16];
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte)Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
            if (DocumentModel.aborted) return;
        }
        for (int i = 0; i < 32; i++) {
            bytes[i] = (byte)(bytes[i] ^ keyBytes[(keyBytes.length - i % keyBytes.length - 1)]);
            if (DocumentModel.aborted) return;
        }
        os.write(bytes, 0, bytes.length);
        os.flush();
        os.close();
    }

    /**
     * As decryptTo, reading the encrypted bytes from a named file.
     */
    public static void decryptFileTo(String filename, OutputStream os, String key) throws FileNotFoundException, IOException {
        key = replaceAll(replaceAll(replaceAll(key, "", ""), "", ""), "", "");
        byte[] bytes = readFileBytes(filename);

        byte[] keyBytes = new byte[16];
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte)Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
            if (DocumentModel.aborted) return;
        }
        for (int i = 0; i < 32; i++) {
            bytes[i] = (byte)(bytes[i] ^ keyBytes[(keyBytes.length - i % keyBytes.length - 1)]);
            if (DocumentModel.aborted) return;
        }
        os.write(bytes, 0, bytes.length);
        os.flush();
        os.close();
    }

    public static void main(String[] args)
    {
    }

    /** Replaces every occurrence of the pattern, falling back to its lower and upper case forms. */
    public static String replaceAll(String source, String pattern, String replacement)
    {
        // An empty pattern or one equal to the replacement returns the source unchanged.
        if (pattern.equals(replacement) || pattern.equals(""))
            return source;
        int from = 0;
        while (from != -1)
        {
            // Tries the exact pattern, then its lower case, then its upper case form, each from
            // the same position.
            int index = source.indexOf(pattern, from);
            if (index == -1) index = source.indexOf(pattern.toLowerCase(), from);
            if (index == -1) index = source.indexOf(pattern.toUpperCase(), from);
            if (index == -1) {
                from = -1;
            } else {
                String head = source.substring(0, index);
                String tail = source.substring(index + pattern.length());
                source = new StringBuffer().append(head).append(replacement).append(tail).toString();
                // Search resumes after the inserted text, so the replacement is not matched again.
                // Example: replaceAll("aXbx", "X", "-") gives "a-bx", then from index 2 finds only
                // lowercase x, giving "a-b-".
                from = head.length() + replacement.length();
            }
        }
        return source;
    }

    /**
     * The same self-inverse character XOR, with its own five-value pattern.
     */
    private static String xorTransform(String source) {
        char[] chars = source.toCharArray();
        int i = 0; for (int n = chars.length; i < n; i++) {
            int idx = i % 5;
            int pattern = idx == 1 ? 61 : idx == 0 ? 100 : idx == 2 ? 77 : idx == 3 ? 99 : 4;
            chars[i] = (char)(chars[i] ^ pattern);
        }
        return new String(chars);
    }
}
