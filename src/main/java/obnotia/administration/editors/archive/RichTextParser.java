/*
 * Walks DOM nodes handed to it through visit and exit and works in one of two modes: built with a
 * Section it copies attribute pairs from matching nodes into that section's attribute table, and
 * built with a DocumentModel it fills the model's named items, styles, images, name index, title,
 * section lists and language. visit pushes each accepted node onto nodeStack and calls enter,
 * which sets context flags and appends formatting fragments to the shared text field. exit pops
 * the node and, when certain nodes close, stores the collected text under keys built from
 * currentKey, nameSuffix and currentSuffix, then clears the matching flags. The flags are set in
 * enter and cleared only in exit, so the stored text depends on visit and exit calls arriving in
 * properly nested order over a single traversal. The helpers readSpacing, readWidth, appendTwips
 * and appendColor turn numeric and color attributes into text fragments, and every tag and
 * attribute name is produced by unscramble.
 */
package obnotia.administration.editors.archive;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Stack;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A node visitor that collects text, style and section data from the visited
 * nodes into a <code>DocumentModel</code> or a <code>Section</code>.
 */
public class RichTextParser implements NodeVisitor
{
    // <editor-fold defaultstate="collapsed" desc="Instance Fields">
    Hashtable valueMap = new Hashtable();
    /**
     * The section that receives attributes when parsing a section list.
     */
    Section target;
    /**
     * The model to parse into.
     */
    DocumentModel context;
    /**
     * The buffer returned by {@link #getName()}.
     */
    StringBuffer buffer = new StringBuffer();
    /**
     * When set, name index keys are stored with a prefix.
     */
    boolean prefixed = false;
    /**
     * The nodes that have been visited and not yet exited.
     */
    Stack nodeStack = new Stack();
    boolean ignoreText = false;
    /**
     * When set, some formatting fragments are not appended.
     */
    boolean suppressed = false;
    /**
     * Flags such as inElement, inBlock, inLink, inItem, inCaption and inSpan are set by enter when
     * a matching node opens and are cleared by exit when it closes; later branches of enter test
     * them, so a fragment is only added inside the right parent context.
     */
    boolean inBody = false;
    boolean inList = false;
    boolean inItem = false;
    boolean inCaption = false;
    boolean inRow = false;
    boolean inCell = false;
    boolean inHeader = false;
    boolean inElement = false;
    boolean inBlock = false;
    boolean inLink = false;
    boolean inRoot = false;
    boolean inQuote = false;
    boolean inSpan = false;
    boolean inParagraph = false;
    /**
     * The first part of a style key.
     */
    String keyPrefix = "";
    /**
     * The second part of a style key.
     */
    String keySuffix = "";
    /**
     * The key under which the current text is stored.
     */
    String currentKey = "";
    /**
     * A secondary key under which the current text is stored as well.
     */
    String currentSuffix = "";
    /**
     * Reset to an empty string whenever an item opens or closes; enter copies it into text, so the
     * item's text starts with nothing carried over from the surrounding element.
     */
    String pendingText = "";
    /**
     * The text saved while an item is being parsed.
     */
    String savedText = "";
    /**
     * The text collected for a caption.
     */
    String captionText = "";
    String fontName = "";
    /**
     * The text being built for the current element.
     */
    String text = "";
    String fontFamily = "";
    String colorValue = "";
    String alignValue = "";
    String styleValue = "";
    String fillValue = unscramble("");
    String lastValue = "";
    Stack sizeStack = new Stack();
    String alignText = "";
    /**
     * A suffix appended to the current key inside a span.
     */
    String nameSuffix = "";
    /**
     * The text saved while a span is being parsed.
     */
    String savedBuffer = "";
    int depth = 0;
    int index = 0;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">

    /**
     * Creates a new <code>RichTextParser</code> with a target model to parse into.
     *
     * @param context     the target model for parsing.
     */
    public RichTextParser(DocumentModel context)
    {
        // Only context is set and target stays null, so enter skips the section-mode branch and
        // writes into the model.
        this.context = context;
    }

    /**
     * Creates a new <code>RichTextParser</code> with a target section to parse into.
     *
     * @param section     the target section to parse into.
     */
    public RichTextParser(Section section)
    {
        // Only target is set and context stays null, so exit does nothing beyond popping the stack
        // and enter handles only the attribute nodes of section mode.
        target = section;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Property Accessors">
    /**
     * Sets the prefixed flag.
     *
     * @param state <code>true</code> if name index keys are to be prefixed; <code>false</code> otherwise.
     */
    public void setPrefixed(boolean state)
    {
        // Read only by the section-declaration branch of enter, where it decides whether the name
        // index key gets a fixed prefix in front of the section name.
        prefixed = state;
    }

    /**
     * Gets the content of the buffer.
     *
     * @return  the buffer as a string.
     */
    public String getName()
    {
        return buffer.toString();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Action Dispatchers">

    /**
     * Visits a node for parsing its content.
     *
     * @param node     the node to parse.
     */
    public void visit(Node node)
    {
        // A rejected node is neither pushed nor entered; exit applies the same test, so rejected
        // nodes never unbalance nodeStack.
        if (!accepts(node))
        {
            return;
        }
        // The node is pushed before enter runs, so the stack holds every accepted node that is
        // open at the moment enter executes.
        nodeStack.push(node);
        enter(node);
    }

    /**
     * Exits a node that has been visited previously.
     *
     * @param node    the node to leave.
     */
    public void exit(Node node)
    {
        if (!accepts(node))
        {
            return;
        }
        // An exit without a matching visit returns here instead of letting Stack.pop throw
        // EmptyStackException.
        if (nodeStack.isEmpty())
        {
            return;
        }
        nodeStack.pop();
        // In section mode all the work happens in enter, so after popping there is nothing left to
        // store.
        if (context == null)
        {
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            if (node.getAttributes().getNamedItem(unscramble("")) != null)
            {
                if (currentKey.equals(unscramble("")))
                {
                }
                // Stores the text collected since the element opened under its key; this only
                // happens when the closing element carries the key attribute, and otherwise the
                // text stays in place.
                context.getNamedItems().put(currentKey, text);
                if (!currentSuffix.equals(""))
                {
                    // When the element named a secondary key, the same text is stored a second
                    // time under that key with a fixed prefix, so one element can fill two
                    // entries.
                    context.getNamedItems().put(
                        unscramble("") + currentSuffix, text);
                }
                // Clears the per-element state so that the next keyed element starts with no key,
                // no text and no pending span.
                currentKey = "";
                text = "";
                currentSuffix = "";
                nameSuffix = "";
                savedBuffer = "";
                inSpan = false;
            }
            // Cleared whether or not the key attribute was present, which stops element-only
            // branches of enter from applying after this node closes.
            inElement = false;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // A closing block stores its text under one fixed name instead of currentKey and
            // clears both inElement and inBlock, which enter set together.
            context.getNamedItems().put(unscramble(""), text);
            text = "";
            inElement = false;
            inBlock = false;
        }
        if (node.getNodeName().equals(unscramble("")) && inLink)
        {
            // Inside a link, the text collected since the link opened is stored as a style whose
            // key joins keyPrefix and keySuffix; for example, a prefix of "p" and a suffix of "x"
            // give the key "px".
            context.getStyles().put(
                keyPrefix + keySuffix + "", text);
            text = "";
        }
        if (node.getNodeName().equals(unscramble("")) && inLink)
        {
            // Leaving the link drops its text and clears inLink, so style-only branches of enter
            // stop matching.
            text = "";
            inLink = false;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // An item's text is appended to any value already stored under currentKey plus
            // nameSuffix plus a fixed suffix, so several items under one key concatenate; for
            // example, an existing "a" followed by an item text "b" gives "ab".
            inItem = false;
            Object object = context.getNamedItems().get(
                currentKey + nameSuffix + unscramble(""));
            if (object != null)
            {
                String string =
                    ((String) context.getNamedItems().get(
                    currentKey + nameSuffix + unscramble(""))) + text;
                context.getNamedItems().put(
                    currentKey + nameSuffix + unscramble(""), string);
            }
            else
            {
                context.getNamedItems().put(
                    currentKey + nameSuffix + unscramble(""), text);
            }
            // Restores the element text that enter saved when the item opened, so text written
            // after the item continues the element's own text instead of the item's.
            pendingText = "";
            text = savedText;
            savedText = "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // Caption text is built only by the caption branches of enter, which write to
            // captionText instead of text; it is merged here in the same append-or-create way as
            // item text, and nothing is stored when it is empty.
            inCaption = false;
            if (!captionText.equals(""))
            {
                Object object =
                    context.getNamedItems().get(
                    currentKey + nameSuffix + unscramble(""));
                if (object != null)
                {
                    String string =
                        (String) context.getNamedItems().get(
                        currentKey + nameSuffix + unscramble(""))
                        + captionText;
                    context.getNamedItems().put(
                        currentKey + nameSuffix + unscramble(""), string);
                }
                else
                {
                    context.getNamedItems().put(
                        currentKey + nameSuffix + unscramble(""), captionText);
                }
            }
            // Reset so the next caption starts with nothing carried over.
            captionText = "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // Closing these nodes only clears their flags and returns early, so none of the checks
            // below them run.
            inCell = false;
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            inRow = false;
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            inQuote = false;
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            inList = false;
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            inRoot = false;
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // Swaps the two buffers: savedBuffer held the element text from before the span and
            // text holds the span's own text; for example, with "ab" saved and "cd" in the span,
            // "cd" is stored under currentKey plus nameSuffix and text goes back to "ab".
            String string = savedBuffer;
            savedBuffer = text;
            text = string;
            context.getNamedItems().put(
                currentKey + nameSuffix, savedBuffer);
            // The span suffix and saved text are cleared so a later span or element close does not
            // reuse them.
            savedBuffer = "";
            nameSuffix = "";
            inSpan = false;
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // Same buffer swap as the span branch above: the span's text is stored under
            // currentKey plus nameSuffix, and the text from before the span is restored.
            String string = savedBuffer;
            savedBuffer = text;
            text = string;
            context.getNamedItems().put(
                currentKey + nameSuffix, savedBuffer);
            savedBuffer = "";
            nameSuffix = "";
            inSpan = false;
            text = string;
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // This is the last check and does not return, so it runs only when no earlier branch
            // has returned.
            inParagraph = false;
        }
    }

    /**
     * Enters a node after it has been visited.
     *
     * @param node     the node to work on.
     */
    public void enter(Node node)
    {
        node.getNodeName();
        if (target != null)
        {
            // In section mode only one node name with one required attribute is used, and every
            // other node is ignored.
            if (!node.getNodeName().equals(unscramble("")))
            {
                return;
            }
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            String namespace =
                node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            String snode = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            if (snode != null)
            {
                // One attribute value becomes the key and another becomes the value in the target
                // section's attribute table, and the pair is skipped when the value is null.
                target.getAttributes().put(namespace, snode);
            }
            return;
        }
        // When neither target nor context is set, the parser ignores every node.
        if (context == null)
        {
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            String section =
                node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            String first = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            String last = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            if (first != null)
            {
                // The label is indexed under the section name, with a fixed prefix added in front
                // of the key when setPrefixed(true) was called.
                if (prefixed)
                {
                    context.getNameIndex().put(
                        unscramble("") + section,
                        first);
                }
                else
                {
                    context.getNameIndex().put(
                        section, first);
                }
            }
            // The three endsWith tests below are separate ifs, so a single declaration can set the
            // title and also be added to one or both section lists, depending on how its third
            // attribute ends.
            if (last != null && last.endsWith(unscramble("")) && context != null)
            {
                context.title = section;
            }
            if (last != null && last.endsWith(unscramble("")) && context != null)
            {
                // Each match builds a new Section holding the name and label, so the same
                // declaration added to both lists produces two distinct Section objects.
                Section section1 = new Section();
                section1.name = section;
                section1.label = first;
                context.sections.addElement(section1);
            }
            if (last != null && last.endsWith(unscramble("")) && context != null)
            {
                Section section1 = new Section();
                section1.name = section;
                section1.label = first;
                context.titledSections.addElement(section1);
            }
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // Opening an element always clears text; when the key attribute is missing, currentKey
            // keeps whatever value it had before, because exit clears it only when a keyed element
            // closes.
            inElement = true;
            text = "";
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            currentKey = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // A block also sets inElement, so the element-only branches below apply inside it;
            // text is not reset here.
            inBlock = true;
            inElement = true;
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            // The secondary key is read only inside an element, and exit uses it to store the text
            // a second time.
            currentSuffix = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // Opening a link starts fresh text for the style; keyPrefix is replaced only when the
            // attribute is present, and keySuffix keeps its previous value until a suffix node
            // inside the link sets it.
            inLink = true;
            text = "";
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            keyPrefix =
                node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inLink)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            keySuffix = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inLink)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            String string =
                node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            // The attribute value is mapped to a replacement through this case-insensitive chain;
            // a value that matches none of the cases is appended as it stands.
            if (string.equalsIgnoreCase(unscramble("")))
            {
                string = unscramble("");
            }
            else if (string.equalsIgnoreCase(unscramble("")))
            {
                string = unscramble("");
            }
            else if (string.equalsIgnoreCase(unscramble("")))
            {
                string = unscramble("");
            }
            else if (string.equalsIgnoreCase(unscramble("")))
            {
                string = unscramble("");
            }
            else if (string.equalsIgnoreCase(unscramble("")))
            {
                string = unscramble("");
            }
            else if (string.equalsIgnoreCase(unscramble("")))
            {
                string = unscramble("");
                // the value may be replaced by one found on a sibling node
                NodeList nodeList =
                    node.getParentNode().getChildNodes();
                // Every child of the parent, this node included, is scanned with no break, so when
                // several siblings match, the last one decides the value.
                for (int k = 0; k < nodeList.getLength(); k++)
                {
                    Node rowNode = nodeList.item(k);
                    if (rowNode.getNodeName().equals(unscramble(""))
                        && rowNode.getAttributes().getNamedItem(unscramble("")) != null
                        && rowNode.getAttributes().getNamedItem(unscramble(""))
                            .getNodeValue().equals(""))
                    {
                        string = unscramble("");
                    }
                    else if (rowNode.getNodeName().equals(unscramble(""))
                        && rowNode.getAttributes().getNamedItem(unscramble("")) != null
                        && rowNode.getAttributes().getNamedItem(unscramble(""))
                            .getNodeValue().equals(""))
                    {
                        string = unscramble("");
                    }
                }
            }
            // The chosen value is wrapped in fixed text and added to the style text that exit
            // stores.
            text += unscramble("") +
                    string + "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inLink)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            String string =
                node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            Node parent =
                node.getParentNode();
            // The image value is stored in the model's image table keyed by an attribute of the
            // parent node, and nothing is stored when the parent lacks that attribute.
            Node node4 = parent.getAttributes().getNamedItem(unscramble(""));
            if (node4 != null)
            {
                context.getImages().put(
                    parent.getAttributes().getNamedItem(unscramble("")).getNodeValue(),
                    string);
            }
            return;
        }
        // When the attribute is present and equals either of two values, ignoring case, the
        // fragment is skipped; when it is absent or holds any other value, the fixed fragment is
        // appended.
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) != null)
            {
                if (node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equalsIgnoreCase(""))
                {
                    return;
                }
                if (node.getAttributes().getNamedItem(unscramble("")) != null
                    && node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equalsIgnoreCase(
                    unscramble("")))
                {
                    return;
                }
            }
            text += unscramble("");
            return;
        }
        // Works the same way as the branch above, but with a different fixed fragment.
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) != null)
            {
                if (node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equalsIgnoreCase(""))
                {
                    return;
                }
                if (node.getAttributes().getNamedItem(unscramble("")) != null
                    && node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equalsIgnoreCase(
                    unscramble("")))
                {
                    return;
                }
            }
            text += unscramble("");
            return;
        }
        // Same presence-and-value test as above; in addition, nothing is appended while suppressed
        // is set.
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) != null)
            {
                if (node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equalsIgnoreCase(""))
                {
                    return;
                }
                if (node.getAttributes().getNamedItem(unscramble("")) != null
                    && node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equalsIgnoreCase(
                    unscramble("")))
                {
                    return;
                }
            }
            if (suppressed)
            {
                return;
            }
            text += unscramble("");
            return;
        }
        // Same pattern as the branch above, again respecting suppressed.
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) != null)
            {
                if (node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equalsIgnoreCase(""))
                {
                    return;
                }
                if (node.getAttributes().getNamedItem(unscramble("")) != null
                    && node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equalsIgnoreCase(
                    unscramble("")))
                {
                    return;
                }
            }
            if (suppressed)
            {
                return;
            }
            text += unscramble("");
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            Node attr =
                node.getAttributes().getNamedItem(unscramble(""));
            if (attr == null)
            {
                return;
            }
            // The attribute value picks one of two fixed prefixes, and in both cases the raw
            // attribute value follows.
            if (node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equalsIgnoreCase(
                unscramble("")))
            {
                text += unscramble("")
                        + node.getAttributes().getNamedItem(unscramble("")).getNodeValue() + "";
                return;
            }
            text += unscramble("")
                    + node.getAttributes().getNamedItem(unscramble("")).getNodeValue() + "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            if (suppressed)
            {
                return;
            }
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            // Only two specific attribute values produce a fragment; any other value, or a missing
            // attribute, adds nothing.
            if (node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
            {
                text += unscramble("");
                return;
            }
            if (!node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
            {
                return;
            }
            text += unscramble("");
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            // Appends the attribute value unchanged, wrapped in fixed text.
            text += unscramble("")
                    + node.getAttributes().getNamedItem(unscramble("")).getNodeValue() + "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            text += unscramble("");
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) != null)
            {
                // Appends the attribute value when present; then, only inside a block, the same
                // node also sets the model's language.
                text += unscramble("")
                        + node.getAttributes().getNamedItem(unscramble("")).getNodeValue() + "";
            }
            if (!node.getNodeName().equals(unscramble("")))
            {
                return;
            }
            if (!inBlock || node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            context.language = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            try
            {
                // The value is counted in half-units and halved before output; for example, "24"
                // becomes 12.0. An unparsable value is ignored and nothing is appended.
                float rtfstuff =
                    Float.parseFloat(
                    node.getAttributes().getNamedItem(
                    unscramble("")).getNodeValue());
                text += unscramble("")
                        + (rtfstuff / 2.0F) + unscramble("");
            }
            catch (Throwable modifier8)
            {
            }
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            // The first matching value among three picks a fixed fragment; failing those, a fourth
            // value is tested, and any other value adds nothing.
            if (node.getAttributes().getNamedItem(unscramble("")) != null
                && node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
            {
                text += unscramble("");
                return;
            }
            if (node.getAttributes().getNamedItem(unscramble("")) != null
                && node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
            {
                text += unscramble("");
                return;
            }
            if (node.getAttributes().getNamedItem(unscramble("")) != null
                && node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
            {
                text += unscramble("");
                return;
            }
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            if (!node.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
            {
                return;
            }
            text += unscramble("");
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            // Inside an element this node's size attributes go through appendTwips.
            appendTwips(node);
            return;
        }
        // This check does not need inElement, so outside a link the node is converted even when no
        // element is open.
        if (node.getNodeName().equals(unscramble("")) && !inLink)
        {
            appendTwips(node);
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            // A caption starts with empty captionText; the caption branches further down fill it.
            inCaption = true;
            captionText = "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            inItem = true;
            // The current element text is saved and text is emptied, so the item collects its own
            // text; exit appends that text to the item key and puts the saved text back.
            savedText = text;
            pendingText = "";
            text = pendingText;
            return;
        }
        // These nested flags are recognized only inside their required parents; for example, the
        // cell flag is set only inside an item within an element.
        if (node.getNodeName().equals(unscramble("")) && inItem && inElement)
        {
            inCell = true;
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            inList = true;
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inList && inElement)
        {
            inRoot = true;
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inCaption && inElement)
        {
            inRow = true;
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inItem && inElement)
        {
            inQuote = true;
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inElement)
        {
            // Opening a span saves the element text in savedBuffer and empties text; nameSuffix
            // becomes the attribute value, or stays empty when the attribute is missing, and exit
            // uses it to build the key for the span's text.
            inSpan = true;
            nameSuffix = "";
            savedBuffer = "";
            if (node.getAttributes().getNamedItem(unscramble("")) != null)
            {
                nameSuffix = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            }
            savedBuffer = text;
            text = "";
            return;
        }
        // Color nodes are converted only inside an item or a list within an element, or inside a
        // caption as in the next branch.
        if (node.getNodeName().equals(unscramble("")) && (inItem || inList) && inElement)
        {
            appendColor(node);
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inCaption && inElement)
        {
            appendColor(node);
            return;
        }
        // Spacing nodes add readSpacing output, and an empty result leaves only the fixed wrapper
        // text.
        if (node.getNodeName().equals(unscramble("")) && inItem && inElement)
        {
            text += unscramble("") +
                    readSpacing(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inCaption && inElement)
        {
            text += unscramble("") +
                    readSpacing(node) + "";
            return;
        }
        // Width nodes are converted only inside a cell of an item or a root of a list; the four
        // branches differ only in the fixed fragment that prefixes readWidth.
        if (node.getNodeName().equals(unscramble(""))
            && ((inItem && inCell) || (inList && inRoot)) && inElement)
        {
            text += unscramble("") + readWidth(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble(""))
            && ((inItem && inCell) || (inList && inRoot)) && inElement)
        {
            text += unscramble("") + readWidth(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble(""))
            && ((inItem && inCell) || (inList && inRoot)) && inElement)
        {
            text += unscramble("") + readWidth(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble(""))
            && ((inItem && inCell) || (inList && inRoot)) && inElement)
        {
            text += unscramble("") + readWidth(node) + "";
            return;
        }
        // These four spacing branches need a quote inside an item, and each uses its own fixed
        // prefix.
        if (node.getNodeName().equals(unscramble("")) && inItem && inQuote && inElement)
        {
            text += unscramble("") + readSpacing(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inItem && inQuote && inElement)
        {
            text += unscramble("") + readSpacing(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inItem && inQuote && inElement)
        {
            text += unscramble("") + readSpacing(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")) && inItem && inQuote && inElement)
        {
            text += unscramble("") + readSpacing(node) + "";
            return;
        }
        // These width branches need a row inside a caption or a root inside a list.
        if (node.getNodeName().equals(unscramble(""))
            && ((inRow && inCaption) || (inList && inRoot)) && inElement)
        {
            text += unscramble("") + readWidth(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble(""))
            && ((inRow && inCaption) || (inList && inRoot)) && inElement)
        {
            text += unscramble("") + readWidth(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble(""))
            && ((inRow && inCaption) || (inList && inRoot)) && inElement)
        {
            text += unscramble("") + readWidth(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble(""))
            && ((inRow && inCaption) || (inList && inRoot)) && inElement)
        {
            text += unscramble("") + readWidth(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble(""))
            && ((inRow && inCaption) || (inList && inRoot)) && inElement)
        {
            // These caption branches write two readWidth fragments of the same node to captionText
            // instead of text, so the result reaches the model only when the caption closes.
            captionText += unscramble("") + readWidth(node) + "";
            captionText += unscramble("") + readWidth(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble(""))
            && ((inRow && inCaption) || (inList && inRoot)) && inElement)
        {
            captionText += unscramble("") + readWidth(node) + "";
            captionText += unscramble("") + readWidth(node) + "";
            return;
        }
        if (node.getNodeName().equals(unscramble("")))
        {
            inParagraph = true;
            return;
        }
        // Any node name not handled above ends processing here.
        if (!node.getNodeName().equals(unscramble("")))
        {
            return;
        }
        // The language is taken from this node only while a paragraph is open.
        if (inParagraph)
        {
            if (node.getAttributes().getNamedItem(unscramble("")) == null)
            {
                return;
            }
            String attr = node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
            context.language = attr;
        }
    }

    /**
     * Appends up to three size fragments given in twentieths to the current text.
     *
     * @param node     the node to read the sizes from.
     */
    private void appendTwips(Node node)
    {
        // Each of three optional attributes is divided by 20 before output; for example, "240"
        // becomes 12.0. A parse failure skips only that attribute, and the other two are still
        // tried.
        if (node.getAttributes().getNamedItem(unscramble("")) != null)
        {
            try
            {
                float f = Float.parseFloat(
                    node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
                text += unscramble("")
                        + (f / 20.0F) + unscramble("");
            }
            catch (Throwable value3)
            {
            }
        }
        if (node.getAttributes().getNamedItem(unscramble("")) != null)
        {
            try
            {
                float f = Float.parseFloat(
                    node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
                text += unscramble("")
                        + (f / 20.0F) + unscramble("");
            }
            catch (Throwable value4)
            {
            }
        }
        // When the third attribute is missing, the first two fragments stay as appended.
        if (node.getAttributes().getNamedItem(unscramble("")) == null)
        {
            return;
        }
        try
        {
            float f = Float.parseFloat(
                node.getAttributes().getNamedItem(unscramble("")).getNodeValue());
            text += unscramble("")
                    + (f / 20.0F) + unscramble("");
        }
        catch (Throwable value5)
        {
        }
    }

    /**
     * Appends the color fragment described by the attributes of the node to the current text.
     *
     * @param node     the node to read the color from.
     */
    private void appendColor(Node node)
    {
        String alpha = "";
        String colorText = "";
        String fallbackColor = "";
        // The alpha value comes from the attribute text after its first three characters, read as
        // a percentage; for example, a remainder of "50" gives "0.5". A parse failure leaves alpha
        // empty.
        if (node.getAttributes().getNamedItem(unscramble("")) != null
            && node.getAttributes().getNamedItem(unscramble("")).getNodeValue().startsWith(unscramble("")))
        {
            try
            {
                float f =
                    Float.parseFloat(
                    node.getAttributes().getNamedItem(
                    unscramble("")).getNodeValue().substring(
                    3));
                alpha =
                    new StringBuffer().append(
                    f / 100.0F).append(
                    "").toString();
            }
            catch (Throwable value7)
            {
            }
        }
        if (node.getAttributes().getNamedItem(unscramble("")) != null)
        {
            colorText =
                node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
        }
        if (node.getAttributes().getNamedItem(unscramble("")) != null)
        {
            fallbackColor =
                node.getAttributes().getNamedItem(unscramble("")).getNodeValue();
        }
        // The primary color is parsed first, and the fallback attribute replaces it when the
        // primary text is empty or equals one special value.
        Color color =
            parseColor(colorText);
        if (colorText.equals(unscramble("")) || colorText.equals(""))
        {
            color =
                parseColor(fallbackColor);
        }
        // Output precedence: a parsed color with alpha gives a fragment of its red, green and blue
        // components plus alpha; otherwise the primary text is used as written; otherwise the
        // fallback text; otherwise nothing is appended.
        if (!alpha.equals("") && color != null)
        {
            text +=
                    unscramble("")
                    + color.getRed() +
                    "" +
                    color.getGreen() +
                    "" +
                    color.getBlue() +
                    "" +
                    alpha + unscramble("");
        }
        else if (!colorText.equals(unscramble("")) && !colorText.equals(""))
        {
            text += unscramble("") +
                    colorText + "";
        }
        else if (!fallbackColor.equals(unscramble("")))
        {
            text += unscramble("") +
                    fallbackColor + "";
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Instance Methods">
    
    // <editor-fold defaultstate="collapsed" desc="Aggregation Parsing">
    /**
     * Parses the value of a color attribute into an RGB color value.
     *
     * @param colorString    the string data representing a color attribute.
     * @return the decoded color, or <code>null</code> if it cannot be decoded.
     */
    public Color parseColor(String colorString)
    {
        // One named value, compared ignoring case, maps straight to black without decoding.
        if (colorString != null && colorString.equalsIgnoreCase(unscramble("")))
        {
            return Color.black;
        }
        int ival = colorString.length();
        // When the string starts with the marker, the first character is dropped and at most six
        // more are kept; for example, a 9-character input keeps its characters at indices 1
        // through 6.
        String cvalue
            = (colorString.startsWith("") ? colorString.substring(1,
            Math.min(colorString.length(), 7)) : colorString);
        // A fixed prefix is added before Color.decode, which throws NumberFormatException on text
        // it cannot read; that case returns null, and appendColor checks for null before using the
        // color.
        String value = unscramble("") + cvalue;
        Color color;
        try
        {
            color = Color.decode(value);
        }
        catch (NumberFormatException e)
        {
            color = null;
        }
        return color;
    }

    /**
     * Builds the spacing fragment for the given node from its attributes.
     *
     * @param e The node to read
     * @return The spacing fragment, empty if the node has no such attribute
     */
    public String readSpacing(Node e)
    {
        String str = "";
        // A node without the first attribute yields an empty fragment.
        Node qattr = e.getAttributes().getNamedItem(unscramble(""));
        if (qattr == null)
        {
            return str;
        }
        try
        {
            qattr = e.getAttributes().getNamedItem(unscramble(""));
        }
        catch (Throwable t)
        {
            return str;
        }
        try
        {
            int qspec;
            // When a type attribute equals one value, the amount either passes through as written
            // (when it ends with a given suffix) or is cut to an int and divided by 50; for
            // example, "125.7" becomes 125 and then 2.5.
            if (qattr != null
                && e.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
            {
                if (e.getAttributes().getNamedItem(unscramble("")).getNodeValue().endsWith(""))
                {
                    str += " "
                            + e.getAttributes().getNamedItem(unscramble("")).getNodeValue();
                    return str;
                }
                int units = (int) Float.parseFloat(e.getAttributes().getNamedItem(unscramble("")).getNodeValue());
                str += " " + (units / 50.0F)
                        + "";
                return str;
            }
            qattr = e.getAttributes().getNamedItem(unscramble(""));
            // The amount is cut to an int before scaling, so any fraction is dropped.
            qspec = (int) Float.parseFloat(qattr.getNodeValue());
            float f = qspec;
            // A zero amount gives either a fixed fragment for one type value or "0.0" followed by
            // the unit.
            if (f == 0.0F)
            {
                if (e.getAttributes().getNamedItem(unscramble("")) != null
                    && e.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
                {
                    str += unscramble("");
                    return str;
                }
                str += " " + f + unscramble("");
                return str;
            }
            // Non-zero amounts are divided by 20 and rounded to the nearest whole number, then
            // printed as a float; for example, 250 gives 12.5, which rounds to 13 and prints as
            // "13.0".
            int rounded = Math.round(f / 20.0F);
            str += " " + (float) rounded + unscramble("");
        }
        catch (Throwable t)
        {
        }
        // A parse failure anywhere above returns whatever had been built so far, which may be
        // empty.
        return str;
    }

    /**
     * Builds the width fragment for the given node from its attributes.
     *
     * @param e The node to read
     * @return The width fragment
     */
    public String readWidth(Node e)
    {
        String str = "";
        // The first of six attribute values that matches adds one fixed fragment, and later
        // matches in the chain are not checked.
        if (e.getAttributes().getNamedItem(unscramble("")) != null
            && e.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
        {
            str += unscramble("");
        }
        else if (e.getAttributes().getNamedItem(unscramble("")) != null
            && e.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
        {
            str += unscramble("");
        }
        else if (e.getAttributes().getNamedItem(unscramble("")) != null
            && e.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
        {
            str += unscramble("");
        }
        else if (e.getAttributes().getNamedItem(unscramble("")) != null
            && e.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
        {
            str += unscramble("");
        }
        else if (e.getAttributes().getNamedItem(unscramble("")) != null
            && e.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
        {
            str += unscramble("");
        }
        else if (e.getAttributes().getNamedItem(unscramble("")) != null
            && e.getAttributes().getNamedItem(unscramble("")).getNodeValue().equals(unscramble("")))
        {
            str += unscramble("");
        }
        Node qattr = e.getAttributes().getNamedItem(unscramble(""));
        if (qattr != null)
        {
            try
            {
                float qspec = Float.parseFloat(e.getAttributes().getNamedItem(unscramble("")).getNodeValue());
                // A zero width prints as "0.0" with its unit and skips the scaling.
                if (qspec == 0.0F)
                {
                    str += " " + qspec
                            + unscramble("");
                }
                else
                {
                    // the width is scaled down and kept between 0 and 10
                    float r = (qspec / 6.0F);
                    // For example, 24 gives 4.0, 90 gives 15.0 and is held at 10.0, and -12 gives
                    // -2.0 and is raised to 0.0.
                    if (r < 0.0F)
                    {
                        r = 0.0F;
                    }
                    if (r > 10.0F)
                    {
                        r = 10.0F;
                    }
                    str += " " + r + unscramble("");
                }
            }
            catch (Throwable t)
            {
            }
        }
        // A third attribute ends the fragment, either as a fixed text for one special value or as
        // its raw value behind a fixed prefix.
        qattr = e.getAttributes().getNamedItem(unscramble(""));
        if (qattr == null)
        {
            return str;
        }
        String qvalue = e.getAttributes().getNamedItem(unscramble("")).getNodeValue();
        if (qvalue.equals(unscramble("")))
        {
            str += unscramble("");
            return str;
        }
        str += unscramble("")
                + e.getAttributes().getNamedItem(unscramble("")).getNodeValue();
        return str;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Node Testing">
    /**
     * Tests whether the parser visits the specified node or not.
     *
     * @param node    the node to test.
     * @return <code>true</code> if the node is accepted and <code>false</code> otherwise.
     */
    public boolean accepts(Node node)
    {
        // A node with the matching name is cast to Text, so that name must only belong to text
        // nodes or a ClassCastException follows; such a node is rejected when its character data
        // equals the literal compared here, and every other node is accepted.
        boolean flag = node.getNodeName().equals(unscramble(""));
        if (flag)
        {
            flag = ((Text) node).getData().equals("");
            if (flag)
            {
                return (!flag);
            }
        }
        return true;
    }

    // </editor-fold>

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Editing Functions">
    /**
     * Deciphers a string by XOR-ing each character with a repeating key.
     *
     * @param string   a string to decipher.
     * @return the regular string value of the specified string.
     */
    private static String unscramble(String string)
    {
        // Each character is combined by exclusive or with one of five key values chosen by its
        // position modulo 5, so the key repeats every five characters; for example, index 7 uses
        // the same key value as index 2. The output has the same length as the input, and applying
        // the method twice returns the original text.
        char[] array = string.toCharArray();
        int n = array.length;
        int i = 0;
        while (i < n)
        {
            int magic;
            switch (i % 5)
            {
                case 0:
                    magic = (int) '*';
                    break;
                case 1:
                    magic = (int) 24;
                    break;
                case 2:
                    magic = (int) 'k';
                    break;
                case 3:
                    magic = (int) '#';
                    break;
                default:
                    magic = (int) ']';
                    break;
            }
            array[i] = (char) (array[i] ^ magic);
            i++;
        }
        return new String(array);
    }

    // </editor-fold>
}
