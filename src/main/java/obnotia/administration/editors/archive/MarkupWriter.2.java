package obnotia.administration.editors.archive;

import java.util.Hashtable;
import java.util.Stack;

import org.w3c.dom.Node;

// Writes the markup for the nodes of a DOM tree.
public class MarkupWriter implements NodeVisitor {

	Hashtable attributes;
	DocumentModel context;
	StringBuffer output;
	Stack nodeStack;
	boolean inParagraph;
	boolean finished;
	boolean inComment;
	boolean inParagraph2;
	boolean inTable;
	boolean inBold;
	boolean inEntity;
	boolean inCdata;
	boolean inAttribute;
	boolean inLink;
	boolean escaped;
	boolean inTitle;
	boolean firstNode;
	boolean closed;
	boolean finished2;
	String prefix;
	String paragraphStyle;
	String frameStyle;
	String attrText;
	String lastText2;
	String blockStyle;
	String alignment;
	String encodingName;
	String lineBreak;
	boolean inPre;
	Stack elementStack;
	String lastText;
	int depth;
	int levelLimit;
	int columnNumber;
	int childCount;
	boolean suppressBreak;
	boolean inSection;

	// Closes the markup that was opened for the given node.
	public void exit(Node node) {
		if (!accepts(node)) {
			return;
		}
		if (nodeStack.isEmpty()) {
			return;
		}
		nodeStack.pop();
		attributes.get(node);
		if (node.getNodeName().equals(xorDecode(""))) {
			if (!inPre) {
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
			if (!elementStack.isEmpty()) {
				elementStack.pop();
			}
		} else if (node.getNodeName().equals(xorDecode(""))) {
			output.append(xorDecode(""));
		} else if (node.getNodeName().equals(xorDecode(""))) {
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
		} else if (node.getNodeName().equals(xorDecode("")) && inTitle) {
			inTitle = false;
		} else if (node.getNodeName().equals(xorDecode("")) && closed) {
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
			boolean done = false;
			String ul = (String)context.getNamedItems().get(childCount + "");
			String ol = (String)context.getNamedItems().get(columnNumber + "");
			if (ol == null) {
				ol = "";
			}
			if (ul == null) {
				ul = "";
			}
			String prefix = (String)context.getStyles().get(ul + "" + depth);
			prefix = prefix != null ? xorDecode("") + prefix : xorDecode("");
			if (!ol.equals(ul) && !done && alignment.equals(xorDecode("")) && inParagraph2
					&& depth == levelLimit) {
				output.append(xorDecode(""));
			}
			if (!alignment.equals(lastText) && alignment.equals(xorDecode("")) && inParagraph2
					&& !ol.equals(ul)) {
				String leadingSpaces = (String)context.getProperties().get(xorDecode(""));
				if (prefix != null) {
					if (leadingSpaces == null) {
						leadingSpaces = "";
					}
					String stripped = (String)context.getProperties().get(xorDecode(""));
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
			if (!alignment.equals(lastText) && lastText.equals(xorDecode("")) && inParagraph2) {
				depth = 0;
				if (!suppressBreak) {
					output.append(xorDecode(""));
				}
			}
			if (depth > levelLimit) {
				if (!done && alignment.equals(xorDecode("")) && inParagraph2) {
					String padding = (String)context.getProperties().get(xorDecode(""));
					if (prefix != null) {
						if (padding == null) {
							padding = "";
						}
						String lastChar = (String)context.getProperties().get(xorDecode(""));
						if (lastChar != null) {
							output.append(xorDecode("") + padding + lastChar + prefix +
									xorDecode(""));
						} else {
							output.append(xorDecode("") + padding + prefix +
									xorDecode(""));
						}
					} else {
						String marker = (String)context.getProperties().get(xorDecode(""));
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
				for (int level = depth; level < levelLimit; level++) {
					output.append(xorDecode(""));
				}
			}
			if (columnNumber < childCount && !done && alignment.equals(xorDecode("")) && inParagraph2) {
				if (depth == levelLimit) {
					output.append(xorDecode(""));
				}
				String currentStyle = (String)context.getProperties().get(xorDecode(""));
				if (prefix != null) {
					String padding = (String)context.getProperties().get(xorDecode(""));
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
					String marker = (String)context.getProperties().get(xorDecode(""));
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
			if (alignment.equals("")) {
				String currentStyle = (String)context.getProperties().get(xorDecode(""));
				if (currentStyle == null) {
					currentStyle = "";
				}
				String flags = (String)context.getProperties().get(xorDecode(""));
				if (flags == null) {
					flags = "";
				}
				paragraphStyle = currentStyle + flags + paragraphStyle;
			}
			if (!inPre) {
				if (!paragraphStyle.equals("") && inParagraph2) {
					output.append("" + alignment + xorDecode("") +
							paragraphStyle + xorDecode(""));
				} else if (inParagraph2) {
					output.append("" + alignment + xorDecode(""));
				}
			}
			paragraphStyle = "";
			if (!frameStyle.equals("")) {
				output.append("" + encodingName + xorDecode("") +
						frameStyle + xorDecode(""));
				inComment = true;
			}
			frameStyle = "";
			if (alignment.equals(xorDecode("")) && inParagraph2) {
				columnNumber = childCount;
			}
			inParagraph2 = false;
		} else if (node.getNodeName().equals(xorDecode(""))) {
			inTable = false;
			String encoding = "";
			String fontName = "";
			ExportOptions data = null;
			int depth = 0;
			int leading = 0;
			if (!elementStack.isEmpty()) {
				data = (ExportOptions)elementStack.peek();
				encoding = data.encoding;
				fontName = data.fontName;
				depth = data.size;
				leading = data.leading;
			}
			if (!fontName.equals("") && context.getProperties().get(fontName 
					+ xorDecode("")) != null) {
				attrText += (String)context.getProperties().get(fontName 
						+ xorDecode(""));
			}
			if (!fontName.equals("") && context.getProperties().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText += (String)context.getProperties().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && !data.visible && !fontName.equals("") && (depth - 1) % 2 != 0 && context.getProperties().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText += (String)context.getProperties().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && !data.visible && !fontName.equals("") && (depth - 1) % 2 != 0 && context.getProperties().get(fontName 
					+ xorDecode("")) != null) {
				attrText += (String)context.getProperties().get(fontName 
						+ xorDecode(""));
			}
			if (data != null && !data.enabled && !fontName.equals("") && (leading - 1) % 2 != 0 && context.getProperties().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText += (String)context.getProperties().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && !data.enabled && !fontName.equals("") && (leading - 1) % 2 != 0 && context.getProperties().get(fontName 
					+ xorDecode("")) != null) {
				attrText += (String)context.getProperties().get(fontName 
						+ xorDecode(""));
			}
			if (data != null && !data.visible && !fontName.equals("") && (depth - 1) % 2 == 0 && context.getProperties().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText += (String)context.getProperties().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && !data.visible && !fontName.equals("") && (depth - 1) % 2 == 0 && context.getProperties().get(fontName 
					+ xorDecode("")) != null) {
				attrText += (String)context.getProperties().get(fontName 
						+ xorDecode(""));
			}
			if (data != null && !data.enabled && !fontName.equals("") && (leading - 1) % 2 == 0 && context.getProperties().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText = attrText + (String)context.getProperties().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && !data.enabled && !fontName.equals("") && (leading - 1) % 2 == 0 && context.getProperties().get(fontName 
					+ xorDecode("")) != null) {
				attrText = attrText + (String)context.getProperties().get(fontName 
						+ xorDecode(""));
			}
			if (data != null && data.bold && !fontName.equals("") && leading == 1 && context.getProperties().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText = attrText + (String)context.getProperties().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && data.bold && !fontName.equals("") && leading == 1 && context.getProperties().get(fontName 
					+ xorDecode("")) != null) {
				attrText = attrText + (String)context.getProperties().get(fontName 
						+ xorDecode(""));
			}
			if (data != null && data.italic && !fontName.equals("") && depth == 1 && context.getProperties().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText = attrText + (String)context.getProperties().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && data.italic && !fontName.equals("") && depth == 1 && context.getProperties().get(fontName 
					+ xorDecode("")) != null) {
				attrText = attrText + (String)context.getProperties().get(fontName 
						+ xorDecode(""));
			}
			if (data != null && data.embedded && !fontName.equals("") && depth == data.alignment && context.getProperties().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText = attrText + (String)context.getProperties().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (data != null && data.embedded && !fontName.equals("") && depth == data.alignment
					&& context.getProperties().get(fontName + xorDecode("")) != null) {
				attrText = attrText + (String)context.getProperties().get(fontName + xorDecode(""));
			}
			if (!fontName.equals("") && leading == 1 && depth == 1 && context.getProperties().get(fontName 
					+ xorDecode("") + xorDecode("")) != null) {
				attrText = attrText + (String)context.getProperties().get(fontName 
						+ xorDecode("") + xorDecode(""));
			}
			if (!fontName.equals("") && leading == 1 && depth == 1
					&& context.getProperties().get(fontName + xorDecode("")) != null) {
				attrText = attrText + (String)context.getProperties().get(fontName + xorDecode(""));
			}
			String tag = xorDecode("");
			if (!elementStack.isEmpty()) {
				attrText = attrText + ((ExportOptions)elementStack.peek()).label;
				attrText = attrText + ((ExportOptions)elementStack.peek()).author;
			}
			if (inPre) {
				lineBreak = attrText = "";
			} else {
				if (!attrText.equals("")) {
					output.append(xorDecode("") + tag + encoding + 
							attrText + xorDecode("") + lineBreak +
							xorDecode(""));
				} else {
					output.append(xorDecode("") + tag + encoding + 
							" " + lineBreak + xorDecode(""));
				}
			}
			lineBreak = attrText = "";
		} else if (node.getNodeName().equals(xorDecode(""))) {
			inBold = false;
			if (!lastText2.equals("")) {
				output.append(xorDecode("") + lastText2 + xorDecode(""));
			} else {
				output.append(xorDecode(""));
			}
			lastText2 = "";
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
			if (!inParagraph2) {
				if (!frameStyle.equals("")) {
					String style = (String)context.getProperties().get(xorDecode(""));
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
			if (inComment) {
				output.append(xorDecode("") + encodingName + "");
				inComment = false;
			}
		} else if (node.getNodeName().equals(xorDecode(""))) {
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

}
