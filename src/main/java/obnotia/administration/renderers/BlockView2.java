package obnotia.administration.renderers;

import javax.swing.text.Element;
import javax.swing.text.html.InlineView;

/**
 * The view of a run of text (CONTENT).
 */
public class BlockView2 extends InlineView {

    public BlockView2(Element elem) {
        super(elem);
    }
}
