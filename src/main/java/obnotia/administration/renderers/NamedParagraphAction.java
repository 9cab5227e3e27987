package obnotia.administration.renderers;

/**
 * The key of a block tag the reader registers by name.
 */
class NamedParagraphAction extends DynamicTag {

  NamedParagraphAction(HtmlReaderContext context, String name) {
    super(context, name, true, true);
  }
}
