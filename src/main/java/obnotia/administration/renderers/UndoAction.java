/*
 * A Swing action that undoes the latest edit in the undo manager of the editor currently in focus,
 * then refreshes or reloads the browser. The source text pane has its own manager and every other
 * editor shares browser.undo. After each attempt it updates its own enabled state and that of the
 * redo action, since an undo makes a redo possible. It starts disabled.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class UndoAction extends AbstractAction {
    private final HTMLBrowser browser;
    
    public UndoAction(HTMLBrowser browser) {
        super(decodeString(""));
        this.browser = browser;
        setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        try {
            // The source manager is used only when the selected editor is the source text pane
            // itself.
            BrowserUndoManager currentUndo = 
                (browser.getSelectedEditorComponent() == 
                browser.sourceTextPane ? browser.sourceUndo : browser.undo);
            // Read before undo(), because afterwards a different edit becomes the next one to
            // undo.
            UndoableEdit editToBeUndone = currentUndo.editToBeUndone();
            currentUndo.undo();
            // The edit's string description decides whether a refresh is enough or the document
            // must be reloaded.
            if(editToBeUndone.toString().indexOf(decodeString("")) == -1)
                browser.refreshAfterEdit();
            else
                browser.reloadAfterEdit(""); //$NON-NLS-1$
        } catch (CannotUndoException ex) {
            // A failed undo is swallowed; the enabled states are still recomputed below.
            ; // Empty            
        }
        
        updateUndoEnabled();
        // Undoing makes a redo possible, so the redo action's state is refreshed too.
        browser.redoAction.updateRedoEnabled();
    }
    
    protected void updateUndoEnabled() {
        
        BrowserUndoManager currentUndo = 
                (browser.getSelectedEditorComponent() == 
                browser.sourceTextPane ? browser.sourceUndo : browser.undo);
        
        if(currentUndo.canUndo()) {
            setEnabled(true);
        } else setEnabled(false);
    }

	/**
	 * Uses the same position-keyed XOR as the other classes, with its own five key values.
	 */
	private static String decodeString(String string) {
		char[] chars = string.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ (char) switch (i % 5) {
			case 0 -> 112;
			case 1 -> 13;
			case 2 -> 17;
			case 3 -> 83;
			default -> 53;
			});
			
		}
		return new String(chars);
	}

}
