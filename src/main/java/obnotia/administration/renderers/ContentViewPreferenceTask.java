package obnotia.administration.renderers;

class ContentViewPreferenceTask implements Runnable {
    private final ButtonBaseView view;

    ContentViewPreferenceTask(ButtonBaseView view) {
        this.view = view;
    }

    public void run() {
        this.view.preferenceChanged(null, false, true);
    }
}
