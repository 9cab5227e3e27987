package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.StringWriter;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * Static helpers for strings, colours and the CSS of views and elements.
 */
public class CssUtils {

    /** Replaces every occurrence of find in text; an empty find leaves text as it is. */
    public static String replace(String text, String find, String replacement) {
        if (find.length() == 0) {
            return text;
        }
        StringBuffer sb = new StringBuffer();
        int from = 0;
        for (int at = text.indexOf(find); at >= 0; at = text.indexOf(find, from)) {
            sb.append(text, from, at).append(replacement);
            from = at + find.length();
        }
        return sb.append(text.substring(from)).toString();
    }

    /** The colour in the CSS form #rrggbb. */
    public static String toHex(Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** Replaces every occurrence of find in text, in any case; an empty find leaves text as it is. */
    public static String replaceAllIgnoreCase(String text, String find, String replacement) {
        return replaceAllExcept(text, find, replacement, null);
    }

    /**
     * Replaces the occurrences of find in text, in any case, that one of the
     * exceptions follows, or all of them where exceptions is null; an empty
     * find leaves text as it is.
     */
    public static String replaceAllExcept(String text, String find, String replacement, String[] exceptions) {
        if (find.length() == 0) {
            return text;
        }
        String lower = text.toLowerCase();
        String lowerFind = find.toLowerCase();
        StringBuffer sb = new StringBuffer();
        int from = 0;
        for (int at = lower.indexOf(lowerFind); at >= 0; at = lower.indexOf(lowerFind, at + 1)) {
            boolean followed = exceptions == null;
            for (int i = 0; !followed && i < exceptions.length; i++) {
                followed = lower.startsWith(exceptions[i], at + find.length());
            }
            if (followed && at >= from) {
                sb.append(text, from, at).append(replacement);
                from = at + find.length();
            }
        }
        return sb.append(text.substring(from)).toString();
    }

    /** Whether HtmlStyleInliner replaces text through these String routines rather than its own buffer search. */
    public static boolean useStringProcessing() {
        return true;
    }

    /** Whether the attributes are those of an element named by tag. */
    public static boolean hasTag(AttributeSet attributes, HTML.Tag tag) {
        return attributes.getAttribute(StyleConstants.NameAttribute) == tag;
    }

    /** A CSS length in pixels (px, pt or no unit), or -1 where the value is no such length. */
    public static float parseLength(String value) {
        String v = value.trim().toLowerCase();
        if (v.endsWith("px") || v.endsWith("pt")) {
            v = v.substring(0, v.length() - 2).trim();
        }
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException ex) {
            return -1.0f;
        }
    }

    /** The location inside url(...), without quotes; the value itself where it holds none. */
    public static String extractUrl(String value) {
        int start = value.toLowerCase().indexOf("url(");
        if (start < 0) {
            return value;
        }
        int end = value.indexOf(')', start);
        String url = value.substring(start + 4, end < 0 ? value.length() : end).trim();
        if (url.length() > 1 && (url.charAt(0) == '"' || url.charAt(0) == '\'')) {
            url = url.substring(1, url.length() - 1);
        }
        return url;
    }

    /** Whether the element with these attributes is shown inline: no display, or display inline. */
    public static boolean isInline(AttributeSet attributes, StyleSheet styles) {
        Object display = attributes.getAttribute(CSS.Attribute.DISPLAY);
        if (display == null) {
            display = styles.getRule(attributes.getAttribute(StyleConstants.NameAttribute).toString())
                    .getAttribute(CSS.Attribute.DISPLAY);
        }
        return display == null || display.toString().trim().equalsIgnoreCase("inline");
    }

    // ---- the views (HtmlViewFactory, FormInputView, TableBorderView, the form listeners) ----

    /** The CSS value of key that the element's own attributes or its style rule give, or null. */
    public static Object getCssAttribute(Element element, CSS.Attribute key) {
        Object value = element.getAttributes().getAttribute(key);
        Object tag = element.getAttributes().getAttribute(StyleConstants.NameAttribute);
        if (value == null && tag instanceof HTML.Tag && element.getDocument() instanceof HTMLDocument) {
            value = ((HTMLDocument) element.getDocument()).getStyleSheet().getRule((HTML.Tag) tag, element).getAttribute(key);
        }
        return value;
    }

    public static Object getAttribute(Element element, CSS.Attribute key) {
        return getCssAttribute(element, key);
    }

    /** The CSS value of key in the attributes, or in the style rule of their tag, or null. */
    public static Object getCssAttribute(StyleSheet styles, AttributeSet attributes, CSS.Attribute key) {
        Object value = attributes.getAttribute(key);
        Object tag = attributes.getAttribute(StyleConstants.NameAttribute);
        return value != null || tag == null ? value : styles.getRule(tag.toString()).getAttribute(key);
    }

    static boolean isNone(Object display) {
        return display != null && display.toString().trim().equalsIgnoreCase("none");
    }

    /** Whether the element is not displayed (display: none). */
    public static boolean isSpecialElement(Element element) {
        return isNone(getCssAttribute(element, CSS.Attribute.DISPLAY));
    }

    /** Whether the view is not displayed (display: none). */
    public static boolean isHidden(View view, StyleSheet styles) {
        return isNone(getCssAttribute(styles, view.getAttributes(), CSS.Attribute.DISPLAY));
    }

    /** The CSS width of the view in pixels, or -1 where none or no absolute one is given. */
    public static float getCssWidth(StyleSheet styles, View view) {
        return length(getCssAttribute(styles, view.getAttributes(), CSS.Attribute.WIDTH), -1);
    }

    public static float getCssHeight(StyleSheet styles, View view) {
        return length(getCssAttribute(styles, view.getAttributes(), CSS.Attribute.HEIGHT), -1);
    }

    public static boolean hasCssWidth(View view, StyleSheet styles) {
        return getCssWidth(styles, view) != -1;
    }

    public static boolean hasCssHeight(View view, StyleSheet styles) {
        return getCssHeight(styles, view) != -1;
    }

    /** Whether a width or height the style sheet keeps as text (relative ones) is given. */
    public static boolean isExplicitlySized(View view, StyleSheet styles) {
        AttributeSet a = view.getAttributes();
        return a.isDefined(StyleAttribute.WIDTH) || a.isDefined(StyleAttribute.HEIGHT);
    }

    /** The number of a relative length such as 1.5em, or -1. */
    public static float parseRelativeLength(String value) {
        String v = value.trim();
        int end = v.length();
        while (end > 0 && !Character.isDigit(v.charAt(end - 1)) && v.charAt(end - 1) != '.') {
            end--;
        }
        try {
            return Float.parseFloat(v.substring(0, end));
        } catch (NumberFormatException ex) {
            return -1.0f;
        }
    }

    /** A length in pixels, or deflt where the value is none or no such length. */
    static float length(Object value, float deflt) {
        float px = value == null || value.toString().trim().endsWith("%") ? -1 : parseLength(value.toString());
        return px < 0 ? deflt : px;
    }

    /** The sum of two lengths of the attributes, in whole pixels. */
    static int lengths(AttributeSet attributes, Object key1, Object key2) {
        return (int) (length(attributes.getAttribute(key1), 0) + length(attributes.getAttribute(key2), 0));
    }

    /** A length of a side: the CSS value, or the one the style sheet keeps as text. */
    static int side(View view, CSS.Attribute key, Object textKey) {
        AttributeSet a = view.getAttributes();
        return (int) length(a.getAttribute(key), length(a.getAttribute(textKey), 0));
    }

    public static int getLeftMargin(View view) {
        return side(view, CSS.Attribute.MARGIN_LEFT, ExtendedStyleAttribute.MARGIN_LEFT);
    }

    public static int getRightMargin(View view) {
        return side(view, CSS.Attribute.MARGIN_RIGHT, ExtendedStyleAttribute.MARGIN_RIGHT);
    }

    public static int getTopPadding(View view) {
        return side(view, CSS.Attribute.PADDING_TOP, ExtendedStyleAttribute.PADDING_TOP);
    }

    public static int getBottomPadding(View view) {
        return side(view, CSS.Attribute.PADDING_BOTTOM, ExtendedStyleAttribute.PADDING_BOTTOM);
    }

    public static int getLeftPadding(View view) {
        return side(view, CSS.Attribute.PADDING_LEFT, ExtendedStyleAttribute.PADDING_LEFT);
    }

    public static int getRightPadding(View view) {
        return side(view, CSS.Attribute.PADDING_RIGHT, ExtendedStyleAttribute.PADDING_RIGHT);
    }

    /** The left and right CSS border widths of the view. */
    public static int getBorderSpan(View view) {
        return lengths(view.getAttributes(), CSS.Attribute.BORDER_LEFT_WIDTH, CSS.Attribute.BORDER_RIGHT_WIDTH);
    }

    /** The left and right CSS paddings of the view. */
    public static int getPaddingSpan(View view) {
        return lengths(view.getAttributes(), CSS.Attribute.PADDING_LEFT, CSS.Attribute.PADDING_RIGHT);
    }

    /** The top and bottom CSS margins of the view. */
    public static int getMarginSpan(View view) {
        return lengths(view.getAttributes(), CSS.Attribute.MARGIN_TOP, CSS.Attribute.MARGIN_BOTTOM);
    }

    /** The top and bottom CSS paddings of the view. */
    public static int getSpacingSpan(View view) {
        return lengths(view.getAttributes(), CSS.Attribute.PADDING_TOP, CSS.Attribute.PADDING_BOTTOM);
    }

    /** Twice the BORDER the element is given. */
    public static int getAttributeBorderSpan(AttributeSet attributes, Element element) {
        return 2 * (int) length(element.getAttributes().getAttribute(HTML.Attribute.BORDER), 0);
    }

    /** The left and right paddings the style sheet keeps as text. */
    public static int getAttributePaddingSpan(AttributeSet attributes, Element element) {
        return lengths(attributes, ExtendedStyleAttribute.PADDING_LEFT, ExtendedStyleAttribute.PADDING_RIGHT);
    }

    /** The top and bottom margins the style sheet keeps as text. */
    public static int getAttributeMarginSpan(AttributeSet attributes, Element element) {
        return lengths(attributes, ExtendedStyleAttribute.MARGIN_TOP, ExtendedStyleAttribute.MARGIN_BOTTOM);
    }

    /** The top and bottom paddings the style sheet keeps as text. */
    public static int getAttributeSpacingSpan(AttributeSet attributes, Element element) {
        return lengths(attributes, ExtendedStyleAttribute.PADDING_TOP, ExtendedStyleAttribute.PADDING_BOTTOM);
    }

    /** A border colour of the attributes, the general border colour, or grey. */
    static Color borderColor(Element element, AttributeSet attributes, CSS.Attribute key) {
        Object value = attributes.getAttribute(key);
        value = value != null ? value : attributes.getAttribute(CSS.Attribute.BORDER_COLOR);
        Color color = value == null ? null : ((HTMLDocument) element.getDocument()).getStyleSheet().stringToColor(value.toString().trim());
        return color != null ? color : Color.gray;
    }

    public static Color getBorderColor(Element element, AttributeSet attributes) {
        return borderColor(element, attributes, CSS.Attribute.BORDER_COLOR);
    }

    public static Color getTopBorderColor(Element element, AttributeSet attributes) {
        return borderColor(element, attributes, CSS.Attribute.BORDER_TOP_COLOR);
    }

    public static Color getBottomBorderColor(Element element, AttributeSet attributes) {
        return borderColor(element, attributes, CSS.Attribute.BORDER_BOTTOM_COLOR);
    }

    public static Color getLeftBorderColor(Element element, AttributeSet attributes) {
        return borderColor(element, attributes, CSS.Attribute.BORDER_LEFT_COLOR);
    }

    public static Color getRightBorderColor(Element element, AttributeSet attributes) {
        return borderColor(element, attributes, CSS.Attribute.BORDER_RIGHT_COLOR);
    }

    /** Paints the CSS borders of the view around the area. */
    public static void paintDecorations(View view, Rectangle r, Graphics g) {
        AttributeSet a = view.getAttributes();
        Element e = view.getElement();
        int top = (int) length(a.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH), 0);
        int bottom = (int) length(a.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH), 0);
        int left = (int) length(a.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH), 0);
        int right = (int) length(a.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH), 0);
        g.setColor(getTopBorderColor(e, a));
        g.fillRect(r.x, r.y, r.width, top);
        g.setColor(getBottomBorderColor(e, a));
        g.fillRect(r.x, r.y + r.height - bottom, r.width, bottom);
        g.setColor(getLeftBorderColor(e, a));
        g.fillRect(r.x, r.y, left, r.height);
        g.setColor(getRightBorderColor(e, a));
        g.fillRect(r.x + r.width - right, r.y, right, r.height);
    }

    /** The view of the table cell (TD, TH) that holds the view, or null. */
    public static View findCellView(View view) {
        for (View v = view; v != null; v = v.getParent()) {
            Object tag = v.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
                return v;
            }
        }
        return null;
    }

    /** The index of the view among its parent's children, or -1. */
    public static int getViewIndex(View view) {
        View parent = view.getParent();
        for (int i = 0; parent != null && i < parent.getViewCount(); i++) {
            if (parent.getView(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /** The element whose view in the browser's editor shows the component, or null. */
    public static Element findElement(JComponent component, HTMLBrowser browser) {
        JEditorPane pane = HTMLBrowser.getEditorPane(browser);
        return findElement(pane.getUI().getRootView(pane), component);
    }

    static Element findElement(View view, Component component) {
        if (view instanceof ComponentView) {
            Component c = ((ComponentView) view).getComponent();
            if (c != null && (c == component || SwingUtilities.isDescendingFrom(component, c))) {
                return view.getElement();
            }
        }
        for (int i = 0; i < view.getViewCount(); i++) {
            Element found = view.getView(i) == null ? null : findElement(view.getView(i), component);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The HTML of the element, as the document writes it. */
    public static String getContent(Element element) {
        StringWriter out = new StringWriter();
        try {
            new HTMLWriter(out, (HTMLDocument) element.getDocument(), element.getStartOffset(),
                    element.getEndOffset() - element.getStartOffset()).write();
        } catch (Exception ex) {
            // nothing is written of an element that cannot be written
        }
        return out.toString();
    }

    /** The version of the Java platform the browser runs on. */
    public static String getVersionString() {
        return HTMLBrowser.versionString;
    }
}
