/*
 * Supplies per-row offsets and sizes to BoxLayoutView and works out the extra height that rows
 * need so that cells spanning several rows fit. calculateRequirements fills spanSizes with the
 * largest extra each row must add, and getPreferred adds that extra, plus twice the cell spacing,
 * to the row's own preferred span. The offset and span arrays come from setSpanArrays and are
 * indexed by the row's rowIndex, while setIndex chooses the current row; both must be called
 * before the offset and span accessors are used. Minimum, preferred and maximum all report the
 * same value.
 */
package obnotia.administration.renderers;

import javax.swing.text.View;

/**
 * A SpanAccessor for use by BoxLayoutView.
 */
class SpanAllocator extends SpanAccessor {
    private int currentIndex;

    private int[] spanSizes;

    private int[] offsets;

    private int[] spans;

    BoxLayoutView layout;

    // Constructs a new SpanAllocator with the associated BoxLayoutView as its
    // parent
    SpanAllocator( BoxLayoutView _layout ) {
        layout = _layout;
    }

    /**
     * When the layout has no multi-row cells, spanSizes is null and getPreferred adds no extra.
     */
    void calculateRequirements() {
        if (!layout.multiRowCells) {
            spanSizes = null;
            return;
        }
        int nChildren = layout.getRowCount();
        // A fresh zeroed array is built on each call, so requirements from an earlier layout pass
        // do not carry over.
        spanSizes = new int[nChildren];

        for (int childIndex = 0; childIndex < nChildren; childIndex++) {
            RowView row = layout.getRow(childIndex);
            if (!row.multiRowCells) {
                continue;
            }
            int n = row.getViewCount();
            for (int i = 0; i < n; i++) {
                View v = row.getView(i);
                int rowSpan = layout.getRowSpan(v);
                // Only cells covering more than one row can force rows to grow.
                if (rowSpan > 1) {
                    distributeSpan((int) v.getPreferredSpan(View.Y_AXIS),
                            rowSpan, childIndex);
                }
            }
        }
    }

    /**
     * Spreads any shortfall between a cell's desired height and the combined height of the rows it
     * covers. A span running past the last row is clipped; for example startRow 3 with span 4 and
     * 5 rows becomes span 2. With desired 101 and covered rows totalling 70, extra is 31, each row
     * gets 10 and the first row also takes the remainder, for 11.
     */
    void distributeSpan( int desiredSpan, int span, int startRow ) {
        int target = startRow + span;
        if (target > getCount()) {
            span = getCount() - startRow;
            if (span < 1) {
                return;
            }
        }
        int currentSpan = 0;
        for (int i = 0; i < span; i++) {
            RowView rv = layout.getRow(startRow + i);
            currentSpan += rv.getPreferredSpan(View.Y_AXIS);
        }

        // Rows that are already tall enough get no extra.
        if (desiredSpan <= currentSpan) {
            return;
        }

        int extra = desiredSpan - currentSpan;
        int eachExtra = extra / span;
        int leftOver = extra - (eachExtra * span);

        RowView row = layout.getRow(startRow);
        leftOver = leftOver + eachExtra;
        // Math.max keeps the largest demand from overlapping cells instead of adding them
        // together.
        spanSizes[startRow] = Math.max(spanSizes[startRow], leftOver);

        for (int i = 1; i < span; i++) {
            spanSizes[startRow + i] = Math.max(spanSizes[startRow + i],
                    eachExtra);
        }
    }

    void setSpanArrays( int[] newOffsets, int[] newSpans ) {
        offsets = newOffsets;
        spans = newSpans;
    }

    /**
     * If there is no row at the current index the call does nothing; getOffset and getSpan return
     * 0 in that case.
     */
    void setOffset( int offset ) {
        RowView row = layout.getRow(currentIndex);
        if (row != null) {
            offsets[row.rowIndex] = offset;
        }
    }

    int getOffset() {
        int result = 0;
        RowView row = layout.getRow(currentIndex);
        if (row != null) {
            result = offsets[row.rowIndex];
        }
        return result;
    }

    void setSpan( int length ) {
        RowView row = layout.getRow(currentIndex);
        if (row != null) {
            spans[row.rowIndex] = length;
        }
    }

    int getSpan() {
        int result = 0;
        RowView row = layout.getRow(currentIndex);
        if (row != null) {
            result = spans[row.rowIndex];
        }
        return result;
    }

    int getCount() {
        return layout.children.size();
    }

    void setIndex( int currentIndex ) {
        this.currentIndex = currentIndex;
    }

    float getMinimum( float offset ) {
        return getPreferred(offset);
    }

    /**
     * For example, with an extra of 11, cellSpacing 2 and a row preferred span of 20, the result
     * is 11 + 4 + 20 = 35.
     */
    float getPreferred( float offset ) {
        float rowSpan = 0;
        RowView row = layout.getRow(currentIndex);
        if (row != null) {
            int calibratedSpanSize = spanSizes == null ? 0
                    : spanSizes[currentIndex];
            int marginSpacing = 2 * layout.cellSpacing;
            rowSpan = calibratedSpanSize + marginSpacing
                    + row.getPreferredSpan(layout.getAxis());
        }
        return rowSpan;
    }

    float getMaximum( float offset ) {
        return getPreferred(offset);
    }

    /**
     * Padding and margin both equal the layout's cell spacing.
     */
    float getPadding() {
        return layout.cellSpacing;
    }

    float getMargin() {
        return layout.cellSpacing;
    }

    int getState() {
        return 0;
    }
}
