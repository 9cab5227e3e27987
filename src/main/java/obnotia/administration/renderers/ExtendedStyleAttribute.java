/*
 * Adds a second set of shared StyleAttribute constants. Nine are built from literals run through
 * xorChars2. Nine more take their text from Swing CSS.Attribute constants for the background,
 * margins and paddings. StyleAttribute does not override equals, so these are distinct objects
 * from StyleAttribute's like-named constants even when their values match.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.CSS;

class ExtendedStyleAttribute extends StyleAttribute {

    public ExtendedStyleAttribute(String value) {
        // The value is stored unchanged through StyleAttribute's constructor, and nothing here
        // rejects null.
        super(value);
    } 

    /**
     * These constants can call xorChars2 before its declaration because it is a static method that
     * reads no static fields, so the order in which static fields initialize does not affect it.
     */
    public final static ExtendedStyleAttribute EXT_ATTR_S = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_T = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_U = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_V = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_W = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_X = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_Y = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_Z = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_A = new ExtendedStyleAttribute(xorChars2(""));
    /**
     * The text comes from the Swing constant's toString, so it follows whatever property name that
     * library reports.
     */
    public final static ExtendedStyleAttribute BACKGROUND = new ExtendedStyleAttribute(CSS.Attribute.BACKGROUND.toString());
    public final static ExtendedStyleAttribute MARGIN_TOP = new ExtendedStyleAttribute(CSS.Attribute.MARGIN_TOP.toString());
    public final static ExtendedStyleAttribute MARGIN_RIGHT = new ExtendedStyleAttribute(CSS.Attribute.MARGIN_RIGHT.toString());
    public final static ExtendedStyleAttribute MARGIN_BOTTOM = new ExtendedStyleAttribute(CSS.Attribute.MARGIN_BOTTOM.toString());
    public final static ExtendedStyleAttribute MARGIN_LEFT = new ExtendedStyleAttribute(CSS.Attribute.MARGIN_LEFT.toString());
    public final static ExtendedStyleAttribute PADDING_TOP = new ExtendedStyleAttribute(CSS.Attribute.PADDING_TOP.toString());
    public final static ExtendedStyleAttribute PADDING_RIGHT = new ExtendedStyleAttribute(CSS.Attribute.PADDING_RIGHT.toString());
    public final static ExtendedStyleAttribute PADDING_BOTTOM = new ExtendedStyleAttribute(CSS.Attribute.PADDING_BOTTOM.toString());
    public final static ExtendedStyleAttribute PADDING_LEFT = new ExtendedStyleAttribute(CSS.Attribute.PADDING_LEFT.toString());

    // Decodes a string literal by XOR with a repeating five-value key.
    private static String xorChars2(String plain) {
        char[] chars = plain.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            // The key repeats every five characters: character 6 uses getKey2(1), which is 4, and
            // XORing again with the same key restores the input.
            chars[index] ^= (char) getKey2(index % 5);
            index++;
        }
        return new String(chars);
    }

    private static int getKey2(int i) {
        // Index 4 and any value outside 0 to 3 fall to the default.
        switch (i) {
            case 0:
                return 27;
            case 1:
                return 4;
            case 2:
                return 96;
            case 3:
                return 14;
            default:
                return 123;
        }
    } 
}
