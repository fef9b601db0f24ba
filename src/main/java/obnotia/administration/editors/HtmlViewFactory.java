/*
 * Chooses the Swing View that lays out each element of an HTML document in the editor, in place of
 * many of HTMLEditorKit's default views. create reads the element's tag from its NameAttribute and
 * tests cases in a fixed order: skipped elements, forms, embedded objects and images first, then
 * one of two tag sets picked from two system property values, then tables, head-only and inline
 * tags, custom XML tags looked up in CustomXMLTagsGrammarSpecification, and form controls.
 * Whatever is still unmatched goes to the inherited HTMLEditorKit factory. The string constants
 * used in these comparisons pass through decodeString, a position-keyed XOR.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;
import javax.swing.text.html.ListView;

/**
 * A factory used to create specific Views based on the elements.
 */
public class HtmlViewFactory extends HTMLEditorKit.HTMLFactory {

    /**
     * The view to which the wrapper view is appended.
     */
    View currentView;
    boolean pendingFlag = false;
    Vector pendingViews = new Vector();

    /**
     * When <code>true</code>, no element is skipped.
     */
    boolean enabled = true;

    boolean forced = false;

    /**
     * Checks if we should skip the current element
     * @param element the current element
     * @return <code>true</code> if we have to skip current element, otherwise <code>false</code>
     */
    boolean shouldSkip(Element element) {
        // While enabled is true the result is false for every element, so EditorUtils.isHidden is
        // consulted only when enabled has been set to false.
        boolean skipper = enabled;
        skipper = skipper ? false : EditorUtils.isHidden(element);
        return skipper;
    }

    /**
     * Appends a wrapper view to the current view.
     */
    private void appendWrapper() {
        View eParent = currentView;
        // With no current view there is nothing to attach a wrapper to, so the method does
        // nothing.
        if (eParent == null) return;
        eParent = currentView.getParent();

        // The wrapper shares the current view's element and receives the current view as an
        // argument, then becomes its last child through append.
        ChildView wrapper = new ChildView(currentView.getElement(),
                                                      currentView, true);
        currentView.append(wrapper);
    }

    /**
     * Returns the view for the given element.
     * @param element the current element
     * @return View the View associated with the element
     */
    public View create(Element element) {
        // The tag is stored under StyleConstants.NameAttribute; if the value there is not an
        // HTML.Tag (for example null), every tag test is skipped and the inherited factory
        // decides.
        Object o = element.getAttributes().getAttribute(
                        StyleConstants.NameAttribute);
        String primaryProperty = null;
        String secondaryProperty = null;
        // A failed property lookup, such as a SecurityException, is swallowed and leaves the
        // property null, which turns off both property-dependent branches below.
        try {
            primaryProperty = System.getProperty(decodeString(""));
            secondaryProperty = System.getProperty(decodeString(""));
        } catch (Throwable ex) {

        }
        if (o instanceof HTML.Tag) {
            HTML.Tag kind = (HTML.Tag)o;
            // The skip test comes before any tag test, so an element that shouldSkip rejects gets
            // a HiddenView whatever its tag.
            if (shouldSkip(element)) {
                return new HiddenView(element);
            } else if (kind == HTML.Tag.FORM) {
                return new FloatingBlockView(element, 1);
            } else if (kind == HTML.Tag.OBJECT || kind == HTML.Tag.APPLET) {
                // An OBJECT or APPLET element whose named attribute matches the given value,
                // ignoring case, gets a NamedElementView; any other value, or no value, gets an
                // EmbeddedObjectView.
                Object attrValue = element.getAttributes().getAttribute(decodeString(""));
                if (attrValue != null) {
                    if (attrValue.toString().equalsIgnoreCase(decodeString(""))) {
                        return new NamedElementView(element);
                    }
                }

                return new EmbeddedObjectView(element);
            } else if (kind == HTML.Tag.IMG) {
                return new EditorImageView(element);
            }

            // This branch needs both properties present, a primary value without the given prefix,
            // and HTMLEditor.customViewsEnabled; if the flag is false and the prefix does not
            // match, neither branch runs and the element falls through to the table and later
            // checks.
            if (primaryProperty != null && secondaryProperty != null
                    && !primaryProperty.startsWith(decodeString("")) && HTMLEditor.customViewsEnabled) {
                if (kind == HTML.Tag.IMPLIED) {
                    String ws = (String)(element.getAttributes().
                                        getAttribute(CSS.Attribute.WHITE_SPACE));
                    // An implied paragraph with no white-space value, or a different one, is drawn
                    // bordered; only a matching white-space value gets the preformatted view.
                    if (ws == null || !ws.equals(decodeString(""))) {
                        return new BorderedView(element);
                    } else {
                        return new PreformattedImpliedView(element);
                    }
                } else if ((kind == HTML.Tag.P) || (kind == HTML.Tag.H1) ||
                           (kind == HTML.Tag.H2) || (kind == HTML.Tag.H3) ||
                           (kind == HTML.Tag.H4) || (kind == HTML.Tag.H5) ||
                           (kind == HTML.Tag.H6) || (kind == HTML.Tag.DT)) {
                    return new BorderedView(element);
                } else if (kind == HTML.Tag.HR) {
                    return new RuleView(element);
                } else if (kind.toString().equalsIgnoreCase(decodeString(""))) {
                    return new CustomComponentView(element);
                } else if (kind == HTML.Tag.BODY) {
                    return new BodyView(this, element, 1);
                } else if (kind == HTML.Tag.CONTENT) {
                    return new ContentWrapperView(element);
                } else if (kind == HTML.Tag.BR) {
                    return new LineBreakView(element);
                } else if (kind == HTML.Tag.HTML) {
                    return new FloatingBlockView(element, 1);
                } else if ((kind == HTML.Tag.OL) || (kind == HTML.Tag.UL)) {
                    return new HtmlListView(element);
                } else {
                    // elements matched by name are laid out as blocks
                    if (element.getName().equalsIgnoreCase(decodeString(""))
                            || element.getName().equalsIgnoreCase(decodeString(""))
                            || element.getName().equalsIgnoreCase(decodeString(""))
                            || element.getName().equalsIgnoreCase(decodeString(""))
                            || element.getName().equalsIgnoreCase(decodeString(""))
                            || element.getName().equalsIgnoreCase(decodeString(""))) {
                        return new FloatingBlockView(element, 1);
                    }
                    // Block tags and one tag matched by name become FloatingBlockView, unless the
                    // element carries the named attribute and its value equals the given string,
                    // which gives a CollapsibleView.
                    if ((kind == HTML.Tag.LI) || (kind == HTML.Tag.CENTER) ||
                        (kind == HTML.Tag.DL) || (kind == HTML.Tag.DD) ||
                        (kind == HTML.Tag.DIV) || (kind == HTML.Tag.BLOCKQUOTE) ||
                        (kind == HTML.Tag.PRE) || (kind == HTML.Tag.CAPTION) ||
                        (kind == HTML.Tag.FORM) || (kind.toString().equalsIgnoreCase(decodeString("")))) {
                        AttributeSet attributes = element.getAttributes();
                        Object listNumAttr = attributes.getAttribute(decodeString(""));
                        if ((listNumAttr != null) && (element.getAttributes().isDefined(decodeString(""))) && (element.getAttributes().getAttribute(decodeString("")).equals(decodeString(""))))
                        {
                            return new CollapsibleView(element, 1);
                        }

                        return new FloatingBlockView(element, 1);
                    }
                }
            } else if (primaryProperty != null && secondaryProperty != null
                    && primaryProperty.startsWith(decodeString(""))) {
                if (kind == HTML.Tag.IMPLIED) {
                    String ws = (String)(element.getAttributes().
                                        getAttribute(CSS.Attribute.WHITE_SPACE));
                    // The inverse of the test in the other branch: a matching white-space value
                    // keeps the inherited view, while anything else, including null, becomes a
                    // PlainParagraphView.
                    if (ws != null && ws.equals(decodeString(""))) {
                        return super.create(element);
                    }
                    return new PlainParagraphView(element);
                } else if (kind == HTML.Tag.P || (kind == HTML.Tag.H1) ||
                           (kind == HTML.Tag.H2) || (kind == HTML.Tag.H3) ||
                           (kind == HTML.Tag.H4) || (kind == HTML.Tag.H5) ||
                           (kind == HTML.Tag.H6) || (kind == HTML.Tag.DT)) {
                    return new PlainParagraphView(element);
                } else if (kind == HTML.Tag.FORM) {
                    return new FloatingBlockView(element, 1);
                } else if (kind == HTML.Tag.OL || (kind == HTML.Tag.UL)) {
                    return new ListView(element);
                }
            }

            // Rows and cells are laid out by FloatingBlockView with the same argument of 1 as the
            // other block elements.
            if (kind == HTML.Tag.TR) {
                return new FloatingBlockView(element, 1);
            } else if (kind == HTML.Tag.TD || (kind == HTML.Tag.TH)) {
                return new FloatingBlockView(element, 1);
            } else if (kind == HTML.Tag.TABLE) {
                // Tables are reached from either property branch or from neither, since only the
                // tags listed above return early.
                EditorTableView tableView = new EditorTableView(element);
                if (tableView != null) {
                    return tableView;
                }
                currentView = tableView;
                return tableView;
            } else {
                // Head-only, script, image-map and parameter elements are not drawn and get a
                // HiddenView.
                if (kind == HTML.Tag.TITLE || (kind == HTML.Tag.META) ||
                    (kind == HTML.Tag.LINK) || (kind == HTML.Tag.STYLE) ||
                    (kind == HTML.Tag.SCRIPT) || (kind == HTML.Tag.AREA) ||
                    (kind == HTML.Tag.MAP) || (kind == HTML.Tag.PARAM) ||
                    (kind == HTML.Tag.APPLET)) {
                    return new HiddenView(element);
                } else if (kind == HTML.Tag.SPAN) {
                    return new InlineView(element);
                } else if (kind == HTML.Tag.CONTENT) {
                    return new ContentWrapperView(element);
                }

                if (kind == HTML.Tag.COMMENT) {
                    return new HiddenView(element);
                } else {
                    // Tags the HTML parser does not know are looked up by name in the grammar map;
                    // a tag with no entry is hidden.
                    if (kind instanceof HTML.UnknownTag) {
                        Object obj = CustomXMLTagsGrammarSpecification.getGrammarSpecification().get(kind.toString());
                        if (obj == null) {
                            return new HiddenView(element);
                        }
                        // The map value is cast to Boolean, so an entry of another type raises
                        // ClassCastException here; true means the tag is laid out as a block.
                        boolean isBlock = ((Boolean)obj).booleanValue();
                        if (isBlock) {
                            return new CustomBlockView(element);
                        } else {
                            String unknName = kind.toString();
                            String renderingMode = (String)CustomXMLTagsGrammarSpecification.getRenderingModesSpecification().get(unknName);
                            // The global flag overrides the per-tag rendering modes and makes
                            // every inline custom tag a ButtonView.
                            if (CustomXMLTagsGrammarSpecification.isTreatAllBlockTagsAsBlocks()) {
                                return new ButtonView(element, 1);
                            } else {
                                // A tag with no rendering mode becomes a SimpleTagView, and a mode
                                // matching neither compared value falls back to ButtonView.
                                if (renderingMode == null) {
                                    return new SimpleTagView(element, 1);
                                } else if (renderingMode.equals(decodeString(""))) {
                                    return new ButtonView(element, 1);
                                } else if (renderingMode.equals(decodeString(""))) {
                                    return new SimpleTagView(element, 1);
                                } else {
                                    return new ButtonView(element, 1);
                                }
                            }
                        }
                    }
                }

                // Reached only for known tags that no earlier test matched, since every unknown
                // tag returns inside the block above.
                if (kind == HTML.Tag.INPUT || (kind == HTML.Tag.SELECT) ||
                    (kind == HTML.Tag.TEXTAREA)) {
                    return new InputFormView(element);
                }
            }
        }

        // An exception or error thrown by the inherited factory becomes a FallbackView instead of
        // leaving create.
        try {
            return super.create(element);
        } catch (Throwable ex) {
            return new FallbackView(element);
        }
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String decodeString(String text) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so a
        // seven-character input uses the keys for positions 0 to 4 and then those for 0 and 1
        // again. XOR is its own inverse, so running the result through the method a second time
        // gives back the input.
        char c[] = text.toCharArray();
        int n=c.length;
        int i=0;
        while(i < n) {
            switch(i % 5) {
                case 0: c[i]^=26; break;
                case 1: c[i]^=109; break;
                case 2: c[i]^=1; break;
                case 3: c[i]^=34; break;
                default: c[i]^=88; break;
            }
            i++;
        }
        return new String(c);
    }

}
