package obnotia.administration.renderers;

import javax.swing.text.Element;
import javax.swing.text.html.InlineView;

/**
 * The view of a line break (BR): it forces the row to break after it.
 */
public class RowHorizontalRuleView extends InlineView {

    public RowHorizontalRuleView(Element elem) {
        super(elem);
    }

    public int getBreakWeight(int axis, float pos, float len) {
        return axis == X_AXIS ? ForcedBreakWeight : super.getBreakWeight(axis, pos, len);
    }
}
