/*
 * Writes the state of form controls back into the HTML element that CssUtils.findElement links to
 * the event source. A checkbox action adds or removes the CHECKED attribute. Any other source is
 * treated as a combo box: the Option in its model matching the selected value gets SELECTED, and
 * all others lose it. Each change is made between lockDocument and unlockDocument on the browser's
 * BrowserDocument.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

class FormControlListener implements ActionListener, ListSelectionListener {
  private final HTMLBrowser browser;


  FormControlListener(HTMLBrowser browser) {
    this.browser = browser;
  }


  public void actionPerformed(ActionEvent ae) {
    try {
      // A source with no matching element is ignored before the document is locked.
      Element el = CssUtils.findElement((JComponent) ae.getSource(), browser);
      if (el == null) {
        return;
      }
      ((BrowserDocument) HTMLBrowser.getEditorPane(browser).getDocument()).lockDocument();

      if (ae.getSource() instanceof JCheckBox) {
        if (((JCheckBox) ae.getSource()).isSelected())
          ((AbstractDocument.AbstractElement) el).addAttribute(HTML.Attribute.CHECKED, xorDecode(""));
        else
          ((AbstractDocument.AbstractElement) el).removeAttribute(HTML.Attribute.CHECKED);
      } else {
        //Otherwise the source is a combo box: mark its selected option
        Option selectedOption = (Option) ((JComboBox) ae.getSource()).getSelectedItem();
        String selectedValue = selectedOption.getValue();
        // The combo box model is read from the element's ModelAttribute, changed in place, and
        // stored back under the same key afterwards.
        DefaultComboBoxModel model = (DefaultComboBoxModel) el.getAttributes().
            getAttribute(StyleConstants.ModelAttribute);
        // Options are matched by value with Objects.equals, so a null selected value marks every
        // option whose value is also null. For example, with option values a, b and c and b
        // selected, only b keeps SELECTED.
        for (int i = 0; i < model.getSize(); i++) {
          String optionValue = ((Option) model.getElementAt(i)).getValue();
          if (java.util.Objects.equals(optionValue, selectedValue)) {
            //This is the selected option
            ((MutableAttributeSet) ((Option) model.getElementAt(i)).getAttributes()).addAttribute(HTML.Attribute.SELECTED, new Boolean(true));
          } else {
            //Remove the selected information from the option
            ((MutableAttributeSet) ((Option) model.getElementAt(i)).getAttributes()).removeAttribute(HTML.Attribute.SELECTED);
          }
        }
        //Update the model stored as an attribute
        ((MutableAttributeSet) ((AbstractDocument.AbstractElement) el).getAttributes()).addAttribute(StyleConstants.ModelAttribute, model);
      }
      ((BrowserDocument) HTMLBrowser.getEditorPane(browser).getDocument()).unlockDocument();
    } catch (Throwable t) {
    }
  }


  /**
   * List selection changes are received but do not update the document.
   */
  public void valueChanged(ListSelectionEvent e) {
  }


  private static String xorDecode(String encoded) {
    String key = "1\u001a\u0014\u001f\u0012";
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key.charAt(i % key.length()));
    }
    return new String(chars);
  }
}
