/*
 * Routes undoable edits from the browser's editors into undo histories, either one by one or
 * batched into a compound edit between beginCompound and endCompound, and refreshes the undo and
 * redo actions after each addition. The suppressed flag and the browser's ignoreUndoEdits both
 * drop edits outright, before any batching is considered.
 */
package obnotia.administration.renderers;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;

public class UndoTracker implements UndoableEditListener {

    private final HTMLBrowser browser;
    boolean compounding;
    CompoundEdit compoundEdit;
    boolean suppressed;

    public UndoTracker(HTMLBrowser browser) {
        this.browser = browser;
        this.compounding = false;
        this.compoundEdit = null;
        this.suppressed = false;
    }

    public boolean isCompounding() {
        return this.compounding;
    }

    /**
     * Starting a batch while one is open first closes and records the open one, so nested calls
     * yield consecutive separate compound edits rather than a single one.
     */
    public void beginCompound() {
        UndoTracker undoTracker = this;
        if (Flags.mode == 0) {
            if (undoTracker.compounding) {
                endCompound();
            }
            this.compoundEdit = new CompoundEdit();
            undoTracker = this;
        }
        undoTracker.compounding = true;
    }

    /**
     * Needs a prior beginCompound, since the compound edit is null until then. The finished batch
     * always goes to the main history, even when its edits came from the source view.
     */
    public void endCompound() {
        this.compoundEdit.end();
        this.browser.undo.addEdit(this.compoundEdit);
        this.browser.undoAction.updateUndoEnabled();
        this.browser.redoAction.updateRedoEnabled();
        this.compounding = false;
    }

    public void suppressEvents() {
        this.suppressed = true;
    }

    public void resumeEvents() {
        this.suppressed = false;
    }

    public void undoableEditHappened(UndoableEditEvent e) {
        int i = Flags.mode;
        UndoTracker undoTracker = this;
        if (i == 0) {
            if (undoTracker.suppressed) {
                return;
            }
            undoTracker = this;
        }
        HTMLBrowser owner = undoTracker.browser;
        BrowserUndoManager undo;
        if (i == 0) {
            // edits in the source view go to the source undo history
            if (owner.editorTabs.getSelectedComponent() == this.browser.sourceEditorScrollPane) {
                undo = this.browser.sourceUndo;
                if (i != 0) {
                    owner = this.browser;
                    undo = owner.undo;
                }
            } else {
                owner = this.browser;
                undo = owner.undo;
            }
        } else {
            undo = owner.undo;
        }
        boolean skip = this.browser.ignoreUndoEdits;
        if (i == 0) {
            if (skip) {
                return;
            }
            // While batching, the edit joins the compound edit instead of either history, and
            // lastEdit is not updated.
            skip = this.compounding;
        }
        if (i == 0) {
            if (!skip) {
                undo.addEdit(e.getEdit());
                this.browser.undoAction.updateUndoEnabled();
                this.browser.redoAction.updateRedoEnabled();
                this.browser.lastEdit = e.getEdit();
                if (i == 0) {
                    return;
                }
            }
            this.compoundEdit.addEdit(e.getEdit());
        }
    }
}
