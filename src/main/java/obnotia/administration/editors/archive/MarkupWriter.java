/*
 * Converts a DOM tree into mark-up text: a tree walk calls visit, which forwards to enter, when it
 * reaches a node and calls exit when it leaves it, and both methods choose a branch by the node's
 * name. Entering a node mostly sets boolean context flags, pushes an ExportOptions onto
 * elementStack, or appends style fragments to the pending strings paragraphStyle, frameStyle,
 * attrText, lastText2 and blockStyle. Leaving a node writes those pending strings into the shared
 * output buffer, resets them and clears the flags, so each opening must be followed by its own
 * exit. Numbers read from attributes are scaled before they are written, list and table nesting is
 * tracked in counters, and archive entries are read from a ZipFile or from the stream at baseUrl
 * and written as base64 text. setZipFile or setUrl must be called before the walk reaches nodes
 * that read entries, and getName returns the text built so far.
 */
package obnotia.administration.editors.archive;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import obnotia.administration.editors.HTMLEditor;

/**
 *
 * Walks a DOM tree and builds the markup text.
 *
 * Turns the nodes of a document's XML tree into HTML mark-up and the CSS style
 * text that goes with it. The mark-up is collected in {@link #output}.
 * Handles colour parsing, reading entries from zip archives, base64 encoding,
 * Roman numerals, and reading size and width attributes from nodes.
 *
 */
public class MarkupWriter implements NodeVisitor {

    Hashtable attributes = new Hashtable();

    /**
     *
     * The document model against that the markup is to be generated.
     *
     */
    DocumentModel context;

    /**
     * The output text.
     */
    StringBuffer output = null;

    /**
     * Holds the nodes that visit accepted while the aborted flag was clear; exit pops one entry
     * per accepted node and returns early once the stack is empty, so an exit without a matching
     * visit writes nothing.
     */
    Stack nodeStack = new Stack();

    /**
     * Set when a closing step writes frameStyle inside an extra wrapper headed by encodingName; a
     * later exit branch sees it, appends the closing text and clears it, and another exit branch
     * appends text only while it is set.
     */
    boolean inComment = false;

    /**
     * Set by enter and cleared by exit for one node kind; while it is true, the two text-node
     * branches at the end of enter add nothing.
     */
    boolean inParagraph = false;

    /**
     * True between entering and leaving one node kind; it gates the enter branches that add to
     * attrText, and the exit branch that clears it writes attrText out.
     */
    boolean inTable = false;

    /**
     * Set when enter pushes a new ExportOptions; it gates the branches that collect run style into
     * lastText2 and the flag settings on the top ExportOptions.
     */
    boolean inAttribute = false;

    /**
     * Together with inAttribute it lets width text go into lastText2 and blockStyle, or into the
     * caption and author of the top ExportOptions.
     */
    boolean inEntity = false;

    /**
     * Together with inTable it lets four size branches add to attrText.
     */
    boolean inCdata = false;

    /**
     * Together with inTable it routes four width branches into attrText.
     */
    boolean inBold = false;

    /**
     * Together with inParagraph2 it routes width branches into paragraphStyle; those branches test
     * this pairing before the table pairing.
     */
    boolean inLink = false;

    /**
     * Set when enter writes the opening of one run kind and cleared by its exit, which flushes
     * frameStyle; while set, scaled sizes and embedded archive entries for that run are handled.
     */
    boolean escaped = false;

    /**
     * Set with prefix cleared; while set, a child's text picks prefix, and openings and closings
     * of escaped and closed runs also write paragraph text when prefix holds one reserved value.
     */
    boolean inTitle = false;

    /**
     * Plays the same role as escaped for a second run kind, and also lets an attribute value be
     * appended unchanged to frameStyle.
     */
    boolean closed = false;

    /**
     * While set, most frameStyle branches and some paragraphStyle branches in enter add nothing.
     */
    boolean finished = false;

    /**
     * Chooses which of the two text-node branches at the end of enter handles a text node.
     */
    boolean firstNode = true;

    boolean inSpan = false;

    boolean inHeading = false;

    /**
     * Text picked from a title child's content; closing an escaped or closed run adds it to
     * frameStyle unless it is empty or equals the reserved value, and then clears it.
     */
    String prefix = "";

    /**
     * Style text collected while a paragraph is open; the paragraph's exit branch writes and
     * resets it.
     */
    String paragraphStyle = "";

    /**
     * Style text for a run or frame; several exit branches flush it and reset it even when nothing
     * was written.
     */
    String frameStyle = "";

    /**
     * Style text collected while inTable holds; the matching exit adds per-position named items,
     * caption and author before writing it, then resets it together with lineBreak.
     */
    String attrText = "";

    /**
     * Run style collected while inAttribute holds; one exit branch writes it in a wrapper and
     * resets it.
     */
    String lastText2 = "";

    /**
     * Reset when an ExportOptions is pushed and filled by width branches; at exit it is stored as
     * the encoding of the top ExportOptions, which the inTable exit writes before attrText.
     */
    String blockStyle = "";

    /**
     * Set by paragraph properties or by a list id node; exit compares it with lastText, the value
     * left by the previous paragraph close, to decide whether lists open or close.
     */
    String alignment = "";

    /**
     * Written in front of frameStyle when a closing step wraps it, and again when the inComment
     * wrapper is closed.
     */
    String encodingName = xorDecode("");

    /**
     * Extra text for the next inTable exit, holding either an attribute value or a computed span
     * count; that exit resets it.
     */
    String lineBreak = "";

    /**
     * While set, several exit branches suppress their output; one exit branch clears it instead of
     * writing its closing text.
     */
    boolean inPre = false;

    /**
     * One ExportOptions per open node of one kind; branches peek at the top entry to keep position
     * counters, font name, flags, caption and author for the current element.
     */
    Stack elementStack = new Stack();

    /**
     * Alignment value saved by the last paragraph close, so the next enter and exit can tell
     * whether the list state changed.
     */
    String lastText = "";

    /**
     * Current list level parsed from an attribute; levelLimit keeps the level it replaced so exit
     * can tell whether nesting grew or shrank.
     */
    int depth = 0;

    int levelLimit = 0;

    /**
     * Previous list id, moved here from childCount when a new id is read and set equal to it when
     * a list paragraph closes; exit compares the two and looks up named items keyed by each as
     * decimal text.
     */
    int columnNumber = 0;

    int childCount = 0;

    /**
     * Each of these four counters is incremented once per matching node and feeds one numbering
     * sequence in output, two written as decimals and two as Roman numerals.
     */
    int numberCounter = 0;

    int letterCounter = 0;

    int secondNumberCounter = 0;

    int secondLetterCounter = 0;

    boolean inHtmlComment = false;

    boolean startedWithBlanks = false;

    boolean closeStyle = false;

    /**
     * Filled once by the static initializer from xorDecode.
     */
    private final static char[] codeChars;

    /**
     * Maps a character code to its position in codeChars; only codes below 128 fit.
     */
    private static int[] codeIndex;

    /**
     * When non-null, archive entries are read from this file directly; otherwise they are read
     * from the stream at baseUrl.
     */
    ZipFile zipFile;

    URL baseUrl;

    /**
     * Replaced by each lookup that reads from baseUrl.
     */
    ZipInputStream zipStream;

    final static char[][] emptyTable;

    // Fields of the other parts of this class
	boolean inParagraph2;
	/**
	 * While set, enter returns at once for every node, so the subtree below a node whose name ends
	 * with one suffix is skipped until an exit for a node with that suffix clears it.
	 */
	boolean finished2;
	/**
	 * When set, the paragraph exit leaves out the break it writes after a list ends.
	 */
	boolean suppressBreak;
	boolean inSection;
    /**
     * Set or cleared by paragraph properties and set when a list id node is entered.
     */
    boolean listActive;
    /**
     * Set when one node kind is entered; until then, text nodes reached with firstNode clear are
     * dropped.
     */
    boolean fieldStarted;
    /**
     * Set and cleared by a field-state node; while it is set, text is written only when it is
     * delimited, and then as a fixed replacement.
     */
    boolean fieldOpen;

	/**
	 * The 64 symbols indexed by a 6-bit value in base64Encode.
	 */
	private static final char[] base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	// Roman numeral symbols per decimal place: the one-symbol and the five-symbol
	static final char[][] emptyRows = { { 'I', 'V' }, { 'X', 'L' }, { 'C', 'D' }, { 'M' } };

    static {
        // While the shared control flag is set, only the first character gets indexed
        boolean flag = DocumentModel.aborted;
        codeChars = xorDecode("").toCharArray();
        // Each character of codeChars must have a code below 128, or the store throws
        // ArrayIndexOutOfBoundsException during class initialisation; a repeated character keeps
        // its last position.
        codeIndex = new int[128];
        for(int i = 0; i < codeChars.length; i++) {
            codeIndex[codeChars[i]] = i;
            if(flag) {
                break;
            }
        }
        emptyTable = new char[][]{};
    }

    /**
     *
     * Constructor.
     *
     * @param model
     */
    public MarkupWriter(DocumentModel model) {
        // The shared static flag is read once, so both output choices below use the same value.
        boolean flag = DocumentModel.aborted;
        this.context = model;
        // When the model has this named item and the flag is clear, it is placed between fixed
        // texts after model.language; otherwise output starts with the language text alone.
        String string = (String)model.getNamedItems().get(xorDecode(""));
        if(!flag && string != null) {
            this.output = new StringBuffer(xorDecode("") + model.language + xorDecode("") + string + xorDecode(""));
        } else {
            this.output = new StringBuffer(xorDecode("") + model.language + xorDecode(""));
        }
        if(HTMLEditor.controlCounter != 0) {
            DocumentModel.aborted = !flag;
        }
    }

    /**
     *
     * Constructor; when {@code constructor} is true the output starts empty.
     *
     * @param model
     * @param constructor
     */
    public MarkupWriter(DocumentModel model, boolean constructor) {
        boolean flag = DocumentModel.aborted;
        // With the flag clear and constructor false this behaves like the one-argument
        // constructor; in every other case output starts empty.
        if(!flag) {
            this.context = model;
            if(!constructor) {
                String string = (String)model.getNamedItems().get(xorDecode(""));
                if(string == null) {
                    this.output = new StringBuffer(xorDecode("") + model.language + xorDecode(""));
                } else {
                    this.output = new StringBuffer(xorDecode("") + model.language + xorDecode("") + string + xorDecode(""));
                }
                return;
            }
        }
        // Also reached when the shared aborted flag is set, in which case context stays null and
        // enter ignores every node.
        output = new StringBuffer("");
    }

    /**
     *
     * Returns the markup generated so far.
     *
     * @return String
     */
    public String getName() {
        // Returns a copy of the buffer, so later appends do not change a string already returned.
        return output.toString();
    }

    /**
     *
     * Callback called when an enter event occurs for a tree node.
     *
     * @param node
     */
    public void visit(Node node) {
        // While the flag is clear, nodes rejected by accepts are skipped and accepted ones pushed;
        // while it is set, enter runs for every node and nothing is pushed.
        if(!DocumentModel.aborted) {
            if(!this.accepts(node)) {
                return;
            }
            nodeStack.push(node);
        }
        this.enter(node);
    }

	// Closes the markup that was opened for the given node.
	public void exit(Node node) {
		// Uses the same filter as visit, so a node that visit skipped is not popped here either.
		if (!accepts(node)) {
			return;
		}
		// An exit with no pending visit writes nothing, which also covers a walk made while the
		// aborted flag was set.
		if (nodeStack.isEmpty()) {
			return;
		}
		nodeStack.pop();
		attributes.get(node);
		// Closes a paragraph-like node: unless inPre holds, its closing text with the current
		// alignment is appended, then alignment moves into lastText for the next enter and both
		// alignment and paragraphStyle are reset.
		if (node.getNodeName().equals(xorDecode(""))) {
			if (!inPre) {
				// Reads the last two characters, so output must hold at least two characters when
				// its last one is a newline; on an empty buffer charAt(-1) throws
				// StringIndexOutOfBoundsException.
				if (output.charAt(output.length() - 1) == '\n'
						&& output.charAt(output.length() - 2) == '>') {
					output.append(xorDecode(""));
				}
				output.append(xorDecode("") + alignment + xorDecode(""));
			}
			lastText = alignment;
			alignment = "";
			paragraphStyle = xorDecode("");
		} else if (node.getNodeName().equals(xorDecode(""))
				|| node.getNodeName().equals(xorDecode(""))) {
			output.append(xorDecode(""));
		} else if (node.getNodeName().equals(xorDecode(""))) {
			output.append(xorDecode(""));
			// Pops the ExportOptions that enter pushed; the isEmpty check keeps an unmatched exit
			// from throwing EmptyStackException.
			if (!elementStack.isEmpty()) {
				elementStack.pop();
			}
		} else if (node.getNodeName().equals(xorDecode(""))) {
			output.append(xorDecode(""));
		} else if (node.getNodeName().equals(xorDecode(""))) {
			// Inside inPre this exit writes nothing and ends the suppressed region instead.
			if (inPre) {
				inPre = false;
			} else {
				output.append(xorDecode(""));
			}
		} else if (node.getNodeName().equals(xorDecode(""))) {
			inParagraph = false;
		} else if (node.getNodeName().equals(xorDecode(""))) {
			finished = false;
		} else if (node.getNodeName().equals(xorDecode("")) && escaped) {
			escaped = false;
			// Folds prefix into frameStyle unless it is empty or holds the reserved value, which
			// is kept for the title check below.
			if (!prefix.equals("") && !prefix.equals(xorDecode(""))) {
				frameStyle = frameStyle + xorDecode("") + prefix + "";
				prefix = "";
			}
			// An empty frameStyle writes nothing, but it is reset either way so run style cannot
			// carry over to the next run.
			if (!frameStyle.equals("")) {
				output.append(xorDecode("") + frameStyle + xorDecode(""));
			}
			frameStyle = "";
			output.append(xorDecode(""));
			// When a title is open and prefix holds the reserved value, a paragraph opening with
			// paragraphStyle follows the closing; prefix is cleared so this happens only once.
			if (inTitle && prefix != null && prefix.equals(xorDecode(""))) {
				prefix = "";
				output.append(xorDecode("") + paragraphStyle + xorDecode(""));
			}
		} else if (node.getNodeName().equals(xorDecode("")) && inTitle) {
			inTitle = false;
		} else if (node.getNodeName().equals(xorDecode("")) && closed) {
			// Same flush steps as the escaped branch above, for the run kind that sets closed.
			closed = false;
			if (!prefix.equals("") && !prefix.equals(xorDecode(""))) {
				frameStyle = frameStyle + xorDecode("") + prefix + "";
				prefix = "";
			}
			if (!frameStyle.equals("")) {
				output.append(xorDecode("") + frameStyle + xorDecode(""));
			}
			frameStyle = "";
			output.append(xorDecode(""));
			if (inTitle && prefix != null && prefix.equals(xorDecode(""))) {
				prefix = "";
				output.append(xorDecode("") + paragraphStyle + xorDecode(""));
			}
		} else if (node.getNodeName().equals(xorDecode(""))) {
			// Keeps more than one list opening from being written for this paragraph close; the
			// opening branches below test it first and then set it.
			boolean done = false;
			// Named items keyed by the current and previous list ids as decimal text, e.g.
			// childCount 3 looks up "3"; a missing item becomes empty so the two can be compared
			// with equals.
			String ul = (String)context.getNamedItems().get(childCount + "");
			String ol = (String)context.getNamedItems().get(columnNumber + "");
			if (ol == null) {
				ol = "";
			}
			if (ul == null) {
				ul = "";
			}
			// This local prefix hides the field of the same name, which this branch leaves
			// untouched; it is the style keyed by the current list item followed by the current
			// level.
			String prefix = (String)context.getStyles().get(ul + "" + depth);
			prefix = prefix != null ? xorDecode("") + prefix : xorDecode("");
			// The list id changed at the same level, so the old list is closed before a new one is
			// opened.
			if (!ol.equals(ul) && !done && alignment.equals(xorDecode("")) && inParagraph2
					&& depth == levelLimit) {
				output.append(xorDecode(""));
			}
			// Alignment has just turned into the list value and the id changed: opens a list,
			// adding leading text, an optional marker and the level style from the named items.
			if (!alignment.equals(lastText) && alignment.equals(xorDecode("")) && inParagraph2
					&& !ol.equals(ul)) {
				String leadingSpaces = (String)context.getNamedItems().get(xorDecode(""));
				if (prefix != null) {
					if (leadingSpaces == null) {
						leadingSpaces = "";
					}
					String stripped = (String)context.getNamedItems().get(xorDecode(""));
					if (stripped != null) {
						output.append(xorDecode("") +
								leadingSpaces + stripped + prefix + xorDecode(""));
					} else {
						output.append(xorDecode("") +
								leadingSpaces + prefix + xorDecode(""));
					}
				} else if (leadingSpaces != null) {
					output.append(xorDecode("") + leadingSpaces + xorDecode(""));
				} else {
					output.append(xorDecode(""));
				}
				done = true;
			}
			// Alignment has left the list value since the last close: depth goes back to 0 and,
			// unless suppressBreak is set, one break is written.
			if (!alignment.equals(lastText) && lastText.equals(xorDecode("")) && inParagraph2) {
				depth = 0;
				if (!suppressBreak) {
					output.append(xorDecode(""));
				}
			}
			// Nesting grew since the last list paragraph: one new level is opened with marker text
			// from the named items, unless a list was already opened above.
			if (depth > levelLimit) {
				if (!done && alignment.equals(xorDecode("")) && inParagraph2) {
					String padding = (String)context.getNamedItems().get(xorDecode(""));
					if (prefix != null) {
						if (padding == null) {
							padding = "";
						}
						String lastChar = (String)context.getNamedItems().get(xorDecode(""));
						if (lastChar != null) {
							output.append(xorDecode("") + padding + lastChar + prefix +
									xorDecode(""));
						} else {
							output.append(xorDecode("") + padding + prefix +
									xorDecode(""));
						}
					} else {
						String marker = (String)context.getNamedItems().get(xorDecode(""));
						if (marker != null) {
							if (padding == null) {
								padding = "";
							}
							output.append(xorDecode("") + padding + marker + xorDecode(""));
						} else if (padding != null) {
							output.append(xorDecode("") + padding + xorDecode(""));
						} else {
							output.append(xorDecode(""));
						}
					}
					done = true;
				}
			} else if (depth < levelLimit && inParagraph2) {
				// Nesting shrank: one closing per level dropped, e.g. depth 1 with levelLimit 3
				// appends two closings.
				for (int level = depth; level < levelLimit; level++) {
					output.append(xorDecode(""));
				}
			}
			// A higher list id than the previous one: at the same level the current list is closed
			// first, then a new one is opened.
			if (columnNumber < childCount && !done && alignment.equals(xorDecode("")) && inParagraph2) {
				if (depth == levelLimit) {
					output.append(xorDecode(""));
				}
				String currentStyle = (String)context.getNamedItems().get(xorDecode(""));
				if (prefix != null) {
					String padding = (String)context.getNamedItems().get(xorDecode(""));
					if (currentStyle == null) {
						currentStyle = "";
					}
					if (padding != null) {
						output.append(xorDecode("") + currentStyle + padding + prefix +
								xorDecode(""));
					} else {
						output.append(xorDecode("") + currentStyle + prefix +
								xorDecode(""));
					}
				} else {
					String marker = (String)context.getNamedItems().get(xorDecode(""));
					if (currentStyle == null) {
						currentStyle = "";
					}
					if (marker != null) {
						output.append(xorDecode("") + currentStyle + marker + xorDecode(""));
					} else if (currentStyle != null) {
						output.append(xorDecode("") + currentStyle + xorDecode(""));
					} else {
						output.append(xorDecode(""));
					}
				}
			}
			// With no alignment, two named styles go in front of paragraphStyle, so the
			// paragraph's own properties come last.
			if (alignment.equals("")) {
				String currentStyle = (String)context.getNamedItems().get(xorDecode(""));
				if (currentStyle == null) {
					currentStyle = "";
				}
				String flags = (String)context.getNamedItems().get(xorDecode(""));
				if (flags == null) {
					flags = "";
				}
				paragraphStyle = currentStyle + flags + paragraphStyle;
			}
			// inPre suppresses the paragraph wrapper, and without inParagraph2 nothing is written
			// either.
			if (!inPre) {
				if (!paragraphStyle.equals("") && inParagraph2) {
					output.append("" + alignment + xorDecode("") +
							paragraphStyle + xorDecode(""));
				} else if (inParagraph2) {
					output.append("" + alignment + xorDecode(""));
				}
			}
			paragraphStyle = "";
			// Leftover frameStyle is written in a wrapper headed by encodingName, and inComment is
			// set so a later exit closes that wrapper.
			if (!frameStyle.equals("")) {
				output.append("" + encodingName + xorDecode("") +
						frameStyle + xorDecode(""));
				inComment = true;
			}
			frameStyle = "";
			// Keeps the current list id so the next paragraph close compares against it.
			if (alignment.equals(xorDecode("")) && inParagraph2) {
				columnNumber = childCount;
			}
			// Ends the paragraph context that gates many enter branches.
			inParagraph2 = false;
		} else if (node.getNodeName().equals(xorDecode(""))) {
			inTable = false;
			String encoding = "";
			String fontName = "";
			ExportOptions data = null;
			// These locals copy the top ExportOptions: size becomes the local depth, which hides
			// the field, and leading counts inner entries; with an empty stack fontName stays
			// empty and every positional lookup below is skipped.
			int depth = 0;
			int leading = 0;
			if (!elementStack.isEmpty()) {
				data = (ExportOptions)elementStack.peek();
				encoding = data.encoding;
				fontName = data.fontName;
				depth = data.size;
				leading = data.leading;
			}
			// Each lookup key is fontName plus one or two suffixes; every named item found is
			// appended to attrText, so a style can add text for each position.
			if (!fontName.equals("") && context.getNamedItems().get(fontName 
					+ xorDecode("")) != null) {
				attrText += (String)context.getNamedItems().get(fontName 
						+ xorDecode(""));
			}
			if (!fontName.equals("") && context.getNamedItems().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText += (String)context.getNamedItems().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			// (depth - 1) % 2 separates the two parities: size 2 gives 1 and is taken here, size 3
			// gives 0 and is taken by the branches further down, and size 0 gives -1 and also
			// lands here; these apply only while visible or enabled is clear.
			if (data != null && !data.visible && !fontName.equals("") && (depth - 1) % 2 != 0 && context.getNamedItems().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText += (String)context.getNamedItems().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && !data.visible && !fontName.equals("") && (depth - 1) % 2 != 0 && context.getNamedItems().get(fontName 
					+ xorDecode("")) != null) {
				attrText += (String)context.getNamedItems().get(fontName 
						+ xorDecode(""));
			}
			if (data != null && !data.enabled && !fontName.equals("") && (leading - 1) % 2 != 0 && context.getNamedItems().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText += (String)context.getNamedItems().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && !data.enabled && !fontName.equals("") && (leading - 1) % 2 != 0 && context.getNamedItems().get(fontName 
					+ xorDecode("")) != null) {
				attrText += (String)context.getNamedItems().get(fontName 
						+ xorDecode(""));
			}
			if (data != null && !data.visible && !fontName.equals("") && (depth - 1) % 2 == 0 && context.getNamedItems().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText += (String)context.getNamedItems().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && !data.visible && !fontName.equals("") && (depth - 1) % 2 == 0 && context.getNamedItems().get(fontName 
					+ xorDecode("")) != null) {
				attrText += (String)context.getNamedItems().get(fontName 
						+ xorDecode(""));
			}
			if (data != null && !data.enabled && !fontName.equals("") && (leading - 1) % 2 == 0 && context.getNamedItems().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText = attrText + (String)context.getNamedItems().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && !data.enabled && !fontName.equals("") && (leading - 1) % 2 == 0 && context.getNamedItems().get(fontName 
					+ xorDecode("")) != null) {
				attrText = attrText + (String)context.getNamedItems().get(fontName 
						+ xorDecode(""));
			}
			// leading == 1 and depth == 1 select the first entry counted by each counter.
			if (data != null && data.bold && !fontName.equals("") && leading == 1 && context.getNamedItems().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText = attrText + (String)context.getNamedItems().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && data.bold && !fontName.equals("") && leading == 1 && context.getNamedItems().get(fontName 
					+ xorDecode("")) != null) {
				attrText = attrText + (String)context.getNamedItems().get(fontName 
						+ xorDecode(""));
			}
			if (data != null && data.italic && !fontName.equals("") && depth == 1 && context.getNamedItems().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText = attrText + (String)context.getNamedItems().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && data.italic && !fontName.equals("") && depth == 1 && context.getNamedItems().get(fontName 
					+ xorDecode("")) != null) {
				attrText = attrText + (String)context.getNamedItems().get(fontName 
						+ xorDecode(""));
			}
			// data.alignment holds the sibling count recorded when the ExportOptions was pushed,
			// so a size equal to it picks the last counted entry.
			if (data != null && data.embedded && !fontName.equals("") && depth == data.alignment && context.getNamedItems().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText = attrText + (String)context.getNamedItems().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && data.embedded && !fontName.equals("") && depth == data.alignment
					&& context.getNamedItems().get(fontName + xorDecode("")) != null) {
				attrText = attrText + (String)context.getNamedItems().get(fontName + xorDecode(""));
			}
			if (!fontName.equals("") && leading == 1 && depth == 1 && context.getNamedItems().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText = attrText + (String)context.getNamedItems().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (!fontName.equals("") && leading == 1 && depth == 1
					&& context.getNamedItems().get(fontName + xorDecode("")) != null) {
				attrText = attrText + (String)context.getNamedItems().get(fontName + xorDecode(""));
			}
			String tag = xorDecode("");
			if (!elementStack.isEmpty()) {
				// Caption and author text gathered on the top ExportOptions comes after the
				// positional styles.
				attrText = attrText + ((ExportOptions)elementStack.peek()).caption;
				attrText = attrText + ((ExportOptions)elementStack.peek()).author;
			}
			// inPre drops everything gathered for this element; lineBreak and attrText are reset
			// on both paths.
			if (inPre) {
				lineBreak = attrText = "";
			} else {
				if (!attrText.equals("")) {
					output.append(xorDecode("") + tag + encoding + 
							attrText + xorDecode("") + lineBreak +
							xorDecode(""));
				} else {
					// With attrText empty a single space takes its place between the encoding and
					// lineBreak.
					output.append(xorDecode("") + tag + encoding + 
							" " + lineBreak + xorDecode(""));
				}
			}
			lineBreak = attrText = "";
		} else if (node.getNodeName().equals(xorDecode(""))) {
			inBold = false;
			// Writes the run style from lastText2 in its wrapper, or a plain opening when nothing
			// was collected, and then resets it.
			if (!lastText2.equals("")) {
				output.append(xorDecode("") + lastText2 + xorDecode(""));
			} else {
				output.append(xorDecode(""));
			}
			lastText2 = "";
			// blockStyle is handed to the top ExportOptions as its encoding; the inTable exit
			// writes that encoding ahead of attrText, so this must run before that exit.
			if (elementStack.isEmpty()) {
				return;
			}
			((ExportOptions)elementStack.peek()).encoding = blockStyle;
		} else if (node.getNodeName().equals(xorDecode(""))) {
			inLink = false;
		} else if (node.getNodeName().equals(xorDecode(""))) {
			inEntity = false;
		} else if (node.getNodeName().equals(xorDecode(""))) {
			inCdata = false;
		} else if (node.getNodeName().equals(xorDecode(""))) {
			// Inside a paragraph frameStyle is kept for the paragraph close; outside one it is
			// flushed here with a named style in front, and in both cases it is then reset.
			if (!inParagraph2) {
				if (!frameStyle.equals("")) {
					String style = (String)context.getNamedItems().get(xorDecode(""));
					if (style == null) {
						style = "";
					}
					output.append("" + encodingName + xorDecode("") +
							style + frameStyle + xorDecode(""));
					inComment = true;
				}
			}
			frameStyle = "";
		} else if (node.getNodeName().equals(xorDecode(""))) {
			// Closes the wrapper opened when inComment was set.
			if (inComment) {
				output.append(xorDecode("") + encodingName + "");
				inComment = false;
			}
		} else if (node.getNodeName().equals(xorDecode(""))) {
			// When the attribute holds one value, a fixed text is written and the inComment check
			// is skipped.
			Node procInstr = node.getAttributes().getNamedItem(xorDecode(""));
			if (procInstr != null) {
				procInstr = node.getAttributes().getNamedItem(xorDecode(""));
				if (procInstr.getNodeValue().equals(xorDecode(""))) {
					output.append(xorDecode(""));
					return;
				}
			}
			if (inComment) {
				output.append(xorDecode(""));
			}
		} else if (node.getNodeName().equals(xorDecode(""))) {
			firstNode = false;
		} else if (node.getNodeName().equals(xorDecode(""))) {
			inSection = false;
		} else if (node.getNodeName().endsWith(xorDecode(""))) {
			finished2 = false;
		}
	}

    /**
     * Handles one node entered during the walk over the document tree. The node's
     * name, the state flags and the node's attributes decide which style text or
     * mark-up is added.
     *
     * @param xmlNode Entered node
     */
    public void enter(Node xmlNode) {
        // With no model there is nothing to look up, so every node is ignored.
        if (context == null) {
            return;
        }
        // While finished2 is set, even the node whose exit will clear it is ignored here.
        if (finished2) {
            return;
        }
        // Starts a new block: alignment is cleared, and what is written depends on whether the
        // previous close left lastText at the list value.
        if (xmlNode.getNodeName().equals(xorDecode(""))) {
            alignment = "";
            // After a list paragraph, a node with no children, or none of the checked kind, ends
            // the list: depth goes back to 0 and a closing is written.
            if (lastText.equals(xorDecode(""))) {
                if (!xmlNode.hasChildNodes()) {
                    depth = 0;
                    output.append(xorDecode(""));
                    return;
                }
                boolean foundChild = false;
                NodeList childList = xmlNode.getChildNodes();
                for (int i = 0; i < childList.getLength(); i++) {
                    if (childList.item(i).getNodeName().equals(xorDecode(""))) {
                        foundChild = true;
                        break;
                    }
                }
                if (foundChild == false) {
                    depth = 0;
                    output.append(xorDecode(""));
                }
                return;
            }
            if (!xmlNode.hasChildNodes()) {
                return;
            }
            boolean foundChild = false;
            NodeList childList = xmlNode.getChildNodes();
            for (int i = 0; i < childList.getLength(); i++) {
                if (childList.item(i).getNodeName().equals(xorDecode(""))) {
                    foundChild = true;
                    break;
                }
            }
            // Not after a list: a node without a child of the checked kind is opened at once, with
            // two named styles put in front of paragraphStyle.
            if (foundChild == false) {
                String listTitle = (String) context.getNamedItems().get(xorDecode(""));
                if (listTitle == null) {
                    listTitle = "";
                }

                String listLayout = (String) context.getNamedItems().get(xorDecode(""));
                if (listLayout == null) {
                    listLayout = "";
                }

                paragraphStyle = listTitle + listLayout + paragraphStyle;
                output.append(xorDecode("") + paragraphStyle + xorDecode(""));
            }
            return;
        } else if (xmlNode.getNodeName().endsWith(xorDecode(""))) {
            // Starts a skipped region that lasts until the matching exit clears the flag.
            finished2 = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            inParagraph = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Counts one more entry on the top ExportOptions and restarts leading, so leading
            // counts inner entries within this one; after the second entry size is 2 and leading
            // is 0.
            output.append(xorDecode(""));
            if (elementStack.isEmpty()) {
                return;
            }
            ((ExportOptions) elementStack.peek()).size++;
            ((ExportOptions) elementStack.peek()).leading = 0;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            if (elementStack.isEmpty()) {
                return;
            }
            ((ExportOptions) elementStack.peek()).leading++;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            inTable = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Starts a fresh ExportOptions for this node; blockStyle restarts empty so width text
            // from the previous element is not reused.
            inAttribute = true;
            blockStyle = "";
            ExportOptions options = new ExportOptions(this);
            elementStack.push(options);
            // Count the siblings of the given kind under the same parent
            NodeList siblings = xmlNode.getParentNode().getChildNodes();
            int count = 0;
            for (int i = 0; i < siblings.getLength(); i++) {
                if (siblings.item(i).getNodeName().equals(xorDecode(""))) {
                    count++;
                }
            }
            // The count includes this node only when its own name is the counted one.
            options.alignment = count;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                || xmlNode.getNodeName().equals(xorDecode(""))
                || xmlNode.getNodeName().equals(xorDecode(""))
                || xmlNode.getNodeName().equals(xorDecode(""))) {
            // An attribute value, with a prefix, is looked up in the name index to find an archive
            // entry, and a second attribute gives the id handed to FontLoader.loadFont.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String targetId = (String) context.getNameIndex().get(xorDecode("") + namedItem.getNodeValue());
            if (targetId != null) {
                Node fontItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (fontItem == null) {
                    return;
                }
                fontItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                String fontId = fontItem.getNodeValue();
                if (zipFile == null) {
                    // No archive file: read the entries from the stream of the base URL
                    try {
                        // Needs baseUrl; when it is null the NullPointerException is caught and
                        // printed and nothing is loaded. The scan continues after a match, so
                        // every entry with that name is loaded.
                        zipStream = new ZipInputStream(baseUrl.openConnection().getInputStream());
                        for (ZipEntry zipEntry = zipStream.getNextEntry(); zipEntry != null;
                                zipEntry = zipStream.getNextEntry()) {
                            if (zipEntry.getName().equals(xorDecode("") + targetId)) {
                                FontLoader.loadFont(zipStream, fontId);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // With an archive file the entry is found directly, and a missing entry is skipped
                // without a message.
                ZipEntry zipEntry = zipFile.getEntry(xorDecode("") + targetId);
                if (zipEntry != null) {
                    try {
                        InputStream inputStream = zipFile.getInputStream(zipEntry);
                        // Reports each load on standard output.
                        System.out.println(xorDecode("") + fontId + xorDecode("") + targetId);
                        FontLoader.loadFont(inputStream, fontId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
            // Three spacing attributes are each parsed and divided by 20, e.g. 360 becomes 18.0; a
            // value that fails to parse is left out while the others still apply.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                try {
                    float marginValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                    paragraphStyle = paragraphStyle + xorDecode("") + (marginValue/20) + xorDecode("");
                } catch (Throwable ex) {
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                try {
                    float marginValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                    paragraphStyle = paragraphStyle + xorDecode("") + (marginValue/20) + xorDecode("");
                } catch (Throwable ex) {
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            // The third attribute is looked up separately; when it is absent the method returns
            // after the first two have been applied.
            if (namedItem == null)
                return;
            try {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                float marginValue = Float.parseFloat(namedItem.getNodeValue());
                paragraphStyle = paragraphStyle + xorDecode("") + (marginValue/20) + xorDecode("");
            } catch (Throwable e) {
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
            // Same spacing rules for another node kind inside a paragraph.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                try {
                    float marginValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                    paragraphStyle = paragraphStyle + xorDecode("") + (marginValue/20) + xorDecode("");
                } catch (Throwable ex) {
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                try {
                    float marginValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                    paragraphStyle = paragraphStyle + xorDecode("") + (marginValue/20) + xorDecode("");
                } catch (Throwable ex) {
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            try {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                float marginValue = Float.parseFloat(namedItem.getNodeValue());
                paragraphStyle = paragraphStyle + xorDecode("") + (marginValue/20) + xorDecode("");
            } catch (Throwable e) {
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && escaped) {
            // Values are scaled by 96/914400 into frameStyle, e.g. 914400 gives 96.0 and 457200
            // gives 48.0.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                try {
                    float marginValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                    frameStyle = frameStyle + xorDecode("") + (marginValue*96/914400) + xorDecode("");
                } catch (Throwable ex) {
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            try {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                float marginValue = Float.parseFloat(namedItem.getNodeValue());
                frameStyle = frameStyle + xorDecode("") + (marginValue*96/914400) + xorDecode("");
            } catch (Throwable e) {
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
            paragraphStyle = paragraphStyle + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
            // Only the first attribute value that matches adds text; the method returns right
            // after it.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    paragraphStyle = paragraphStyle + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    paragraphStyle = paragraphStyle + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    paragraphStyle = paragraphStyle + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (!namedItem.getNodeValue().equals(xorDecode(""))) {
                return;
            }
            paragraphStyle = paragraphStyle + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Adds one fixed text when the attribute holds one value or, failing that, a second
            // attribute holds another; an absent first attribute adds nothing.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            boolean isCentre = namedItem.getNodeValue().equals(xorDecode(""));
            if (!isCentre) {
                if (!xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                    return;
                }
            }
            paragraphStyle = paragraphStyle + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
            // Same first-match pattern as the paragraph properties, but into lastText2 for the
            // current run.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    lastText2 = lastText2 + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                // Either of two attribute values adds the same text.
                boolean matches = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""));
                if (!matches) {
                    namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                    matches = namedItem.getNodeValue().equals(xorDecode(""));
                }
                if (matches) {
                    lastText2 = lastText2 + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            // When the first attribute is missing or does not match, a second attribute decides,
            // and that attribute must then be present.
            if (namedItem == null
                    || !xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (!namedItem.getNodeValue().equals(xorDecode(""))) {
                    return;
                }
            }
            lastText2 = lastText2 + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
            // Four spacing attributes, each divided by 20, e.g. 120 gives 6.0, go into lastText2.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                try {
                    float marginValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                    lastText2 = lastText2 + xorDecode("") + (marginValue/20) + xorDecode("");
                } catch (Throwable ex) {
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                try {
                    float marginValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                    lastText2 = lastText2 + xorDecode("") + (marginValue/20) + xorDecode("");
                } catch (Throwable ex) {
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                try {
                    float marginValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                    lastText2 = lastText2 + xorDecode("") + (marginValue/20) + xorDecode("");
                } catch (Throwable ex) {
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                try {
                    float marginValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                    lastText2 = lastText2 + xorDecode("") + (marginValue/20) + xorDecode("");
                } catch (Throwable ex) {
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    lastText2 = lastText2 + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem == null)
                    return;
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (!namedItem.getNodeValue().equals(xorDecode(""))) {
                    return;
                }
            }
            lastText2 = lastText2 + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
            // The run's style id is looked up in the named items and also kept as fontName on the
            // top ExportOptions; the inTable exit uses that name as the prefix of its positional
            // lookups.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String styleId = namedItem.getNodeValue();
            String styleText = (String) context.getNamedItems().get(styleId);
            if (styleText != null) {
                lastText2 = lastText2 + styleText;
            }
            if (!elementStack.isEmpty()) {
                ((ExportOptions) elementStack.peek()).fontName = styleId;
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
            ExportOptions styleDefs = null;
            if (!elementStack.isEmpty()) {
                styleDefs = (ExportOptions) elementStack.peek();
            }
            if (styleDefs != null) {
                // Each attribute sets its flag when its value equals either compared value; flags
                // are only set here, so the bit mask below adds to them.
                Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.italic = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.embedded = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.bold = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.underline = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.visible = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.enabled = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                    // The same settings given as a hexadecimal bit mask
                    int sTFlags = Integer.parseInt(namedItem.getNodeValue(), 16);
                    if ((sTFlags & 0x20) == 0x20) styleDefs.italic = true;
                    if ((sTFlags & 0x40) == 0x40) styleDefs.embedded = true;
                    if ((sTFlags & 0x80) == 0x80) styleDefs.bold = true;
                    if ((sTFlags & 0x100) == 0x100) styleDefs.underline = true;
                    if ((sTFlags & 0x200) == 0x200) styleDefs.visible = true;
                    if ((sTFlags & 0x400) == 0x400) styleDefs.enabled = true;
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
            // Unless finished is set, half the parsed value goes into paragraphStyle, e.g. 24
            // gives 12.0.
            if (finished) {
                return;
            }
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            try {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                float bulletItemVal = Float.parseFloat(namedItem.getNodeValue());
                paragraphStyle = paragraphStyle + xorDecode("") + (bulletItemVal/2) + xorDecode("");
            } catch (Throwable e) {
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable) {
            inBold = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
            inLink = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
            inEntity = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable) {
            inCdata = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable) {
            // First match wins, into attrText.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    attrText = attrText + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    attrText = attrText + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    attrText = attrText + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (!namedItem.getNodeValue().equals(xorDecode(""))) {
                return;
            }
            attrText = attrText + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
            String alphaValue = "";
            String colorValue = "";
            String fallbackColor = "";
            // When the alpha attribute's value starts with the tested marker, its first three
            // characters are dropped and the rest is divided by 100, so a trailing 50 gives 0.5.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().startsWith(xorDecode(""))) {
                    try {
                        float alpha = Float.parseFloat(xmlNode.getAttributes()
                                .getNamedItem(xorDecode("")).getNodeValue().substring(3));
                        alphaValue = (alpha / 100) + "";
                    } catch (Throwable e) {
                    }
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                colorValue = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                fallbackColor = namedItem.getNodeValue();
            }
            // When the main colour equals the reserved value, the fallback colour is parsed
            // instead.
            Color color = parseColor(colorValue);
            if (colorValue.equals(xorDecode("")) || colorValue.equals("")) {
                color = parseColor(fallbackColor);
            }
            // With an alpha and a decoded colour, the red, green and blue components and the alpha
            // are written; otherwise the raw colour text, or else the fallback text, is written
            // unchanged.
            if (!alphaValue.equals("") && color != null) {
                paragraphStyle = paragraphStyle + xorDecode("") + color.getRed() + "" + color.getGreen() + ""
                        + color.getBlue() + "" + alphaValue + xorDecode("");
            } else if (!colorValue.equals(xorDecode("")) && !colorValue.equals("")) {
                paragraphStyle = paragraphStyle + xorDecode("") + colorValue + "";
            } else if (!fallbackColor.equals(xorDecode(""))) {
                paragraphStyle = paragraphStyle + xorDecode("") + fallbackColor + "";
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && (inTable || inParagraph2)) {
            String alphaValue = "";
            String colorValue = "";
            String fallbackColor = "";
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().startsWith(xorDecode(""))) {
                    try {
                        float alpha = Float.parseFloat(xmlNode.getAttributes()
                                .getNamedItem(xorDecode("")).getNodeValue().substring(3));
                        alphaValue = (alpha / 100) + "";
                    } catch (Throwable e) {
                    }
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                colorValue = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                fallbackColor = namedItem.getNodeValue();
            }
            Color color = parseColor(colorValue);
            if (colorValue.equals(xorDecode("")) || colorValue.equals("")) {
                color = parseColor(fallbackColor);
            }
            if (!alphaValue.equals("") && color != null) {
                attrText = attrText + xorDecode("") + color.getRed() + "" + color.getGreen() + ""
                        + color.getBlue() + "" + alphaValue + xorDecode("");
            } else if (!colorValue.equals(xorDecode("")) && !colorValue.equals("")) {
                attrText = attrText + xorDecode("") + colorValue + "";
            } else if (!fallbackColor.equals(xorDecode(""))) {
                attrText = attrText + xorDecode("") + fallbackColor + "";
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
            String alphaValue = "";
            String colorValue = "";
            String fallbackColor = "";
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().startsWith(xorDecode(""))) {
                    try {
                        float alpha = Float.parseFloat(xmlNode.getAttributes()
                                .getNamedItem(xorDecode("")).getNodeValue().substring(3));
                        alphaValue = (alpha / 100) + "";
                    } catch (Throwable e) {
                    }
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                colorValue = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                fallbackColor = namedItem.getNodeValue();
            }
            Color color = parseColor(colorValue);
            if (colorValue.equals(xorDecode("")) || colorValue.equals("")) {
                color = parseColor(fallbackColor);
            }
            if (!alphaValue.equals("") && color != null) {
                lastText2 = lastText2 + xorDecode("") + color.getRed() + "" + color.getGreen() + ""
                        + color.getBlue() + "" + alphaValue + xorDecode("");
            } else if (!colorValue.equals(xorDecode("")) && !colorValue.equals("")) {
                lastText2 = lastText2 + xorDecode("") + colorValue + "";
            } else if (!fallbackColor.equals(xorDecode(""))) {
                lastText2 = lastText2 + xorDecode("") + fallbackColor + "";
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable) {
            if (xmlNode.getAttributes().getNamedItem(xorDecode("")) == null) {
                return;
            }
            // Stores an attribute value in lineBreak for the next inTable exit to write.
            lineBreak = xorDecode("") + xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue() + " ";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable) {
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                if (xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue()
                        .equalsIgnoreCase(xorDecode(""))) {
                    // Walk the rows of the table from the current row on and count
                    // the cells in the current column that continue this cell
                    NodeList rows = xmlNode.getParentNode().getParentNode().getParentNode()
                            .getParentNode().getChildNodes();
                    // Starts at 1 to count this cell itself.
                    int spanCount = 1;
                    boolean merged = false;
                    int rowIndex = 0;
                    int cellIndex = 0;
                    scan:
                    for (int r = 0; r < rows.getLength(); r++) {
                        Node row = rows.item(r);
                        if (!row.getNodeName().equals(xorDecode(""))) {
                            continue;
                        }
                        rowIndex++;
                        // Rows before the current one, counted by size on the top ExportOptions,
                        // are skipped and the current row is included; peek needs a non-empty
                        // elementStack or it throws EmptyStackException.
                        if (((ExportOptions) elementStack.peek()).size > rowIndex) {
                            continue;
                        }
                        NodeList cells = row.getChildNodes();
                        Node cell = null;
                        cellIndex = 0;
                        // Picks the first cell whose 1-based index is at least leading - 1, e.g.
                        // leading 3 picks the second cell and leading 1 the first.
                        for (int c = 0; c < cells.getLength(); c++) {
                            Node candidate = cells.item(c);
                            if (!candidate.getNodeName().equals(xorDecode(""))) {
                                continue;
                            }
                            cellIndex++;
                            if (((ExportOptions) elementStack.peek()).leading - 1 <= cellIndex) {
                                cell = candidate;
                                break;
                            }
                        }
                        // Every scanned row must contain such a cell; a null cell throws
                        // NullPointerException.
                        NodeList cellChildren = cell.getChildNodes();
                        for (int p = 0; p < cellChildren.getLength(); p++) {
                            Node child = cellChildren.item(p);
                            if (!child.getNodeName().equals(xorDecode(""))) {
                                continue;
                            }
                            NodeList properties = child.getChildNodes();
                            for (int q = 0; q < properties.getLength(); q++) {
                                Node property = properties.item(q);
                                if (!property.getNodeName().equals(xorDecode(""))) {
                                    continue;
                                }
                                Node mergeAttr = property.getAttributes().getNamedItem(xorDecode(""));
                                // A property with no such attribute, or with the continuing value,
                                // extends the span: the count rises and merged is set.
                                if (mergeAttr == null
                                        || property.getAttributes().getNamedItem(xorDecode("")).getNodeValue()
                                                .equalsIgnoreCase(xorDecode(""))) {
                                    spanCount++;
                                    merged = true;
                                } else {
                                    mergeAttr = property.getAttributes().getNamedItem(xorDecode(""));
                                    // A property with the other value, unless it is this node,
                                    // ends the whole scan after counting it.
                                    if (mergeAttr != null
                                            && property.getAttributes().getNamedItem(xorDecode("")).getNodeValue()
                                                    .equalsIgnoreCase(xorDecode(""))
                                            && xmlNode != property) {
                                        spanCount++;
                                        merged = false;
                                        break scan;
                                    }
                                }
                            }
                            // Once a property did not continue the span, the cell's remaining
                            // children are skipped.
                            if (!merged) {
                                break;
                            }
                        }
                    }
                    // The inTable exit writes this count as part of its opening.
                    lineBreak = xorDecode("") + spanCount + " ";
                    return;
                }
                // Another value turns on inPre, so this element's output is suppressed.
                if (!xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue()
                        .equalsIgnoreCase(xorDecode(""))) {
                    return;
                }
                inPre = true;
                return;
            }
            // When the attribute is missing and the second lookup also finds nothing, inPre is
            // set.
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                return;
            }
            inPre = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable) {
            // Size text built by readSizeAttributes goes into attrText.
            attrText = attrText + xorDecode("") + readSizeAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
            // Size text built by readSizeAttributes goes into lastText2.
            lastText2 = lastText2 + xorDecode("") + readSizeAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
            // First match wins, into lastText2.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    lastText2 = lastText2 + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    lastText2 = lastText2 + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    lastText2 = lastText2 + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (!namedItem.getNodeValue().equals(xorDecode(""))) {
                return;
            }
            lastText2 = lastText2 + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inTable && inBold) || (inParagraph2 && inLink))) {
            // With inParagraph2 and inLink both set, width text goes to paragraphStyle, taking
            // priority over the table route into attrText.
            if (inParagraph2 && inLink) {
                paragraphStyle = paragraphStyle + xorDecode("") + readWidthAttributes(xmlNode) + "";
                return;
            }
            attrText = attrText + xorDecode("") + readWidthAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inTable && inBold) || (inParagraph2 && inLink))) {
            if (inParagraph2 && inLink) {
                paragraphStyle = paragraphStyle + xorDecode("") + readWidthAttributes(xmlNode) + "";
                return;
            }
            attrText = attrText + xorDecode("") + readWidthAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inTable && inBold) || (inParagraph2 && inLink))) {
            if (inParagraph2 && inLink) {
                paragraphStyle = paragraphStyle + xorDecode("") + readWidthAttributes(xmlNode) + "";
                return;
            }
            attrText = attrText + xorDecode("") + readWidthAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inTable && inBold) || (inParagraph2 && inLink))) {
            if (inParagraph2 && inLink) {
                paragraphStyle = paragraphStyle + xorDecode("") + readWidthAttributes(xmlNode) + "";
                return;
            }
            attrText = attrText + xorDecode("") + readWidthAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable && inCdata) {
            // Under inTable and inCdata, four size branches add to attrText.
            attrText = attrText + xorDecode("") + readSizeAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable && inCdata) {
            attrText = attrText + xorDecode("") + readSizeAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable && inCdata) {
            attrText = attrText + xorDecode("") + readSizeAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable && inCdata) {
            attrText = attrText + xorDecode("") + readSizeAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            // Each width branch here writes into both lastText2 and blockStyle;
            // readWidthAttributes reads the same node twice, so both get the same text.
            lastText2 = lastText2 + xorDecode("") + readWidthAttributes(xmlNode) + "";
            blockStyle = blockStyle + xorDecode("") + readWidthAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            lastText2 = lastText2 + xorDecode("") + readWidthAttributes(xmlNode) + "";
            blockStyle = blockStyle + xorDecode("") + readWidthAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            lastText2 = lastText2 + xorDecode("") + readWidthAttributes(xmlNode) + "";
            blockStyle = blockStyle + xorDecode("") + readWidthAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            lastText2 = lastText2 + xorDecode("") + readWidthAttributes(xmlNode) + "";
            blockStyle = blockStyle + xorDecode("") + readWidthAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            if (elementStack.isEmpty()) {
                return;
            }
            // options and options2 are the same object, the top of the stack, so each pass adds
            // the width text to caption twice.
            ExportOptions options = (ExportOptions) elementStack.peek();
            options.caption = options.caption + xorDecode("") + readWidthAttributes(xmlNode) + "";
            ExportOptions options2 = (ExportOptions) elementStack.peek();
            options2.caption = options2.caption + xorDecode("") + readWidthAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            if (elementStack.isEmpty()) {
                return;
            }
            // Same for author: the same object is extended twice.
            ExportOptions options = (ExportOptions) elementStack.peek();
            options.author = options.author + xorDecode("") + readWidthAttributes(xmlNode) + "";
            ExportOptions options2 = (ExportOptions) elementStack.peek();
            options2.author = options2.author + xorDecode("") + readWidthAttributes(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            inParagraph2 = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            finished = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
            if (finished) {
                return;
            }
            // The first matching value sets alignment, or sets or clears listActive without
            // touching alignment; a named style and the style mapped from an attribute value then
            // follow into paragraphStyle.
            if (xmlNode.getAttributes().getNamedItem(xorDecode("")) != null
                    && xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                alignment = "";
            } else if (xmlNode.getAttributes().getNamedItem(xorDecode("")) != null
                    && xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                alignment = xorDecode("");
            } else if (xmlNode.getAttributes().getNamedItem(xorDecode("")) != null
                    && xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                alignment = xorDecode("");
            } else if (xmlNode.getAttributes().getNamedItem(xorDecode("")) != null
                    && xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                alignment = xorDecode("");
            } else if (xmlNode.getAttributes().getNamedItem(xorDecode("")) != null
                    && xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                alignment = xorDecode("");
            } else if (xmlNode.getAttributes().getNamedItem(xorDecode("")) != null
                    && xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                alignment = xorDecode("");
            } else if (xmlNode.getAttributes().getNamedItem(xorDecode("")) != null
                    && xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                listActive = true;
            } else if (xmlNode.getAttributes().getNamedItem(xorDecode("")) != null
                    && xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                listActive = false;
            }
            String styleText = (String) context.getNamedItems().get(xorDecode(""));
            if (styleText != null) {
                paragraphStyle = paragraphStyle + styleText;
            }
            if (xmlNode.getAttributes().getNamedItem(xorDecode("")) != null) {
                String mappedStyle = (String) context.getNamedItems()
                        .get(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                if (mappedStyle != null) {
                    paragraphStyle = paragraphStyle + mappedStyle;
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            firstNode = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // One value opens the field and two others close it, case ignored; the first match
            // ends the method.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equalsIgnoreCase(xorDecode(""))) {
                    fieldOpen = true;
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equalsIgnoreCase(xorDecode(""))) {
                    fieldOpen = false;
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (!namedItem.getNodeValue().equalsIgnoreCase(xorDecode(""))) {
                return;
            }
            fieldOpen = false;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            fieldStarted = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // The style named by an attribute value is added to frameStyle when the model has it.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            String styleText = (String) context.getNamedItems()
                    .get(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
            if (styleText != null) {
                frameStyle = frameStyle + styleText;
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Nothing is added when the attribute's value matches either compared value, or while
            // finished is set; otherwise a fixed text goes into frameStyle. The three branches
            // below follow the same rule.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                    return;
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                    if (namedItem.getNodeValue().equalsIgnoreCase(xorDecode(""))) {
                        return;
                    }
                }
            }
            if (finished) {
                return;
            }
            frameStyle = frameStyle + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                    return;
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                    if (namedItem.getNodeValue().equalsIgnoreCase(xorDecode(""))) {
                        return;
                    }
                }
            }
            if (finished) {
                return;
            }
            frameStyle = frameStyle + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                    return;
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                    if (namedItem.getNodeValue().equalsIgnoreCase(xorDecode(""))) {
                        return;
                    }
                }
            }
            if (finished) {
                return;
            }
            frameStyle = frameStyle + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equalsIgnoreCase("")) {
                    return;
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                    if (namedItem.getNodeValue().equalsIgnoreCase(xorDecode(""))) {
                        return;
                    }
                }
            }
            if (finished) {
                return;
            }
            frameStyle = frameStyle + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            if (finished) {
                return;
            }
            // Chooses between two prefixes by the attribute's value; both add the same second
            // attribute's value.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem.getNodeValue().equalsIgnoreCase(xorDecode(""))) {
                frameStyle = frameStyle + xorDecode("")
                        + xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue() + "";
                return;
            }
            frameStyle = frameStyle + xorDecode("")
                    + xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue() + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            if (finished) {
                return;
            }
            frameStyle = frameStyle + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            if (finished) {
                return;
            }
            // The attribute is required; one value adds one text, a second value adds another, and
            // any other adds nothing.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem.getNodeValue().equals(xorDecode(""))) {
                frameStyle = frameStyle + xorDecode("");
                return;
            }
            if (!xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode(""))) {
                return;
            }
            frameStyle = frameStyle + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // The attribute is required, and its value is appended unchanged.
            if (finished || xmlNode.getAttributes().getNamedItem(xorDecode("")) == null) {
                return;
            }
            frameStyle = frameStyle + xorDecode("")
                    + xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue() + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Same colour handling into frameStyle, needing no context flag.
            String alphaValue = "";
            String colorValue = "";
            String fallbackColor = "";
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().startsWith(xorDecode(""))) {
                    try {
                        float alpha = Float.parseFloat(xmlNode.getAttributes()
                                .getNamedItem(xorDecode("")).getNodeValue().substring(3));
                        alphaValue = (alpha / 100) + "";
                    } catch (Throwable e) {
                    }
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                colorValue = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                fallbackColor = namedItem.getNodeValue();
            }
            Color color = parseColor(colorValue);
            if (colorValue.equals(xorDecode("")) || colorValue.equals("")) {
                color = parseColor(fallbackColor);
            }
            if (!alphaValue.equals("") && color != null) {
                frameStyle = frameStyle + xorDecode("") + color.getRed() + "" + color.getGreen() + ""
                        + color.getBlue() + "" + alphaValue + xorDecode("");
            } else if (!colorValue.equals(xorDecode("")) && !colorValue.equals("")) {
                frameStyle = frameStyle + xorDecode("") + colorValue + "";
            } else if (!fallbackColor.equals(xorDecode(""))) {
                frameStyle = frameStyle + xorDecode("") + fallbackColor + "";
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            if (finished) {
                return;
            }
            // When the first attribute is present, its value is appended and nothing else is
            // checked; otherwise the second must match one of two values and the model must have a
            // non-empty language, which is then appended.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                frameStyle = frameStyle + xorDecode("")
                        + xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue() + "";
                return;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String nodeValue = namedItem.getNodeValue();
            if (nodeValue == null) {
                return;
            }
            nodeValue = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
            if (!nodeValue.equalsIgnoreCase(xorDecode(""))) {
                nodeValue = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                if (!nodeValue.equalsIgnoreCase(xorDecode(""))) {
                    return;
                }
            }
            if (context.language == null || context.language.equals("")) {
                return;
            }
            frameStyle = frameStyle + xorDecode("") + context.language + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            if (finished) {
                return;
            }
            // Half the parsed size goes into frameStyle, e.g. 22 gives 11.0.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            try {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                float sizeValue = Float.parseFloat(namedItem.getNodeValue());
                frameStyle = frameStyle + xorDecode("") + (sizeValue/2) + xorDecode("");
            } catch (Throwable e) {
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            if (finished) {
                return;
            }
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            try {
                // The old level is kept before the new one is read; going from level 0 to 2, exit
                // sees depth 2 above levelLimit 0 and opens one level. If parsing fails, both hold
                // the old level.
                levelLimit = depth;
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                depth = Integer.parseInt(namedItem.getNodeValue());
            } catch (Throwable e) {
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            listActive = true;
            if (finished) {
                return;
            }
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            try {
                // The current list id moves into columnNumber before the new one is read;
                // alignment then marks the paragraph as a list item for exit.
                columnNumber = childCount;
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                childCount = Integer.parseInt(namedItem.getNodeValue());
            } catch (Throwable e) {
            }
            if (!listActive) {
                return;
            }
            alignment = xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !finished2) {
            escaped = true;
            // When a title holds the reserved prefix, a closing is written before the run opening.
            if (inTitle && prefix != null && prefix.equals(xorDecode(""))) {
                output.append(xorDecode(""));
            }
            output.append(xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !finished2) {
            inTitle = true;
            // Opens a title context with prefix cleared, so only this title's child text can set
            // it.
            prefix = "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !finished2) {
            closed = true;
            if (inTitle && prefix != null && prefix.equals(xorDecode(""))) {
                output.append(xorDecode(""));
            }
            output.append(xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !finished2 && inTitle) {
            if (!xmlNode.hasChildNodes()) {
                return;
            }
            // The first child's text picks prefix, case ignored, first match wins; a first child
            // with no value, such as an element, leaves prefix unchanged.
            String nodeValue = xmlNode.getFirstChild().getNodeValue();
            if (nodeValue != null && nodeValue.equalsIgnoreCase(xorDecode(""))) {
                prefix = xorDecode("");
            } else if (nodeValue != null && nodeValue.equalsIgnoreCase(xorDecode(""))) {
                prefix = xorDecode("");
            } else if (nodeValue != null && nodeValue.equalsIgnoreCase(xorDecode(""))) {
                prefix = xorDecode("");
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !finished2) {
            // One attribute value selects one fixed text; any other case writes the other.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    output.append(xorDecode(""));
                    return;
                }
            }
            output.append(xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && escaped) {
            // The attribute id is mapped through the name index, and the entry is written as
            // base64 text, read from baseUrl when there is no zipFile.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String targetId = (String) context.getNameIndex().get(namedItem.getNodeValue());
            if (targetId != null) {
                if (zipFile == null) {
                    appendZipEntry(targetId);
                } else {
                    appendResource(targetId);
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && closed) {
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String targetId = (String) context.getNameIndex().get(namedItem.getNodeValue());
            if (targetId != null) {
                if (zipFile == null) {
                    appendZipEntry(targetId);
                } else {
                    appendResource(targetId);
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Sets the key of every section whose name equals the attribute value, not only the
            // first one.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String nodeValue = namedItem.getNodeValue();
            Node valueItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (valueItem == null)
                return;
            valueItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String newValue = valueItem.getNodeValue();
            for (int i = 0; i < context.sections.size(); i++) {
                Section entry = (Section) context.sections.elementAt(i);
                if (entry.name != null && entry.name.equals(nodeValue)) {
                    entry.key = newValue;
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Same as above for the titled sections.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String nodeValue = namedItem.getNodeValue();
            Node valueItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (valueItem == null)
                return;
            valueItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String newValue = valueItem.getNodeValue();
            for (int i = 0; i < context.titledSections.size(); i++) {
                Section entry = (Section) context.titledSections.elementAt(i);
                if (entry.name != null && entry.name.equals(nodeValue)) {
                    entry.key = newValue;
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Page values are divided by 20 into the model, e.g. 1440 gives 72.0; these parseFloat
            // calls are not wrapped, so a bad number throws out of enter.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.marginTop = pageValue / 20;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.marginBottom = pageValue / 20;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.marginLeft = pageValue / 20;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.marginRight = pageValue / 20;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.pageHeader = pageValue / 20;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            float pageValue = Float.parseFloat(namedItem.getNodeValue());
            context.pageFooter = pageValue / 20;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Same scaling for two more page values.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.zoom = pageValue / 20;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            float pageValue = Float.parseFloat(namedItem.getNodeValue());
            context.pageHeight = pageValue / 20;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Writes the counter twice, once raw and once through stripMarkers; the counter keeps
            // growing for the whole walk.
            numberCounter++;
            output.append(xorDecode("") + numberCounter + "" + stripMarkers(numberCounter + "") + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // Roman form, e.g. the third such node writes III.
            letterCounter++;
            output.append(xorDecode("") + toRoman(letterCounter) + ""
                    + stripMarkers(toRoman(letterCounter)) + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            secondNumberCounter++;
            output.append(xorDecode("") + secondNumberCounter + ""
                    + stripMarkers(secondNumberCounter + "") + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            secondLetterCounter++;
            output.append(xorDecode("") + toRoman(secondLetterCounter) + ""
                    + stripMarkers(toRoman(secondLetterCounter)) + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // An id found in the name index is written escaped; when the first attribute is
            // absent, a second attribute's value is written escaped instead.
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                String nodeValue = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                String targetId = (String) context.getNameIndex().get(nodeValue);
                if (targetId != null) {
                    output.append(xorDecode("") + escapeAttribute(targetId) + xorDecode(""));
                }
                return;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            output.append(xorDecode("")
                    + escapeAttribute(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue())
                    + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            // The attribute is required, and its value is written escaped.
            if (xmlNode.getAttributes().getNamedItem(xorDecode("")) == null) {
                return;
            }
            output.append(xorDecode("")
                    + escapeAttribute(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue())
                    + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && closed) {
            // The attribute value is appended unchanged to frameStyle.
            if (xmlNode.getAttributes().getNamedItem(xorDecode("")) == null) {
                return;
            }
            frameStyle = frameStyle + xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue() + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !inParagraph && firstNode) {
            // The cast needs a Text node. After fieldStarted with a field open, only text whose
            // trimmed form starts and ends with the markers is written, as a fixed replacement;
            // with no field open the whole text goes out through stripMarkers.
            String data = ((Text) xmlNode).getData();
            if (fieldStarted && fieldOpen) {
                if (data != null && data.trim().startsWith(xorDecode(""))
                        && data.trim().endsWith(xorDecode(""))) {
                    data = xorDecode("");
                    output.append(stripMarkers(data));
                }
            } else if (!fieldOpen) {
                output.append(stripMarkers(data));
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !inParagraph && !firstNode) {
            // Once firstNode is clear, only a delimited field text is written, as the same fixed
            // replacement; everything else is dropped.
            String data = ((Text) xmlNode).getData();
            if (!fieldStarted) {
                return;
            }
            if (fieldOpen) {
                if (data == null) {
                    return;
                }
                if (!data.trim().startsWith(xorDecode(""))) {
                    return;
                }
                if (!data.trim().endsWith(xorDecode(""))) {
                    return;
                }
                output.append(stripMarkers(xorDecode("")));
            }
        }
    }

    /**
     * Replaces the five characters that break attribute values, e.g. a<"b" becomes
     * a&lt;&quot;b&quot;; null comes back as null.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return value;
        }
        StringBuffer buffer = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': buffer.append("&amp;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '"': buffer.append("&quot;"); break;
                case '\'': buffer.append("&#39;"); break;
                default: buffer.append(c);
            }
        }
        return buffer.toString();
    }

	/**
	 * Returns black for one reserved name, case ignored; otherwise the first character is removed
	 * and at most six following ones kept, a prefix is added and Color.decode is called. A value
	 * it cannot parse gives null, which callers test; a null argument fails at length().
	 */
	public Color parseColor(String color)
	{
		Color clr = null;
		if (color != null && color.equalsIgnoreCase(xorDecode("")))
		{
			return Color.black;
		}
		int length = color.length();
		if (color.startsWith(""))
		{
			color = color.substring(1, Math.min(color.length(), 7));
		}
		try
		{
			clr = Color.decode(xorDecode("") + color);
		}
		catch (NumberFormatException _nfex)
		{
		}
		return clr;
	}

	/**
	 * Opens a new stream from baseUrl on every call, so baseUrl must be set; the base64 text goes
	 * to output and the returned string is always empty.
	 */
	public String appendZipEntry(String message)
	{
		String rv = "";
		try
		{
			zipStream = new ZipInputStream(baseUrl.openConnection().getInputStream());
			ZipEntry zipEntry = null;
			// Reads entries in order until a name matches; when none does, the loop ends with
			// zipEntry null and nothing is written.
			while((zipEntry = zipStream.getNextEntry()) != null)
			{
				if(zipEntry != null)
				{
					if(zipEntry.getName().equals(xorDecode("") + message))
					{
						break;
					}
				}
			}
			if(zipEntry != null)
			{
				try
				{
					InputStream zis = zipStream;
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					int available = 0;
					byte buf[] = new byte[1000];
					do
					{
						// ZipInputStream.available reports 1 until the entry's data is used up and
						// 0 after, so this loop reads one byte per pass.
						available = zis.available();
						if(available == 0)
							break;
						if(available >= buf.length)
						{
							available = zis.read(buf, 0, buf.length);
						}
						else
						{
							available = zis.read(buf, 0, available);
						}
						// End of the entry reached
						if(available < 0)
							break;
						bytes.write(buf, 0, available);
					}
					while(true);
					bytes.flush();
					String type = xorDecode("");
					output.append(xorDecode("") + type + base64Encode(bytes.toByteArray()) + "");
				}
				catch (Throwable t)
				{
					// Errors here and in the outer block are printed and nothing is written.
					t.printStackTrace();
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		return rv;
	}

	/**
	 * Reads the entry from zipFile, so setZipFile must have been called; the returned string is
	 * always empty and errors are swallowed without output.
	 */
	public String appendResource(String fileName)
	{
		String rv = "";
		ZipEntry zipEntry = zipFile.getEntry(xorDecode("") + fileName);
		if (zipEntry != null)
		{
			try
			{
				InputStream zis = zipFile.getInputStream(zipEntry);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				int available = 0;
				byte buf[] = new byte[1000];
				boolean finished = false;
				do
				{
					if (finished)
						break;
					available = zis.available();
					if (available == 0)
						break;
					if (available >= buf.length)
					{
						available = zis.read(buf, 0, buf.length);
					}
					else
					{
						// the stream may give fewer bytes than asked for: only a full read ends the entry
						int requested = available;
						available = zis.read(buf, 0, requested);
						finished = available == requested;
					}
					bytes.write(buf, 0, available);
				}
				while (true);
				bytes.flush();
				zis.close();
				String type = xorDecode("");
				// The type text is chosen by the lowercased name's ending; the first matching
				// ending wins and any other name keeps the default.
				if (fileName.toString().toLowerCase().endsWith(xorDecode("")))
				{
					type = xorDecode("");
				}
				else
					if (fileName.toString().toLowerCase().endsWith(xorDecode("")))
					{
						type = xorDecode("");
					}
					else
						if (fileName.toString().toLowerCase().endsWith(xorDecode("")))
						{
							type = xorDecode("");
						}
						else
							if (fileName.toString().toLowerCase().endsWith(xorDecode("")))
							{
								type = xorDecode("");
							}
				output.append(xorDecode("") + type + base64Encode(bytes.toByteArray()) + "");
			}
			catch (Throwable _t)
			{
			}
		}
		return rv;
	}

	/**
	 * The four replacements run in order, so each later one sees the result of the earlier ones.
	 */
	public static String stripMarkers(String text)
	{
		text = replaceIgnoreCase(text, "", xorDecode(""));
		text = replaceIgnoreCase(text, "", xorDecode(""));
		text = replaceIgnoreCase(text, "", xorDecode(""));
		text = replaceIgnoreCase(text, xorDecode(""), xorDecode(""));
		return text;
	}

	// Replaces every occurrence of search as written, in lower case or in upper case
	public static String replaceIgnoreCase(String text, String search, String replace)
	{
		if (search.equals(replace))
			return text;
		if (search.equals(""))
			return text;
		int idx = 0;
		do
		{
			if (idx == -1)
				break;
			// Tries the search text as given, then in lower case, then in upper case; other
			// mixed-case forms are not found. Since the given form is tried first, text "ab AB"
			// with search "AB" and replace "x" gives "ab x", passing over the earlier "ab".
			int found = text.indexOf(search, idx);
			if (found == -1)
			{
				found = text.indexOf(search.toLowerCase(), idx);
			}
			if (found == -1)
			{
				found = text.indexOf(search.toUpperCase(), idx);
			}
			if (found == -1)
			{
				idx = -1;
			}
			else
			{
				String l = text.substring(0, found);
				String r = text.substring(found + search.length());
				text = l + replace + r;
				// The search resumes after the inserted text, so a replacement that contains the
				// search text is not matched again and the loop ends.
				idx = l.length() + replace.length();
			}
		}
		while (true);
		return text;
	}

	// XORs each char with a key that cycles over five values; a string of at most
	// one char has its first char decoded before the bounds check
	private static String xorDecode(String obfuscated)
	{
		char markerChars[] = obfuscated.toCharArray();
		int size = markerChars.length;
		int index = 0;
		boolean doCheck = size != 1;
		while (!doCheck || index < size)
		{
			int key;
			// The key depends on the index modulo 5, e.g. index 7 uses the third key, 123.
			switch (index % 5)
			{
				case 0:
					key = 89;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 120;
					break;
			}
			markerChars[index] = (char)(markerChars[index] ^ key);
			index++;
			doCheck = true;
		}
		return new String(markerChars);
	}

	public static String base64Encode(byte data[])
	{
		// Four output characters per three input bytes, rounded up: 4 bytes give (2 + 4) / 3 * 4 =
		// 8; empty input gives an empty string.
		char out[] = new char[(2 + data.length) / 3 * 4];
		int outIndex = 0;
		int payloadSize;
		int oneByte;
		int twoBytes;
		for(payloadSize = 0; payloadSize < data.length;)
		{
			// Bytes are signed, so each shift is followed by a mask that keeps only the needed
			// bits; missing trailing bytes count as 0.
			oneByte = data[payloadSize++];
			twoBytes = payloadSize >= data.length ? 0 : data[payloadSize++];
			int threeBytes = payloadSize >= data.length ? 0 : data[payloadSize++];
			out[outIndex++] = base64Chars[oneByte >> 2 & 0x3f];
			out[outIndex++] = base64Chars[(oneByte << 4 | (twoBytes & 0xff) >> 4) & 0x3f];
			out[outIndex++] = base64Chars[(twoBytes << 2 | (threeBytes & 0xff) >> 6) & 0x3f];
			out[outIndex++] = base64Chars[threeBytes & 0x3f];
		}

		// One leftover byte turns the last two characters into '=' (the case falls through, and 61
		// is '='), two leftover bytes turn the last one; e.g. bytes 77 and 97 give "TWE=".
		switch(data.length % 3)
		{
			default:
				break;

			case 1: // '\001'
				out[--outIndex] = 61;

			case 2: // '\002'
				out[--outIndex] = '=';
				break;
		}
		return new String(out);
	}

	public void setZipFile(ZipFile zipFile)
	{
		// Once set, archive reads use this file and baseUrl is no longer used for them.
		this.zipFile = zipFile;
	}

	public void setUrl(URL url)
	{
		// Used for archive reads only while zipFile is null.
		baseUrl = url;
	}

	public String readSizeAttributes(Node node)
	{
		String rv = "";
		// Returns an empty string when the first attribute is absent, and also when any parse
		// fails.
		if (node.getAttributes().getNamedItem(xorDecode("")) == null)
			return rv;
		try
		{
			float fontSize = 0;
			if (node.getAttributes().getNamedItem(xorDecode("")) != null)
			{
				if (node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
				{
					if (node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().endsWith(""))
					{
						rv += " " + node.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
						return rv;
					}
					// The value is cut to an int and divided by 50, e.g. 2500 gives 50.0.
					fontSize = (int) Float.parseFloat(node.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
					return rv += " " + (fontSize / 50f) + "";
				}
				fontSize = (int) Float.parseFloat(node.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
			}
			else
			{
				fontSize = (int) Float.parseFloat(node.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
			}
			if (fontSize == 0)
				if (node.getAttributes().getNamedItem(xorDecode("")) != null)
					if (node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
					{
						rv += xorDecode("");
						return rv;
					}
			// Otherwise the int value is divided by 20 and rounded, e.g. 230 gives 11.5, rounded
			// to 12 and written as 12.0; zero is written as 0.0.
			if (fontSize == 0)
				return rv += " " + fontSize + xorDecode("");
			else
				return rv += " " + (float) Math.round(fontSize / 20f) + xorDecode("");
		}
		catch (Throwable _t)
		{
			return rv;
		}
	}

	public String readWidthAttributes(Node node)
	{
		String rv = "";
		// Only the first matching attribute value is applied
		if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		else if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		else if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		else if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		else if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		else if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		if (node.getAttributes().getNamedItem(xorDecode("")) != null)
		{
			try
			{
				float fontWidth = Float.parseFloat(node.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
				if (fontWidth == 0)
				{
					rv += " " + fontWidth + xorDecode("");
				}
				else
				{
					// The width is divided by 6 and kept between 0 and 10, e.g. 4 gives 0.6666667,
					// 96 gives 10.0 and -12 gives 0.0; a zero width is written as 0.0.
					fontWidth = fontWidth / 6;
					if (fontWidth < 0) fontWidth = 0;
					if (fontWidth > 10) fontWidth = 10;
					rv += " " + fontWidth + xorDecode("");
				}
			}
			catch (Throwable _t)
			{
			}
		}
		// The colour part: an absent attribute ends here, one reserved value adds a fixed text,
		// and any other value is appended after a prefix.
		if (node.getAttributes().getNamedItem(xorDecode("")) == null)
			return rv;
		if (node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
			return rv;
		}
		else
		{
			rv += xorDecode("") + node.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
		}
		return rv;
	}

	public boolean accepts(Node node)
	{
		// Rejects only nodes of one name whose text data is empty, and those nodes must be Text
		// for the cast to work; every other node is accepted.
		if (node.getNodeName().equals(xorDecode("")))
			if (((Text)node).getData().equals(""))
				return false;
		return true;
	}

	public static String toRoman(int number)
	{
		// Zero and negative numbers give an empty string, and numbers of 4000 or more throw.
		return formatRoman(0, number);
	}

	public static String formatRoman(int lvl, int number)
	{
		// Higher decimal places are built first, so 14 becomes formatRoman(1, 1) +
		// appendRomanDigits(0, 4), which is "X" + "IV".
		if (number >= 10)
			return formatRoman(lvl + 1, number / 10) + appendRomanDigits(lvl, number % 10);
		else
			return appendRomanDigits(lvl, number);
	}

	public static String appendRomanDigits(int level, int digit)
	{
		String rv = "";
		// A 9 uses the next row's one-symbol, e.g. IX at level 0; the thousands row holds only M,
		// so a thousands digit from 4 to 9 throws ArrayIndexOutOfBoundsException, which limits
		// results to 3999.
		if (digit == 9) { return rv + emptyRows[level][0] + emptyRows[level+1][0]; }
		if (digit == 4) { return rv + emptyRows[level][0] + emptyRows[level][1]; }
		// Digits from 5 to 8 start with the five-symbol and then add one-symbols, e.g. 8 gives V
		// then III.
		if (digit >= 5) { digit -= 5; rv += emptyRows[level][1]; }
		int i = 0;
		do
			if (i < digit)
			{
				rv += emptyRows[level][0];
				i++;
			}
			else
			{
				return rv;
			}
		while (true);
	}
}
