/*
 * Defers installing a ViewFactory on a RowView: the constructor captures both, and run applies the
 * factory when the task executes.
 */
package obnotia.administration.renderers;

import javax.swing.text.ViewFactory;

class BodyViewFactoryTask implements Runnable {
    private final RowView view;
    private final ViewFactory factory;

    BodyViewFactoryTask(RowView view, ViewFactory factory) {
        this.view = view;
        this.factory = factory;
    }

    public void run() {
        this.view.setViewFactory(this.factory);
    }
}
