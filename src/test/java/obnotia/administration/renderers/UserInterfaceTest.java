/*
 * Drives an HTMLBrowser, shown in a frame through WindowTestBase.shown, through its toolbar and
 * menu actions, its setters for hiding items and parts, a language file and the print preview.
 * Every Swing call runs on the event thread inside invokeAndWait, and WindowTestBase disposes
 * every window after each test. The helpers named, findList and inked search component trees by
 * name or type and scan rendered page images for non-white rows.
 */
package obnotia.administration.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserInterfaceTest extends WindowTestBase {

    /**
     * JUnit gives each test a fresh directory here; the language test writes its properties file
     * into it.
     */
    @TempDir
    File dir;



    /**
     * Depth-first search for the first component whose name equals name, so name must be non-null.
     * It returns null when nothing matches, which the removal test relies on for its assertNull
     * checks.
     */
    static Component named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            // Only containers are searched deeper; any other leaf gives null here so the JMenu
            // check below can still run.
            Component found = child instanceof Container ? named((Container) child, name) : null;
            // Items added to a JMenu are held by its popup menu, so a JMenu that yields no match
            // among its own children is searched again through getPopupMenu.
            if (found == null && child instanceof JMenu) {
                found = named(((JMenu) child).getPopupMenu(), name);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void toolbarAndMenuItemsActOnTheText() throws Exception {
        // A one-element array lets the lambda hand the browser out, because a lambda cannot assign
        // to a local variable.
        HTMLBrowser[] shown = new HTMLBrowser[1];
        SwingUtilities.invokeAndWait(() -> {
            shown[0] = shown("<html><body><p>plain words here</p></body></html>");
            // Focus is requested inside the event-thread task, but focus only arrives after that
            // task returns.
            shown[0].getInternalJEditorPane().requestFocus();
        });
        // Polls from the test thread for up to 100 times 50 ms, about 5 seconds, so focus events
        // can be dispatched. It does not fail if focus never comes.
        for (int i = 0; i < 100 && !shown[0].getInternalJEditorPane().isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowser browser = shown[0];
            JEditorPane pane = browser.getInternalJEditorPane();
            String text = browser.getPlainText();
            // The selection runs from one past to six past where "words" starts in the plain text.
            // The check at +2 below falls inside it.
            pane.select(text.indexOf("words") + 1, text.indexOf("words") + 6);
            // The component named "Bold" is a container whose first child is the button that
            // applies the action.
            JButton bold = (JButton) ((Container) named(browser, "Bold")).getComponent(0);
            bold.doClick();
            javax.swing.text.html.HTMLDocument doc = (javax.swing.text.html.HTMLDocument) pane.getDocument();
            // Boldness is read from the font that the HTML document derives for the character
            // element inside the selection.
            assertTrue(doc.getFont(doc.getCharacterElement(text.indexOf("words") + 2).getAttributes()).isBold());
            ((AbstractButton) named(browser.getMenuBar(), "Align center")).doClick();
            // Passing the content as the message shows the whole HTML when the check fails.
            assertTrue(browser.getContent().contains("align=\"center\""), browser.getContent());
            ((AbstractButton) named(browser.getMenuBar(), "Undo")).doClick();
            // One Undo must take back the alignment, so the align attribute is gone again.
            assertFalse(browser.getContent().contains("align=\"center\""), browser.getContent());
            // The paragraph format combo lives on the shortcuts toolbar. Selecting index 1 must
            // wrap the text in an h1 element.
            JComboBox format = (JComboBox) named(browser.getShortcutsToolBar(), "Paragraph");
            format.setSelectedIndex(1);
            assertTrue(browser.getContent().contains("<h1"), browser.getContent());
        });
    }

    @Test
    void namedItemsAndPartsCanBeTakenAway() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowser browser = shown("<html><body><p>x</p></body></html>");
            JMenuBar menus = browser.getMenuBar();
            // Toolbar removals are given as a bracketed, quoted list and menu removals as
            // comma-separated names. Both forms must be understood.
            browser.setRemovedToolbarItems("[\"Cut\", \"Font\"]");
            browser.setRemovedMenuItems("Paste,Find");
            browser.setRemovedMenus("Format");
            // Cut is looked up across the whole content pane and Font only on the shortcuts
            // toolbar. Copy must remain, so removal touches only the named items.
            assertNull(named(browser.getContentPane(), "Cut"));
            assertNull(named(browser.getShortcutsToolBar(), "Font"));
            assertNotNull(named(browser.getContentPane(), "Copy"));
            assertNull(named(menus, "Paste"));
            assertNull(named(menus, "Find"));
            assertNull(named(menus, "Format"));
            assertNotNull(named(menus, "Undo"));
            // With preview and source editor both hidden, only one editor tab remains. Showing the
            // source editor again puts it back at index 1 with the title "HTML".
            browser.setPreviewVisible(false);
            browser.setSourceEditorVisible(false);
            assertEquals(1, browser.editorTabs.getTabCount());
            browser.setSourceEditorVisible(true);
            assertEquals("HTML", browser.editorTabs.getTitleAt(1));
            browser.setToolBarVisible(false);
            // Hiding the toolbar hides the JToolBar that holds Copy, found as Copy's nearest
            // JToolBar ancestor.
            assertFalse(((JToolBar) SwingUtilities.getAncestorOfClass(JToolBar.class, named(browser, "Copy"))).isVisible());
            // validate lays the browser out again, so editorTabs sits directly below the shortcuts
            // toolbar while that toolbar shows and at y 0 once it is hidden.
            browser.validate();
            assertEquals(browser.getShortcutsToolBar().getHeight(), browser.editorTabs.getY());
            browser.setShortcutToolbarVisible(false);
            browser.validate();
            assertEquals(0, browser.editorTabs.getY());
            // A browser built with all four flags false starts with its menu bar and shortcuts
            // toolbar invisible.
            HTMLBrowser bare = new HTMLBrowser(false, false, false, false);
            assertFalse(bare.getMenuBar().isVisible());
            assertFalse(bare.getShortcutsToolBar().isVisible());
        });
    }

    @Test
    void aLanguageFileRelabelsTheBrowser() throws Exception {
        File language = new File(dir, "de.properties");
        // The keys are written as ISO-8859-1, the encoding that java.util.Properties uses when it
        // reads a byte stream.
        Files.write(language.toPath(), "Bold=Fett\nEdit=Bearbeiten\nFile=Datei\n".getBytes("ISO-8859-1"));
        SwingUtilities.invokeAndWait(() -> {
            try {
                HTMLBrowser browser = shown("<html><body><p>x</p></body></html>");
                // The file is passed as a URL string. After loading, the Bold button, the first
                // menu and the first editor tab carry the translated texts for Bold, File and
                // Edit.
                browser.loadInterfaceLanguageFile(language.toURI().toURL().toString());
                assertEquals("Fett", ((JButton) ((Container) named(browser, "Bold")).getComponent(0)).getText());
                assertEquals("Datei", browser.getMenuBar().getMenu(0).getText());
                assertEquals("Bearbeiten", browser.editorTabs.getTitleAt(0));
                // A key missing from the file translates to itself.
                assertEquals("Italic", browser.getTranslatedString("Italic"));
            } catch (Exception e) {
                // The Runnable given to invokeAndWait cannot throw checked exceptions, so they are
                // rethrown as assertion failures.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void printPreviewShowsOneThumbnailAPage() throws Exception {
        // One table of 41 rows and 150 paragraphs gives enough height to span several printed
        // pages. The first row holds a submit button.
        StringBuilder page = new StringBuilder("<html><body><table border=1><tr><td>form</td><td><input type=submit value=Send></td></tr>");
        for (int i = 0; i < 40; i++) {
            page.append("<tr><td>row ").append(i).append("</td><td>cell</td></tr>");
        }
        page.append("</table>");
        for (int i = 0; i < 150; i++) {
            page.append("<p>line ").append(i).append("</p>");
        }
        // an object sized against its container takes the editor's size, not a page's
        page.append("<p><object classid=java.awt.Button width=80 height=20></object></p>");
        SwingUtilities.invokeAndWait(() -> {
            HTMLBrowser browser = shown(page.append("</body></html>").toString());
            // printPreview opens a BrowserDialog; the loop keeps the last showing one found among
            // all windows.
            browser.printPreview();
            BrowserDialog dialog = null;
            for (Window w : Window.getWindows()) {
                if (w instanceof BrowserDialog && w.isShowing()) {
                    dialog = (BrowserDialog) w;
                }
            }
            // The page thumbnails are the entries of the first JList in the dialog.
            JList list = (JList) findList(dialog.getContentPane());
            assertTrue(list.getModel().getSize() > 1, "pages: " + list.getModel().getSize());
            // a line or table row cut between two pages leaves ink at the foot of one and the head of the next
            PageFormat format = PrinterJob.getPrinterJob().defaultPage();
            // top and foot are the first and last pixel rows of the default page's imageable area,
            // and are used as rows of each page image.
            int top = (int) format.getImageableY();
            int foot = top + (int) format.getImageableHeight() - 1;
            // The test reads the icon of the renderer's iconLabel after each selection, so that
            // label is expected to hold the selected page's image.
            JLabel shownPage = ((PageThumbnailRenderer) list.getCellRenderer()).iconLabel;
            boolean inkAtFoot = false;
            for (int i = 0; i < list.getModel().getSize(); i++) {
                list.setSelectedIndex(i);
                BufferedImage shown = (BufferedImage) ((ImageIcon) shownPage.getIcon()).getImage();
                // inkAtFoot carries the previous page's last-row result. Ink on both that row and
                // this page's top row means one line was split across two pages.
                assertFalse(inkAtFoot && inked(shown, top), "a line cut between pages " + i + " and " + (i + 1));
                inkAtFoot = inked(shown, foot);
                if (i == 0) {
                    // the Send button is drawn: its face is the only blue on a page of black text and grey borders
                    boolean blue = false;
                    for (int y = 0; y < shown.getHeight(); y++) {
                        for (int x = 0; x < shown.getWidth(); x++) {
                            int rgb = shown.getRGB(x, y);
                            // The test flags a pixel whose blue channel exceeds its red by more
                            // than 15. Grey 0x808080 gives 0 and pure blue 0x0000ff gives 255.
                            blue |= (rgb & 0xff) - (rgb >> 16 & 0xff) > 15;
                        }
                    }
                    assertTrue(blue, "the Send button on the first page");
                    // the table's side borders run down the first page, with no blank gap between lines
                    int y = top;
                    while (!inked(shown, y)) {
                        y++;
                    }
                    int last = foot;
                    while (!inked(shown, last)) {
                        last--;
                    }
                    for (; y < last; y++) {
                        assertTrue(inked(shown, y), "the table's rows on the first page, at " + y);
                    }
                }
            }
            dialog.dispose();
            // Closing the preview dialog leaves its bounds recorded on the browser.
            assertNotNull(browser.printPreviewBounds);
        });
    }

    /**
     * A row counts as inked when any pixel in it is not white. The mask drops alpha so only RGB is
     * compared, and y must lie inside the image.
     */
    static boolean inked(BufferedImage image, int y) {
        for (int x = 0; x < image.getWidth(); x++) {
            if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for the first JList below c, or null when there is none.
     */
    static Component findList(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JList) {
                return child;
            }
            Component found = child instanceof Container ? findList((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
