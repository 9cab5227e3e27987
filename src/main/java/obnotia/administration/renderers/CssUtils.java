package obnotia.administration.renderers;

import java.awt.Color;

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
}
