package obnotia.administration.renderers;

import javax.swing.text.Element;
import javax.swing.text.ViewFactory;

/**
 * The BODY view of the extended view set: a block box whose children come
 * from the factory that made it.
 */
public class HTMLBodyView extends ContentView {

    private final HtmlViewFactory factory;

    public HTMLBodyView(HtmlViewFactory factory, Element elem, int axis) {
        super(elem, axis);
        this.factory = factory;
    }

    public ViewFactory getViewFactory() {
        return factory;
    }
}
