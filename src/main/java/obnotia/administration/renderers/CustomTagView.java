package obnotia.administration.renderers;

import javax.swing.text.Element;

/**
 * The view of the editor's own custom tag (CustomTag): a block box.
 */
public class CustomTagView extends ContentView {

    public CustomTagView(Element elem) {
        super(elem, Y_AXIS);
    }
}
