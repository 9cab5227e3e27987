/*
 * Listens for components added to a container and wires the browser's mouse and key listeners onto
 * the first component inside each added child. When that component is a JButton, an icon button
 * loses its margin, border, fill and focus painting, and a non-null label is wrapped between two
 * strings produced by xorDecode.
 */
package obnotia.administration.renderers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JButton;

class ButtonDecorator implements ContainerListener {
  BrowserMouseListener mouseListener;
  BrowserKeyListener keyListener;
  private final HTMLBrowser browser;


  ButtonDecorator(HTMLBrowser browser) {
    this.browser = browser;
    mouseListener = new BrowserMouseListener(this.browser);
    keyListener = new BrowserKeyListener(this.browser);
  }


  public void componentAdded(ContainerEvent containerEvent) {
    try {
      // Any failure here, such as a child that is not a Container or has no components, is caught
      // and ignored, and that child stays undecorated.
      Component c = ((Container) containerEvent.getChild()).getComponent(0);
      c.addMouseListener(mouseListener);
      c.addKeyListener(keyListener);

      if (c instanceof JButton) {
        JButton bt = (JButton) c;
        if (bt.getIcon() != null) {
          bt.setMargin(new Insets(0, 0, 0, 0));
          bt.setBorderPainted(false);
          bt.setContentAreaFilled(false);
          bt.setFocusPainted(false);
        }
        if (bt.getLabel() == null) {
          return;
        }
        bt.setLabel(xorDecode("") + bt.getLabel() + xorDecode(""));
      }
    } catch (Throwable ignored) {
    }
  }


  public void componentRemoved(ContainerEvent containerEvent) {
  }


  private static String xorDecode(String encoded) {
    String key = "/cJG\t";
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key.charAt(i % key.length()));
    }
    return new String(chars);
  }
}
