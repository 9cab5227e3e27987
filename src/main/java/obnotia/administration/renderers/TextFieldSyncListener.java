/*
 * Document listener that copies a text component's text into the VALUE attribute of the HTML
 * element that CssUtils.findElement links to it, on every insertion or removal. Attribute-only
 * changes are ignored. The write is wrapped in lockDocument and unlockDocument on the browser's
 * BrowserDocument.
 */
package obnotia.administration.renderers;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;

class TextFieldSyncListener implements DocumentListener {
  JTextComponent textComponent;
  private final HTMLBrowser browser;


  TextFieldSyncListener(HTMLBrowser browser, JTextComponent textComponent) {
    this.browser = browser;
    this.textComponent = textComponent;
  }


  public void insertUpdate(DocumentEvent documentEvent) {
    syncAttributeFromText();
  }


  public void removeUpdate(DocumentEvent documentEvent) {
    syncAttributeFromText();
  }


  public void changedUpdate(DocumentEvent documentEvent) {
  }


  void syncAttributeFromText() {
    Element el = CssUtils.findElement(textComponent, browser);
    // A component with no matching element is skipped, and the document is left untouched.
    if (el == null) {
      return;
    }
    ((BrowserDocument) HTMLBrowser.getEditorPane(browser).getDocument()).lockDocument();
    ((AbstractDocument.AbstractElement) el).addAttribute(HTML.Attribute.VALUE, textComponent.getText());
    ((BrowserDocument) HTMLBrowser.getEditorPane(browser).getDocument()).unlockDocument();
  }
}
