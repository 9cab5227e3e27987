/*
 * Checks how BrowserDocument reads HTML through HtmlReaderContext: character tags, CSS rules from
 * a style element, font colours, links, image maps and unknown tags become attributes and
 * elements, and getContent writes them back. Further tests drive the reader and UnknownTagAction
 * by hand, add rules and an external style sheet through the browser, and insert HTML at the
 * caret.
 */
package obnotia.administration.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HtmlReaderContextTest {

    /**
     * One page covers class rules from a style element, the inline tags, a font, a link, an image
     * map with one area, an unknown tag with an attribute, and text after an hr inside a
     * paragraph.
     */
    static final String PAGE = "<html><head><style>p.note { color: red } .big { font-size: 20pt }</style></head><body>"
            + "<p class=note><b>bold</b> <i>italic</i> <u>under</u> <strike>strike</strike> "
            + "<span class=big>span</span> <font face=Serif color=green>font</font> <a href='http://x.org/'>link</a></p>"
            + "<map name=m><area shape=rect coords='0,0,10,10' href='#a'></map><img src='x.png' usemap='#m'>"
            + "<p>custom <mytag attr=1>inside</mytag> tag<hr>after</p></body></html>";

    @TempDir
    File dir;

    /**
     * Returns the attributes of the character run holding the first occurrence of the text in the
     * document.
     */
    static AttributeSet charAttributes(BrowserDocument doc, String text) throws Exception {
        int at = doc.getText(0, doc.getLength()).indexOf(text);
        return doc.getCharacterElement(at).getAttributes();
    }

    @Test
    void aPageIsReadWithItsStylesAndComesBack() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                HTMLBrowser browser = new HTMLBrowser();
                browser.setContent(PAGE);
                BrowserDocument doc = (BrowserDocument) browser.getInternalJEditorPane().getDocument();
                assertNotNull(charAttributes(doc, "bold").getAttribute(HTML.Tag.B));
                // The b tag is also mapped to a CSS font-weight of bold.
                assertEquals("bold", charAttributes(doc, "bold").getAttribute(CSS.Attribute.FONT_WEIGHT).toString());
                assertNotNull(charAttributes(doc, "italic").getAttribute(HTML.Tag.I));
                assertNotNull(charAttributes(doc, "under").getAttribute(HTML.Tag.U));
                assertNotNull(charAttributes(doc, "strike").getAttribute(HTML.Tag.STRIKE));
                assertNotNull(charAttributes(doc, "span").getAttribute(HTML.Tag.SPAN));
                // The HTML colour name green stands for RGB 0,128,0.
                assertEquals(new Color(0, 128, 0), doc.getForeground(charAttributes(doc, "font")));
                // The A tag's value is itself an attribute set, from which the href is read.
                assertEquals("http://x.org/",
                        ((AttributeSet) charAttributes(doc, "link").getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.HREF));
                Element note = doc.getParagraphElement(doc.getText(0, doc.getLength()).indexOf("bold"));
                // Red comes from the "p.note" rule, looked up for the paragraph holding "bold".
                assertEquals(Color.red, doc.getForeground(doc.getStyleSheet().getRule(HTML.Tag.P, note)));
                // The map named "m" is kept in the document's maps with its single area.
                assertEquals(1, ((HtmlRenderContext) doc.maps.get("m")).areas.size());
                // Text after the hr is still read into the document.
                assertTrue(doc.getText(0, doc.getLength()).contains("after"));
                String content = browser.getContent();
                assertTrue(content.contains("p.note { color: red }"), content);
                // Writing back puts the unknown tag's attribute value in quotes.
                assertTrue(content.contains("<mytag attr=\"1\">inside</mytag>"), content);
                assertTrue(content.contains("<area shape=\"rect\" coords=\"0,0,10,10\" href=\"#a\">"), content);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void anUnknownInlineTagEndingInAnUnknownBlockLeavesTheBlockOpen() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // A document is made from the kit alone, with no pane, and the outer unknown tag
                // is given display: block by a rule.
                BrowserDocument doc = (BrowserDocument) new HTMLBrowserKit(new HTMLBrowser()).createDefaultDocument();
                doc.getStyleSheet().addRule("outer { display: block }");
                // getReader(0) reads at the start of the empty document, and the action is bound
                // to that reader.
                HtmlReaderContext reader = (HtmlReaderContext) doc.getReader(0);
                UnknownTagAction action = new UnknownTagAction(reader);
                // The reader is driven by hand in the order a parser would call it: body, outer
                // block, "one", an empty inner inline tag, "two", then the closing tags; flush
                // pushes the buffered changes into the document.
                reader.handleStartTag(HTML.Tag.BODY, new SimpleAttributeSet(), 0);
                action.start(new HTML.UnknownTag("outer"), new SimpleAttributeSet());
                reader.handleText("one".toCharArray(), 0);
                action.start(new HTML.UnknownTag("inner"), new SimpleAttributeSet());
                action.end(new HTML.UnknownTag("inner"));
                reader.handleText("two".toCharArray(), 0);
                action.end(new HTML.UnknownTag("outer"));
                reader.handleEndTag(HTML.Tag.BODY, 0);
                reader.flush();
                Element two = doc.getCharacterElement(doc.getText(0, doc.getLength()).indexOf("two"));
                // The run "two" sits two levels under "outer", so ending the inner tag did not
                // close the outer block.
                assertEquals("outer", two.getParentElement().getParentElement().getName());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void browserStyleSheetsReachThePage() throws Exception {
        File css = new File(dir, "extra.css");
        Files.write(css.toPath(), "h1 { color: blue }".getBytes());
        SwingUtilities.invokeAndWait(() -> {
            try {
                HTMLBrowser browser = new HTMLBrowser();
                browser.setContent("<html><body><h1>head</h1><p>text</p></body></html>");
                // Rules given as text and rules loaded from a file both reach the page; #00ff00 is
                // exactly Color.green.
                browser.applyStyleSheetRules("p { color: #00ff00 }");
                browser.loadExternalStyleSheet(css.getPath());
                // The browser keeps the location it loaded the sheet from.
                assertEquals(css.getPath(), browser.getExternalStyleSheetLocation());
                BrowserDocument doc = (BrowserDocument) browser.getInternalJEditorPane().getDocument();
                String text = doc.getText(0, doc.getLength());
                assertEquals(Color.green, doc.getForeground(doc.getStyleSheet().getRule(HTML.Tag.P,
                        doc.getParagraphElement(text.indexOf("text")))));
                assertEquals(Color.blue, doc.getForeground(doc.getStyleSheet().getRule(HTML.Tag.H1,
                        doc.getParagraphElement(text.indexOf("head")))));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void insertedHtmlIsReadAtTheCaret() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowser browser = new HTMLBrowser();
            browser.setContent("<html><body><p>one two</p></body></html>");
            // Offset 5 is just before "two".
            browser.getInternalJEditorPane().setCaretPosition(5);
            browser.insertContent("<u>mid</u>");
            String text = browser.getPlainText();
            // Only the order of the three words is checked, not the exact text.
            assertTrue(text.indexOf("one") < text.indexOf("mid") && text.indexOf("mid") < text.indexOf("two"), text);
            BrowserDocument doc = (BrowserDocument) browser.getInternalJEditorPane().getDocument();
            try {
                assertNotNull(charAttributes(doc, "mid").getAttribute(HTML.Tag.U));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
