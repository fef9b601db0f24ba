package obnotia.administration.editors;

/**
 * Key of the editor's own attribute kept in FONT attribute sets.
 */
public class FontAttributes {
    public static final Object CUSTOM_ATTRIBUTE = new Object();
}
