package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

/**
 * The key of a custom tag the reader registers by name.
 */
class DynamicTag extends HTML.UnknownTag {
  private final boolean block;
  private final boolean breaks;

  DynamicTag(HtmlReaderContext context, String name, boolean block, boolean breaks) {
    super(name);
    this.block = block;
    this.breaks = breaks;
  }

  public boolean isBlock() {
    return block;
  }

  public boolean breaksFlow() {
    return breaks;
  }
}
