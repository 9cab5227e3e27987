/*
 * Draws a horizontal rule as an etched line SIZE pixels thick, grey on the top and left edges and
 * white on the bottom and right, centred in its height. A forced break along X puts it on its own
 * row, and a resize weight of 1 stretches it across the width. Positions map only to its start or
 * end offset.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

/**
 * The view of a horizontal rule (HR): an etched line of the SIZE given
 * (2 by default) across the width, alone on its row.
 */
public class ColumnHorizontalRuleView extends View {

    public ColumnHorizontalRuleView(Element elem) {
        super(elem);
    }

    /**
     * A missing SIZE makes toString throw, and a non-number fails to parse; either
     * RuntimeException gives 2. Parsed values below 1 become 1, so " 0 " gives 1.
     */
    int getSize() {
        try {
            return Math.max(1, Integer.parseInt(getElement().getAttributes().getAttribute(HTML.Attribute.SIZE).toString().trim()));
        } catch (RuntimeException ex) {
            return 2;
        }
    }

    public void paint(Graphics g, Shape a) {
        Rectangle r = a.getBounds();
        int size = getSize();
        // With height 20 and size 2, y = r.y + 9.
        int y = r.y + (r.height - size) / 2;
        g.setColor(Color.gray);
        g.drawLine(r.x, y, r.x + r.width - 1, y);
        g.drawLine(r.x, y, r.x, y + size - 1);
        g.setColor(Color.white);
        g.drawLine(r.x, y + size - 1, r.x + r.width - 1, y + size - 1);
        g.drawLine(r.x + r.width - 1, y, r.x + r.width - 1, y + size - 1);
    }

    public float getPreferredSpan(int axis) {
        // The height adds 3 pixels above and below the line, so SIZE 2 asks for 8.
        return axis == X_AXIS ? 1 : getSize() + 6;
    }

    public int getResizeWeight(int axis) {
        return axis == X_AXIS ? 1 : 0;
    }

    public int getBreakWeight(int axis, float pos, float len) {
        return axis == X_AXIS ? ForcedBreakWeight : BadBreakWeight;
    }

    public View breakView(int axis, int offset, float pos, float len) {
        return this;
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) {
        Rectangle r = a.getBounds();
        if (pos == getEndOffset()) {
            r.x += r.width;
        }
        r.width = 0;
        return r;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        Rectangle r = a.getBounds();
        // A click in the left half puts the caret at the start offset; any other click puts it at
        // the end offset.
        boolean before = x < r.x + r.width / 2;
        bias[0] = before ? Position.Bias.Forward : Position.Bias.Backward;
        return before ? getStartOffset() : getEndOffset();
    }
}
