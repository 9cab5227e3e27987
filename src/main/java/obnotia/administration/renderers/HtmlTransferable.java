/*
 * Supplies clipboard contents with an html form set by the constructor and an optional plain-text
 * form set by setPlainText. getTransferData picks one of them by testing the requested flavor and
 * the start of its MIME type against decoded strings, falling back to html. isDataFlavorSupported
 * and getTransferDataFlavors use decoded strings in the same way. Call setPlainText before plain
 * text is requested.
 */
package obnotia.administration.renderers;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class HtmlTransferable implements Transferable, ClipboardOwner {
    String html = null;
    String plainText = null;
    private static final DataFlavor flavors[] = {DataFlavor.stringFlavor};

    public HtmlTransferable(String copy) {
        html = copy;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    /**
     * The first matching test wins. plainTextFlavor gets the text as bytes in the platform default
     * charset, the next two matches get the String, and any other flavor gets html.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(DataFlavor.plainTextFlavor) && flavor.getMimeType().startsWith(xorString(""))) {
            return plainText.getBytes();
        } else if (flavor.equals(DataFlavor.stringFlavor) && flavor.getMimeType().startsWith(xorString(""))) {
            return plainText;
        } else if (flavor.getMimeType().startsWith(xorString(""))) {
            return plainText;
        }
        return html;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavor.getMimeType().startsWith(xorString(""))) return true;
        if (flavor.getMimeType().startsWith(xorString(""))) return true;
        return false;
    }

    public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] flav = new DataFlavor[2];
        try {
            // If either constructor throws, the exception is swallowed and the unfilled slots of
            // the two-element array stay null.
            flav[0] = new DataFlavor(xorString(""));
            flav[1] = new DataFlavor(xorString(""));
        } catch (Exception e) {
        }
        return flav;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }


    /**
     * Each character is XORed with getKey(i % 5), so the key repeats every five characters, and
     * applying the method twice restores the input.
     */
    private static String xorString(String text) {
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char fixedChar = (char) (chars[i] ^ getKey(i % 5));
            chars[i] = fixedChar;
        }
        return new String(chars);
    }

    /**
     * Positions 0 to 3 each have their own key, and position 4 takes the default.
     */
    private static int getKey(int i) {
        switch (i) {
            case 0:
                return 0x40;
            case 1:
                return 32;
            case 2:
                return 26;
            case 3:
                return 54;
            default:
                return 0x4e;
        }
    }
}
