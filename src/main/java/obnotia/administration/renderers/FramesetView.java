package obnotia.administration.renderers;

import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/**
 * The view of a FRAMESET: its frames share the span along the axis as its
 * ROWS (Y axis) or COLS (X axis) list asks.
 */
public class FramesetView extends BoxView {

    public FramesetView(Element elem, int axis) {
        super(elem, axis);
    }

    /** Pixels and percentages first, then what is left by the weights of the "*" entries. */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        Object list = getElement().getAttributes().getAttribute(axis == Y_AXIS ? HTML.Attribute.ROWS : HTML.Attribute.COLS);
        String[] parts = list == null ? new String[0] : list.toString().split(",");
        int[] weights = new int[spans.length];
        int left = targetSpan;
        int weight = 0;
        for (int i = 0; i < spans.length; i++) {
            String part = i < parts.length ? parts[i].trim() : "*";
            spans[i] = 0;
            try {
                if (part.endsWith("*")) {
                    weights[i] = part.length() > 1 ? Integer.parseInt(part.substring(0, part.length() - 1)) : 1;
                } else if (part.endsWith("%")) {
                    spans[i] = targetSpan * Integer.parseInt(part.substring(0, part.length() - 1)) / 100;
                } else {
                    spans[i] = Integer.parseInt(part);
                }
            } catch (NumberFormatException ex) {
                weights[i] = 1;
            }
            weight += weights[i];
            left -= spans[i];
        }
        int offset = 0;
        for (int i = 0; i < spans.length; i++) {
            if (weights[i] > 0) {
                spans[i] = Math.max(0, left) * weights[i] / weight;
            }
            offsets[i] = offset;
            offset += spans[i];
        }
    }
}
