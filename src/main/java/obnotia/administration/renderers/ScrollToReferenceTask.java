/*
 * Runnable that scrolls to the named reference in the preview pane when that pane is the selected
 * editor component, and otherwise in the browser's editor pane.
 */
package obnotia.administration.renderers;

class ScrollToReferenceTask implements Runnable {
  private final String reference;
  private final HTMLBrowser browser;


  ScrollToReferenceTask(HTMLBrowser browser, String reference) {
    this.browser = browser;
    this.reference = reference;
  }


  public void run() {
    (browser.getSelectedEditorComponent() == browser.previewPane ? browser.previewPane
        : HTMLBrowser.getEditorPane(browser)).scrollToReference(reference);
  }
}
