package obnotia.administration.renderers;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;

/**
 * A table cell (TD, TH) of a BoxLayoutView: a block that stretches to the
 * height of its row.
 */
public class CellView extends ContentView {

    public CellView(Element elem) {
        super(elem, Y_AXIS);
    }

    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        SizeRequirements req = super.calculateMajorAxisRequirements(axis, r);
        req.maximum = Integer.MAX_VALUE;
        return req;
    }

    protected void setPropertiesFromAttributes() {
        super.setPropertiesFromAttributes();
    }
}
