package obnotia.administration.renderers;

import java.util.BitSet;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A table row (TR) of a BoxLayoutView: its cells take the columns the
 * table lays out, and a cell spanning rows takes the height of those rows.
 */
public class RowView extends ContentView {

    /** The columns taken by cells of rows above. */
    BitSet filled = new BitSet();
    /** The index of this row among the table's child views. */
    int rowIndex;
    /** Whether a cell of this row spans rows. */
    boolean multiRowCells;

    public RowView(Element elem) {
        super(elem, X_AXIS);
    }

    Runnable factoryTask(ViewFactory f) {
        return new BodyViewFactoryTask(this, f);
    }

    Runnable replaceTask(int index, View[] views) {
        return new BodyViewReplaceTask(this, index, 0, views);
    }

    BoxLayoutView getTable() {
        return (BoxLayoutView) getParent();
    }

    boolean hasCellAt(int col) {
        return filled.get(col);
    }

    /** The column each cell starts in: the next one not taken, after the cell before. */
    int[] cellColumns() {
        int[] start = new int[getViewCount()];
        int col = 0;
        for (int i = 0; i < start.length; i++) {
            while (hasCellAt(col)) {
                col++;
            }
            start[i] = col;
            col += BoxLayoutView.getColumnSpan(getView(i));
        }
        return start;
    }

    public void replace(int offset, int length, View[] views) {
        super.replace(offset, length, views);
        if (getParent() instanceof BoxLayoutView) {
            getTable().gridValid = false;
        }
    }

    public void layoutChanged(int axis) {
        super.layoutChanged(axis);
    }

    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        SizeRequirements total = getTable().total;
        return new SizeRequirements(total.minimum, total.preferred, total.maximum, 0f);
    }

    public float getMinimumSpan(int axis) {
        return axis == X_AXIS ? getTable().total.minimum + getLeftInset() + getRightInset() : super.getMinimumSpan(axis);
    }

    public float getPreferredSpan(int axis) {
        return axis == X_AXIS ? getTable().total.preferred + getLeftInset() + getRightInset() : super.getPreferredSpan(axis);
    }

    public float getMaximumSpan(int axis) {
        return axis == X_AXIS ? Integer.MAX_VALUE : super.getMaximumSpan(axis);
    }

    /** The height of the row: that of its cells spanning one row. */
    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        int min = 0;
        int pref = 0;
        int max = 0;
        multiRowCells = false;
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            max = Math.max((int) v.getMaximumSpan(axis), max);
            if (BoxLayoutView.getRowSpan(v) > 1) {
                multiRowCells = true;
            } else {
                min = Math.max((int) v.getMinimumSpan(axis), min);
                pref = Math.max((int) v.getPreferredSpan(axis), pref);
            }
        }
        return new SizeRequirements(min, pref, max, 0.5f);
    }

    /** Gives each cell the columns it spans. */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        BoxLayoutView table = getTable();
        int[] start = cellColumns();
        for (int i = 0; i < start.length && start[i] < table.colSpans.length; i++) {
            offsets[i] = table.colOffsets[start[i]];
            spans[i] = table.colSpans[start[i]];
            int n = BoxLayoutView.getColumnSpan(getView(i));
            for (int j = 1; j < n && start[i] + j < table.colSpans.length; j++) {
                spans[i] += table.colSpans[start[i] + j] + table.cellSpacing;
            }
        }
    }

    /** A cell spanning rows takes the height from this row to the last it spans. */
    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMinorAxis(targetSpan, axis, offsets, spans);
        BoxLayoutView table = getTable();
        for (int i = 0; i < getViewCount(); i++) {
            int n = BoxLayoutView.getRowSpan(getView(i));
            if (n > 1) {
                RowView last = table.getRow(Math.min(table.children.indexOf(this) + n, table.getRowCount()) - 1);
                spans[i] = table.getMultiRowSpan(this, last);
            }
        }
    }
}
