/*
 * Handles tags the HTML parser does not know while an HTMLDocument is read. A start tag the style
 * sheet renders inline becomes a content element in the reader's buffer, named by an
 * HTML.UnknownTag and carrying the tag's attributes; any other start tag opens a block and is
 * pushed on blocks. end closes the block when the tag matches the innermost open one; otherwise it
 * buffers an end-tag content element and flushes.
 */
package obnotia.administration.renderers;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class UnknownTagAction
    extends HTMLDocument.HTMLReader.TagAction {
  private final HtmlReaderContext context;
  /**
   * Kept equal to the size of blocks, so depth > 0 means lastElement will not fail on an empty
   * vector.
   */
  int depth;
  /**
   * Stack of tags opened as blocks, innermost last.
   */
  java.util.Vector blocks = new java.util.Vector();

  UnknownTagAction(final HtmlReaderContext context) {
    context.super();
    this.context = context;
    this.depth = 0;
  }

  public void start(HTML.Tag t, MutableAttributeSet a) {
    Object endTag = a.getAttribute(HTML.Attribute.ENDTAG);

    if (endTag == null) {
      MutableAttributeSet sattr = new SimpleAttributeSet();
      sattr.addAttribute(StyleConstants.NameAttribute, new HTML.UnknownTag(
          unscrambleText("")));
      sattr.addAttributes(a);
      // The name is set to t on a copy, so isInline sees the real tag while sattr keeps the
      // UnknownTag name.
      MutableAttributeSet tagAttributes = (MutableAttributeSet) a.copyAttributes();
      tagAttributes.addAttribute(StyleConstants.NameAttribute, t);

      // Tags the style sheet does not render inline open a block instead of becoming content
      if (!CssUtils.isInline(tagAttributes,
                      HtmlReaderContext.getDocument(context).getStyleSheet())) {
        context.blockOpen(t, a);
        this.depth++;
        this.blocks.addElement(t);
        ((MutableAttributeSet) a.copyAttributes()).addAttribute(unscrambleText(""),
            unscrambleText(""));
        return;
      }

      DefaultStyledDocument.ElementSpec spec = new DefaultStyledDocument.ElementSpec(sattr,
          DefaultStyledDocument.ElementSpec.ContentType);
      HtmlReaderContext.buffer(context).
          addElement(spec);
      ((MutableAttributeSet) a.copyAttributes()).addAttribute(unscrambleText(""),
          unscrambleText(""));
    }
    else {
      // An end tag handed to start pops the style state and removes t's entry from the character
      // attributes instead of adding content.
      HtmlReaderContext.popStyle(context);
      a = HtmlReaderContext.charAttr(context);
      a.removeAttribute(t);
    }
  }

  public void end(HTML.Tag t) {
    // only the end of a tag opened as a block closes it
    if (this.depth > 0 && t.equals(this.blocks.lastElement())) {
      context.blockClose(t);
      this.depth--;
      this.blocks.removeElementAt(this.blocks.size() - 1);
      return;
    }

    // Reached for inline tags and unmatched ends: with block x open and y inside it, end(y) lands
    // here while end(x) closes the block.
    MutableAttributeSet sattr = new SimpleAttributeSet();
    sattr.addAttribute(StyleConstants.NameAttribute, new HTML.UnknownTag(
        unscrambleText("")));
    sattr.addAttribute(HTML.Attribute.ENDTAG, unscrambleText(""));
    DefaultStyledDocument.ElementSpec spec = new DefaultStyledDocument.ElementSpec(
        sattr.copyAttributes(), DefaultStyledDocument.ElementSpec.ContentType);
    HtmlReaderContext.buffer(context).
        addElement(spec);
    context.flush();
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
          c ^= '\006';
          break;
        case 1:
          c ^= 'd';
          break;
        case 2:
          c ^= '-';
          break;
        case 3:
          c ^= 'z';
          break;
        default:
          c ^= 'r';
      }
      temp[i] = c;
    }

    return new String(temp);
  }

}
