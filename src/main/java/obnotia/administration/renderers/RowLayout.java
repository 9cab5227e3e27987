/*
 * Works out column widths for a BoxLayoutView's table rows and serves them through the
 * SpanAccessor interface. apply stores the caller's offset and span arrays, then computeLayout
 * walks every row and reads each cell's CSS or style width. After that, callers work on one column
 * at a time: setIndex picks it, and the getters answer for it. The size limits use the computed
 * width when there is one and the box's requirements otherwise. If the widths cannot fit, sizes is
 * reset to null and every column falls back to its requirements.
 */
package obnotia.administration.renderers;

import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.html.CSS;

class RowLayout extends SpanAccessor {
    BoxLayoutView box;
    private int index;
    private int[] sizes;
    private int[] flags;
    private int[] offsets;
    private int[] spans;

    public RowLayout(BoxLayoutView box) {
        this.box = box;
    }

    void clearSizes() {
        sizes = null;
    }

    private void computeLayout(int width) {
        try {
            // Every column starts with state 0 and becomes DEFAULT_STATE only when a cell with a
            // width covers it.
            flags = new int[box.requirements.length];
            for (int i = 0; i < box.requirements.length; i++) flags[i] = 0;

            // sizes has one entry per requirement, all zero, and a zero entry means the getters
            // ignore it.
            if (box.trackSizes) sizes = new int[box.requirements.length];
            else sizes = new int[box.requirements.length];

            int rowCount = box.getRowCount();
            int[] pendingMin = new int[box.requirements.length];
            for (int rr = 0; rr < rowCount; rr++) {
                int lineWidth = 0;
                int col = 0;
                RowView row = box.getRow(rr);
                int n = row.getViewCount();
                float alignmentTotal = 0f;
                float alignedMax = 0f;
                for (int i = 0; i < n; i++) {
                    View v = row.getView(i);
                    if (!(v instanceof CellView)) continue;
                    // skip columns already taken by cells of earlier rows
                    while (row.hasCellAt(col)) col++;
                    box.prepareView(v);
                    int span = box.getColumnSpan(v);
                    AttributeSet attr = v.getAttributes();
                    // The CSS width takes priority, and the style attribute is read only when it
                    // is missing. A cell with neither adds no width and only moves the column on.
                    Object widthValue = attr.getAttribute(CSS.Attribute.WIDTH);
                    if (widthValue == null) widthValue = attr.getAttribute(StyleAttribute.WIDTH);
                    if (widthValue != null) {
                        boolean hasPercentSpan = widthValue.toString().endsWith("%");
                        float viewspan = CssUtils.parseLength(widthValue.toString());
                        float percent = viewspan;
                        // If the parsed width would push the line past the target width, the whole
                        // layout is given up.
                        if (lineWidth + viewspan > width) {
                            sizes = null;
                            return;
                        } else if (hasPercentSpan) {
                            // The text before '%' becomes a fraction, so "25%" gives 0.25. The row
                            // total adds up the uncapped fractions, while percent itself is capped
                            // at 1. A lone cell at 100% has its fraction divided by its column
                            // span.
                            percent = Float.parseFloat(widthValue.toString().substring(0, (widthValue.toString().indexOf("%")))) / 100f;
                            alignmentTotal += percent;
                            if (percent > 1f) percent = 1f;
                            if (percent == 1f && n == 1) percent /= span;
                        }

                        if (hasPercentSpan && alignmentTotal > 1f && i > 0) {
                            // The cell asks for the larger of its column's current size and its
                            // own minimum span.
                            viewspan = Math.max(sizes[col], Math.round(v.getMinimumSpan(View.X_AXIS)));

                            // take the space from an earlier cell that can still give it up
                            boolean shrunk = false;
                            for (int k = i - 1; k >= 0; k--) {
                                int minSpan = Math.round(row.getView(k).getMinimumSpan(View.X_AXIS));
                                if (pendingMin[k] < minSpan) pendingMin[k] = minSpan;
                                // A donor must stay above its minimum after giving up the width.
                                // For example, a 200 column gives 50 to a cell, and if its minimum
                                // is 120 it keeps 150, which is allowed.
                                if (sizes[k] > viewspan && sizes[k] - viewspan > minSpan) {
                                    sizes[k] = sizes[k] - Math.round(viewspan);
                                    lineWidth = lineWidth - Math.round(viewspan);
                                    sizes[col] = Math.round(viewspan);
                                    lineWidth += sizes[col];
                                    shrunk = true;
                                    break;
                                }
                            }
                            // No earlier cell could give up the space, so the layout is given up
                            // as it is on overflow.
                            if (!shrunk) {
                                sizes = null;
                                return;
                            }
                        } else if (hasPercentSpan) {
                            // A percentage becomes a share of the target width split over the
                            // spanned columns. For example, 50% of 600 across 2 columns gives 150
                            // each.
                            viewspan = percent * width / span;
                        }
                        for (int j = 0; j < span; j++) {
                            // Only percentage widths are stored in sizes, and each column keeps
                            // the largest width asked for. A fixed width only adds to the line
                            // width used by later overflow checks.
                            if (hasPercentSpan && sizes != null) {

                                // This stops writes past the last column when a span reaches
                                // beyond the table.
                                if (col + j >= sizes.length) break;
                                sizes[col + j] = Math.max(sizes[col + j], Math.round(viewspan));

                                if (percent < 1f && sizes[col + j] + lineWidth > width) {
                                }
                                lineWidth += sizes[col + j];

                                // A single-column cell at the index equal to the row's view count
                                // takes up the rest of a short line. For example, a line width of
                                // 500 out of 600 adds 100.
                                if (col + j == n && lineWidth < width && span == 1) {
                                    sizes[col + j] += width - lineWidth;
                                    lineWidth += width - lineWidth;
                                }
                            } else lineWidth += viewspan;
                            flags[col + j] = SpanAccessor.DEFAULT_STATE;
                        }
                    }
                    col += span;
                }
            }

        } catch (Throwable t) {
            // On failure, sizes and flags keep whatever had been written up to that point.
            t.printStackTrace();
        }
    }

    public void apply(int[] offsets, int[] spans, int targetSize) {
        this.offsets = offsets;
        this.spans = spans;
        // sizes and flags are rebuilt on each apply, sized from the box's current requirements.
        computeLayout(targetSize);
    }

    int getCount() {
        return box.requirements.length;
    }

    void setIndex(int r) {
        index = r;
    }

    void setOffset(int offset) {
        // offsets and spans are the arrays passed to the last apply, so writes land directly in
        // the caller's arrays.
        offsets[index] = offset;
    }

    int getOffset() {
        return offsets[index];
    }

    void setSpan(int span) {
        spans[index] = span;
    }

    int getSpan() {
        return spans[index];
    }

    float getMinimum(float total) {
        // A nonzero computed size wins only when it is larger than the requirement's minimum.
        if (sizes != null && sizes[index] != 0) {
            return Math.max(sizes[index], box.requirements[index].minimum);
        }
        return box.requirements[index].minimum;
    }

    float getPreferred(float total) {
        if (sizes != null && sizes[index] != 0)
            return Math.max(sizes[index], box.requirements[index].preferred);
        return box.requirements[index].preferred;
    }

    float getMaximum(float total) {
        if (sizes != null && sizes[index] != 0) {
            // The result is also capped by the total passed in. For example, a size of 300 with a
            // total of 250 gives 250.
            float maximum = Math.max(sizes[index], box.requirements[index].maximum);
            return total < maximum ? total : maximum;
        }
        return box.requirements[index].maximum;
    }

    float getMargin() {
        return box.margin;
    }

    float getPadding() {
        return box.margin;
    }

    int getState() {
        // flags is null until the first apply, so apply must run before this is called.
        return flags[index];
    }
}
