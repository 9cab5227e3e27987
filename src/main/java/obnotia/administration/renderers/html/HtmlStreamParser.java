package obnotia.administration.renderers.html;

import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;

/** The parser CustomParserDelegator drives over its shared DTD. */
class HtmlStreamParser extends DocumentParser {
    boolean tolerant;

    HtmlStreamParser(DTD dtd) {
        super(dtd);
    }
}
