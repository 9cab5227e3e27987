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

    public void setResolveParent(AttributeSet attributeset)
    {
        resolveParent = attributeset;
    }

    public Object getAttribute(Object obj)
    {
        int i = Flags.mode;
        Object obj1 = resolveParent;
        if(i == 0)
        {
            if(obj1 != null)
            {
                obj1 = resolveParent.getAttribute(obj);
                if(i == 0)
                    if(obj1 != null)
                        obj1 = resolveParent.getAttribute(obj);
                    else
                        obj1 = super.getAttribute(obj);
            } else
            {
                obj1 = super.getAttribute(obj);
            }
        }
        return obj1;
    }

    AttributeSet resolveParent;
    private final BrowserEditorKit owner;
}
