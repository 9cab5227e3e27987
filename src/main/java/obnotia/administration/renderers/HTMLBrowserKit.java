package obnotia.administration.renderers;

import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.renderers.html.CustomParserDelegator;

/**
 * The editor kit of the browser's panes: it makes the browser's document with
 * the browser's style sheet.
 */
public class HTMLBrowserKit extends HTMLEditorKit {
    private final HTMLBrowser browser;
    /** The rules and style sheets the browser adds to every document it makes. */
    final StyleSheet browserRules = new StyleSheet();
    private final HtmlViewFactory viewFactory = new HtmlViewFactory();

    public HTMLBrowserKit(HTMLBrowser browser) {
        this.browser = browser;
    }

    /** The views of the browser's panes. */
    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    public Document createDefaultDocument() {
        BrowserEditorKit styles = new BrowserEditorKit(browser);
        styles.addStyleSheet(getStyleSheet());
        styles.addStyleSheet(browserRules);
        BrowserDocument doc = new BrowserDocument(styles);
        doc.setParser(getParser());
        doc.setAsynchronousLoadPriority(-1);
        doc.setTokenThreshold(100);
        return doc;
    }

    /** The editor's own HTML parser. */
    public Parser getParser() {
        return new CustomParserDelegator();
    }
}
