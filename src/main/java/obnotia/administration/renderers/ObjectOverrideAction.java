package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;

/**
 * Reads OBJECT as a special element, marking the reader inside a special tag
 * until the element is added.
 */
class ObjectOverrideAction extends ObjectTagAction {

  ObjectOverrideAction(final HtmlReaderContext context) {
    super(context);
  }

  public void start(HTML.Tag t, MutableAttributeSet a) {
    context.inSpecialTag = true;
    super.start(t, a);
  }
}
