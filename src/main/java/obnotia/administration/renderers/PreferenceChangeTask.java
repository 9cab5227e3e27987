package obnotia.administration.renderers;

/**
 * Tells the owner's view that both its preferred width and height changed, prompting a new layout.
 */
class PreferenceChangeTask implements Runnable {
    private final CssBackgroundRenderer owner;

    PreferenceChangeTask(CssBackgroundRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.preferenceChanged(null, true, true);
    }
}
