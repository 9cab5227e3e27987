package obnotia.administration.renderers;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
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
