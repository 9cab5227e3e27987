/*
 * Defines an HTML tag named by decodeString that, through the two false flags, neither breaks the
 * flow nor counts as a block.
 */
package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

class CustomTagAlt extends HTML.Tag {
	public CustomTagAlt() {
		super(decodeString(""), false, false);
	}

	/**
	 * Decodes an obfuscated string constant with a repeating five-value XOR key.
	 */
	private static String decodeString(final String s) {
		// Each character is XORed with the key at its index mod 5, cycling through five values.
		final char[] charArray = s.toCharArray();
		int i = 0;
		while (i < charArray.length) {
			final int key;
			switch (i % 5) {
				case 0: key = 74; break;
				case 1: key = 43; break;
				case 2: key = 91; break;
				case 3: key = 104; break;
				default: key = 96; break;
			}
			charArray[i] = (char)(charArray[i] ^ key);
			i++;
		}
		return new String(charArray);
	}
}
