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
import java.util.Vector;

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

public class TableBorderView extends View
{

	BoxView boxView;
	Color highlightColor;
	int rowTop = 0;
	int startRow = -1;
	int endRow = -1;
	int yOffset = 0;
	int cellSpacing = 0;
	boolean enabled = true;
	boolean borderCollapse;
	static float dashPattern[] = { 2 };
	static BasicStroke dashedStroke = new BasicStroke(1.0F, 0, 0, 1.0F, dashPattern, 0.0F);
	boolean painting = false;
	Rectangle allocation = new Rectangle(0,0,0,0);
	int borderSize = 0;
	
	Hashtable viewBounds = new Hashtable();
	Hashtable elementBounds = new Hashtable();
	
	public TableBorderView(Element element, View view, boolean borderCollapse)
	{
		super(element);
		boxView = (BoxView)view;
		int red = SystemColor.textHighlight.getRed();
		int green = SystemColor.textHighlight.getGreen();
		int blue = SystemColor.textHighlight.getBlue();
		highlightColor = new Color(red, green, blue, 125);
		this.borderCollapse = borderCollapse;
	}

	public View getBoxView()
	{
		return boxView;
	}

	public void paint(Graphics g, Shape shape)
	{
		try
		{
			if( shape == null )
				return;
			if( g == null )
				return;
			AbstractDocument.AbstractElement abstractelement = (AbstractDocument.AbstractElement)getElement();
			abstractelement.getAttribute(HTML.Attribute.BORDER);
			Object obj1 = abstractelement.getAttribute(decode(""));
			viewBounds.clear();
			elementBounds.clear();
			Rectangle rectangle = (Rectangle)((Rectangle)shape).clone();
			allocation.x = rectangle.x;
			allocation.y = rectangle.y;
			allocation.width = rectangle.width;
			allocation.height = boxView.getHeight();
			Rectangle rectangle1 = allocation;
			try
			{
				if( obj1 != null )
				{
					borderSize = Integer.parseInt((String)obj1);
					if( borderSize > 0 )
						((BrowserDocument)getDocument()).selectedElements.size();
				}
			}
			catch( Exception exception ) { }
			if(GlobalView.flowFlag==0)
			{
				if( g instanceof Graphics2D )
				{
					((Graphics2D)g).getStroke();
					double d = 0.0D;
					double d1 = 0.0D;
					double d2 = 0.0D;
					double d3 = 0.0D;
					try
					{
						AttributeSet attributeset = boxView.getAttributes();
						if( attributeset.getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_TOP) != null && attributeset.isDefined(javax.swing.text.html.CSS.Attribute.MARGIN_TOP) )
							d = (int)CssUtils.parseLength(boxView.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_TOP).toString());
					}
					catch( Throwable throwable ) { }
					try
					{
						((HTMLDocument)getElement().getDocument()).getStyleSheet().getBoxPainter(abstractelement.getAttributes()).getInset(3, getBoxView());
					}
					catch( Throwable throwable1 ) { }
					try
					{
						AttributeSet attributeset1 = boxView.getAttributes();
						if( attributeset1.getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT) != null && attributeset1.isDefined(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT) )
							d1 = (int)CssUtils.parseLength(boxView.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT).toString());
					}
					catch( Throwable throwable2 ) { }
					try
					{
						((HTMLDocument)getElement().getDocument()).getStyleSheet().getBoxPainter(abstractelement.getAttributes()).getInset(4, getBoxView());
					}
					catch( Throwable throwable3 ) { }
					if( startRow == -1 )
						startRow = boxView.getViewCount();
					endRow = boxView.getViewCount();
					if( startRow == endRow )
						startRow = endRow;
					boolean flag = startRow != endRow;
					for(int i = 0; i < boxView.getViewCount(); i++)
					{
						View view = boxView.getView(i);
						AbstractDocument.AbstractElement abstractelement1 = (AbstractDocument.AbstractElement)view.getElement();
						if (GlobalView.flowFlag!=0) return;
						if( abstractelement1.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR) )
						{
							Shape shape1 = boxView.getChildAllocation(i, rectangle1);
							Rectangle rectangle2 = (Rectangle)shape1;
							// when the row count changed since the last paint, shift by the first row's movement
							if( flag && i == 0 )
							{
								yOffset = yOffset + rectangle2.y - rowTop;
								startRow = endRow;
							}
							if( i == 0 && !flag )
								rowTop = rectangle2.y;
							for(int j = 0; j < view.getViewCount(); j++)
							{
								View view1 = view.getView(j);
								AbstractDocument.AbstractElement abstractelement2 = (AbstractDocument.AbstractElement)view1.getElement();
								int k = abstractelement2.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TD) ? 1 : 0;
								if( k == 0 )
									k = abstractelement2.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TH) ? 1 : 0;
								if( k != 0 )
								{
									Rectangle rectangle3 = (Rectangle)view.getChildAllocation(j, shape1);
									rectangle3.x -= (int)d1;
									rectangle3.y -= (int)d;
									g.setColor(Color.lightGray);
									int l = getBottomBorderWidth(abstractelement2.getAttributes(), view1.getElement());
									if( l > 0 )
									{
										Stroke stroke1 = ((Graphics2D)g).getStroke();
										g.setColor(getBottomBorderColor(view1.getAttributes()));
										((Graphics2D)g).setStroke(new BasicStroke(l));
										((Graphics2D)g).setStroke(stroke1);
									}
									int i1 = getTopBorderWidth(view1.getAttributes(), view1.getElement());
									if( i1 > 0 )
									{
										Stroke stroke2 = ((Graphics2D)g).getStroke();
										g.setColor(getTopBorderColor(view1.getAttributes()));
										((Graphics2D)g).setStroke(new BasicStroke(i1));
										((Graphics2D)g).setStroke(stroke2);
									}
									int j1 = getRightBorderWidth(view1.getAttributes(), view1.getElement());
									if( j1 > 0 )
									{
										Stroke stroke3 = ((Graphics2D)g).getStroke();
										g.setColor(getRightBorderColor(view1.getAttributes()));
										((Graphics2D)g).setStroke(new BasicStroke(j1));
										((Graphics2D)g).setStroke(stroke3);
									}
									int k1 = getLeftBorderWidth(view1.getAttributes(), view1.getElement());
									if( k1 > 0 )
									{
										Stroke stroke4 = ((Graphics2D)g).getStroke();
										g.setColor(getLeftBorderColor(view1.getAttributes()));
										((Graphics2D)g).setStroke(new BasicStroke(k1));
										((Graphics2D)g).setStroke(stroke4);
									}
									Vector vector = ((BrowserDocument)getDocument()).selectedElements;
									if( vector.contains(abstractelement2) )
									{
										g.setColor(highlightColor);
										g.setPaintMode();
										// the highlight was set but never painted over the selected cell
										g.fillRect(rectangle3.x, rectangle3.y - yOffset, rectangle3.width, rectangle3.height);
									}
									rectangle3.y -= yOffset;
									viewBounds.put(view1, rectangle3.clone());
									elementBounds.put(abstractelement2, rectangle3.clone());
								}
							}
						}
					}
				}
				rectangle1.y -= yOffset;
			}
		}
		catch( Throwable throwable4 )
		{
			throwable4.printStackTrace();
		}
	}

	void paintNestedRows(View view, Shape shape, Graphics g)
	{
		try
		{
			for(int i = 0; i < view.getViewCount(); i++)
			{
				View view1 = view.getView(i);
				AbstractDocument.AbstractElement abstractelement = (AbstractDocument.AbstractElement)view1.getElement();
				Shape shape1 = view.getChildAllocation(i, shape);
				if(GlobalView.flowFlag!=0)
					return;
				if( abstractelement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR) )
					for(int j = 0; j < view1.getViewCount(); j++)
					{
						paintChildViews(view1.getView(j), g, view1.getChildAllocation(j, shape1));
					}

			}

		}
		catch( Throwable _ex ) { }
	}

	void paintChildViews(View view, Graphics g, Shape shape)
	{
		for(int i = 0; i < view.getViewCount(); i++)
		{
			View view1 = view.getView(i);
			Rectangle rectangle = (Rectangle)view.getChildAllocation(i, shape);
			if(GlobalView.flowFlag!=0)
				break;
			if( CssUtils.getVersionString().startsWith(decode("")) )
			{
				if( view1.getClass().getName().equals(decode("")) )
				{
					((HTMLDocument)getDocument()).getStyleSheet().getBoxPainter(view1.getAttributes()).paint(g, rectangle.x, rectangle.y, rectangle.width, rectangle.height, this);
					view1.paint(g, rectangle);
				}
			}
		}

	}

	public void paintCellBorders(View view, Rectangle rectanglein, Graphics g)
	{
		int i = borderSize;
		String s = "";
		if(GlobalView.flowFlag==0)
		{
			if(boxView.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_STYLE) != null)
				boxView.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_STYLE).toString();
			s = decode("");
		}
		Border border = null;
		Rectangle rectangle = rectanglein;
		rectangle.width = ((BoxView)view).getWidth();
		Object obj = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_LEFT);
		if(GlobalView.flowFlag==0)
		{
			if( obj != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.PADDING_LEFT) )
			{
				int j = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_LEFT).toString());
				rectangle.width += j + 1;
			}
			obj = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_RIGHT);
		}
		if(GlobalView.flowFlag==0)
		{
			if( obj != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.PADDING_RIGHT) )
			{
				int k = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_RIGHT).toString());
				rectangle.width += k + 1;
			}
			obj = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_TOP);
		}
		if(GlobalView.flowFlag==0)
		{
			if( obj != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.PADDING_TOP) )
			{
				int l = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_TOP).toString());
			}
			obj = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_BOTTOM);
		}
		if(GlobalView.flowFlag==0)
		{
			if( obj != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.PADDING_BOTTOM) )
			{
				int i1 = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.PADDING_BOTTOM).toString());
			}
			obj = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_BOTTOM);
		}
		if(GlobalView.flowFlag==0)
		{
			if( obj != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.MARGIN_BOTTOM) )
			{
				int j1 = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_BOTTOM).toString());
				rectangle.height += j1 + 1;
			}
			obj = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_TOP);
		}
		if(GlobalView.flowFlag==0)
		{
			if( obj != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.MARGIN_TOP) )
			{
				int k1 = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_TOP).toString());
				rectangle.height = rectangle.height - k1 + 1;
			}
			obj = view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT);
		}
		if(GlobalView.flowFlag==0)
			if( obj != null && view.getAttributes().isDefined(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT) )
			{
				int l1 = (int)CssUtils.parseLength(view.getAttributes().getAttribute(javax.swing.text.html.CSS.Attribute.MARGIN_LEFT).toString());
				rectangle.width = rectangle.width - l1 + 1;
			}
		if(GlobalView.flowFlag==0)
		{
			if( i > 0 )
			{
				if(GlobalView.flowFlag==0 && s.equals(decode("")))
				{
					Color color = CssUtils.getBorderColor(boxView.getElement(), boxView.getAttributes());
					border = new EtchedBorder(1, color.brighter(), color.darker());
					border.paintBorder(null, g, rectangle.x, rectangle.y, rectangle.width, rectangle.height + 1);
					return;
				}
				if(GlobalView.flowFlag==0 && s.equals(decode("")))
				{
					Color color1 = getBorderColor(boxView.getAttributes());
					border = new EtchedBorder(0, color1.brighter(), color1.darker());
					border.paintBorder(null, g, rectangle.x, rectangle.y, rectangle.width, rectangle.height + 1);
					return;
				}
				if( s.equals(decode("")) )
				{
					Color color2 = getBorderColor(boxView.getAttributes());
					border = new LineBorder(color2);
				}
				border.paintBorder(null, g, rectangle.x, rectangle.y, rectangle.width, rectangle.height + 1);
				return;
			}
			i = 0;
		}
		int j2 = i;
		int k2 = (int)((HTMLDocument)getElement().getDocument()).getStyleSheet().getBoxPainter(boxView.getElement().getAttributes()).getInset(3, getBoxView());
		int l2 = 0;
		int i3 = (int)((HTMLDocument)getElement().getDocument()).getStyleSheet().getBoxPainter(boxView.getElement().getAttributes()).getInset(1, getBoxView());
		int j3 = getBottomBorderWidth(view.getAttributes(), view.getElement());
		if(GlobalView.flowFlag==0)
		{
			if( j3 > 0 )
			{
				Stroke stroke = ((Graphics2D)g).getStroke();
				g.setColor(CssUtils.getBottomBorderColor(view.getElement(), view.getAttributes()));
				String s1 = getBottomBorderStyle(view.getAttributes());
				Stroke stroke1 = createBorderStroke(stroke, j3, s1);
				((Graphics2D)g).setStroke(stroke1);
				((Graphics2D)g).drawLine((rectangle.x - j3), (rectangle.y - yOffset + rectangle.height), (rectangle.x + rectangle.width + j3), (rectangle.y - yOffset + rectangle.height));
				if( s1.equals(decode("")) )
					((Graphics2D)g).drawLine(rectangle.x, ((rectangle.y - yOffset + rectangle.height) + 2 * j3), rectangle.x + rectangle.width, ((rectangle.y - yOffset + rectangle.height) + 2 * j3));
				((Graphics2D)g).setStroke(stroke);
			}
			j3 = getTopBorderWidth(view.getAttributes(), view.getElement());
		}
		int k3 = j3;
		if(GlobalView.flowFlag==0)
		{
			if( k3 > 0 )
			{
				Stroke stroke1 = ((Graphics2D)g).getStroke();
				g.setColor(CssUtils.getTopBorderColor(view.getElement(), view.getAttributes()));
				String s2 = getTopBorderStyle(view.getAttributes());
				Stroke stroke3 = createBorderStroke(stroke1, k3, s2);
				((Graphics2D)g).setStroke(stroke3);
				((Graphics2D)g).drawLine((rectangle.x - k3), (rectangle.y - yOffset), (rectangle.x + rectangle.width + k3), (rectangle.y - yOffset));
				if( s2.equals(decode("")) )
					((Graphics2D)g).drawLine(rectangle.x, (rectangle.y - yOffset - 2 * k3), rectangle.x + rectangle.width, (rectangle.y - yOffset - 2 * k3));
				((Graphics2D)g).setStroke(stroke1);
			}
			j3 = getRightBorderWidth(view.getAttributes(), view.getElement());
		}
		int l3 = j3;
		if(GlobalView.flowFlag==0)
		{
			if( l3 > 0 )
			{
				Stroke stroke2 = ((Graphics2D)g).getStroke();
				g.setColor(CssUtils.getRightBorderColor(view.getElement(), view.getAttributes()));
				String s3 = getRightBorderStyle(view.getAttributes());
				Stroke stroke4 = createBorderStroke(stroke2, l3, s3);
				((Graphics2D)g).setStroke(stroke4);
				((Graphics2D)g).drawLine((rectangle.x + rectangle.width + l3), (rectangle.y - yOffset), (rectangle.x + rectangle.width + l3), (rectangle.y - yOffset + rectangle.height));
				if( s3.equals(decode("")) )
					((Graphics2D)g).drawLine((rectangle.x + rectangle.width + 2 * l3), (rectangle.y - yOffset), (rectangle.x + rectangle.width + 2 * l3), (rectangle.y - yOffset + rectangle.height));
				((Graphics2D)g).setStroke(stroke2);
			}
			j3 = getLeftBorderWidth(view.getAttributes(), view.getElement());
		}
		int i4 = j3;
		if( i4 > 0 )
		{
			String s4 = getLeftBorderStyle(view.getAttributes());
			Stroke stroke = ((Graphics2D)g).getStroke();
			g.setColor(CssUtils.getLeftBorderColor(view.getElement(), view.getAttributes()));
			Stroke stroke5 = createBorderStroke(stroke, i4, s4);
			((Graphics2D)g).setStroke(stroke5);
			((Graphics2D)g).drawLine((rectangle.x - i4), (rectangle.y - yOffset), (rectangle.x - i4), (rectangle.y - yOffset + rectangle.height));
			if( s4.equals(decode("")) )
				((Graphics2D)g).drawLine((rectangle.x - 2 * i4), (rectangle.y - yOffset), (rectangle.x - 2 * i4), (rectangle.y - yOffset + rectangle.height));
			((Graphics2D)g).setStroke(stroke);
		}
	}

	public Stroke createBorderStroke(Stroke stroke, int i, String s)
	{
		if(GlobalView.flowFlag==0)
		{
			if(GlobalView.flowFlag==0 && s.equals(decode("")))
				return new BasicStroke(i, 0, 0, 1.0F, dashLongPattern, 0.0F);
			if(GlobalView.flowFlag == 0 && s.equals(decode("")))
				return new BasicStroke(i, 0, 0, 1.0F, dotPattern, 0.0F);
		}
		return new BasicStroke(i);
	}

	public Color getBorderColor(AttributeSet mutableattributeset)
	{
		Object obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR).toString();
				if (GlobalView.flowFlag==0&& !((String)obj).equalsIgnoreCase(decode("")))
					return getColorAttribute(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			} else
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			}
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getColorAttribute(mutableattributeset, obj1);
	}

	public Color getTopBorderColor(AttributeSet mutableattributeset)
	{
		Object obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_TOP);
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
			{
				Color color = getColorAttribute(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_TOP);
				if (GlobalView.flowFlag==0&& color != Color.gray)
					return color;
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			} else
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			}
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR).toString();
				if (GlobalView.flowFlag==0&& !((String)obj).equalsIgnoreCase(decode("")))
					return getColorAttribute(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			} else
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			}
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		}
		return getColorAttribute(mutableattributeset, obj1);
	}

	public Color getBottomBorderColor(AttributeSet mutableattributeset)
	{
		Object obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM);
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
			{
				Color color = getColorAttribute(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM);
				if (GlobalView.flowFlag==0&& color != Color.gray)
					return color;
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			} else
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			}
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR).toString();
				if (GlobalView.flowFlag==0&& !((String)obj).equalsIgnoreCase(decode("")))
					return getColorAttribute(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			} else
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			}
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		}
		return getColorAttribute(mutableattributeset, obj1);
	}

	public Color getRightBorderColor(AttributeSet mutableattributeset)
	{
		Object obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_RIGHT);
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
			{
				Color color = getColorAttribute(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT);
				if (GlobalView.flowFlag==0&& color != Color.gray)
					return color;
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			} else
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			}
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR).toString();
				if (GlobalView.flowFlag==0&& !((String)obj).equalsIgnoreCase(decode("")))
					return getColorAttribute(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			} else
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			}
		}
		if(GlobalView.flowFlag==0)
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getColorAttribute(mutableattributeset, obj1);
	}

	public Color getLeftBorderColor(AttributeSet mutableattributeset)
	{
		Object obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_LEFT);
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
			{
				Color color = getColorAttribute(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_LEFT);
				if (GlobalView.flowFlag==0&& color != Color.gray)
					return color;
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			} else
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
			}
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_COLOR).toString();
				if (GlobalView.flowFlag==0&& !((String)obj).equalsIgnoreCase(decode("")))
					return getColorAttribute(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_COLOR);
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			} else
			{
				obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER);
			}
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		}
		return getColorAttribute(mutableattributeset, obj1);
	}

	public Color getColorAttribute(AttributeSet mutableattributeset, Object obj)
	{
		Object obj1 = mutableattributeset.getAttribute(obj);
		if(GlobalView.flowFlag==0)
			if( obj1 == null )
				return Color.gray;
		obj1 = mutableattributeset.getAttribute(obj).toString();
		if( obj == (Object)javax.swing.text.html.CSS.Attribute.BORDER_COLOR )
			return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(((String) (obj1)));
		int j = ((String) (obj1)).indexOf(decode(""));
		if(GlobalView.flowFlag==0)
		{
			if( j == -1 )
			{
				StringTokenizer stringtokenizer = new StringTokenizer(((String) (obj1)), decode(""));
				do
				{
					if( !stringtokenizer.hasMoreTokens() )
						break;
					String s = stringtokenizer.nextToken();
					if(GlobalView.flowFlag==0 && s.startsWith(""))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(s);
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(GlobalView.flowFlag==0 && s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
					if(s.equalsIgnoreCase(decode("")))
					{
						return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(decode(""));
					}
				} while(GlobalView.flowFlag == 0);
				return Color.gray;
			}
			j = ((String) (obj1)).indexOf(decode(""));
		}
		int k = j;
		int l = ((String) (obj1)).indexOf("", k);
		return ((HTMLDocument)boxView.getElement().getDocument()).getStyleSheet().stringToColor(((String) (obj1)).substring(k, l + 1));
	}

	public String getTopBorderStyle(AttributeSet mutableattributeset)
	{
		Object obj = mutableattributeset.getAttribute(decode(""));
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
				return getBorderStyleValue(mutableattributeset, decode(""));
			obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_TOP);
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER_TOP;
		if(GlobalView.flowFlag==0)
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER_TOP;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderStyleValue(mutableattributeset, obj1);
	}

	public String getBottomBorderStyle(AttributeSet mutableattributeset)
	{
		Object obj = mutableattributeset.getAttribute(decode(""));
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
				return getBorderStyleValue(mutableattributeset, decode(""));
			obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM);
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM;
		if(GlobalView.flowFlag==0)
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderStyleValue(mutableattributeset, obj1);
	}

	public String getLeftBorderStyle(AttributeSet mutableattributeset)
	{
		Object obj = mutableattributeset.getAttribute(decode(""));
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
				return getBorderStyleValue(mutableattributeset, decode(""));
			obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_LEFT);
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER_LEFT;
		if(GlobalView.flowFlag==0)
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER_LEFT;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderStyleValue(mutableattributeset, obj1);
	}

	public String getRightBorderStyle(AttributeSet mutableattributeset)
	{
		Object obj = mutableattributeset.getAttribute(decode(""));
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
				return getBorderStyleValue(mutableattributeset, decode(""));
			obj = mutableattributeset.getAttribute(javax.swing.text.html.CSS.Attribute.BORDER_RIGHT);
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER_RIGHT;
		if(GlobalView.flowFlag==0)
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER_RIGHT;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderStyleValue(mutableattributeset, obj1);
	}

	public String getBorderStyleValue(AttributeSet mutableattributeset, Object obj)
	{
		Object obj1 = mutableattributeset.getAttribute(obj);
		if(GlobalView.flowFlag==0)
			if( obj1 == null )
				return decode("");
		String s = mutableattributeset.getAttribute(obj).toString();
		if( s.indexOf(decode("")) != -1 )
			return decode("");
		if( s.indexOf(decode("")) != -1 )
			return decode("");
		if( s.indexOf(decode("")) != -1 )
			return decode("");
		if( s.indexOf(decode("")) != -1 )
			return decode("");
		if( s.indexOf(decode("")) != -1 )
			return decode("");
		if( s.indexOf(decode("")) != -1 )
			return decode("");
		if( s.indexOf(decode("")) != -1 )
			return decode("");
		if( s.indexOf(decode("")) != -1 )
			return decode("");
		if( s.indexOf(decode("")) != -1 )
			return decode("");
		if( s.indexOf(decode("")) != -1 )
			return decode("");
		return decode("");
	}

	public int getTopBorderWidth(AttributeSet mutableattributeset, Element element)
	{
		Object obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_TOP_WIDTH);
		if(GlobalView.flowFlag==0) {
			if( obj != null )
				return getBorderWidthValue(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_TOP_WIDTH, element);
			obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_TOP);
		}
		if(GlobalView.flowFlag == 0) {
			if( obj != null )
				return getBorderWidthValue(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_TOP, element);
			obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_WIDTH);
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER_WIDTH;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderWidthValue(mutableattributeset, obj1, element);
	}

	public int getRightBorderWidth(AttributeSet mutableattributeset, Element element)
	{
		Object obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT_WIDTH);
		if(GlobalView.flowFlag==0) {
			if( obj != null )
				return getBorderWidthValue(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT_WIDTH, element);
			obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT);
		}
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
				return getBorderWidthValue(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_RIGHT, element);
			obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_WIDTH);
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER_WIDTH;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderWidthValue(mutableattributeset, obj1, element);
	}

	public int getLeftBorderWidth(AttributeSet mutableattributeset, Element element)
	{
		Object obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_LEFT_WIDTH);
		if(GlobalView.flowFlag==0) {
			if( obj != null )
				return getBorderWidthValue(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_LEFT_WIDTH, element);
			obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_LEFT);
		}
		if( GlobalView.flowFlag == 0 ) {
			if (obj != null)
				return getBorderWidthValue(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_LEFT, element);
			obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_WIDTH);
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
		if( GlobalView.flowFlag == 0 ) {
			if (obj != null) {
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER_WIDTH;
				if (GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else {
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		}
		return getBorderWidthValue(mutableattributeset, obj1, element);
	}

	public int getBorderWidthValue(AttributeSet mutableattributeset, Object obj, Element element)
	{
		Object obj1 = CssUtils.getCssAttribute(element, (javax.swing.text.html.CSS.Attribute) obj);
		if(GlobalView.flowFlag==0)
			if( obj1 == null )
				return 0;
		String s = obj1.toString();
		if(GlobalView.flowFlag==0)
		{
			if(GlobalView.flowFlag==0 && (s.indexOf(decode(""))) != (-1))
			{
				s = s.substring(0, s.indexOf(decode(""))).trim();
				if(GlobalView.flowFlag==0)
				{
					if( (s.indexOf(" ")) != -1 )
						s = s.substring(s.lastIndexOf(" ")).trim();
				}
				try
				{
					return Integer.parseInt(s);
				}
				catch( Throwable _ex )
				{
					return 0;
				}
			}
			if(GlobalView.flowFlag==0 && (s.indexOf(decode(""))) != (-1))
			{
				s = s.substring(0, s.indexOf(decode(""))).trim();
				if(GlobalView.flowFlag==0)
				{
					if( (s.indexOf(" ")) != -1 )
						s = s.substring(s.lastIndexOf(" ")).trim();
				}
				try
				{
					return Integer.parseInt(s);
				}
				catch( Throwable _ex )
				{
					return 0;
				}
			}
			if(GlobalView.flowFlag==0 && (s.indexOf(decode(""))) != (-1))
			{
				return 2;
			}
			if(GlobalView.flowFlag==0 && (s.indexOf(decode(""))) != (-1))
			{
				return 5;
			}
			if(GlobalView.flowFlag==0)
			{
				if( (s.indexOf(decode(""))) != (-1) )
					return 10;
				if(GlobalView.flowFlag != 0)
					return ((int) ((s.indexOf(decode("")))));
			}
			if( (s.indexOf(decode(""))) != (-1) )
				return 4;
		}
		try
		{
			return Integer.parseInt(s);
		}
		catch( Throwable _ex ) { }
		return 0;
	}

	public int getBottomBorderWidth(AttributeSet mutableattributeset, Element element)
	{
		Object obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM_WIDTH);
		if(GlobalView.flowFlag==0) {
			if( obj != null )
				return getBorderWidthValue(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM_WIDTH, element);
			obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM);
		}
		if(GlobalView.flowFlag==0)
		{
			if( obj != null )
				return getBorderWidthValue(mutableattributeset, javax.swing.text.html.CSS.Attribute.BORDER_BOTTOM, element);
			obj = CssUtils.getCssAttribute(element, javax.swing.text.html.CSS.Attribute.BORDER_WIDTH);
		}
		Object obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
		if(GlobalView.flowFlag==0)
			if( obj != null )
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER_WIDTH;
				if(GlobalView.flowFlag != 0)
					obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			} else
			{
				obj1 = javax.swing.text.html.CSS.Attribute.BORDER;
			}
		return getBorderWidthValue(mutableattributeset, obj1, element);
	}

	public int getLeftInset()
	{
		return 0;
	}

	public int getRightInset()
	{
		return 0;
	}

	public float getMaximumSpan(int i)
	{
		return 0.0F;
	}

	public float getMinimumSpan(int i)
	{
		return 0.0F;
	}

	public float getPreferredSpan(int i)
	{
		return 0.0F;
	}

	public Shape modelToView(int i, Shape shape, Position.Bias bias)
		throws BadLocationException
	{
		return boxView.modelToView(i, shape, bias);
	}

	public float getAlignment(int i)
	{
		return 0.0F;
	}

	public int viewToModel(float f, float f1, Shape shape, Position.Bias abias[])
	{
		int i = boxView.getViewCount() - 2;
		// the rows are not built yet: only this view is in the box
		if( i < 0 )
			return getStartOffset();
		View view = boxView.getView(i);
		Shape shape1 = boxView.getChildAllocation(i, shape);
		return view.viewToModel(f, f1, shape1, abias);
	}

	float dotPattern[] = {
		2
	};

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
			ac[i] = (char)(ac[i] ^ key);
		}
		return new String(ac);
	}

}
