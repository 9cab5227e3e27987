/*
 * Runnable that registers the browser itself as a hyperlink listener on the browser's editor pane.
 */
package obnotia.administration.renderers;

class HyperlinkListenerAttacher implements Runnable {
  private final HTMLBrowser browser;


  HyperlinkListenerAttacher(HTMLBrowser browser) {
    this.browser = browser;
  }


  public void run() {
    HTMLBrowser.getEditorPane(browser).addHyperlinkListener(browser);
  }
}
