/*
 * Base TextAction for the browser's commands: it stores the HTMLBrowser and a name, ignores events
 * itself, and makes TextAction's protected event-to-component lookup public for subclasses.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class BrowserAction extends TextAction
{

    public BrowserAction(HTMLBrowser htmlbrowser, String name)
    {
        super(name);
        browser = htmlbrowser;
    }

    public void actionPerformed(ActionEvent actionevent) {}

    public JTextComponent getFocusedTextComponent(ActionEvent actionevent)
    {
        return super.getTextComponent(actionevent);
    }

    private final HTMLBrowser browser;
}
