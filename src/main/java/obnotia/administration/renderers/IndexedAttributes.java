/*
 * SimpleAttributeSet tied to a BrowserEditorKit that also carries a public, freely writable int
 * depth.
 */
package obnotia.administration.renderers;

import javax.swing.text.SimpleAttributeSet;

class IndexedAttributes extends SimpleAttributeSet
{

    IndexedAttributes(BrowserEditorKit browsereditorkit)
    {
        owner = browsereditorkit;
    }

    public int depth;
    private final BrowserEditorKit owner;
}
