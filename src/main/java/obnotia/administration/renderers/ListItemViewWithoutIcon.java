package obnotia.administration.renderers;

import javax.swing.text.Element;
import javax.swing.text.html.ParagraphView;

/**
 * The paragraph view of the alternative view set: a plain paragraph.
 */
public class ListItemViewWithoutIcon extends ParagraphView {

    public ListItemViewWithoutIcon(Element elem) {
        super(elem);
    }
}
