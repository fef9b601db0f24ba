package obnotia.administration.editors.imaging;

/**
 * A metafile record that carries a block of bytes besides its parameters:
 * a device-independent bitmap or the bytes of a string.
 */
public class ImageConfig extends Config {
   public byte[] data;

   public ImageConfig(int function, int[] params, byte[] data) {
      super(function, params);
      this.data = data;
   }
}
