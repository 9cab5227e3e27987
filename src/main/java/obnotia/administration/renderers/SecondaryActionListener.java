/*
 * Forwards each action event, together with the window given at construction, to
 * BrowserWindow.dispatchOkAction.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionListener implements ActionListener {
   private final BrowserWindow window;

   SecondaryActionListener(BrowserWindow b) {
      this.window = b;
   }

   public void actionPerformed(ActionEvent e) {
      BrowserWindow.dispatchOkAction(this.window, e);
   }
}
