package obnotia.administration.renderers;

import java.awt.Rectangle;

/**
 * The Class CenteredRectangle.
 * 
 * @see java.awt.Rectangle
 */
class CenteredRectangle extends Rectangle {
	
  private final HtmlRenderContext owner;

	/**
	 * Instantiates a new centered rectangle.
	 * 
	 * @param owner the owner
	 * @param centerX the center x
	 * @param centerY the center y
	 * @param size the half size
	 */
	public CenteredRectangle(HtmlRenderContext owner, final int centerX, final int centerY, final int size) {
		super(centerX - size, centerY - size, 2 * size, 2 * size);
		this.owner = owner;
	}

}
