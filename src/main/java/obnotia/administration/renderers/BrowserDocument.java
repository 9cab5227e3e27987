package obnotia.administration.renderers;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The editor's document.
 */
public class BrowserDocument extends HTMLDocument {

    public BrowserDocument(StyleSheet styles) {
        super(styles);
    }
}
