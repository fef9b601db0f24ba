/*
 * Writes the document open in an HTMLEditor into a zip archive at a given path, along with fixed
 * text entries, a class-path resource and any images added during the export. Each constructor
 * stores the target file and editor and then calls save at once, so creating the object performs
 * the whole export. save opens the zip stream first, then calls getHtml, which renders the chosen
 * document through an HtmlWriter that is handed this exporter. It then appends the remaining
 * entries and closes the stream. addImage writes to that stream, so it only works while save is
 * running.
 */
package obnotia.administration.editors.archive;

import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.text.View;

import obnotia.administration.editors.EditorDocument;
import obnotia.administration.editors.EditorUtils;
import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HtmlWriter;

public class HtmlArchiveExporter {

    /**
     * Assigned at the start of save and closed at its end. Before save runs it is null, and after
     * the constructor returns it is closed.
     */
    ZipOutputStream zipStream;
    HTMLEditor editor;
    File file;

    // Encoded string constants, decoded once when the exporter is created
    String lookupKey1 = xorString("");
    String lookupKey2 = xorString("");
    String lookupKey3 = xorString("");
    String lookupKey4 = xorString("");

	String entryName = xorString("");
	String pathPrefix = "";
	String fileExtension = xorString("");

    String key = xorString("");

    String baseName = xorString("");

    String format = xorString("");
    String extension = xorString("");

    String label = xorString("");

    Vector images=new Vector();

    /**
     * The export runs inside the constructor, so any failure to write the archive is thrown from
     * here.
     */
    public HtmlArchiveExporter(File file,HTMLEditor editor)
            throws Exception {

        this.file = file;
        this.editor = editor;
        this.save();
            }

    /**
     * The path string is only wrapped in a File; it is resolved the same way as in the other
     * constructor.
     */
    public HtmlArchiveExporter(String file,HTMLEditor editor)
            throws Exception {

        this.file = new File(file);
        this.editor = editor;
        this.save();
            }

    /**
     * Appends a record built from the index i and src to extension, which save writes out near the
     * end. It then adds a new entry named from src and writes the image into it after EditorUtils
     * turns it into a BufferedImage. If that entry name was already used, EntrySkippingZipStream
     * drops the entry, but the record in extension is still kept.
     */
    public void addImage(Image image,int i,String src) throws Exception{

        extension = extension + xorString("") + i + xorString("") + src + xorString("");
        ZipEntry entry=new ZipEntry( xorString("") +src );
        zipStream.putNextEntry( entry );
        ImageIO.write(EditorUtils.toBufferedImage(image),xorString(""),zipStream);
        zipStream.closeEntry();
    }

public String getHtml() {
        JEditorPane n=editor.getSelectedEditorComponent();
        EditorDocument document;
        // When not aborted, the preview pane's document is used only if the preview is the
        // selected component. Otherwise the internal pane's document is used, and n is switched to
        // the internal pane to match.
        if(!DocumentModel.aborted){
            if(n==editor.getPreviewJEditorPane()){
               document=(EditorDocument)editor.getPreviewJEditorPane().getDocument();
            }else{
                n=editor.getInternalJEditorPane();
                document=(EditorDocument)n.getDocument();
            }
        }else{
            // When aborted, the selected component's document is used as is and must be an
            // EditorDocument.
            document=(EditorDocument)n.getDocument();
        }

        // View object to keep information about the width
        // of our current document.
        View view = editor.getInternalJEditorPane().getUI().getRootView(
            editor.getInternalJEditorPane());

        // Get current page layout and size of paper on the printer.
        PageFormat pageFormat = editor.getDefaultPrintPageFormat();
        if(!DocumentModel.aborted){
            // Falls back to the printer job's default page when the editor has no print format
            // set.
            if (pageFormat==null)pageFormat=PrinterJob.getPrinterJob().defaultPage();
            // Only the width limits the layout, because the height is unbounded. For example, an
            // imageable width of 468 gives (int)(468*1.33) = 622.
            view.setSize(
                (int)(pageFormat.getImageableWidth()*1.33),Integer.MAX_VALUE);
        }

        // Initialize HtmlWriter and get the html body
        // for current document.

        // Set up a stream to write the body of document in html format...
        StringWriter writer = new StringWriter();

        // Covers offsets 0 through the document's end position, so the whole content is written.
        HtmlWriter ew = new HtmlWriter(
            writer,document,
            0, document.getEndPosition().getOffset(),this);

        // Selects the same pane whose document was chosen above. When aborted, the internal pane
        // is used whatever the selected component is.
        if(!DocumentModel.aborted){
            if (editor.getSelectedEditorComponent()==editor.getPreviewJEditorPane())
                ew.pane=editor.getPreviewJEditorPane();
            else
                ew.pane=editor.getInternalJEditorPane();
        }
        if(DocumentModel.aborted)ew.pane=editor.getInternalJEditorPane();
        // Write HTML document to our stream writer
        try{
            // An exception is only printed, so the returned text holds whatever was written before
            // the failure and may be empty.
            ew.write();
        }catch (Exception e){e.printStackTrace();}

        // Get the written html data from our stream writer
        String htmlBody = writer.toString();

        // Clears the writer's pane reference once writing is done.
        ew.pane=null;
        // Leading and trailing whitespace around the rendered HTML is dropped.
        return htmlBody.trim();

    }

    /**
     * Writes the entries in a fixed order: the HTML body first, then the text fields, then the
     * resource text, then more fields, with extension last but one. getHtml runs after the stream
     * is open, so anything written to the stream while rendering comes before the HTML entry.
     */
    public void save() throws Exception{


        // The skipping wrapper means an entry whose name repeats an earlier one is left out
        // instead of raising a ZipException.
        zipStream=new EntrySkippingZipStream(new FileOutputStream(file) );
        String html=getHtml();


        ZipEntry entry=new ZipEntry( xorString("") );
        zipStream.putNextEntry( entry );
        // getBytes uses the platform default charset, so non-ASCII text depends on where the
        // export runs.
        byte[] htmlBytes=html.getBytes();
        zipStream.write(htmlBytes,0,htmlBytes.length);
        zipStream.closeEntry();

        ZipEntry entry0= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry0);
        byte[] htmlBytes0=lookupKey1.getBytes();
        zipStream.write(htmlBytes0,0,htmlBytes0.length);
        zipStream.closeEntry();

        ZipEntry entry1= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry1);
        byte[] htmlBytes1=lookupKey2.getBytes();
        zipStream.write(htmlBytes1,0,htmlBytes1.length);
        zipStream.closeEntry();

        ZipEntry entry2= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry2);
        byte[] htmlBytes2=lookupKey3.getBytes();
        zipStream.write(htmlBytes2,0,htmlBytes2.length);
        zipStream.closeEntry();

        ZipEntry entry3= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry3);
        byte[] htmlBytes3=lookupKey4.getBytes();
        zipStream.write(htmlBytes3,0,htmlBytes3.length);
        zipStream.closeEntry();

        ZipEntry entry4= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry4);
        byte[] htmlBytes4=entryName.getBytes();
        zipStream.write(htmlBytes4,0,htmlBytes4.length);
        zipStream.closeEntry();

        ZipEntry entry5= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry5);
        InputStream input= getClass().getResourceAsStream(xorString(""));
        BufferedReader reader=new BufferedReader(new InputStreamReader(input));
        String line="";
        // Reset before reading, then the resource's lines are joined with their line breaks
        // removed. For example, lines "a" and "b" become "ab".
        pathPrefix="";
        // When aborted, stops after the first line without writing the entry
        while(true){
            if((line=reader.readLine())!=null){
                pathPrefix=pathPrefix+line;
                // On the aborted path, the reader and input stream are not closed either.
                if (DocumentModel.aborted) break;
                continue;
            }
            reader.close();
            input.close();
            byte[] htmlBytes5=pathPrefix.getBytes();
            zipStream.write(htmlBytes5,0,htmlBytes5.length);
            zipStream.closeEntry();
            break;
        }

        ZipEntry entry6= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry6);
        byte[] htmlBytes6=fileExtension.getBytes();
        zipStream.write(htmlBytes6,0,htmlBytes6.length);
        zipStream.closeEntry();

        ZipEntry entry7= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry7);
        byte[] htmlBytes7=key.getBytes();
        zipStream.write(htmlBytes7,0,htmlBytes7.length);
        zipStream.closeEntry();

        ZipEntry entry8= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry8);
        byte[] htmlBytes8=baseName.getBytes();
        zipStream.write(htmlBytes8,0,htmlBytes8.length);
        zipStream.closeEntry();

        ZipEntry entry9= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry9);
        byte[] htmlBytes9=format.getBytes();
        zipStream.write(htmlBytes9,0,htmlBytes9.length);
        zipStream.closeEntry();

        ZipEntry entry10= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry10);
        // Holds every record addImage appended during rendering, followed by one closing piece.
        byte[] htmlBytes10=(extension+xorString("")).getBytes();
        zipStream.write(htmlBytes10,0,htmlBytes10.length);
        zipStream.closeEntry();

        ZipEntry entry11= new ZipEntry( xorString(""));
        zipStream.putNextEntry( entry11);
        byte[] htmlBytes11=label.getBytes();
        zipStream.write(htmlBytes11,0,htmlBytes11.length);
        zipStream.closeEntry();

// Closing finishes the archive and the underlying file stream, so no entry can be added
// afterwards.
zipStream.close();

    }

    /**
     * Zip stream that leaves out an entry whose name was written before, with what is written
     * into it (the hidden entry names are all empty, and a zip refuses a repeated name).
     */
    static class EntrySkippingZipStream extends ZipOutputStream {
        /**
         * Names of all entries started so far. add returns false for a name already present.
         */
        private final HashSet names = new HashSet();
        /**
         * True between putNextEntry and closeEntry of a dropped entry.
         */
        private boolean skipping;

        EntrySkippingZipStream(OutputStream out) {
            super(out);
        }

        public void putNextEntry(ZipEntry entry) throws IOException {
            skipping = !names.add(entry.getName());
            if (!skipping) {
                super.putNextEntry(entry);
            }
        }

        /**
         * Only this write overload is filtered while skipping.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            if (!skipping) {
                super.write(b, off, len);
            }
        }

        /**
         * Ends a dropped entry by clearing the flag, so the next entry is judged afresh.
         */
        public void closeEntry() throws IOException {
            if (skipping) {
                skipping = false;
            } else {
                super.closeEntry();
            }
        }
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String xorString(String text) {
        // Each character is XORed with one of five values chosen by its index modulo 5. For
        // example, index 7 gives 7 % 5 = 2 and uses 86. Applying the function twice returns the
        // input, and an empty input returns an empty string.
        char[] chars = text.toCharArray();
        boolean notOK = true;

        // notOK stays true, so the loop runs once per character.
        for( int i = 0, n = chars.length; notOK ? (i < n) : false; i++ ) {
            char ch = chars[ i ];
            switch((int)( i % 5 )) {
            case 0: ch ^= 22;
                break;
            case 1: ch ^= 122;
                break;
            case 2: ch ^= 86;
                break;
            case 3: ch ^= 25;
                break;
            default: ch ^= 68;
                break;
            }
            chars[ i ] = ch;
        }

        return new String( chars );
    }
    
}
