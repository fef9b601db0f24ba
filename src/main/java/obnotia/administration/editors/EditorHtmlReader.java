/*
 * Turns parsed HTML into element specs for an EditorDocument by extending the Swing HTMLDocument
 * reader. The constructors register tag actions for inline formatting, special elements and custom
 * XML tags; the custom tags are driven by the grammar and rendering-mode tables of
 * CustomXMLTagsGrammarSpecification. The parser callbacks first adjust attributes or track state,
 * then hand over to the base reader, which queues specs in parseBuffer. Attribute work includes
 * merging class and tag style rules, setting run direction and making SRC values absolute; tracked
 * state includes being inside a style block or a comment. flushBuffer moves the queued specs into
 * the document, either inserting them at insertOffset or creating the content of an empty
 * document, and then advances insertOffset. Static accessors let the tag actions reach the
 * reader's protected character-attribute stack and buffer.
 */
package obnotia.administration.editors;

import java.awt.font.TextAttribute;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * As an inner class of HTMLDocument, each reader is bound through doc.super(...) to the
 * EditorDocument it fills, and its protected members come from the base reader.
 */
public class EditorHtmlReader extends HTMLDocument.HTMLReader {

    /**
     * Target of every flush, and the source of the stylesheet, style rules, base URL and option
     * flags read while parsing.
     */
    private final EditorDocument document;
    /**
     * Together with leadingCount, gives the buffer index where normalizeParseBuffer starts
     * counting content specs.
     */
    int baseOffset;
    int leadingCount;
    /**
     * Document offset for the next flushBuffer call; it starts at 0 and after each flush moves by
     * the number of characters the document gained.
     */
    int insertOffset;
    /**
     * Number of flushes so far; the trailing-newline trim in normalizeParseBuffer runs only while
     * this is still 0.
     */
    int flushCount;
    /**
     * When negative, its magnitude is how many trailing end specs normalizeParseBuffer removes
     * from the buffer.
     */
    int pendingNewlines;
    boolean ignoreText;
    /**
     * Like a non-null pendingTag, makes flushBuffer normalize the buffer and insert the specs
     * rather than create the document.
     */
    boolean spacesAllowed;
    /**
     * When set, normalizeParseBuffer makes the last queued text end in a newline.
     */
    boolean skipHidden;
    boolean inTable;
    boolean inDivision;
    boolean inPreformatted;
    /**
     * Non-null makes flushBuffer normalize the buffer and insert at insertOffset, even into an
     * empty document.
     */
    HTML.Tag pendingTag;
    /**
     * Becomes true once registerCustomTags has finished.
     */
    boolean initialized;
    /**
     * Both this flag and textEmitted are reset to false whenever content or a special element is
     * added.
     */
    boolean contentEmitted;
    boolean textEmitted;
    AttributeSet fontAttrs;
    /**
     * True while the block opened most recently is an implied block or a paragraph; closing one of
     * those resets it.
     */
    boolean afterBlockBreak;
    /**
     * Copy of the attributes of the open PRE block, added to implied blocks opened inside it; null
     * outside PRE.
     */
    AttributeSet preformatAttrs;
    /**
     * Tag of the block opened most recently, used to spot a list that opens straight after a list
     * item.
     */
    HTML.Tag lastBlockTag;
    /**
     * Tag of the block closed most recently, used by blockClose to add a line break after a DIV or
     * TABLE.
     */
    HTML.Tag lastClosedTag;
    boolean wrapFlag;
    /**
     * Read by handleStartTag to decide whether an H1 or DIV start also queues an implied block
     * start.
     */
    boolean hasImpliedBlock;
    /**
     * Becomes true once a BODY or HTML end tag has been read; comments after that point go to a
     * document property instead of the content.
     */
    boolean inDocumentBody;
    /**
     * Copy of the attributes of the last simple tag passed on to the base reader, and that tag
     * itself; tags that return early are not recorded.
     */
    AttributeSet lastSimpleTagAttrs;
    HTML.Tag lastSimpleTag;
    /**
     * Length of the whole array given to the last addContent call, not the length of the part that
     * was added.
     */
    int lastTextLength;
    /**
     * True between the STYLE start and end tags; text read in between becomes stylesheet rules.
     */
    boolean inStyleTag;
    /**
     * True between the COMMENT start and end tags; text read in between is dropped when
     * stripComments is on.
     */
    boolean inComment;
    /**
     * When true, blocks opened get extra attributes; it is cleared after each special element is
     * added.
     */
    boolean inSpecialElement;
    // tag the JDK reader looks for before it inserts anything (see InsertionTagAction)
    private HTML.Tag insertionTag;
    // custom tags read as blocks; the parser hands them over as simple tags
    private final java.util.HashSet<String> blockCustomTags = new java.util.HashSet<String>();

    /**
     * The offset and the pop and push depths go to the base reader unchanged; insertTag is also
     * kept here so registerTag can find it.
     */
    public EditorHtmlReader(EditorDocument doc, int ipOffset, int popDepth, int pushDepth, HTML.Tag insertTag) {
        doc.super(ipOffset, popDepth, pushDepth, insertTag);
        document = doc;
        // Must be assigned before the registerTag calls below, because registerTag reads it to
        // wrap the action for this tag.
        insertionTag = insertTag;
        initialized = false;
        afterBlockBreak = false;
        preformatAttrs = null;

        lastBlockTag = null;
        lastClosedTag = null;
        wrapFlag = false;
        hasImpliedBlock = false;

        inDocumentBody = false;

        lastTextLength = 0;
        inStyleTag = false;

        inComment = false;
        inSpecialElement = false;

        registerTag(HTML.Tag.FONT, new FontTagAction(this));
        registerTag(HTML.Tag.A, new BlockTagAction(this));

        // Without this flag, U keeps whatever action the base reader mapped to it.
        if (HTMLEditor.underlineEnabled)
            registerTag(HTML.Tag.U, new UnderlineTagAction(this));
        registerTag(HTML.Tag.B, new BoldTagAction(this));
        registerTag(HTML.Tag.I, new ItalicTagAction(this));
        registerTag(HTML.Tag.S, new StrikeTagAction(this));
        registerTag(HTML.Tag.SPAN, new SpanTagAction(this));
        registerTag(HTML.Tag.PARAM, new HTMLDocument.HTMLReader.SpecialAction());
        // A later registration for the same tag replaces this one; registerCustomTags maps OBJECT
        // to DelegatingTagAction.
        registerTag(HTML.Tag.OBJECT, new SpecialElementTagAction(this));

        registerTag(CustomTags.CHARACTER_TAG, new HTMLDocument.HTMLReader.CharacterAction());
        registerTag(CustomTags.SECOND_CHARACTER_TAG, new HTMLDocument.HTMLReader.CharacterAction());
        // Runs last, so its mappings replace any earlier ones for the same tags.
        registerCustomTags();
    }

    /**
     * No insertion tag is given and insertionTag stays null, so registerTag never wraps an action
     * here; unlike the other constructor, U is registered whatever HTMLEditor.underlineEnabled
     * says.
     */
    public EditorHtmlReader(EditorDocument doc, int ipOffset) {
        doc.super(ipOffset, 0, 0, null);
        document = doc;
        initialized = false;
        afterBlockBreak = false;
        preformatAttrs = null;

        lastBlockTag = null;
        lastClosedTag = null;
        wrapFlag = false;
        hasImpliedBlock = false;

        inDocumentBody = false;

        lastTextLength = 0;
        inStyleTag = false;

        inComment = false;
        inSpecialElement = false;

        registerTag(HTML.Tag.A, new BlockTagAction(this));
        registerTag(HTML.Tag.U, new UnderlineTagAction(this));
        registerTag(HTML.Tag.B, new BoldTagAction(this));
        registerTag(HTML.Tag.I, new ItalicTagAction(this));
        registerTag(HTML.Tag.S, new StrikeTagAction(this));
        registerTag(HTML.Tag.SPAN, new SpanTagAction(this));
        registerTag(HTML.Tag.FONT, new FontTagAction(this));
        registerTag(HTML.Tag.PARAM, new HTMLDocument.HTMLReader.SpecialAction());
        registerTag(HTML.Tag.OBJECT, new SpecialElementTagAction(this));

        registerTag(CustomTags.CHARACTER_TAG, new HTMLDocument.HTMLReader.CharacterAction());
        registerTag(CustomTags.SECOND_CHARACTER_TAG, new HTMLDocument.HTMLReader.CharacterAction());
        registerCustomTags();
    }

    /**
     * Maps custom tag names to actions in three groups: fixed block tags, fixed tags handled like
     * SPAN, and every tag in the grammar table. A grammar tag's action follows its indent flag and
     * its rendering mode. Grammar tags read as blocks also go into blockCustomTags, so that
     * handleSimpleTag can route them as starts and ends.
     */
    void registerCustomTags() {
        registerTag(new HTML.UnknownTag(decryptString("")), new HTMLDocument.HTMLReader.BlockAction());
        registerTag(new HTML.UnknownTag(decryptString("")), new HTMLDocument.HTMLReader.BlockAction());
        registerTag(new HTML.UnknownTag(decryptString("")), new HTMLDocument.HTMLReader.BlockAction());
        // PreformattedTag, TableTag and DivisionTag are tag objects of their own, built with this
        // reader; the other names in this group are plain unknown tags.
        registerTag(new PreformattedTag(this, decryptString("")), new HTMLDocument.HTMLReader.BlockAction());
        registerTag(new HTML.UnknownTag(decryptString("")), new HTMLDocument.HTMLReader.BlockAction());
        registerTag(new HTML.UnknownTag(decryptString("")), new HTMLDocument.HTMLReader.BlockAction());
        registerTag(new HTML.UnknownTag(decryptString("")), new HTMLDocument.HTMLReader.BlockAction());
        registerTag(new TableTag(this, decryptString("")), new HTMLDocument.HTMLReader.BlockAction());
        registerTag(new DivisionTag(this, decryptString("")), new HTMLDocument.HTMLReader.BlockAction());

        // These two tags enter the grammar before the loop below reads it, so the loop registers
        // actions for them as well.
        CustomXMLTagsGrammarSpecification.registerCustomXMLTag(decryptString(""), false);
        CustomXMLTagsGrammarSpecification.registerCustomXMLTagRenderingType(decryptString(""), decryptString(""));

        CustomXMLTagsGrammarSpecification.registerCustomXMLTag(decryptString(""), false);
        CustomXMLTagsGrammarSpecification.registerCustomXMLTagRenderingType(decryptString(""), decryptString(""));

        // Replaces the SpecialElementTagAction that the constructors registered for OBJECT.
        registerTag(HTML.Tag.OBJECT, new DelegatingTagAction(this));

        registerTag(new HTML.UnknownTag(decryptString("")), new SpanTagAction(this));
        registerTag(new HTML.UnknownTag(decryptString("")), new SpanTagAction(this));
        registerTag(new HTML.UnknownTag(decryptString("")), new SpanTagAction(this));
        registerTag(new HTML.UnknownTag(decryptString("")), new SpanTagAction(this));
        registerTag(new HTML.UnknownTag(decryptString("")), new SpanTagAction(this));

        // Raw table from tag name to a Boolean indent flag; a value of any other type makes the
        // cast below throw ClassCastException.
        Hashtable htCustomTags = CustomXMLTagsGrammarSpecification.getGrammarSpecification();
        Enumeration eTagsKeys = htCustomTags.keys();
        while (eTagsKeys.hasMoreElements()) {
            String tagName = (String) eTagsKeys.nextElement();
            boolean shouldIndent = ((Boolean) htCustomTags.get(tagName));

            // One grammar name is skipped here and keeps whatever action it already had.
            if (tagName.equalsIgnoreCase(decryptString(""))) {
                continue;
            }

            // Indented tags use the base SpecialAction, which adds them as special elements rather
            // than as blocks.
            if (shouldIndent) {
                registerTag(new CustomXmlTagAction(this, tagName, false, false), new HTMLDocument.HTMLReader.SpecialAction());
            } else {

                // Check tag rendering mode
                String renderingMode = (String) CustomXMLTagsGrammarSpecification.getRenderingModesSpecification().get(tagName);
                // check if block tags should be treated as blocks
                boolean treatAllBlocksAsBlock = CustomXMLTagsGrammarSpecification.isTreatAllBlockTagsAsBlocks();

                // The global block switch takes precedence over the per-tag mode: a tag that
                // renders as a block becomes a block whatever its rendering mode is.
                if (treatAllBlocksAsBlock && CustomXMLTagsGrammarSpecification.isTagRenderingAsBlock(tagName)) {
                    registerTag(new CustomXmlTagAction(this, tagName, false, false), new UnknownTagAction(this));
                    blockCustomTags.add(tagName);
                } else if (renderingMode == null) {
                    // A tag with no rendering mode gets LineBreakTagAction; a mode that matches
                    // neither value below leaves the tag without an action from this loop.
                    registerTag(new CustomXmlTagAction(this, tagName, false, false), new LineBreakTagAction(this));
                } else if (renderingMode.equals(decryptString(""))) {
                    registerTag(new CustomXmlTagAction(this, tagName, false, false), new UnknownTagAction(this));
                    blockCustomTags.add(tagName);
                } else if (renderingMode.equals(decryptString(""))) {
                    registerTag(new CustomXmlTagAction(this, tagName, false, false), new LineBreakTagAction(this));
                }
            }
        }

        initialized = true;

    }

    /**
     * The base three-argument addContent adds the space with implied-paragraph generation turned
     * on.
     */
    void insertSpace() {
        char[] space = new char[1];
        space[0] = ' ';
        addContent(space, 0, space.length);
    }

    /**
     * Every registration passes through here, including those made in the constructors, so the
     * wrapping also applies to the custom tags.
     */
    public void registerTag(HTML.Tag tag, HTMLDocument.HTMLReader.TagAction action) {
        if (insertionTag != null && insertionTag.equals(tag)) {
            action = new InsertionTagAction(action);
        }
        super.registerTag(tag, action);
    }

    /**
     * The JDK reader inserts nothing before it meets its insertion tag, which only its own
     * actions can tell it: the first such tag is started by its CharacterAction, the rest
     * (and every end) by the editor's action.
     */
    private class InsertionTagAction extends HTMLDocument.HTMLReader.TagAction {
        private final HTMLDocument.HTMLReader.TagAction action;
        /**
         * False until the first start; each wrapper keeps its own flag and never resets it.
         */
        private boolean met;

        InsertionTagAction(HTMLDocument.HTMLReader.TagAction action) {
            this.action = action;
        }

        public void start(HTML.Tag tag, MutableAttributeSet attrs) {
            if (met) {
                action.start(tag, attrs);
            } else {
                met = true;
                // A fresh base CharacterAction handles only this first start, so the base reader's
                // own check for the insertion tag runs on it.
                new HTMLDocument.HTMLReader.CharacterAction().start(tag, attrs);
            }
        }

        public void end(HTML.Tag tag) {
            action.end(tag);
        }
    }

    /**
     * Tidies the queued specs before a flush in three steps. First, it drops trailing end specs as
     * pendingNewlines asks. Second, on the first flush only, it removes a trailing lone newline.
     * Third, when skipHidden is set, it makes the last text end with a newline. Type 2 is an end
     * spec and type 3 is content, as in DefaultStyledDocument.ElementSpec.
     */
    private void normalizeParseBuffer() {
        int bufferSize = parseBuffer.size();
        int _paragraphStart;
        // Example: with pendingNewlines -2 and a buffer ending content, end, end, end, two end
        // specs are removed; the loop also stops at the first spec that is not an end.
        if (pendingNewlines < 0) {
            for (_paragraphStart = pendingNewlines; _paragraphStart < 0 && bufferSize >= 0 && parseBuffer.elementAt(bufferSize - 1).getType() == 2; ++_paragraphStart) {
                parseBuffer.removeElementAt(--bufferSize);
            }

        }
        // Example: with a start index of 0, leadingCount 0 and the buffer [content "a", content
        // newline, end, end], contentCount is 2. The scan then reaches the buffer end and the last
        // content is a lone newline, so indices 1 to 3 are removed and only "a" remains.
        if (flushCount == 0 && (!spacesAllowed || !skipHidden)) {
            _paragraphStart = (leadingCount > 0 && parseBuffer.elementAt(0).getType() == 3) ? 1 : 0;
            _paragraphStart += baseOffset + leadingCount;
            int contentStart = _paragraphStart;
            int contentCount = 0;
            for (; _paragraphStart < bufferSize && parseBuffer.elementAt(_paragraphStart).getType() == 3; ++_paragraphStart) {
                ++contentCount;
            }
            if (contentCount > 1) {
                for (; _paragraphStart < bufferSize && parseBuffer.elementAt(_paragraphStart).getType() == 2; ++_paragraphStart) {
                }
                // drop a trailing lone newline together with the closing tags after it
                if (_paragraphStart == bufferSize) {
                    char[] chars = parseBuffer.elementAt(contentStart + contentCount - 1).getArray();
                    if (chars.length == 1 && chars[0] == EditorDocument.newlineChars()[0]) {
                        for (_paragraphStart = contentStart + contentCount - 1; bufferSize > _paragraphStart; parseBuffer.removeElementAt(--bufferSize)) {
                        }
                    }

                }
            }
        }

        // Example: for [start, content "ab", end], the scan passes the end spec, finds "ab"
        // without a newline, and inserts a newline content spec at index 2.
        if (skipHidden) {
            _paragraphStart = bufferSize - 1;
            while (_paragraphStart >= 0) {
                EditorDocument.ElementSpec es = (EditorDocument.ElementSpec) parseBuffer.elementAt(_paragraphStart);
                if (es.getType() != 3) {
                    --_paragraphStart;
                } else {
                    char[] chars = es.getArray();
                    // Only the last content spec is checked; the scan stops at the first content
                    // spec from the end whether or not a newline is added.
                    if (chars[es.getLength() - 1] == '\n') {
                        break;
                    } else {
                        SimpleAttributeSet attrs = new SimpleAttributeSet();
                        attrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                        chars = EditorDocument.newlineChars();
                        EditorDocument.ElementSpec newlineSpec = new EditorDocument.ElementSpec(attrs, (short) 3, chars, 0, 1);

                        parseBuffer.insertElementAt(newlineSpec, _paragraphStart + 1);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Queues the specs needed to continue text at position inside BODY. It finds how many levels
     * separate the character before position from BODY. If BODY is not above that character, it
     * checks the character at position itself and then counts from the element structure. It then
     * queues one end spec per level, plus either a newline or a joining start spec.
     */
    private void ensureLineBreaks(int position) {
        try {
            int contextLength = findAncestorWithAttribute(HTML.Tag.BODY, Math.max(0, position - 1));
            System.out.println(decryptString("") + contextLength);
            boolean hasBody = false;
            if (contextLength == -1) {
                if (position > 0) {
                    contextLength = findAncestorWithAttribute(HTML.Tag.BODY, position);
                    System.out.println(decryptString("") + contextLength);
                    if (contextLength != -1) {
                        // When BODY is found only above the character at position, the count is
                        // the number of element levels down to the leaf before position, minus
                        // one.
                        contextLength = elementDepthAt(position - 1) - 1;
                        hasBody = true;
                    }
                }
            }

            if (contextLength == -1) {
                // The outer catch prints this exception, so when no BODY is found the buffer is
                // left as it was.
                throw new RuntimeException(decryptString(""));
            } else {
                if (!hasBody) {
                    try {
                        // A newline is queued only when the character before position is not
                        // already a newline; a bad location skips it silently.
                        if (position > 0 && !document.getText(position - 1, 1).equals("\n")) {
                            SimpleAttributeSet attrs = new SimpleAttributeSet();
                            attrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                            char[] chars = EditorDocument.newlineChars();
                            EditorDocument.ElementSpec newlineSpec = new EditorDocument.ElementSpec(attrs, (short) 3, chars, 0, 1);

                            parseBuffer.addElement(newlineSpec);
                        }
                    } catch (BadLocationException ignored) {
                    }
                }

                // One end spec per level closes the elements between the character and BODY; for
                // example, contextLength 2 queues two end specs.
                while (contextLength-- > 0) {
                    parseBuffer.addElement(new EditorDocument.ElementSpec(null, (short) 2));
                }

                if (hasBody) {
                    EditorDocument.ElementSpec es = new EditorDocument.ElementSpec(null, (short) 1);
                    // Direction 5 is ElementSpec.JoinNextDirection, so the new start joins the
                    // element that follows the insertion point.
                    es.setDirection((short) 5);
                    parseBuffer.addElement(es);
                }

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Counts the steps from the root down to the leaf at pos. For root, body, p, content, the loop
     * moves root to body, body to p and p to content, and returns 3.
     */
    private int elementDepthAt(int pos) {
        Element elem = document.getDefaultRootElement();

        int depth;
        for (depth = 0; !elem.isLeaf(); ++depth) {
            elem = elem.getElement(elem.getElementIndex(pos));
        }

        return depth;
    }

    /**
     * Starts from the parent of the character element at position and walks up until an element's
     * name attribute is the very object attrName. It returns the number of steps taken, or -1 when
     * the root is passed. Example: for content in p in body, with BODY asked, p does not match,
     * body does, and the result is 1.
     */
    private int findAncestorWithAttribute(Object attrName, int position) {
        Element elem = document.getCharacterElement(position);
        elem = elem.getParentElement();
        int count = 0;

        // The comparison is by reference, which works for shared constants such as HTML.Tag.BODY.
        for (System.out.println(decryptString("") + elem.getName()); elem != null && elem.getAttributes().getAttribute(StyleConstants.NameAttribute) != attrName; ++count) {
            elem = elem.getParentElement();

            if (elem != null) {
                System.out.println(decryptString("") + elem.getName());
            } else {
                System.out.println(decryptString("") + (String) null);
            }
        }

        return elem == null ? -1 : count;
    }

    /**
     * Same walk as findAncestorWithAttribute, but it compares element names with tagName
     * case-insensitively; it returns the steps taken, or -1 when no ancestor matches.
     */
    private int findAncestorByName(String tagName, int position) {
        Element elem = document.getCharacterElement(position);
        elem = elem.getParentElement();
        int count = 0;

        for (System.out.println(decryptString("") + elem.getName()); elem != null; ++count) {
            boolean theAnswerIsFalWeMustContinue = elem.getName().equalsIgnoreCase(tagName);
            if (theAnswerIsFalWeMustContinue) {
                break;
            }

            elem = elem.getParentElement();

            if (elem != null) {
                System.out.println(decryptString("") + elem.getName());
            } else {
                System.out.println(decryptString("") + (String) null);
            }
        }

        return elem == null ? -1 : count;
    }

    /**
     * Each call returns a new base BlockAction with no editor-specific handling.
     */
    public HTMLDocument.HTMLReader.BlockAction createBlockAction() {
        return new HTMLDocument.HTMLReader.BlockAction();
    }

    /**
     * Queues the empty element as a start spec between two newline contents. The base reader's
     * implied-paragraph generation is turned on for the newlines; the IMPLIED marker is removed so
     * the copied attributes no longer carry it.
     */
    protected void addEmptyElement(HTML.Tag tag, MutableAttributeSet attr) {
        if (attr.isDefined(IMPLIED)) {
            attr.removeAttribute(IMPLIED);
        }

        attr.addAttribute(StyleConstants.NameAttribute, tag);
        char[] chars = new char[]{'\n'};
        addContent(chars, 0, 1, true);

        EditorDocument.ElementSpec es = new EditorDocument.ElementSpec(attr.copyAttributes(), (short) 1);
        parseBuffer.addElement(es);
        chars = new char[]{'\n'};
        addContent(chars, 0, 1, true);

    }

    /**
     * The space goes in only when the spec just before it is a start spec, so that the block being
     * closed holds some text besides the newline.
     */
    protected void addBlockBreak(HTML.Tag tag) {
        char[] newline = new char[]{'\n'};
        addContent(newline, 0, 1, true);
        EditorDocument.ElementSpec lastSpec = (parseBuffer.size() > 0) ? parseBuffer.lastElement() : null;
        if (lastSpec != null && lastSpec.getType() == 1) {
            char[] space = new char[1];
            space[0] = ' ';
            addContent(space, 0, 1);
        }

        EditorDocument.ElementSpec es = new EditorDocument.ElementSpec(null, (short) 2);
        parseBuffer.addElement(es);
        newline = new char[]{'\n'};
        addContent(newline, 0, 1, true);

    }

    /**
     * Adjusts the attributes of each block before the base reader opens it. Implied blocks inside
     * PRE take on the PRE attributes, and the document's default font family, when it is set, goes
     * on every block.
     */
    protected void blockOpen(HTML.Tag tag, MutableAttributeSet attr) {
        if (tag == HTML.Tag.IMPLIED && preformatAttrs != null) {
            attr.addAttributes(preformatAttrs);
        }

        if (tag == HTML.Tag.PRE) {
            preformatAttrs = attr.copyAttributes();
        }

        if (document.defaultFontFamily != null) {
            attr.addAttribute(CSS.Attribute.FONT_FAMILY, document.defaultFontFamily);
        }

        if (inSpecialElement) {
            attr.addAttribute(decryptString(""), decryptString(""));
            attr.addAttribute(decryptString(""), decryptString(""));
            attr.addAttribute("", "");
            attr.addAttribute("", "");
        }

        // A list opened right after a list item, outside an implied block or paragraph, first gets
        // a newline, so the item has a line of its own before the nested list.
        if (!afterBlockBreak && (tag == HTML.Tag.UL || tag == HTML.Tag.OL) && lastBlockTag == HTML.Tag.LI) {
            char[] chars = new char[]{'\n'};
            addContent(chars, 0, 1, true);
        }

        super.blockOpen(tag, attr);

        // Set after the base call, so the newline check above sees the state left by the previous
        // block.
        if (tag == HTML.Tag.IMPLIED || tag == HTML.Tag.P) {
            afterBlockBreak = true;
        } else {
            afterBlockBreak = false;
        }

        lastBlockTag = tag;
    }

    /**
     * Keeps the PRE state and a few layout rules around the base blockClose, and records the
     * closed tag in lastClosedTag.
     */
    protected void blockClose(HTML.Tag tag) {
        if (tag == HTML.Tag.PRE) {
            preformatAttrs = null;
        }

        // The implied-paragraph step below runs only when HtmlCssStyleSheet.startsWithKnown
        // accepts HTMLEditor.proKey.
        boolean hasContentFilter = HtmlCssStyleSheet.startsWithKnown(HTMLEditor.proKey, decryptString(""));
        if (hasContentFilter) {
            DefaultStyledDocument.ElementSpec last = parseBuffer.size() > 0 ? parseBuffer.lastElement() : null;

            // an opened block without content gets an empty implied paragraph
            boolean shouldAddText = last != null && last.getType() == 1 && !afterBlockBreak;
            if (shouldAddText) {
                SimpleAttributeSet impliedAttrs = new SimpleAttributeSet();
                impliedAttrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMPLIED);
                // No endless recursion: after this blockOpen the last spec is the implied start
                // and afterBlockBreak is true, so the nested blockClose skips this branch.
                blockOpen(HTML.Tag.IMPLIED, impliedAttrs);
                blockClose(HTML.Tag.IMPLIED);
            }
        }

        // Closing a DIV, BODY, TD or LI right after a DIV or TABLE closed adds a line break, when
        // addPendingSpace allows it.
        if (tag == HTML.Tag.DIV || tag == HTML.Tag.BODY || tag == HTML.Tag.TD || tag == HTML.Tag.LI) {
            if (lastClosedTag == HTML.Tag.DIV || lastClosedTag == HTML.Tag.TABLE) {
                addPendingSpace();
            }
        }

        super.blockClose(tag);

        if (tag == HTML.Tag.IMPLIED || tag == HTML.Tag.P) {
            afterBlockBreak = false;
        }

        lastClosedTag = tag;
    }

    /**
     * Adds a newline content spec, not a space, and only when both the document's addBlockBreaks
     * and HTMLEditor.blockBreaksEnabled are set.
     */
    void addPendingSpace() {
        if (document.addBlockBreaks && HTMLEditor.blockBreaksEnabled) {
            char[] chars = new char[]{'\n'};
            addContent(chars, 0, 1, true);
        }

    }

    /**
     * Unknown end tags whose name contains the given text are dropped while stripComments is on;
     * otherwise the style, comment and body state is updated before the base reader runs.
     */
    public void handleEndTag(HTML.Tag tag, int pos) {
        if (tag instanceof HTML.UnknownTag) {
            String tagName = tag.toString();
            if (tagName.indexOf("") != -1 && document.stripComments) {
                return;
            }
        }

        if (tag == HTML.Tag.STYLE) {
            inStyleTag = false;
        } else if (tag == HTML.Tag.BODY || tag == HTML.Tag.HTML) {
            // Once the BODY or HTML end tag has been read, handleComment stores later comments in
            // a document property.
            inDocumentBody = true;
        }

        if (tag == HTML.Tag.COMMENT) {
            inComment = false;
        }

        super.handleEndTag(tag, pos);
    }

    /**
     * Looks up an attribute by the text of its key, case-insensitively, and returns the first
     * match or null. Example: the target "Title" finds HTML.Attribute.TITLE, whose text is
     * "title".
     */
    Object findAttributeValue(AttributeSet attrSet, String targetName) {
        Enumeration attrNameEnum = attrSet.getAttributeNames();

        while (attrNameEnum.hasMoreElements()) {
            Object attrName = attrNameEnum.nextElement();
            String nameStr = attrName.toString();
            if (nameStr.equalsIgnoreCase(targetName)) {
                return attrSet.getAttribute(attrName);
            }
        }

        return null;
    }

    private void registerStyleSheetImport(AttributeSet attrSet) {
        // Every LINK is recorded in linkElements before any checks, even when it is not imported
        // as a stylesheet.
        document.linkElements.addElement(attrSet.copyAttributes());

        String typeValue = (String) attrSet.getAttribute(HTML.Attribute.TYPE);
        if (typeValue == null) {
            typeValue = decryptString("");
        }

        if (!typeValue.equals(decryptString(""))) {
            return;
        }

        String relValue = (String) attrSet.getAttribute(HTML.Attribute.REL);
        String title = (String) attrSet.getAttribute(HTML.Attribute.TITLE);
        String attrValue = (String) findAttributeValue(attrSet, decryptString(""));
        if (attrValue == null) {
            attrValue = decryptString("");
        } else {
            attrValue = attrValue.toLowerCase();
        }

        // A missing rel attribute ends the method; type, the looked-up attribute and rel must all
        // match before href is read.
        if (relValue == null) {
            return;
        }

        relValue = relValue.toLowerCase();
        boolean valueMatches = attrValue.indexOf(decryptString("")) != -1 || attrValue.indexOf(decryptString("")) != -1;
        if (!valueMatches || !relValue.equals(decryptString(""))) {
            return;
        }

        String urlString = (String) attrSet.getAttribute(HTML.Attribute.HREF);
        if (urlString != null) {
            URL styleSheetUrl = null;

            try {
                // A relative href resolves against the document's baseUrl, or against getBase()
                // when baseUrl is null. If that fails, href is tried as an absolute URL, and when
                // that also fails nothing is imported.
                URL docUrl = document.baseUrl;
                if (docUrl != null) {
                    styleSheetUrl = new URL(document.baseUrl, urlString);
                } else {
                    docUrl = new URL(document.getBase(), urlString);
                    styleSheetUrl = docUrl;
                }
            } catch (MalformedURLException malformedException) {
                try {
                    styleSheetUrl = new URL(urlString);
                } catch (MalformedURLException nestedMalformedException) {
                }
            }

            if (styleSheetUrl != null) {
                document.getStyleSheet().importStyleSheet(styleSheetUrl);
            }
        }

    }

    /**
     * Gives the static helper addTextDecoration access to the document's stylesheet.
     */
    public StyleSheet getStyleSheet() {
        return document.getStyleSheet();
    }

    /**
     * Filters and adjusts simple tags before the base reader sees them, and records the tag
     * afterwards for the size carry-over below.
     */
    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attr, int pos) {
        // Custom block tags arrive from the parser as simple tags; the ENDTAG attribute tells an
        // end from a start, and each is routed to the matching handler.
        if (tag instanceof HTML.UnknownTag && blockCustomTags.contains(tag.toString())) {
            if (attr.getAttribute(HTML.Attribute.ENDTAG) != null) handleEndTag(tag, pos);
            else handleStartTag(tag, attr, pos);
            return;
        }
        if (document.styleRules != null) {
            // Class and tag style rules are merged into the style attribute before the filters
            // below run.
            mergeStyleAttribute(tag, attr);
        }

        String tagName;
        if (tag instanceof HTML.UnknownTag) {
            tagName = tag.toString();
            if (tagName.indexOf("") != -1 && document.stripComments) {
                return;
            }
        }

        if (tag instanceof HTML.UnknownTag) {
            tagName = tag.toString();
            if (tagName.equalsIgnoreCase(decryptString("")) && document.stripComments) {
                return;
            }
        }

        tagName = tag.toString();
        if (tagName.equalsIgnoreCase(decryptString(""))) {
            return;
        }

        // AREA tags go to the image map created by the most recent MAP start and are then passed
        // on; when no map is open they are only passed on.
        if (tag == HTML.Tag.AREA) {
            if (document.currentImageMap != null) {
                document.currentImageMap.addArea((MutableAttributeSet) attr.copyAttributes());
            }
        } else if (tag == HTML.Tag.LINK) {
            // LINK tags are consumed here and never reach the base reader or lastSimpleTag.
            registerStyleSheetImport(attr);
            return;
        }

        // carry the CSS size of the previous matching tag over as HTML attributes
        if (tag != null && tag.toString().equalsIgnoreCase(decryptString(""))) {
            // Width and height are copied only when this tag lacks them and the previous simple
            // tag had the matching CSS value. Example: if EditorUtils reads 120.6 from the CSS
            // width, Math.round makes the new WIDTH attribute "121".
            AttributeSet lastAttributes = lastSimpleTagAttrs;
            if (lastAttributes != null && this.lastSimpleTag.toString().equalsIgnoreCase(decryptString(""))) {
                Object wAttrRaw = attr.getAttribute(HTML.Attribute.WIDTH);
                if (wAttrRaw == null && lastAttributes.getAttribute(CSS.Attribute.WIDTH) != null
                        && lastAttributes.containsAttribute(CSS.Attribute.WIDTH, lastAttributes.getAttribute(CSS.Attribute.WIDTH))) {
                    try {
                        attr.addAttribute(HTML.Attribute.WIDTH, "" + Math.round(EditorUtils.getFloatFromString(lastAttributes.getAttribute(CSS.Attribute.WIDTH).toString())));
                    } catch (Throwable th) {

                        th.printStackTrace();
                    }
                }
                Object hAttrRaw = attr.getAttribute(HTML.Attribute.HEIGHT);
                if (hAttrRaw == null && lastAttributes.getAttribute(CSS.Attribute.HEIGHT) != null
                        && lastAttributes.containsAttribute(CSS.Attribute.HEIGHT, lastAttributes.getAttribute(CSS.Attribute.HEIGHT))) {
                    try {
                        attr.addAttribute(HTML.Attribute.HEIGHT, "" + Math.round(EditorUtils.getFloatFromString(lastAttributes.getAttribute(CSS.Attribute.HEIGHT).toString())));
                    } catch (Throwable th) {

                        th.printStackTrace();
                    }
                }
            }
        }

        if (tag != null && tag.toString().equalsIgnoreCase(decryptString(""))) {
            // The SRC value is made absolute against baseUrl; if resolution fails, the original
            // value stays.
            if (document.baseUrl != null && attr.getAttribute(HTML.Attribute.SRC) != null) {
                String imageSrc = attr.getAttribute(HTML.Attribute.SRC).toString();

                try {
                    URL absoluteURL = new URL(document.baseUrl, imageSrc);
                    attr.addAttribute(HTML.Attribute.SRC, absoluteURL.toString());
                } catch (Throwable th) {

                }
            }
        }

        if (tag instanceof HTML.UnknownTag) {
            tagName = tag.toString();
            if (tagName.indexOf("") != -1 && document.stripComments) {
                return;
            }
        }

        super.handleSimpleTag(tag, attr, pos);
        // Recorded only after the base reader has handled the tag, so the next simple tag compares
        // against this one.
        lastSimpleTagAttrs = attr.copyAttributes();
        lastSimpleTag = tag;
    }

    /**
     * Text inside STYLE is added to the stylesheet as rules and never becomes document content;
     * text inside a comment is dropped when stripComments is on.
     */
    public void handleText(char[] text, int pos) {
        if (inStyleTag) {
            String cssRule = new String(text);
            document.getStyleSheet().addRule(cssRule);
            return;
        } else if (inComment && document.stripComments) {
            return;
        }

        super.handleText(text, pos);
    }

    /**
     * Appends a comment text to a Vector kept as a document property, creating the Vector on first
     * use. If the property already holds something else, the text is discarded.
     */
    private void appendProperty(String content) {
        Object commentList = document.getProperty(decryptString(""));
        if (commentList != null && !(commentList instanceof Vector)) {
            return;
        }

        if (commentList == null) {
            commentList = new Vector();
            document.putProperty(decryptString(""), commentList);
        }

        // Three marker strings are removed from the text before it is stored.
        content = EditorUtils.replace(content, decryptString(""), "");
        content = EditorUtils.replace(content, decryptString(""), "");
        content = EditorUtils.replace(content, decryptString(""), "");

        ((Vector) commentList).addElement(content);
    }

    /**
     * Stripped comments vanish, and comments after the body end go to a document property; the
     * rest are handled by the base reader.
     */
    public void handleComment(char[] comment, int pos) {
        if (document.stripComments) {
            return;
        } else if (inDocumentBody) {
            String contentStr = new String(comment);
            appendProperty(contentStr);
            return;
        }

        super.handleComment(comment, pos);
    }

    /**
     * Builds a new style attribute from the document's style rules: the tag rule comes first, then
     * the class rule, then the inline style already on the tag. Tags without a class attribute are
     * left unchanged, even when a rule exists for their tag name.
     */
    void mergeStyleAttribute(HTML.Tag tag, MutableAttributeSet attr) {
        String classValue = (String) attr.getAttribute(HTML.Attribute.CLASS);
        if (classValue == null) {
            return;
        }

        // The whole class attribute is the lookup key, so a value such as "a b" is looked up as
        // one name, not as two classes.
        Object classStyle = document.styleRules.get("" + classValue);
        String classStyleStr;
        if (classStyle != null) {
            classStyleStr = (String) document.styleRules.get("" + classValue);
            if (classStyleStr.startsWith(decryptString(""))) {
                classStyleStr = classStyleStr.substring(classStyleStr.indexOf("") + 1, classStyleStr.lastIndexOf(""));
            }
        } else {
            classStyleStr = "";
        }

        String tagName = tag.toString().toLowerCase();
        Object tagStyle = document.styleRules.get(tagName);
        String tagStyleStr;
        if (tagStyle != null) {
            tagStyleStr = (String) document.styleRules.get(tagName);
            if (tagStyleStr.startsWith(decryptString(""))) {
                tagStyleStr = tagStyleStr.substring(tagStyleStr.indexOf("") + 1, tagStyleStr.lastIndexOf(""));
            }

            // With a tag rule present the class rule follows it; without one the class rule is
            // used alone, and it is empty when the class has no rule.
            tagStyleStr = tagStyleStr + "" + classStyleStr;
        } else {
            tagStyleStr = classStyleStr;
        }

        Object mergedStyle = attr.getAttribute(HTML.Attribute.STYLE);
        String newStyleValue;
        if (mergedStyle != null) {
            String currentMergedStyle = (String) attr.getAttribute(HTML.Attribute.STYLE);
            newStyleValue = tagStyleStr;
            // The existing inline style is placed last, so under the usual CSS order its
            // declarations override those from the rules.
            if (tagStyleStr.endsWith("") || tagStyleStr.equals("")) {
                newStyleValue = tagStyleStr + currentMergedStyle;
            } else if (tagStyleStr.startsWith(decryptString(""))) {
                newStyleValue = tagStyleStr.substring(tagStyleStr.indexOf("") + 1, tagStyleStr.lastIndexOf("")) + "" + currentMergedStyle;
            } else {
                newStyleValue = tagStyleStr + "" + currentMergedStyle;
            }

            attr.addAttribute(HTML.Attribute.STYLE, newStyleValue);
        } else {
            attr.addAttribute(HTML.Attribute.STYLE, tagStyleStr);
        }

    }

    /**
     * Adjusts the attributes of a start tag, tracks MAP, STYLE and COMMENT state, then calls the
     * base reader; for H1 and DIV it may also queue an implied block start.
     */
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attr, int pos) {
        if (document.styleRules != null) {
            mergeStyleAttribute(tag, attr);
        }

        Object directionValue = attr.getAttribute(HTML.Attribute.DIR);
        if (directionValue != null && attr.getAttribute(HTML.Attribute.DIR).toString().equalsIgnoreCase(decryptString(""))) {
            attr.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);
        }
        if (attr.getAttribute(decryptString("")) != null && attr.getAttribute(decryptString("")).toString().equalsIgnoreCase(decryptString(""))) {
            attr.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_RTL);
        }
        // The LTR checks come after the RTL ones, so when both match, the last addAttribute sets
        // LTR.
        if (attr.getAttribute(HTML.Attribute.DIR) != null && attr.getAttribute(HTML.Attribute.DIR).toString().equalsIgnoreCase(decryptString(""))) {
            attr.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        }
        if (attr.getAttribute(decryptString("")) != null && attr.getAttribute(decryptString("")).toString().equalsIgnoreCase(decryptString(""))) {
            attr.addAttribute(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
        }

        String tagName;
        if (tag instanceof HTML.UnknownTag) {
            tagName = tag.toString();
            if (tagName.indexOf("") != -1 && document.stripComments) {
                return;
            }
        }

        if (tag == HTML.Tag.MAP) {
            document.currentImageMap = new ImageMap(document, attr);
            // Maps are keyed by the NAME text; a map without a name is stored under "null", from
            // string concatenation.
            document.imageMaps.put("" + attr.getAttribute(HTML.Attribute.NAME), document.currentImageMap);
        } else if (tag == HTML.Tag.STYLE) {
            inStyleTag = true;
        } else if (tag == HTML.Tag.COMMENT) {
            inComment = true;
        }

        super.handleStartTag(tag, attr, pos);
        // Only H1 and DIV go further, and only when no implied block or paragraph has just been
        // opened and hasImpliedBlock is set.
        if (tag != HTML.Tag.H1 && tag != HTML.Tag.DIV) {
            return;
        } else if (afterBlockBreak) {
            return;
        } else if (hasImpliedBlock) {
            SimpleAttributeSet impliedAttrs = new SimpleAttributeSet();
            impliedAttrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMPLIED);
            EditorDocument.ElementSpec es = new EditorDocument.ElementSpec(impliedAttrs, (short) 1);
            parseBuffer.addElement(es);
        }

    }

    protected void addContent(char[] text, int offs, int length, boolean generateImplied) {
        if (text != null) {
            // Records the length of the whole array: for example, a call with offset 2 and length
            // 3 on a 10-character array records 10.
            lastTextLength = text.length;
        }

        contentEmitted = false;
        textEmitted = false;
        super.addContent(text, offs, length, generateImplied);
    }

    protected void addSpecialElement(HTML.Tag tag, MutableAttributeSet attr) {
        contentEmitted = false;
        textEmitted = false;

        // The image's attributes are added to the character attributes only for the base call,
        // then popped, so they do not carry over to the text that follows.
        if (tag == HTML.Tag.IMG) {
            pushCharacterStyle();
            charAttr.addAttributes(attr.copyAttributes());
        }

        super.addSpecialElement(tag, attr);
        if (tag == HTML.Tag.IMG) {
            popCharacterStyle();
        }

        inSpecialElement = false;
    }

    /**
     * Discards all queued specs without inserting them; any error while clearing is ignored.
     */
    public void clearParseBuffer() {
        try {
            parseBuffer.removeAllElements();
        } catch (Throwable th) {

        }

        return;
    }

    /**
     * Returns a copy of the queued specs; the buffer itself is left unchanged.
     */
    public DefaultStyledDocument.ElementSpec[] takeElementSpecs() {
        DefaultStyledDocument.ElementSpec[] speces = new DefaultStyledDocument.ElementSpec[parseBuffer.size()];
        parseBuffer.copyInto(speces);
        return speces;
    }

    /**
     * Moves the queued specs into the document and empties the buffer. Normalizing happens only
     * when normalizeFlag is true, the buffer is not empty, and either pendingTag is set or
     * spacesAllowed is true.
     */
    public void flushBuffer(boolean normalizeFlag) throws BadLocationException {
        int oldLength = document.getLength();
        int oldSize = parseBuffer.size();
        if (normalizeFlag && (pendingTag != null || spacesAllowed) && oldSize > 0) {

            normalizeParseBuffer();
            oldSize = parseBuffer.size();

        }

        DefaultStyledDocument.ElementSpec[] speces = new DefaultStyledDocument.ElementSpec[oldSize];
        parseBuffer.copyInto(speces);
        // A document with content, or a pending tag or spacesAllowed, gets an insert at
        // insertOffset. An empty document otherwise gets its structure created from the specs.
        if (oldLength != 0 || pendingTag != null || spacesAllowed) {
            document.insert(insertOffset, speces);
            parseBuffer.removeAllElements();
            // insertOffset moves by the document's growth: from length 0 to 12 it advances by 12.
            // The flush count that follows turns off the first-flush trim in normalizeParseBuffer.
            insertOffset += document.getLength() - oldLength;
            ++flushCount;
        } else {
            // create fills the empty document with the specs; insertOffset and flushCount are then
            // updated the same way as on the insert path.
            document.create(speces);
            parseBuffer.removeAllElements();
            insertOffset += document.getLength() - oldLength;
            ++flushCount;
        }

    }

    /**
     * Queues one spec for the next flush; any error while adding is ignored.
     */
    public void addElementSpec(DefaultStyledDocument.ElementSpec spec) {
        try {
            parseBuffer.addElement(spec);
        } catch (Throwable th) {

        }

        return;
    }

    // Accessors for the tag actions, which cannot reach the reader's protected members.

    static EditorDocument getDocument(EditorHtmlReader r) {
        return r.document;
    }

    // a tag opens: the character attributes it adds are dropped again when it ends
    static void beginTag(EditorHtmlReader r) {
        r.pushCharacterStyle();
    }

    static void openBold(EditorHtmlReader r) {
        r.pushCharacterStyle();
    }

    static void openItalic(EditorHtmlReader r) {
        r.pushCharacterStyle();
    }

    static void openFont(EditorHtmlReader r) {
        r.pushCharacterStyle();
    }

    static void prepareBreak(EditorHtmlReader r) {
        r.pushCharacterStyle();
    }

    // an end tag read as a start tag (ENDTAG attribute): the end() that follows pops this level again
    static void handleEndTag(EditorHtmlReader r) {
        r.pushCharacterStyle();
    }

    static void closeBold(EditorHtmlReader r) {
        r.pushCharacterStyle();
    }

    static void closeItalic(EditorHtmlReader r) {
        r.pushCharacterStyle();
    }

    static void closeFont(EditorHtmlReader r) {
        r.pushCharacterStyle();
    }

    // a tag ends: back to the character attributes before it
    static void finishTag(EditorHtmlReader r) {
        r.popCharacterStyle();
    }

    static void endBold(EditorHtmlReader r) {
        r.popCharacterStyle();
    }

    static void endItalic(EditorHtmlReader r) {
        r.popCharacterStyle();
    }

    static void endFont(EditorHtmlReader r) {
        r.popCharacterStyle();
    }

    static void flushBreak(EditorHtmlReader r) {
        r.popCharacterStyle();
    }

    // text goes to the parse buffer as it is read, so nothing waits to be flushed
    static void flushPending(EditorHtmlReader r) {
    }

    // the current character attributes
    static MutableAttributeSet getBlockAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getInlineAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getTagAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getBoldAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getBoldStyleTarget(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getItalicAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getItalicStyleTarget(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getFontStyleAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getFontFamilyTarget(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getFontSizeTarget(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getFontColorTarget(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getFontContainer(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getEnclosingFontAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getFontBlockAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getFontInlineAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getPendingAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    static MutableAttributeSet getBreakAttrs(EditorHtmlReader r) {
        return r.charAttr;
    }

    // the element specs read and not yet inserted
    static Vector<DefaultStyledDocument.ElementSpec> getElementBuffer(EditorHtmlReader r) {
        return r.parseBuffer;
    }

    static Vector<DefaultStyledDocument.ElementSpec> getEndBuffer(EditorHtmlReader r) {
        return r.parseBuffer;
    }

    // adds a text decoration to the current character attributes, after those already set
    static void addTextDecoration(EditorHtmlReader r, String decoration) {
        Object current = r.charAttr.getAttribute(CSS.Attribute.TEXT_DECORATION);
        // New decorations go in front of the existing ones: with "underline" set, adding
        // "line-through" gives "line-through,underline".
        r.getStyleSheet().addCSSAttribute(r.charAttr, CSS.Attribute.TEXT_DECORATION,
                current == null ? decoration : decoration + "," + current);
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decryptString(final String s) {
        char[] a = s.toCharArray();
        int n = a.length;
        int i = 0;
        while (i < n) {
            int key;
            // The key cycles with period five, so indices 0 and 5 share a key; since XOR is its
            // own inverse, applying the method twice returns the input, and the output always has
            // the input's length.
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 104;
                    break;
            }
            a[i] = (char) (a[i] ^ key);
            i++;
        }
        return new String(a);
    }
}
