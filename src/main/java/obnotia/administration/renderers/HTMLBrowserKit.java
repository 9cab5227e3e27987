package obnotia.administration.renderers;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * The editor kit of the browser's panes: it makes the browser's document with
 * the browser's style sheet.
 */
public class HTMLBrowserKit extends HTMLEditorKit {
    private final HTMLBrowser browser;

    public HTMLBrowserKit(HTMLBrowser browser) {
        this.browser = browser;
    }

    public Document createDefaultDocument() {
        BrowserEditorKit styles = new BrowserEditorKit(browser);
        styles.addStyleSheet(getStyleSheet());
        BrowserDocument doc = new BrowserDocument(styles);
        doc.setParser(getParser());
        doc.setAsynchronousLoadPriority(-1);
        doc.setTokenThreshold(100);
        return doc;
    }
}
