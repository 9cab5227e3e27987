package obnotia.administration.renderers;

import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * @see javax.swing.undo.AbstractUndoableEdit
 */
class OuterHtmlEdit extends AbstractUndoableEdit {

  /** The document. */
  HTMLDocument document;

  /**
   * The parent element.
   */
  Element parentElement;

  /**
   * The element - target of undo and redo actions.
   */
  Element element;

  /** The old outer html of the element. */
  String oldHtml;

  /** The new outer html of the element. */
  String newHtml;

  private final HTMLBrowser browser;

  /**
   * @param browser
   * @param document
   * @param parentElement
   * @param element
   * @param oldHtml
   * @param newHtml
   */
  OuterHtmlEdit(HTMLBrowser browser, final HTMLDocument document,
          final Element parentElement, final Element element,
          final String oldHtml, final String newHtml) {
    this.browser= browser;
    this.document = document;
    this.element = element;
    this.parentElement = parentElement;
    this.oldHtml = oldHtml;
    this.newHtml = newHtml;
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.undo.AbstractUndoableEdit#undo()
   */
  public void undo() throws CannotUndoException {
    super.undo();
    try {
      document.setOuterHTML(element, oldHtml);
    } catch (Throwable ex) {
      throw new CannotUndoException();
    }
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.undo.AbstractUndoableEdit#redo()
   */
  public void redo() throws CannotRedoException {
    super.redo();
    try {
      document.setOuterHTML(element, newHtml);
  
      browser.redoAction.updateRedoEnabled();

    } catch (Throwable ex) {
      throw new CannotRedoException();
    }
  }

  public boolean canUndo() {
    return true;
  }

  public boolean canRedo() {
    return true;
  }
}
