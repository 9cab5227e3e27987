/*
 * Applies a span-style tag while an HTMLDocument is read. start pushes the style state and splits
 * the tag's attributes in two: the class and a fixed set of font and color CSS attributes are
 * merged straight into the character attributes, while the rest, with a fresh sequence number, is
 * stored as one entry under the tag, or under a generated key when that tag is already present.
 * context.inheritedAttributes is added after both and removed on the end tag. end flushes once per
 * open span, then pops the style state.
 */
package obnotia.administration.renderers;

import java.util.Enumeration;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class SpanTagAction
    extends HTMLDocument.HTMLReader.TagAction {
  private final HtmlReaderContext context;

  SpanTagAction(final HtmlReaderContext context) {
    context.super();
    this.context = context;
  }

  public void start(HTML.Tag t, MutableAttributeSet a) {
    MutableAttributeSet attrs = null;

    context.spanOpen = true;
    if (a.getAttribute(HTML.Attribute.ENDTAG) != null) {
      if (context.inheritedAttributes != null) {
        HtmlReaderContext.charAttr(context).removeAttributes(context.inheritedAttributes);
      }
      HtmlReaderContext.popStyle(context);
      return;
    }

    HtmlReaderContext.pushStyle(context);
    // The counter is raised twice per start: with it at 10, a is stamped 11 and fontAttr later
    // gets 12, replacing the 11 it copied from a.
    ++HtmlReaderContext.getDocument(context).sequence;
    a.addAttribute(Flags.sequenceKey,
                   new Integer(HtmlReaderContext.getDocument(context).sequence));
    // The default family is put into a before both copies are made, so it is kept in hrefAttr and
    // stripped from fontAttr.
    if (HtmlReaderContext.getDocument(context).defaultFontFamily != null) {
      a.addAttribute(javax.swing.text.html.CSS.Attribute.FONT_FAMILY,
                     HtmlReaderContext.getDocument(context).defaultFontFamily);
    }
    attrs = (MutableAttributeSet) a.copyAttributes();

    // fontAttr is the same set as attrs, not another copy, so the removals below change attrs too.
    MutableAttributeSet fontAttr = attrs;
    MutableAttributeSet hrefAttr = (MutableAttributeSet) a.copyAttributes();

    // Keep only the class and the font related attributes in hrefAttr
    for (Enumeration attrNames = a.getAttributeNames(); attrNames.hasMoreElements(); ) {
      Object attr = attrNames.nextElement();
      if ( (attr != HTML.Attribute.CLASS) &&
          (attr != CSS.Attribute.FONT_WEIGHT) &&
          (attr != CSS.Attribute.FONT_SIZE) &&
          (attr != CSS.Attribute.FONT_FAMILY) &&
          (attr != CSS.Attribute.TEXT_DECORATION) &&
          (attr != CSS.Attribute.FONT_STYLE) &&
          (attr != CSS.Attribute.COLOR) &&
          (attr != CSS.Attribute.BACKGROUND_COLOR) && (attr != CSS.Attribute.BACKGROUND) &&
          (attr != CSS.Attribute.VERTICAL_ALIGN) && (attr != CSS.Attribute.DISPLAY)) {
        hrefAttr.removeAttribute(attr);
      }
    }

    // These removals mirror the list kept in hrefAttr, so each of those CSS attributes ends up in
    // exactly one of the two sets; CLASS is the one attribute both keep.
    fontAttr.removeAttribute(CSS.Attribute.FONT_WEIGHT);
    fontAttr.removeAttribute(CSS.Attribute.FONT_SIZE);
    fontAttr.removeAttribute(CSS.Attribute.FONT_FAMILY);
    fontAttr.removeAttribute(CSS.Attribute.TEXT_DECORATION);
    fontAttr.removeAttribute(CSS.Attribute.FONT_STYLE);
    fontAttr.removeAttribute(CSS.Attribute.COLOR);
    fontAttr.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
    fontAttr.removeAttribute(CSS.Attribute.BACKGROUND);
    fontAttr.removeAttribute(CSS.Attribute.VERTICAL_ALIGN);
    fontAttr.removeAttribute(CSS.Attribute.DISPLAY);

    ++HtmlReaderContext.getDocument(context).sequence;
    fontAttr.addAttribute(Flags.sequenceKey,
                          new Integer(HtmlReaderContext.getDocument(context).sequence));

    // A nested tag of the same kind is stored under a generated key so it does not replace the outer one
    if (HtmlReaderContext.charAttr(context).getAttribute(t) != null) {
      // CLASS is removed here; the later merge of hrefAttr puts back the inner span's own class,
      // if it has one.
      HtmlReaderContext.charAttr(context).removeAttribute(HTML.Attribute.CLASS);

      // The generated name ends with the number just given to fontAttr, e.g. 12, so each nested
      // span gets its own key.
      GeneratedTag key = new GeneratedTag(this,
                            new StringBuffer(unscrambleText(""))
                            .
                            append(HtmlReaderContext.getDocument(context).sequence)
                            .
                            toString());
      HtmlReaderContext.charAttr(context).addAttribute(key,
          fontAttr);
    }
    else {
      HtmlReaderContext.charAttr(context).addAttribute(t, fontAttr);
    }

    HtmlReaderContext.charAttr(context).addAttributes(hrefAttr);
    // Added last, so these values override any attribute of the same name the span set.
    if (context.inheritedAttributes != null) {
      HtmlReaderContext.charAttr(context).addAttributes(context.inheritedAttributes);
    }
  }

  public void end(HTML.Tag t) {
    // spanOpen is cleared after flushing, so a second end without a new start does not flush
    // again.
    if (context.spanOpen) {
      context.flush();
      context.spanOpen = false;
    }
    if (context.inheritedAttributes != null) {
      HtmlReaderContext.charAttr(context).removeAttributes(context.inheritedAttributes);
    }

    HtmlReaderContext.popStyle(context);
  }

  /**
   * XORs each character with one of five fixed characters picked by index modulo 5.
   */
  private static String unscrambleText(String text) {
    char[] temp = text.toCharArray();

    for (int i = 0, len = temp.length; i < len; i++) {
      char c = temp[i];
      switch (i % 5) {
        case 0:
          c ^= '\026';
          break;
        case 1:
          c ^= '\020';
          break;
        case 2:
          c ^= '/';
          break;
        case 3:
          c ^= ',';
          break;
        default:
          c ^= '\035';
      }
      temp[i] = c;
    }

    return new String(temp);
  }

}
