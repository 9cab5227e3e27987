package obnotia.administration.renderers;

/**
 * The key of a block tag the reader registers by name.
 */
class NamedBlockAction extends DynamicTag {

  NamedBlockAction(HtmlReaderContext context, String name) {
    super(context, name, true, true);
  }
}
