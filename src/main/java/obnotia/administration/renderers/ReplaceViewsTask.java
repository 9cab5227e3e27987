/*
 * Runnable that defers one replace call on a BoxLayoutView: the start index, the number of child
 * views to remove and the views to insert.
 */
package obnotia.administration.renderers;

import javax.swing.text.View;

class ReplaceViewsTask implements Runnable {
    private final int start;
    private final int length;
    private final View[] views;
    private final BoxLayoutView box;

    ReplaceViewsTask(BoxLayoutView box, int start, int length, View[] views) {
        this.box = box;
        this.start = start;
        this.length = length;
        this.views = views;
    }

    @Override
    public void run() {
        this.box.replace(start, length, views);
        // Only a task that starts at the last child element clears the box's dirty flag.
        if (start == this.box.getElement().getElementCount() - 1) this.box.dirty = (false);
    }
}
