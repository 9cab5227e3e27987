/*
 * Drives an HTMLBrowser shown on screen through its editing features, each test running on the
 * event thread. It covers alignment actions, undo and redo of typed, inserted and indent edits,
 * the separate history of the source tab, cut to the system clipboard, the find dialog, word
 * completion, and link handling in the preview. Private fields of the find dialog and the browser
 * are reached by reflection through field.
 */
package obnotia.administration.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obnotia.administration.find.FindDialog;

class EditingTest extends WindowTestBase {

    @TempDir
    File dir;



    /**
     * Runs the job on the event thread and waits for it; an error thrown inside comes back wrapped
     * in an InvocationTargetException, so a failed check still fails the test.
     */
    static void onEdt(Runnable job) throws Exception {
        SwingUtilities.invokeAndWait(job);
    }

    /**
     * Reads a field declared on the owner's own class by name, private or not; a field inherited
     * from a superclass is not found and throws NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    void alignmentActionsReachTheParagraphAndTheOutput() throws Exception {
        onEdt(() -> {
            HTMLBrowser browser = shown("<html><body><p>first</p><p>second</p></body></html>");
            JEditorPane pane = browser.getInternalJEditorPane();
            // Caret offset 2 lies inside the first paragraph, so only that paragraph should get
            // the center alignment; the (?s) flag lets .* cross the line breaks of the written
            // HTML.
            pane.setCaretPosition(2);
            new AlignCenterAction(browser).actionPerformed(new ActionEvent(pane, 0, ""));
            assertTrue(browser.getContent().matches("(?s).*<p align=\"center\">\\s*first.*"), browser.getContent());
            // The same kind of action, fired from a text field that is not the browser's pane, is
            // expected to leave the content with no right alignment.
            new AlignRightAction(browser).actionPerformed(new ActionEvent(new JTextField(), 0, ""));
            assertFalse(browser.getContent().contains("right"));
        });
    }

    @Test
    void undoAndRedoRestoreTypedText() throws Exception {
        onEdt(() -> {
            HTMLBrowser browser = shown("<html><body><p>keep</p></body></html>");
            JEditorPane pane = browser.getInternalJEditorPane();
            // A freshly shown page has no edit history, so undo starts disabled.
            assertFalse(browser.undoAction.isEnabled());
            pane.setCaretPosition(1);
            pane.replaceSelection("new ");
            assertTrue(browser.undoAction.isEnabled());
            // One undo removes the whole typed string "new " in a single step, giving back "keep".
            browser.undoAction.actionPerformed(null);
            assertEquals("keep", browser.getPlainText());
            assertTrue(browser.redoAction.isEnabled());
            browser.redoAction.actionPerformed(null);
            assertEquals("new keep", browser.getPlainText());
        });
    }

    @Test
    void insertedContentIsUndoneAndRedoneAsOneEdit() throws Exception {
        onEdt(() -> {
            HTMLBrowser browser = shown("<html><body><p>one two</p></body></html>");
            browser.getInternalJEditorPane().setCaretPosition(5);
            browser.insertContent("<b>bold</b> more");
            // Offset 5 falls right before "two", so the insert yields "one " + "bold more" + "two"
            // with no space after "more"; the bold tag leaves only its text in the plain text.
            assertEquals("one bold moretwo", browser.getPlainText());
            browser.undoAction.actionPerformed(null);
            assertEquals("one two", browser.getPlainText());
            // Redo brings back the whole inserted fragment, the bold word and the plain text after
            // it, in one step.
            browser.redoAction.actionPerformed(null);
            assertEquals("one bold moretwo", browser.getPlainText());
            browser.getInternalJEditorPane().setCaretPosition(0);
            browser.insertContent("<i>first</i>");
            assertEquals("firstone bold moretwo", browser.getPlainText());
            // Undo after the second insert removes only "first", so each insertContent call is a
            // separate entry in the history.
            browser.undoAction.actionPerformed(null);
            assertEquals("one bold moretwo", browser.getPlainText());
        });
    }

    @Test
    void sourceEditsHaveTheirOwnHistory() throws Exception {
        onEdt(() -> {
            HTMLBrowser browser = shown("<html><body><p>text</p></body></html>");
            // Index 1 selects the tab whose text lives in sourceTextPane.
            browser.editorTabs.setSelectedIndex(1);
            String source = browser.sourceTextPane.getText();
            assertFalse(browser.undoAction.isEnabled());
            // With nothing typed yet, undo on this tab must leave the source text unchanged.
            browser.undoAction.actionPerformed(null);
            assertEquals(source, browser.sourceTextPane.getText());
            browser.sourceTextPane.replaceSelection("x");
            // Typing into the source goes to sourceUndo, while the page history in undo stays
            // empty.
            assertTrue(browser.sourceUndo.canUndo());
            assertFalse(browser.undo.canUndo());
            // While the source tab is selected, the shared undo action works on the source history
            // and restores the text read before typing.
            browser.undoAction.actionPerformed(null);
            assertEquals(source, browser.sourceTextPane.getText());
        });
    }

    @Test
    void decreaseIndentTakesTheQuoteAwayAsOneEdit() throws Exception {
        onEdt(() -> {
            HTMLBrowser browser = shown("<html><body><blockquote><p>quoted</p></blockquote></body></html>");
            browser.getInternalJEditorPane().setCaretPosition(2);
            // Caret offset 2 is inside the quoted paragraph.
            browser.decreaseIndent();
            assertFalse(browser.getContent().contains("blockquote"), browser.getContent());
            assertTrue(browser.getPlainText().contains("quoted"));
            // One undo brings the blockquote back, so the whole removal was recorded as a single
            // edit.
            browser.undoAction.actionPerformed(null);
            assertTrue(browser.getContent().contains("blockquote"), browser.getContent());
        });
    }

    @Test
    void cutPutsTheSelectionOnTheClipboard() throws Exception {
        onEdt(() -> {
            HTMLBrowser browser = shown("<html><body><p>one <b>two</b> three</p></body></html>");
            JEditorPane pane = browser.getInternalJEditorPane();
            String text = browser.getPlainText();
            // Document offsets run one past plain-text indices here: "two" starts at index 4 of
            // "one two three", so the selection spans offsets 5 to 8, exactly "two".
            pane.select(text.indexOf("two") + 1, text.indexOf("two") + 4);
            new CutTextAction(browser).actionPerformed(new ActionEvent(pane, 0, ""));
            try {
                // Reading the clipboard can throw checked exceptions, which a Runnable cannot
                // declare, so they are rethrown as AssertionError.
                assertEquals("two", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Both spaces around the removed word remain, giving two spaces in a row.
            assertEquals("one  three", browser.getPlainText());
        });
    }

    @Test
    void findSelectsTheNextMatch() throws Exception {
        onEdt(() -> {
            HTMLBrowser browser = shown("<html><body><p>alpha beta Alpha</p></body></html>");
            // find() opens a FindDialog; the loop keeps the last showing one among all open
            // windows.
            browser.find();
            FindDialog dialog = null;
            for (Window w : Window.getWindows()) {
                if (w instanceof FindDialog && w.isShowing()) {
                    dialog = (FindDialog) w;
                }
            }
            try {
                ((JTextField) field(dialog, "findField")).setText("alpha");
                JEditorPane pane = browser.getInternalJEditorPane();
                JButton findNext = (JButton) field(dialog, "findButton");
                // The caret at offset 3 is inside the first "alpha", so the next match forward is
                // "Alpha" at the end, found because case matching is not yet switched on.
                pane.setCaretPosition(3);
                findNext.doClick();
                assertEquals("Alpha", pane.getSelectedText());
                // With case matching on and "beta" as the term, searching from offset 1 must
                // select the lower-case word in the middle.
                pane.setCaretPosition(1);
                ((JCheckBox) field(dialog, "matchCaseBox")).setSelected(true);
                ((JTextField) field(dialog, "findField")).setText("beta");
                findNext.doClick();
                assertEquals("beta", pane.getSelectedText());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void aCompletionReplacesTheWordAtTheCaret() throws Exception {
        onEdt(() -> {
            HTMLBrowser browser = shown("<html><body><p>editor edition next</p></body></html>");
            JEditorPane pane = browser.getInternalJEditorPane();
            try {
                // Here the index comes from the document text itself, so it is a real offset: the
                // caret goes right before " next".
                pane.setCaretPosition(pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf(" next"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            pane.replaceSelection(" ed");
            // After typing " ed", the words in the page that start with "ed" are "editor" and
            // "edition", hence two menu entries; picking the second replaces the typed "ed" with
            // "editor".
            browser.completeWord();
            JPopupMenu menu = null;
            for (Window w : Window.getWindows()) {
                // The popup may sit in any window, so windows are searched until one yields it.
                menu = menu != null ? menu : findPopup(w);
            }
            assertEquals(2, menu.getComponentCount());
            ((JMenuItem) menu.getComponent(1)).doClick();
            assertEquals("editor edition editor next", browser.getPlainText());
        });
    }

    /**
     * Searches the container's tree depth first and returns the first JPopupMenu that is showing,
     * or null when none is.
     */
    static JPopupMenu findPopup(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JPopupMenu && child.isShowing()) {
                return (JPopupMenu) child;
            }
            if (child instanceof java.awt.Container) {
                JPopupMenu found = findPopup((java.awt.Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void linksOpenTheirTargetOnlyWhereBrowsingIsOn() throws Exception {
        // The target page is a real file, so the link URL can actually be loaded.
        File target = new File(dir, "target.html");
        Files.write(target.toPath(), "<html><body><p>the target</p></body></html>".getBytes());
        java.net.URL url = target.toURI().toURL();
        HTMLBrowser[] browser = new HTMLBrowser[1];
        JEditorPane[] preview = new JEditorPane[1];
        HyperlinkEvent[] click = new HyperlinkEvent[1];
        onEdt(() -> {
            try {
                // Eighty filler paragraphs make the page long enough that a jump to the end anchor
                // has to scroll.
                browser[0] = shown("<html><body><p>start</p>" + "<p>line</p>".repeat(80) + "<p><a name=\"end\">end</a></p></body></html>");
                preview[0] = (JEditorPane) field(browser[0], "previewPane");
                click[0] = new HyperlinkEvent(preview[0], HyperlinkEvent.EventType.ACTIVATED, url, url.toString());
                // Browsing in the preview is still off, so activating the link must not replace
                // the page.
                browser[0].hyperlinkUpdate(click[0]);
                assertTrue(browser[0].getPlainText().startsWith("start"));
                browser[0].setBrowsingInPreviewEnabled(true);
                // Index 2 selects the tab holding previewPane.
                browser[0].editorTabs.setSelectedIndex(2);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A new event-thread task lets the preview tab be laid out before its scroll position is
        // read.
        onEdt(() -> {
            // the preview opens at the top, and a #link in it scrolls the preview
            assertEquals(0, preview[0].getVisibleRect().y);
            // A link with no URL and only a "#end" description stands for a jump within the
            // preview page.
            browser[0].hyperlinkUpdate(new HyperlinkEvent(preview[0], HyperlinkEvent.EventType.ACTIVATED, null, "#end"));
        });
        onEdt(() -> {
            // Checked in a later task, after the scroll has taken effect: the preview moved while
            // the editor pane stayed at the top.
            assertTrue(preview[0].getVisibleRect().y > 0);
            assertEquals(0, browser[0].getInternalJEditorPane().getVisibleRect().y);
            // With browsing on, the same file link now loads the target into the editor, and the
            // document base becomes the target's URL, against which relative links resolve.
            browser[0].hyperlinkUpdate(click[0]);
            assertEquals("the target", browser[0].getPlainText());
            assertEquals(url, ((HTMLDocument) browser[0].getInternalJEditorPane().getDocument()).getBase());
        });
    }
}
