/*
 * Runnable that moves the caret of the browser's editor pane back to offset 0 when run.
 */
package obnotia.administration.renderers;

class CaretResetTask implements Runnable {
  private final HTMLBrowser browser;


  CaretResetTask(HTMLBrowser browser) {
    this.browser = browser;
  }


  public void run() {
    HTMLBrowser.getEditorPane(browser).setCaretPosition(0);
  }
}
