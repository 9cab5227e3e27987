/*
 * Lays out an HTML table as a vertical box of row views, with a TableBorderView kept as the last
 * child. Its rows are not built during construction: loadChildren marks the table dirty and posts
 * tasks to the event thread, one per row, and document updates are ignored until then. Before each
 * layout, updateGrid rebuilds the row list and the column count from COLSPAN and ROWSPAN. Column
 * widths come from calculateColumnRequirements and row heights from the SpanAllocator. The shared
 * tile routine then fits either set of spans into the space given, and paint draws the rows before
 * the cell borders.
 */
package obnotia.administration.renderers;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.SizeRequirements;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The table view (TABLE). It makes its rows (RowView) and cells (CellView),
 * lays the columns out with a RowLayout and the rows with a SpanAllocator,
 * builds its rows in steps on the event thread and has its TableBorderView
 * (its last child) draw the CSS borders of the cells.
 */
public class BoxLayoutView extends BoxView implements ViewFactory {

    /** The minimum, preferred and maximum width of each column. */
    SizeRequirements[] requirements = new SizeRequirements[0];
    /** The requirements of all the columns together. */
    SizeRequirements total = new SizeRequirements();
    /**
     * The offset and width of each column, filled on each horizontal layout and sized by
     * updateGrid.
     */
    int[] colOffsets = new int[0];
    int[] colSpans = new int[0];
    /** Whether explicit column widths are kept (RowLayout). */
    boolean trackSizes;
    /** Whether a cell spans rows. */
    boolean multiRowCells;
    /** Whether rows are still to be built. */
    public boolean dirty;
    /**
     * Cleared by any replace, so the next layout rebuilds the rows and columns.
     */
    boolean gridValid;
    /** The space around columns, and around rows. */
    int margin;
    /**
     * Set from CELLSPACING, and also used as the space between cells that a spanning cell covers.
     */
    int cellSpacing;
    /** The rows, in order. */
    Vector children = new Vector();

    RowLayout columns = new RowLayout(this);
    SpanAllocator rows = new SpanAllocator(this);
    AttributeSet attr;
    StyleSheet.BoxPainter painter;

    public BoxLayoutView(Element elem, boolean trackSizes) {
        super(elem, Y_AXIS);
        this.trackSizes = trackSizes;
    }

    int getRowCount() {
        return children.size();
    }

    RowView getRow(int row) {
        // An index outside the rows gives null rather than an exception.
        return row >= 0 && row < children.size() ? (RowView) children.elementAt(row) : null;
    }

    /** The height from the top of the first row to the bottom of the last. */
    int getMultiRowSpan(RowView first, RowView last) {
        // If the first row sits at 10 and the last at 50 with a height of 20, a cell spanning them
        // is 60 high.
        return getOffset(Y_AXIS, last.rowIndex) + getSpan(Y_AXIS, last.rowIndex) - getOffset(Y_AXIS, first.rowIndex);
    }

    /** Reads the cell's CSS anew before its width is measured. */
    void prepareView(View v) {
        // The cell's CSS padding and width may have changed, and it must be current before it is
        // measured.
        if (v instanceof CellView) {
            ((CellView) v).setPropertiesFromAttributes();
        }
    }

    /** The columns a cell spans (COLSPAN). */
    static int getColumnSpan(View v) {
        return spanOf(v, HTML.Attribute.COLSPAN);
    }

    /** The rows a cell spans (ROWSPAN). */
    static int getRowSpan(View v) {
        return spanOf(v, HTML.Attribute.ROWSPAN);
    }

    static int spanOf(View v, HTML.Attribute key) {
        Object value = v.getElement().getAttributes().getAttribute(key);
        try {
            // A missing, zero, negative or non-numeric span counts as 1, so every cell covers at
            // least one grid place.
            return value == null ? 1 : Math.max(1, Integer.parseInt(value.toString().trim()));
        } catch (NumberFormatException ex) {
            return 1;
        }
    }

    public View create(Element elem) {
        // The table makes its own row and cell views and passes every other element to the factory
        // of its parent.
        Object tag = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
        if (tag == HTML.Tag.TR) {
            return new RowView(elem);
        }
        if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
            return new CellView(elem);
        }
        View parent = getParent();
        return parent != null && parent.getViewFactory() != null ? parent.getViewFactory().create(elem) : null;
    }

    public ViewFactory getViewFactory() {
        return this;
    }

    protected void loadChildren(ViewFactory f) {
        // While dirty, updateChildren and forwardUpdate ignore document events, because the row
        // views they would touch do not exist yet.
        dirty = true;
        // Building the rows is deferred to the event thread, after the current layout call has
        // returned.
        SwingUtilities.invokeLater(new SetViewFactoryTask(this, f));
    }

    /** Makes the views of the rows and hands each to a task that inserts it before the border view. */
    void setViewFactory(ViewFactory f) {
        Element elem = getElement();
        int n = elem.getElementCount();
        // An empty table queues no tasks, so its dirty flag is cleared here.
        if (n == 0) {
            dirty = false;
        }
        for (int i = 0; i < n; i++) {
            // Each row gets its own task queued in order, so the table is built one row at a time
            // across event-thread turns.
            SwingUtilities.invokeLater(new ReplaceViewsTask(this, i, 0, new View[] {f.create(elem.getElement(i))}));
        }
    }

    public void setParent(View parent) {
        super.setParent(parent);
        if (parent != null) {
            setPropertiesFromAttributes();
            // the border view is there from the start, so the box does not load its rows itself
            if (!dirty && getViewCount() == 1 && getView(0) instanceof TableBorderView) {
                loadChildren(getViewFactory());
            }
        }
    }

    protected boolean updateChildren(DocumentEvent.ElementChange ec, DocumentEvent e, ViewFactory f) {
        // This table is passed as the factory instead of f, so that rows and cells are created by
        // create above.
        return !dirty && super.updateChildren(ec, e, this);
    }

    protected void forwardUpdate(DocumentEvent.ElementChange ec, DocumentEvent e, Shape a, ViewFactory f) {
        if (!dirty) {
            super.forwardUpdate(ec, e, a, this);
        }
    }

    public void replace(int offset, int length, View[] views) {
        super.replace(offset, length, views);
        // The grid is rebuilt at the next layout, and the preference change makes the parent lay
        // the table out again.
        gridValid = false;
        preferenceChanged(null, true, true);
    }

    /** A change in a cell may change the columns. */
    public void preferenceChanged(View child, boolean width, boolean height) {
        // Both axes are always reported, because one wider cell can change the widths of all the
        // rows.
        super.preferenceChanged(child, true, true);
    }

    public AttributeSet getAttributes() {
        // Read once on first use; setPropertiesFromAttributes replaces it when the table gets a
        // parent.
        if (attr == null) {
            attr = ((HTMLDocument) getDocument()).getStyleSheet().getViewAttributes(this);
        }
        return attr;
    }

    void setPropertiesFromAttributes() {
        StyleSheet sheet = ((HTMLDocument) getDocument()).getStyleSheet();
        attr = sheet.getViewAttributes(this);
        painter = sheet.getBoxPainter(attr);
        setInsets((short) painter.getInset(TOP, this), (short) painter.getInset(LEFT, this),
                (short) painter.getInset(BOTTOM, this), (short) painter.getInset(RIGHT, this));
        Object spacing = getElement().getAttributes().getAttribute(HTML.Attribute.CELLSPACING);
        // Without CELLSPACING the spacing is 2; CELLSPACING="5" gives 5, and a negative length
        // gives 0.
        cellSpacing = spacing == null ? 2 : Math.max(0, (int) CssUtils.parseLength(spacing.toString()));
        margin = cellSpacing;
    }

    /** Finds the rows and the grid places that cells spanning rows take. */
    void updateGrid() {
        if (gridValid) {
            return;
        }
        // The row list is rebuilt from the views, and rowIndex keeps each row's view index, which
        // getOffset and getChildAllocation use.
        children.removeAllElements();
        for (int i = 0; i < getViewCount(); i++) {
            if (getView(i) instanceof RowView) {
                RowView row = (RowView) getView(i);
                row.rowIndex = i;
                row.filled.clear();
                children.addElement(row);
            }
        }
        multiRowCells = false;
        int columnCount = 0;
        for (int r = 0; r < getRowCount(); r++) {
            RowView row = getRow(r);
            // The array holds the start column of each cell in this row, in the order of the row's
            // views.
            int[] start = row.cellColumns();
            for (int i = 0; i < start.length; i++) {
                View cell = row.getView(i);
                int colSpan = getColumnSpan(cell);
                int rowSpan = getRowSpan(cell);
                multiRowCells |= rowSpan > 1;
                // A cell at column 1 with COLSPAN 2 and ROWSPAN 3 in row 0 marks columns 1 and 2
                // as taken in rows 1 and 2, stopping at the last row.
                for (int k = r + 1; k < r + rowSpan && k < getRowCount(); k++) {
                    getRow(k).filled.set(start[i], start[i] + colSpan);
                }
                columnCount = Math.max(columnCount, start[i] + colSpan);
            }
        }
        // Fresh objects are made for every column, because the column count may have changed.
        requirements = new SizeRequirements[columnCount];
        for (int i = 0; i < columnCount; i++) {
            requirements[i] = new SizeRequirements();
        }
        colOffsets = new int[columnCount];
        colSpans = new int[columnCount];
        gridValid = true;
    }

    /** The width each column needs: the widest of its cells, those spanning columns shared out. */
    void calculateColumnRequirements(int axis) {
        // The maximum is unbounded, so columns may always grow.
        for (int i = 0; i < requirements.length; i++) {
            requirements[i].minimum = 0;
            requirements[i].preferred = 0;
            requirements[i].maximum = Integer.MAX_VALUE;
        }
        // Pass 1 sizes the columns from single-column cells and pass 2 from spanning cells. A
        // spanning cell therefore adds only what the columns it covers still lack.
        for (int pass = 1; pass <= 2; pass++) {
            for (int r = 0; r < getRowCount(); r++) {
                RowView row = getRow(r);
                int[] start = row.cellColumns();
                for (int i = 0; i < start.length; i++) {
                    View cell = row.getView(i);
                    int n = getColumnSpan(cell);
                    if ((n == 1) == (pass == 1)) {
                        // The spacing between the spanned columns is part of the cell. For
                        // example, a cell over 2 columns wanting 110 with spacing 2 needs 108 from
                        // the columns, and if they already prefer 40 and 50, each gains 9.
                        int min = (int) cell.getMinimumSpan(axis) - (n - 1) * cellSpacing;
                        int pref = (int) cell.getPreferredSpan(axis) - (n - 1) * cellSpacing;
                        int haveMin = 0;
                        int havePref = 0;
                        for (int j = start[i]; j < start[i] + n; j++) {
                            haveMin += requirements[j].minimum;
                            havePref += requirements[j].preferred;
                        }
                        for (int j = start[i]; j < start[i] + n; j++) {
                            requirements[j].minimum += Math.max(0, min - haveMin) / n;
                            requirements[j].preferred += Math.max(0, pref - havePref) / n;
                            // A column's preferred width never falls below its minimum.
                            requirements[j].preferred = Math.max(requirements[j].preferred, requirements[j].minimum);
                        }
                    }
                }
            }
        }
    }

    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        updateGrid();
        calculateColumnRequirements(axis);
        long min = 0;
        long pref = 0;
        for (int i = 0; i < requirements.length; i++) {
            min += requirements[i].minimum;
            pref += requirements[i].preferred;
        }
        // There is spacing on both sides of every column, so 3 columns with spacing 2 add 8.
        int spacing = (requirements.length + 1) * cellSpacing;
        r = new SizeRequirements((int) min + spacing, (int) pref + spacing, (int) pref + spacing, 0f);
        Object width = getAttributes().getAttribute(CSS.Attribute.WIDTH);
        // A fixed CSS width that is not a percentage becomes both the preferred and the maximum
        // width, less the insets, but never less than the minimum.
        if (width != null && !width.toString().trim().endsWith("%") && CssUtils.parseLength(width.toString()) > 0) {
            int w = (int) CssUtils.parseLength(width.toString()) - getLeftInset() - getRightInset();
            r.preferred = r.maximum = Math.max(r.minimum, w);
        }
        total = r;
        return r;
    }

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        updateGrid();
        for (int i = 0; i < getRowCount(); i++) {
            getRow(i).layoutChanged(axis);
        }
        columns.apply(colOffsets, colSpans, targetSpan);
        // The widths come from the column layout rather than from the children, so each row is
        // tiled with its cells on the column grid.
        tile(columns, targetSpan);
        super.layoutMinorAxis(targetSpan, axis, offsets, spans);
    }

    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        updateGrid();
        rows.calculateRequirements();
        long min = 0;
        long pref = 0;
        int spacing = 0;
        int last = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            rows.setIndex(i);
            // The gap before a row is the larger of the previous row's padding and this row's
            // margin, so adjacent space is not counted twice.
            spacing += Math.max(last, (int) rows.getMargin());
            min += rows.getMinimum(0);
            pref += rows.getPreferred(0);
            last = (int) rows.getPadding();
        }
        spacing += last;
        return new SizeRequirements((int) min + spacing, (int) pref + spacing, (int) pref + spacing, 0f);
    }

    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        updateGrid();
        // The allocator writes the row offsets and heights straight into the box's own arrays.
        rows.setSpanArrays(offsets, spans);
        tile(rows, targetSpan);
        // a cell spanning rows takes the heights just laid out
        for (int i = 0; i < getRowCount(); i++) {
            // Only rows holding a cell that spans rows are laid out again, now that the heights of
            // the rows below are known.
            if (getRow(i).multiRowCells) {
                getRow(i).layoutChanged(Y_AXIS);
            }
        }
    }

    /**
     * Lays the spans out in the target: each at its preferred span, then the
     * difference shared out, first among the spans in state 0, then among all.
     */
    static void tile(SpanAccessor it, int targetSpan) {
        int n = it.getCount();
        long preferred = 0;
        int spacing = 0;
        int last = 0;
        long[] gain = new long[2];
        long[] loss = new long[2];
        for (int i = 0; i < n; i++) {
            it.setIndex(i);
            // In the first loop the offset holds only the gap before this span; the second loop
            // adds the running position to it.
            it.setOffset(Math.max(last, (int) it.getMargin()));
            spacing += it.getOffset();
            int pref = (int) it.getPreferred(targetSpan);
            it.setSpan(pref);
            preferred += pref;
            // Any state above 1 is treated as 1, so there are only two groups: state 0 and all the
            // rest.
            int state = Math.min(1, it.getState());
            gain[state] += (long) it.getMaximum(targetSpan) - pref;
            loss[state] += pref - (long) it.getMinimum(targetSpan);
            last = (int) it.getPadding();
        }
        spacing += last;
        // After this, index 1 holds the room of all the spans, so level 1 means that every span
        // together can absorb the difference.
        gain[1] += gain[0];
        loss[1] += loss[0];
        boolean grow = targetSpan - spacing > preferred;
        long wanted = Math.abs(targetSpan - spacing - preferred);
        long[] room = grow ? gain : loss;
        // Level 0 means the state-0 spans suffice and level 1 means all the spans together
        // suffice. Level 2 means neither is enough, and then every span goes to its maximum or
        // minimum.
        int level = room[0] >= wanted ? 0 : room[1] >= wanted ? 1 : 2;
        float factor = 0f;
        if (level < 2 && wanted != 0) {
            long before = level > 0 ? room[0] : 0;
            // For example, with wanted 30, room[0]=20 and room[1]=80, the level is 1 and the
            // factor is (30-20)/(80-20) = 1/6. The state-0 spans go to their limits and each
            // state-1 span moves by floor(available/6).
            factor = (wanted - before) / (float) (room[level] - before);
        }
        int offset = 0;
        for (int i = 0; i < n; i++) {
            it.setIndex(i);
            // The offsets become absolute: each span starts after the previous span's end plus its
            // own gap.
            it.setOffset(it.getOffset() + offset);
            int state = Math.min(1, it.getState());
            if (state < level) {
                it.setSpan(grow ? (int) it.getMaximum(targetSpan) : (int) Math.ceil(it.getMinimum(targetSpan)));
            } else if (state == level) {
                int available = grow ? (int) it.getMaximum(targetSpan) - it.getSpan()
                        : it.getSpan() - (int) it.getMinimum(targetSpan);
                int adjust = (int) Math.floor(factor * available);
                it.setSpan(it.getSpan() + (grow ? adjust : -adjust));
            }
            offset = it.getOffset() + it.getSpan();
        }
    }

    /** Paints the box, every row (a cell may hang from a row above), then the borders of the cells. */
    public void paint(Graphics g, Shape allocation) {
        Rectangle a = allocation.getBounds();
        // The box is sized to the painted area, so the child allocations used below match it.
        setSize(a.width, a.height);
        painter.paint(g, a.x, a.y, a.width, a.height, this);
        TableBorderView border = null;
        for (int i = 0; i < getViewCount(); i++) {
            if (getView(i) instanceof TableBorderView) {
                border = (TableBorderView) getView(i);
            } else {
                // The border view is skipped here, so it is painted over the rows.
                getView(i).paint(g, getChildAllocation(i, a));
            }
        }
        if (border == null) {
            return;
        }
        border.paint(g, a);
        for (int r = 0; r < getRowCount(); r++) {
            RowView row = getRow(r);
            Shape rowAllocation = getChildAllocation(row.rowIndex, a);
            for (int i = 0; i < row.getViewCount(); i++) {
                // Each cell's border is drawn in the space the cell was given within its row.
                border.paintCellBorders(row.getView(i), row.getChildAllocation(i, rowAllocation).getBounds(), g);
            }
        }
    }
}
