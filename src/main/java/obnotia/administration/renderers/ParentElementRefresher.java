/*
 * Runnable that imports a style sheet from the given URL through the editor kit. It then fires a
 * change event on the browser's document for the parent of the caret element, reaching the browser
 * through BrowserEditorKit.getBrowser.
 */
package obnotia.administration.renderers;

import java.net.URL;

class ParentElementRefresher implements Runnable {
  private final URL url;
  private final BrowserEditorKit kit;


  ParentElementRefresher(BrowserEditorKit kit, URL url) {
    this.kit = kit;
    this.url = url;
  }


  public void run() {
    kit.importStyleSheetNow(url);
    ((BrowserDocument) HTMLBrowser.getEditorPane(BrowserEditorKit.getBrowser(kit)).getDocument()).
        fireChangeEvent(((BrowserDocument) HTMLBrowser.getEditorPane(BrowserEditorKit.getBrowser(kit)).getDocument()).
        createChangeEvent(((BrowserDocument) HTMLBrowser.getEditorPane(BrowserEditorKit.getBrowser(kit)).getDocument()).
        getCaretElement().getParentElement()));
  }
}
