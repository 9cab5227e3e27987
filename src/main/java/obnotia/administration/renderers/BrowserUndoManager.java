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

  /** Undoes the last edit; the edits the undoing makes are not recorded. */
  public synchronized void undo() {
    browser.ignoreUndoEdits = true;
    try {
      super.undo();
    } finally {
      browser.ignoreUndoEdits = false;
    }
  }

  /** Redoes the last undone edit; the edits the redoing makes are not recorded. */
  public synchronized void redo() {
    browser.ignoreUndoEdits = true;
    try {
      super.redo();
    } finally {
      browser.ignoreUndoEdits = false;
    }
  }
}
