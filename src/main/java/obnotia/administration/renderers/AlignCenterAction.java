/*
 * Swing text action that centers the paragraph in the editor the HTMLBrowser reports as active for
 * the firing event. The constructor hands the browser and a label built by decodeLabel to
 * BrowserAction and keeps its own reference. actionPerformed uses that reference to look up the
 * editor, then calls its center-alignment method.
 */
package obnotia.administration.renderers;

import java.awt.event.ActionEvent;

public class AlignCenterAction extends BrowserAction
{

    public AlignCenterAction(HTMLBrowser htmlbrowser)
    {
        super(htmlbrowser, decodeLabel(""));
        targetBrowser = htmlbrowser;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        HTMLBrowser htmlbrowser = targetBrowser.getActiveHTMLEditor(actionevent, this);
        // The null check guards the call only when Flags.mode is 0; in that case a missing editor
        // makes the action do nothing.
        if(Flags.mode == 0)
        {
            if(htmlbrowser == null)
                return;
        }
        htmlbrowser.alignCenterParagraph();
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
                // Keys repeat every five characters: index 7 takes the case-2 key since 7 % 5 ==
                // 2, and index 4 takes the default key.
                switch(j % 5)
                {
                default:
                    l = 5;
                    break;

                case 0: // '\0'
                    l = 118;
                    break;

                case 1: // '\001'
                    l = 55;
                    break;

                case 2: // '\002'
                    l = 92;
                    break;

                case 3: // '\003'
                    l = 92;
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

    /**
     * Kept here because the browser field in BrowserAction is private and cannot be read by this
     * subclass.
     */
    private final HTMLBrowser targetBrowser;
}
