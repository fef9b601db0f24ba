package obnotia.administration.editors.archive;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler of the loaders' XML parser: warnings are printed, errors end the
 * parse with the exception, which the loaders catch.
 */
public class ErrorReporter implements ErrorHandler {

	public void warning(SAXParseException exception) throws SAXException {
		System.err.println(exception.getMessage());
	}

	public void error(SAXParseException exception) throws SAXException {
		throw exception;
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		throw exception;
	}
}
