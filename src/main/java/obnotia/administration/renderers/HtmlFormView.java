package obnotia.administration.renderers;

import javax.swing.text.Element;

/**
 * The view of a FORM: the common block box.
 */
public class HtmlFormView extends ContentView {

    public HtmlFormView(Element elem, int axis) {
        super(elem, axis);
    }
}
