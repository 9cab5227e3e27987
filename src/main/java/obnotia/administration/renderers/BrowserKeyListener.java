/*
 * Forwards every key event it receives, whether typed, pressed or released, to the owning
 * browser's handleKeyEvent, so the browser alone decides how each kind is treated.
 */
package obnotia.administration.renderers;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class BrowserKeyListener implements KeyListener {

    private final HTMLBrowser browser;

    BrowserKeyListener(HTMLBrowser browser) {
        this.browser = browser;
    }

    public void keyTyped(KeyEvent e) {
        this.browser.handleKeyEvent(e);
    }

    public void keyReleased(KeyEvent e) {
        this.browser.handleKeyEvent(e);
    }

    public void keyPressed(KeyEvent e) {
        this.browser.handleKeyEvent(e);
    }
}
