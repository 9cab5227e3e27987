package obnotia.administration.renderers.archive;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** Lets warnings pass; an error stops the parse, for the caller to report. */
public class ParseErrorHandler implements ErrorHandler {

    public void warning(SAXParseException e) {
    }

    public void error(SAXParseException e) throws SAXException {
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXException {
        throw e;
    }
}
