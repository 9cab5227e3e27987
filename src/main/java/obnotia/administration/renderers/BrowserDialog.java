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

    private final HTMLBrowser browser;

    public BrowserDialog(HTMLBrowser browser, Frame frame, String s, boolean flag) {
        super(frame, s, flag);
        this.browser = browser;
    }

    public BrowserDialog(HTMLBrowser browser, Dialog dialog, String s, boolean flag) {
        super(dialog, s, flag);
        this.browser = browser;
    }

    @Override
    public void dispose() {
        browser.printPreviewBounds = getBounds();
        super.dispose();
    }

    @Override
    public void setVisible(boolean show) {
        int mode = Flags.mode;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        int screenWidth = 800;
        int screenHeight = 600;
        boolean setFullScreen = false;
        try {
            Dimension dimension1 = Toolkit.getDefaultToolkit().getScreenSize();
            screenWidth = (int) (dimension1.width * .8);
            screenHeight = (int) (dimension1.height * .8);
            setFullScreen = true;
        } catch (Throwable _ex) {
        }
        Dimension dimension0 = browser.getDefaultPrintPreviewDimension();
        if (mode == 0) {
            if (dimension0 != null) {
                screenWidth = browser.getDefaultPrintPreviewDimension().width;
                screenHeight = (dimension0 = browser.getDefaultPrintPreviewDimension()).height;
            }
        } else {
            screenHeight = dimension0.height;
        }
        if (show) {
            if (mode == 0 && browser.printPreviewBounds == null) {
                setSize(screenWidth, screenHeight);
                int i7 = (int) ((getParent().getLocationOnScreen().x + (getParent().getBounds().getWidth() / 2)) - (getBounds().getWidth() / 2));
                int j7 = (int) ((getParent().getLocationOnScreen().y + (getParent().getBounds().getHeight() / 2)) - (getBounds().getHeight() / 2));
                if (mode == 0) {
                    // Center on the screen when its size is known, otherwise over the parent
                    if (setFullScreen) {
                        i7 = (Toolkit.getDefaultToolkit().getScreenSize().width - screenWidth) / 2;
                        j7 = (Toolkit.getDefaultToolkit().getScreenSize().height - screenHeight) / 2;
                    }
                    setLocation(i7, j7);
                }
                super.setVisible(show);
                return;
            }
            setBounds(browser.printPreviewBounds);
            if (mode != 0) {
                browser.printPreviewBounds = getBounds();
            }
        } else {
            browser.printPreviewBounds = getBounds();
        }
        super.setVisible(show);
    }
}
