/*
 * Routes each mouse-release event, together with the owning window, to the static
 * BrowserWindow.dispatchMouseEvent; other mouse events keep MouseAdapter's empty handlers.
 */
package obnotia.administration.renderers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseReleaseAdapter extends MouseAdapter
{

    MouseReleaseAdapter(BrowserWindow browserwindow)
    {
        owner = browserwindow;
    }

    public void mouseReleased(MouseEvent mouseevent)
    {
        BrowserWindow.dispatchMouseEvent(owner, mouseevent);
    }

    private final BrowserWindow owner;
}
