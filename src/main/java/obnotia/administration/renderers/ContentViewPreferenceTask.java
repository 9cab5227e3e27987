/*
 * Tells a ContentView's parent that the view's preferred height changed but not its width; the
 * null child means the view itself.
 */
package obnotia.administration.renderers;

class ContentViewPreferenceTask implements Runnable {
    private final ContentView view;

    ContentViewPreferenceTask(ContentView view) {
        this.view = view;
    }

    public void run() {
        this.view.preferenceChanged(null, false, true);
    }
}
