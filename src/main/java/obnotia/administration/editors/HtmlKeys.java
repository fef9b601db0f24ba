/*
 * A string-valued key type with a fixed set of shared instances. Each instance is built once at
 * class load from a string passed through unscramble, and the named aliases point at those same
 * objects. fromAttribute turns a CSS.Attribute into a key by comparing the attribute's text with a
 * chain of names, returning the matching shared instance or, when nothing matches, a new key
 * holding the attribute's own text. The value field stays mutable after construction, so a change
 * to one shared constant is seen by every caller holding it.
 */
package obnotia.administration.editors;

import javax.swing.text.html.CSS;

public class HtmlKeys {
    /**
     * The text this key stands for; toString and getValue return it, and setValue replaces it on
     * the instance itself, so calling it on a shared constant changes that constant for every
     * holder.
     */
    String value;
    /**
     * Each lettered constant is created at class load; constantQ gets no named alias below but is
     * what fromAttribute returns after its final comparison.
     */
    public static final HtmlKeys constantB = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantC = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantD = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantE = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantF = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantG = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantH = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantI = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantJ = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantK = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantL = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantM = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantN = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantO = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantP = new HtmlKeys(unscramble(""));
    public static final HtmlKeys constantQ = new HtmlKeys(unscramble(""));

    // Named keys of the CSS values the editor keeps beside CSS.Attribute
    public static final HtmlKeys ATTR_MARGIN_TOP = constantB;
    /**
     * Each alias is the same object as its lettered constant, so ATTR_MARGIN_RIGHT == constantC
     * and either name works in identity checks.
     */
    public static final HtmlKeys ATTR_MARGIN_RIGHT = constantC;
    public static final HtmlKeys ATTR_MARGIN_BOTTOM = constantD;
    public static final HtmlKeys ATTR_MARGIN_LEFT = constantE;
    public static final HtmlKeys ATTR_MARGIN = constantF;
    public static final HtmlKeys ATTR_PADDING_TOP = constantG;
    public static final HtmlKeys ATTR_PADDING_RIGHT = constantH;
    public static final HtmlKeys ATTR_PADDING_BOTTOM = constantI;
    public static final HtmlKeys ATTR_PADDING_LEFT = constantJ;
    public static final HtmlKeys HEIGHT = constantK;
    public static final HtmlKeys WIDTH = constantL;
    public static final HtmlKeys ATTR_PIXEL_WIDTH = constantM;
    public static final HtmlKeys ATTR_PIXEL_HEIGHT = constantN;
    public static final HtmlKeys ATTR_BACKGROUND_IMAGE = constantO;
    public static final HtmlKeys LIST_MARKER = constantP;

    public HtmlKeys(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returning the raw value lets a key print as its text and matches how fromAttribute builds
     * fresh keys from an attribute's toString.
     */
    public String toString() {
        return this.value;
    }

    /**
     * Compares attribute.toString() with one name after another; a null attribute throws
     * NullPointerException at the first toString call.
     */
    public static HtmlKeys fromAttribute(CSS.Attribute attribute) {
        // While EditorUtils.flag is 0, each block returns the constant for the comparison made
        // just before it if that matched, then computes the next comparison, so names are tried in
        // the order B, C, D, E, F, G, H, I, L, J, K, M, N, O and finally Q.
        int flag = EditorUtils.flag;
        boolean matches = attribute.toString().equals(unscramble(""));
        if (flag == 0) {
            if (matches) {
                return constantB;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantC;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantD;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantE;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantF;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantG;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantH;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantI;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        // Here constantL (WIDTH) is returned ahead of constantJ and constantK, so the ninth name
        // compared maps to WIDTH; when reordering blocks, each returned constant must stay paired
        // with the comparison just above it.
        if (flag == 0) {
            if (matches) {
                return constantL;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantJ;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantK;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantM;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantN;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        if (flag == 0) {
            if (matches) {
                return constantO;
            }

            matches = attribute.toString().equals(unscramble(""));
        }

        // A match on the last comparison yields constantQ; any other attribute gets a new,
        // unshared key with its own text, so two calls for the same unmatched attribute return
        // different objects that are not ==.
        return matches ? constantQ : new HtmlKeys(attribute.toString());
    }

    // Decodes a string scrambled with a repeating five-value XOR key.
    private static String unscramble(String text) {
        // toCharArray gives a fresh array, so the XOR below rewrites that array in place and
        // builds the result from it.
        char[] chars = text.toCharArray();
        int length = chars.length;
        // A one-character input skips the length check and goes straight into the loop; a longer
        // input passes through the check, which returns at once only when there are no characters
        // at all.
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
            // The key depends on the character's index modulo 5: indices 0, 5 and 10 share the
            // default key, and index 7 uses the case 2 key; XOR with the same key twice gives the
            // character back.
            switch (index % 5) {
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 46;
                    break;
                default:
                    key = 5;
            }

            target[position] = (char)(current ^ key);
            // The index moves on after each character, and the inner check returns once it reaches
            // the length, so each character is XORed exactly once.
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
