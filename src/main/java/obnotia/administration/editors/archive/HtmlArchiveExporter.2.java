package obnotia.administration.editors.archive;
import java.util.zip.ZipOutputStream;

public class HtmlArchiveExporter {
	ZipOutputStream zipStream;
	String entryName = xorString("");
	String pathPrefix = "";
	String fileExtension = xorString("");
}
