package obnotia.administration.renderers;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;

/**
 * The Class RoundRectShape.
 * 
 * @see java.awt.geom.RoundRectangle2D.Float
 */
public class RoundRectShape extends RoundRectangle2D.Float {
	
	/** The x values. */
	double[] xValues;
	
	/** The y values. */
	double[] yValues;

	/**
	 * Instantiates a new round rect shape.
	 * 
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 * @param xPoints the x values
	 * @param yPoints the y values
	 */
	public RoundRectShape(final float x, final float y, final float width, final float height, double[] xPoints, double[] yPoints) {
		setRoundRect(x, y, width, height, 0F, 0F);
		xValues = xPoints;
		yValues = yPoints;
	}

	/**
	 * Gets the x values.
	 * 
	 * @return the x values
	 */
	public double[] getXValues() {
		return xValues;
	}

	/**
	 * Gets the y values.
	 * 
	 * @return the y values
	 */
	public double[] getYValues() {
		return yValues;
	}

	/* (non-Javadoc)
	 * @see java.awt.geom.RoundRectangle2D#getPathIterator(java.awt.geom.AffineTransform)
	 */
	public PathIterator getPathIterator(final AffineTransform affinetransform) {
		return new RoundRectPathIterator(this, affinetransform);
	}

}
