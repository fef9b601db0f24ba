package obnotia.administration.editors.archive;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

class SafeZipInputStream extends ZipInputStream {

  private final XmlLoader context;

  SafeZipInputStream(XmlLoader context, InputStream in) throws IOException {
    super(in);
    this.context = context;
  }

  // Close requests from the parser are ignored until the loader's flag is set
  @Override
  public void close() throws IOException {
    if (DocumentModel.aborted || context.closed) {
      super.close();
    }
  }

}
