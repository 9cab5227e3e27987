/*
 * Runnable that registers the browser itself as a hyperlink listener on the browser's editor pane.
 */
package obnotia.administration.renderers;

class HyperlinkListenerInstaller implements Runnable {
  private final HTMLBrowser browser;


  HyperlinkListenerInstaller(HTMLBrowser browser) {
    this.browser = browser;
  }


  public void run() {
    HTMLBrowser.getEditorPane(browser).addHyperlinkListener(browser);
  }
}
