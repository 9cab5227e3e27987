/*
 * Builds a small flat Swing button with blue text, no border, zero margins and its size fixed to
 * its minimum. When a document element has been set, the label is built from that element's name
 * attribute. Otherwise the label comes from passing a string through the character transform.
 */
package obnotia.administration.plugins;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

/**
 * tag-button
 */
public class ElementButton {


  /**
   * Chooses the branch taken by buildComponent: non-null gives an element-labelled button.
   */
  public Element element;
  public String text;

  public ElementButton() {}

  public void setElement(Element el) {
    this.element = el;
  }

  public Element getElement() {
    return this.element;
  }

  public ElementButton(String text) {
    this.text = text;
  }

  /**
   * Needs no prior call; setElement only changes which label is produced.
   */
  public Component buildComponent() {

    if (this.element != null) {
      return buildElementButton();
    }
   
    return createButton(xorTransform(""));
  }

  public Component buildElementButton() {
    // For HTML documents this attribute holds the element's tag, so the label is the tag's string
    // form.
    AttributeSet as = getElement().getAttributes();
    String elementName = as.getAttribute(StyleConstants.NameAttribute).toString();
    JButton button = new JButton(xorTransform("") + elementName +
                                          xorTransform(""));
    // Installing the basic UI delegate makes painting independent of the installed look and feel,
    // which the following flat-style settings rely on.
    button.setUI(new BasicButtonUI());
    button.setBorderPainted(false);
    button.setForeground(Color.blue);
    button.setMargin(new Insets(0,0,0,0));
    // Pinning preferred and maximum to the minimum stops layouts from stretching the button past
    // its text plus zero margins.
    button.setPreferredSize(button.getMinimumSize());
    button.setMaximumSize(button.getMinimumSize());

    return button;
  }


  Component createButton(String label) {

    // Same styling steps as buildElementButton, with the caller's label between the transformed
    // strings.
    JButton button = new JButton(xorTransform("") + label + xorTransform(""));
    button.setUI(new BasicButtonUI());
    button.setBorderPainted(false);
    button.setForeground(Color.blue);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setPreferredSize(button.getMinimumSize());
    button.setMaximumSize(button.getMinimumSize());

    return button;
  }

  // XORs each character with a key that cycles over five values
  private static String xorTransform(String s) {
    // toCharArray gives a fresh array, so the input string is untouched. XOR is its own inverse,
    // so applying the transform twice returns the input.
    char[] chars = s.toCharArray();
    final int length = chars.length;
    int i = 0;
    while (i < length) {
      int key;
      // The key depends only on the position modulo 5, e.g. index 7 gives 7 % 5 = 2 and so key 72.
      switch (i % 5) {
        case 0:
          key = 87;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 72;
          break;
        case 3:
          key = 44;
          break;
        default:
          key = 24;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }

  public static int debugFlag;
}
