/*
 * Walks a closed polygon whose vertices are fractions of the shape's bounds: one MOVETO, a LINETO
 * for each further point, then a CLOSE. Each point is mapped through the transform when one is
 * given.
 */
package obnotia.administration.renderers;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * The outline of a RoundRectShape: the closed polygon through its points,
 * each given as a fraction (x value, y value) of the shape's bounds.
 */
class RoundRectPathIterator implements PathIterator {

    private final RoundRectShape shape;
    private final AffineTransform transform;
    private int index;

    RoundRectPathIterator(RoundRectShape shape, AffineTransform transform) {
        this.shape = shape;
        this.transform = transform;
    }

    /**
     * Surplus entries in the longer of the two arrays are ignored.
     */
    private int count() {
        return Math.min(shape.getXValues().length, shape.getYValues().length);
    }

    public int getWindingRule() {
        return WIND_NON_ZERO;
    }

    /**
     * Segments run from index 0 to count, and the last one is CLOSE, so a shape with no points
     * yields a single CLOSE.
     */
    public boolean isDone() {
        return index > count();
    }

    public void next() {
        index++;
    }

    /**
     * Only two coordinates are copied, which is all any segment here uses.
     */
    public int currentSegment(float[] coords) {
        double[] d = new double[2];
        int type = currentSegment(d);
        coords[0] = (float) d[0];
        coords[1] = (float) d[1];
        return type;
    }

    public int currentSegment(double[] coords) {
        if (index == count()) {
            return SEG_CLOSE;
        }
        // For example, x 10, width 200 and fraction 0.25 give 10 + 0.25 * 200 = 60.
        coords[0] = shape.getX() + shape.getXValues()[index] * shape.getWidth();
        coords[1] = shape.getY() + shape.getYValues()[index] * shape.getHeight();
        if (transform != null) {
            transform.transform(coords, 0, coords, 0, 1);
        }
        return index == 0 ? SEG_MOVETO : SEG_LINETO;
    }
}
