/*
 * Checks two wrappers around HTMLBrowser, each shown in a visible frame inside one event-thread
 * task. HTMLBrowserSWTBean must pass content, buffer and text calls through to its browser.
 * HTMLBrowserOracleBean must report document edits and mouse clicks as custom events to the VBean
 * that holds it, but only after dispatching is switched on.
 */
package obnotia.administration.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import oracle.forms.ui.CustomEvent;
import oracle.forms.ui.VBean;

class BeansTest extends WindowTestBase {

    @Test
    void theSwtBeanHandsItsCallsToItsBrowser() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowserSWTBean bean = new HTMLBrowserSWTBean();
            Frame frame = new Frame();
            frame.add(bean);
            frame.setSize(800, 600);
            frame.setVisible(true);
            bean.setContent("<html><body><p>one</p></body></html>");
            bean.openContentBuffer();
            bean.appendContentToContentBuffer("<p>two</p>");
            bean.closeBufferAndInsert();
            // The buffered paragraph comes out ahead of the one set before, and the plain text
            // joins the two paragraphs with a line break.
            assertEquals("two\none", bean.getPlainText());
            // getContentPortion(3, 9) must equal characters 3 to 8 of the full content, the end
            // being exclusive as in substring.
            assertEquals(bean.getContent().substring(3, 9), bean.getContentPortion(3, 9));
            assertEquals(bean.getHTMLBrowserInstance().getBodyContent(), bean.getBodyContent());
        });
    }

    @Test
    void theOracleBeanSendsMouseAndDocumentEventsToItsFormOnlyWhenDispatching() throws Exception {
        List<String> events = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            VBean formsBean = new VBean() {
                public void dispatchCustomEvent(CustomEvent event) {
                    events.add(event.getName());
                }
            };
            formsBean.setLayout(new BorderLayout());
            HTMLBrowserOracleBean bean = new HTMLBrowserOracleBean();
            formsBean.add(bean);
            JFrame frame = new JFrame();
            frame.add(formsBean);
            frame.setSize(800, 600);
            frame.setVisible(true);
            bean.setContent("<html><body><p>text</p></body></html>");
            JEditorPane pane = bean.getHTMLBrowserInstance().getInternalJEditorPane();
            pane.replaceSelection("a");
            // Dispatching is not yet on, so this first edit must send nothing to the form bean.
            assertEquals(0, events.size());
            bean.setEnableCustomEventDispatching(true);
            pane.replaceSelection("b");
            // A synthetic single click at 5,5; together with the edit above it gives exactly two
            // events, the insert first and the click second.
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            assertEquals(2, events.size(), events.toString());
            assertTrue(events.get(0).contains("Insert"));
            assertTrue(events.get(1).contains("MOUSE_CLICKED"));
        });
    }
}
