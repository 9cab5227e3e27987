package obnotia.administration.renderers;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * The Class EmptyView.
 */
public class EmptyView extends View {

  /**
   * Instantiates a new empty view.
   *
   * @param element the element
   */
  public EmptyView(final Element element) {
    super(element);
  }

  /**
   * Gets the preferred span.
   *
   * @param axis the axis
   * @return the preferred span
   */
  public float getPreferredSpan(final int axis) {
    return 0;
  }

  /* (non-Javadoc)
   * @see javax.swing.text.View#modelToView(int, java.awt.Shape, javax.swing.text.Position.Bias)
   */
  public Shape modelToView(final int pos, final Shape a, final Position.Bias b) throws BadLocationException {
    return new java.awt.Rectangle(0, 0, 0, 0);
  }

  /* (non-Javadoc)
   * @see javax.swing.text.View#paint(java.awt.Graphics, java.awt.Shape)
   */
  public void paint(final Graphics graphics, final Shape shape) {
    return;
  }

  /* (non-Javadoc)
   * @see javax.swing.text.View#viewToModel(float, float, java.awt.Shape, javax.swing.text.Position.Bias[])
   */
  public int viewToModel(final float x, final float y, final Shape a, final Position.Bias[] bias) {
    return 0;
  }

}
