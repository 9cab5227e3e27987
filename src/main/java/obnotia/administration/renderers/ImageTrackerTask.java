package obnotia.administration.renderers;

import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Registers an image with a new MediaTracker on the view's container under a fresh id, starts
 * loading, and marks the view as tracking; any failure resets tracking to false.
 */
class ImageTrackerTask implements Runnable {
    private final BaseObjectView owner;
    private final Image image;

    ImageTrackerTask(BaseObjectView owner, Image image) {
        this.owner = owner;
        this.image = image;
    }

    public void run() {
        try {
            // The id counter and tracker are static, so each run replaces the tracker an earlier
            // run installed.
            BaseObjectView.trackerId++;
            BaseObjectView.tracker = new MediaTracker(this.owner.getContainer());
            BaseObjectView.tracker.addImage(this.image,
                    BaseObjectView.trackerId);
            this.owner.tracking = true;
            // checkAll(true) starts loading without waiting, so notifyLoaded may run before the
            // image is complete.
            BaseObjectView.tracker.checkAll(true);
            BaseObjectView.notifyLoaded(this.owner);
        } catch (Throwable throwable) { /* a later paint tracks the image again */
            this.owner.tracking = false;
        }
    }
}
