package obnotia.administration.renderers;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;

class TextFieldSyncListener implements DocumentListener {
  JTextComponent c;
  private final HTMLBrowser browser;


  TextFieldSyncListener(HTMLBrowser browser, JTextComponent c) {
    this.browser = browser;
    this.c = c;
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
    Element el = CssUtils.findElement(c, browser);
    if (el == null) {
      return;
    }
    ((BrowserDocument) HTMLBrowser.getEditorPane(browser).getDocument()).lockDocument();
    ((AbstractDocument.AbstractElement) el).addAttribute(HTML.Attribute.VALUE, c.getText());
    ((BrowserDocument) HTMLBrowser.getEditorPane(browser).getDocument()).unlockDocument();
  }
}
