/*
 * Draws a yellow raised box with black text in the bottom-right corner of the visible part of the
 * ContentView's container, using the shared overlay font.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

class OverlayPainter implements Runnable {
    private final ContentView view;

    OverlayPainter(ContentView view) {
        this.view = view;
    }

    public void run() {
        // The container must be a JComponent; getGraphics returns null when it is not displayable,
        // and setFont would then throw.
        JComponent container = (JComponent) this.view.getContainer();
        Graphics graphics = container.getGraphics();
        graphics.setFont(OverlayResources.font);
        Rectangle bounds = (Rectangle) container.getVisibleRect().clone();
        // Right and bottom edges of the visible area, so the box follows scrolling.
        int areaWidth = bounds.width + bounds.x;
        int areaHeight = bounds.height + bounds.y;
        FontMetrics metrics = graphics.getFontMetrics();
        String content = decodeString("");
        graphics.setColor(Color.yellow);
        graphics.fill3DRect(areaWidth - metrics.stringWidth(content) - 5,
                areaHeight - 2 * metrics.getHeight(),
                metrics.stringWidth(content) + 3, metrics.getHeight() + 10,
                true);
        graphics.setColor(Color.black);
        // Text starts 2 pixels right of the box edge, at x 737 in that example, with its baseline
        // one line height above the bottom, at y 785.
        graphics.drawString(content, areaWidth - metrics.stringWidth(content)
                - 3, areaHeight - metrics.getHeight());
    }
    
    /**
     * XORs each character with key[i % 5]; applying it twice returns the input.
     */
    private static String decodeString(String str) {
    	char[] tab = str.toCharArray(); int[] key = { 0x2D, 0x50, 0x69, 0x61, 0x6 };
    	for(int i = 0, m = tab.length; i < m; i++)
    		tab[i] = (char) (tab[i] ^ key[i % 5]);
    	return new String(tab);
    }

}
