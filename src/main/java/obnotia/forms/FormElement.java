/*
 * Wraps a FORM element of a Swing HTML document. The constructor copies the form's method, action,
 * target, name and enctype attributes into string fields. It then walks the form's subtree and
 * wraps every input, select and textarea element it finds as a PageElement.
 */
package obnotia.forms;

import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class FormElement extends PageElement {
  
  //form's attributes
  public String method, action, target, name, enctypeValue, enctype, acceptCharset;

  /**
   * Stays null when the form has no matching descendants, because collectControls returns before
   * assigning.
   */
  public PageElement[] controls;

  public boolean submitted;
  
  public int index;

  public FormElement(AbstractDocument.AbstractElement el) {
    super(el);
    
    // Each attribute is read only when present, so absent attributes leave their field null.
    if (el.getAttribute(HTML.Attribute.METHOD) != null) {
      method = el.getAttribute(HTML.Attribute.METHOD).toString();
    }
    if (el.getAttribute(HTML.Attribute.ACTION) != null) {
      action = el.getAttribute(HTML.Attribute.ACTION).toString();
    }
    if (el.getAttribute(HTML.Attribute.TARGET) != null) {
      target = el.getAttribute(HTML.Attribute.TARGET).toString();
    }
    if (el.getAttribute(HTML.Attribute.NAME) != null) {
      name = el.getAttribute(HTML.Attribute.NAME).toString();
    }
    if (el.getAttribute(HTML.Attribute.ENCTYPE) != null) {
      enctype = el.getAttribute(HTML.Attribute.ENCTYPE).toString();
    }
    // Mirrors enctype, including null when the attribute is absent.
    this.enctypeValue = enctype;
    

    // Runs last, once the superclass has stored the element the iterator starts from.
    collectControls();

  }

  // Collects the input, select and textarea elements below this form
  public PageElement[] collectControls() {

    Vector controlsTmp = null;

    // ElementIterator visits this element and all its descendants depth-first in document order. A
    // form holding two inputs and then a textarea yields a three-entry array in that order.
    ElementIterator it = new ElementIterator(this.element);

    AbstractDocument.AbstractElement el;
    AbstractDocument.AbstractElement current = null;

    while ( (el = (AbstractDocument.AbstractElement) it.next()) != null) {
      current = el;
      // Identity comparison works because HTML.Tag constants are shared single instances.
      if (el.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.INPUT
          || el.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.SELECT
          || el.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.
          TEXTAREA) {

        if (controlsTmp == null) {
          controlsTmp = new Vector();
        }
        controlsTmp.addElement(new PageElement(current));
      }
    }

    // Returns null rather than an empty array; callers must check.
    if (controlsTmp == null) {
      return null;
    }

    this.controls = new PageElement[controlsTmp.size()];
    controlsTmp.copyInto(this.controls);
    return controls;

  }

}
