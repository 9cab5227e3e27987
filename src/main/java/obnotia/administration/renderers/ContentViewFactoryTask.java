package obnotia.administration.renderers;

import javax.swing.text.ViewFactory;

class ContentViewFactoryTask implements Runnable {
    private final ButtonBaseView view;
    private final ViewFactory factory;

    ContentViewFactoryTask(ButtonBaseView view, ViewFactory factory) {
        this.view = view;
        this.factory = factory;
    }

    public void run() {
        this.view.setViewFactory(this.factory);
    }
}
