/*
 * Watches the loading of a background image for a CssBackgroundRenderer and logs each update to
 * standard output. Once the image or one of its frames is complete, it wraps the image as the
 * owner's backgroundIcon and calls CssBackgroundRenderer.refresh so the renderer draws again.
 */
package obnotia.administration.renderers;

import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

class ImageLoadObserver implements ImageObserver {
    private final CssBackgroundRenderer owner;

    ImageLoadObserver(CssBackgroundRenderer owner) {
        this.owner = owner;
    }

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        System.out.println(xorChars(""));
        // ALLBITS marks a fully loaded still image and FRAMEBITS a finished frame of a multi-frame
        // one, and either is enough to display it.
        if ((infoflags & (ALLBITS | FRAMEBITS)) != 0) {
            owner.backgroundIcon = new ImageIcon(img);
            System.out.println(xorChars(""));
            CssBackgroundRenderer.refresh(owner);
            // Returning false tells the image producer that no further updates are wanted, while
            // true keeps notifications coming as loading continues.
            return false;
        } else {
            return true;
        }
        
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
            return 92;
        case 1:
            return 61;
        case 2:
            return 16;
        case 3:
            return 59;
        default:
            return 119;
    }
}
}
