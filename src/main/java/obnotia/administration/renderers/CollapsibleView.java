/*
 * A view that shows its element either collapsed or expanded, with the state kept in an element
 * attribute so that a view rebuilt from the same element starts in the same state. The constructor
 * reads that attribute, and setCollapsed writes it back while the BrowserDocument is locked. While
 * expanded, the vertical spans report fixedSpan, which computeSpan measures from the first child's
 * first line, and paint clips the children to that height. While collapsed, the parent's spans and
 * painting apply unchanged. In both states paint draws a gray label and an L-shaped bracket in the
 * widened left inset.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;

public class CollapsibleView extends ContentView {
    /**
     * Vertical size used while expanded; it starts at 50 and is replaced each time computeSpan
     * runs in the expanded state, and the span getters and paint read it.
     */
    int fixedSpan = 50;
    boolean collapsed = false;
    static Font labelFont = new Font(decodeString(""), Font.BOLD, 11);
    /**
     * Extra left margin added in getLeftInset; the bracket line sits at indent/3, which is 6
     * pixels for 20.
     */
    short indent = 20;
    /**
     * These four public values are rewritten on every paint with the view's origin and the label's
     * size; nothing in this class reads them back.
     */
    public int viewX = 0;
    public int viewY = 0;
    public int labelWidth = 0;
    public int labelHeight = 0;

    public CollapsibleView(Element elem, int axis) {
        super(elem, axis);
        AttributeSet attributes = elem.getAttributes();
        // The view stays expanded unless the attribute is present and defined on the element's own
        // set; a value matching neither of the two compared strings also leaves the state
        // unchanged.
        if (attributes.getAttribute(decodeString("")) == null) {
            return;
        }
        attributes = elem.getAttributes();
        if (!attributes.isDefined(decodeString(""))) {
            return;
        }
        attributes = elem.getAttributes();
        String state = attributes.getAttribute(decodeString("")).toString();
        if (state.equals(decodeString(""))) {
            setCollapsed(true);
        } else if (state.equals(decodeString(""))) {
            setCollapsed(false);
        }
    }

    /**
     * When collapsed, every axis uses the parent's span; when expanded, only the Y axis is
     * replaced by fixedSpan. The two getters below follow the same rule.
     */
    public float getMaximumSpan(int axis) {
        if (collapsed) {
            return super.getMaximumSpan(axis);
        }
        if (axis == View.Y_AXIS) {
            if (!collapsed) {
                return fixedSpan;
            }
            return super.getMaximumSpan(axis);
        } else return super.getMaximumSpan(axis);
    }

    public float getPreferredSpan(int axis) {
        if (collapsed) {
            return super.getPreferredSpan(axis);
        }
        if (axis == View.Y_AXIS) {
            if (!collapsed) {
                return fixedSpan;
            }
            return super.getPreferredSpan(axis);
        } else return super.getPreferredSpan(axis);
    }

    public float getMinimumSpan(int axis) {
        if (collapsed) {
            return super.getMinimumSpan(axis);
        }
        if (axis == View.Y_AXIS) {
            if (!collapsed) {
                return fixedSpan;
            }
            return super.getMinimumSpan(axis);
        } else return super.getMinimumSpan(axis);
    }

    /**
     * When expanded, targetSpan and the arrays are ignored and fixedSpan is rebuilt. It is the
     * first grandchild's preferred height plus the ContainerView's extra height, or 30 when the
     * first child is not a ContainerView, plus the top inset. For example, 40 + 5 + 3 gives 48.
     * The ContainerView is assumed to hold at least one child.
     */
    int computeSpan(int axis,
            int targetSpan,
            int[] offsets,
            int[] spans) {
        if (collapsed) {
            return super.computeSpan(axis, targetSpan, offsets, spans);
        }
        if (getViewCount() > 0 && getView(0) instanceof ContainerView) {
                fixedSpan = (int)getView(0).getView(0).
                        getPreferredSpan(View.Y_AXIS);
                fixedSpan += ((ContainerView)getView(0)).getExtraHeight();}
        else fixedSpan = 30;
        fixedSpan += getTopInset();
        return fixedSpan;
    }

    /**
     * The indent widens the left inset so the children start to the right of the bracket drawn in
     * paint.
     */
    public short getLeftInset() {
        return (short)(super.getLeftInset() + indent);
    }
    /**
     * Set The Collapsed value
     */
    public void setCollapsed(boolean collapsed) {
        // The field changes first, then the matching value is stored on the element between
        // lockDocument and unlockDocument. The document must be a BrowserDocument, or the casts
        // throw. The constructor also calls this method, so building a view writes the attribute
        // back.
        this.collapsed = collapsed;
        ((BrowserDocument)getDocument()).lockDocument();
        if (collapsed) {
            ((AbstractDocument.AbstractElement)getElement()).addAttribute(decodeString(""),
                    decodeString(""));}
        else {
            ((AbstractDocument.AbstractElement)getElement()).addAttribute(decodeString(""),
                    decodeString(""));}
        ((BrowserDocument)getDocument()).unlockDocument();
    }
    /**
     * Return the Collapsed value
     */
    public boolean isCollapsed() {
        return collapsed;
    }
    /**
     * Render the View
     */
    public void paint(Graphics g, Shape allocation) {
        Rectangle alloc;
        if (allocation instanceof Rectangle) {
            alloc = (Rectangle)allocation;
        } else {
            alloc = allocation.getBounds();
        }
        // The origin and label size are measured with the font the Graphics holds on entry, before
        // labelFont is set below.
        viewX = alloc.x;
        viewY = alloc.y;
        labelWidth = g.getFontMetrics().stringWidth(decodeString(""));
        labelHeight = g.getFontMetrics().getHeight();
        // When expanded, the height is cut to fixedSpan and the clip narrowed so that children
        // past that height are not drawn; the previous clip is restored afterwards.
        if (!collapsed) {
            alloc.height = fixedSpan;
            Rectangle clip = (Rectangle)g.getClip();
            g.setClip(alloc);
            super.paint(g, alloc);
            g.setClip(clip);}
        else super.paint(g, alloc);
        g.setFont(labelFont);
        g.setColor(Color.lightGray);
        if (collapsed) {
            g.drawString(decodeString(""), alloc.x, alloc.y+g.getFontMetrics().getHeight());
        } else {
            g.drawString(decodeString(""), alloc.x, alloc.y+g.getFontMetrics().getHeight());
        }
        // A vertical line runs at x + indent/3 from 2 pixels below the label's line height to the
        // bottom of the allocation, then a 5-pixel tick goes right along the bottom.
        g.drawLine(alloc.x+indent/3, alloc.y+g.getFontMetrics().getHeight()+2,
                alloc.x+indent/3, alloc.y +alloc.height);
        g.drawLine(alloc.x+indent/3, alloc.y +alloc.height,
                alloc.x+indent/3 +5, alloc.y +alloc.height);
    }

    /**
     * Decodes an obfuscated string constant with a repeating five-value XOR key.
     */
    private static String decodeString(String str) {
        // The same index-mod-5 XOR as the other views, but with its own five keys; index 3 takes
        // 19.
        char[] chars = str.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0: key = 108; break;
                case 1: key = 75; break;
                case 2: key = 28; break;
                case 3: key = 19; break;
                default: key = 112; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
