/*
 * Checks the public content calls of HTMLBrowser: starting the stand-alone application, reading
 * back set and typed content, the body and plain-text forms, the content buffer, opening a file in
 * a chosen charset, and opening the BrowserWindow and FindDialog windows. Browsers are used on the
 * event thread through invokeAndWait.
 */
package obnotia.administration.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obnotia.administration.find.FindDialog;

class HTMLBrowserTest extends WindowTestBase {

    @TempDir
    File dir;



    @Test
    void startShowsTheEditorWithTheTrialNotice() throws Exception {
        // main runs in one event-thread task; a second task then looks for the frame it opened,
        // once the first has finished.
        SwingUtilities.invokeAndWait(() -> StandAloneApplication.main(new String[0]));
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                // The editor frame is recognised by an HTMLBrowser as the first component of its
                // content pane.
                if (f.isVisible() && ((JFrame) f).getContentPane().getComponent(0) instanceof HTMLBrowser) {
                    HTMLBrowser browser = (HTMLBrowser) ((JFrame) f).getContentPane().getComponent(0);
                    assertTrue(browser.getInternalJEditorPane().isShowing());
                    // Exactly one component is expected in the popup layer: the trial notice shown
                    // at start.
                    assertEquals(1, browser.getLayeredPane().getComponentCountInLayer(JLayeredPane.POPUP_LAYER));
                    return;
                }
            }
            throw new AssertionError("no editor window");
        });
    }

    @Test
    void contentSetOrTypedComesBack() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowser browser = onScreen(new HTMLBrowser());
            browser.setContent("<html><body><p>Hello world</p></body></html>");
            assertTrue(browser.getContent().contains("Hello world"));
            JEditorPane pane = browser.getInternalJEditorPane();
            // Document offsets run one past plain-text indices, so for "Hello world" (11
            // characters) the caret goes to 12, just after the "d".
            pane.setCaretPosition(browser.getPlainText().length() + 1);
            for (char c : "abc".toCharArray()) {
                // KEY_TYPED events carrying VK_UNDEFINED and the character go through the pane's
                // key handling like real typing.
                pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
            assertTrue(browser.getBodyContent().contains("Hello worldabc"), browser.getBodyContent());
            // The body form carries no body tag of its own.
            assertFalse(browser.getBodyContent().contains("<body"));
        });
    }

    @Test
    void bodyFormsAndPlainText() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowser browser = new HTMLBrowser();
            browser.setContent("<html><body><p>caf\u00e9</p></body></html>");
            // The body form writes é as the numeric reference &#233;, while the Unicode form keeps
            // the character itself.
            assertTrue(browser.getBodyContent().contains("caf&#233;"));
            assertTrue(browser.getBodyUnicodeContent().contains("caf\u00e9"));
            // getContentLenght, spelled as it is, must match the length of getContent.
            assertEquals(browser.getContent().length(), browser.getContentLenght());
            // The portion from "caf" to nine characters later is "caf&#233;", nine characters
            // counting the whole reference.
            assertEquals("caf&#233;", browser.getBodyContentPortion(browser.getBodyContent().indexOf("caf"),
                    browser.getBodyContent().indexOf("caf") + 9));
            // Plain text is taken literally: the "<" stays text and the line break survives the
            // round trip.
            browser.setPlainText("a < b\nnext");
            assertEquals("a < b\nnext", browser.getPlainText());
        });
    }

    @Test
    void contentBufferIsInsertedAtTheCaret() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowser browser = new HTMLBrowser();
            browser.setContent("<html><body><p>first</p></body></html>");
            browser.beginContentBuffer();
            // The paragraph tag is split across two appends, so the pieces need not be well-formed
            // until the buffer is inserted.
            browser.appendToContentBuffer("<p>sec");
            browser.appendToContentBuffer("ond</p>");
            browser.insertContentBuffer();
            assertTrue(browser.getPlainText().contains("second"), browser.getPlainText());
            assertTrue(browser.getPlainText().contains("first"));
        });
    }

    @Test
    void openLocationReadsAFileInItsCharset() throws Exception {
        File page = new File(dir, "page.html");
        Files.write(page.toPath(), "<html><body><p>\u00fcber page</p></body></html>".getBytes("ISO-8859-1"));
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowser browser = new HTMLBrowser();
            // The file holds ü as a single ISO-8859-1 byte, and setting that default charset lets
            // openLocation read it back as "über".
            browser.setDefaultCharset("ISO-8859-1");
            browser.openLocation(page.getPath());
            assertTrue(browser.getPlainText().contains("\u00fcber page"), browser.getPlainText());
        });
    }

    @Test
    void noticeAndFindWindowsOpen() throws Exception {
        SwingUtilities.invokeAndWait(() -> BrowserWindow.main(new String[0]));
        // FindDialog.main runs on its own thread, and the loop below polls up to 100 times every
        // 50 ms, about five seconds, for its window to show.
        Thread find = new Thread(() -> FindDialog.main(new String[0]));
        find.start();
        for (int i = 0; i < 100 && !showing(FindDialog.class); i++) {
            Thread.sleep(50);
        }
        assertTrue(showing(BrowserWindow.class));
        assertTrue(showing(FindDialog.class));
    }

    /**
     * True when any open window of the given type is showing.
     */
    static boolean showing(Class type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
