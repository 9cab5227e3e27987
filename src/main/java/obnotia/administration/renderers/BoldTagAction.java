package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class BoldTagAction
    extends HTMLDocument.HTMLReader.TagAction {
  private final HtmlReaderContext context;

  BoldTagAction(final HtmlReaderContext context) {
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
    HtmlReaderContext.charAttr(context).
        addAttribute(t, a.copyAttributes());

    if (t == HTML.Tag.B) {
      HtmlReaderContext.getDocument(context).getStyleSheet().addCSSAttribute(HtmlReaderContext.charAttr(
          context), CSS.Attribute.FONT_WEIGHT, "bold");
    }
  }

  public void end(HTML.Tag t) {
    HtmlReaderContext.popStyle(context);
  }
}
