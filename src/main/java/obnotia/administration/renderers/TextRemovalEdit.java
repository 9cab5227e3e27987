package obnotia.administration.renderers;

import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The Class TextRemovalEdit.
 * 
 * @see javax.swing.undo.AbstractUndoableEdit
 */
class TextRemovalEdit extends AbstractUndoableEdit {

	/** The start. */
	protected int start;
	
	/** The end. */
	protected int end;
	
	/** The removed text. */
	protected String removedText;
	
	/** The removed elements. */
	protected Vector removedElements;
	
    private final BrowserDocument document;
	
	/**
	 * Instantiates a new text removal edit.
	 * 
	 * @param document the document
	 * @param start the start
	 * @param end the end
	 */
	protected TextRemovalEdit(BrowserDocument document, final int start, final int end) {
	  this.document = document;
		this.start = start;
		this.end = end;
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
			super.undo();
			try {
				removedElements = BrowserDocument.saveElements(this.document, null, start, end);
				removedText = document.getString(start, end);
				document.remove(start, end - start);
			} catch (BadLocationException e) {
				throw new CannotUndoException();
			}
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	public void redo() throws CannotRedoException {
    super.redo();
		try {
			document.insertString(start, removedText);
			removedText = null;
			if(removedElements != null) {
				BrowserDocument.restoreElements(this.document, removedElements, start, end);
			}
			removedElements = null;
		} catch (BadLocationException e) {
			throw new CannotRedoException();
		}
	}

}
