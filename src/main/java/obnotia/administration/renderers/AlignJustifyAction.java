/*
 * Swing text action that justifies the paragraph in the editor the HTMLBrowser reports as active
 * for the firing event. The constructor passes the browser and a label from decodeLabel to
 * BrowserAction and keeps its own copy of the reference. actionPerformed uses that reference to
 * fetch the editor and asks it to justify its current paragraph.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

public class AlignJustifyAction extends BrowserAction
{

    public AlignJustifyAction(HTMLBrowser htmlbrowser)
    {
        super(htmlbrowser, decodeLabel(""));
        targetBrowser = htmlbrowser;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        HTMLBrowser htmlbrowser = targetBrowser.getActiveHTMLEditor(actionevent, this);
        // Only when Flags.mode is 0 does a null editor end the call early, so the action then does
        // nothing.
        if(Flags.mode == 0)
        {
            if(htmlbrowser == null)
                return;
        }
        htmlbrowser.alignJustifyParagraph();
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
                    l = 30;
                    break;

                case 0: // '\0'
                    l = 23;
                    break;

                case 1: // '\001'
                    l = 20;
                    break;

                case 2: // '\002'
                    l = 126;
                    break;

                case 3: // '\003'
                    l = 49;
                    break;
                }
                // XOR with a key is undone by the same key, so passing a result through this
                // method again restores the input.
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
