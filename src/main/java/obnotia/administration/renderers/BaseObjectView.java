/*
 * Renders an image element as a view whose size comes from WIDTH and HEIGHT, from the loaded
 * image, or from a placeholder plus ALT text, with HSPACE, VSPACE and BORDER added as insets.
 * State is read lazily: RELOAD_FLAG makes the next syncState reread the attributes and fetch the
 * image from the shared cache or through an ImageLoadTask. An image that is still arriving calls
 * imageUpdate, which clears LOADING_FLAG when the image is finished or failed. It then queues a
 * refresh on the event thread so that layout and painting run again. Painting draws the box
 * background and the border, then either the scaled image or the placeholder icon with the ALT
 * text to its right.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The view of an image (IMG). It loads the image with an ImageLoadTask, here
 * when the document loads synchronously and in a thread otherwise, keeps the
 * images by location, shows a placeholder and the ALT text until the image
 * is there, and takes its insets from HSPACE, VSPACE and BORDER.
 */
public class BaseObjectView extends View implements ImageObserver {

    /**
     * RELOAD_FLAG means the attributes must be reread and the image fetched again; LOADING_FLAG is
     * set while a load is running and picks the pending icon over the missing one.
     */
    static final int RELOAD_FLAG = 1;
    static final int LOADING_FLAG = 2;
    /** Set when the width (WIDTH_FLAG) or the height (HEIGHT_FLAG) is given. */
    static final int WIDTH_FLAG = 4;
    /**
     * These bits let the other state bits be changed without losing whether a size was given.
     */
    static final int HEIGHT_FLAG = 8;
    /** The size of the placeholder. */
    static final int DEFAULT_SIZE = 38;

    /** The images loaded, by location. */
    static Hashtable imageCache = new Hashtable();
    static MediaTracker tracker;
    static int trackerId;

    /**
     * Null when there is no SRC, when the image is not yet in the cache, or after imageUpdate
     * reported ERROR or ABORT.
     */
    Image image;
    /**
     * Passed to drawImage, so that progress on the drawn image comes back to imageUpdate.
     */
    ImageObserver imageObserver = this;
    boolean tracking;
    /**
     * Starts with RELOAD_FLAG set, so the first call to getAttributes, getPreferredSpan or paint
     * reads the attributes and starts the load.
     */
    int stateFlags = RELOAD_FLAG;
    /**
     * The value -1 means the size was not given, and the span then comes from the image or the
     * placeholder.
     */
    int specifiedWidth = -1;
    int specifiedHeight = -1;
    /**
     * Each inset already includes borderSize, which paintBorder subtracts again to find where the
     * frame starts.
     */
    short borderSize;
    short leftInset;
    short rightInset;
    short topInset;
    short bottomInset;
    Rectangle shapeBounds = new Rectangle();
    /**
     * Records the bounds of the last paint.
     */
    Rectangle viewBounds = new Rectangle();
    AttributeSet attributes;
    StyleSheet.BoxPainter painter;
    View textView;

    public BaseObjectView(Element elem) {
        super(elem);
    }

    /** The location of SRC against the document's base, or null. */
    public URL getSourceUrl() {
        Object src = getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
        try {
            return src == null ? null : new URL(((HTMLDocument) getDocument()).getBase(), src.toString());
        } catch (MalformedURLException ex) {
            return null;
        }
    }

    /** Whether the image is loaded before the view is laid out: the document loads synchronously. */
    boolean loadsSynchronously() {
        return ((AbstractDocument) getDocument()).getAsynchronousLoadPriority() < 0;
    }

    public AttributeSet getAttributes() {
        // Callers get attributes that have been refreshed after any change.
        syncState();
        return attributes;
    }

    /** Reads the attributes and loads the image, after a change. */
    void syncState() {
        if ((stateFlags & RELOAD_FLAG) != 0) {
            // The flag is cleared before the reload, so a synchronous load that reaches syncState
            // again does not start a second one.
            stateFlags &= ~RELOAD_FLAG;
            updateProperties();
            loadImage();
        }
    }

    protected void updateProperties() {
        StyleSheet sheet = ((HTMLDocument) getDocument()).getStyleSheet();
        attributes = sheet.getViewAttributes(this);
        painter = sheet.getBoxPainter(attributes);
        borderSize = (short) intAttribute(HTML.Attribute.BORDER, 0);
        // With HSPACE=5 and BORDER=2, both the left and the right inset are 7.
        leftInset = rightInset = (short) (intAttribute(HTML.Attribute.HSPACE, 0) + borderSize);
        topInset = bottomInset = (short) (intAttribute(HTML.Attribute.VSPACE, 0) + borderSize);
        specifiedWidth = intAttribute(HTML.Attribute.WIDTH, -1);
        specifiedHeight = intAttribute(HTML.Attribute.HEIGHT, -1);
        stateFlags = specifiedWidth < 0 ? stateFlags & ~WIDTH_FLAG : stateFlags | WIDTH_FLAG;
        stateFlags = specifiedHeight < 0 ? stateFlags & ~HEIGHT_FLAG : stateFlags | HEIGHT_FLAG;
    }

    int intAttribute(HTML.Attribute key, int deflt) {
        Object value = getElement().getAttributes().getAttribute(key);
        try {
            // A negative number is clamped to 0 and text that is not a number gives the default.
            // So WIDTH="-3" gives 0, which still sets WIDTH_FLAG, while WIDTH="abc" gives -1 and
            // does not.
            return value == null ? deflt : Math.max(0, Integer.parseInt(value.toString().trim()));
        } catch (NumberFormatException ex) {
            return deflt;
        }
    }

    /** Takes the image from the cache, or loads it. */
    void loadImage() {
        URL src = getSourceUrl();
        // The cache is keyed by the resolved URL, so every view showing the same location shares
        // one decoded image.
        image = src == null ? null : (Image) imageCache.get(src);
        if (src == null || image != null) {
            return;
        }
        stateFlags |= LOADING_FLAG;
        Runnable task = new ImageLoadTask(this, src);
        // A synchronous document has the image before the first layout; otherwise the load runs on
        // its own thread and reports back through notifyLoaded and notifyFinished.
        if (loadsSynchronously()) {
            task.run();
        } else {
            new Thread(task).start();
        }
    }

    /** The image has arrived, or will not. */
    static void notifyLoaded(BaseObjectView view) {
        view.stateFlags &= ~LOADING_FLAG;
    }

    /** Has the document laid out again for the image, on the event thread. */
    static void notifyFinished(BaseObjectView view) {
        // The load may finish on a loader thread, so the relayout is posted to the event thread.
        SwingUtilities.invokeLater(view::refresh);
    }

    void refresh() {
        Container c = getContainer();
        if (c != null) {
            // Asking the parent for both spans makes the table or paragraph measure the real image
            // size instead of the placeholder.
            preferenceChanged(null, true, true);
            c.repaint();
        }
    }

    public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
        // Notifications for an image this view no longer shows are refused, which stops them.
        if (img != image) {
            return false;
        }
        if ((flags & (ERROR | ABORT)) != 0) {
            image = null;
        }
        // The image is done when all its bits arrived or the load failed. Returning false then
        // tells the toolkit to stop sending updates, while a partial frame only repaints.
        boolean done = (flags & (ALLBITS | ERROR | ABORT)) != 0;
        if (done) {
            notifyLoaded(this);
            notifyFinished(this);
        } else if ((flags & FRAMEBITS) != 0 && getContainer() != null) {
            getContainer().repaint();
        }
        return !done;
    }

    boolean isImageLoaded(Image img) {
        // A null observer only queries the state and does not start loading.
        return (Toolkit.getDefaultToolkit().checkImage(img, -1, -1, null) & (ALLBITS | FRAMEBITS)) != 0;
    }

    /** The icon shown while the image loads, or where there is none. */
    Icon getPlaceholderIcon() {
        return (Icon) UIManager.getLookAndFeelDefaults().get(
                (stateFlags & LOADING_FLAG) != 0 ? "html.pendingImage" : "html.missingImage");
    }

    /** The view of the ALT text, or null. */
    View getTextView() {
        Object alt = getElement().getAttributes().getAttribute(HTML.Attribute.ALT);
        if (alt != null && textView == null) {
            textView = new AltTextView(getElement(), alt.toString());
            textView.setParent(this);
        }
        return alt == null ? null : textView;
    }

    /** Whether the selection of the pane holds the image. */
    boolean isSelected() {
        Container c = getContainer();
        if (!(c instanceof JTextComponent)) {
            return false;
        }
        JTextComponent text = (JTextComponent) c;
        // The selection must be non-empty and cover the whole view: a selection of 3 to 9 includes
        // an image at 4 to 5, but not one at 2 to 3.
        return text.getSelectionStart() < text.getSelectionEnd() && text.getSelectionStart() <= getStartOffset()
                && text.getSelectionEnd() >= getEndOffset();
    }

    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        super.changedUpdate(e, a, f);
        stateFlags |= RELOAD_FLAG;
        preferenceChanged(null, true, true);
    }

    public float getPreferredSpan(int axis) {
        syncState();
        // For example, with WIDTH=100, HSPACE=5 and BORDER=2 the width is 100 + 14 = 114.
        int given = axis == X_AXIS ? specifiedWidth : specifiedHeight;
        int insets = axis == X_AXIS ? leftInset + rightInset : topInset + bottomInset;
        if (given >= 0) {
            return given + insets;
        }
        if (image != null && isImageLoaded(image)) {
            return Math.max(0, axis == X_AXIS ? image.getWidth(null) : image.getHeight(null)) + insets;
        }
        View text = getTextView();
        // With no given size and no loaded image, the width is 38 plus the insets plus the ALT
        // text width, and the height is 38 plus the insets.
        return DEFAULT_SIZE + insets + (axis == X_AXIS && text != null ? text.getPreferredSpan(axis) : 0);
    }

    public float getAlignment(int axis) {
        // A vertical alignment of 1 puts the bottom of the image on the line's baseline.
        return axis == Y_AXIS ? 1f : super.getAlignment(axis);
    }

    void paintBackground(Graphics g, Shape a) {
        Rectangle r = a.getBounds();
        if (painter != null) {
            painter.paint(g, r.x, r.y, r.width, r.height, this);
        }
    }

    /** The BORDER in the text colour, or a thin frame around the placeholder. */
    void paintBorder(Graphics g, Rectangle r) {
        // A loaded image with BORDER 0 gets no frame, but a missing one gets a 1-pixel frame so
        // the placeholder has an outline.
        if (borderSize == 0 && image != null) {
            return;
        }
        g.setColor(((HTMLDocument) getDocument()).getStyleSheet().getForeground(attributes));
        int dx = leftInset - borderSize;
        int dy = topInset - borderSize;
        // The loop draws borderSize nested rectangles, or one when borderSize is 0, each starting
        // at the HSPACE or VSPACE offset and moving one pixel inward.
        for (int i = 0; i < Math.max(1, borderSize); i++) {
            g.drawRect(r.x + dx + i, r.y + dy + i, r.width - 2 * (dx + i) - 1, r.height - 2 * (dy + i) - 1);
        }
    }

    public void paint(Graphics g, Shape a) {
        syncState();
        Rectangle r = a.getBounds();
        viewBounds.setBounds(r);
        paintBackground(g, a);
        paintBorder(g, r);
        Rectangle inner = new Rectangle(r.x + leftInset, r.y + topInset, r.width - leftInset - rightInset,
                r.height - topInset - bottomInset);
        if (image != null && isImageLoaded(image)) {
            // The image is scaled to the inner box, so a given WIDTH or HEIGHT stretches it.
            g.drawImage(image, inner.x, inner.y, inner.width, inner.height, imageObserver);
            return;
        }
        // An image that exists but is not complete gets an ImageTrackerTask queued on the event
        // thread, unless tracking is set.
        if (image != null && !tracking) {
            SwingUtilities.invokeLater(new ImageTrackerTask(this, image));
        }
        Icon icon = getPlaceholderIcon();
        if (icon != null) {
            icon.paintIcon(getContainer(), g, inner.x, inner.y);
        }
        View text = getTextView();
        if (text != null) {
            // The ALT text starts DEFAULT_SIZE pixels in, to the right of the placeholder icon.
            text.paint(g, new Rectangle(inner.x + DEFAULT_SIZE, inner.y, inner.width - DEFAULT_SIZE, inner.height));
        }
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) {
        Rectangle r = a.getBounds();
        if (pos >= getEndOffset()) {
            // The view holds one character, so any position from its end onward maps to the right
            // edge, and earlier ones map to the left edge.
            r.x += r.width;
        }
        r.width = 0;
        return r;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        Rectangle r = a.getBounds();
        // A point left of the right edge maps to the start of the image, with forward bias; any
        // other point maps to its end.
        bias[0] = x < r.x + r.width ? Position.Bias.Forward : Position.Bias.Backward;
        return x < r.x + r.width ? getStartOffset() : getEndOffset();
    }

    /** The ALT text, in the colour the image view sets. */
    static class AltTextView extends View {
        final String text;

        AltTextView(Element elem, String text) {
            super(elem);
            this.text = text;
        }

        FontMetrics metrics() {
            Container c = getContainer();
            // The font comes from the hosting component, so there is no measure before the view
            // has a container.
            return c != null ? c.getFontMetrics(c.getFont()) : null;
        }

        public float getPreferredSpan(int axis) {
            FontMetrics fm = metrics();
            return fm == null ? 0 : axis == X_AXIS ? fm.stringWidth(text) : fm.getHeight();
        }

        public void paint(Graphics g, Shape a) {
            Rectangle r = a.getBounds();
            // The text is drawn on a baseline one ascent below the top of its area.
            g.drawString(text, r.x, r.y + g.getFontMetrics().getAscent());
        }

        public Shape modelToView(int pos, Shape a, Position.Bias b) {
            return a;
        }

        public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
            return getStartOffset();
        }
    }
}
