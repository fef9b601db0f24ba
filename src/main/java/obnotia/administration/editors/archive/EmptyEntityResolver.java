/*
 * Resolves every external entity a SAX parser requests to an empty character stream, so the parser
 * reads nothing from outside; a throwable during creation is printed and null is returned.
 */
package obnotia.administration.editors.archive;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class EmptyEntityResolver implements EntityResolver {
	static String placeholder;

	public InputSource resolveEntity(String publicId, String systemId) {
		try {

			return new InputSource(new StringReader(""));
		} catch (Throwable e) {

			e.printStackTrace();
		}
		return null;
	}
}
