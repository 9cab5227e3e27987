/*
 * Copy command for the browser's editors. When the HTMLBrowser reports an active editor for the
 * event, that editor copies its selection. Otherwise the copy falls back to Swing's standard copy
 * on a JEditorPane. The label given to BrowserAction comes from decodeLabel.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class CopyTextAction extends BrowserAction
{

    public CopyTextAction(HTMLBrowser htmlbrowser)
    {
        super(htmlbrowser, decodeLabel(""));
        targetBrowser = htmlbrowser;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        int i = Flags.mode;
        HTMLBrowser htmlbrowser = targetBrowser.getActiveHTMLEditor(actionevent, this);
        // With Flags.mode 0 this branch runs only for a non-null editor and returns after copying,
        // so the fallback below is reached only when no active editor exists.
        if(i != 0 || htmlbrowser != null)
        {
            htmlbrowser.copySelection();
            if(i == 0)
                return;
        }
        // TextAction's lookup returns the event source if it is a text component, and otherwise
        // the most recently focused one.
        JTextComponent jtextcomponent = getFocusedTextComponent(actionevent);
        if(i == 0 && jtextcomponent == null)
            return;
        // Only JEditorPane targets are handled here; DefaultEditorKit.CopyAction resolves the
        // component from the same event and copies its selected text to the clipboard.
        if(jtextcomponent instanceof JEditorPane)
            (new DefaultEditorKit.CopyAction()).actionPerformed(actionevent);
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decodeLabel(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        boolean flag = true;
        int j = 0;
        do
        {
            if(flag)
            {
                if(j >= i)
                    break;
                flag = false;
                continue;
            }
            char ac1[] = ac;
            int k = j;
            do
            {
                char c = ac1[k];
                int l;
                switch(j % 5)
                {
                default:
                    l = 63;
                    break;

                case 0: // '\0'
                    l = 124;
                    break;

                case 1: // '\001'
                    l = 35;
                    break;

                case 2: // '\002'
                    l = 59;
                    break;

                case 3: // '\003'
                    l = 52;
                    break;
                }
                ac1[k] = (char)(c ^ l);
                j++;
                flag = i != 0;
                ac1 = ac;
                k = i;
            } while(i == 0);
        } while(true);
        return new String(ac);
    }

    private final HTMLBrowser targetBrowser;
}
