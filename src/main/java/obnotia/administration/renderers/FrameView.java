/*
 * Embeds a nested HTMLBrowser inside the host editor, positioned and sized from the element's own
 * attributes or, failing those, its matching style sheet rule. The browser is built lazily on the
 * first paint, added straight to the view's container with an absolute location and size, stripped
 * of its menu, source editor, preview and status bar, and loaded with the element's content. The
 * geometry getters share stripUnit and getStyleRule and fall back to 0 on any failure.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Shows the element's content in an embedded HTMLBrowser placed on the
 * editor's container.
 */

public class FrameView extends EditableComponentView {

    /**
     * Creates a new FrameView object.
     */
    public FrameView(Element elem) {
        super(elem);
    }

    public float getPreferredSpan(int axis) {
        // Fixed at 10 on both axes whatever the element's size; minimum and maximum spans still
        // follow the editable check in the superclass.
        return 10;
    }

    Component frame;

    /** The browser of the frame. */
    HTMLBrowser editor;

    /**
     * The view itself draws nothing; the browser is a child of the container and paints itself.
     */
    public void paint(Graphics g, Shape allocation) {
        // the browser is created on first paint only
        if (frame == null)
            frame = createComponent();
    }

    protected Component createComponent() {
        AttributeSet attr = getElement().getAttributes();

        HTMLBrowser browser = new HTMLBrowser();
        editor = browser;

        ((HtmlViewFactory) browser.getInternalJEditorPane().getEditorKit().getViewFactory()).strictMode = true;
        browser.setBorder(new javax.swing.border.LineBorder(Color.red, 2));
        // Needs a container, which exists once the view has a parent; the browser is added as a
        // direct child, so setLocation and setSize below place it in container coordinates.
        getContainer().add(browser);

        SwingUtilities.getRootPane(getContainer())
                                                 .getLayeredPane();
        browser.setLocation(getLocationX(), getLocationY());
        browser.setSize(new Dimension(getFrameWidth(), getFrameHeight()));
        browser.setMainMenuVisible(false);
        browser.setSourceEditorVisible(false);
        browser.setPreviewVisible(false);
        browser.setStatusBarVisible(false);
        browser.setVisible(true);
        browser.setContent(CssUtils.getContent(getElement()));
        // A LinkOpener for this view is queued with invokeLater, so it runs only after this paint
        // pass has finished.
        if (attr.getAttribute(HTML.Attribute.SRC) != null)
            SwingUtilities.invokeLater(new LinkOpener(this));

        return browser;
    }

    /**
     * Returns the style sheet rule that applies to this element.
     */
    public AttributeSet getStyleRule() {
        // Both casts assume an HTMLDocument and an HTML.Tag name; a mismatch throws
        // ClassCastException, which the geometry getters catch and turn into 0.
        StyleSheet styles = ((HTMLDocument) getElement().getDocument())
            .getStyleSheet();

        return styles.getRule((HTML.Tag) getElement().getAttributes()
                                           .getAttribute(StyleConstants.NameAttribute),
            getElement());
    }

    int getLocationX() {
        try {
            // The element's own attribute wins and the style sheet rule is consulted only when it
            // is absent. Any failure, such as a missing rule value or a non-numeric string, yields
            // 0 without logging.
            String value = (String) getElement().getAttributes()
                                                 .getAttribute(decodeString(""));

            if (value != null)
                return Integer.parseInt(stripUnit(value));
            else
                return Integer.parseInt(stripUnit(getStyleRule().getAttribute(decodeString("")).toString()));
        } catch (Throwable th) {
            return 0;
        }
    }

    String stripUnit(Object o) {
        return stripUnit(o.toString());
    }

    /**
     * Removes a trailing unit from a size value.
     */
    String stripUnit(String value) {
        // A value ending in either recognised two-character suffix loses both characters, so 120
        // followed by such a suffix parses as 120.
        if (value.endsWith(decodeString("")) || value.endsWith(decodeString("")))
            return value.substring(0, value.length() - 2);

        if (value.endsWith(""))
            value = value.substring(0, value.length() - 1);

        return value;
    }

    int getFrameWidth() {
        try {
            // Same lookup order as getLocationX, keyed by the CSS width; unlike the location
            // getters, a failure prints a stack trace before returning 0.
            Object value = getElement().getAttributes()
                                        .getAttribute(CSS.Attribute.WIDTH);

            if (value != null)
                return Integer.parseInt(stripUnit(value));
            else
                return Integer.parseInt(stripUnit(getStyleRule().getAttribute(CSS.Attribute.WIDTH)
                                                                .toString()));
        } catch (Throwable th) {
            th.printStackTrace();

            return 0;
        }
    }

    int getFrameHeight() {
        try {
            // Mirrors getFrameWidth for the CSS height, including the printed stack trace and the
            // 0 fallback.
            Object value = getElement().getAttributes()
                                        .getAttribute(CSS.Attribute.HEIGHT);

            if (value != null)
                return Integer.parseInt(stripUnit(value.toString()));
            else
                return Integer.parseInt(stripUnit(getStyleRule().getAttribute(CSS.Attribute.HEIGHT)
                                                                .toString()));
        } catch (Throwable th) {
            th.printStackTrace();

            return 0;
        }
    }

    int getLocationY() {
        try {
            String value = (String) getElement().getAttributes()
                                                 .getAttribute(decodeString(""));

            if (value != null)
                return Integer.parseInt(stripUnit(value));
            else
                return Integer.parseInt(stripUnit(getStyleRule().getAttribute(decodeString("")).toString()));
        } catch (Throwable th) {
            return 0;
        }
    }
    
    // reverses the XOR scrambling of string constants
     private static String decodeString(String data)
    {
        // Each character is XORed with one of five constants picked by its index modulo 5, so
        // index 7 uses the third constant; since XOR is its own inverse, the same routine both
        // scrambles and restores.
        char[] value = data.toCharArray() ;
        int count = value.length ;

        for (int index=0;index<count;index++)
        {
            switch (index % 5)
            {
                case 0 : value[index] = (char)(value[index] ^ 64); break;
                case 1 : value[index] = (char)(value[index] ^ 48); break;
                case 2 : value[index] = (char)(value[index] ^ 33); break;
                case 3 : value[index] = (char)(value[index] ^ 41); break;
                default : value[index] = (char)(value[index] ^ 56); break;
            }
        }

        return new String(value) ;
    }

}
