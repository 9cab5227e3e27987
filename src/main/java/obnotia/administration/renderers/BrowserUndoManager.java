package obnotia.administration.renderers;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class BrowserUndoManager extends UndoManager {

  private final HTMLBrowser browser;

  public BrowserUndoManager(HTMLBrowser browser) {
    this.browser = browser;
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.undo.UndoManager#editToBeRedone()
   */
  public UndoableEdit editToBeRedone() {
    return super.editToBeRedone();
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.undo.UndoManager#editToBeUndone()
   */
  public UndoableEdit editToBeUndone() {
    return super.editToBeUndone();
  }
}
