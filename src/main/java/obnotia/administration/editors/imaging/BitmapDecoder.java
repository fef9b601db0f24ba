/*
 * Turns a byte array with a little-endian header into a BufferedImage, and builds styled text for
 * drawing. The header holds the pixel offset at bytes 0 to 3, width at 4 to 7, height at 8 to 11,
 * bit count at 14 and 15, image size at 20 to 23 and palette count at 32 to 35. decodeImage checks
 * the header size against expected values before calling decodeBitmap. The static Config.mode
 * steers both paths, and only mode 0 fills in pixels.
 */
package obnotia.administration.editors.imaging;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

public class BitmapDecoder {
   public static final String EMPTY_TEXT = "";
   /**
    * buildAttributedString reads this without a null check, so it must be set before any text is
    * styled.
    */
   protected EncodingInfo fontInfo = null;
   protected int underlined = 0;
   protected int depth = 0;
   public static final int TYPE_1 = 1;
   public static final int TYPE_2 = 2;
   public static final int TYPE_3 = 3;
   public static final int TYPE_4 = 4;
   public static final int TYPE_5 = 5;
   public static final int TYPE_6 = 6;
   public static final int TYPE_7 = 7;
   public static final int TYPE_8 = 8;
   /**
    * Set only through setRenderer, which throws IllegalArgumentException on null.
    */
   protected ImageHeader renderer;
   protected transient boolean ready = true;
   protected transient BufferedInputStream input = null;

   /**
    * In mode 0 both sizes must match, otherwise only width is compared. Example: a header of 100
    * by 50 checked against 100 by 60 gives null in mode 0, but is decoded in any other mode since
    * 100 equals 100.
    */
   protected BufferedImage decodeImage(byte[] data, int expectedWidth, int expectedHeight) {
      boolean standardMode = Config.mode == 0;
      if(data == null || data.length < 12) {
         return null;
      }

      int width = (data[7] & 255) << 24 | (data[6] & 255) << 16 | (data[5] & 255) << 8 | data[4] & 255;
      int height = (data[11] & 255) << 24 | (data[10] & 255) << 16 | (data[9] & 255) << 8 | data[8] & 255;
      int actual = expectedWidth;
      int reference = width;
      if(standardMode) {
         if(expectedWidth != width) {
            return null;
         }

         actual = expectedHeight;
         reference = height;
      }

      return actual == reference?this.decodeBitmap(data):null;
   }

   /**
    * Checks no length, so the caller must pass at least 12 bytes.
    */
   protected Dimension readDimensions(byte[] data) {
      int width = (data[7] & 255) << 24 | (data[6] & 255) << 16 | (data[5] & 255) << 8 | data[4] & 255;
      int height = (data[11] & 255) << 24 | (data[10] & 255) << 16 | (data[9] & 255) << 8 | data[8] & 255;
      return new Dimension(width, height);
   }

   // Header fields are little-endian; pixel rows are stored bottom-up.
   protected BufferedImage decodeBitmap(byte[] data) {
      boolean standardMode = Config.mode == 0;
      // Mode 0 needs 36 bytes because the palette count is read from bytes 32 to 35.
      if(data == null || data.length < 24 || standardMode && data.length < 36) {
         return null;
      }

      int width = (data[7] & 255) << 24 | (data[6] & 255) << 16 | (data[5] & 255) << 8 | data[4] & 255;
      int height = (data[11] & 255) << 24 | (data[10] & 255) << 16 | (data[9] & 255) << 8 | data[8] & 255;
      // The long product keeps width times height from overflowing the int size of the pixel
      // array.
      if(width <= 0 || height <= 0 || (long)width * height > Integer.MAX_VALUE) {
         return null;
      }

      int offset = (data[3] & 255) << 24 | (data[2] & 255) << 16 | (data[1] & 255) << 8 | data[0] & 255;
      int bitCount = (data[15] & 255) << 8 | data[14] & 255;
      // Rejects data too short for the bits the header claims: 10 by 10 at 24 bits needs 2400
      // bits, so fewer than 300 bytes fail.
      if(standardMode && (bitCount == 24 || bitCount == 8 || bitCount == 1) && (long)width * height * bitCount > (long)data.length * 8L) {
         return null;
      }

      int[] pixels = new int[width * height];
      BufferedImage image = new BufferedImage(width, height, 1);
      WritableRaster raster = image.getRaster();
      int imageSize = (data[23] & 255) << 24 | (data[22] & 255) << 16 | (data[21] & 255) << 8 | data[20] & 255;
      if(!standardMode) {
         // Outside the standard mode the image is left blank.
         raster.setDataElements(0, 0, width, height, pixels);
         return image;
      }

      if(imageSize == 0) {
         // A zero size means the stride is derived, with each row rounded up to a multiple of 4
         // bytes. Width 10 at 24 bits gives 240 bits, rounded to 256, so 32 bytes a row, and the
         // padding below is 32 minus 30, which is 2.
         imageSize = ((width * bitCount + 31 & -32) >> 3) * height;
      }

      int colorsUsed = (data[35] & 255) << 24 | (data[34] & 255) << 16 | (data[33] & 255) << 8 | data[32] & 255;
      if(bitCount == 24) {
         int padding = imageSize / height - width * 3;
         int position = offset;
         // The last row needs no trailing padding, so that padding is subtracted from the length
         // required.
         if(padding < 0 || offset < 0 || offset + (long)height * (width * 3L + padding) - padding > data.length) {
            return null;
         }

         for(int row = 0; row < height; ++row) {
            for(int column = 0; column < width; ++column) {
               // File rows run bottom-up, so file row 0 fills image row height minus 1. Bytes are
               // read as blue, green, red.
               pixels[width * (height - row - 1) + column] = -16777216 | (data[position + 2] & 255) << 16 | (data[position + 1] & 255) << 8 | data[position] & 255;
               position += 3;
            }

            position += padding;
         }

         raster.setDataElements(0, 0, width, height, pixels);
         return image;
      }

      if(bitCount == 8) {
         // A palette count of zero means 256 entries. Each entry takes 4 bytes in blue, green, red
         // order.
         int paletteSize = colorsUsed > 0 ? colorsUsed : 256;
         int position = offset;
         if(offset < 0 || offset + (long)paletteSize * 4L > data.length) {
            return null;
         }

         // At least 256 entries, so any index byte from 0 to 255 stays in range even with a
         // shorter palette. Entries that are not filled stay 0, which is black.
         int[] palette = new int[Math.max(paletteSize, 256)];

         for(int entry = 0; entry < paletteSize; ++entry) {
            palette[entry] = -16777216 | (data[position + 2] & 255) << 16 | (data[position + 1] & 255) << 8 | data[position] & 255;
            position += 4;
         }

         // Padding here comes from the bytes left after the palette, not from the image size.
         // Example: 1020 bytes over 10 rows at width 100 gives 2.
         int padding = (data.length - position) / height - width;
         if(padding < 0) {
            return null;
         }

         for(int row = 0; row < height; ++row) {
            for(int column = 0; column < width; ++column) {
               pixels[width * (height - row - 1) + column] = palette[data[position] & 255];
               ++position;
            }

            position += padding;
         }

         raster.setDataElements(0, 0, width, height, pixels);
         return image;
      }

      // Any other bit count gives an all-black image of the header size.
      if(bitCount != 1) {
         raster.setDataElements(0, 0, width, height, pixels);
         return image;
      }

      int position = offset;
      // Needs both 4-byte palette entries plus one pixel byte after them, hence the
      // greater-or-equal test.
      if(offset < 0 || offset + 8L >= data.length) {
         return null;
      }

      int[] palette = new int[2];

      for(int entry = 0; entry < 2; ++entry) {
         palette[entry] = -16777216 | (data[position + 2] & 255) << 16 | (data[position + 1] & 255) << 8 | data[position] & 255;
         position += 4;
      }

      int bit = 7;
      byte current = data[position];
      // Inside a row only whole bytes are advanced, so subtracting width / 8 gives the right skip.
      // Example: width 10 in a 4-byte row advances 1 byte, then the padding adds 3.
      int padding = imageSize / height - width / 8;

      for(int row = 0; row < height; ++row) {
         for(int column = 0; column < width; ++column) {
            if((current & 1 << bit) != 0) {
               pixels[width * (height - row - 1) + column] = palette[1];
            } else {
               pixels[width * (height - row - 1) + column] = palette[0];
            }

            --bit;
            if(bit == -1) {
               bit = 7;
               ++position;
               // Past the end, the last byte read is reused instead of reading out of range.
               if(position >= 0 && position < data.length) {
                  current = data[position];
               }
            }
         }

         position += padding;
         bit = 7;
         if(position >= 0 && position < data.length) {
            current = data[position];
         }
      }

      raster.setDataElements(0, 0, width, height, pixels);
      return image;
   }

   protected AttributedCharacterIterator createIterator(Graphics2D graphics, String text, EncodingInfo info) {
      return this.buildAttributedString(graphics, text, info).getIterator();
   }

   protected AttributedCharacterIterator createIterator(Graphics2D graphics, String text, EncodingInfo info, int index) {
      return this.buildAttributedString(graphics, text, info).getIterator();
   }

   protected AttributedString buildAttributedString(Graphics2D graphics, String text, EncodingInfo info) {
      boolean standardMode = Config.mode == 0;
      AttributedString attributed = new AttributedString(text);
      Font font = graphics.getFont();
      attributed.addAttribute(TextAttribute.SIZE, new Float(font.getSize2D()));
      attributed.addAttribute(TextAttribute.FONT, font);
      // In mode 0 the underlined flag sets underline and italic sets posture. In other modes the
      // underlined flag steers posture, and a later regular value over the same full range
      // replaces oblique.
      int flag = this.fontInfo.underlined;
      if(standardMode) {
         if(flag != 0) {
            attributed.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
         }

         flag = this.fontInfo.italic;
      }

      if(flag != 0) {
         attributed.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
         if(!standardMode) {
            attributed.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
         }
      } else {
         attributed.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
      }

      // A weight above 400 is bold. Mode 0 returns right away; other modes add regular weight
      // next, which replaces it.
      if(this.fontInfo.weight > 400) {
         attributed.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
         if(standardMode) {
            return attributed;
         }
      }

      attributed.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
      return attributed;
   }

   public void setRenderer(ImageHeader renderer) {
      if(renderer == null) {
         throw new IllegalArgumentException();
      } else {
         this.renderer = renderer;
      }
   }

   public ImageHeader getRenderer() {
      return this.renderer;
   }

   /**
    * Calls go to the renderer held by this decoder, so setRenderer must have run first.
    */
   protected int query(ImageHeader header, int code, Object value) {
      return this.renderer.process(code, value);
   }

   protected int query(ImageHeader header, int code, Object value, int extra) {
      return this.renderer.process(code, value, extra);
   }
}
