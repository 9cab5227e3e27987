/*
 * A vertical BlockView that draws list markers itself. Each paint first fetches the stylesheet's
 * ListPainter for the current attributes. Then, for every child, paintChild picks the marker's x
 * from the TYPE, element name and DIR attributes and its y from findItemY before the child itself
 * is painted. Markers for UL lists are drawn with anti-aliasing switched on, and the hint is reset
 * to default afterwards.
 */
package obnotia.administration.renderers;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class ListItemView extends BlockView
{
	public ListItemView(final Element element) {
		super(element, View.Y_AXIS);
	}

	/**
	 * The view is centred on both axes; any other axis value throws, with the axis appended to the
	 * message.
	 */
	public float getAlignment(final int axis) {
		switch (axis) {
		case View.X_AXIS:
			return 0.5f;
		case View.Y_AXIS:
			return 0.5f;
		default:
			throw new IllegalArgumentException(decodeString("") + axis);
		}
	}

	public void paint(final Graphics graphics, final Shape shape) {
		// The painter is refreshed before the parent paints, so the paintChild calls made during
		// super.paint use the current style.
		this.setPropertiesFromAttributes();
		super.paint(graphics, shape);
	}

	protected void paintChild(final Graphics graphics, final Rectangle rectangle, final int index) {
		// The marker kind comes from TYPE; when TYPE is missing or equals the decoded value, the
		// element's tag name is used, and it is compared by identity to HTML.Tag.UL.
		Object attribute = this.getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
		if (attribute == null || attribute.equals(decodeString(""))) {
			attribute = this.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
		}
		if (attribute == HTML.Tag.UL) {
			((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (this.getElement().getAttributes().getAttribute(HTML.Attribute.DIR) != null) {
				// When DIR matches the decoded value, ignoring case, the marker is drawn at the
				// right edge (x + width); any other DIR value uses the left edge.
				if (this.getElement().getAttributes().getAttribute(HTML.Attribute.DIR).toString().equalsIgnoreCase(decodeString(""))) {
					this.listPainter.paint(graphics, rectangle.x + rectangle.width, this.findItemY(index, rectangle), rectangle.width, rectangle.height, this, index);
				}
				else {
					this.listPainter.paint(graphics, rectangle.x, this.findItemY(index, rectangle), rectangle.width, rectangle.height, this, index);
				}
			}
			else {
				this.listPainter.paint(graphics, rectangle.x, this.findItemY(index, rectangle), rectangle.width, rectangle.height, this, index);
			}
			((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		}
		else if ((attribute = this.getElement().getAttributes().getAttribute(HTML.Attribute.DIR)) != null) {
			if (this.getElement().getAttributes().getAttribute(HTML.Attribute.DIR).toString().equalsIgnoreCase(decodeString(""))) {
				this.listPainter.paint(graphics, rectangle.x + rectangle.width, this.findItemY(index, rectangle), rectangle.width, rectangle.height, this, index);
				super.paintChild(graphics, rectangle, index);
				return;
			}
			this.listPainter.paint(graphics, rectangle.x, this.findItemY(index, rectangle), rectangle.width, rectangle.height, this, index);
		}
		else {
			this.listPainter.paint(graphics, rectangle.x, this.findItemY(index, rectangle), rectangle.width, rectangle.height, this, index);
		}
		super.paintChild(graphics, rectangle, index);
	}

	/**
	 * Starts from the top of the child's rectangle. When the item's first child is a ContainerView
	 * with content, the marker is centred on that child's first line, using the ascent of a
	 * 12-point font and capped at the rectangle's bottom. For example, a line at y 100 and height
	 * 30 with ascent 12 gives 100 + 15 - 6 = 109. Lines no taller than the ascent use their top.
	 */
	int findItemY(final int index, final Rectangle rectangle) {
		int y = rectangle.y;
		final View item = this.getView(index);
		int ascent = 0;
		final Font font = new Font(decodeString(""), Font.PLAIN, 12);
		if (font != null) {
			ascent = Toolkit.getDefaultToolkit().getFontMetrics(font).getAscent();
		}
		if (item.getViewCount() > 0 && item.getView(0) instanceof ContainerView) {
			((ContainerView)item.getView(0)).prepareLayout();
			final View firstChild = item.getView(0);
			final Rectangle childAllocation = (Rectangle)item.getChildAllocation(0, rectangle);
			if (firstChild.getViewCount() <= 0) {
				return y;
			}
			firstChild.getView(0);
			final Rectangle firstAllocation = (Rectangle)firstChild.getChildAllocation(0, childAllocation);
			firstChild.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
			if (firstAllocation.height > ascent) {
				y = Math.min(firstAllocation.y + firstAllocation.height / 2 - ascent / 2, rectangle.y + rectangle.height);
			}
			else {
				y = firstAllocation.y;
			}
		}
		return y;
	}

	/**
	 * Stores the stylesheet's painter for this view's attributes, which paintChild uses for every
	 * marker.
	 */
	protected void setPropertiesFromAttributes() {
		super.setPropertiesFromAttributes();
		this.listPainter = this.getStyleSheet().getListPainter(this.getAttributes());
	}

	/**
	 * Decodes an obfuscated string constant with a repeating five-value XOR key.
	 */
	private static String decodeString(final String s) {
		// Each character is XORed with the key at its index mod 5, so index 6 takes 5.
		final char[] charArray = s.toCharArray();
		int i = 0;
		while (i < charArray.length) {
			final int key;
			switch (i % 5) {
				case 0: key = 33; break;
				case 1: key = 5; break;
				case 2: key = 100; break;
				case 3: key = 31; break;
				default: key = 19; break;
			}
			charArray[i] = (char)(charArray[i] ^ key);
			i++;
		}
		return new String(charArray);
	}

	private StyleSheet.ListPainter listPainter;
}
