/*
 * Checks the PageInspector that an InspectorHolder gives for an HTMLBrowser: its list of forms,
 * each form's own controls, and the lookups by id, name and element name. Both tests run on the
 * event dispatch thread through invokeAndWait, which rethrows a failed assertion wrapped in an
 * InvocationTargetException, so the test still fails.
 */
package obnotia.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;

import org.junit.jupiter.api.Test;

import obnotia.administration.renderers.HTMLBrowser;

class PageInspectorTest {

    static String names(PageElement[] elements) {
        // Lists the NAME attribute of each element in order, as in "[user, pass]".
        return Arrays.toString(Arrays.stream(elements).map(e -> e.element.getAttribute(HTML.Attribute.NAME)).toArray());
    }

    @Test
    void theInspectorFindsEachFormWithItsOwnFieldsAndElementsByIdAndName() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowser browser = new HTMLBrowser();
            browser.setContent("<html><body><form name=login method=post><input name=user id=u><input type=password name=pass></form>"
                    + "<p>between</p><form name=search><input name=q><select name=where><option>all</option></select>"
                    + "<textarea name=note></textarea></form></body></html>");
            PageInspector inspector = new InspectorHolder(browser).getInspector();
            // The p between the forms belongs to neither, and each form lists only the controls
            // inside it, in document order.
            assertEquals(2, inspector.forms.length);
            assertEquals("login", inspector.forms[0].name);
            assertEquals("post", inspector.forms[0].method);
            assertEquals("[user, pass]", names(inspector.forms[0].controls));
            assertEquals("[q, where, note]", names(inspector.forms[1].controls));
            // The id and name lookups ignore case, so "U" finds id=u and "Q" finds q;
            // findByElementName reaches across both forms, and the id and name lookups return null
            // when nothing matches.
            assertEquals("user", inspector.findById("U").element.getAttribute(HTML.Attribute.NAME));
            assertNull(inspector.findById("none"));
            assertEquals("[q]", names(inspector.findByName("Q")));
            assertEquals("[user, pass, q]", names(inspector.findByElementName("input")));
            assertNull(inspector.findByName("none"));
            // Text inserted through the inspector reaches the browser's content.
            inspector.insertText("<p>added</p>");
            assertTrue(browser.getPlainText().contains("added"));
        });
    }

    @Test
    void aRefreshOnAPageWithoutFormsListsNoForms() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowser browser = new HTMLBrowser();
            browser.setContent("<html><body><form><input name=a></form></body></html>");
            InspectorHolder holder = new InspectorHolder(browser);
            // The same holder reports the new page after setContent, and a page without forms
            // gives null forms, not an empty array.
            assertEquals(1, holder.getInspector().forms.length);
            browser.setContent("<html><body><p>none</p></body></html>");
            assertNull(holder.getInspector().forms);
        });
    }
}
