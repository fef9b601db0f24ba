package obnotia.administration.editors.imaging;

/**
 * A slot of a metafile's object table: a pen colour (type 1), a brush
 * (2: Color, Paint or bitmap bytes), a font (3: EncodingInfo), an empty
 * pen (4) or brush (5), or another object kept only to hold its index.
 */
public class DrawEntry {
   public boolean used = false;
   public int type = 0;
   public Object value = null;

   public void set(int type, Object value) {
      this.used = true;
      this.type = type;
      this.value = value;
   }

   public void clear() {
      this.used = false;
      this.type = 0;
      this.value = null;
   }
}
