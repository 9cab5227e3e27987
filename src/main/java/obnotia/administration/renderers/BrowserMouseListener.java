/*
 * Forwards all five mouse callbacks, from clicks and presses to enters and exits, to the browser's
 * handleMouseEvent. Motion and wheel events never arrive here, because only MouseListener is
 * implemented.
 */
package obnotia.administration.renderers;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class BrowserMouseListener implements MouseListener {

    private final HTMLBrowser browser;

    BrowserMouseListener(HTMLBrowser browser) {
        this.browser = browser;
    }

    public void mouseClicked(MouseEvent e) {
        this.browser.handleMouseEvent(e);
    }

    public void mousePressed(MouseEvent e) {
        this.browser.handleMouseEvent(e);
    }

    public void mouseReleased(MouseEvent e) {
        this.browser.handleMouseEvent(e);
    }

    public void mouseEntered(MouseEvent e) {
        this.browser.handleMouseEvent(e);
    }

    public void mouseExited(MouseEvent e) {
        this.browser.handleMouseEvent(e);
    }
}
