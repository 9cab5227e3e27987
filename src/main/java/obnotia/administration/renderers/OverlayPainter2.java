/*
 * Paints a small yellow raised box with black text in the lower-right corner of the owner's
 * visible area, drawing straight through the owner's Graphics. If the box has moved since the last
 * run, it first asks the owner to repaint the old rectangle so no stale box is left behind. It
 * then stores the new rectangle in owner.lastRect for the next comparison.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

class OverlayPainter2 implements Runnable {
    private final OverlayResources owner;

    OverlayPainter2(OverlayResources resources) {
        owner = resources;
    }

@Override
public void run() {
    Graphics g = owner.getGraphics();
    g.setFont(OverlayResources.font);
    Rectangle viewport = owner.getVisibleRect();
    int viewportX2Edge = viewport.x + viewport.width;
    int viewportY2Edge = viewport.y + viewport.height;
    FontMetrics metrics = g.getFontMetrics();
    String txt = xorChars(""); 
    Shape oldClip = g.getClip();
    // Example: with a viewport at 0,0 of size 400 by 300, text width 50 and line height 12, the
    // box lands at x = 400-50-5 = 345 and y = 300-24 = 276, with width 53 and height 12+10 = 22.
    Rectangle actualRect = new Rectangle(viewportX2Edge - metrics.stringWidth(txt) - 5, 
            viewportY2Edge - 2 * metrics.getHeight(), metrics.stringWidth(txt) + 3, 
            metrics.getHeight() + 2 * 5);
    // The first run has no previous rectangle, so there is nothing to erase.
    if (owner.lastRect != null) {
    if (!owner.lastRect.equals(actualRect)) {
    owner.repaint(owner.lastRect);
    }
    }
    // Clipping to the box keeps the fill and the text inside it, and the previous clip is restored
    // after drawing.
    g.setClip(actualRect);
    g.setColor(Color.yellow);
    g.fill3DRect(viewportX2Edge - metrics.stringWidth(txt)-5, viewportY2Edge - 2 * metrics.getHeight(), 
            metrics.stringWidth(txt) + 3, metrics.getHeight()+2*5, true);
    g.setColor(Color.black);
    // The baseline sits one line height above the viewport's bottom edge, and the text starts 2
    // pixels right of the box's left side.
    g.drawString(txt, viewportX2Edge - metrics.stringWidth(txt)-3, viewportY2Edge - metrics.getHeight());
    g.setClip(oldClip);
    owner.lastRect = actualRect;
}
    
// Decodes a string literal by XOR with a repeating five-value key.
private static String xorChars(String plain) {
    char[] chars = plain.toCharArray();
    int length = chars.length;
    int index = 0;
    while (index < length) {
        // Character i uses getKey1(i % 5), so the key repeats every five characters.
        chars[index] ^= (char) getKey1(index % 5);
        index++;
    }
    return new String(chars);
}

private static int getKey1(int i) {
    switch (i) {
        case 0:
            return 23;
        case 1:
            return 2;
        case 2:
            return 88;
        case 3:
            return 20;
        default:
            return 109;
    }
}
}
