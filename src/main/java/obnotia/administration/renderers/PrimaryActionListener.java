/*
 * Forwards each action event, together with the window given at construction, to
 * BrowserWindow.dispatchBuyAction.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryActionListener implements ActionListener {
   private final BrowserWindow window;

   PrimaryActionListener(BrowserWindow b) {
      this.window = b;
   }

   public void actionPerformed(ActionEvent e) {
      BrowserWindow.dispatchBuyAction(this.window, e);
   }
}
