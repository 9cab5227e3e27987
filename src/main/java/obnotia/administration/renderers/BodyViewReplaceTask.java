/*
 * Replaces a range of a RowView's child views, then may clear the row's pending flag depending on
 * Flags.mode.
 */
package obnotia.administration.renderers;

import javax.swing.text.View;

class BodyViewReplaceTask implements Runnable {
    private final RowView view;
    private final int offset;
    private final int length;
    private final View[] views;

    BodyViewReplaceTask(RowView view, int offset, int length, View[] views) {
        this.view = view;
        this.offset = offset;
        this.length = length;
        this.views = views;
    }

    public void run() {
        // Mode is copied before replace, so the branch below uses the value seen at the start.
        int mode = Flags.mode;
        this.view.replace(this.offset, this.length, this.views);
        if (mode == 0) {
            // In mode 0 pending is cleared only when offset is the last child index, e.g. offset 4
            // of five children; other modes clear it for any nonzero offset.
            if (this.offset == this.view.getElement().getElementCount() - 1
                    && this.view.pending) this.view.pending = false;
        } else if (this.offset != 0) {
            this.view.pending = false;
        }
    }
}
