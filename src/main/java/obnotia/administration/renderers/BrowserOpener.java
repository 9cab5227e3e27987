/*
 * Runnable that, for a BrowserWindow, either asks the hosting applet's context to show a document
 * or, with no applet, runs an operating-system command picked from a system property's value.
 * Every string it uses goes through decode first. Exceptions on either path are caught and
 * dropped.
 */
package obnotia.administration.renderers;

import java.net.URL;

class BrowserOpener implements Runnable {
    private final BrowserWindow owner;

    BrowserOpener(BrowserWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // With an applet present, the applet context handles the request, and the second
            // decoded argument names the target frame.
            if (owner.browser.applet != null) {
                owner.browser.applet.getAppletContext().showDocument(new URL(decode("")), decode(""));
            } else {
                try {
                    Runtime rt = Runtime.getRuntime();
                    // The property value is lowercased and matched by prefix to choose one
                    // command; if no prefix matches, nothing runs.
                    String osName = System.getProperty(decode(""));
                    System.getProperty(decode(""));
                    if (osName.toLowerCase().startsWith(decode(""))) {
                        rt.exec(decode(""));
                    } else if (osName.toLowerCase().startsWith(decode(""))) {
                        // In this branch the commands are tried in turn: a failure to start one
                        // moves on to the next, and a failure of the last reaches the outer catch.
                        try {
                            rt.exec(decode(""));
                        } catch (Throwable ex) {
                            try {
                                rt.exec(decode(""));
                            } catch (Throwable ex2) {
                                rt.exec(decode(""));
                            }
                        }
                    } else if (osName.toLowerCase().startsWith(decode(""))) {
                        rt.exec(decode(""));
                    }
                } catch (Throwable ex) {
                }
            }
        } catch (Exception ex) {
        }
    }

    // XOR-decodes an encoded string literal with a repeating five-value key
    private static String decode(String enc) {
        // Each character is XORed with the key value at its position modulo 5, so applying decode
        // twice gives back the input.
        char[] array = enc.toCharArray();
        int len = array.length;
        int i = 0;
        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 2;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
            i++;
        }
        return new String(array);
    }
}
