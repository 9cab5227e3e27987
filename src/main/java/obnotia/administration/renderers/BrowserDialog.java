/*
 * A JDialog whose size and position are worked out when it is shown, and whose last bounds are
 * saved in the HTMLBrowser's printPreviewBounds so the next dialog for that browser can reuse
 * them. setVisible starts from 800x600. It switches to 80% of the screen when the toolkit reports
 * a size, then lets the browser's default print preview dimension override that. When Flags.mode
 * is zero and no bounds are saved yet, the dialog is sized and centred from these values.
 * Otherwise the saved rectangle is applied. Hiding and dispose both write the current bounds back.
 */
package obnotia.administration.renderers;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * Dialog sized from the browser's print preview dimension that keeps its last bounds in the browser.
 */
class BrowserDialog extends JDialog {

    /**
     * Holds the printPreviewBounds field that this dialog both reads and writes.
     */
    private final HTMLBrowser browser;

    public BrowserDialog(HTMLBrowser browser, Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        this.browser = browser;
    }

    public BrowserDialog(HTMLBrowser browser, Dialog dialog, String title, boolean modal) {
        super(dialog, title, modal);
        this.browser = browser;
    }

    @Override
    public void dispose() {
        // Saving before super.dispose records the final rectangle even when the window is closed
        // rather than hidden; DISPOSE_ON_CLOSE, set in setVisible, sends the close button here.
        browser.printPreviewBounds = getBounds();
        super.dispose();
    }

    @Override
    public void setVisible(boolean show) {
        int mode = Flags.mode;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        int dialogWidth = 800;
        int dialogHeight = 600;
        boolean screenSizeKnown = false;
        // If the screen query fails, for example with a HeadlessException, the error is swallowed
        // and the 800x600 defaults stay.
        try {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Example: a 1920x1080 screen gives 1536x864.
            dialogWidth = (int) (screenSize.width * .8);
            dialogHeight = (int) (screenSize.height * .8);
            screenSizeKnown = true;
        } catch (Throwable _ex) {
        }
        Dimension previewSize = browser.getDefaultPrintPreviewDimension();
        // With mode zero, a non-null preview dimension replaces both width and height; in the
        // other mode only its height is used.
        if (mode == 0) {
            if (previewSize != null) {
                dialogWidth = browser.getDefaultPrintPreviewDimension().width;
                dialogHeight = (previewSize = browser.getDefaultPrintPreviewDimension()).height;
            }
        } else {
            dialogHeight = previewSize.height;
        }
        if (show) {
            // First showing: no saved bounds yet, so the size comes from the values above.
            if (mode == 0 && browser.printPreviewBounds == null) {
                setSize(dialogWidth, dialogHeight);
                // Centres the dialog over its parent, e.g. a parent at x=100 and 1000 wide with an
                // 800-wide dialog gives 100+500-400=200. getLocationOnScreen needs the parent to
                // be showing.
                int x = (int) ((getParent().getLocationOnScreen().x + (getParent().getBounds().getWidth() / 2)) - (getBounds().getWidth() / 2));
                int y = (int) ((getParent().getLocationOnScreen().y + (getParent().getBounds().getHeight() / 2)) - (getBounds().getHeight() / 2));
                if (mode == 0) {
                    // Center on the screen when its size is known, otherwise over the parent
                    if (screenSizeKnown) {
                        // Screen centring overrides the parent-based value, e.g.
                        // (1920-1536)/2=192.
                        x = (Toolkit.getDefaultToolkit().getScreenSize().width - dialogWidth) / 2;
                        y = (Toolkit.getDefaultToolkit().getScreenSize().height - dialogHeight) / 2;
                    }
                    setLocation(x, y);
                }
                super.setVisible(show);
                // Returning here skips applying saved bounds that do not exist yet.
                return;
            }
            // Later showings restore the rectangle saved by the last hide or dispose.
            setBounds(browser.printPreviewBounds);
            if (mode != 0) {
                browser.printPreviewBounds = getBounds();
            }
        } else {
            // Hiding records the bounds, the same as dispose does.
            browser.printPreviewBounds = getBounds();
        }
        super.setVisible(show);
    }
}
