/*
 * Wraps a mutable text value as a style attribute and keeps shared instances: seventeen built from
 * literals run through xorChars, and twelve derived from Swing CSS attributes through of. of
 * compares an attribute's text against fixed literals and returns the matching shared constant, or
 * otherwise a new StyleAttribute holding that text. Because equals is not overridden, two
 * attributes compare equal only when they are the same object.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.CSS;

public class StyleAttribute {

    /**
     * setValue changes this field in place, so changing a shared constant affects every holder of
     * it.
     */
    String value;

    public StyleAttribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the raw value, which is null if the attribute was built with null.
     */
    public String toString() {
        return value;
    }

    public final static StyleAttribute KNOWN_ATTR_B = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_C = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_D = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_E = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_F = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_G = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_H = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_I = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_J = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_K = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_L = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_M = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_N = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_O = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_P = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_Q = new StyleAttribute(xorChars(""));

    public final static StyleAttribute KNOWN_ATTR_R = new StyleAttribute(xorChars(""));

    /**
     * These must stay below the KNOWN_ATTR constants: static fields initialize in text order, and
     * of can return one of those constants, which would still be null if these lines came first.
     */
    public final static StyleAttribute WIDTH = of(CSS.Attribute.WIDTH);

    public final static StyleAttribute HEIGHT = of(CSS.Attribute.HEIGHT);

    public final static StyleAttribute MARGIN = of(CSS.Attribute.MARGIN);

    public final static StyleAttribute MARGIN_TOP = of(CSS.Attribute.MARGIN_TOP);

    public final static StyleAttribute MARGIN_RIGHT = of(CSS.Attribute.MARGIN_RIGHT);

    public final static StyleAttribute MARGIN_BOTTOM = of(CSS.Attribute.MARGIN_BOTTOM);

    public final static StyleAttribute MARGIN_LEFT = of(CSS.Attribute.MARGIN_LEFT);

    public final static StyleAttribute PADDING_TOP = of(CSS.Attribute.PADDING_TOP);

    public final static StyleAttribute PADDING_RIGHT = of(CSS.Attribute.PADDING_RIGHT);

    public final static StyleAttribute PADDING_BOTTOM = of(CSS.Attribute.PADDING_BOTTOM);

    public final static StyleAttribute PADDING_LEFT = of(CSS.Attribute.PADDING_LEFT);

    public final static StyleAttribute BACKGROUND_IMAGE = of(CSS.Attribute.BACKGROUND_IMAGE);

    /**
     * The tests run top to bottom and the first matching literal decides the result, so reordering
     * them can change which constant a given attribute maps to.
     */
    public static StyleAttribute of(CSS.Attribute attribute) {
        // Each test decodes its literal afresh, so one lookup can call xorChars up to fifteen
        // times.
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_B;
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_C;
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_D;
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_E;
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_F;
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_G;
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_H;
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_I;
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_L;
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_J;
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_K; 
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_M;  
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_N;  
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_O;  
        if (attribute.toString().equals(xorChars("")))
            return KNOWN_ATTR_Q;
            // An unmatched attribute gets a new object on every call, so two calls for the same
            // attribute return distinct instances that are neither == nor equal.
            return new StyleAttribute(attribute.toString());
    }    

// Decodes a string literal by XOR with a repeating five-value key.
private static String xorChars(String plain) {
    char[] chars = plain.toCharArray();
    int length = chars.length;
    int index = 0;
    while (index < length) {
        // Character i uses getKey1(i % 5), so the key repeats every five characters.
        chars[index] ^= (char) getKey1(index % 5);
        index++;
    }
    return new String(chars);
}

private static int getKey1(int i) {
    // Index 4 and any input outside 0 to 3 fall to the default.
    switch (i) {
        case 0:
            return 121;
        case 1:
            return 41;
        case 2:
            return 75;
        case 3:
            return 106;
        default:
            return 3;
    }
}
}
