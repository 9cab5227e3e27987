package obnotia.administration.renderers.printing;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.View;

import obnotia.administration.renderers.BoxLayoutView;
import obnotia.administration.renderers.ContentView;
import obnotia.administration.renderers.HTMLBrowser;
import obnotia.administration.renderers.HTMLBrowserKit;

/**
 * The pages of an editor's document: the document laid out at the width of
 * the page, cut into pages of at most its height, each ending after the last
 * line that fits on it whole.
 */
public class PrintableDocument implements Printable {
    private final PageFormat pageFormat;
    private final JEditorPane editor;
    private final Document document;
    private final JEditorPane pane = new JEditorPane();
    /** Where each page starts, and where the last one ends. */
    private final List<Integer> pageStarts = new ArrayList<>();

    public PrintableDocument(HTMLBrowser browser, PageFormat pageFormat) {
        this.pageFormat = pageFormat;
        this.editor = browser.getInternalJEditorPane();
        this.document = editor.getDocument();
        pane.setEditorKit(new HTMLBrowserKit(browser));
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /** Lays the document out at the width of the page, unless it is laid out already. */
    void layOut() {
        if (pane.getDocument() != document) {
            // a size given against the container, such as an object's, is measured at the editor's size, as there
            pane.setSize(editor.getSize());
            pane.setDocument(document);
            buildViews();
            pane.getPreferredSize();
            pane.setSize((int) pageFormat.getImageableWidth(), Short.MAX_VALUE);
            pane.setSize((int) pageFormat.getImageableWidth(), pane.getPreferredSize().height);
            breakPages();
        }
    }

    /** Runs the event thread's tasks that build the views in steps, until no view is still building. */
    private void buildViews() {
        while (isBuilding(pane.getUI().getRootView(pane))) {
            SecondaryLoop tasks = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            EventQueue.invokeLater(tasks::exit);
            tasks.enter();
        }
    }

    private static boolean isBuilding(View view) {
        if (view instanceof ContentView && ((ContentView) view).pending
                || view instanceof BoxLayoutView && ((BoxLayoutView) view).dirty) {
            return true;
        }
        for (int i = 0; i < view.getViewCount(); i++) {
            if (isBuilding(view.getView(i))) {
                return true;
            }
        }
        return false;
    }

    /** Starts a page at the first line that would not fit whole on the one before. */
    private void breakPages() {
        TreeMap<Integer, Integer> lines = new TreeMap<>();
        Insets insets = pane.getInsets();
        Rectangle area = new Rectangle(insets.left, insets.top, pane.getWidth() - insets.left - insets.right,
                pane.getHeight() - insets.top - insets.bottom);
        View root = pane.getUI().getRootView(pane);
        root.setSize(area.width, area.height);
        addLines(root, area, area.y, lines);
        int height = (int) pageFormat.getImageableHeight();
        int start = 0;
        int rowTop = 0;
        int rowBottom = 0;
        pageStarts.clear();
        pageStarts.add(start);
        // the last row ends with the last line
        int end = Collections.max(lines.values());
        lines.merge(end, end, Math::max);
        for (int top : lines.keySet()) {
            if (top >= rowBottom) {
                // the row before, with the bottom edges of its boxes, ends where this one starts
                while (top > start + height) {
                    start = rowTop > start ? rowTop : start + height;
                    pageStarts.add(start);
                }
                rowTop = top;
            }
            rowBottom = Math.max(rowBottom, lines.get(top));
        }
        pageStarts.add(start + height);
    }

    /**
     * Notes the top and bottom of each innermost view, as the views are laid
     * out to print; a view's first line starts where the view starts, so that
     * a page starts above a box's top border, such as a table row's.
     */
    private void addLines(View view, Shape allocation, int top, TreeMap<Integer, Integer> lines) {
        Rectangle line = allocation.getBounds();
        if (view.getViewCount() == 0) {
            lines.merge(top, line.y + line.height, Math::max);
        }
        for (int i = 0; i < view.getViewCount(); i++) {
            Shape child = view.getChildAllocation(i, allocation);
            if (child != null) {
                addLines(view.getView(i), child, i == 0 ? top : child.getBounds().y, lines);
            }
        }
    }

    public int getNumberOfPages() {
        layOut();
        return pageStarts.size() - 1;
    }

    public int print(Graphics g, PageFormat format, int pageIndex) {
        if (pageIndex >= getNumberOfPages()) {
            return NO_SUCH_PAGE;
        }
        Graphics2D page = (Graphics2D) g.create();
        page.translate(format.getImageableX(), format.getImageableY());
        int top = pageStarts.get(pageIndex);
        page.clipRect(0, 0, (int) format.getImageableWidth(), pageStarts.get(pageIndex + 1) - top);
        page.translate(0, -top);
        pane.print(page);
        // the holders of the components have no peer, so the pane leaves them out: each Swing component
        // is laid out and printed in its holder's place (an AWT one draws natively, and prints nothing)
        for (Component holder : pane.getComponents()) {
            for (Component component : ((Container) holder).getComponents()) {
                if (component instanceof JComponent) {
                    Graphics face = page.create(holder.getX(), holder.getY(), component.getWidth(), component.getHeight());
                    component.addNotify();
                    component.validate();
                    component.print(face);
                    face.dispose();
                }
            }
        }
        page.dispose();
        return PAGE_EXISTS;
    }

    /** Lets go of the document until the next page is printed. */
    public void endPrinting() {
        pane.setDocument(pane.getEditorKit().createDefaultDocument());
    }
}
