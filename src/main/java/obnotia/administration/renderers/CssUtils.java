package obnotia.administration.renderers;

import java.awt.Color;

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
}
