/*
 * Style built on a SimpleAttributeSet that holds a name and attributes; listener registration is
 * accepted but ignored, so changes are never announced.
 */
package obnotia.administration.renderers;

import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;

class NamedStyle extends SimpleAttributeSet
    implements Style
{

    NamedStyle(BrowserEditorKit browsereditorkit, String styleName)
    {
        owner = browsereditorkit;
        name = styleName;
    }

    /**
     * Copies the given attributes but sets no name, so getName returns null until the name field
     * is assigned.
     */
    NamedStyle(BrowserEditorKit browsereditorkit, AttributeSet attributeset)
    {
        super(attributeset);
        owner = browsereditorkit;
    }

    public String getName()
    {
        return name;
    }

    public void addChangeListener(ChangeListener changelistener)
    {
    }

    public void removeChangeListener(ChangeListener changelistener)
    {
    }

    String name;
    private final BrowserEditorKit owner;
}
