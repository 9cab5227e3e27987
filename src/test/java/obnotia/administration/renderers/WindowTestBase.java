package obnotia.administration.renderers;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

/**
 * Shows browsers in frames and closes every window after each test.
 */
abstract class WindowTestBase {

    @AfterEach
    void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Shows the browser in a frame. */
    static HTMLBrowser onScreen(HTMLBrowser browser) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(browser);
        frame.setSize(900, 600);
        frame.setVisible(true);
        return browser;
    }

    /** A new browser, shown in a frame, holding html. */
    static HTMLBrowser shown(String html) {
        HTMLBrowser browser = onScreen(new HTMLBrowser());
        browser.setContent(html);
        return browser;
    }
}
