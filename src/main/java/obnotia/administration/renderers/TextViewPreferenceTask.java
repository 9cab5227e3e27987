/*
 * Tells a ContainerView's parent that the view's preferred height changed but not its width; the
 * null child means the view itself.
 */
package obnotia.administration.renderers;

class TextViewPreferenceTask implements Runnable {
    private final ContainerView view;

    TextViewPreferenceTask(ContainerView view) {
        this.view = view;
    }

    public void run() {
        this.view.preferenceChanged(null, false, true);
    }
}
