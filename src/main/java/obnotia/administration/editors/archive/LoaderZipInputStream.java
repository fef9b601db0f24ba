package obnotia.administration.editors.archive;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

class LoaderZipInputStream extends ZipInputStream {

  private final XmlArchiveLoader loader;

	LoaderZipInputStream(XmlArchiveLoader loader, InputStream in) throws IOException {
		super(in);
    this.loader = loader;
	}

  // Close requests from the parser are ignored until the loader's flag is set
  @Override
	public void close() throws IOException {
    if (DocumentModel.aborted || loader.aborted) {
      super.close();
    }
	}

}
