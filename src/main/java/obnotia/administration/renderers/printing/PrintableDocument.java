package obnotia.administration.renderers.printing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import obnotia.administration.renderers.HTMLBrowser;
import obnotia.administration.renderers.HTMLBrowserKit;

/**
 * The pages of an editor's document: the document laid out at the width of
 * the page, cut into pages of its height.
 */
public class PrintableDocument implements Printable {
    private final PageFormat pageFormat;
    private final Document document;
    private final JEditorPane pane = new JEditorPane();

    public PrintableDocument(HTMLBrowser browser, PageFormat pageFormat) {
        this.pageFormat = pageFormat;
        this.document = browser.getInternalJEditorPane().getDocument();
        pane.setEditorKit(new HTMLBrowserKit(browser));
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /** Lays the document out at the width of the page, unless it is laid out already. */
    void layOut() {
        if (pane.getDocument() != document) {
            pane.setDocument(document);
            pane.setSize((int) pageFormat.getImageableWidth(), Short.MAX_VALUE);
            pane.setSize((int) pageFormat.getImageableWidth(), pane.getPreferredSize().height);
        }
    }

    public int getNumberOfPages() {
        layOut();
        return Math.max(1, (int) Math.ceil(pane.getHeight() / pageFormat.getImageableHeight()));
    }

    public int print(Graphics g, PageFormat format, int pageIndex) {
        if (pageIndex >= getNumberOfPages()) {
            return NO_SUCH_PAGE;
        }
        Graphics2D page = (Graphics2D) g.create();
        page.translate(format.getImageableX(), format.getImageableY());
        page.clipRect(0, 0, (int) format.getImageableWidth(), (int) format.getImageableHeight());
        page.translate(0, -pageIndex * format.getImageableHeight());
        pane.print(page);
        page.dispose();
        return PAGE_EXISTS;
    }

    /** Lets go of the document until the next page is printed. */
    public void endPrinting() {
        pane.setDocument(pane.getEditorKit().createDefaultDocument());
    }
}
