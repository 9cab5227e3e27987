package obnotia.administration.renderers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.renderers.bindings.ElementBinding;
import obnotia.administration.renderers.bindings.ContentButtonBinding;

public class FormInputView extends FormView implements FormControl {
    boolean checkedCached = false;
    boolean selectedCached = false;
    AttributeSet cachedAttributes;
    CssBackgroundRenderer painter;
    boolean hasPanel = false;
    boolean stale = false;
    Component control;
    float alignment = 0.0f;
    boolean explicitSize = false;

    int unusedIntA = 0;
    int unusedIntB = 0;
    int unusedIntC = 0;
    int unusedIntD = 0;
    int cachedBorders = 0;
    int cachedPaddings = 0;
    int cachedMargins = 0;
    int cachedSpacing = 0;
    boolean paddingsReady, marginsReady, bordersReady;
    boolean spacingReady = false;
    boolean unusedFlagA, unusedFlagB, unusedFlagC, unusedFlagD = false;

    public boolean isChecked() {
        Object value = getElement().getAttributes().getAttribute(decodeString(""));
        if (value != null) {
            if (getElement().getAttributes().isDefined(decodeString(""))) {
                value = getElement().getAttributes().getAttribute(decodeString(""));
                if (value.equals(decodeString(""))) {
                    return true;
                }

                value = getAttributes().getAttribute(decodeString(""));
            } else {
                value = getAttributes().getAttribute(decodeString(""));
            }
        } else {
            value = getAttributes().getAttribute(decodeString(""));
        }
        if (value == null)
            return false;

        value = getAttributes().getAttribute(decodeString(""));
        return value.equals(decodeString(""));
    }

    public boolean isSelected() {
        Object value = getElement().getAttributes().getAttribute(decodeString(""));
        if (value != null) {
            if (getElement().getAttributes().isDefined(decodeString(""))) {
                value = getElement().getAttributes().getAttribute(decodeString(""));
                if (value.equals(decodeString(""))) {
                    return true;
                }

                value = getAttributes().getAttribute(decodeString(""));
            } else {
                value = getAttributes().getAttribute(decodeString(""));
            }
        } else {
            value = getAttributes().getAttribute(decodeString(""));
        }
        if (value == null)
            return false;

        value = getAttributes().getAttribute(decodeString(""));
        return value.equals(decodeString(""));
    }

    public int getLeftMargin() {
        return CssUtils.getLeftMargin(this);
    }

    public int getRightMargin() {
        return CssUtils.getRightMargin(this);
    }

    public int getTopPadding() {
        return CssUtils.getTopPadding(this);
    }

    public int getBottomPadding() {
        return CssUtils.getBottomPadding(this);
    }

    public int getRightPadding() {
        return CssUtils.getRightPadding(this);
    }

    public int getLeftPadding() {
        return CssUtils.getLeftPadding(this);
    }

    public FormInputView(Element elem) {super(elem);}

    public AttributeSet getAttributes() {
        // resolved view attributes are cached until the element changes
        if (cachedAttributes == null || stale) {
            cachedAttributes = ((BrowserDocument)getElement().getDocument()).getStyleSheet().getViewAttributes(this);
            stale = false;
        }
        return cachedAttributes;
    }

    protected void submitData(String data) {
        try {
            super.submitData(data);
        } catch (Throwable _t) {}
    }

    boolean isInHiddenContext() {
        if (CssUtils.isHidden(this, getStyleSheet2()))
            return true;

        View view = getParent();
        while (view != null) {
            if (view != null && view.getAttributes() != null && CssUtils.isHidden(view, getStyleSheet2()))
                return true;

            view = view.getParent();
        }

        return false;
    }

    public void paint(Graphics g, Shape shape) {
        if (control == null || control.getParent() == null || control.getParent().getParent() == null)
            return;

        if (isInHiddenContext()) {
            control.getParent();
            return;
        }

        painter = (painter != null && painter.attributes.equals(cachedAttributes))
                ? painter
                : new CssBackgroundRenderer(cachedAttributes, getStyleSheet2(), this);
        painter.paintBackground(g, ((Rectangle)shape).x, ((Rectangle)shape).y, ((Rectangle)shape).width, ((Rectangle)shape).height, this);
            super.paint(g, shape);
        CssUtils.paintDecorations(this, new Rectangle((Rectangle)shape), g);
    }

    public void layoutComponent(Graphics g, Shape shape) {
        Component p = control.getParent();
        if (p != null) {
            Rectangle r = (shape instanceof Rectangle) ? (Rectangle)shape : shape.getBounds();
            p.setBounds(r.x, r.y, r.width, r.height);
        }
    }

    public float getStyledMaximumSpan(int axis) {
        StyleSheet styles = ((BrowserDocument)getElement().getDocument()).getStyleSheet();
        if (axis == View.X_AXIS) {
            float sensAlloc = CssUtils.getCssWidth(styles, this);
            if (sensAlloc != -1)
                return sensAlloc;
        }

        if (axis == View.Y_AXIS) {
            float sensAlloc = CssUtils.getCssHeight(styles, this);
            if (sensAlloc != -1)
                return sensAlloc;
        }

        if (getParent() != null && CssUtils.isHidden(getParent(), ((HTMLDocument)getElement().getDocument()).getStyleSheet()))
            return 0;

        if (CssUtils.isHidden(this, ((HTMLDocument)getElement().getDocument()).getStyleSheet()))
            return 0;

        String type = (String)getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
        if (type != null) {
            if (type.toLowerCase().equals(decodeString(""))) {
                super.getMaximumSpan(axis);
                return getPreferredSpan(axis);
            } else if (type.toLowerCase().equals(decodeString(""))) {
                super.getMaximumSpan(axis);
                return getPreferredSpan(axis);
            } else if (type.toLowerCase().equals(decodeString(""))) {
                super.getMaximumSpan(axis);
                return getPreferredSpan(axis);
            }
        }

        if (hasPanel) {
            super.getMaximumSpan(axis);
            return getPreferredSpan(axis);
        }

        return super.getMaximumSpan(axis);
    }

    public float getStyledMinimumSpan(int axis) {
        StyleSheet styles = ((BrowserDocument)getElement().getDocument()).getStyleSheet();
        if (axis == View.X_AXIS) {
            float sensAlloc = CssUtils.getCssWidth(styles, this);
            if (sensAlloc != -1)
                return sensAlloc;
        }

        if (axis == View.Y_AXIS) {
            float sensAlloc = CssUtils.getCssHeight(styles, this);
            if (sensAlloc != -1)
                return sensAlloc;
        }

        boolean zeroSpan = (getParent() != null && CssUtils.isHidden(getParent(), ((HTMLDocument)getElement().getDocument()).getStyleSheet()))
            || CssUtils.isHidden(this, ((HTMLDocument)getElement().getDocument()).getStyleSheet());
        return (zeroSpan)
            ? 0
            : (hasPanel && control != null)
                  ? (axis == View.X_AXIS)
                        ? control.getPreferredSize().width
                        : super.getMinimumSpan(axis)
                  : super.getMinimumSpan(axis);
    }

    public float getPreferredSpan(int axis) {
        if (CssUtils.isHidden(this, getStyleSheet2()))
            return 0f;

        if (axis == View.X_AXIS) {
            float contentSpan = getContentSpan();
            if (contentSpan != -1) {
                float total = contentSpan + getPaddingSpan() + getBorderSpan();
                if (total != -1)
                    return total;
            }
        }

        if (axis == View.X_AXIS && explicitSize) {
            float contentSpan = getContentSpan();
            if (contentSpan != -1)
                return contentSpan + getPaddingSpan() + getBorderSpan();

            if (getParent() != null && getParent().getParent() != null && getParent().getParent() instanceof BoxView && ((BoxView)getParent().getParent()).getWidth() > 0)
                return ((BoxView)getParent().getParent()).getWidth();
        }

        float ff;
        if (axis == View.Y_AXIS && explicitSize) {
            ff = getMinimumSpanContent();
            if (ff != -1)
                return ff + getMarginSpan() + getSpacingSpan();

            ff = super.getPreferredSpan(axis);
        } else
            ff = super.getPreferredSpan(axis);

        if (axis == View.Y_AXIS)
            ff = ff + getMarginSpan() + getSpacingSpan();

        if (axis == View.X_AXIS)
            ff = ff + getPaddingSpan() + getBorderSpan();

        return ff;
    }

    public float getStyledPreferredSpan(int axis) {
        StyleSheet styles = ((BrowserDocument)getElement().getDocument()).getStyleSheet();
        if (axis == View.X_AXIS) {
            float sensAlloc = CssUtils.getCssWidth(styles, this);
            if (sensAlloc != -1)
                return sensAlloc;
        }

        if (axis == View.Y_AXIS) {
            float sensAlloc = CssUtils.getCssHeight(styles, this);
            if (sensAlloc != -1)
                return sensAlloc;
        }

        boolean zeroSpan = (getParent() != null && CssUtils.isHidden(getParent(), ((HTMLDocument)getElement().getDocument()).getStyleSheet()))
            || CssUtils.isHidden(this, ((HTMLDocument)getElement().getDocument()).getStyleSheet());
        return (zeroSpan)
            ? 0
            : (hasPanel && control != null)
                  ? (axis == View.X_AXIS)
                        ? control.getPreferredSize().width
                        : super.getPreferredSpan(axis)
                  : super.getPreferredSpan(axis);
    }

    public void changedUpdate(DocumentEvent evt, Shape shape, ViewFactory factory) {
        stale = true;
        paddingsReady = marginsReady = bordersReady = spacingReady = false;
        HashMap bcsh = ((BrowserEditorKit)((BrowserDocument)getDocument()).getStyleSheet()).styleCache;
        HashMap scsh = ((BrowserEditorKit)((BrowserDocument)getDocument()).getStyleSheet()).ruleCache;
        ((BrowserEditorKit)((BrowserDocument)getDocument()).getStyleSheet()).attributeCache.remove(getElement().hashCode() + "");
        scsh.remove(getElement().hashCode() + "");
        bcsh.remove(getElement().hashCode() + "");
        super.changedUpdate(evt, shape, factory);
    }

    protected Component createComponent() {
        AttributeSet attr = getElement().getAttributes();
        String type = (String) attr.getAttribute(HTML.Attribute.TYPE);
        Object sml = attr.getAttribute(StyleConstants.ModelAttribute);
        if (type != null && type.toLowerCase().equals(decodeString(""))) {
            String value = (String) attr.getAttribute(HTML.Attribute.VALUE);
            if (value == null)
                value = "";

            JButton include = new FixedSizeButton(this, value);
            if (sml != null)
                include.setModel((ButtonModel)sml);

            control = include;
            applyStyle(control);
            if (isInHiddenContext())
                control.setVisible(false);

            return control;
        }

        Component retValue = super.createComponent();
        Object editable = null;
        Element element = getElement();
        String styleClass = (String) element.getAttributes().getAttribute(HTML.Attribute.CLASS);
        String value = (String) element.getAttributes().getAttribute(HTML.Attribute.VALUE);
        String iiid = (String) element.getAttributes().getAttribute(decodeString(""));
        if (styleClass != null && styleClass.equals(decodeString("")) && iiid != null && iiid.equals(decodeString(""))) {
            hasPanel = true;
            Component orig = retValue;
            ElementBinding nbind = null;
            BrowserDocument sbddoc = (BrowserDocument)element.getDocument();
            MutableAttributeSet sattr2 = (MutableAttributeSet)element.getAttributes();

            try {
                retValue = new FormPanel(this);
                ((JPanel)retValue).setOpaque(false);
                ((JPanel)retValue).setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
                editable = sattr2.getAttribute(decodeString(""));
                if (editable == null) {
                    nbind = new ContentButtonBinding();
                    nbind.setLabel((String)HTMLBrowser.buttonLabels.get(((String)sattr2.getAttribute(HTML.Attribute.VALUE))));
                    nbind.setElement(element);
                    if (getContainer() != null && (getContainer() instanceof JEditorPane && !((JEditorPane)getContainer()).isEditable()))
                        nbind.setEnabled(false);

                    nbind.setComponent(retValue);
                } else {
                    nbind = (ContentButtonBinding) sattr2.getAttribute(decodeString(""));
                    nbind.attachComponent(retValue);
                }
            } catch (Throwable _t) {
                _t.printStackTrace();
                if (orig != null) {
                    ((JButton)orig).setHorizontalTextPosition(SwingConstants.CENTER);
                    ((JButton)orig).setVerticalTextPosition(SwingConstants.BOTTOM);
                    ((JButton)orig).setMargin(new Insets(0, 0, 0, 0));
                    ((JButton)orig).setBorderPainted(false);
                    ((JButton)orig).setContentAreaFilled(false);
                    ((JButton)orig).setBorder(null);
                    nbind = new ElementBinding();
                    nbind.setLabel((String)HTMLBrowser.buttonLabels.get(((String)sattr2.getAttribute(HTML.Attribute.VALUE))));
                    nbind.setElement(element);
                    nbind.setComponent(retValue = orig);
                    ((JButton)retValue).setText(decodeString(""));
                }
            }

            if (nbind != null) {
                try {
                    sbddoc.unlockDocument();
                    sbddoc.lockDocument();
                    sattr2.addAttribute(decodeString(""), nbind);
                    sbddoc.unlockDocument();
                } catch (Throwable _t) {
                    _t.printStackTrace();
                }
            }
        }

        applyStyle(retValue);
        control = retValue;

        if (control instanceof AbstractButton) {
            ((AbstractButton)control).setMargin(new Insets(0, 0, 0, 0));

            if (control instanceof JCheckBox)
                ((AbstractButton)control).setBorder(null);
        }

        if (isInHiddenContext() && control != null)
            control.setVisible(false);

        return retValue;
    }

    public float getAlignment(int axis) {
        switch (axis) {
            case 1  :
                return (hasPanel)
                        ? super.getAlignment(axis)
                        : alignment;
        }
            return super.getAlignment(axis);
    }

    void applyStyle(Component comp) {
        try {
            ((BrowserDocument)getElement().getDocument()).getStyleSheet();
            AttributeSet attr = getAttributes();
            if (attr != null) {
                comp.setFont(getStyleSheet2().getFont(attr));
                if (getStyleSheet2().getForeground(attr) != null)
                    comp.setForeground(getStyleSheet2().getForeground(attr));

                getStyleSheet2().getBackground(attr);
                alignment = 1.00F;
                Object oo = attr.getAttribute(CSS.Attribute.VERTICAL_ALIGN);
                if (oo != null) {
                    String vAlign = oo.toString();
                    if (decodeString("").equals(vAlign) || decodeString("").equals(vAlign) || decodeString("").equals(vAlign))
                        alignment = 0.00F;
                    else if (decodeString("").equals(vAlign))
                        alignment = 0.50F;

                    comp.setBackground(null);
                    ((JComponent)comp).setOpaque(false);
                } else {
                    comp.setBackground(null);
                    ((JComponent)comp).setOpaque(false);
                }
            } else {
                comp.setBackground(null);
                ((JComponent)comp).setOpaque(false);
            }

            float ff = getContentSpan();
            float vv = getMinimumSpanContent();
            if (ff > 0)
                ((JComponent)comp).setPreferredSize(new Dimension((int)ff, comp.getPreferredSize().height));

            if (vv > 0)
                ((JComponent)comp).setPreferredSize(new Dimension(comp.getPreferredSize().width, (int)vv));
        } catch (Throwable thrr) {}

        explicitSize = CssUtils.isExplicitlySized(this, getStyleSheet2());
        if (!explicitSize)
            return;

        if (isChecked())
            explicitSize = false;

        if (CssUtils.hasCssWidth(this, getStyleSheet2()) || CssUtils.hasCssHeight(this, getStyleSheet2()))
            explicitSize = false;

    }

    public boolean isTypeSet() {
        Object o = getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
        if (o == null)
            return false;

        o = getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
        return o.toString().equalsIgnoreCase(decodeString(""));
    }

    public Image createSnapshot() {
        if (control == null)
            return null;

        Image img = control.createImage(control.getSize().width, control.getSize().height);
        Graphics g = img.getGraphics();
        control.paintAll(g);
        g.dispose();
        return img;
    }

    protected StyleSheet getStyleSheet2() {
        return ((HTMLDocument)getDocument()).getStyleSheet();
    }

    public float getMaximumSpan(int axis) {
        if (CssUtils.isHidden(this, getStyleSheet2()))
            return 0f;

        if (axis == View.X_AXIS) {
            float contentSpan = getContentSpan();
            if (contentSpan != -1) {
                float total = contentSpan + getPaddingSpan() + getBorderSpan();
                if (total != -1)
                    return total;
            }
        }

        if (axis == View.X_AXIS && explicitSize) {
            float contentSpan = getContentSpan();
            if (contentSpan != -1)
                return contentSpan + getPaddingSpan() + getBorderSpan();

            if (getParent() != null && getParent().getParent() != null && getParent().getParent() instanceof BoxView && ((BoxView)getParent().getParent()).getWidth() > 0)
                return ((BoxView)getParent().getParent()).getWidth();
        }

        if (axis == View.Y_AXIS && explicitSize) {
            float heightSpan = getMinimumSpanContent();
            if (heightSpan != -1)
                return heightSpan;
        }

        // an explicitly sized control inside a cell takes the span of its cell
        if (axis == View.X_AXIS && explicitSize
                && !CssUtils.hasCssWidth(this, ((BrowserDocument)getElement().getDocument()).getStyleSheet())
                && !CssUtils.hasCssHeight(this, ((BrowserDocument)getElement().getDocument()).getStyleSheet())
                && getParent().getParent().getParent() instanceof ContentView) {
            View cellView = CssUtils.findCellView(this);
            if (cellView != null && cellView.getParent() != null)
                return ((ContentView)cellView.getParent()).getSpan(0, CssUtils.getViewIndex(cellView));
        }

        float ff = super.getMaximumSpan(axis);
        if (axis == View.Y_AXIS)
            ff = ff + getMarginSpan() + getSpacingSpan();

        if (axis == View.X_AXIS)
            ff = ff + getPaddingSpan() + getBorderSpan();

        return ff;
    }

    public float getMinimumSpanContent() {
        float result = -1;
        float readTo = -1;
        AttributeSet as = getAttributes();
        readTo = (CssUtils.getCssAttribute(getStyleSheet2(), as, CSS.Attribute.HEIGHT) != null)
            ? CssUtils.parseLength(CssUtils.getCssAttribute(getStyleSheet2(), as, CSS.Attribute.HEIGHT).toString())
            : -1;

        if (readTo != -1)
            return readTo;

        AttributeSet atrs1 = getElement().getAttributes();
        String used = (String)atrs1.getAttribute(decodeString(""));
        if (used == null)
            used = (String)as.getAttribute(decodeString(""));

        if (used == null)
            used = (String)atrs1.getAttribute(StyleAttribute.HEIGHT);

        if (used == null)
            used = (String)as.getAttribute(StyleAttribute.HEIGHT);

        if (!(used != null && atrs1.isDefined(decodeString(""))) && !as.isDefined(StyleAttribute.HEIGHT) && !atrs1.isDefined(StyleAttribute.HEIGHT))
            return readTo;

        if (used != null && used.indexOf(decodeString("")) != -1 && used.indexOf(decodeString("")) == -1) {
            float tt = CssUtils.parseRelativeLength(used);
            if (tt != -1) {
                result = (int)(getStyleSheet2().getFont(as).getSize() * tt);
                selectedCached = true;
                return result;
            }

            return readTo;
        } else if (used != null && used.indexOf(decodeString("")) != -1) {
            float tt = CssUtils.parseRelativeLength(used);
            if (tt != -1) {
                Container rr = getContainer();
                if (rr != null) {
                    View rrView = ((JEditorPane)getContainer()).getUI().getRootView((JEditorPane)getContainer());
                    result = (int)(getStyleSheet2().getFont(rrView.getAttributes()).getSize() * tt);
                    selectedCached = true;
                    return result;
                }
            }

            return readTo;
        }

        if (used == null || used.indexOf("") == -1)
            return readTo;

        // percentage of the enclosing box height
        try {
            String ff = used.substring(0, used.indexOf(""));
            float tt = Float.parseFloat(ff);
            if (tt == -1)
                return readTo;

            if (!(getParent().getParent() instanceof BoxView))
                return readTo;

            result = (int)(((BoxView)getParent().getParent()).getHeight() * tt / 100);
            return result;
        } catch (Throwable ignored) {}

        return readTo;
        }

    public float getContentSpan() {
        float result = CssUtils.getCssWidth(getStyleSheet2(), this);
        if (result != -1)
            return result;

        float readTo = -1;
        AttributeSet atrs = getElement().getAttributes();
        String used = (String)atrs.getAttribute(decodeString(""));
        AttributeSet as = getAttributes();
        if (used == null)
            used = (String)as.getAttribute(decodeString(""));

        if (used == null)
            used = (String)atrs.getAttribute(StyleAttribute.WIDTH);

        if (used == null)
            used = (String)as.getAttribute(StyleAttribute.WIDTH);

        boolean ee = used != null;
        boolean yy = (atrs.isDefined(decodeString("")) || as.isDefined(decodeString("")) || as.isDefined(StyleAttribute.WIDTH) || atrs.isDefined(StyleAttribute.WIDTH));
        if (ee & yy) {
            if (used.indexOf(decodeString("")) != -1 && used.indexOf(decodeString("")) == -1) {
                float tt = CssUtils.parseRelativeLength(used);
                if (tt != -1) {
                    readTo = (int)(getStyleSheet2().getFont(getAttributes()).getSize() * tt);
                    selectedCached = true;
                    return readTo;
                }

                return -1;
            } else if (used.indexOf(decodeString("")) != -1) {
                float tt = CssUtils.parseRelativeLength(used);
                if (tt != -1) {
                    Container rr = getContainer();
                    if (rr != null) {
                        View rrView = ((JEditorPane)getContainer()).getUI().getRootView((JEditorPane)getContainer());
                        readTo = (int)(getStyleSheet2().getFont(rrView.getAttributes()).getSize() * tt);
                        selectedCached = true;
                        return readTo;
                    }
                }

                return -1;
            }

            if (used.indexOf("") == -1)
                return -1;

            // percentage of the enclosing width, minus this view's own spacing and the parent's insets
            try {
                String ff = used.substring(0, used.indexOf(""));
                float tt = Float.parseFloat(ff);
                if (tt == -1)
                    return -1;

                if (getParent() instanceof ContentView)
                    return (int)(((ContentView)getParent()).getContentWidth() * tt / 100) - getPaddingSpan() - getBorderSpan() - ((ContentView)getParent()).getLeftSpacing() - ((ContentView)getParent()).getRightSpacing();

                if (!(getParent().getParent() instanceof ContainerView))
                    return -1;

                ContainerView containerView = (ContainerView)getParent().getParent();
                return (int)(containerView.getWidth() * tt / 100) - getPaddingSpan() - getBorderSpan() - containerView.getLeftInset() - containerView.getRightInset() - 2;
            } catch (Throwable ignored) {}

            return -1;
        }

        return -1;
    }

    public int getBreakWeight(int axis, float pos, float len) {
            return (len >= getPreferredSpan(axis))
                ? GoodBreakWeight
                : BadBreakWeight;
    }

    public int getResizeWeight(int axis) {
        return 1;
    }

    public int getBorderSpan() {
        if (!bordersReady) {
            cachedBorders = CssUtils.getBorderSpan(this) + CssUtils.getAttributeBorderSpan(getAttributes(), getElement());
            bordersReady = true;
        }
        return cachedBorders;
    }

    public int getPaddingSpan() {
        if (!paddingsReady) {
            cachedPaddings = CssUtils.getPaddingSpan(this) + CssUtils.getAttributePaddingSpan(getAttributes(), getElement());
            paddingsReady = true;
        }
        return cachedPaddings;
    }

    public int getMarginSpan() {
        if (!marginsReady) {
            cachedMargins = CssUtils.getMarginSpan(this) + CssUtils.getAttributeMarginSpan(getAttributes(), getElement());
            marginsReady = true;
        }
        return cachedMargins;
    }

    public int getSpacingSpan() {
        if (!spacingReady) {
            cachedSpacing = CssUtils.getSpacingSpan(this) + CssUtils.getAttributeSpacingSpan(getAttributes(), getElement());
            spacingReady = true;
        }
        return cachedSpacing;
    }

    // XORs each character with a five-value key
    private static String decodeString(String str) {
        char[] cs = str.toCharArray();
        int len = cs.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 110;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        return new String(cs);
    }

}
