package obnotia.administration.renderers;

import javax.swing.text.Element;
import javax.swing.text.html.ListView;

/**
 * The list view (OL, UL) of the alternative view set: the plain list.
 */
public class SimpleListView extends ListView {

    public SimpleListView(Element elem) {
        super(elem);
    }
}
