package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Reads FONT: its face, size and color become the CSS of the characters it holds.
 */
class FontTagAction
    extends HTMLDocument.HTMLReader.TagAction {
  private final HtmlReaderContext context;

  FontTagAction(final HtmlReaderContext context) {
    context.super();
    this.context = context;
  }

  public void start(HTML.Tag t, MutableAttributeSet a) {
    if (a.getAttribute(HTML.Attribute.ENDTAG) != null) {
      HtmlReaderContext.popStyle(context);
      return;
    }

    HtmlReaderContext.pushStyle(context);
    ++HtmlReaderContext.getDocument(context).sequence;
    a.addAttribute(Flags.sequenceKey,
                   new Integer(HtmlReaderContext.getDocument(context).sequence));

    if (a.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
      a.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
    }
    MutableAttributeSet charAttr = HtmlReaderContext.charAttr(context);
    charAttr.addAttribute(t, a.copyAttributes());
    addFontAttribute(charAttr, a, HTML.Attribute.FACE, CSS.Attribute.FONT_FAMILY);
    addFontAttribute(charAttr, a, HTML.Attribute.SIZE, CSS.Attribute.FONT_SIZE);
    addFontAttribute(charAttr, a, HTML.Attribute.COLOR, CSS.Attribute.COLOR);
  }

  void addFontAttribute(MutableAttributeSet charAttr, MutableAttributeSet a, HTML.Attribute key,
      CSS.Attribute cssKey) {
    Object value = a.getAttribute(key);
    if (value != null) {
      HtmlReaderContext.getDocument(context).getStyleSheet().addCSSAttributeFromHTML(charAttr, cssKey,
          value.toString());
    }
  }

  public void end(HTML.Tag t) {
    HtmlReaderContext.popStyle(context);
  }
}
