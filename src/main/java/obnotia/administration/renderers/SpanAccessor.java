/*
 * Per-index access to the entries a layout pass reads and writes: callers choose an entry with
 * setIndex, then use the offset, span, size-limit, state, margin and padding methods on that
 * entry.
 */
package obnotia.administration.renderers;

abstract class SpanAccessor {
    public static final int DEFAULT_STATE = 1;

    abstract void setOffset(int offset);

    abstract int getOffset();

    abstract void setSpan(int span);

    abstract int getSpan();

    abstract int getCount();

    abstract void setIndex(int index);

    abstract float getMinimum(float total);

    abstract float getPreferred(float total);

    abstract float getMaximum(float total);

    abstract int getState();

    abstract float getMargin();

    abstract float getPadding();
}
