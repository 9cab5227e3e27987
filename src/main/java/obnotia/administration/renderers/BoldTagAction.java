/*
 * Reads a B tag like any character tag through AnchorTagAction, and for an opening B also adds a
 * bold CSS font weight to the current character attributes.
 */
package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/**
 * Reads B: its characters also get the bold font weight.
 */
class BoldTagAction extends AnchorTagAction {

  BoldTagAction(final HtmlReaderContext context) {
    super(context);
  }

  public void start(HTML.Tag t, MutableAttributeSet a) {
    super.start(t, a);
    // An end tag only pops the style in the superclass, so the weight is added only on the opening
    // tag.
    if (t == HTML.Tag.B && a.getAttribute(HTML.Attribute.ENDTAG) == null) {
      HtmlReaderContext.getDocument(context).getStyleSheet().addCSSAttribute(HtmlReaderContext.charAttr(
          context), CSS.Attribute.FONT_WEIGHT, "bold");
    }
  }
}
