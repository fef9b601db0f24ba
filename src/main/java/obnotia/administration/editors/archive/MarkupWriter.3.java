package obnotia.administration.editors.archive;

import java.awt.Color;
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

/**
 * Turns the nodes of a document's XML tree into HTML mark-up and the CSS style
 * text that goes with it. The mark-up is collected in {@link #output}.
 */
public class MarkupWriter implements NodeVisitor {
    Hashtable attributes;
    DocumentModel context;
    StringBuffer output;
    Stack nodeStack;
    boolean inParagraph;
    boolean finished;
    boolean escaped;
    boolean inParagraph2;
    boolean inTable;
    boolean inAttribute;
    boolean inEntity;
    boolean inCdata;
    boolean inLink;
    boolean inBold;
    boolean inDrawing;
    boolean inInstruction;
    boolean inText;
    boolean inObject;
    boolean finished2;
    String instructionText;
    String paragraphStyle;
    String frameStyle;
    String cellStyle;
    String lastText2;
    String runBorder;
    String alignment;
    String cellSpan;
    boolean cellMerged;
    Stack elementStack;
    String lastText;
    int depth;
    int previousDepth;
    int previousLevel;
    int level;
    int numberCounter;
    int letterCounter;
    int secondNumberCounter;
    int secondLetterCounter;
    boolean listActive;
    boolean fieldStarted;
    boolean fieldOpen;
    ZipFile zipFile;
    URL baseUrl;
    ZipInputStream zipStream;

    /**
     * Handles one node entered during the walk over the document tree. The node's
     * name, the state flags and the node's attributes decide which style text or
     * mark-up is added.
     *
     * @param xmlNode Entered node
     */
    public void enter(Node xmlNode) {
        if (context == null) {
            return;
        }
        if (finished2) {
            return;
        }
        if (xmlNode.getNodeName().equals(xorDecode(""))) {
            alignment = "";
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
            finished2 = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            inParagraph = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            output.append(xorDecode(""));
            if (elementStack.isEmpty()) {
                return;
            }
            ((ExportOptions) elementStack.peek()).row++;
            ((ExportOptions) elementStack.peek()).column = 0;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            if (elementStack.isEmpty()) {
                return;
            }
            ((ExportOptions) elementStack.peek()).column++;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            inTable = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            inAttribute = true;
            runBorder = "";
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
            options.siblingCount = count;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                || xmlNode.getNodeName().equals(xorDecode(""))
                || xmlNode.getNodeName().equals(xorDecode(""))
                || xmlNode.getNodeName().equals(xorDecode(""))) {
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
                ZipEntry zipEntry = zipFile.getEntry(xorDecode("") + targetId);
                if (zipEntry != null) {
                    try {
                        InputStream inputStream = zipFile.getInputStream(zipEntry);
                        System.out.println(xorDecode("") + fontId + xorDecode("") + targetId);
                        FontLoader.loadFont(inputStream, fontId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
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
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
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
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inDrawing) {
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
                ((ExportOptions) elementStack.peek()).styleId = styleId;
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
            ExportOptions styleDefs = null;
            if (!elementStack.isEmpty()) {
                styleDefs = (ExportOptions) elementStack.peek();
            }
            if (styleDefs != null) {
                Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.bit5 = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.bit6 = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.bit7 = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.bit8 = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.bit9 = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    String value = xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
                    if (value.equals(xorDecode(""))
                            || value.equals("")) {
                        styleDefs.bit10 = true;
                    }
                }
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem != null) {
                    namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                    // The same settings given as a hexadecimal bit mask
                    int sTFlags = Integer.parseInt(namedItem.getNodeValue(), 16);
                    if ((sTFlags & 0x20) == 0x20) styleDefs.bit5 = true;
                    if ((sTFlags & 0x40) == 0x40) styleDefs.bit6 = true;
                    if ((sTFlags & 0x80) == 0x80) styleDefs.bit7 = true;
                    if ((sTFlags & 0x100) == 0x100) styleDefs.bit8 = true;
                    if ((sTFlags & 0x200) == 0x200) styleDefs.bit9 = true;
                    if ((sTFlags & 0x400) == 0x400) styleDefs.bit10 = true;
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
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
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    cellStyle = cellStyle + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    cellStyle = cellStyle + xorDecode("");
                    return;
                }
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                if (namedItem.getNodeValue().equals(xorDecode(""))) {
                    cellStyle = cellStyle + xorDecode("");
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
            cellStyle = cellStyle + xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inParagraph2) {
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
            if (!alphaValue.equals("")) {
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
            if (!alphaValue.equals("")) {
                cellStyle = cellStyle + xorDecode("") + color.getRed() + "" + color.getGreen() + ""
                        + color.getBlue() + "" + alphaValue + xorDecode("");
            } else if (!colorValue.equals(xorDecode("")) && !colorValue.equals("")) {
                cellStyle = cellStyle + xorDecode("") + colorValue + "";
            } else if (!fallbackColor.equals(xorDecode(""))) {
                cellStyle = cellStyle + xorDecode("") + fallbackColor + "";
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
            if (!alphaValue.equals("")) {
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
            cellSpan = xorDecode("") + xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue() + " ";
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
                        if (((ExportOptions) elementStack.peek()).row > rowIndex) {
                            continue;
                        }
                        NodeList cells = row.getChildNodes();
                        Node cell = null;
                        for (int c = 0; c < cells.getLength(); c++) {
                            Node candidate = cells.item(c);
                            if (!candidate.getNodeName().equals(xorDecode(""))) {
                                continue;
                            }
                            cellIndex++;
                            if (((ExportOptions) elementStack.peek()).column - 1 <= cellIndex) {
                                cell = candidate;
                                break;
                            }
                        }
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
                                if (mergeAttr == null
                                        || property.getAttributes().getNamedItem(xorDecode("")).getNodeValue()
                                                .equalsIgnoreCase(xorDecode(""))) {
                                    spanCount++;
                                    merged = true;
                                } else {
                                    mergeAttr = property.getAttributes().getNamedItem(xorDecode(""));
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
                            if (!merged) {
                                break;
                            }
                        }
                    }
                    cellSpan = xorDecode("") + spanCount + " ";
                    return;
                }
                if (!xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue()
                        .equalsIgnoreCase(xorDecode(""))) {
                    return;
                }
                cellMerged = true;
                return;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                return;
            }
            cellMerged = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable) {
            cellStyle = cellStyle + xorDecode("") + styleOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
            lastText2 = lastText2 + xorDecode("") + styleOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inAttribute) {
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
            if (inParagraph2 && inLink) {
                paragraphStyle = paragraphStyle + xorDecode("") + borderOf(xmlNode) + "";
                return;
            }
            cellStyle = cellStyle + xorDecode("") + borderOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inTable && inBold) || (inParagraph2 && inLink))) {
            if (inParagraph2 && inLink) {
                paragraphStyle = paragraphStyle + xorDecode("") + borderOf(xmlNode) + "";
                return;
            }
            cellStyle = cellStyle + xorDecode("") + borderOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inTable && inBold) || (inParagraph2 && inLink))) {
            if (inParagraph2 && inLink) {
                paragraphStyle = paragraphStyle + xorDecode("") + borderOf(xmlNode) + "";
                return;
            }
            cellStyle = cellStyle + xorDecode("") + borderOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inTable && inBold) || (inParagraph2 && inLink))) {
            if (inParagraph2 && inLink) {
                paragraphStyle = paragraphStyle + xorDecode("") + borderOf(xmlNode) + "";
                return;
            }
            cellStyle = cellStyle + xorDecode("") + borderOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable && inCdata) {
            cellStyle = cellStyle + xorDecode("") + styleOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable && inCdata) {
            cellStyle = cellStyle + xorDecode("") + styleOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable && inCdata) {
            cellStyle = cellStyle + xorDecode("") + styleOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inTable && inCdata) {
            cellStyle = cellStyle + xorDecode("") + styleOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            lastText2 = lastText2 + xorDecode("") + borderOf(xmlNode) + "";
            runBorder = runBorder + xorDecode("") + borderOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            lastText2 = lastText2 + xorDecode("") + borderOf(xmlNode) + "";
            runBorder = runBorder + xorDecode("") + borderOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            lastText2 = lastText2 + xorDecode("") + borderOf(xmlNode) + "";
            runBorder = runBorder + xorDecode("") + borderOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            lastText2 = lastText2 + xorDecode("") + borderOf(xmlNode) + "";
            runBorder = runBorder + xorDecode("") + borderOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            if (elementStack.isEmpty()) {
                return;
            }
            ExportOptions options = (ExportOptions) elementStack.peek();
            options.primaryBorder = options.primaryBorder + xorDecode("") + borderOf(xmlNode) + "";
            ExportOptions options2 = (ExportOptions) elementStack.peek();
            options2.primaryBorder = options2.primaryBorder + xorDecode("") + borderOf(xmlNode) + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))
                && ((inEntity && inAttribute) || (inParagraph2 && inLink))) {
            if (elementStack.isEmpty()) {
                return;
            }
            ExportOptions options = (ExportOptions) elementStack.peek();
            options.secondaryBorder = options.secondaryBorder + xorDecode("") + borderOf(xmlNode) + "";
            ExportOptions options2 = (ExportOptions) elementStack.peek();
            options2.secondaryBorder = options2.secondaryBorder + xorDecode("") + borderOf(xmlNode) + "";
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
            inText = true;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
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
            if (finished || xmlNode.getAttributes().getNamedItem(xorDecode("")) == null) {
                return;
            }
            frameStyle = frameStyle + xorDecode("")
                    + xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue() + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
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
            if (!alphaValue.equals("")) {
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
            if (context.defaultFont == null || context.defaultFont.equals("")) {
                return;
            }
            frameStyle = frameStyle + xorDecode("") + context.defaultFont + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            if (finished) {
                return;
            }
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
                previousDepth = depth;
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
                previousLevel = level;
                namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
                level = Integer.parseInt(namedItem.getNodeValue());
            } catch (Throwable e) {
            }
            if (!listActive) {
                return;
            }
            alignment = xorDecode("");
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !finished2) {
            inDrawing = true;
            if (inInstruction && instructionText != null && instructionText.equals(xorDecode(""))) {
                output.append(xorDecode(""));
            }
            output.append(xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !finished2) {
            inInstruction = true;
            instructionText = "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !finished2) {
            inObject = true;
            if (inInstruction && instructionText != null && instructionText.equals(xorDecode(""))) {
                output.append(xorDecode(""));
            }
            output.append(xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !finished2 && inInstruction) {
            if (!xmlNode.hasChildNodes()) {
                return;
            }
            String nodeValue = xmlNode.getFirstChild().getNodeValue();
            if (nodeValue != null && nodeValue.equalsIgnoreCase(xorDecode(""))) {
                instructionText = xorDecode("");
            } else if (nodeValue != null && nodeValue.equalsIgnoreCase(xorDecode(""))) {
                instructionText = xorDecode("");
            } else if (nodeValue != null && nodeValue.equalsIgnoreCase(xorDecode(""))) {
                instructionText = xorDecode("");
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !finished2) {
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
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inDrawing) {
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String targetId = (String) context.getNameIndex().get(namedItem.getNodeValue());
            if (targetId != null) {
                if (zipFile == null) {
                    includeFromUrl(targetId);
                } else {
                    includeFromZip(targetId);
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inObject) {
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            String targetId = (String) context.getNameIndex().get(namedItem.getNodeValue());
            if (targetId != null) {
                if (zipFile == null) {
                    includeFromUrl(targetId);
                } else {
                    includeFromZip(targetId);
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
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
            for (int i = 0; i < context.primaryEntries.size(); i++) {
                NamedEntry entry = (NamedEntry) context.primaryEntries.elementAt(i);
                if (entry.id != null && entry.id.equals(nodeValue)) {
                    entry.value = newValue;
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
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
            for (int i = 0; i < context.secondaryEntries.size(); i++) {
                NamedEntry entry = (NamedEntry) context.secondaryEntries.elementAt(i);
                if (entry.id != null && entry.id.equals(nodeValue)) {
                    entry.value = newValue;
                }
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.pageTop = pageValue / 20;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.pageBottom = pageValue / 20;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.pageLeft = pageValue / 20;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.pageRight = pageValue / 20;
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
            Node namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem != null) {
                float pageValue = Float.parseFloat(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
                context.pageWidth = pageValue / 20;
            }
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            if (namedItem == null)
                return;
            namedItem = xmlNode.getAttributes().getNamedItem(xorDecode(""));
            float pageValue = Float.parseFloat(namedItem.getNodeValue());
            context.pageHeight = pageValue / 20;
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            numberCounter++;
            output.append(xorDecode("") + numberCounter + "" + escapeText(numberCounter + "") + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            letterCounter++;
            output.append(xorDecode("") + formatCounter(letterCounter) + ""
                    + escapeText(formatCounter(letterCounter)) + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            secondNumberCounter++;
            output.append(xorDecode("") + secondNumberCounter + ""
                    + escapeText(secondNumberCounter + "") + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
            secondLetterCounter++;
            output.append(xorDecode("") + formatCounter(secondLetterCounter) + ""
                    + escapeText(formatCounter(secondLetterCounter)) + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode(""))) {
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
            if (xmlNode.getAttributes().getNamedItem(xorDecode("")) == null) {
                return;
            }
            output.append(xorDecode("")
                    + escapeAttribute(xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue())
                    + xorDecode(""));
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && inObject) {
            if (xmlNode.getAttributes().getNamedItem(xorDecode("")) == null) {
                return;
            }
            frameStyle = frameStyle + xmlNode.getAttributes().getNamedItem(xorDecode("")).getNodeValue() + "";
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !inParagraph && inText) {
            String data = ((Text) xmlNode).getData();
            if (fieldStarted && fieldOpen) {
                if (data != null && data.trim().startsWith(xorDecode(""))
                        && data.trim().endsWith(xorDecode(""))) {
                    data = xorDecode("");
                    output.append(escapeText(data));
                }
            } else if (!fieldOpen) {
                output.append(escapeText(data));
            }
            return;
        } else if (xmlNode.getNodeName().equals(xorDecode("")) && !inParagraph && !inText) {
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
                output.append(escapeText(xorDecode("")));
            }
        }
    }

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
}
