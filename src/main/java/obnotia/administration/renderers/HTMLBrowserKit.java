package obnotia.administration.renderers;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * The editor kit of the browser's panes: it makes the browser's document.
 */
public class HTMLBrowserKit extends HTMLEditorKit {

    public Document createDefaultDocument() {
        StyleSheet styles = new StyleSheet();
        styles.addStyleSheet(getStyleSheet());
        BrowserDocument doc = new BrowserDocument(styles);
        doc.setParser(getParser());
        doc.setAsynchronousLoadPriority(-1);
        doc.setTokenThreshold(100);
        return doc;
    }
}
