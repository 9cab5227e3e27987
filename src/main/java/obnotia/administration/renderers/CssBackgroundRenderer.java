package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Paints the CSS background of a view: its colour, and its image tiled
 * once the image has loaded (the view is laid out and painted again then).
 */
class CssBackgroundRenderer {

    /** The attributes the background is read from. */
    AttributeSet attributes;
    View view;
    Color background;
    ImageIcon backgroundIcon;

    CssBackgroundRenderer(AttributeSet attributes, StyleSheet styles, View view) {
        this.attributes = attributes;
        this.view = view;
        background = styles.getBackground(attributes);
        Object image = attributes.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);
        if (image == null) {
            return;
        }
        try {
            URL url = new URL(((HTMLDocument) view.getDocument()).getBase(), CssUtils.extractUrl(image.toString()));
            Image img = Toolkit.getDefaultToolkit().getImage(url);
            if (Toolkit.getDefaultToolkit().prepareImage(img, -1, -1, new ImageLoadObserver(this))) {
                backgroundIcon = new ImageIcon(img);
            }
        } catch (Exception ex) {
            // a background that cannot be found is not painted
        }
    }

    /** Has the view laid out and painted again with the image. */
    static void refresh(CssBackgroundRenderer renderer) {
        SwingUtilities.invokeLater(new PreferenceChangeTask(renderer));
    }

    void paintBackground(Graphics g, int x, int y, int width, int height, View v) {
        if (background != null) {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }
        if (backgroundIcon == null || backgroundIcon.getIconWidth() <= 0 || backgroundIcon.getIconHeight() <= 0) {
            return;
        }
        Rectangle clip = g.getClipBounds();
        g.clipRect(x, y, width, height);
        for (int ty = y; ty < y + height; ty += backgroundIcon.getIconHeight()) {
            for (int tx = x; tx < x + width; tx += backgroundIcon.getIconWidth()) {
                backgroundIcon.paintIcon(v.getContainer(), g, tx, ty);
            }
        }
        g.setClip(clip);
    }
}
