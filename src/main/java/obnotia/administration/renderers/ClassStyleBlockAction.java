package obnotia.administration.renderers;

import javax.swing.text.html.HTMLDocument;

/**
 * Reads a custom tag shown as a block.
 */
class ClassStyleBlockAction
    extends HTMLDocument.HTMLReader.BlockAction {

  ClassStyleBlockAction(final HtmlReaderContext context) {
    context.super();
  }
}
