/*
 * Loads a BaseObjectView's image and publishes it to the view, the shared image cache and the load
 * notifications. Under mode 0, URLs ending in the decoded suffix, compared in lower case, go to
 * ImageIO first, and anything it cannot read falls back to Toolkit.getImage with prepareImage
 * driving the view's imageObserver. Outside mode 0 no load is started; the existing image is
 * cached and listeners are told. Every completing path notifies loaded, then finished.
 */
package obnotia.administration.renderers;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

class ImageLoadTask implements Runnable {
    private final BaseObjectView owner;
    private final URL url;

    ImageLoadTask(BaseObjectView owner, URL url) {
        this.owner = owner;
        this.url = url;
    }

    public void run() {
        int mode = Flags.mode;
        boolean
                readWithImageIO =
                        url.toString().toLowerCase()
                                .endsWith(decodeString(""));
        if (mode == 0) {
            if (readWithImageIO) {
                try {
                    // Picks up ImageIO reader plugins added to the class path since start-up.
                    ImageIO.scanForPlugins();
                    BufferedImage img = ImageIO.read(this.url);
                    if (mode != 0) return;
                    // A null image means no reader handled the data, so the Toolkit path below is
                    // tried.
                    if (img != null) {
                        this.owner.image = img;
                        BaseObjectView.notifyLoaded(this.owner);
                        BaseObjectView.notifyFinished(this.owner);
                        return;
                    }
                } catch (Throwable throwable) { /* ignore */
                }
            }
            try {
                this.owner.image =
                        Toolkit.getDefaultToolkit().getImage(
                                this.owner.getSourceUrl());
                // prepareImage with -1 sizes starts an unscaled load and returns at once; progress
                // goes to the observer.
                Toolkit.getDefaultToolkit().prepareImage(this.owner.image, -1,
                        -1, this.owner.imageObserver);
            } catch (Throwable throwable) {
                // A Toolkit failure ends the task with both notifications but no cache entry.
                BaseObjectView.notifyLoaded(this.owner);
                BaseObjectView.notifyFinished(this.owner);
                return;
            }
        }
        // Keyed by getSourceUrl rather than the url field; errors from the cache are swallowed so
        // listeners are still notified.
        try {
            BaseObjectView.imageCache.put(this.owner.getSourceUrl(),
                    this.owner.image);
        } catch (Throwable e) { /* ignore */
        }
        BaseObjectView.notifyLoaded(this.owner);
        BaseObjectView.notifyFinished(this.owner);
    }
    
    /**
     * XORs each character with key[i % 5]; applying it twice returns the input.
     */
    private static String decodeString(String str) {
    	char[] tab = str.toCharArray(); int[] key = { 0x19, 0x53, 0x74, 0x1A, 0x33 };
    	for(int i = 0, m = tab.length; i < m; i++)
    		tab[i] = (char) (tab[i] ^ key[i % 5]);
    	return new String(tab);
    }

}
