/*
 * When a FONT tag opens, the superclass's start runs first; then each of its FACE, SIZE and COLOR
 * attributes that is present becomes CSS font-family, font-size or color in the reader's current
 * character attributes, converted by the document's style sheet.
 */
package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/**
 * Reads FONT: its face, size and color become the CSS of the characters it holds.
 */
class FontTagAction extends AnchorTagAction {

  FontTagAction(final HtmlReaderContext context) {
    super(context);
  }

  public void start(HTML.Tag t, MutableAttributeSet a) {
    super.start(t, a);
    // A set ENDTAG attribute marks a closing tag, which gets no conversion.
    if (a.getAttribute(HTML.Attribute.ENDTAG) == null) {
      addFontAttribute(a, HTML.Attribute.FACE, CSS.Attribute.FONT_FAMILY);
      addFontAttribute(a, HTML.Attribute.SIZE, CSS.Attribute.FONT_SIZE);
      addFontAttribute(a, HTML.Attribute.COLOR, CSS.Attribute.COLOR);
    }
  }

  void addFontAttribute(MutableAttributeSet a, HTML.Attribute key, CSS.Attribute cssKey) {
    Object value = a.getAttribute(key);
    // An absent attribute adds nothing, so a FONT tag with only COLOR changes only the color.
    if (value != null) {
      HtmlReaderContext.getDocument(context).getStyleSheet().addCSSAttributeFromHTML(
          HtmlReaderContext.charAttr(context), cssKey, value.toString());
    }
  }
}
