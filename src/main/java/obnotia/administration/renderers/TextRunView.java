package obnotia.administration.renderers;

import javax.swing.text.Element;
import javax.swing.text.html.InlineView;

/**
 * The view of a run of text (CONTENT).
 */
public class TextRunView extends InlineView {

    public TextRunView(Element elem) {
        super(elem);
    }
}
