/*
 * Runnable that undoes the browser's last edit through its undo manager and then clears the
 * undoInProgress flag.
 */
package obnotia.administration.renderers;

class UndoTask implements Runnable {
  private final HTMLBrowser browser;


  UndoTask(HTMLBrowser browser) {
    this.browser = browser;
  }


  public void run() {
    browser.undo.undo();
    browser.undoInProgress = false;
  }
}
