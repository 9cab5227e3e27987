package obnotia.administration.renderers;

import javax.swing.text.html.HTML;

/**
 * The key under which a span nested in a span of the same kind keeps its attributes.
 */
class GeneratedTag extends HTML.Tag {

  GeneratedTag(SpanTagAction action, String name) {
    super(name);
  }
}
