package obnotia.administration.renderers;

/**
 * Reads a custom tag shown inline: its attributes go on the characters it holds.
 */
class ClassStyleAction extends AnchorTagAction {

  ClassStyleAction(final HtmlReaderContext context) {
    super(context);
  }
}
