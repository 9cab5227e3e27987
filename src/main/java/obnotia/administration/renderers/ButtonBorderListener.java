/*
 * Shows a JButton's border while the mouse is over it and hides it on exit, except that a selected
 * button keeps its border; events from any source other than a JButton are ignored.
 */
package obnotia.administration.renderers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class ButtonBorderListener extends MouseAdapter {
	private final HTMLBrowser browser;

	ButtonBorderListener(HTMLBrowser browser) {
		this.browser = browser;
	}

	public void mouseEntered(MouseEvent mouseevent) {
		if (!((mouseevent.getSource()) instanceof JButton))
			return;
		((JButton) mouseevent.getSource()).setBorderPainted(true);
	}

	public void mouseExited(MouseEvent mouseevent) {
		if (!(mouseevent.getSource() instanceof JButton))
			return;
		JButton jbutton = (JButton) mouseevent.getSource();
		if (jbutton.isSelected())
			return;
		jbutton.setBorderPainted(false);
	}
}
