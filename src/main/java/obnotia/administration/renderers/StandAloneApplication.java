/*
 * Starts a standalone window holding an HTMLBrowser with browsing in preview enabled, sized 1100
 * by 800 at screen position 100,100, using the system look and feel when it can be set.
 */
package obnotia.administration.renderers;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.WindowConstants;

/**
 * Standalone application that shows an HTML browser in a frame.
 */
public class StandAloneApplication {

    /**
     * Does nothing.
     * 
     * @param args Command arguments, ignored.
     */
    public static void launch(String[] args) {
        // do nothing
    }
    
    public static void main(String[] args) {
        // Set before any component is built so the frame and browser use it; a failure keeps the
        // default look and feel.
        try {
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager
                    .getSystemLookAndFeelClassName());
        } catch (Exception e) { /* ignore */
        }
        javax.swing.JFrame jFrame = new javax.swing.JFrame();
        jFrame.setBackground(Color.white);
        jFrame.setTitle(decodeString(""));
        HTMLBrowser browser = new HTMLBrowser();
        // Preview browsing is switched on before the browser is added to the frame.
        browser.setBrowsingInPreviewEnabled(true);
        jFrame.getContentPane().setLayout(new BorderLayout());
        jFrame.getContentPane().add(browser);
        jFrame.setSize(1100, 800);
        jFrame.setLocation(100, 100);
        jFrame.show();
        // Closing the frame ends the JVM; setting this after show still applies to later close
        // events.
        jFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }
    
    /**
     * XORs each character with key[i % 5]; applying it twice returns the input.
     */
    private static String decodeString(String str) {
    	char[] tab = str.toCharArray(); int[] key = { 0x4B, 0x9, 0x63, 0x5B, 0x54 };
    	for(int i = 0, m = tab.length; i < m; i++)
    		tab[i] = (char) (tab[i] ^ key[i % 5]);
    	return new String(tab);
    }
}
