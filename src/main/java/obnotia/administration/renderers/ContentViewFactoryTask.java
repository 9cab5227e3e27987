/*
 * Defers installing a ViewFactory on a ContentView: the constructor captures both, and run applies
 * the factory when the task executes.
 */
package obnotia.administration.renderers;

import javax.swing.text.ViewFactory;

class ContentViewFactoryTask implements Runnable {
    private final ContentView view;
    private final ViewFactory factory;

    ContentViewFactoryTask(ContentView view, ViewFactory factory) {
        this.view = view;
        this.factory = factory;
    }

    public void run() {
        this.view.setViewFactory(this.factory);
    }
}
