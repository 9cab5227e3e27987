package obnotia.administration.renderers;

import java.net.URL;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

/**
 * The browser's style sheet: it imports linked style sheets in the background
 * and keeps the caches that views clear when their element changes.
 */
public class BrowserEditorKit extends HtmlStyleSheet {

    /** Style, rule and attribute caches, keyed by the hash code of an element. */
    HashMap styleCache = new HashMap();
    HashMap ruleCache = new HashMap();
    HashMap attributeCache = new HashMap();

    private final HTMLBrowser browser;

    /** Parses CSS values the way the views and the writers read them. */
    static final StyleSheet cssValues = new StyleSheet();

    public BrowserEditorKit(HTMLBrowser browser) {
        this.browser = browser;
    }

    /** Adds the attribute, parsing a value HtmlStyleSheet leaves as text into the JDK's CSS value. */
    public void addCSSAttribute(MutableAttributeSet attr, CSS.Attribute key, String value) {
        super.addCSSAttribute(attr, key, value);
        if (attr.getAttribute(key) instanceof String) {
            cssValues.addCSSAttribute(attr, key, (String) attr.getAttribute(key));
        }
    }

    static HTMLBrowser getBrowser(BrowserEditorKit kit) {
        return kit.browser;
    }

    /** Imports the style sheet at url later, then redraws the editor's text around the caret. */
    public void importStyleSheet(URL url) {
        SwingUtilities.invokeLater(new ParentElementRefresher(this, url));
    }

    void importStyleSheetNow(URL url) {
        super.importStyleSheet(url);
    }
}
