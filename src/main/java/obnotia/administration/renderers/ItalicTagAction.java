/*
 * Applies an italic-style tag while an HTMLDocument is read. start pushes the style state, stamps
 * the tag's attributes with the next document sequence number and stores a copy under the tag in
 * the character attributes, adding a font-style CSS attribute only when the tag is I. end pops the
 * style state again.
 */
package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class ItalicTagAction
    extends HTMLDocument.HTMLReader.TagAction {
  private final HtmlReaderContext context;

  ItalicTagAction(final HtmlReaderContext context) {
    // TagAction is an inner class of HTMLDocument.HTMLReader, so context must be such a reader and
    // serves as the enclosing instance.
    context.super();
    this.context = context;
  }

  public void start(HTML.Tag t, MutableAttributeSet a) {
    // An end tag handed to start carries ENDTAG; it only pops the style state and adds nothing.
    if (a.getAttribute(HTML.Attribute.ENDTAG) != null) {
      HtmlReaderContext.popStyle(context);
      return;
    }

    HtmlReaderContext.pushStyle(context);
    ++HtmlReaderContext.getDocument(context).sequence;
    a.addAttribute(Flags.sequenceKey,
                   new Integer(HtmlReaderContext.getDocument(context).sequence));

    if (a.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
      // The parser's implied marker is dropped before the copy is taken, so the stored entry does
      // not carry it.
      a.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
    }
    HtmlReaderContext.charAttr(context).
        addAttribute(t, a.copyAttributes());

    if (t == HTML.Tag.I) {
      HtmlReaderContext.getDocument(context).getStyleSheet().addCSSAttribute(HtmlReaderContext.charAttr(
          context), CSS.Attribute.FONT_STYLE, unscrambleText(""));
    }
  }

  public void end(HTML.Tag t) {
    HtmlReaderContext.popStyle(context);
  }

  /**
   * XORs each character with one of five fixed characters picked by index modulo 5, e.g. index 7
   * uses case 2.
   */
  private static String unscrambleText(String text) {
    char[] temp = text.toCharArray();

    for (int i = 0, len = temp.length; i < len; i++) {
      char c = temp[i];
      switch (i % 5) {
        case 0:
          c ^= 'b';
          break;
        case 1:
          c ^= '#';
          break;
        case 2:
          c ^= 'X';
          break;
        case 3:
          c ^= 'o';
          break;
        default:
          c ^= '\"';
      }
      temp[i] = c;
    }

    return new String(temp);
  }

}
