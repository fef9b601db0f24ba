/*
 * Parses HTML against one HtmlDtd that is built once per process and then extended with the
 * block-rendering custom tags registered in CustomXMLTagsGrammarSpecification. The constructor
 * makes sure that shared DTD exists. Each parse call first adds any newly registered custom tags
 * to the DTD, then hands the input to a new TagParser, so a tag registered between two parses is
 * picked up by the second one.
 */
package obnotia.administration.editors.escape;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import obnotia.administration.editors.CustomXMLTagsGrammarSpecification;

public class CustomTagParser extends ParserDelegator {
    /**
     * Built lazily by ensureDtd and shared by every instance. registerCustomTags adds elements to
     * it on each parse, so a definition added for one parser is seen by all of them.
     */
    private static HtmlDtd sharedDtd = null;
    HTMLEditorKit.ParserCallback callback;
    /**
     * Copied into each TagParser that parse creates, so changing it affects only later parse
     * calls.
     */
    public boolean useCustomTags = false;
    /**
     * The methods of this package that branch on this value copy it into a local first; the
     * behaviour described in these comments is the path taken when it is 0.
     */
    public static int mode = 0;

    /**
     * Synchronized and re-checking sharedDtd, so two constructors racing on first use still build
     * the DTD once. The instance comes from HtmlDtd.getDtd by name and is then filled through
     * loadDtd.
     */
    protected static synchronized void ensureDtd() {
        if (sharedDtd == null) {
            HtmlDtd dtd = null;
            String dtdName = decode("");
            try {
                dtd = (HtmlDtd) HtmlDtd.getDtd(dtdName);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            sharedDtd = loadDtd(dtd, dtdName);
        }
    }

    protected static HtmlDtd loadDtd(HtmlDtd dtd, String path) {
        // ParserDelegator.createDTD returns the DTD it was given, so the cast holds for the
        // HtmlDtd passed in.
        return (HtmlDtd) createDTD(dtd, path);
    }

    public CustomTagParser() {
        // Unsynchronized fast path; ensureDtd checks again under its lock.
        if (sharedDtd == null) {
            ensureDtd();
        }
    }

    // Defines registered block-rendering custom tags that the DTD does not know yet
    void registerCustomTags() {
        int i = mode;
        // Each grammar key is cast to String, so the keys must be strings.
        for (Enumeration en = CustomXMLTagsGrammarSpecification.getGrammarSpecification().keys(); en.hasMoreElements(); ) {
            Object element = en.nextElement();
            boolean predicateResult = CustomXMLTagsGrammarSpecification.isTagRegistered(((String) (element)));
            label0:
            {
                if (i == 0) {
                    if (!predicateResult) {
                        break label0;
                    }
                    // Only registered tags reach this test; a key that is not registered leaves
                    // the labelled block at once.
                    predicateResult = CustomXMLTagsGrammarSpecification.isTagRenderingAsBlock(((String) (element)));
                }
                if (i == 0) {
                    if (!predicateResult) {
                        break label0;
                    }
                    if (i != 0) {
                        sharedDtd.defElement(((String) (element)),
                                sharedDtd.elementType,
                                sharedDtd.omitStart, sharedDtd.omitEnd,
                                sharedDtd.content,
                                sharedDtd.exclusions, sharedDtd.inclusions,
                                sharedDtd.attributes);
                        break label0;
                    }
                    // elementExists is used rather than getElement because the inherited lookup
                    // creates a missing element, which would make every tag look known.
                    predicateResult = sharedDtd.elementExists(((String) (element)));
                }
                if (!predicateResult) {
                    // The new element copies the template fields that HtmlDtd.defElement last
                    // recorded, so custom tags share that element's content model, omission flags
                    // and attributes. Example: a registered block tag missing from the DTD is
                    // defined on the first parse; on the next parse elementExists finds it and it
                    // is skipped.
                    sharedDtd.defElement(((String) (element)),
                            sharedDtd.elementType, sharedDtd.omitStart,
                            sharedDtd.omitEnd, sharedDtd.content,
                            sharedDtd.exclusions, sharedDtd.inclusions,
                            sharedDtd.attributes);
                }
            }
            if (i != 0) {
                break;
            }
        }
    }

    public void parse(Reader in,
                      HTMLEditorKit.ParserCallback cb, boolean ignoreCharSet)
            throws IOException {
        // Runs before every parse, so tags registered since the previous call are defined before
        // the parser reads any input.
        registerCustomTags();
        // A fresh TagParser is created per call; only the DTD is shared between calls.
        TagParser parser = new TagParser(sharedDtd);
        parser.useCustomTags = useCustomTags;
        parser.parseDocument(in, cb, ignoreCharSet);
    }

    // Decodes an obfuscated string constant
    private static String decode(String s) {
        // XORs each character with a key chosen by its index modulo 5 from the five values below.
        // Applying the same transform twice gives back the input. The bound is checked before
        // every character except for a one-character input, where index 0 is processed without the
        // check.
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        boolean flag = i == 1;
        int k1 = ((flag) ? 0 : 1);
        do {
            if (k1 != 0) {
                if (j >= i) {
                    break;
                }
                k1 = 0;
            }
            int key;
            switch (j % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 116;
                    break;
            }
            ac[j] = (char) (ac[j] ^ key);
            j++;
            k1 = i != 0 ? 1 : 0;
        } while (true);
        return new String(ac);
    }
}
