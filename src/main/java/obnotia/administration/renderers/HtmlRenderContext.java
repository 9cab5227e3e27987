package obnotia.administration.renderers;

import java.util.Vector;

import javax.swing.text.AttributeSet;

/**
 * An image MAP read from the document, with its areas.
 */
class HtmlRenderContext {
  final AttributeSet attributes;
  final Vector areas = new Vector();

  HtmlRenderContext(BrowserDocument document, AttributeSet attributes) {
    this.attributes = attributes;
  }

  void addArea(AttributeSet area) {
    areas.addElement(area);
  }
}
