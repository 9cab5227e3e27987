/*
 * Runnable that does nothing unless repaintNeeded is true. When it is true, it fires a change
 * event on the editor's BrowserDocument for the caret element and records the editor's current
 * width in the browser.
 */
package obnotia.administration.renderers;

import javax.swing.JEditorPane;
import javax.swing.text.AbstractDocument;

class DocumentRefreshTask implements Runnable {
  private final boolean repaintNeeded;
  private final JEditorPane editor;
  private final HTMLBrowser browser;


  DocumentRefreshTask(HTMLBrowser browser, boolean repaintNeeded, JEditorPane editor) {
    this.browser = browser;
    this.repaintNeeded = repaintNeeded;
    this.editor = editor;
  }


  public void run() {
    if (!repaintNeeded) {
      return;
    }
    BrowserDocument doc = (BrowserDocument) editor.getDocument();
    // The event is ended before it is fired, so listeners receive a completed edit.
    AbstractDocument.DefaultDocumentEvent evt = doc.createChangeEvent(doc.getCaretElement());
    evt.end();
    doc.fireChangeEvent(evt);
    //Store the current width of the editor
    browser.editorWidth = editor.getWidth();
  }
}
