package obnotia.administration.renderers;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class ForcedCssHtmlWriter extends AttributeFilter {

  /**
   * Creates a new writer.
   *
   * @param w The stream to write to
   * @param doc The HTMLDocument to fetch the output of
   * @param pos The location in the document to fetch the
   *            content.
   * @param len The amount to write out.
   */
  public ForcedCssHtmlWriter(Writer w, HTMLDocument doc, int pos, int len) {
    super(w, doc, pos, len);
  }

  /**
   * Writes out attributes.
   * If isForcedCSSGeneration is true, CSS attributes are collected into the
   * STYLE attribute and the resulting attributes are written directly.
   */
  public void writeAttributes(AttributeSet attr) throws IOException {
    if (isForcedCSSGeneration) {
      MutableAttributeSet mutAttr = new SimpleAttributeSet();
      collectStyleAttributes(attr, mutAttr);
      final Enumeration names = mutAttr.getAttributeNames();
      while (names.hasMoreElements()) {
        final Object name = names.nextElement();
        if (name instanceof HTML.Tag ||
            name instanceof StyleConstants ||
            name == HTML.Attribute.ENDTAG)
          continue;
        write(" " + name + decodeText("") + mutAttr.getAttribute(name) + "");
      }
    } else
      super.writeAttributes(attr);
  }

  /**
   * Writes out the line separator, if lineSeparatorPending is true.
   */
  protected void writeLineSeparator() throws IOException {
    if (lineSeparatorPending)
      super.writeLineSeparator();
  }

  /**
   * Does not indent.
   */
  protected void indent() throws IOException {
  }

  /**
   * Collects style attributes and places them into STYLE attribute.
   * TEXT_ALIGN is dropped when an ALIGN attribute is present.
   */
  private static void collectStyleAttributes(AttributeSet ats, MutableAttributeSet mutAts) {
    String styleStr = "";
    final Enumeration enumer = ats.getAttributeNames();
    while (enumer.hasMoreElements()) {
      final Object attrKey = enumer.nextElement();
      if (attrKey instanceof CSS.Attribute) {
        if (attrKey == CSS.Attribute.TEXT_ALIGN &&
            ats.getAttribute(HTML.Attribute.ALIGN) != null)
          continue;
        styleStr = styleStr + attrKey +
            "" +
            ats.getAttribute(attrKey) +
            "";
      } else {
        mutAts.addAttribute(attrKey, ats.getAttribute(attrKey));
      }
    }
    if (styleStr.length() > 0)
      mutAts.addAttribute(HTML.Attribute.STYLE, styleStr);
  }

  /**
   * Converts HTML attributes into corresponding CSS attributes and places them into STYLE attr.
   */
  private void convertLegacyAttributes(AttributeSet ats, MutableAttributeSet mutAts) {
    String styleStr = "";
    final Enumeration enumer = ats.getAttributeNames();
    while (enumer.hasMoreElements()) {
      final Object attrName = enumer.nextElement();

      // CSS attributes
      if (attrName instanceof CSS.Attribute) {
        styleStr = styleStr + " " + attrName +
            "" +
            ats.getAttribute(attrName) +
            "";
        continue;
      }

      // corresponding CSS attributes
      Object attrValue = ats.getAttribute(attrName);
      if (attrName == HTML.Attribute.SIZE) {
        mutAts.removeAttribute(CSS.Attribute.FONT_SIZE);
        mutAts.addAttribute(CSS.Attribute.FONT_SIZE,
                            ((HTMLDocument) getDocument()).getStyleSheet().getPointSize("" + attrValue) +
                            decodeText(""));
        mutAts.addAttribute(attrName, attrValue);
      } else if (attrName == HTML.Attribute.FACE) {
        mutAts.removeAttribute(CSS.Attribute.FONT_FAMILY);
        mutAts.addAttribute(CSS.Attribute.FONT_FAMILY, attrValue);
        mutAts.addAttribute(attrName, attrValue);
      } else if (attrName == HTML.Attribute.BORDER) {
        mutAts.removeAttribute(decodeText(""));
        mutAts.addAttribute(decodeText(""), attrValue);
        mutAts.addAttribute(attrName, attrValue);
      } else if (attrName == HTML.Attribute.CELLSPACING) {
        mutAts.removeAttribute(decodeText(""));
        mutAts.addAttribute(decodeText(""), attrValue);
        mutAts.addAttribute(attrName, attrValue);
      } else if (!(attrName.equals(decodeText("")) ||
                   attrName.equals(decodeText("")) ||
                   attrName.equals(decodeText("")) ||
                   attrName.equals(decodeText("")))) {
        // save other values
        mutAts.addAttribute(attrName, attrValue);
      }
    }

    // add STYLE
    if (styleStr.length() > 0)
      mutAts.addAttribute(HTML.Attribute.STYLE, styleStr);
  }

  // XORs each character with a key repeating every five positions
  private static String decodeText(String string) {
    char[] charArray = string.toCharArray();
    int i = 0;
    while (i < charArray.length) {
      charArray[i] = (char) (charArray[i] ^ (char) ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 117 : 25) : 10) : 42) : 71));
      i++;
    }
    return new String(charArray);
  }
}
