package obnotia.administration.editors.imaging;

import java.awt.Font;

/**
 * A font object of a metafile: the Java font and the values of the font
 * record the renderer needs.
 */
public class EncodingInfo {
   public Font font;
   /** Angle of the text line, in tenths of a degree. */
   public int escapement;
   /** Non-zero when the text is underlined. */
   public int underlined;
   /** The character set code (0 ANSI, 1 default, 128 Shift-JIS, ...). */
   public int code;
   /** Non-zero when the text is italic. */
   public int italic;
   /** Weight, 400 normal, 700 bold. */
   public int weight;
   /** Angle of each character, in tenths of a degree. */
   public int orientation;
   /** Non-zero when the text is struck out. */
   public int strikeOut;

   public EncodingInfo(Font font, int escapement, int underlined, int code, int italic, int weight,
                       int orientation, int strikeOut) {
      this.font = font;
      this.escapement = escapement;
      this.underlined = underlined;
      this.code = code;
      this.italic = italic;
      this.weight = weight;
      this.orientation = orientation;
      this.strikeOut = strikeOut;
   }
}
