package obnotia.administration.renderers;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Reads A: the link's attributes go on the characters it holds. The other
 * character tags the reader adds are read the same way.
 */
class AnchorTagAction
    extends HTMLDocument.HTMLReader.TagAction {
  final HtmlReaderContext context;

  AnchorTagAction(final HtmlReaderContext context) {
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
  }

  public void end(HTML.Tag t) {
    HtmlReaderContext.popStyle(context);
  }
}
