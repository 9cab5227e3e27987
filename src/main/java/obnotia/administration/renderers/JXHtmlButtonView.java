package obnotia.administration.renderers;

import javax.swing.text.Element;

/**
 * The button view of an unknown tag when the style settings ask for the
 * extended button: the tag's content on a button face.
 */
public class JXHtmlButtonView extends ButtonView {

    public JXHtmlButtonView(Element elem, int axis) {
        super(elem, axis);
    }
}
