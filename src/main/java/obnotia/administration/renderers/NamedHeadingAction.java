package obnotia.administration.renderers;

/**
 * The key of a block tag the reader registers by name.
 */
class NamedHeadingAction extends DynamicTag {

  NamedHeadingAction(HtmlReaderContext context, String name) {
    super(context, name, true, true);
  }
}
