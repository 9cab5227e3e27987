package obnotia.administration.renderers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The Class WindowClosingAdapter.
 * 
 */
class WindowClosingAdapter extends WindowAdapter {

	private final BrowserWindow owner;

	/**
	 * Instantiates a new window closing adapter.
	 * 
	 * @param owner the owner
	 */
	WindowClosingAdapter(BrowserWindow owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(final WindowEvent event) {
		BrowserWindow.dispatchWindowEvent(owner, event);
	}

}
