package obnotia.administration.editors.imaging;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * A Windows metafile (WMF) read from a stream: its frame, its records and
 * its object table.
 *
 * <p>The file may start with the "placeable" header (key 0x9AC6CDD7), which
 * gives the picture's frame in logical units and the number of logical units
 * per inch; otherwise the frame is taken from the first SETWINDOWORG and
 * SETWINDOWEXT records. All values are little-endian.</p>
 *
 * <p>Sizes: {@link #getWidth()} and {@link #getHeight()} are the picture's
 * size in pixels (-1 when the file tells none); the horizontal and vertical
 * "units" are the same pixel sizes and the "extents" the frame's size in
 * logical units, so that the renderer's scale, units / extent * units /
 * width, is the number of pixels per logical unit.</p>
 *
 * <p>The parameters of each record are put in the order the renderer reads
 * them: points as x before y, rectangles as left, top, right, bottom, pens
 * and brushes as style, red, green, blue, then width or hatch.</p>
 */
public class ImageHeader {
   /** Key of the placeable header. */
   static final int PLACEABLE_KEY = 0x9AC6CDD7;
   /** Pixels per inch the picture is rendered at. */
   static final int PIXELS_PER_INCH = 96;
   /** Largest side, in pixels, of a picture whose file gives no physical size. */
   static final int MAX_SIDE = 2048;
   /** Largest record accepted, in bytes. */
   static final int MAX_RECORD = 64 * 1024 * 1024;

   private int width = -1;
   private int height = -1;
   private int horizontalUnits = -1;
   private int verticalUnits = -1;
   private int horizontalExtent = -1;
   private int verticalExtent = -1;
   private float originX = 0f;
   private float originY = 0f;
   private int left = 0;
   private int top = 0;
   private int resolution = 1440;
   private boolean placeable = false;
   private final Vector records = new Vector();
   private DrawEntry[] objects = new DrawEntry[0];

   /** Reads the metafile. Throws IOException when the data is no metafile. */
   public void read(DataInputStream in) throws IOException {
      records.removeAllElements();
      int first = readInt(in);
      int frameLeft = 0, frameTop = 0, frameRight = 0, frameBottom = 0;
      if (first == PLACEABLE_KEY) {
         placeable = true;
         readShort(in); // handle, always 0 in a file
         frameLeft = readShort(in);
         frameTop = readShort(in);
         frameRight = readShort(in);
         frameBottom = readShort(in);
         int inch = readUShort(in);
         if (inch > 0) {
            resolution = inch;
         }
         readInt(in); // reserved
         readUShort(in); // checksum
         first = readInt(in);
      }

      // META_HEADER: type (1 memory, 2 disk), header size in words (9), version,
      // file size in words, number of objects, largest record, unused
      int type = first & 0xffff;
      int headerWords = (first >>> 16) & 0xffff;
      if ((type != 1 && type != 2) || headerWords != 9) {
         throw new IOException("not a metafile");
      }
      readUShort(in); // version
      readInt(in);
      int objectCount = readUShort(in);
      readInt(in);
      readUShort(in);

      int created = 0;
      int windowX = 0, windowY = 0, windowWidth = 0, windowHeight = 0;
      boolean windowOrigin = false, windowExtent = false;
      try {
         while (true) {
            long words = readInt(in) & 0xffffffffL;
            int function = readUShort(in);
            if (function == 0) {
               break; // META_EOF
            }
            if (words < 3 || words * 2 - 6 > MAX_RECORD) {
               throw new IOException("bad metafile record");
            }
            byte[] body = new byte[(int) (words * 2 - 6)];
            in.readFully(body);
            Config record = decode(function, body);
            records.addElement(record);
            switch (function) {
               case 0x020B:
                  if (!windowOrigin) {
                     windowOrigin = true;
                     windowX = record.getParam(0);
                     windowY = record.getParam(1);
                  }
                  break;
               case 0x020C:
                  if (!windowExtent) {
                     windowExtent = true;
                     windowWidth = record.getParam(0);
                     windowHeight = record.getParam(1);
                  }
                  break;
               case 0x02FA: case 0x02FC: case 0x02FB: case 0x00F7: case 0x00F8: case 0x01F9:
               case 0x02FD: case 0x06FE: case 0x06FF: case 0x0142:
                  created++;
                  break;
            }
         }
      } catch (EOFException e) {
         // a file cut short keeps the records read so far
      }

      // The object table: the header's size, or room for every created object
      // when the header tells none.
      int slots = objectCount > 0 ? objectCount : created;
      objects = new DrawEntry[slots];
      for (int i = 0; i < slots; i++) {
         objects[i] = new DrawEntry();
      }

      // The frame in logical units and its size in pixels.
      if (placeable) {
         left = Math.min(frameLeft, frameRight);
         top = Math.min(frameTop, frameBottom);
         int frameWidth = Math.abs(frameRight - frameLeft);
         int frameHeight = Math.abs(frameBottom - frameTop);
         width = Math.max(1, Math.round((float) frameWidth * PIXELS_PER_INCH / resolution));
         height = Math.max(1, Math.round((float) frameHeight * PIXELS_PER_INCH / resolution));
         horizontalExtent = windowExtent && windowWidth != 0 ? Math.abs(windowWidth) : Math.max(1, frameWidth);
         verticalExtent = windowExtent && windowHeight != 0 ? Math.abs(windowHeight) : Math.max(1, frameHeight);
         if (windowOrigin) {
            left = windowX;
            top = windowY;
         }
      } else if (windowExtent && windowWidth != 0 && windowHeight != 0) {
         left = windowX;
         top = windowY;
         horizontalExtent = Math.abs(windowWidth);
         verticalExtent = Math.abs(windowHeight);
         float scale = Math.min(1f, (float) MAX_SIDE / Math.max(horizontalExtent, verticalExtent));
         width = Math.max(1, Math.round(horizontalExtent * scale));
         height = Math.max(1, Math.round(verticalExtent * scale));
      } else {
         // no frame: logical units are pixels, the picture's size is unknown
         left = windowX;
         top = windowY;
         width = height = horizontalExtent = verticalExtent = -1;
      }
      horizontalUnits = width;
      verticalUnits = height;
      // The renderer multiplies the origin by its scale (pixels per logical
      // unit) and expects the window origin in logical units afterwards.
      originX = -(float) left / getHorizontalScale();
      originY = -(float) top / getHorizontalScale();
   }

   /** Splits a record's body into the parameters the renderer reads. */
   static Config decode(int function, byte[] b) {
      switch (function) {
         // one value in the first word
         case 0x012D: case 0x01F0: case 0x012E: case 0x0102: case 0x0104:
            return new Config(function, new int[] {u16(b, 0)});

         // colour reference
         case 0x0209: case 0x0201:
            return new Config(function, new int[] {u8(b, 0), u8(b, 1), u8(b, 2)});

         // pen: style, width (x, y), colour
         case 0x02FA:
            return new Config(function, new int[] {u16(b, 0), u8(b, 6), u8(b, 7), u8(b, 8), s16(b, 2)});

         // brush: style, colour, hatch
         case 0x02FC:
            return new Config(function, new int[] {u16(b, 0), u8(b, 2), u8(b, 3), u8(b, 4), u16(b, 6)});

         // font: height, width, escapement, orientation, weight, italic, underline,
         // strike-out, charset, 4 precision bytes, face name
         case 0x02FB: {
            int[] p = new int[] {s16(b, 0), u8(b, 10), s16(b, 8), s16(b, 4), u8(b, 11), u8(b, 13), s16(b, 6), u8(b, 12)};
            int end = 18;
            while (end < b.length && b[end] != 0) {
               end++;
            }
            String face = b.length > 18 ? new String(b, 18, end - 18, StandardCharsets.ISO_8859_1) : "";
            return new TextConfig(function, p, face);
         }

         // polygons: count, counts of points, then the points
         case 0x0538:
         // polygon, polyline and Bezier points: count, then the points
         case 0x0324: case 0x0325: case 0x1000:
            return new Config(function, words(b, 0, b.length / 2, false));

         // TEXTOUT: length, string (padded to a word), y, x
         case 0x0521: {
            int length = Math.max(0, Math.min(s16(b, 0), b.length - 2));
            int at = 2 + ((length + 1) & ~1);
            return new ImageConfig(function, new int[] {s16(b, at + 2), s16(b, at)}, bytes(b, 2, length));
         }

         // EXTTEXTOUT: y, x, length, options, [rectangle], string, [spacing]
         case 0x0A32: {
            int length = Math.max(0, s16(b, 4));
            int options = u16(b, 6);
            int at = 8;
            int clipX = 0, clipY = 0, clipW = 0, clipH = 0;
            if ((options & 0x0006) != 0 && b.length >= at + 8) {
               clipX = s16(b, 8);
               clipY = s16(b, 10);
               clipW = s16(b, 12) - clipX;
               clipH = s16(b, 14) - clipY;
               at += 8;
            }
            length = Math.min(length, Math.max(0, b.length - at));
            return new ImageConfig(function, new int[] {s16(b, 2), s16(b, 0), options, clipX, clipY, clipW, clipH},
                                   bytes(b, at, length));
         }

         // PATBLT: raster operation, height, width, y, x; read as operation, height, width, x, y
         case 0x061D:
            return new Config(function, new int[] {s32(b, 0), s16(b, 4), s16(b, 6), s16(b, 10), s16(b, 8)});

         // DIBSTRETCHBLT: raster operation, source height, width, y, x,
         // destination height, width, y, x, bitmap
         case 0x0B41:
            if (b.length > 22) {
               return new ImageConfig(function, rasterWords(b, 4, 8), bytes(b, 20, b.length - 20));
            }
            return new Config(function, rasterWords(b, 6, 8));

         // STRETCHDIB: raster operation, colour usage, then as DIBSTRETCHBLT
         case 0x0F43:
            return new ImageConfig(function, rasterWords(b, 6, 8), bytes(b, 22, Math.max(0, b.length - 22)));

         // BITBLT / DIBBITBLT: raster operation, source y, x, height, width,
         // destination y, x, [bitmap]; read as operation, height, width,
         // source y, x, destination y, x
         case 0x0922: case 0x0940: {
            boolean withBitmap = b.length > 18;
            int at = withBitmap ? 4 : 6;
            int[] p = new int[] {s32(b, 0), s16(b, at + 4), s16(b, at + 6), s16(b, at), s16(b, at + 2),
                                 s16(b, at + 8), s16(b, at + 10)};
            if (withBitmap && function == 0x0940) {
               return new ImageConfig(function, p, bytes(b, at + 12, b.length - at - 12));
            }
            return new Config(function, p);
         }

         // DIBCREATEPATTERNBRUSH: style, colour usage, bitmap
         case 0x0142:
            return new ImageConfig(function, new int[] {u16(b, 0), u16(b, 2)}, bytes(b, 4, Math.max(0, b.length - 4)));

         // everything else, among them window origin and extent, move and line
         // to, rectangles, ellipses and arcs: the words in reverse order, which
         // turns the file's y, x and bottom, right, top, left into x, y and
         // left, top, right, bottom
         default:
            return new Config(function, words(b, 0, b.length / 2, true));
      }
   }

   /** A raster operation (32 bits at 0) followed by count signed words starting at offset. */
   private static int[] rasterWords(byte[] b, int offset, int count) {
      int[] p = new int[count + 1];
      p[0] = s32(b, 0);
      for (int i = 0; i < count; i++) {
         p[i + 1] = s16(b, offset + 2 * i);
      }
      return p;
   }

   private static int[] words(byte[] b, int offset, int count, boolean reversed) {
      int[] p = new int[Math.max(0, count)];
      for (int i = 0; i < p.length; i++) {
         p[reversed ? p.length - 1 - i : i] = s16(b, offset + 2 * i);
      }
      return p;
   }

   private static byte[] bytes(byte[] b, int offset, int length) {
      byte[] copy = new byte[Math.max(0, Math.min(length, b.length - offset))];
      if (copy.length > 0) {
         System.arraycopy(b, offset, copy, 0, copy.length);
      }
      return copy;
   }

   private static int u8(byte[] b, int i) {
      return i < b.length ? b[i] & 0xff : 0;
   }

   private static int u16(byte[] b, int i) {
      return u8(b, i) | u8(b, i + 1) << 8;
   }

   private static int s16(byte[] b, int i) {
      return (short) u16(b, i);
   }

   private static int s32(byte[] b, int i) {
      return u16(b, i) | u16(b, i + 2) << 16;
   }

   private static int readUShort(DataInputStream in) throws IOException {
      int lo = in.readUnsignedByte();
      return lo | in.readUnsignedByte() << 8;
   }

   private static int readShort(DataInputStream in) throws IOException {
      return (short) readUShort(in);
   }

   private static int readInt(DataInputStream in) throws IOException {
      int lo = readUShort(in);
      return lo | readUShort(in) << 16;
   }

   /**
    * Registers a created object in the first free slot of the object table,
    * as the metafile format numbers them; returns its index, -1 when the table
    * is full.
    */
   public int process(int code, Object value) {
      return process(code, value, 0);
   }

   /** As process(int, Object); the last argument is the first slot looked at. */
   public int process(int code, Object value, int from) {
      for (int i = Math.max(0, from); i < objects.length; i++) {
         if (!objects[i].used) {
            objects[i].set(code, value);
            return i;
         }
      }
      return -1;
   }

   /** Width of the picture in pixels, -1 when unknown. */
   public int getWidth() {
      return width;
   }

   /** Height of the picture in pixels, -1 when unknown. */
   public int getHeight() {
      return height;
   }

   /** Pixels per logical unit. */
   public float getScale() {
      return getHorizontalScale();
   }

   /** Left edge of the frame in logical units. */
   public int getOffsetX() {
      return left;
   }

   /** Top edge of the frame in logical units. */
   public int getOffsetY() {
      return top;
   }

   /** Width of the frame in logical units. */
   public int getClipX() {
      return horizontalExtent;
   }

   /** Height of the frame in logical units. */
   public int getClipY() {
      return verticalExtent;
   }

   public int getHorizontalUnits() {
      return horizontalUnits;
   }

   public int getVerticalUnits() {
      return verticalUnits;
   }

   public int getHorizontalExtent() {
      return horizontalExtent;
   }

   public int getVerticalExtent() {
      return verticalExtent;
   }

   /** Horizontal pixels per logical unit. */
   public float getHorizontalScale() {
      return (float) horizontalUnits / horizontalExtent;
   }

   /** Vertical pixels per logical unit. */
   public float getVerticalScale() {
      return (float) verticalUnits / verticalExtent;
   }

   public float getOriginX() {
      return originX;
   }

   public float getOriginY() {
      return originY;
   }

   public void setOriginX(float originX) {
      this.originX = originX;
   }

   public void setOriginY(float originY) {
      this.originY = originY;
   }

   /** Logical units per inch (the placeable header's value, else 1440). */
   public int getResolution() {
      return resolution;
   }

   public boolean isEmpty() {
      return records.isEmpty();
   }

   public int getRecordCount() {
      return records.size();
   }

   public Config getRecord(int i) {
      return (Config) records.elementAt(i);
   }

   public int getObjectCount() {
      return objects.length;
   }

   public DrawEntry getObject(int i) {
      return objects[i];
   }
}
