package obnotia.administration.editors.imaging;

/**
 * One record of a Windows metafile: its function number and its parameters,
 * already put in the order the renderer reads them (see ImageHeader).
 * Also holds the package's mode flag.
 */
public class Config {
   /** Mode flag of the package; the regular code paths run while it is zero. */
   public static int mode = 0;

   /** The record's function number (META_... code). */
   public int function;
   protected int[] params;

   public Config(int function, int[] params) {
      this.function = function;
      this.params = params == null ? new int[0] : params;
   }

   /** Returns parameter i, or 0 when the record is shorter. */
   public int getParam(int i) {
      return i >= 0 && i < this.params.length ? this.params[i] : 0;
   }

   /** Returns parameter i boxed, 0 when the record is shorter. */
   public Integer getParamValue(int i) {
      return Integer.valueOf(this.getParam(i));
   }
}
