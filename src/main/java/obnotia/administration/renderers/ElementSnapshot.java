/*
 * Element holding another element's attributes, parent, document, name and leaf flag, all taken
 * once in the constructor. It reports no children and zero offsets, so it describes that element's
 * state without positions in the text.
 */
package obnotia.administration.renderers;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;

class ElementSnapshot implements javax.swing.text.Element {
  SimpleAttributeSet attributes;
  Element parent;
  Document document;
  boolean leaf;
  String name;
  private final BrowserEditorKit kit;


  ElementSnapshot(BrowserEditorKit kit, AbstractDocument.AbstractElement e) {
    this.kit = kit;
    attributes = null;
    parent = null;
    document = null;
    leaf = false;
    name = null;
    // copyAttributes gives a separate attribute set, so later changes to the source element do not
    // appear here.
    attributes = new SimpleAttributeSet(e.copyAttributes());
    parent = e.getParentElement();
    document = e.getDocument();
    name = e.getName();
    leaf = e.isLeaf();
  }


  public AttributeSet getAttributes() {
    return attributes;
  }


  public Document getDocument() {
    return document;
  }


  /**
   * No children are kept: getElement returns null for any index and getElementCount returns 0.
   */
  public Element getElement(int index) {
    return null;
  }


  public int getElementCount() {
    return 0;
  }


  public int getElementIndex(int offset) {
    return 0;
  }


  public int getEndOffset() {
    return 0;
  }


  public String getName() {
    return name;
  }


  public Element getParentElement() {
    return parent;
  }


  public int getStartOffset() {
    return 0;
  }


  public boolean isLeaf() {
    return leaf;
  }
}
