package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

public class CustomTag extends HTML.Tag {
  /**
   *  Shared instances of the custom tags
   */
	public static HTML.Tag defaultTag = new CustomTag();
	public static HTML.Tag altTag = new CustomTagAlt();

	public CustomTag() {
		super(decodeString(""), false, false);
	}

	/**
	 * Decodes an obfuscated string constant with a repeating five-value XOR key.
	 */
	private static String decodeString(final String s) {
		final char[] charArray = s.toCharArray();
		int i = 0;
		while (i < charArray.length) {
			final int key;
			switch (i % 5) {
				case 0: key = 27; break;
				case 1: key = 58; break;
				case 2: key = 45; break;
				case 3: key = 14; break;
				default: key = 110; break;
			}
			charArray[i] = (char)(charArray[i] ^ key);
			i++;
		}
		return new String(charArray);
	}
}
