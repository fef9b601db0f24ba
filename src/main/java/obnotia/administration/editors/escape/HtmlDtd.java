/*
 * Extends the Swing DTD with case-insensitive element lookup, a static cache of DTDs by name, and
 * a defElement override. Whenever defElement is called, it may also define the same element under
 * further fixed names. For one name it also copies the arguments into the template fields.
 * CustomTagParser uses those fields to define custom tags, and it calls elementExists so that
 * names the DTD already knows are not defined again.
 */
package obnotia.administration.editors.escape;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.text.html.parser.AttributeList;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

import obnotia.administration.editors.HTMLEditor;

class HtmlDtd extends DTD {
    /**
     * Shared by every instance. registerDtd stores keys exactly as given, while getDtd lowercases
     * the name before looking it up, so only lowercase keys can ever be found. Example:
     * registerDtd("Html", d) followed by getDtd("Html") looks up "html" and misses.
     */
    static Hashtable dtdCache = new Hashtable();
    /**
     * Start of the seven template fields. defElement captures them when the last of its fixed
     * names is defined, and registerCustomTags passes them unchanged to defElement for each new
     * custom tag. Until then they keep their defaults of 0, false and null.
     */
    int elementType;
    boolean omitStart;
    boolean omitEnd;
    ContentModel content;
    String exclusions[];
    String inclusions[];
    AttributeList attributes;

    public HtmlDtd(String s) {
        super(s);
    }

    public Element getElement(String s) {
        // Lowercasing with Locale.US makes the lookup ignore case regardless of the default
        // locale's casing rules. The inherited getElement creates an element when the name is
        // missing, so a lookup can also define a name.
        return super.getElement(s.toLowerCase(Locale.US));
    }

    boolean elementExists(String elementName) {
        int i = CustomTagParser.mode;
        // Returns true when the lowercased name equals any of eight fixed names produced by
        // decode; those names count as known even if elementHash lacks them.
        String tag = elementName.toLowerCase(Locale.US);
        boolean predicateResult = tag.equals(decode(""));
        if (i == 0) {
            if (predicateResult) {
                return true;
            }
            predicateResult = tag.equals(decode(""));
        }
        if (i == 0) {
            if (predicateResult) {
                return true;
            }
            predicateResult = tag.equals(decode(""));
        }
        if (i == 0) {
            if (predicateResult) {
                return true;
            }
            predicateResult = tag.equals(decode(""));
        }
        if (i == 0) {
            if (predicateResult) {
                return true;
            }
            predicateResult = tag.equals(decode(""));
        }
        if (i == 0) {
            if (predicateResult) {
                return true;
            }
            predicateResult = tag.equals(decode(""));
        }
        if (i == 0) {
            if (predicateResult) {
                return true;
            }
            predicateResult = tag.equals(decode(""));
        }
        Object value;
        if (i == 0) {
            if (predicateResult) {
                return true;
            }
            value = tag;
            if (i != 0) {
                return (Element) value != null;
            }
            predicateResult = ((String) value).equals(decode(""));
        }
        if (predicateResult) {
            return true;
        }
        // Reads elementHash directly instead of calling getElement, so asking about an unknown
        // name does not add it.
        value = elementHash.get(tag);
        return (Element) value != null;
    }

    public static DTD getDtd(String name) throws IOException {
        name = name.toLowerCase(Locale.US);
        Object obj = (HtmlDtd) dtdCache.get(name);
        // The loop body runs at most once. On a cache miss with mode 0, it creates a fresh HtmlDtd
        // named by the lowercased name. That instance is returned but not stored in dtdCache, so
        // each miss gives a distinct object.
        for (int i = CustomTagParser.mode; i == 0 && obj == null;) {
            obj = new HtmlDtd(name);
            break;
        }
        return (DTD) obj;
    }

    public static void registerDtd(String name, DTD dtd) {
        // The key is stored as passed, not lowercased; see dtdCache for what that means for later
        // lookups.
        dtdCache.put(name, dtd);
    }

    public Element defElement(String name,
                              int type,
                              boolean omitStart,
                              boolean omitEnd,
                              ContentModel element_content,
                              String element_exclusions[],
                              String element_inclusions[],
                              AttributeList attributes) {
        int i = CustomTagParser.mode;
        // Certain elements are also defined under further names; the last such definition
        // is remembered as the template for custom tags
        try {
            // Which extra names get defined depends on the editionString prefix and on the
            // requested name. The requested element itself is defined by the final return
            // statement whatever happens in this block.
            boolean predicate = HTMLEditor.editionString.startsWith(decode(""));
            label0:
            {
                // If editionString starts with either fixed prefix, the name is compared just
                // after the inner tests and again after the first extra definition. If it has
                // neither prefix, the name is compared once inside the inner test and the labelled
                // block is left. That skips the first extra definition, and that comparison
                // decides the next block.
                if (i == 0) {
                    if (!predicate) {
                        predicate = HTMLEditor.editionString.startsWith(decode(""));
                        if (i != 0) {
                            break label0;
                        }
                        if (!predicate) {
                            predicate = name.equalsIgnoreCase(decode(""));
                            break label0;
                        }
                    }
                    predicate = name.equalsIgnoreCase(decode(""));
                }
                if (i == 0) {
                    if (predicate) {
                        // Defines the same element again under another fixed name, reusing every
                        // argument unchanged.
                        super.defElement(decode(""),
                                type, omitStart, omitEnd,
                                element_content,
                                element_exclusions,
                                element_inclusions,
                                attributes);
                    }
                    predicate = name.equalsIgnoreCase(decode(""));
                }
            }
            // The predicate here comes from one of two comparisons, depending on which way the
            // edition-prefix branch went.
            if (i == 0) {
                if (predicate) {
                    super.defElement(decode(""),
                            type, omitStart, omitEnd,
                            element_content,
                            element_exclusions,
                            element_inclusions,
                            attributes);
                }
                predicate = name.equalsIgnoreCase(decode(""));
            }
            if (i == 0) {
                if (predicate) {
                    // One matching name fans out into four further definitions, all with identical
                    // arguments.
                    super.defElement(decode(""),
                            type, omitStart, omitEnd,
                            element_content,
                            element_exclusions,
                            element_inclusions,
                            attributes);
                    super.defElement(decode(""), type,
                            omitStart, omitEnd, element_content,
                            element_exclusions,
                            element_inclusions, attributes);
                    super.defElement(decode(""), type,
                            omitStart, omitEnd, element_content,
                            element_exclusions,
                            element_inclusions, attributes);
                    super.defElement(decode(""), type,
                            omitStart, omitEnd, element_content,
                            element_exclusions,
                            element_inclusions, attributes);
                }
                predicate = name.equalsIgnoreCase(decode(""));
            }
            // Last check. A match defines nine further names and stores all seven arguments as the
            // template that CustomTagParser copies for custom tags. A later call with the same
            // name overwrites the template.
            if (predicate) {
                super.defElement(decode(""), type,
                        omitStart, omitEnd, element_content,
                        element_exclusions,
                        element_inclusions, attributes);
                super.defElement(decode(""), type,
                        omitStart, omitEnd, element_content,
                        element_exclusions,
                        element_inclusions, attributes);
                super.defElement(decode(""), type,
                        omitStart, omitEnd, element_content,
                        element_exclusions,
                        element_inclusions, attributes);
                super.defElement(decode(""), type,
                        omitStart, omitEnd, element_content,
                        element_exclusions,
                        element_inclusions, attributes);
                super.defElement(decode(""), type,
                        omitStart, omitEnd, element_content,
                        element_exclusions,
                        element_inclusions, attributes);
                super.defElement(decode(""), type,
                        omitStart, omitEnd, element_content,
                        element_exclusions,
                        element_inclusions, attributes);
                super.defElement(decode(""), type,
                        omitStart, omitEnd, element_content,
                        element_exclusions,
                        element_inclusions, attributes);
                super.defElement(decode(""), type,
                        omitStart, omitEnd, element_content,
                        element_exclusions,
                        element_inclusions, attributes);
                super.defElement(decode(""), type,
                        omitStart, omitEnd, element_content,
                        element_exclusions,
                        element_inclusions, attributes);
                elementType = type;
                this.omitStart = omitStart;
                this.omitEnd = omitEnd;
                content = element_content;
                exclusions = element_exclusions;
                inclusions = element_inclusions;
                this.attributes = attributes;
            }
        } catch (Throwable ignored) {
        }
        // Any Throwable from the prefix checks or the extra definitions is swallowed, so the
        // requested name is still defined here. An exception part-way through leaves the earlier
        // extra names defined and skips the rest.
        return super.defElement(name, type, omitStart, omitEnd,
                element_content, element_exclusions,
                element_inclusions, attributes);
    }

    // Decodes an obfuscated string constant
    private static String decode(String s) {
        // Same index-keyed XOR as the other decode methods, with this method's own five-value key
        // cycle; applying it twice restores the input.
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        boolean flag = i == 1;
        int i1 = ((flag) ? 0 : 1);
        do {
            if (i1 != 0) {
                if (j >= i) {
                    break;
                }
                i1 = 0;
            }
            int key;
            switch (j % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 13;
                    break;
            }
            ac[j] = (char) (ac[j] ^ key);
            j++;
            i1 = i != 0 ? 1 : 0;
        } while (true);
        return new String(ac);
    }
}
