/*
 * Searches the document shown in the browser's selected editor by walking every element in
 * document order. Found forms are wrapped as FormElement objects and kept in forms. Elements found
 * by id, name attribute or tag name are returned as fresh PageElement wrappers. The constructor
 * and refresh both rescan for forms, so forms reflects the document at the latest of those calls.
 */
package obnotia.forms;

import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import obnotia.administration.renderers.HTMLBrowser;
import obnotia.administration.renderers.BrowserDocument;

public class PageInspector {


  HTMLBrowser browser;
  /**
   * Null when the last scan found no form. It keeps its previous value when a scan throws, because
   * the catch path returns without assigning.
   */
  public FormElement[] forms;

  public String valueC, valueD, valueE, valueF, valueG, valueH, valueI, valueJ, valueK,
  valueL, valueM, valueN, valueO, valueP, valueQ, valueR, valueS, valueT, valueU, valueV,
  valueW, valueX, valueY, valueZ, valueAA, valueAB, valueAC, valueAD, valueAE, valueAF,
  valueAG, valueAH, valueAI, valueAJ;

  public String[] valuesK, valuesL, valuesM, valuesN, valuesO;

  public String[] optionsQ, optionsR, optionsS, optionsT, optionsU, optionsV,
  optionsW, optionsX, optionsY;

  int depth = 0;


  public PageInspector(HTMLBrowser browser) {
    this.browser = browser;
    // Scanning here means forms is filled before any caller reads it.
    getForms();
  }

  public void refresh() {
    getForms();
  }

  /**
   * The returned array is a FormElement array, so its entries can be cast back. Any Throwable,
   * such as a failed cast when the document is not a BrowserDocument, makes the call return null.
   */
  public PageElement[] getForms() {

    Vector formsVec = null;

    try {
      BrowserDocument document = (BrowserDocument) browser.getSelectedEditorComponent()
          .getDocument();

      ElementIterator it = new ElementIterator(document);

      AbstractDocument.AbstractElement el;
      AbstractDocument.AbstractElement current = null;

      while ( (el = (AbstractDocument.AbstractElement) it.next()) != null) {
        current = el;
        if (current.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.FORM) {
          if (formsVec == null) {
            formsVec = new Vector();
          }
          // Each FormElement constructor walks its own subtree for controls, so a scan also visits
          // every form's descendants once more.
          formsVec.addElement(new FormElement(current));
        }
      }

      if (formsVec == null) {
        this.forms = null;
        return null;
      }

      this.forms = new FormElement[formsVec.size()];
      formsVec.copyInto(this.forms);
      return forms;
    }
    catch (Throwable e) {
      return null;
    }

  }

  public void onLoad() {

  }

  public void onUnload() {

  }

  public void onFocus() {

  }

  public void onBlur() {

  }

  public void onClick() {

  }

  public void onChange() {

  }

  public void onSubmit() {

  }

  public void onReset() {

  }

  public void onKeyDown() {

  }

  public void onKeyUp() {

  }

  public void onMouseDown() {

  }

  public void onMouseUp() {

  }

  public void onMouseOver() {

  }

  public void onMouseOut() {

  }

  public void onScroll() {

  }

  public void onResize() {

  }

  public void onLoadStart() {

  }

  public void onLoadEnd() {

  }

  public void onError() {

  }

  public void onAbort() {

  }

  public void onInput() {

  }

  public void onSelect() {

  }

  public void onDragStart() {

  }

  public void onDragEnd() {

  }

  public void onHide() {

  }

  /**
   * Passes the text unchanged to the browser's insertContent.
   */
  public void insertText(String text) {
    browser.insertContent(text);
  }

  public void appendText(String text) {
    browser.insertContent(text);
  }

  /**
   * Returns the first element in document order whose id matches ignoring case, so "Main" matches
   * "main"; null when none does. Unlike getForms, exceptions from the document cast propagate.
   */
  public PageElement findById(String id) {

    BrowserDocument document = (BrowserDocument) browser.getSelectedEditorComponent()
        .getDocument();

    ElementIterator it = new ElementIterator(document);

    AbstractDocument.AbstractElement el;
    AbstractDocument.AbstractElement current = null;

    while (true) {
      el = (AbstractDocument.AbstractElement) it.next();
      current = el;

      if (el == null) {
        return null;
      }

      // Elements without an id are skipped before toString, which would otherwise fail on null.
      if (current.getAttribute(HTML.Attribute.ID) == null) {
        continue;
      }

      if (current.getAttribute(HTML.Attribute.ID).toString().equalsIgnoreCase(id)) {
        return new PageElement(current);
      }
    }

  }

  /**
   * Collects every element whose name attribute matches ignoring case, in document order, and
   * returns null instead of an empty array when none match.
   */
  public PageElement[] findByName(String name) {

    Vector foundEls = null;

    BrowserDocument document = (BrowserDocument) browser.getSelectedEditorComponent()
        .getDocument();

    ElementIterator it = new ElementIterator(document);

    AbstractDocument.AbstractElement el;
    AbstractDocument.AbstractElement current = null;

    while (true) {
      el = (AbstractDocument.AbstractElement) it.next();
      current = el;

      if (el == null) {

        if (foundEls == null) {
          return null;
        }

        PageElement[] elements = new PageElement[foundEls.size()];
        foundEls.copyInto(elements);
        return elements;
      }

      if (current.getAttribute(HTML.Attribute.NAME) == null) {
        continue;
      }

      if (current.getAttribute(HTML.Attribute.NAME).toString().equalsIgnoreCase(
          name)) {
        if (foundEls == null) {
          foundEls = new Vector();
        }
        foundEls.addElement(new PageElement(current));
      }

    }

  }

  /**
   * For HTML elements the name attribute is an HTML.Tag whose string form is the tag name. So
   * "INPUT" finds every input element, with null returned when nothing matches.
   */
  public PageElement[] findByElementName(String name) {

    Vector foundEls = null;

    BrowserDocument document = (BrowserDocument) browser.getSelectedEditorComponent()
        .getDocument();

    ElementIterator it = new ElementIterator(document);

    AbstractDocument.AbstractElement el;
    AbstractDocument.AbstractElement current = null;

    while (true) {
      el = (AbstractDocument.AbstractElement) it.next();
      current = el;

      if (el == null) {

        if (foundEls == null) {
          return null;
        }

        PageElement[] elements = new PageElement[foundEls.size()];
        foundEls.copyInto(elements);
        return elements;
      }

      // Elements lacking a name attribute are skipped before the string comparison.
      if (current.getAttribute(StyleConstants.NameAttribute) == null) {
        continue;
      }

      if (current.getAttribute(StyleConstants.NameAttribute).toString().
          equalsIgnoreCase(name)) {
        if (foundEls == null) {
          foundEls = new Vector();
        }
        foundEls.addElement(new PageElement(current));
      }
    }

  }
}
