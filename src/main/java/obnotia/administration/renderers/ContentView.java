package obnotia.administration.renderers;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;

/**
 * The common block box of the editor's views. It builds its children in
 * steps on the event thread (one task each, then a preference task), may
 * draw a component as the face of the box (see ButtonView), and, outermost,
 * has the trial notice painted over the pane after it paints.
 */
public class ContentView extends BlockView {

    /** Whether child views are still to be built. */
    public boolean pending;
    /** The component drawn behind the content, once made. */
    Component face;
    boolean faceMade;

    public ContentView(Element elem, int axis) {
        super(elem, axis);
    }

    protected void loadChildren(ViewFactory f) {
        if (f == null || pending) {
            return;
        }
        pending = true;
        SwingUtilities.invokeLater(factoryTask(f));
    }

    Runnable factoryTask(ViewFactory f) {
        return new ContentViewFactoryTask(this, f);
    }

    Runnable replaceTask(int index, View[] views) {
        return new ContentViewReplaceTask(this, index, 0, views);
    }

    /** Makes the views of the element's children and hands each to a task that inserts it. */
    void setViewFactory(ViewFactory f) {
        Element elem = getElement();
        int n = elem.getElementCount();
        if (n == 0) {
            pending = false;
        }
        for (int i = 0; i < n; i++) {
            SwingUtilities.invokeLater(replaceTask(i, new View[] {f.create(elem.getElement(i))}));
        }
        SwingUtilities.invokeLater(new ContentViewPreferenceTask(this));
    }

    /** While children are pending they are built from the element as it is then. */
    protected boolean updateChildren(DocumentEvent.ElementChange ec, DocumentEvent e, ViewFactory f) {
        return !pending && super.updateChildren(ec, e, f);
    }

    protected void forwardUpdate(DocumentEvent.ElementChange ec, DocumentEvent e, Shape a, ViewFactory f) {
        if (!pending) {
            super.forwardUpdate(ec, e, a, f);
        }
    }

    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        computeSpan(axis, targetSpan, offsets, spans);
    }

    /** The span the laid out children take along the axis. */
    int computeSpan(int axis, int targetSpan, int[] offsets, int[] spans) {
        int n = spans.length;
        return n == 0 ? 0 : offsets[n - 1] + spans[n - 1];
    }

    /** The component drawn as the face of the box, or null. */
    protected Component createComponent() {
        return null;
    }

    public void paint(Graphics g, Shape allocation) {
        if (!faceMade) {
            faceMade = true;
            face = createComponent();
        }
        Rectangle r = allocation.getBounds();
        if (face != null && getContainer() != null) {
            SwingUtilities.paintComponent(g, face, getContainer(), r);
        }
        super.paint(g, allocation);
        if (!(getParent() instanceof ContentView) && getContainer() != null && getContainer().isShowing()) {
            SwingUtilities.invokeLater(new OverlayPainter(this));
        }
    }

    public int getSpan(int axis, int childIndex) {
        return super.getSpan(axis, childIndex);
    }

    /** The width the box is laid out in. */
    public float getContentWidth() {
        return getWidth();
    }

    public int getLeftSpacing() {
        return getLeftInset();
    }

    public int getRightSpacing() {
        return getRightInset();
    }
}
