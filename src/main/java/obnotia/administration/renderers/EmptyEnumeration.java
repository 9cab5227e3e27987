/*
 * An enumeration with no elements, serving as the name list of an empty attribute set:
 * hasMoreElements always reports false and nextElement always throws NoSuchElementException.
 */
package obnotia.administration.renderers;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class EmptyEnumeration implements Enumeration {

    @Override
    public boolean hasMoreElements() {
        return false;
    }

    @Override
    public Object nextElement() {
        throw new NoSuchElementException(xorChars(""));
    } 
    
// Decodes a string literal by XOR with a repeating five-value key.
private static String xorChars(String plain) {
    char[] chars = plain.toCharArray();
    int length = chars.length;
    int index = 0;
    while (index < length) {
        // Character i is XORed with getKey1(i % 5); index 7, for example, uses getKey1(2), which
        // is 73.
        chars[index] ^= (char) getKey1(index % 5);
        index++;
    }
    return new String(chars);
}

private static int getKey1(int i) {
    // Inputs 0 to 3 map to fixed values, and 4 or any other input falls to the default.
    switch (i) {
        case 0:
            return 18;
        case 1:
            return 102;
        case 2:
            return 73;
        case 3:
            return 6;
        default:
            return 5;
    }
}
}
