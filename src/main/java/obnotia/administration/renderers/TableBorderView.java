/*
 * A Swing text view attached to a table's box view that, while painting, walks the box's TR rows
 * and their TD or TH cells, records each cell's rectangle in two hashtables (one keyed by child
 * view, one by element) and fills selected cells with a translucent highlight. Nearly every step
 * is gated on GlobalView.flowFlag being 0. When the flag changes during a loop, that loop exits
 * early. Border colour, style and width are looked up from CSS attributes through getter chains
 * that fall back from side-specific keys to shared BORDER keys, and the final parsing is done by
 * getColorAttribute, getBorderStyleValue and getBorderWidthValue. paintCellBorders draws either
 * one Swing Border around a cell or separate lines per side, shifted up by the yOffset that paint
 * accumulates. Span, alignment and inset queries return zero, while model-to-view and
 * view-to-model mapping is handed to the wrapped box view.
 */
package obnotia.administration.renderers;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Has no size of its own: every span and alignment query returns zero, so the geometry it works
 * with comes from boxView and from the shape passed to paint.
 */
public class TableBorderView extends View
{

	/**
	 * Wrapped table box whose child views are taken as rows and grandchildren as cells; the
	 * constructor casts the supplied view, so passing anything other than a BoxView throws
	 * ClassCastException.
	 */
	BoxView boxView;
	/**
	 * Fill for selected cells, built once in the constructor from the system text highlight with
	 * alpha 125 of 255, so roughly half of the cell content shows through.
	 */
	Color highlightColor;
	/**
	 * Y of the first row, refreshed only on paints where the row count has not changed; it is the
	 * baseline used to measure how far the rows moved once the count does change.
	 */
	int rowTop = 0;
	/**
	 * Row count last accepted by paint, or -1 before the first paint; it holds a count of box
	 * children, not a row index.
	 */
	int startRow = -1;
	/**
	 * Row count seen on the current paint; it differs from startRow only when rows were added or
	 * removed since startRow was last synced.
	 */
	int endRow = -1;
	/**
	 * Accumulated vertical shift subtracted from stored cell bounds, highlight rectangles and
	 * every border line, so it must stay in step between paint and paintCellBorders.
	 */
	int yOffset = 0;
	int cellSpacing = 0;
	boolean enabled = true;
	boolean borderCollapse;
	/**
	 * Single-element dash array: BasicStroke repeats it, so lines are 2 units on and 2 units off.
	 */
	static float dashPattern[] = { 2 };
	/**
	 * One-pixel stroke using the 2-on/2-off pattern, butt caps and miter joins, starting at phase
	 * 0.
	 */
	static BasicStroke dashedStroke = new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0F, dashPattern, 0.0F);
	boolean painting = false;
	/**
	 * Reused on every paint instead of allocating a new rectangle; paint overwrites its fields and
	 * later shifts its y through the tableArea alias.
	 */
	Rectangle allocation = new Rectangle(0,0,0,0);
	/**
	 * Table border size parsed in paint and read by paintCellBorders, so paint must run first; a
	 * failed parse leaves the previous value in place.
	 */
	int borderSize = 0;
	
	/**
	 * Cell view to a cloned rectangle, cleared at the start of each paint, so entries describe
	 * only the latest paint with y already shifted by yOffset.
	 */
	Hashtable viewBounds = new Hashtable();
	/**
	 * Same rectangles as viewBounds but keyed by the cell's element, so lookups by document
	 * element do not need the view.
	 */
	Hashtable elementBounds = new Hashtable();
	
	/**
	 * Caller supplies the table element, its box view and the collapse flag; the box view must be
	 * a BoxView or the cast below fails.
	 */
	public TableBorderView(Element element, View view, boolean borderCollapse)
	{
		super(element);
		boxView = (BoxView)view;
		// Copies the RGB of the system highlight and leaves out its alpha, so the alpha set below
		// is applied to an opaque source colour.
		int red = SystemColor.textHighlight.getRed();
		int green = SystemColor.textHighlight.getGreen();
		int blue = SystemColor.textHighlight.getBlue();
		highlightColor = new Color(red, green, blue, 125);
		this.borderCollapse = borderCollapse;
	}

	/**
	 * Returned to StyleSheet box painters as the view argument when insets are queried.
	 */
	public View getBoxView()
	{
		return boxView;
	}

	/**
	 * Records the current cell rectangles and paints selection highlights; everything after the
	 * null guards runs inside a catch-all that prints any failure, so a bad attribute stops the
	 * rest of the walk without propagating.
	 */
	public void paint(Graphics g, Shape shape)
	{
		try
		{
			// Nothing can be positioned without an allocation, so the paint is skipped.
			if( shape == null )
				return;
			if( g == null )
				return;
			// The element must be an AbstractElement; any other kind throws and lands in the outer
			// handler.
			AbstractDocument.AbstractElement tableElement = (AbstractDocument.AbstractElement)getElement();
			tableElement.getAttribute(HTML.Attribute.BORDER);
			// Border size text, looked up under a key produced by decode; it is parsed further
			// down.
			Object borderValue = tableElement.getAttribute(decode(""));
			// Both maps are emptied before the walk so removed cells do not keep stale rectangles.
			viewBounds.clear();
			elementBounds.clear();
			// Works on a clone so the caller's shape is never altered by the copies below.
			Rectangle bounds = (Rectangle)((Rectangle)shape).clone();
			allocation.x = bounds.x;
			allocation.y = bounds.y;
			allocation.width = bounds.width;
			// Height comes from the box view rather than from the shape, so rows are laid out
			// against the box's own height.
			allocation.height = boxView.getHeight();
			// tableArea is the allocation field itself, not a copy; the y shift at the end of
			// paint is stored on the field.
			Rectangle tableArea = allocation;
			try
			{
				if( borderValue != null )
				{
					// Integer.parseInt turns text such as "2" into 2; a non-numeric value or a
					// non-String attribute throws and is swallowed, leaving borderSize at its
					// previous value.
					borderSize = Integer.parseInt((String)borderValue);
					if( borderSize > 0 )
						((BrowserDocument)getDocument()).selectedElements.size();
				}
			}
			catch( Exception exception ) { }
			// With the flag set, no bounds are recorded and both maps stay empty after this paint.
			if(GlobalView.flowFlag==0)
			{
				// The highlight and stroke work below needs Graphics2D; other graphics objects
				// only get the maps cleared.
				if( g instanceof Graphics2D )
				{
					((Graphics2D)g).getStroke();
					// Table margins in pixels; they stay 0 unless defined directly on the box
					// attributes.
					double marginTop = 0.0D;
					double marginLeft = 0.0D;
					double d2 = 0.0D;
					double d3 = 0.0D;
					try
					{
						AttributeSet boxAttributes = boxView.getAttributes();
						// isDefined checks only the local set, so a margin inherited from a parent
						// is ignored; the cast truncates, so a parsed 10.7 becomes 10, and any
						// parse error keeps 0.
						if( boxAttributes.getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_TOP) != null && boxAttributes.isDefined(javax.swing.text.html.CSS.Attribute.MARGIN_TOP) )
							marginTop = (int)CssUtils.parseLength(boxView.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_TOP).toString());
					}
					catch( Throwable throwable ) { }
					try
					{
						((HTMLDocument)getElement().getDocument()).getStyleSheet().getBoxPainter(tableElement.getAttributes()).getInset(BOTTOM, getBoxView());
					}
					catch( Throwable throwable1 ) { }
					try
					{
						AttributeSet boxAttributes = boxView.getAttributes();
						// Same rule as the top margin: local definition only, truncated to int,
						// errors leave 0.
						if( boxAttributes.getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT) != null && boxAttributes.isDefined(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT) )
							marginLeft = (int)CssUtils.parseLength(boxView.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT).toString());
					}
					catch( Throwable throwable2 ) { }
					try
					{
						((HTMLDocument)getElement().getDocument()).getStyleSheet().getBoxPainter(tableElement.getAttributes()).getInset(RIGHT, getBoxView());
					}
					catch( Throwable throwable3 ) { }
					// First paint: startRow becomes the current count, so startRow equals endRow
					// and rows are treated as unchanged.
					if( startRow == -1 )
						startRow = boxView.getViewCount();
					endRow = boxView.getViewCount();
					if( startRow == endRow )
						startRow = endRow;
					// Example: 3 rows on the last synced paint and 4 now gives startRow 3 and
					// endRow 4, so this paint measures how far the rows moved.
					boolean rowCountChanged = startRow != endRow;
					for(int i = 0; i < boxView.getViewCount(); i++)
					{
						View row = boxView.getView(i);
						AbstractDocument.AbstractElement rowElement = (AbstractDocument.AbstractElement)row.getElement();
						// The flag is rechecked for every row, so a change mid-walk returns at
						// once without applying the final y shift.
						if (GlobalView.flowFlag!=0) return;
						// Calls equals on the name attribute, so a child without one throws and
						// ends the walk through the outer handler.
						if( rowElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR) )
						{
							Shape rowAllocation = boxView.getChildAllocation(i, tableArea);
							// Relies on BoxView returning a Rectangle; the same object is passed
							// as the parent allocation for the row's cells.
							Rectangle rowBounds = (Rectangle)rowAllocation;
							// when the row count changed since the last paint, shift by the first row's movement
							if( rowCountChanged && i == 0 )
							{
								// Example: rowTop 100, first row now at y 120 and yOffset 0 give
								// yOffset 20; startRow is then synced, so the next paint with the
								// same count counts as unchanged again.
								yOffset = yOffset + rowBounds.y - rowTop;
								startRow = endRow;
							}
							// Only unchanged paints refresh the baseline, so a shift is measured
							// against the last stable position of the first row.
							if( i == 0 && !rowCountChanged )
								rowTop = rowBounds.y;
							// Children of a row that are neither TD nor TH are passed over and get
							// no entry in either map.
							for(int j = 0; j < row.getViewCount(); j++)
							{
								View cell = row.getView(j);
								AbstractDocument.AbstractElement cellElement = (AbstractDocument.AbstractElement)cell.getElement();
								// TD is checked first and TH only if that fails; either one makes
								// the child a cell.
								int isCell = cellElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TD) ? 1 : 0;
								if( isCell == 0 )
									isCell = cellElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TH) ? 1 : 0;
								if( isCell != 0 )
								{
									// Cell rectangle inside the row; the margins are taken off so
									// the stored bounds line up with the table's unmargined
									// origin, e.g. marginLeft 5 moves x from 50 to 45.
									Rectangle cellBounds = (Rectangle)row.getChildAllocation(j, rowAllocation);
									cellBounds.x -= (int)marginLeft;
									cellBounds.y -= (int)marginTop;
									// Default colour; a side with a positive width replaces it
									// with that side's colour.
									g.setColor(Color.lightGray);
									// Width is resolved from the element's CSS through CssUtils,
									// which takes precedence over the attribute set argument.
									int bottomWidth = getBottomBorderWidth(cellElement.getAttributes(), cell.getElement());
									if( bottomWidth > 0 )
									{
										Stroke savedStroke = ((Graphics2D)g).getStroke();
										g.setColor(getBottomBorderColor(cell.getAttributes()));
										((Graphics2D)g).setStroke(new BasicStroke(bottomWidth));
										((Graphics2D)g).setStroke(savedStroke);
									}
									int topWidth = getTopBorderWidth(cell.getAttributes(), cell.getElement());
									if( topWidth > 0 )
									{
										Stroke savedStroke = ((Graphics2D)g).getStroke();
										g.setColor(getTopBorderColor(cell.getAttributes()));
										((Graphics2D)g).setStroke(new BasicStroke(topWidth));
										((Graphics2D)g).setStroke(savedStroke);
									}
									int rightWidth = getRightBorderWidth(cell.getAttributes(), cell.getElement());
									if( rightWidth > 0 )
									{
										Stroke savedStroke = ((Graphics2D)g).getStroke();
										g.setColor(getRightBorderColor(cell.getAttributes()));
										((Graphics2D)g).setStroke(new BasicStroke(rightWidth));
										((Graphics2D)g).setStroke(savedStroke);
									}
									int leftWidth = getLeftBorderWidth(cell.getAttributes(), cell.getElement());
									if( leftWidth > 0 )
									{
										Stroke savedStroke = ((Graphics2D)g).getStroke();
										g.setColor(getLeftBorderColor(cell.getAttributes()));
										((Graphics2D)g).setStroke(new BasicStroke(leftWidth));
										((Graphics2D)g).setStroke(savedStroke);
									}
									// Membership in the document's selectedElements decides the
									// highlight; the test is by element, so a cell is matched
									// however its view was created.
									if( ((BrowserDocument)getDocument()).selectedElements.contains(cellElement) )
									{
										g.setColor(highlightColor);
										// Paint mode makes the translucent fill blend normally
										// instead of XOR-ing with the content underneath.
										g.setPaintMode();
										// the highlight was set but never painted over the selected cell
										g.fillRect(cellBounds.x, cellBounds.y - yOffset, cellBounds.width, cellBounds.height);
									}
									// The stored rectangle carries the same y shift that the
									// highlight used.
									cellBounds.y -= yOffset;
									// Clones keep the two map entries independent of each other
									// and of the rectangle the row handed back.
									viewBounds.put(cell, cellBounds.clone());
									elementBounds.put(cellElement, cellBounds.clone());
								}
							}
						}
					}
				}
				// Shifts the shared allocation up by the accumulated offset; this runs even when g
				// is not a Graphics2D.
				tableArea.y -= yOffset;
			}
		}
		catch( Throwable throwable4 )
		{
			// Prints any failure instead of propagating it, so one broken cell never breaks
			// painting of the surrounding document.
			throwable4.printStackTrace();
		}
	}

	/**
	 * Walks the TR children of the given view and passes each cell with its allocation to
	 * paintChildViews; any failure is swallowed without a trace.
	 */
	void paintNestedRows(View view, Shape shape, Graphics g)
	{
		try
		{
			for(int i = 0; i < view.getViewCount(); i++)
			{
				View row = view.getView(i);
				AbstractDocument.AbstractElement rowElement = (AbstractDocument.AbstractElement)row.getElement();
				Shape rowAllocation = view.getChildAllocation(i, shape);
				// Allocation is computed first, then the flag check can stop the walk before any
				// painting.
				if(GlobalView.flowFlag!=0)
					return;
				// Only TR children are descended into; other children of the view are skipped.
				if( rowElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR) )
					for(int j = 0; j < row.getViewCount(); j++)
					{
						paintChildViews(row.getView(j), g, row.getChildAllocation(j, rowAllocation));
					}

			}

		}
		catch( Throwable _ex ) { }
	}

	/**
	 * Paints the children of one cell that pass the version and class-name tests: the CSS box
	 * background and border first, then the child itself, so content lands on top.
	 */
	void paintChildViews(View view, Graphics g, Shape shape)
	{
		for(int i = 0; i < view.getViewCount(); i++)
		{
			View child = view.getView(i);
			// The cast needs the parent to return Rectangle allocations.
			Rectangle rectangle = (Rectangle)view.getChildAllocation(i, shape);
			if(GlobalView.flowFlag!=0)
				break;
			// Both the version prefix and the class name are compared with values from decode;
			// children that fail either test are left unpainted here.
			if( CssUtils.getVersionString().startsWith(decode("")) )
			{
				if( child.getClass().getName().equals(decode("")) )
				{
					((HTMLDocument)getDocument()).getStyleSheet().getBoxPainter(child.getAttributes()).paint(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height, this);
					child.paint(g, rectangle);
				}
			}
		}

	}

	/**
	 * Draws the borders of one cell view; the rectangle argument is mutated in place, and
	 * borderSize must already have been set by paint.
	 */
	public void paintCellBorders(View view, Rectangle rectanglein, Graphics g)
	{
		int tableBorder = borderSize;
		String borderStyle = "";
		if(GlobalView.flowFlag==0)
		{
			if(boxView.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_STYLE) != null)
				boxView.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_STYLE).toString();
			borderStyle = decode("");
		}
		Border border = null;
		// An alias, not a copy: every width and height change below is visible to the caller.
		Rectangle rectangle = rectanglein;
		// Starts from the box's laid-out width; the view must be a BoxView or the cast throws.
		rectangle.width = ((BoxView)view).getWidth();
		Object attributeValue = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_LEFT);
		if(GlobalView.flowFlag==0)
		{
			if( attributeValue != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.PADDING_LEFT) )
			{
				int paddingLeft = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_LEFT).toString());
				// Padding widens the rectangle by padding plus one, e.g. width 100 with left
				// padding 4 becomes 105.
				rectangle.width += paddingLeft + 1;
			}
			// Each block loads the next property into attributeValue, so the blocks must stay in
			// this order for each check to test the right property.
			attributeValue = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_RIGHT);
		}
		if(GlobalView.flowFlag==0)
		{
			if( attributeValue != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.PADDING_RIGHT) )
			{
				int paddingRight = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_RIGHT).toString());
				rectangle.width += paddingRight + 1;
			}
			attributeValue = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_TOP);
		}
		if(GlobalView.flowFlag==0)
		{
			if( attributeValue != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.PADDING_TOP) )
			{
				int paddingTop = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_TOP).toString());
			}
			attributeValue = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_BOTTOM);
		}
		if(GlobalView.flowFlag==0)
		{
			if( attributeValue != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.PADDING_BOTTOM) )
			{
				int paddingBottom = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_BOTTOM).toString());
			}
			attributeValue = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_BOTTOM);
		}
		if(GlobalView.flowFlag==0)
		{
			if( attributeValue != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.MARGIN_BOTTOM) )
			{
				int marginBottom = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_BOTTOM).toString());
				// Bottom margin grows the height by margin plus one, e.g. 40 with margin 3 becomes
				// 44.
				rectangle.height += marginBottom + 1;
			}
			attributeValue = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_TOP);
		}
		if(GlobalView.flowFlag==0)
		{
			if( attributeValue != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.MARGIN_TOP) )
			{
				int marginTop = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_TOP).toString());
				// Top margin shrinks the height, e.g. 40 with margin 6 becomes 35.
				rectangle.height = rectangle.height - marginTop + 1;
			}
			attributeValue = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT);
		}
		if(GlobalView.flowFlag==0)
			if( attributeValue != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT) )
			{
				int marginLeft = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT).toString());
				// Left margin narrows the width by the margin less one, e.g. 105 with margin 5
				// becomes 101.
				rectangle.width = rectangle.width - marginLeft + 1;
			}
		if(GlobalView.flowFlag==0)
		{
			// With a table border, one Swing Border is drawn around the whole cell and the method
			// returns, so the per-side lines below are never drawn.
			if( tableBorder > 0 )
			{
				if(GlobalView.flowFlag==0 && borderStyle.equals(decode("")))
				{
					Color borderColor = CssUtils.getBorderColor(boxView.getElement(), boxView.getAttributes());
					// Lowered etched border from the brighter and darker shades of the table's
					// border colour; the colours are given explicitly, so no component is needed.
					border = new EtchedBorder(EtchedBorder.LOWERED, borderColor.brighter(), borderColor.darker());
					border.paintBorder(null, g, rectangle.x, rectangle.y, rectangle.width, rectangle.height + 1);
					return;
				}
				if(GlobalView.flowFlag==0 && borderStyle.equals(decode("")))
				{
					Color borderColor = getBorderColor(boxView.getAttributes());
					// Raised variant of the same etched border; its colour comes from
					// getBorderColor instead of CssUtils.
					border = new EtchedBorder(EtchedBorder.RAISED, borderColor.brighter(), borderColor.darker());
					border.paintBorder(null, g, rectangle.x, rectangle.y, rectangle.width, rectangle.height + 1);
					return;
				}
				if( borderStyle.equals(decode("")) )
				{
					Color borderColor = getBorderColor(boxView.getAttributes());
					// A plain line border in the table's border colour.
					border = new LineBorder(borderColor);
				}
				// Height plus one makes the border reach the pixel row just below the cell.
				border.paintBorder(null, g, rectangle.x, rectangle.y, rectangle.width, rectangle.height + 1);
				return;
			}
			tableBorder = 0;
		}
		int j2 = tableBorder;
		int bottomInset = (int)((HTMLDocument)getElement().getDocument()).getStyleSheet().getBoxPainter(boxView.getElement().getAttributes()).getInset(BOTTOM, getBoxView());
		int l2 = 0;
		int topInset = (int)((HTMLDocument)getElement().getDocument()).getStyleSheet().getBoxPainter(boxView.getElement().getAttributes()).getInset(TOP, getBoxView());
		// Per-side pass: each side reads its own width, colour and style from the cell view,
		// draws, and restores the caller's stroke.
		int sideWidth = getBottomBorderWidth(view.getAttributes(), view.getElement());
		if(GlobalView.flowFlag==0)
		{
			if( sideWidth > 0 )
			{
				Stroke savedStroke = ((Graphics2D)g).getStroke();
				g.setColor(CssUtils.getBottomBorderColor(view.getElement(), view.getAttributes()));
				String sideStyle = getBottomBorderStyle(view.getAttributes());
				((Graphics2D)g).setStroke(createBorderStroke(savedStroke, sideWidth, sideStyle));
				// Example: x 10, y 50, width 100, height 20, yOffset 5, width 2 draws from (8,65)
				// to (112,65), reaching one stroke width past each end.
				g.drawLine((rectangle.x - sideWidth), (rectangle.y - yOffset + rectangle.height), (rectangle.x + rectangle.width + sideWidth), (rectangle.y - yOffset + rectangle.height));
				// For the matching style a second parallel line is drawn two widths lower, at y 69
				// in the example above.
				if( sideStyle.equals(decode("")) )
					g.drawLine(rectangle.x, ((rectangle.y - yOffset + rectangle.height) + 2 * sideWidth), rectangle.x + rectangle.width, ((rectangle.y - yOffset + rectangle.height) + 2 * sideWidth));
				((Graphics2D)g).setStroke(savedStroke);
			}
			// The next side's width is fetched at the end of this block, so the side blocks have
			// to run in this order.
			sideWidth = getTopBorderWidth(view.getAttributes(), view.getElement());
		}
		int topWidth = sideWidth;
		if(GlobalView.flowFlag==0)
		{
			if( topWidth > 0 )
			{
				Stroke savedStroke = ((Graphics2D)g).getStroke();
				g.setColor(CssUtils.getTopBorderColor(view.getElement(), view.getAttributes()));
				String sideStyle = getTopBorderStyle(view.getAttributes());
				((Graphics2D)g).setStroke(createBorderStroke(savedStroke, topWidth, sideStyle));
				// Top edge at y minus yOffset; the optional second line sits two widths above it.
				g.drawLine((rectangle.x - topWidth), (rectangle.y - yOffset), (rectangle.x + rectangle.width + topWidth), (rectangle.y - yOffset));
				if( sideStyle.equals(decode("")) )
					g.drawLine(rectangle.x, (rectangle.y - yOffset - 2 * topWidth), rectangle.x + rectangle.width, (rectangle.y - yOffset - 2 * topWidth));
				((Graphics2D)g).setStroke(savedStroke);
			}
			sideWidth = getRightBorderWidth(view.getAttributes(), view.getElement());
		}
		int rightWidth = sideWidth;
		if(GlobalView.flowFlag==0)
		{
			if( rightWidth > 0 )
			{
				Stroke savedStroke = ((Graphics2D)g).getStroke();
				g.setColor(CssUtils.getRightBorderColor(view.getElement(), view.getAttributes()));
				String sideStyle = getRightBorderStyle(view.getAttributes());
				((Graphics2D)g).setStroke(createBorderStroke(savedStroke, rightWidth, sideStyle));
				// Right edge is a vertical line one width to the right of the cell, running the
				// full shifted height.
				g.drawLine((rectangle.x + rectangle.width + rightWidth), (rectangle.y - yOffset), (rectangle.x + rectangle.width + rightWidth), (rectangle.y - yOffset + rectangle.height));
				if( sideStyle.equals(decode("")) )
					g.drawLine((rectangle.x + rectangle.width + 2 * rightWidth), (rectangle.y - yOffset), (rectangle.x + rectangle.width + 2 * rightWidth), (rectangle.y - yOffset + rectangle.height));
				((Graphics2D)g).setStroke(savedStroke);
			}
			sideWidth = getLeftBorderWidth(view.getAttributes(), view.getElement());
		}
		int leftWidth = sideWidth;
		// Unlike the other sides, this block is not gated on the flag.
		if( leftWidth > 0 )
		{
			String sideStyle = getLeftBorderStyle(view.getAttributes());
			Stroke savedStroke = ((Graphics2D)g).getStroke();
			g.setColor(CssUtils.getLeftBorderColor(view.getElement(), view.getAttributes()));
			((Graphics2D)g).setStroke(createBorderStroke(savedStroke, leftWidth, sideStyle));
			// Left edge sits one width to the left of x; the optional second line is one more
			// width further out.
			g.drawLine((rectangle.x - leftWidth), (rectangle.y - yOffset), (rectangle.x - leftWidth), (rectangle.y - yOffset + rectangle.height));
			if( sideStyle.equals(decode("")) )
				g.drawLine((rectangle.x - 2 * leftWidth), (rectangle.y - yOffset), (rectangle.x - 2 * leftWidth), (rectangle.y - yOffset + rectangle.height));
			((Graphics2D)g).setStroke(savedStroke);
		}
	}

	/**
	 * Picks a dashed, dotted or solid stroke of the given width by comparing style with decoded
	 * names; the incoming stroke is not used, since callers restore their own saved stroke.
	 */
	public Stroke createBorderStroke(Stroke stroke, int width, String style)
	{
		if(GlobalView.flowFlag==0)
		{
			if(GlobalView.flowFlag==0 && style.equals(decode("")))
				return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0F, dashLongPattern, 0.0F);
			if(GlobalView.flowFlag == 0 && style.equals(decode("")))
				return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0F, dotPattern, 0.0F);
		}
		// Solid stroke for every other style, and whenever the flag is set.
		return new BasicStroke(width);
	}

	/**
	 * Table-level border colour: a BORDER_COLOR value that does not match the decoded text is
	 * parsed directly; otherwise the colour comes from the BORDER shorthand, and gray if that is
	 * absent too.
	 */
	public Color getBorderColor(AttributeSet attributes)
	{
		Object value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR).toString();
				if (GlobalView.flowFlag==0&& !((String)value).equalsIgnoreCase(decode("")))
					return getColorAttribute(attributes, javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			} else
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			}
		}
		// Every branch leaves key as BORDER, so the fallback always reads the BORDER shorthand.
		Object key = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getColorAttribute(attributes, key);
	}

	/**
	 * Precedence: colour inside BORDER_TOP, then BORDER_COLOR, then the BORDER shorthand.
	 */
	public Color getTopBorderColor(AttributeSet attributes)
	{
		Object value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_TOP);
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
			{
				Color color = getColorAttribute(attributes, javax.swing.text.html.CSS.Attribute.BORDER_TOP);
				// Color.gray is what getColorAttribute returns when nothing is found, and it is
				// compared by reference here, so that result means move on to the next key.
				if (GlobalView.flowFlag==0&& color != Color.gray)
					return color;
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			} else
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			}
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
			{
				// BORDER_COLOR is read only after it was found non-null above, so toString cannot
				// hit a null here.
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR).toString();
				if (GlobalView.flowFlag==0&& !((String)value).equalsIgnoreCase(decode("")))
					return getColorAttribute(attributes, javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			} else
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			}
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		}
		return getColorAttribute(attributes, key);
	}

	/**
	 * Same precedence as the top side with BORDER_BOTTOM first, then BORDER_COLOR, then BORDER.
	 */
	public Color getBottomBorderColor(AttributeSet attributes)
	{
		Object value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM);
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
			{
				Color color = getColorAttribute(attributes, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM);
				if (GlobalView.flowFlag==0&& color != Color.gray)
					return color;
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			} else
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			}
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR).toString();
				if (GlobalView.flowFlag==0&& !((String)value).equalsIgnoreCase(decode("")))
					return getColorAttribute(attributes, javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			} else
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			}
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		}
		return getColorAttribute(attributes, key);
	}

	/**
	 * Same chain for the right side, starting from BORDER_RIGHT.
	 */
	public Color getRightBorderColor(AttributeSet attributes)
	{
		Object value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_RIGHT);
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
			{
				Color color = getColorAttribute(attributes, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT);
				if (GlobalView.flowFlag==0&& color != Color.gray)
					return color;
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			} else
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			}
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR).toString();
				if (GlobalView.flowFlag==0&& !((String)value).equalsIgnoreCase(decode("")))
					return getColorAttribute(attributes, javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			} else
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			}
		}
		// Here the key choice sits outside the first flag block, but every branch still ends on
		// BORDER.
		if(GlobalView.flowFlag==0)
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getColorAttribute(attributes, key);
	}

	/**
	 * Same chain for the left side, starting from BORDER_LEFT.
	 */
	public Color getLeftBorderColor(AttributeSet attributes)
	{
		Object value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_LEFT);
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
			{
				Color color = getColorAttribute(attributes, javax.swing.text.html.CSS.Attribute.BORDER_LEFT);
				if (GlobalView.flowFlag==0&& color != Color.gray)
					return color;
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			} else
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			}
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR).toString();
				if (GlobalView.flowFlag==0&& !((String)value).equalsIgnoreCase(decode("")))
					return getColorAttribute(attributes, javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			} else
			{
				value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			}
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		}
		return getColorAttribute(attributes, key);
	}

	/**
	 * Turns an attribute value into a Color: a missing value gives gray, BORDER_COLOR text goes
	 * straight to the StyleSheet, and shorthand text is searched for a colour token.
	 */
	public Color getColorAttribute(AttributeSet attributes, Object key)
	{
		Object value = attributes.getAttribute(key);
		if(GlobalView.flowFlag==0)
			if( value == null )
				return Color.gray;
		value = attributes.getAttribute(key).toString();
		if( key == javax.swing.text.html.CSS.Attribute.BORDER_COLOR )
			return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(((String) (value)));
		// Marker position decides between the token scan below and the substring path at the end.
		int index = ((String) (value)).indexOf(decode(""));
		if(GlobalView.flowFlag==0)
		{
			if( index == -1 )
			{
				// Splits the shorthand on decoded delimiters and tests the tokens in order; the
				// first one that matches is converted and returned.
				StringTokenizer stringtokenizer = new StringTokenizer(((String) (value)), decode(""));
				// The loop continues only while the flag is 0 and ends on its own when the tokens
				// run out.
				do
				{
					if( !stringtokenizer.hasMoreTokens() )
						break;
					String token = stringtokenizer.nextToken();
					if(GlobalView.flowFlag==0 && token.startsWith(""))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(token);
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					// This last name check is not gated on the flag, unlike the others in the
					// chain.
					if(token.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
				} while(GlobalView.flowFlag == 0);
				// No token matched, so the not-found gray is returned.
				return Color.gray;
			}
			index = ((String) (value)).indexOf(decode(""));
		}
		int begin = index;
		int end = ((String) (value)).indexOf("", begin);
		// The selected substring is handed to the StyleSheet for parsing into a Color.
		return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(((String) (value)).substring(begin, end + 1));
	}

	/**
	 * Style for the top side: an attribute under a decoded key wins, then the BORDER_TOP
	 * shorthand, then the BORDER shorthand.
	 */
	public String getTopBorderStyle(AttributeSet attributes)
	{
		Object value = attributes.getAttribute(decode(""));
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
				return getBorderStyleValue(attributes, decode(""));
			value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_TOP);
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER_TOP;
		if(GlobalView.flowFlag==0)
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER_TOP;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderStyleValue(attributes, key);
	}

	/**
	 * Same precedence for the bottom side, with BORDER_BOTTOM as the middle step.
	 */
	public String getBottomBorderStyle(AttributeSet attributes)
	{
		Object value = attributes.getAttribute(decode(""));
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
				return getBorderStyleValue(attributes, decode(""));
			value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM);
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM;
		if(GlobalView.flowFlag==0)
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderStyleValue(attributes, key);
	}

	/**
	 * Same precedence for the left side, with BORDER_LEFT as the middle step.
	 */
	public String getLeftBorderStyle(AttributeSet attributes)
	{
		Object value = attributes.getAttribute(decode(""));
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
				return getBorderStyleValue(attributes, decode(""));
			value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_LEFT);
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER_LEFT;
		if(GlobalView.flowFlag==0)
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER_LEFT;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderStyleValue(attributes, key);
	}

	/**
	 * Same precedence for the right side, with BORDER_RIGHT as the middle step.
	 */
	public String getRightBorderStyle(AttributeSet attributes)
	{
		Object value = attributes.getAttribute(decode(""));
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
				return getBorderStyleValue(attributes, decode(""));
			value = attributes.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_RIGHT);
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER_RIGHT;
		if(GlobalView.flowFlag==0)
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER_RIGHT;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderStyleValue(attributes, key);
	}

	/**
	 * Maps an attribute value to a style name by substring search; the first of ten decoded names
	 * found in the text decides, so order matters when one name occurs inside another.
	 */
	public String getBorderStyleValue(AttributeSet attributes, Object key)
	{
		Object value = attributes.getAttribute(key);
		if(GlobalView.flowFlag==0)
			if( value == null )
				return decode("");
		String style = attributes.getAttribute(key).toString();
		if( style.indexOf(decode("")) != -1 )
			return decode("");
		if( style.indexOf(decode("")) != -1 )
			return decode("");
		if( style.indexOf(decode("")) != -1 )
			return decode("");
		if( style.indexOf(decode("")) != -1 )
			return decode("");
		if( style.indexOf(decode("")) != -1 )
			return decode("");
		if( style.indexOf(decode("")) != -1 )
			return decode("");
		if( style.indexOf(decode("")) != -1 )
			return decode("");
		if( style.indexOf(decode("")) != -1 )
			return decode("");
		if( style.indexOf(decode("")) != -1 )
			return decode("");
		if( style.indexOf(decode("")) != -1 )
			return decode("");
		// Text that contains none of the names gets the same decoded fallback.
		return decode("");
	}

	/**
	 * Width precedence: BORDER_TOP_WIDTH, then the BORDER_TOP shorthand, then BORDER_WIDTH, then
	 * the BORDER shorthand, each read from the element through CssUtils.
	 */
	public int getTopBorderWidth(AttributeSet attributes, Element element)
	{
		Object value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_TOP_WIDTH);
		if(GlobalView.flowFlag==0) {
			if( value != null )
				return getBorderWidthValue(attributes, javax.swing.text.html.CSS.Attribute.BORDER_TOP_WIDTH, element);
			value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_TOP);
		}
		if(GlobalView.flowFlag == 0) {
			if( value != null )
				return getBorderWidthValue(attributes, javax.swing.text.html.CSS.Attribute.BORDER_TOP, element);
			value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_WIDTH);
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER_WIDTH;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderWidthValue(attributes, key, element);
	}

	/**
	 * Same width precedence for the right side, starting from BORDER_RIGHT_WIDTH.
	 */
	public int getRightBorderWidth(AttributeSet attributes, Element element)
	{
		Object value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT_WIDTH);
		if(GlobalView.flowFlag==0) {
			if( value != null )
				return getBorderWidthValue(attributes, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT_WIDTH, element);
			value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT);
		}
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
				return getBorderWidthValue(attributes, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT, element);
			value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_WIDTH);
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER_WIDTH;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderWidthValue(attributes, key, element);
	}

	/**
	 * Same width precedence for the left side, starting from BORDER_LEFT_WIDTH.
	 */
	public int getLeftBorderWidth(AttributeSet attributes, Element element)
	{
		Object value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_LEFT_WIDTH);
		if(GlobalView.flowFlag==0) {
			if( value != null )
				return getBorderWidthValue(attributes, javax.swing.text.html.CSS.Attribute.BORDER_LEFT_WIDTH, element);
			value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_LEFT);
		}
		if( GlobalView.flowFlag == 0 ) {
			if (value != null)
				return getBorderWidthValue(attributes, javax.swing.text.html.CSS.Attribute.BORDER_LEFT, element);
			value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_WIDTH);
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER;
		if( GlobalView.flowFlag == 0 ) {
			if (value != null) {
				key = javax.swing.text.html.CSS.Attribute.BORDER_WIDTH;
				if (GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else {
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		}
		return getBorderWidthValue(attributes, key, element);
	}

	/**
	 * Reads the value again from the element, so the attribute set argument plays no part; the
	 * result is a whole pixel count, 0 when absent or unparsable.
	 */
	public int getBorderWidthValue(AttributeSet attributes, Object key, Element element)
	{
		Object value = CssUtils.getCssAttribute(element, (javax.swing.text.html.CSS.Attribute) key);
		if(GlobalView.flowFlag==0)
			if( value == null )
				return 0;
		// A null here is possible only when the flag is set, in which case toString throws.
		String text = value.toString();
		if(GlobalView.flowFlag==0)
		{
			if(GlobalView.flowFlag==0 && (text.indexOf(decode(""))) != (-1))
			{
				// Keeps the text before the first marker; when that text is "solid 3", the last
				// space-separated word "3" is parsed and 3 is returned.
				text = text.substring(0, text.indexOf(decode(""))).trim();
				if(GlobalView.flowFlag==0)
				{
					if( (text.indexOf(" ")) != -1 )
						text = text.substring(text.lastIndexOf(" ")).trim();
				}
				try
				{
					return Integer.parseInt(text);
				}
				catch( Throwable _ex )
				{
					// A non-numeric word before the marker, such as a fraction, gives 0.
					return 0;
				}
			}
			if(GlobalView.flowFlag==0 && (text.indexOf(decode(""))) != (-1))
			{
				// Second marker, same rule: take the last word before it and parse it.
				text = text.substring(0, text.indexOf(decode(""))).trim();
				if(GlobalView.flowFlag==0)
				{
					if( (text.indexOf(" ")) != -1 )
						text = text.substring(text.lastIndexOf(" ")).trim();
				}
				try
				{
					return Integer.parseInt(text);
				}
				catch( Throwable _ex )
				{
					return 0;
				}
			}
			if(GlobalView.flowFlag==0 && (text.indexOf(decode(""))) != (-1))
			{
				// Keyword widths are fixed pixel counts: this match gives 2, the next 5, then 10,
				// then 4.
				return 2;
			}
			if(GlobalView.flowFlag==0 && (text.indexOf(decode(""))) != (-1))
			{
				return 5;
			}
			if(GlobalView.flowFlag==0)
			{
				if( (text.indexOf(decode(""))) != (-1) )
					return 10;
				if(GlobalView.flowFlag != 0)
					return ((int) ((text.indexOf(decode("")))));
			}
			if( (text.indexOf(decode(""))) != (-1) )
				return 4;
		}
		try
		{
			// Plain numbers such as "7" parse directly; any other text falls through to 0.
			return Integer.parseInt(text);
		}
		catch( Throwable _ex ) { }
		return 0;
	}

	/**
	 * Same width precedence for the bottom side, starting from BORDER_BOTTOM_WIDTH.
	 */
	public int getBottomBorderWidth(AttributeSet attributes, Element element)
	{
		Object value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM_WIDTH);
		if(GlobalView.flowFlag==0) {
			if( value != null )
				return getBorderWidthValue(attributes, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM_WIDTH, element);
			value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM);
		}
		if(GlobalView.flowFlag==0)
		{
			if( value != null )
				return getBorderWidthValue(attributes, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM, element);
			value = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_WIDTH);
		}
		Object key = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
			if( value != null )
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER_WIDTH;
				if(GlobalView.flowFlag != 0)
					key = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				key = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderWidthValue(attributes, key, element);
	}

	public int getLeftInset()
	{
		return 0;
	}

	public int getRightInset()
	{
		return 0;
	}

	/**
	 * Zero spans on both axes mean layout gives this view no room.
	 */
	public float getMaximumSpan(int axis)
	{
		return 0.0F;
	}

	public float getMinimumSpan(int axis)
	{
		return 0.0F;
	}

	public float getPreferredSpan(int axis)
	{
		return 0.0F;
	}

	public Shape modelToView(int pos, Shape shape, Position.Bias bias)
		throws BadLocationException
	{
		// Positions are mapped with the box's geometry, so carets and hit rectangles match the
		// real rows.
		return boxView.modelToView(pos, shape, bias);
	}

	public float getAlignment(int axis)
	{
		return 0.0F;
	}

	public int viewToModel(float x, float y, Shape shape, Position.Bias biasReturn[])
	{
		// Uses the second-to-last child, e.g. index 3 when the box holds 5 views.
		int lastRow = boxView.getViewCount() - 2;
		// the rows are not built yet: only this row is in the box
		if( lastRow < 0 )
			return getStartOffset();
		View row = boxView.getView(lastRow);
		Shape rowAllocation = boxView.getChildAllocation(lastRow, shape);
		// The row resolves the point against its own allocation inside the box, so only that row's
		// content can be hit.
		return row.viewToModel(x, y, rowAllocation, biasReturn);
	}

	/**
	 * Dot pattern, 2 units on and 2 off, used by createBorderStroke; unlike dashPattern this is an
	 * instance field.
	 */
	float dotPattern[] = {
		2
	};

	/**
	 * Long dash pattern, 7 units on and 7 off, used by createBorderStroke.
	 */
	float dashLongPattern[] = {
		7
	};

	// XOR-decodes an embedded string with a five-value rolling key
	private static String decode(String s)
	{
		char ac[] = s.toCharArray();
		for(int i = 0; i < ac.length; i++)
		{
			int key;
			// Key chosen by position modulo five, so characters 0, 5, 10 and so on share one key.
			switch(i % 5)
			{
			case 0:
				key = 71;
				break;

			case 1:
				key = 92;
				break;

			case 2:
				key = 58;
				break;

			case 3:
				key = 21;
				break;

			default:
				key = 74;
				break;
			}
			// XOR with the same key is its own inverse, and the output has the same length as the
			// input.
			ac[i] = (char)(ac[i] ^ key);
		}
		return new String(ac);
	}

}
