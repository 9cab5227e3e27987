/*
 * Renders an HTML form input as a Swing component inside a styled text view, sizing and painting
 * it from the resolved CSS of its element. Resolved view attributes and the border, padding,
 * margin and spacing totals are cached in fields; changedUpdate marks them stale and evicts the
 * element's entries from the stylesheet's caches, so the next query recomputes them.
 * createComponent builds the control, and applyStyle copies font, foreground and size hints onto
 * it and decides explicitSize. The span methods then combine getContentSpan and
 * getMinimumSpanContent with those cached totals during layout. paint draws a CSS background
 * first, then the component, then decorations on top.
 */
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

/**
 * Form view whose sizing follows CSS and sizing attributes rather than only the Swing component's
 * own sizes; the document must be a BrowserDocument, because several methods cast to it.
 */
public class FormInputView extends FormView implements FormControl {
    boolean checkedCached = false;
    /**
     * Set to true whenever a width or height was resolved from a length relative to a font size;
     * nothing in this class resets it.
     */
    boolean relativeSizeUsed = false;
    /**
     * Holds the stylesheet's view attributes for this view; it is refilled by getAttributes when
     * null or when stale is set.
     */
    AttributeSet cachedAttributes;
    /**
     * Background painter, kept across paints while its attributes equal cachedAttributes and
     * rebuilt otherwise.
     */
    CssBackgroundRenderer painter;
    /**
     * True once createComponent has wrapped the input in a FormPanel; the span methods and
     * getAlignment then fall back to superclass or component sizes.
     */
    boolean hasPanel = false;
    /**
     * Set by changedUpdate and cleared by getAttributes after it re-resolves the attributes.
     */
    boolean stale = false;
    /**
     * The component made by createComponent; it stays null until then, and paint draws nothing
     * while it is null.
     */
    Component control;
    /**
     * Vertical alignment chosen by applyStyle (1.0, 0.5 or 0.0) and reported for the Y axis when
     * there is no panel.
     */
    float alignment = 0.0f;
    /**
     * True only when CssUtils reports explicit sizing, the input is not checked, and neither CSS
     * width nor CSS height is set; decided at the end of applyStyle.
     */
    boolean explicitSize = false;

    int unusedIntA = 0;
    int unusedIntB = 0;
    int unusedIntC = 0;
    int unusedIntD = 0;
    /**
     * Cached sums of CSS and attribute spans; each is valid only while its matching ready flag is
     * true, and changedUpdate clears all four flags.
     */
    int cachedBorders = 0;
    int cachedPaddings = 0;
    int cachedMargins = 0;
    int cachedSpacing = 0;
    boolean paddingsReady, marginsReady, bordersReady;
    boolean spacingReady = false;
    boolean unusedFlagA, unusedFlagB, unusedFlagC, unusedFlagD = false;

    /**
     * Checks the element's own attributes first and returns true at once when the decoded
     * attribute is defined there with the decoded value. Otherwise it reads the resolved view
     * attributes: false when the value is absent there, else the result of comparing it with the
     * decoded value.
     */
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

    /**
     * Same lookup order as isChecked: the element's own defined attribute wins, and the resolved
     * view attributes decide the rest.
     */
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

    /**
     * The six margin and padding getters all delegate to CssUtils with this view, so they read the
     * resolved style and are not cached here.
     */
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

    /**
     * Casting to BrowserDocument throws ClassCastException for any other document type.
     */
    public AttributeSet getAttributes() {
        // resolved view attributes are cached until the element changes
        if (cachedAttributes == null || stale) {
            cachedAttributes = ((BrowserDocument)getElement().getDocument()).getStyleSheet().getViewAttributes(this);
            stale = false;
        }
        return cachedAttributes;
    }

    /**
     * Any Throwable from the superclass submission is discarded, so a failed submit never reaches
     * the caller.
     */
    protected void submitData(String data) {
        try {
            super.submitData(data);
        } catch (Throwable _t) {}
    }

    /**
     * Walks from this view up through every ancestor and returns true at the first hidden one;
     * ancestors without attributes are skipped rather than checked.
     */
    boolean isInHiddenContext() {
        if (CssUtils.isHidden(this, getStyleSheet()))
            return true;

        View view = getParent();
        while (view != null) {
            if (view != null && view.getAttributes() != null && CssUtils.isHidden(view, getStyleSheet()))
                return true;

            view = view.getParent();
        }

        return false;
    }

    /**
     * Draws nothing until the control has a parent that itself has a parent, that is, until it is
     * attached inside the host, and nothing while any view on the path to the root is hidden.
     */
    public void paint(Graphics g, Shape shape) {
        if (control == null || control.getParent() == null || control.getParent().getParent() == null)
            return;

        if (isInHiddenContext()) {
            control.getParent();
            return;
        }

        // The painter is built from cachedAttributes as last resolved by getAttributes, so a style
        // change takes effect once the attributes have been refreshed.
        painter = (painter != null && painter.attributes.equals(cachedAttributes))
                ? painter
                : new CssBackgroundRenderer(cachedAttributes, getStyleSheet(), this);
        // The shape is cast to Rectangle, so any other Shape throws ClassCastException; the
        // background goes first so the component and decorations paint over it.
        painter.paintBackground(g, ((Rectangle)shape).x, ((Rectangle)shape).y, ((Rectangle)shape).width, ((Rectangle)shape).height, this);
            super.paint(g, shape);
        CssUtils.paintDecorations(this, new Rectangle((Rectangle)shape), g);
    }

    /**
     * Sizes the control's parent, not the control, to the allocation; non-rectangular shapes use
     * their bounding box. Needs control to be non-null.
     */
    public void layoutComponent(Graphics g, Shape shape) {
        Component p = control.getParent();
        if (p != null) {
            Rectangle r = (shape instanceof Rectangle) ? (Rectangle)shape : shape.getBounds();
            p.setBounds(r.x, r.y, r.width, r.height);
        }
    }

    /**
     * A CSS width (X) or height (Y) is returned before the hidden checks, so a hidden input with
     * CSS width 120 still reports 120. Without CSS sizes, hidden gives 0, the three matched input
     * types and the panel case give the preferred span, and anything else gives the superclass
     * maximum.
     */
    public float getStyledMaximumSpan(int axis) {
        StyleSheet styles = ((BrowserDocument)getElement().getDocument()).getStyleSheet();
        if (axis == View.X_AXIS) {
            float cssSpan = CssUtils.getCssWidth(styles, this);
            if (cssSpan != -1)
                return cssSpan;
        }

        if (axis == View.Y_AXIS) {
            float cssSpan = CssUtils.getCssHeight(styles, this);
            if (cssSpan != -1)
                return cssSpan;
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

    /**
     * Same precedence as getStyledMaximumSpan; with a panel and a control, the X minimum is the
     * control's preferred width.
     */
    public float getStyledMinimumSpan(int axis) {
        StyleSheet styles = ((BrowserDocument)getElement().getDocument()).getStyleSheet();
        if (axis == View.X_AXIS) {
            float cssSpan = CssUtils.getCssWidth(styles, this);
            if (cssSpan != -1)
                return cssSpan;
        }

        if (axis == View.Y_AXIS) {
            float cssSpan = CssUtils.getCssHeight(styles, this);
            if (cssSpan != -1)
                return cssSpan;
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

    /**
     * On the X axis a resolved content width wins: for content 100, padding 8 and border 2 the
     * result is 110.
     */
    public float getPreferredSpan(int axis) {
        if (CssUtils.isHidden(this, getStyleSheet()))
            return 0f;

        if (axis == View.X_AXIS) {
            float contentSpan = getContentSpan();
            if (contentSpan != -1) {
                float total = contentSpan + getPaddingSpan() + getBorderSpan();
                if (total != -1)
                    return total;
            }
        }

        // On the X axis this runs only when the block above did not return; an explicitly sized
        // input then takes the width of its grandparent BoxView, if that width is positive.
        if (axis == View.X_AXIS && explicitSize) {
            float contentSpan = getContentSpan();
            if (contentSpan != -1)
                return contentSpan + getPaddingSpan() + getBorderSpan();

            if (getParent() != null && getParent().getParent() != null && getParent().getParent() instanceof BoxView && ((BoxView)getParent().getParent()).getWidth() > 0)
                return ((BoxView)getParent().getParent()).getWidth();
        }

        float span;
        // For an explicitly sized input, a resolved height plus margins and spacing wins over the
        // superclass height.
        if (axis == View.Y_AXIS && explicitSize) {
            span = getMinimumSpanContent();
            if (span != -1)
                return span + getMarginSpan() + getSpacingSpan();

            span = super.getPreferredSpan(axis);
        } else
            span = super.getPreferredSpan(axis);

        // Fallback spans get the same extras as above: margins and spacing vertically, padding and
        // border horizontally.
        if (axis == View.Y_AXIS)
            span = span + getMarginSpan() + getSpacingSpan();

        if (axis == View.X_AXIS)
            span = span + getPaddingSpan() + getBorderSpan();

        return span;
    }

    /**
     * Same precedence as getStyledMinimumSpan but with preferred sizes: a CSS size first, 0 when
     * hidden, then the control width or the superclass span.
     */
    public float getStyledPreferredSpan(int axis) {
        StyleSheet styles = ((BrowserDocument)getElement().getDocument()).getStyleSheet();
        if (axis == View.X_AXIS) {
            float cssSpan = CssUtils.getCssWidth(styles, this);
            if (cssSpan != -1)
                return cssSpan;
        }

        if (axis == View.Y_AXIS) {
            float cssSpan = CssUtils.getCssHeight(styles, this);
            if (cssSpan != -1)
                return cssSpan;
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

    /**
     * All caches are dropped before the superclass handling, so any layout it triggers reads
     * values resolved afresh; the stylesheet must be a BrowserEditorKit, and its three caches are
     * keyed by the element's hash code as a string.
     */
    public void changedUpdate(DocumentEvent evt, Shape shape, ViewFactory factory) {
        stale = true;
        paddingsReady = marginsReady = bordersReady = spacingReady = false;
        HashMap styleCache = ((BrowserEditorKit)((BrowserDocument)getDocument()).getStyleSheet()).styleCache;
        HashMap ruleCache = ((BrowserEditorKit)((BrowserDocument)getDocument()).getStyleSheet()).ruleCache;
        ((BrowserEditorKit)((BrowserDocument)getDocument()).getStyleSheet()).attributeCache.remove(getElement().hashCode() + "");
        ruleCache.remove(getElement().hashCode() + "");
        styleCache.remove(getElement().hashCode() + "");
        super.changedUpdate(evt, shape, factory);
    }

    /**
     * One input type gets a FixedSizeButton labelled with the VALUE attribute (an empty label when
     * absent) and sharing the element's button model if one is stored; it returns early, so the
     * panel, margin and border handling below does not apply to it.
     */
    protected Component createComponent() {
        AttributeSet attr = getElement().getAttributes();
        String type = (String) attr.getAttribute(HTML.Attribute.TYPE);
        Object model = attr.getAttribute(StyleConstants.ModelAttribute);
        if (type != null && type.toLowerCase().equals(decodeString(""))) {
            String value = (String) attr.getAttribute(HTML.Attribute.VALUE);
            if (value == null)
                value = "";

            JButton button = new FixedSizeButton(this, value);
            if (model != null)
                button.setModel((ButtonModel)model);

            control = button;
            applyStyle(control);
            if (isInHiddenContext())
                control.setVisible(false);

            return control;
        }

        // Other types start from the superclass component; when both CLASS and the decoded id
        // attribute match, that component is replaced by a transparent FormPanel with a centered,
        // gapless FlowLayout.
        Component retValue = super.createComponent();
        Object editable = null;
        Element element = getElement();
        String styleClass = (String) element.getAttributes().getAttribute(HTML.Attribute.CLASS);
        String value = (String) element.getAttributes().getAttribute(HTML.Attribute.VALUE);
        String id = (String) element.getAttributes().getAttribute(decodeString(""));
        if (styleClass != null && styleClass.equals(decodeString("")) && id != null && id.equals(decodeString(""))) {
            hasPanel = true;
            Component orig = retValue;
            ElementBinding binding = null;
            BrowserDocument doc = (BrowserDocument)element.getDocument();
            MutableAttributeSet elementAttributes = (MutableAttributeSet)element.getAttributes();

            try {
                retValue = new FormPanel(this);
                ((JPanel)retValue).setOpaque(false);
                ((JPanel)retValue).setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
                editable = elementAttributes.getAttribute(decodeString(""));
                // Without a stored value under the decoded key, a new ContentButtonBinding is
                // made; its label comes from HTMLBrowser.buttonLabels keyed by VALUE, and it
                // starts disabled in a non-editable JEditorPane. Otherwise the stored object is
                // cast to ContentButtonBinding and attached to the new panel.
                if (editable == null) {
                    binding = new ContentButtonBinding();
                    binding.setLabel((String)HTMLBrowser.buttonLabels.get(((String)elementAttributes.getAttribute(HTML.Attribute.VALUE))));
                    binding.setElement(element);
                    if (getContainer() != null && (getContainer() instanceof JEditorPane && !((JEditorPane)getContainer()).isEditable()))
                        binding.setEnabled(false);

                    binding.setComponent(retValue);
                } else {
                    binding = (ContentButtonBinding) elementAttributes.getAttribute(decodeString(""));
                    binding.attachComponent(retValue);
                }
            } catch (Throwable _t) {
                // On any failure the original component is kept, cast to JButton, made flat and
                // borderless, and bound through a plain ElementBinding instead.
                _t.printStackTrace();
                if (orig != null) {
                    ((JButton)orig).setHorizontalTextPosition(SwingConstants.CENTER);
                    ((JButton)orig).setVerticalTextPosition(SwingConstants.BOTTOM);
                    ((JButton)orig).setMargin(new Insets(0, 0, 0, 0));
                    ((JButton)orig).setBorderPainted(false);
                    ((JButton)orig).setContentAreaFilled(false);
                    ((JButton)orig).setBorder(null);
                    binding = new ElementBinding();
                    binding.setLabel((String)HTMLBrowser.buttonLabels.get(((String)elementAttributes.getAttribute(HTML.Attribute.VALUE))));
                    binding.setElement(element);
                    binding.setComponent(retValue = orig);
                    ((JButton)retValue).setText(decodeString(""));
                }
            }

            // The binding is written straight into the element's attributes, cast to
            // MutableAttributeSet, between the document's lock and unlock calls; a failure here is
            // printed and layout goes on.
            if (binding != null) {
                try {
                    doc.unlockDocument();
                    doc.lockDocument();
                    elementAttributes.addAttribute(decodeString(""), binding);
                    doc.unlockDocument();
                } catch (Throwable _t) {
                    _t.printStackTrace();
                }
            }
        }

        // Every non-early path styles the final component, stores it in control, removes button
        // margins, drops check box borders and hides it in a hidden context.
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

    /**
     * Only the Y axis without a panel uses the alignment from applyStyle; the X axis always uses
     * the superclass value.
     */
    public float getAlignment(int axis) {
        switch (axis) {
            case View.Y_AXIS  :
                return (hasPanel)
                        ? super.getAlignment(axis)
                        : alignment;
        }
            return super.getAlignment(axis);
    }

    /**
     * Copies the resolved font and, when present, the foreground; the background is always cleared
     * and the component made non-opaque. Vertical alignment is 0.0 for three decoded values, 0.5
     * for a fourth and 1.0 otherwise. A Throwable, for example from the JComponent cast, silently
     * ends this block.
     */
    void applyStyle(Component comp) {
        try {
            ((BrowserDocument)getElement().getDocument()).getStyleSheet();
            AttributeSet attr = getAttributes();
            if (attr != null) {
                comp.setFont(getStyleSheet().getFont(attr));
                if (getStyleSheet().getForeground(attr) != null)
                    comp.setForeground(getStyleSheet().getForeground(attr));

                getStyleSheet().getBackground(attr);
                alignment = 1.00F;
                Object verticalAlign = attr.getAttribute(CSS.Attribute.VERTICAL_ALIGN);
                if (verticalAlign != null) {
                    String vAlign = verticalAlign.toString();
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

            // Positive resolved width or height overrides just that dimension of the preferred
            // size and keeps the other one.
            float width = getContentSpan();
            float height = getMinimumSpanContent();
            if (width > 0)
                ((JComponent)comp).setPreferredSize(new Dimension((int)width, comp.getPreferredSize().height));

            if (height > 0)
                ((JComponent)comp).setPreferredSize(new Dimension(comp.getPreferredSize().width, (int)height));
        } catch (Throwable ignored) {}

        // This part runs even when the block above failed; a checked input or a CSS width or
        // height cancels explicit sizing.
        explicitSize = CssUtils.isExplicitlySized(this, getStyleSheet());
        if (!explicitSize)
            return;

        if (isChecked())
            explicitSize = false;

        if (CssUtils.hasCssWidth(this, getStyleSheet()) || CssUtils.hasCssHeight(this, getStyleSheet()))
            explicitSize = false;

    }

    /**
     * True only when the TYPE attribute matches the decoded value, ignoring case.
     */
    public boolean isTypeSet() {
        Object o = getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
        if (o == null)
            return false;

        o = getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
        return o.toString().equalsIgnoreCase(decodeString(""));
    }

    /**
     * Paints the control into an off-screen image of its current size. It needs a displayable
     * control, since Component.createImage returns null otherwise.
     */
    public Image createSnapshot() {
        if (control == null)
            return null;

        Image img = control.createImage(control.getSize().width, control.getSize().height);
        Graphics g = img.getGraphics();
        control.paintAll(g);
        g.dispose();
        return img;
    }

    protected StyleSheet getStyleSheet() {
        return ((HTMLDocument)getDocument()).getStyleSheet();
    }

    /**
     * Mirrors getPreferredSpan, except that an explicit height is returned without margins or
     * spacing.
     */
    public float getMaximumSpan(int axis) {
        if (CssUtils.isHidden(this, getStyleSheet()))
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
                return ((ContentView)cellView.getParent()).getSpan(View.X_AXIS, CssUtils.getViewIndex(cellView));
        }

        // Fallback maximum adds margins and spacing vertically, padding and border horizontally,
        // as getPreferredSpan does.
        float span = super.getMaximumSpan(axis);
        if (axis == View.Y_AXIS)
            span = span + getMarginSpan() + getSpacingSpan();

        if (axis == View.X_AXIS)
            span = span + getPaddingSpan() + getBorderSpan();

        return span;
    }

    /**
     * Returns a height in pixels or -1 when none can be resolved; a CSS height always wins.
     */
    public float getMinimumSpanContent() {
        float result = -1;
        float cssHeight = -1;
        AttributeSet viewAttributes = getAttributes();
        cssHeight = (CssUtils.getCssAttribute(getStyleSheet(), viewAttributes, CSS.Attribute.HEIGHT) != null)
            ? CssUtils.parseLength(CssUtils.getCssAttribute(getStyleSheet(), viewAttributes, CSS.Attribute.HEIGHT).toString())
            : -1;

        if (cssHeight != -1)
            return cssHeight;

        // The height text is taken from the decoded attribute on the element, then on the view
        // attributes, then from StyleAttribute.HEIGHT on the element and then on the view.
        AttributeSet elementAttributes = getElement().getAttributes();
        String heightValue = (String)elementAttributes.getAttribute(decodeString(""));
        if (heightValue == null)
            heightValue = (String)viewAttributes.getAttribute(decodeString(""));

        if (heightValue == null)
            heightValue = (String)elementAttributes.getAttribute(StyleAttribute.HEIGHT);

        if (heightValue == null)
            heightValue = (String)viewAttributes.getAttribute(StyleAttribute.HEIGHT);

        // Returns -1 unless the height is given and defined on the element under the decoded key,
        // or HEIGHT is defined on the view or the element.
        if (!(heightValue != null && elementAttributes.isDefined(decodeString(""))) && !viewAttributes.isDefined(StyleAttribute.HEIGHT) && !elementAttributes.isDefined(StyleAttribute.HEIGHT))
            return cssHeight;

        // Relative to this view's font size: a factor 1.5 with a 12-point font gives 18; a factor
        // that fails to parse gives -1.
        if (heightValue != null && heightValue.indexOf(decodeString("")) != -1 && heightValue.indexOf(decodeString("")) == -1) {
            float factor = CssUtils.parseRelativeLength(heightValue);
            if (factor != -1) {
                result = (int)(getStyleSheet().getFont(viewAttributes).getSize() * factor);
                relativeSizeUsed = true;
                return result;
            }

            return cssHeight;
        } else if (heightValue != null && heightValue.indexOf(decodeString("")) != -1) {
            float factor = CssUtils.parseRelativeLength(heightValue);
            if (factor != -1) {
                Container container = getContainer();
                if (container != null) {
                    View rootView = ((JEditorPane)getContainer()).getUI().getRootView((JEditorPane)getContainer());
                    result = (int)(getStyleSheet().getFont(rootView.getAttributes()).getSize() * factor);
                    relativeSizeUsed = true;
                    return result;
                }
            }

            return cssHeight;
        }

        if (heightValue == null || heightValue.indexOf("") == -1)
            return cssHeight;

        // percentage of the enclosing box height
        try {
            // The text before the marker is parsed as a percentage of the grandparent BoxView
            // height: 50 of 240 gives 120. A parse failure or any other parent type gives -1.
            String number = heightValue.substring(0, heightValue.indexOf(""));
            float percent = Float.parseFloat(number);
            if (percent == -1)
                return cssHeight;

            if (!(getParent().getParent() instanceof BoxView))
                return cssHeight;

            result = (int)(((BoxView)getParent().getParent()).getHeight() * percent / 100);
            return result;
        } catch (Throwable ignored) {}

        return cssHeight;
        }

    /**
     * Returns a width in pixels or -1; a CSS width found by CssUtils always wins.
     */
    public float getContentSpan() {
        float result = CssUtils.getCssWidth(getStyleSheet(), this);
        if (result != -1)
            return result;

        float width = -1;
        // Width text is looked up in the same order as the height in getMinimumSpanContent, and it
        // must both be present and be defined in one of the four places.
        AttributeSet elementAttributes = getElement().getAttributes();
        String widthValue = (String)elementAttributes.getAttribute(decodeString(""));
        AttributeSet viewAttributes = getAttributes();
        if (widthValue == null)
            widthValue = (String)viewAttributes.getAttribute(decodeString(""));

        if (widthValue == null)
            widthValue = (String)elementAttributes.getAttribute(StyleAttribute.WIDTH);

        if (widthValue == null)
            widthValue = (String)viewAttributes.getAttribute(StyleAttribute.WIDTH);

        boolean given = widthValue != null;
        boolean defined = (elementAttributes.isDefined(decodeString("")) || viewAttributes.isDefined(decodeString("")) || viewAttributes.isDefined(StyleAttribute.WIDTH) || elementAttributes.isDefined(StyleAttribute.WIDTH));
        if (given & defined) {
            // Relative lengths use the view's font size, or the root view's font for the other
            // marker; the product is truncated, so 13 times 1.5 gives 19.
            if (widthValue.indexOf(decodeString("")) != -1 && widthValue.indexOf(decodeString("")) == -1) {
                float factor = CssUtils.parseRelativeLength(widthValue);
                if (factor != -1) {
                    width = (int)(getStyleSheet().getFont(getAttributes()).getSize() * factor);
                    relativeSizeUsed = true;
                    return width;
                }

                return -1;
            } else if (widthValue.indexOf(decodeString("")) != -1) {
                float factor = CssUtils.parseRelativeLength(widthValue);
                if (factor != -1) {
                    Container container = getContainer();
                    if (container != null) {
                        View rootView = ((JEditorPane)getContainer()).getUI().getRootView((JEditorPane)getContainer());
                        width = (int)(getStyleSheet().getFont(rootView.getAttributes()).getSize() * factor);
                        relativeSizeUsed = true;
                        return width;
                    }
                }

                return -1;
            }

            if (widthValue.indexOf("") == -1)
                return -1;

            // percentage of the enclosing width, minus this view's own spacing and the parent's insets
            try {
                // Percentages inside a ContentView use its content width: 50 of 400 gives 200, and
                // subtracting padding 6, border 2 and spacings 4 and 4 leaves 184.
                String number = widthValue.substring(0, widthValue.indexOf(""));
                float percent = Float.parseFloat(number);
                if (percent == -1)
                    return -1;

                if (getParent() instanceof ContentView)
                    return (int)(((ContentView)getParent()).getContentWidth() * percent / 100) - getPaddingSpan() - getBorderSpan() - ((ContentView)getParent()).getLeftSpacing() - ((ContentView)getParent()).getRightSpacing();

                // Otherwise the grandparent must be a ContainerView; its width is scaled, then
                // padding, border, both insets and a further 2 are subtracted.
                if (!(getParent().getParent() instanceof ContainerView))
                    return -1;

                ContainerView containerView = (ContainerView)getParent().getParent();
                return (int)(containerView.getWidth() * percent / 100) - getPaddingSpan() - getBorderSpan() - containerView.getLeftInset() - containerView.getRightInset() - 2;
            } catch (Throwable ignored) {}

            return -1;
        }

        return -1;
    }

    /**
     * The input is never split: a good break if the length holds its preferred span, a bad one
     * otherwise.
     */
    public int getBreakWeight(int axis, float pos, float len) {
            return (len >= getPreferredSpan(axis))
                ? GoodBreakWeight
                : BadBreakWeight;
    }

    /**
     * A weight of 1 on both axes lets box layouts resize the input between its minimum and maximum
     * spans.
     */
    public int getResizeWeight(int axis) {
        return 1;
    }

    /**
     * Computed once from CssUtils' span plus the span from attributes, and reused until
     * changedUpdate clears bordersReady.
     */
    public int getBorderSpan() {
        if (!bordersReady) {
            cachedBorders = CssUtils.getBorderSpan(this) + CssUtils.getAttributeBorderSpan(getAttributes(), getElement());
            bordersReady = true;
        }
        return cachedBorders;
    }

    /**
     * Cached like getBorderSpan and cleared by the same changedUpdate call.
     */
    public int getPaddingSpan() {
        if (!paddingsReady) {
            cachedPaddings = CssUtils.getPaddingSpan(this) + CssUtils.getAttributePaddingSpan(getAttributes(), getElement());
            paddingsReady = true;
        }
        return cachedPaddings;
    }

    /**
     * Cached like getBorderSpan; only vertical spans add it.
     */
    public int getMarginSpan() {
        if (!marginsReady) {
            cachedMargins = CssUtils.getMarginSpan(this) + CssUtils.getAttributeMarginSpan(getAttributes(), getElement());
            marginsReady = true;
        }
        return cachedMargins;
    }

    /**
     * Cached like getBorderSpan; added to vertical spans together with the margins.
     */
    public int getSpacingSpan() {
        if (!spacingReady) {
            cachedSpacing = CssUtils.getSpacingSpan(this) + CssUtils.getAttributeSpacingSpan(getAttributes(), getElement());
            spacingReady = true;
        }
        return cachedSpacing;
    }

    // XORs each character with a five-value key
    private static String decodeString(String str) {
        // The key repeats by index modulo 5, so index 7 uses key 34; XOR undoes itself, so
        // applying this twice returns the input.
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
