/*
 * A Swing action that redoes the latest undone edit in the undo manager of the editor currently in
 * focus, then refreshes or reloads the browser. The source text pane has its own manager and every
 * other editor shares browser.undo. After each attempt it updates its own enabled state and that
 * of the undo action, because a redo can change what both may do. It starts disabled.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoableEdit;

public class RedoAction extends AbstractAction {
    private final HTMLBrowser browser;
    
    public RedoAction(HTMLBrowser browser) {
        super(decodeString(""));
        this.browser = browser;
        setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        try {
            // Picks the source manager only when the selected editor is the source text pane
            // itself.
            BrowserUndoManager currentUndo =
                    (browser.getSelectedEditorComponent() ==
                    browser.sourceTextPane ? browser.sourceUndo : browser.undo);
            // Captured before redo(), because afterwards this edit is no longer the one reported
            // as redoable.
            UndoableEdit editToBeRedone = currentUndo.editToBeRedone();
            currentUndo.redo();
            // The edit's string description decides between a light refresh and a full reload of
            // the document.
            if(editToBeRedone.toString().indexOf(decodeString("")) == -1)
                browser.refreshAfterEdit();
            else
                browser.reloadAfterEdit(""); //$NON-NLS-1$

        } catch (CannotRedoException ex) {
            // A failed redo is swallowed; the enabled states below are still recomputed.
            ; // Empty
        }
        
        // Redoing makes an undo possible, so both actions are resynchronised.
        updateRedoEnabled();
        browser.undoAction.updateUndoEnabled();
    }
    
    protected void updateRedoEnabled() {
        BrowserUndoManager currentUndo =
                (browser.getSelectedEditorComponent() ==
                browser.sourceTextPane ? browser.sourceUndo : browser.undo);
        if(currentUndo.canRedo()) {
            setEnabled(true);
        } else setEnabled(false);
    }

	/**
	 * Same position-keyed XOR scheme as the other actions, with its own five key values.
	 */
	private static String decodeString(String string) {
		char[] chars = string.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ (char) switch (i % 5) {
			case 0 -> 28;
			case 1 -> 83;
			case 2 -> 90;
			case 3 -> 1;
			default -> 94;
			});
		}
		return new String(chars);
	}
}
