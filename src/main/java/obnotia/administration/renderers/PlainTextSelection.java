/*
 * A clipboard StringSelection built from HTML text, with a separate plain-text string supplied
 * later through setPlainTextContent. getTransferData returns that plain text for flavors whose
 * MIME type starts with either of two decoded prefixes, and leaves every other flavor to
 * StringSelection. The list of supported flavors is the parent's, unchanged.
 */
package obnotia.administration.renderers;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class PlainTextSelection extends StringSelection {
	 PlainTextSelection(HTMLBrowser browserPanel, String htmlText) {
		super(htmlText);
		this.browserPanel = browserPanel;
		// Until setPlainTextContent is called, the matching flavors yield null instead of the HTML
		// text.
		plainText = null;
	}

	public void setPlainTextContent(String text) {
	    plainText = text;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
	    String mimeType = flavor.getMimeType();
        // Both prefix checks return the same plainText; only flavors that match neither reach the
        // parent, which serves the HTML string.
        if (mimeType.startsWith(decodeString(""))) {
        	return plainText;
        }
	    if (flavor.getMimeType().startsWith(decodeString(""))) {
	    	return plainText;
	    } else {
	    	return super.getTransferData(flavor);
	    }
    }

	public boolean isDataFlavorSupported(DataFlavor flavor) {
        return super.isDataFlavorSupported(flavor);
    }

	public DataFlavor[] getTransferDataFlavors() {
        return super.getTransferDataFlavors();
    }

	String plainText;

	private final HTMLBrowser browserPanel;

	/**
	 * Decodes an obfuscated string constant with a repeating five-value XOR key.
	 */
	private static String decodeString(String str) {
		// Each character is XORed with one of five keys chosen by its index mod 5, so index 5 uses
		// 125 again.
		final char[] chars = str.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
