package obnotia.administration.renderers;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.Option;

/**
 * Writes the editor's document: character attributes become tags through an
 * HtmlStyleConverter, and the editor's own attribute keys are left out.
 */
public class AttributeFilter extends HTMLWriter {

  /** Whether CSS attributes are written into one STYLE attribute. */
  protected boolean isForcedCSSGeneration;
  /** Whether a line separator is written where the writer asks for one. */
  protected boolean lineSeparatorPending = true;

  private final HtmlStyleConverter converter = new HtmlStyleConverter();

  public AttributeFilter(Writer w, HTMLDocument doc, int pos, int len) {
    super(w, doc, pos, len);
    converter.document = doc;
  }

  /** Whether a key that is no CSS attribute still names a CSS property, and is written as one. */
  static boolean isAllowed(Object key) {
    return key instanceof String && CSS.getAttribute((String) key) != null;
  }

  protected void writeEmbeddedTags(AttributeSet attr) throws IOException {
    super.writeEmbeddedTags(converter.convert(attr, null));
  }

  protected void closeOutUnwantedEmbeddedTags(AttributeSet attr) throws IOException {
    super.closeOutUnwantedEmbeddedTags(converter.convert(attr, null));
  }

  /** Writes the attributes but the keys the reader numbers runs with. */
  protected void writeAttributes(AttributeSet attr) throws IOException {
    SimpleAttributeSet allowed = new SimpleAttributeSet();
    for (Enumeration names = attr.getAttributeNames(); names.hasMoreElements();) {
      Object name = names.nextElement();
      if (name != Flags.sequenceKey && name != Flags.fontKey) {
        allowed.addAttribute(name, attr.getAttribute(name));
      }
    }
    super.writeAttributes(allowed);
  }

  /** Writes an option selected as its attributes mark it, which the form controls keep up to date. */
  protected void writeOption(Option option) throws IOException {
    Option marked = new Option(option.getAttributes());
    marked.setLabel(option.getLabel());
    super.writeOption(marked);
  }
}
