package obnotia.administration.renderers;

import javax.swing.text.html.HTMLDocument;

/**
 * Reads OBJECT as one special element that carries its attributes.
 */
class ObjectTagAction
    extends HTMLDocument.HTMLReader.SpecialAction {
  final HtmlReaderContext context;

  ObjectTagAction(final HtmlReaderContext context) {
    context.super();
    this.context = context;
  }
}
