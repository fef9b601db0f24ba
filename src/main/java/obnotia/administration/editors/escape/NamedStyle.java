package obnotia.administration.editors.escape;

import javax.swing.text.Style;

/**
 * A named style definition that may be based on another style and is
 * built into a <code>Style</code> on demand.
 */
class NamedStyle extends StyleBase implements DocumentSink {
    private final StyleOwner owner;
    public String name;
    boolean underlined, struckThrough;
    boolean titled, subtitled;
    public int level;
    int basedOnIndex, followIndex;
    // Marks a style index that was not set
    final int unsetIndex = 222;
    Style style;

    /**
     * Constructor; sets the owner of this style.
     */
    public NamedStyle(StyleOwner owner) {
        super(StyleOwner.stateOf(owner));
        this.owner = owner;

        underlined = false;
        titled = false;
        subtitled = false;
        name = null;
        level = 0;
        basedOnIndex = unsetIndex;
        followIndex = unsetIndex;
        struckThrough = false;
    }

    /**
     * Appends to the name.
     *
     * @param name text to append to the name
     */
    public void processLine(String name) {
        if (this.name != null) {
            this.name += name;
        } else
            this.name = name;
    }

    /**
     * Cuts the name at the first semicolon and registers this style in the style map.
     */
    public void finish() {
        if (this.name != null) {
            int semicolonIndex = this.name.indexOf(';');
            if (semicolonIndex > 0)
                this.name = this.name.substring(0, semicolonIndex);
        }
        owner.styleMap.put(new Integer(this.level), this);
        super.finish();
    }

    /**
     * Handles a keyword that sets a flag of this style.
     *
     * @param flag a String representing the flag
     * @return whether the flag could be applied
     */
    public boolean handleKey(String flag) {
        // Underlined
        if (flag.equals(unscramble(""))) {
            underlined = true;
            return true;
        }

        // Struck through
        if (flag.equals(unscramble(""))) {
            struckThrough = true;
            return true;
        }

        // Other keywords go to the base class
        return super.handleKey(flag);
    }

    /**
     * Applies a flag and an argument to this style.
     *
     * @param flag   a String representing the flag
     * @param number the integer argument
     * @return whether the flag could be applied
     */
    public boolean setOption(String flag, int number) {
        // Neither titled nor subtitled
        if (flag.equals("")) {
            titled = false;
            subtitled = false;
            this.level = number;
            return true;
        }

        // Titled:  remove the subtitle flag
        if (flag.equals(unscramble(""))) {
            titled = true;
            subtitled = false;
            this.level = number;
            return true;
        }

        // Subtitled:  remove the title flag
        if (flag.equals(unscramble(""))) {
            titled = false;
            subtitled = true;
            this.level = number;
            return true;
        }

        // Index of the style this one is based on
        if (flag.equals(unscramble(""))) {
            basedOnIndex = number;
            return true;
        }

        // Index of the following style
        if (flag.equals(unscramble(""))) {
            followIndex = number;
            return true;
        }

        // Other keywords go to the base class
        return super.setOption(flag, number);
    }

    /**
     * Creates the actual Style.
     *
     * @return the new Style
     */
    public Style buildStyle() {
        Style parent = null;
        Style follows = null;

        // Check for an existing Style
        if (style != null)
            return style;

        // Base on another style
        if (basedOnIndex != unsetIndex) {
            NamedStyle basedOn = (NamedStyle) owner.styleMap.get(new Integer(basedOnIndex));

            if (basedOn != null)
                parent = basedOn.buildStyle();
        }

        // Create the new style
        style = StyleOwner.stateOf(owner).document.addStyle(name, parent);

        // Apply styles based on whether titled or subtitled
        if (titled) {
            style.addAttributes(characterAttributes());
            style.addAttribute(unscramble(""), unscramble(""));
        } else if (subtitled) {
            style.addAttributes(sectionAttributes());
            style.addAttribute(unscramble(""), unscramble(""));
        } else {
            style.addAttributes(paragraphAttributes());
            style.addAttribute(unscramble(""), unscramble(""));
        }

        // Load the following style
        if (followIndex != unsetIndex) {
            NamedStyle next = (NamedStyle) owner.styleMap.get(new Integer(followIndex));

            if (next != null)
                follows = next.buildStyle();
        }

        // Set follows, underlined, and strikethrough
        if (follows != null)
            style.addAttribute(unscramble(""), follows);
        style.addAttribute(unscramble(""), underlined);
        style.addAttribute(unscramble(""), struckThrough);

        return style;
    }

    /**
     * Decodes an obfuscated string literal with a repeating XOR key.
     */
    private static String unscramble(String code) {
        char[] letters = code.toCharArray();
        int length = letters.length;
        int i = 0;
        while (i < length) {
            char c = letters[i];
            c ^= switch (i % 5) { case 0 -> 22; case 1 -> 87; case 2 -> 22; case 3 -> 17; default -> 41; };
            letters[i] = c;
            i++;
        }

        return new String(letters);
    }
}
