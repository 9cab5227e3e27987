/*
 * SimpleAttributeSet that keeps its resolve parent in a field and consults it ahead of its own
 * attributes.
 */
package obnotia.administration.renderers;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

class ParentAttributes extends SimpleAttributeSet
{

    ParentAttributes(BrowserEditorKit browsereditorkit)
    {
        owner = browsereditorkit;
    }

    ParentAttributes(BrowserEditorKit browsereditorkit, AttributeSet attributeset)
    {
        super(attributeset);
        owner = browsereditorkit;
        resolveParent = attributeset;
    }

    /**
     * Only updates the field and stores no resolve-parent entry among the attributes, so lookups
     * reach the parent solely through getAttribute below.
     */
    public void setResolveParent(AttributeSet attributeset)
    {
        resolveParent = attributeset;
    }

    public Object getAttribute(Object key)
    {
        int i = Flags.mode;
        Object value = resolveParent;
        // With Flags.mode 0 the parent wins: a key defined in both sets yields the parent's value,
        // and the local value is used only when the parent is null or lacks the key.
        if(i == 0)
        {
            if(value != null)
            {
                value = resolveParent.getAttribute(key);
                if(i == 0)
                    if(value != null)
                        value = resolveParent.getAttribute(key);
                    else
                        value = super.getAttribute(key);
            } else
            {
                value = super.getAttribute(key);
            }
        }
        return value;
    }

    AttributeSet resolveParent;
    private final BrowserEditorKit owner;
}
