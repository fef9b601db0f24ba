/*
 * Maps each element of an HTML document to the Swing View that draws it. create reads the
 * element's tag and runs it through a chain of checks: embedded objects and images first, then one
 * of two mode branches chosen from two system properties, then custom and unknown tags, head-only
 * and form tags, and finally the superclass. A TABLE element is stored in currentView, and a
 * ChildView for it is queued in pendingViews. A PendingViewsUpdater holding this factory is then
 * posted to the Swing event thread, so that work runs only after the current create pass returns.
 * Every tag, attribute and property name compared against is produced at run time by decrypt.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

/**
 * Any element that no branch claims still gets the kit's standard view through super.create.
 */
public class EditorHtmlFactory extends HTMLEditorKit.HTMLFactory {

    /**
     * Raw Vector of ChildView entries, one added for each TABLE created. It is left
     * package-visible, so classes in this package that are handed this factory, such as the
     * updater, can reach it.
     */
    @SuppressWarnings("rawtypes")
    Vector pendingViews;
    /**
     * Only the most recent table view is kept, because each TABLE element overwrites it.
     */
    View currentView;
    private final HTMLEditorKit owner;

    @SuppressWarnings("rawtypes")
    public EditorHtmlFactory(HTMLEditorKit owner) {
        this.owner = owner;

        // The queue starts empty and only create adds to it.
        pendingViews = new Vector();
    }

    private void reset() {
    }

    @SuppressWarnings("unchecked")
    public View create(Element elem) {
        // Known tags carry an HTML.Tag here and unrecognised ones an HTML.UnknownTag. Anything
        // that is not an HTML.Tag skips every check and goes straight to super.create.
        Object elementName = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);

        // If getProperty throws, for example a SecurityException, the values keep these initial
        // values. An unset property yields null, and a null in either value makes both mode
        // branches below skip.
        String p1 = "", p2 = "";
        try {
            p1 = System.getProperty(decrypt(""));
            p2 = System.getProperty(decrypt(""));
        } catch (Throwable mmm) {
        }

        if (elementName instanceof HTML.Tag) {
            HTML.Tag kind = (HTML.Tag) elementName;
            // OBJECT and APPLET are decided before the mode branches, so they render the same in
            // both modes. A NamedElementView is chosen only when the looked-up attribute matches,
            // ignoring case.
            if (kind == HTML.Tag.OBJECT || kind == HTML.Tag.APPLET) {
                Object oAttribute = elem.getAttributes().getAttribute(decrypt(""));
                if (oAttribute != null && oAttribute.toString().equalsIgnoreCase(decrypt(""))) {
                    return new NamedElementView(elem);
                }
                return new EmbeddedObjectView(elem);
            }
            if (kind == HTML.Tag.IMG) {
                return new EditorImageView(elem);
            }
            // The system properties read above select between the two rendering modes below.
            if (p1 != null && p2 != null && !HtmlCssStyleSheet.startsWithKnown(p1, decrypt(""))) {
                // IMPLIED elements wrap loose text. A matching CSS white-space value picks the
                // preformatted view, and any other value, including none, picks BorderedView.
                if (kind == HTML.Tag.IMPLIED) {
                    String whiteSpace = (String) elem.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
                    if (whiteSpace != null && whiteSpace.equals(decrypt(""))) {
                        return new PreformattedImpliedView(elem);
                    }
                    return new BorderedView(elem);
                }
                if (kind == HTML.Tag.P || kind == HTML.Tag.H1 || kind == HTML.Tag.H2 || kind == HTML.Tag.H3
                        || kind == HTML.Tag.H4 || kind == HTML.Tag.H5 || kind == HTML.Tag.H6 || kind == HTML.Tag.DT) {
                    return new BorderedView(elem);
                }
                if (kind == HTML.Tag.BR) {
                    return new LineBreakView(elem);
                }
                // A tag matching the decrypted name, or a frame tag, gets a component view only
                // when SRC is defined. Without SRC it falls through to the later checks.
                if ((kind.toString().equalsIgnoreCase(decrypt("")) || isFrame(kind)) && elem.getAttributes().isDefined(HTML.Attribute.SRC)) {
                    return new CustomComponentView(elem);
                }
                if (kind == HTML.Tag.BODY) {
                    return new BodyView(this, elem, View.Y_AXIS);
                }
                if (kind == HTML.Tag.HTML) {
                    return new FloatingBlockView(elem, View.Y_AXIS);
                }
                // This compares the element's name string, not its tag object, against six
                // decrypted names.
                if (elem.getName().equalsIgnoreCase(decrypt(""))
                        || elem.getName().equalsIgnoreCase(decrypt(""))
                        || elem.getName().equalsIgnoreCase(decrypt(""))
                        || elem.getName().equalsIgnoreCase(decrypt(""))
                        || elem.getName().equalsIgnoreCase(decrypt(""))
                        || elem.getName().equalsIgnoreCase(decrypt(""))) {
                    return new FloatingBlockView(elem, View.Y_AXIS);
                }
                if (kind == HTML.Tag.TR) {
                    return new FloatingBlockView(elem, View.Y_AXIS);
                }
                if (kind == HTML.Tag.TD || kind == HTML.Tag.TH) {
                    return new FloatingBlockView(elem, View.Y_AXIS);
                }
                if (kind == HTML.Tag.OL || kind == HTML.Tag.UL) {
                    return new HtmlListView(elem);
                }
                if (kind == HTML.Tag.TABLE) {
                    // This mode passes false to the two-argument constructor, while the other mode
                    // uses the one-argument form.
                    currentView = new EditorTableView(elem, false);
                    // the table's overlay of cell bounds and selected cells, appended once the rows are built
                    pendingViews.addElement(new ChildView(elem, currentView, true));
                    // Each table posts its own updater, so two tables built in one pass schedule
                    // two runs.
                    SwingUtilities.invokeLater(new PendingViewsUpdater(this));
                    return currentView;
                }
                if (kind == HTML.Tag.LI || kind == HTML.Tag.CENTER || kind == HTML.Tag.DL || kind == HTML.Tag.DD
                        || kind == HTML.Tag.DIV || kind == HTML.Tag.BLOCKQUOTE || kind == HTML.Tag.PRE
                        || kind == HTML.Tag.FORM || kind.toString().equalsIgnoreCase(decrypt(""))) {
                    return new FloatingBlockView(elem, View.Y_AXIS);
                }
                if (kind == HTML.Tag.A) {
                    // An A element whose CSS display does not match, or is absent, falls through
                    // to the hidden and form checks and then to super.create.
                    if (EditorUtils.getCssAttribute(elem, CSS.Attribute.DISPLAY) != null
                            && EditorUtils.getCssAttribute(elem, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(decrypt(""))) {
                        return new BorderedView(elem);
                    }
                }
            } else if (p1 != null && p2 != null && HtmlCssStyleSheet.startsWithKnown(p1, decrypt(""))) {
                if (kind == HTML.Tag.TABLE) {
                    EditorTableView tableView = new EditorTableView(elem);
                    currentView = tableView;
                    ChildView entry = new ChildView(currentView.getElement(), currentView, true);
                    pendingViews.addElement(entry);
                    SwingUtilities.invokeLater(new PendingViewsUpdater(this));
                    return tableView;
                }
                if (kind == HTML.Tag.IMPLIED) {
                    String whiteSpace = (String) elem.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
                    if (whiteSpace != null && whiteSpace.equals(decrypt(""))) {
                        // A matching white-space value defers to the kit's standard paragraph view
                        // instead of PlainParagraphView.
                        return super.create(elem);
                    }
                    return new PlainParagraphView(elem);
                }
                if (kind == HTML.Tag.P || kind == HTML.Tag.H1 || kind == HTML.Tag.H2 || kind == HTML.Tag.H3
                        || kind == HTML.Tag.H4 || kind == HTML.Tag.H5 || kind == HTML.Tag.H6 || kind == HTML.Tag.DT) {
                    return new PlainParagraphView(elem);
                }
            }
            if (kind instanceof HTML.UnknownTag) {
                // The grammar map must hold a Boolean for the tag, because the cast below is
                // outside any try. A missing entry means the tag is not registered, and it is
                // hidden.
                Object isCustomElement = CustomXMLTagsGrammarSpecification.getGrammarSpecification().get(kind.toString());
                if (isCustomElement == null) {
                    return new HiddenView(elem);
                }
                if (((Boolean) isCustomElement).booleanValue()) {
                    return new CustomBlockView(elem);
                }
                String displayType = (String) CustomXMLTagsGrammarSpecification.getRenderingModesSpecification().get(kind.toString());
                // When this flag is set, every registered non-block tag becomes a ButtonView.
                // Otherwise a null rendering mode gives SimpleTagView, and every other mode,
                // matching or not, also gives ButtonView.
                if (CustomXMLTagsGrammarSpecification.isTreatAllBlockTagsAsBlocks()) {
                    return new ButtonView(elem, View.Y_AXIS);
                }
                if (displayType == null) {
                    return new SimpleTagView(elem, View.Y_AXIS);
                }
                if (displayType.equals(decrypt("")) || displayType.equals(decrypt(""))) {
                    return new ButtonView(elem, View.Y_AXIS);
                }
                return new ButtonView(elem, View.Y_AXIS);
            }
            if (kind == HTML.Tag.SPAN) {
                // SPAN is drawn as plain inline text with no extra decoration.
                return new InlineView(elem);
            } else if (kind == HTML.Tag.TITLE || kind == HTML.Tag.META || kind == HTML.Tag.LINK || kind == HTML.Tag.STYLE
                    || kind == HTML.Tag.SCRIPT || kind == HTML.Tag.AREA || kind == HTML.Tag.MAP || kind == HTML.Tag.PARAM
                    || kind == HTML.Tag.APPLET || kind == HTML.Tag.COMMENT) {
                return new HiddenView(elem);
            } else if (kind == HTML.Tag.INPUT || kind == HTML.Tag.SELECT || kind == HTML.Tag.TEXTAREA) {
                return new InputFormView(elem);
            } else if (kind == HTML.Tag.CONTENT) {
                return new ContentWrapperView(elem);
            } else if (kind == HTML.Tag.HR) {
                return new RuleView(elem);
            }
        }
        // Any exception or error from the standard factory is caught and replaced by a
        // FallbackView, so this final step never propagates a failure.
        try {
            return super.create(elem);
        } catch (Throwable notImportant) {
            return new FallbackView(elem);
        }
    }

    /** FRAME, or a tag the HTML grammar does not know (as IFRAME) that is no registered custom tag. */
    private static boolean isFrame(HTML.Tag kind) {
        return kind == HTML.Tag.FRAME || (kind instanceof HTML.UnknownTag
                && CustomXMLTagsGrammarSpecification.getGrammarSpecification().get(kind.toString()) == null);
    }

	/**
	 * Each character is XORed with one of five key characters, picked by its index mod 5. For
	 * example, index 7 gives 7 % 5 = 2, so that character is XORed with '|'. XOR with the same key
	 * undoes itself, so applying the method twice returns the input, and the output always has the
	 * input's length.
	 */
	private static String decrypt(final String msg) {
		final char[] chars = msg.toCharArray();
		for(int i=0; i < chars.length; i++){
			// The default case covers the index values where i % 5 is 4.
			switch(i%5){
			case 0:
				chars[i]^='m';
				break;
			case 1:
				chars[i]^='S';
				break;
			case 2:
				chars[i]^='|';
				break;
			case 3:
				chars[i]^='1';
				break;
			default:
				chars[i]^='H';
			}
		}
		return new String(chars);
	}
}
