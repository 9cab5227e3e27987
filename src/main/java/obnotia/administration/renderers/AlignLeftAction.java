/*
 * Swing text action that left-aligns the paragraph in the editor the HTMLBrowser reports as active
 * for the firing event. The constructor gives BrowserAction the browser and a label from
 * decodeLabel and keeps its own reference. actionPerformed uses that reference to obtain the
 * editor and calls its left-alignment method.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

public class AlignLeftAction extends BrowserAction
{

    public AlignLeftAction(HTMLBrowser htmlbrowser)
    {
        super(htmlbrowser, decodeLabel(""));
        targetBrowser = htmlbrowser;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        HTMLBrowser htmlbrowser = targetBrowser.getActiveHTMLEditor(actionevent, this);
        // With Flags.mode 0, a null editor returns before the alignment call, leaving the document
        // unchanged.
        if(Flags.mode == 0)
        {
            if(htmlbrowser == null)
                return;
        }
        htmlbrowser.alignLeftParagraph();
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
                    l = 93;
                    break;

                case 0: // '\0'
                    l = 58;
                    break;

                case 1: // '\001'
                    l = 51;
                    break;

                case 2: // '\002'
                    l = 61;
                    break;

                case 3: // '\003'
                    l = 7;
                    break;
                }
                ac1[k] = (char)(c ^ l);
                j++;
                flag = i != 0;
                ac1 = ac;
                // Setting k to the length, together with the inner condition i == 0, lets the
                // inner block rewrite one character per outer pass; the outer pass then rechecks j
                // against the length.
                k = i;
            } while(i == 0);
        } while(true);
        return new String(ac);
    }

    private final HTMLBrowser targetBrowser;
}
