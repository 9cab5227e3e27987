package obnotia.administration.renderers;

class ExtendedStyleAttribute extends StyleAttribute {

    public ExtendedStyleAttribute(String value) {
        super(value);
    } 

    public final static ExtendedStyleAttribute EXT_ATTR_S = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_T = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_U = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_V = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_W = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_X = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_Y = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_Z = new ExtendedStyleAttribute(xorChars2(""));
    public final static ExtendedStyleAttribute EXT_ATTR_A = new ExtendedStyleAttribute(xorChars2(""));

    // Decodes a string literal by XOR with a repeating five-value key.
    private static String xorChars2(String plain) {
        char[] chars = plain.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            chars[index] ^= (char) getKey2(index % 5);
            index++;
        }
        return new String(chars);
    }

    private static int getKey2(int i) {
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
