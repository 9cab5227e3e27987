package obnotia.administration.renderers;

import java.util.Vector;

import javax.swing.text.Element;

class ElementState {
  Element element;
  int index;
  Vector children;
  Vector items;
  boolean visible;
  private final ElementTreeBuilder builder;


  ElementState(ElementTreeBuilder builder, Element element, int index, boolean visible) {
    this.builder = builder;
    this.element = element;
    this.index = index;
    this.visible = visible;
    this.children = new Vector();
    this.items = new Vector();
  }


  public String toString() {
    return xorDecode("") + children + xorDecode("") + items + "\n";
  }


  private static String xorDecode(String encoded) {
    String key = "\u0007kV2[";
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key.charAt(i % key.length()));
    }
    return new String(chars);
  }
}
