/*
 * Holds the label, enabled flag, component and document element of one binding; the setters store
 * values directly. hasDocumentLink asks the element's document for an entry at the element's start
 * offset. The static switched flag is shared by every binding and subclass, and a missed lookup
 * while it is set increments HTMLBrowser.flagCount, which ContentButtonBinding reads to decide
 * whether to toggle the flag.
 */
package obnotia.administration.renderers.bindings;

import java.awt.Component;

import javax.swing.text.Element;

import obnotia.administration.renderers.BrowserDocument;
import obnotia.administration.renderers.HTMLBrowser;

/*
 * Binds a label and a component to an element of the document.
 */

public class ElementBinding {
  // Label text
  String label;

  // Whether the bound component is enabled
  boolean enabled = true;

  // Component being bound
  protected Component component;

  // Actual element being bound
  Element element;

  /**
   * Subclasses read this only while adding components, so changing it after attach leaves
   * components already added unchanged.
   */
  public void setEnabled(boolean enabled){
    this.enabled = enabled;
  }

  public void setLabel(String label){
    this.label = label;
  }

  public String getLabel(){
    return label;
  }

  public String getTitle(){
    return label;
  }

  public void attachComponent(Component component){
    this.component = component;
  }

  public void setComponent(Component component){
    this.component = component;
  }

  public void setElement(Element element){
    this.element = element;
  }

  public Element getElement(){
    return element;
  }

  /*
   * Whether the document holds an entry at the start offset of the element
   */
  public boolean hasDocumentLink(){
    boolean wasSwitched = switched;
    // Requires a set element whose document is a BrowserDocument; otherwise this throws.
    Object entry = ((BrowserDocument)element.getDocument()).lookup(element.getStartOffset(), xorTransform(""));
    if (entry != null) return true;
    // Misses are counted only while switched is set.
    if(wasSwitched)HTMLBrowser.flagCount++;
    return false;
  }

  /**
   * One value for the whole class, so a write through any binding changes the branches every other
   * binding takes.
   */
  public static boolean switched;

  // Decodes an obfuscated string constant
  private static String xorTransform(String input) {
    // Same per-character scheme as the subclass helper, with its own cycle of five keys.
    char[] chars = input.toCharArray();
    int length = chars.length;
    int i = 0;
    int check = 1;

    while (true) {
      if (check != 0) {
        if (i >= length) {
          return new String(chars);
        }

        check = 0;
      } else {
        char[] targetChars = chars;
        int targetIndex = i;

        while (true) {
          char currentChar = targetChars[targetIndex];
          int mask;

          switch (i % 5) {
            case 0:
              mask = 68;
              break;
            case 1:
              mask = 13;
              break;
            case 2:
              mask = 115;
              break;
            case 3:
              mask = 39;
              break;
            default:
              mask = 44;
              break;
          }

          targetChars[targetIndex] = (char) (currentChar ^ mask);
          ++i;

          if (length != 0) {
            check = 1;
            break;
          }

          targetChars = chars;
          targetIndex = length;
        }
      }
    }
  }
}
