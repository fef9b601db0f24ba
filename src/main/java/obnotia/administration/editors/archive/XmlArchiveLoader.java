/*
 * Reads a ZIP archive from a URL or a file, parses chosen entries into DOM documents, and walks
 * each one with a DomWalker whose RichTextParser listener fills the DocumentModel or a Section.
 * Entries are picked by comparing their names with decoded names, with a name built from the
 * model's title through its name index, and with names built from section labels. loadFromUrl
 * streams the archive through a LoaderZipInputStream, whose close is ignored unless this loader's
 * or the model's aborted flag is set, so parsing one entry does not end the stream. parseString
 * parses text into the same document field with a shared parser that is built lazily.
 */
package obnotia.administration.editors.archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlArchiveLoader {
	/**
	 * Holds the most recently parsed DOM, which the apply methods walk from its root element.
	 */
	Document document;
	/**
	 * May be null after the no-argument constructor; the title and section branches check it
	 * before use.
	 */
	DocumentModel settings;
	/**
	 * Reset at the start of each loadFromUrl and read by LoaderZipInputStream.close to decide
	 * whether a close request really closes the archive stream.
	 */
	boolean aborted = false;
	/**
	 * Created lazily by parseString and shared by every instance.
	 */
	static DocumentBuilder sharedBuilder;
	
	/**
	 * Used only by parseString; the load methods make their own factory and parser on each call.
	 */
	static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	static EmptyEntityResolver entityResolver = new EmptyEntityResolver();

	public XmlArchiveLoader() {}

	public XmlArchiveLoader(DocumentModel settings) {
		this.settings = settings;
	}

	/**
	 * Any failure, including a malformed URL, is printed rather than thrown.
	 */
	public void loadFromUrlString(String url) {
		try {
			loadFromUrl(new URL(url));
		}
		catch(Throwable tr) {
			tr.printStackTrace();
		}
	}

	public void loadFromUrl(URL url) {
		// DocumentModel.aborted is read once here, and while it is true most checks below are
		// skipped. With it true, the first entry only sets poster_thumbnail, the section loops
		// break at once, and the break at the loop's end stops reading after that one entry.
		boolean nullObj = DocumentModel.aborted;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		aborted = false;
		
		try {

			DocumentBuilder parser = factory.newDocumentBuilder();
			parser.setEntityResolver(new EmptyEntityResolver());

			URLConnection urlconn = url.openConnection();

			InputStream is = urlconn.getInputStream();
			// Wrapping the connection stream lets parser.parse(zis) read just the current entry's
			// bytes, while the wrapper's close override keeps the archive open for later entries.
			ZipInputStream zis = new LoaderZipInputStream(this, is);
			ZipEntry entry;
			ZipEntry poster_thumbnail = null;
			Vector zipEntries = new Vector();
			while (true) {
				// getNextEntry moves the stream to the start of the next entry's data and returns
				// null at the end of the archive, which falls through to the break below.
				if ((entry = zis.getNextEntry()) != null) {
					if (nullObj || entry != null && !nullObj)
						poster_thumbnail = entry;
					if (!nullObj && entry != null) {
						if (poster_thumbnail != null) {
							poster_thumbnail = entry;
							if (!nullObj)
								if (poster_thumbnail.getName().equals(decodeString(""))) {
									// A matching entry is parsed straight from the entry stream,
									// and continue then skips the remaining checks and moves on to
									// the next entry.
									this.document = parser.parse(zis);
									applyTransform();
									if (!nullObj)
										continue;
								}
						}
					}
					if (!nullObj && entry != null) {
						if (poster_thumbnail != null) {
							poster_thumbnail = entry;
							if (!nullObj)
								if (poster_thumbnail.getName().equals(decodeString(""))) {
									this.document = parser.parse(zis);
									// This second named entry is applied with the prefixed
									// listener, unlike the other named entries.
									applyTransformWithFlag();
									if (!nullObj)
										continue;
								}
						}
					}
					if (!nullObj && entry != null) {
						if (poster_thumbnail != null) {
							poster_thumbnail = entry;
							if (!nullObj)
								if (poster_thumbnail.getName().equals(decodeString(""))) {
									this.document = parser.parse(zis);
									applyTransform();
									if (!nullObj)
										continue;
								}
						}
					}
					if (!nullObj && entry != null) {
						if (poster_thumbnail != null) {
							poster_thumbnail = entry;
							if (!nullObj)
								if (poster_thumbnail
										.getName()
										.equals(decodeString(""))) {
									this.document = parser.parse(zis);
									applyTransform();
									if (!nullObj)
										continue;
								}
						}
					}
					if (!nullObj && entry != null) {
						if (this.settings != null) {
							if (!nullObj) {
								if (this.settings.title != null) {
									poster_thumbnail = entry;
									if (!nullObj) {
										String name = poster_thumbnail
												.getName();
										// The expected name joins a decoded prefix with the value
										// the name index maps the model title to; the cast assumes
										// that value is a String.
										if (name
												.equals(decodeString("")
														+ (String) this.settings
																.getNameIndex()
																.get(
																		this.settings.title))) {
											this.document = parser.parse(zis);
											applyTransform();
											if (!nullObj)
												continue;
										}
									}
								}
							}
						}
					}
					// Section matching needs a model, so without one the entry is skipped here.
					if (entry == null || this.settings == null)
						continue;
					int n;
					for (n = 0; n < this.settings.sections.size(); n++) {
						if (nullObj)
							break;
						Section section = (Section) this.settings.sections
								.elementAt(n);
						if (nullObj)
							break;
						// An entry matches a section when its name equals the section label
						// between a decoded prefix and a decoded suffix; the match is applied to
						// that section through applyItem rather than to the model.
						boolean matches = nullObj ? true : entry.getName()
								.equals(
										decodeString("") + section.label
												+ decodeString(""));
						if (nullObj)
							break;
						if (matches) {
							this.document = parser.parse(zis);
							applyItem(section);
						}
						if (!nullObj)
							continue;
					}
					int i;

					// titledSections are matched by the same name rule as sections.
					for (i = 0; i < this.settings.titledSections.size(); i++) {
						if (nullObj)
							break;
						Section section = (Section) this.settings.titledSections
								.elementAt(i);
						if (nullObj)
							break;
						boolean matches = nullObj ? true : entry.getName()
								.equals(
										decodeString("") + section.label
												+ decodeString(""));
						if (nullObj)
							break;
						if (matches) {
							this.document = parser.parse(zis);
							applyItem(section);
						}
						if (!nullObj)
							continue;
					}
					if (!nullObj)
						continue;
				}
				break;
			}

			for (int i = 0; i < zipEntries.size(); i++) {
				if (nullObj)
					break;
				entry = (ZipEntry) zipEntries.elementAt(i);
				if (nullObj)
					break;
				if (!nullObj && entry != null && this.settings != null) {
					if (this.settings.title != null) {
						boolean matches = nullObj ? true : entry.getName()
								.equals(
										(String) this.settings.getNameIndex()
												.get(this.settings.title));
						if (!nullObj)
							if (matches) {
								this.document = parser.parse(zis);
								applyTransform();
							}
					}
				}
				if (!nullObj)
					continue;
			}
		} catch (SAXParseException err) {
			err.printStackTrace();
		} catch (SAXException e) {
			e.getException();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadFromFile(File file) {
		boolean nullObj = DocumentModel.aborted;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder parser = factory.newDocumentBuilder();
			parser.setEntityResolver(new EmptyEntityResolver());

			// ZipFile reads entries by name, so each candidate is looked up directly instead of
			// being scanned in order.
			ZipFile zipFile = new ZipFile(file);
			String name = decodeString("");
			ZipEntry entry = zipFile.getEntry(name);
			ZipEntry found = entry;
			// Each block parses the entry found by the lookup before it and then looks up the next
			// name, so a block's found value belongs to the name fetched one step earlier. With
			// nullObj true all three blocks are skipped.
			if (!nullObj) {
				if (found != null) {
					InputStream is = zipFile.getInputStream(entry);
					this.document = parser.parse(is);
					// Each entry stream is closed right after parsing, before the transform runs
					// on the parsed document.
					is.close();
					applyTransform();
				}
				entry = zipFile.getEntry(decodeString(""));
				found = entry;
			}
			if (!nullObj) {
				if (found != null) {
					InputStream is = zipFile.getInputStream(entry);
					this.document = parser.parse(is);
					is.close();
					applyTransformWithFlag();
				}
				entry = zipFile.getEntry(decodeString(""));
				found = entry;
			}
			if (!nullObj) {
				if (found != null) {
					InputStream is = zipFile.getInputStream(entry);
					this.document = parser.parse(is);
					is.close();
					applyTransform();
				}
				entry = zipFile.getEntry(decodeString(""));
				found = entry;
			}
			// With nullObj false this handles the fourth name; with it true, found still holds the
			// first lookup's entry.
			if (found != null) {
				InputStream is = zipFile.getInputStream(entry);
				this.document = parser.parse(is);
				is.close();
				applyTransform();
			}
			DocumentModel model = this.settings;
			if (model != null) {
				if (model.title != null) {
					// As in loadFromUrl, the title entry's name is a decoded prefix plus the name
					// index value for the title.
					ZipEntry titleEntry = zipFile
							.getEntry(decodeString("")
									+ (String) this.settings.getNameIndex()
											.get(this.settings.title));
					if (nullObj)
						return;
					if (titleEntry != null) {
						InputStream is = zipFile.getInputStream(titleEntry);
						this.document = parser.parse(is);
						is.close();
						applyTransform();
					}
				}
			}
			zipFile.close();
		} catch (SAXParseException err) {
			err.printStackTrace();
		} catch (SAXException e) {
			e.getException();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void parseString(String stringToParse) {
		String prefix = decodeString("");

		// The decoded prefix goes on its own line ahead of the caller's text, so it comes first in
		// what is parsed.
		String s = prefix + "\n" + stringToParse;

		try {

			boolean nullObj = DocumentModel.aborted;
			if (!nullObj) {
				// The static builder is built once with the shared entity resolver and an
				// ErrorReporter, then reused by every later call from any instance.
				if (sharedBuilder == null) {
					sharedBuilder = factory.newDocumentBuilder();
					sharedBuilder.setEntityResolver(entityResolver);
					sharedBuilder.setErrorHandler(new ErrorReporter());
				}
				// A StringReader source lets the text be parsed without a file or stream, and the
				// result replaces document.
				document = sharedBuilder.parse(new InputSource(new StringReader(s)));
			}

		} catch (Throwable err) {
			// Any failure, including builder setup, is shown in a modal error dialog with no
			// parent, joining a decoded text with the exception message; document keeps its
			// previous value.
			JOptionPane.showMessageDialog(null, decodeString("")
					+ err.getMessage(), decodeString(""),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public void applyItem(Section item) {
		try {
			// Walks the current document from its root element with a listener bound to the given
			// Section; any Throwable, including one from a null document, is printed so one bad
			// entry does not stop the load.
			DomWalker walker = new DomWalker(document);
			walker.setListener(new RichTextParser(item));
			walker.visit(document.getDocumentElement());
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}

	public void applyTransform() {
		try {
			// Same walk as applyItem, but the listener is built from settings, which is null when
			// the no-argument constructor was used.
			DomWalker walker = new DomWalker(document);
			walker.setListener(new RichTextParser(settings));
			walker.visit(document.getDocumentElement());
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}

	public void applyTransformWithFlag() {
		try {
			DomWalker walker = new DomWalker(document);
			RichTextParser listener = new RichTextParser(settings);
			// The only difference from applyTransform is that the listener is set to prefixed
			// before the walk starts.
			listener.setPrefixed(true);
			walker.setListener(listener);
			walker.visit(document.getDocumentElement());
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}

	public static void main(String[] args) {
	}

	// XORs each character with a five-value rotating key
	private static String decodeString(String str) {
		char[] ach = str.toCharArray();
		int n = ach.length;
		int i = 0;

		while (i < n) {
			char c = ach[i];
			char d;
			// The key for a character depends on its index modulo 5, so the character at index 7
			// uses case 2 and is XORed with 114.
			switch (i % 5) {
			case 0:
				d = 31;
				break;
			case 1:
				d = 81;
				break;
			case 2:
				d = 114;
				break;
			case 3:
				d = 20;
				break;
			default:
				d = 85;
			}
			// XOR is its own inverse, so passing a result through again restores the input; the
			// cast keeps the value within char range.
			ach[i] = (char) (c ^ d);
			i++;
		}
		return new String(ach);
	}

}
