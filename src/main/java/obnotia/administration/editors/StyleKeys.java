/*
 * A subclass of HtmlKeys that adds nine more shared keys, built at class load through its own
 * decoder. Its named aliases reuse several HtmlKeys field names, which hides the inherited fields.
 * The key a caller gets therefore depends on which class qualifies the name. The inherited
 * fromAttribute builds only HtmlKeys constants or fresh HtmlKeys objects, so it never returns any
 * of these keys.
 */
package obnotia.administration.editors;

class StyleKeys extends HtmlKeys {
    /**
     * Each constant is decoded by unscramble2, not by the HtmlKeys decoder, so its text comes from
     * this class's key values.
     */
    public static final StyleKeys constantR = new StyleKeys(unscramble2(""));
    public static final StyleKeys constantS = new StyleKeys(unscramble2(""));
    public static final StyleKeys constantT = new StyleKeys(unscramble2(""));
    public static final StyleKeys constantU = new StyleKeys(unscramble2(""));
    public static final StyleKeys constantV = new StyleKeys(unscramble2(""));
    public static final StyleKeys constantW = new StyleKeys(unscramble2(""));
    public static final StyleKeys constantX = new StyleKeys(unscramble2(""));
    public static final StyleKeys constantY = new StyleKeys(unscramble2(""));
    public static final StyleKeys constantZ = new StyleKeys(unscramble2(""));

    // Named keys of the box values kept beside the HtmlKeys ones
    public static final StyleKeys ATTR_MARGIN_TOP = constantR;
    /**
     * These names hide the HtmlKeys fields of the same name: StyleKeys.ATTR_MARGIN_RIGHT is
     * constantS, while HtmlKeys.ATTR_MARGIN_RIGHT is constantC, and the two are different objects.
     */
    public static final StyleKeys ATTR_MARGIN_RIGHT = constantS;
    public static final StyleKeys ATTR_MARGIN_BOTTOM = constantT;
    public static final StyleKeys ATTR_MARGIN_LEFT = constantU;
    public static final StyleKeys ATTR_PADDING_TOP = constantV;
    public static final StyleKeys ATTR_PADDING_RIGHT = constantW;
    public static final StyleKeys ATTR_PADDING_BOTTOM = constantX;
    public static final StyleKeys ATTR_PADDING_LEFT = constantY;
    /**
     * HtmlKeys has no field by this name, only ATTR_BACKGROUND_IMAGE, so this alias hides nothing.
     */
    public static final StyleKeys ATTR_BACKGROUND = constantZ;

    /**
     * The constructor is public, but the class itself is package-private, so only code in this
     * package can name the type.
     */
    public StyleKeys(String value) {
        super(value);
    }

    // Decodes a string scrambled with a repeating five-value XOR key.
    private static String unscramble2(String text) {
        // Same in-place XOR pass as HtmlKeys.unscramble but with this class's five key values;
        // each character is XORed with the key for its index modulo 5.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int pending = length == 1 ? 0 : 1;
        int index = 0;

        while(pending != 0) {
            if (index >= length) {
                return new String(chars);
            }

            pending = 0;
        }

        char[] target = chars;
        int position = index;

        while(true) {
            char current = target[position];
            byte key;
            switch (index % 5) {
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 30;
                    break;
                case 4:
                    key = 11;
                    break;
                default:
                    key = 14;
            }

            target[position] = (char)(current ^ key);
            ++index;
            if (length == 0) {
                target = chars;
                position = length;
            } else {
                position = index;
                pending = 1;
            }

            while(pending != 0) {
                if (index >= length) {
                    return new String(chars);
                }

                pending = 0;
            }
        }
    }
}
