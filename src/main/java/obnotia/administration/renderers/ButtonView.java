/*
 * Embeds a Swing button in a text view: createComponent builds a JButton whose label comes from
 * decodeString, and paint hands drawing to ContentView with the allocation it was given.
 */
package obnotia.administration.renderers;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JButton;
import javax.swing.text.Element;

public class ButtonView extends ContentView {
    public ButtonView(Element elem, int axis) {
        super(elem, axis);
    }
    /**
     * Return the JComponent
     */
    protected Component createComponent() {
        // The attribute set is fetched but its result is discarded, so the button label never
        // depends on the element's attributes.
        getElement().getAttributes();
        return new JButton(decodeString(""));
    }
    /**
     * Paint the JComponent
     * @param g:       Graphics
     * @param allocation:  Shape allocation
     */
    public void paint(Graphics g, Shape allocation) {
        Rectangle rect;
        if (allocation instanceof Rectangle) {
            rect = (Rectangle) allocation;
        } else {
            rect = allocation.getBounds();
        }
        super.paint(g, allocation);
    }

    /**
     * Decodes an obfuscated string constant with a repeating five-value XOR key.
     */
    private static String decodeString(String str) {
        // Each character is XORed with one of five keys picked by its index mod 5, so index 7
        // takes the key at position 2 (118); applying the method twice gives back the input.
        char[] chars = str.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0: key = 68; break;
                case 1: key = 48; break;
                case 2: key = 118; break;
                case 3: key = 56; break;
                default: key = 31; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
