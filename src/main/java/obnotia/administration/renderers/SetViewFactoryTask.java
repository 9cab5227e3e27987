/*
 * Runnable that defers one setViewFactory call on a BoxLayoutView, holding the box and the factory
 * until it runs.
 */
package obnotia.administration.renderers;

import javax.swing.text.ViewFactory;

class SetViewFactoryTask implements Runnable {
    private final ViewFactory factory;
    private final BoxLayoutView box;

    SetViewFactoryTask(BoxLayoutView box, ViewFactory factory) {
        this.box = box;
        this.factory = factory;
    }

    @Override
    public void run() {
        this.box.setViewFactory(factory);
    }
}
