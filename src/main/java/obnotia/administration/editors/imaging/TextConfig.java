package obnotia.administration.editors.imaging;

/**
 * A metafile record that carries a name besides its parameters: the face
 * name of a font.
 */
public class TextConfig extends Config {
   public String text;

   public TextConfig(int function, int[] params, String text) {
      super(function, params);
      this.text = text == null ? "" : text;
   }
}
