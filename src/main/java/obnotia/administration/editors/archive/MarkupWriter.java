package obnotia.administration.editors.archive;

import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;

import obnotia.administration.editors.HTMLEditor;

/**
 *
 * Walks a DOM tree and builds the markup text.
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

    Stack nodeStack = new Stack();

    boolean inComment = false;

    boolean inParagraph = false;

    boolean inTable = false;

    boolean inAttribute = false;

    boolean inEntity = false;

    boolean inCdata = false;

    boolean inBold = false;

    boolean inLink = false;

    boolean escaped = false;

    boolean inTitle = false;

    boolean closed = false;

    boolean isFinished = false;

    boolean firstNode = true;

    boolean inSpan = false;

    boolean inHeading = false;

    String prefix = "";

    String pStyle = "";

    String frameStyle = "";

    String attributeText = "";

    String previousText = "";

    String blockStyle = "";

    String alignment = "";

    String encoding = decode("");

    String lowLevel = "";

    boolean inPre = false;

    Stack elements = new Stack();

    String lastText = "";

    int depth = 0;

    int depthLimit = 0;

    int columnNumber = 0;

    int children = 0;

    int attrCount = 0;

    int targetDepth = 0;

    int blanks = 0;

    int roman = 0;

    boolean inHtmlComment = false;

    boolean startedWithBlanks = false;

    boolean closeStyle = false;

    private final static char[] codeChars;

    private static int[] codeIndex;

    ZipFile zipFile;

    URL url;

    ZipInputStream zipInput;

    final static char[][] emptyTable;

    static {
        // While the shared control flag is set, only the first character gets indexed
        boolean flag = DocumentModel.controlFlag;
        codeChars = decode("").toCharArray();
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
        boolean flag = DocumentModel.controlFlag;
        this.context = model;
        String string = (String)model.getAttributes().get(decode(""));
        if(!flag && string != null) {
            this.output = new StringBuffer(decode("") + model.language + decode("") + string + decode(""));
        } else {
            this.output = new StringBuffer(decode("") + model.language + decode(""));
        }
        if(HTMLEditor.controlCounter != 0) {
            DocumentModel.controlFlag = !flag;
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
        boolean flag = DocumentModel.controlFlag;
        if(!flag) {
            this.context = model;
            if(!constructor) {
                String string = (String)model.getAttributes().get(decode(""));
                if(string == null) {
                    this.output = new StringBuffer(decode("") + model.language + decode(""));
                } else {
                    this.output = new StringBuffer(decode("") + model.language + decode("") + string + decode(""));
                }
                return;
            }
        }
        output = new StringBuffer("");
    }

    /**
     *
     * Returns the markup generated so far.
     *
     * @return String
     */
    public String getName() {
        return output.toString();
    }

    /**
     *
     * Callback called when an enter event occurs for a tree node.
     *
     * @param node
     */
    public void visit(Node node) {
        if(!DocumentModel.controlFlag) {
            if(!this.accepts(node)) {
                return;
            }
            nodeStack.push(node);
        }
        this.enter(node);
    }

}
