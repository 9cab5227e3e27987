package obnotia.forms;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * An element of the page being inspected, with the document that holds it.
 */
public class PageElement {

  public AbstractDocument.AbstractElement element;

  public Document document;

  public PageElement(AbstractDocument.AbstractElement element) {
    this.element = element;
    this.document = element.getDocument();
  }
}
