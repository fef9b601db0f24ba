package obnotia.administration.editors.archive;
import java.io.File;
import java.util.zip.ZipOutputStream;

import obnotia.administration.editors.HTMLEditor;

public class HtmlArchiveExporter {

    ZipOutputStream zipStream;
    HTMLEditor editor;
    File file;

    // Encoded string constants, decoded once when the exporter is created
    String lookupKey1 = xorString("");
    String lookupKey2 = xorString("");
    String lookupKey3 = xorString("");
    String lookupKey4 = xorString("");

}
