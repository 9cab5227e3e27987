/*
 * Replaces a range of a ContentView's child views, then clears pending flags on the view and on
 * its BrowserDocument according to Flags.mode.
 */
package obnotia.administration.renderers;

import javax.swing.text.Element;
import javax.swing.text.View;

class ContentViewReplaceTask implements Runnable {
    private final ContentView view;
    private final int offset;
    private final int length;
    private final View[] views;

    ContentViewReplaceTask(ContentView view, int offset, int length,
            View[] views) {
        this.view = view;
        this.offset = offset;
        this.length = length;
        this.views = views;
    }

    public void run() {
        // Mode is copied before replace, so the branch below uses the value seen at the start.
        int mode = Flags.mode;
        this.view.replace(this.offset, this.length, this.views);
        if (mode == 0) {
            // In mode 0 the view's flag clears only when offset is the last child index; the
            // document's flag clears too only if the element's name matches the decoded string.
            if (this.offset == this.view.getElement().getElementCount() - 1
                    && this.view.pending) {
                this.view.pending = false;
                Element element = this.view.getElement();
                if (element.getName().equals(decodeString(""))) {
                    ((BrowserDocument) element.getDocument()).pending = false;
                }
            }
        } else if (this.offset != 0) {
            ((BrowserDocument) this.view.getElement().getDocument()).pending = false;
        }
    }
    
    /**
     * XORs each character with key[i % 5]; applying it twice returns the input.
     */
    private static String decodeString(String str) {
    	char[] tab = str.toCharArray(); int[] key = { 0x2B, 0xA, 0x14, 0x12, 0x6F };
    	for(int i = 0, m = tab.length; i < m; i++)
    		tab[i] = (char) (tab[i] ^ key[i % 5]);
    	return new String(tab);
    }
}
